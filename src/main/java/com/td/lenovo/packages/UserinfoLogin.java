/*
 * Login screen shown as one tab of MainTabActivity. It checks the typed user name and password,
 * then runs reloadDataAsync, which talks to the remote user services and passes a status array to
 * the UI thread. The same task also handles registration through a SOAP RegUser call and adding a
 * computer by serial number, chosen by a type string "登录", "注册" or "添加主机". getUserData parses the
 * XML reply into the instance fields, and the UI-thread code then saves them to SQLite and shared
 * preferences, so getUserData must run before those fields are read.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.bean.Computer;
import com.td.lenovo.packages.bean.Leaf;
import com.td.lenovo.packages.bean.Userinfo;
import com.td.lenovo.packages.db.DatabaseHelper;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;
import com.td.lenovo.packages.util.XmlListString;

import java.net.URLEncoder;
import java.util.Iterator;

import org.dom4j.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserinfoLogin extends Activity {
	
	//用户登录
	EditText username_ = null;
	EditText password_ = null;
	TextView showPassword = null;
	/**
	 * True while the password is shown as plain text. Both show-password buttons read and flip
	 * this one flag.
	 */
	boolean isCheck = false;
	boolean isCheck1 = false;
	
	
	public DatabaseHelper dbHelper;//操作sqlite数据库
	/**
	 * Return code of the most recent service call. It is written on the background thread and read
	 * in onProgressUpdate. "-1" means failure, "201" means the user already exists, and "" sends
	 * the task down the success branch.
	 */
	String retcode_ = "";
	String Nickname_ = "";//用户昵称
	String login_full_name_ ="";//全名
	String login_account_="";//用户账号
	String login_password_="";//用户密码
	String email_="";//用户邮箱
	String Sid_="";
	String UserInfoSid_="";
	String webuser_street_="";//用户地址
	String webuser_sdi_id_="";//sdi_id
	String userprod_product_sn_="";//产品序列号
	String RegMobile_="";//手机
	String webuser_province_id_ = "";
	String webuser_city_id_ = "";
	String webuser_county_id_ = "";
	String webuser_province_name_ = "";
	String webuser_city_name_ = "";
	String webuser_county_name_ = "";
	/**
	 * Comma-separated lists from the /sso reply. They are split and read in parallel by index when
	 * a computer is added, so entry i of each list describes the same product.
	 */
	String ProductSnList_ = "";
	String ProducNameList_ = "";
	String ProducImageList_ = "";
	String ProducRepairList_ = "";
	SoapObject detail; 
	String[]ProductSnArray_ = null;
	String[]ProducNameArray_ = null;
	String[]ProducImageArray_ = null;
	String[]ProducRepairArray_ = null;
	
	/**
	 * Ids passed to showDialog and dismissDialog and resolved in onCreateDialog.
	 */
	public static final int DIALOG_DATA_PROGRESS = 0; 
	public static final int DIALOG_DATA_PROGRESS_SEND = 1; 
	Dialog dlg = null;
	LayoutInflater layoutInflater = null;
	LinearLayout myLayout = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roundprogresslogin);
        
        //用户登录
        username_ = (EditText) findViewById(R.id.username_);
        password_ = (EditText) findViewById(R.id.password_);
        
        TextView login =  (TextView) findViewById(R.id.login);
        TextView reg =  (TextView) findViewById(R.id.reg);

        login.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Name is checked before password, so with both fields empty only the name message
				// appears.
				if(username_.getText().toString().equals("")){
					CommonUtils.setToastBottom(UserinfoLogin.this, "用户姓名不能为空");
				}else if(password_.getText().toString().equals("")){
					CommonUtils.setToastBottom(UserinfoLogin.this, "密码不能为空");
				}else{
					 //隐藏软键盘
			        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			        //得到InputMethodManager的实例
			        if (imm.isActive()) {
			         //如果开启
			         imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			        }

					if(NetUtils.getNetReceive(UserinfoLogin.this)){
						// Clears every value in "packageValue", including the stored user name.
						// After a failed login no previous user stays marked as logged in;
						// setUserStatus writes the name back only on success.
						SharedPreferences MyPreferences= getSharedPreferences("packageValue",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor=MyPreferences.edit();
						editor.clear();
						editor.commit();
						UserinfoLogin.this.onStop();
						// The name goes through CommonUtils.clearStringOfKeyword but the password
						// is sent as typed. Type "登录" selects the login path in reloadDataAsync.
						initLoginData(CommonUtils.clearStringOfKeyword(username_.getText().toString()),password_.getText().toString(),"登录");
					}else{
						CommonUtils.setToastBottom(UserinfoLogin.this,"网络连接异常");
					}
				}
			}
        });
        
        reg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((RadioButton)MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("userinforegister");
				
			}
        });
        
        //密码明示
        showPassword = (TextView) findViewById(R.id.showpassword);
        showPassword.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each click switches between masked and plain-text password and swaps the button
				// background to match.
				if(isCheck){
					password_.setTransformationMethod(PasswordTransformationMethod.getInstance());
					showPassword.setBackgroundResource(R.drawable.btn_comment_nor);
					isCheck = false;
				}else{
					password_.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					showPassword.setBackgroundResource(R.drawable.btn_comment_press);
					isCheck = true;
				}
			}
        	
        });
        
        //密码明示（第二个按钮）
        TextView showpassword1 = (TextView) findViewById(R.id.showpassword1);
        // The second button shares isCheck and changes the first button's background, so either
        // one switches the same state.
        showpassword1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(isCheck){
					password_.setTransformationMethod(PasswordTransformationMethod.getInstance());
					showPassword.setBackgroundResource(R.drawable.btn_comment_nor);
					isCheck = false;
				}else{
					password_.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					showPassword.setBackgroundResource(R.drawable.btn_comment_press);
					isCheck = true;
				}
			}
        	
        });

        
        //返回按钮
        TextView contentback = (TextView) findViewById(R.id.contentback);
        contentback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((RadioButton)MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
			}
        	
        });
        
    }
    
    /**
     * These overloads fill missing values with empty strings, so the task always gets six
     * parameters: name, password, type, true name, phone, email.
     */
    public void initLoginData(String un,String up,String type){
    	initLoginData(un,up,type,"");
    }
    public void initLoginData(String un,String up,String type,String trueName){
    	initLoginData(un,up,type,trueName,"","");
    }
    public void initLoginData(String un,String up,String type,String trueName,String tel,String email){
        reloadDataAsync task = new reloadDataAsync();
        task.execute(un,up,type,trueName,tel,email);
    }
    /**
     * Builds a GET request to userinfocreate.php from pams in this order: username, password,
     * truename, mobile, email, with sex fixed to 1. The reply is ignored. It returns false only
     * when an exception is thrown, for example when fewer than five values are passed.
     */
    public boolean addData(String ...pams){
    	//添加用户数据
    	boolean result = true;
    	try{
    		String url = LUtils.HttpRootPath+"userinfocreate.php";
        	url+="?utype=add";
    		url += "&username=" +  URLEncoder.encode(pams[0].trim());//用户
    		url += "&password=" +  URLEncoder.encode(pams[1].trim());//密码
    		url += "&sex="+1;
    		url += "&truename=" + URLEncoder.encode(pams[2].trim()); //真实姓名
    		url += "&mobile=" + URLEncoder.encode(pams[3].trim());//手机
    		url += "&email=" + URLEncoder.encode(pams[4].trim());//电子邮箱
    		LUtils.getJsonOfArray(url);
    	}catch(Exception e){
    		result = false;
    	}
		return result;
    }

	/**
	 * The task's work is split in two. doInBackground makes the service calls and publishes
	 * {status, name, password, type}. onProgressUpdate, on the UI thread, reads retcode_ and the
	 * fields filled by getUserData to decide what to show and store.
	 */
	class reloadDataAsync extends AsyncTask<String, String, String> {  
        @Override  
        protected void onPreExecute() {  
            super.onPreExecute();  
            // The first call builds the dialog through onCreateDialog. onPostExecute dismisses it
            // after doInBackground returns.
            showDialog(DIALOG_DATA_PROGRESS);  
        }  
        
        @Override  
        protected void onProgressUpdate(String... progress) {  
           try{
                // Only "100" means the background work finished. "99" comes from a caught
                // exception and goes to the alert at the end.
                if(Integer.parseInt(progress[0]) == 100){
	               	// For "-1" the message depends on type: register and add-host show "<type>失败",
	               	// and login shows a wrong name or password message.
	               	if(retcode_.equals("-1")){
	               		if(progress[3].equals("注册")){
	               			CommonUtils.setToastBottom(UserinfoLogin.this,progress[3]+"失败");
	               		}else if(progress[3].equals("添加主机")){
	               			CommonUtils.setToastBottom(UserinfoLogin.this,progress[3]+"失败");
	               		}else{
	               			CommonUtils.setToastBottom(UserinfoLogin.this,"用户名或密码错误");
	               		}
               		}else if(retcode_.equals("201")){
               			CommonUtils.setToastBottom(UserinfoLogin.this,"用户已存在");
               			if(progress[3].equals("注册")){
               				
               			}else if(progress[3].equals("添加主机")){
               			                    					
               			} 
               		}else{

               			// Any other code counts as success. The helper opened here is closed after
               			// whichever of the three branches runs.
               			dbHelper = new DatabaseHelper(UserinfoLogin.this);
                   		
                   		if(progress[3].equals("注册")){
                        	//注册
                			getUserData(progress[1],progress[2]);
                			setUserStatus(login_account_);
                			
                   			Userinfo userinfo = new Userinfo();
                   			userinfo.setUsername(progress[1]);
                   			userinfo.setTruename(login_full_name_);
                   			userinfo.setPassword(login_password_);
                   			userinfo.setEmail(email_);
                   			userinfo.setStatus("1");
                   			userinfo.setTel(RegMobile_);
                   			userinfo.setUserinfosid(UserInfoSid_);
                   			userinfo.setWebusersdiid(webuser_sdi_id_);
                   			userinfo.setAddress(CommonUtils.sN);
                   			dbHelper.AddUserinfo(userinfo);
                   			addData(login_account_,login_password_,login_full_name_,RegMobile_,email_);
                   			
                   			CommonUtils.setToastBottom(UserinfoLogin.this,progress[3]+"成功");	
                   			
                   			((RadioButton)MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
               				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
               			
                   		}else if(progress[3].equals("添加主机")){
                   			//添加主机
                			getUserData(progress[1],progress[2]);
                			
                			// The computer list is replaced only when the reply carried serial
                			// numbers. An empty list leaves the stored computers unchanged.
                			if(!ProductSnList_.equals("")){
                    			
                    			//电脑的序列号可能是逗号隔开，从而进行分割成数组
                    			ProductSnArray_ = ProductSnList_.split(",");
                    			//取第一个作为默认电 脑
                				CommonUtils.sN = ProductSnArray_[0];
                					
                    			ProducNameArray_ =  ProducNameList_.split(",");
                    			ProducImageArray_ =   ProducImageList_.split(",");
                    			ProducRepairArray_ =  ProducRepairList_.split(",");
                    			//清空原有sn在进行更新
                    			dbHelper.deleteComputer(" where userid='"+progress[1].replace("'", "''")+"'");
                    			for(int i=0;i<ProductSnArray_.length;i++){
                    				Computer computer =new Computer();
                    				computer.setSn(ProductSnArray_[i]);
                    				computer.setTitle(ProducNameArray_[i]);
                    				computer.setImage(ProducImageArray_[i]);
                    				computer.setImagesec("");
                        			computer.setContent(ProducRepairArray_[i]);
                        			computer.setContentsec("");
                           			computer.setStatus("1");
                        			computer.setUserid(login_account_);
                        			dbHelper.AddComputer(computer);
                    			}
                    		}
                			CommonUtils.setToastBottom(UserinfoLogin.this,progress[3]+"成功");	
                            	
                   		}else{   
                   			//登录
                   			String result = getUserData(progress[1],progress[2]);
                   			if(!result.equals("")){
                   				if(result.equals("-1")){
                   					CommonUtils.setToastBottom(UserinfoLogin.this,"用户名或密码错误");
                   				}else{
                   					setUserStatus(login_account_);
                   					Userinfo userinfo = new Userinfo();
                   					userinfo.setUsername(login_account_);
                   					userinfo.setTruename(login_full_name_);
                   					userinfo.setAddress("");
                   					// The password is stored as the user typed it, not the value
                   					// returned by the service.
                   					userinfo.setPassword(progress[2]);
                   					userinfo.setEmail(email_);
                   					userinfo.setStatus("1");
                   					userinfo.setTel(RegMobile_);
                   					dbHelper.AddUserinfo(userinfo);
                   					CommonUtils.setToastBottom(UserinfoLogin.this,progress[3]+"成功");
               	                    ((RadioButton)MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
               	    				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");	
                   				}
                   			}else{
                   				CommonUtils.setToastBottom(UserinfoLogin.this,"网络异常");
                   			}
                   		}
               			dbHelper.close();
                   		// Runs after every successful branch, so CommonUtils.UserinfoReturn is
                   		// empty whatever the type was.
                   		CommonUtils.UserinfoReturn="";  
        			}

           		}else{
           			// Reached for status "99", which means doInBackground caught an exception.
           			CommonUtils.setAlertDialog(UserinfoLogin.this,"获取用户数据失败，请重试");
           		}
           }catch(Exception e){
           }

        }
          
        @Override  
        protected String doInBackground(String... param) { 
        	// Add-host path. It fetches the profile first so UserInfoSid_ and webuser_sdi_id_ are
        	// set for the product request. The serial number comes in the fourth parameter, the
        	// slot the overloads call trueName.
        	if(param[2].equals("添加主机")){
        		try{
       				getUserData(param[0],param[1]);
        			String url = "http://support.example/wsi/usercenter/userinfo/UserProduct.aspx";
			    	url+="?sid="+UserInfoSid_+"";
			    	 url+="&pwd=YOUR_SERVICE_PWD&sdiid="+webuser_sdi_id_+"";
        				url+="&sn="+param[3]+"";
        			String json = LUtils.getJsonOfArray(url);
        			
        			// Only /product/retcode is read from the reply, and it overwrites the retcode_
        			// value that getUserData just set.
        			Element rootElm = XmlListString.getRootElement(json);
					XmlListString.getElementList(rootElm);
					Iterator<Leaf> iter = XmlListString.elemList.iterator();
		            while (iter.hasNext()) {
		            	Leaf leaf = iter.next();
		            	if (! leaf.getValue().equals("")) {
		            		if (leaf.getXpath().equals("/product/retcode")) {
		            			retcode_ = leaf.getValue();
		                    }
		                   
		            	}
		            }
        			// Both branches publish "100"; onProgressUpdate tells success from failure by
        			// looking at retcode_.
        			if(retcode_.equals("0")){
        				publishProgress(new String[]{"100",param[0],param[1],param[2]});
        			}else{
        				publishProgress(new String[]{"100",param[0],param[1],param[2]});
        			}

        		}catch(Exception e){
        			publishProgress(new String[]{"99",param[0],param[1],param[2]});
        		}
        	}else{
        		try{
        			// The SOAP arguments go in this order: p3 name, p4 password, p5 phone, p6
        			// email, p7 the fixed "1", p8 true name.
        			if(param[2].equals("注册")){
        				retcode_ = executeWebservice("mobilebox","YOUR_SERVICE_KEY",param[0],param[1],param[4],param[5],"1",param[3]);
            			if(retcode_.equals("-1")){
            				publishProgress(new String[]{"100",param[0],param[1],param[2]});
            			}
            			else if(retcode_.equals("201")){
            				publishProgress(new String[]{"100",param[0],param[1],param[2]});
            			}else{
                			//创建用户，添加进数据库
                			dbHelper = new DatabaseHelper(UserinfoLogin.this);
                			
                			Userinfo userinfo = new Userinfo();
                			userinfo.setUsername(param[0]);
                			userinfo.setTruename(param[3]);
                			userinfo.setPassword(param[1]);
                			userinfo.setEmail(param[5]);
                			userinfo.setStatus("1");
                			userinfo.setTel(param[4]);
                			dbHelper.AddUserinfo(userinfo);
                			
                			dbHelper.close();
                			
                			publishProgress(new String[]{"100",param[0],param[1],param[2]});
                			
                		}
        			}else{
        				// Login makes no request here. Setting retcode_ to "" makes
        				// onProgressUpdate take the success branch, where getUserData performs the
        				// login.
        				retcode_="";
        				publishProgress(new String[]{"100",param[0],param[1],param[2]});
        			}
        		}catch(Exception e){
        			publishProgress(new String[]{"99",param[0],param[1],param[2]});
        		}

        	}
        	return "";
        }
          
        @Override  
        protected void onPostExecute(String result) {  
        	dismissDialog(DIALOG_DATA_PROGRESS);          
        }  
          
    }
    
	 /**
	  * Saves the user name under "packagename" in "packageValue". This is the value getUserStatus
	  * reads back.
	  */
	 protected void setUserStatus(String userName){
		
 		SharedPreferences MyPreferences= this.getSharedPreferences("packageValue",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=MyPreferences.edit();
        editor.putString("packagename", userName);
        editor.commit();
        this.onStop();
	}
	/**
	 * Returns the saved user name, or "" when none is stored or reading the preferences throws.
	 */
	public String getUserStatus(){
 		String result = "";
 		try{
 			SharedPreferences MyPreferences= this.getSharedPreferences("packageValue",Context.MODE_PRIVATE);
	        result =MyPreferences.getString("packagename", "");
	        if(!result.equals("")){
	        	return result;
	        }
 		}catch(Exception e){
 			return result;
 		}
 		return result;
	}
	
	
	//set webService url
	private static final String NAMESPACE = "http://tempuri.org/";
	//WebService的Url
	private static String URL="http://mobile.example/webservice/mobilebox.asmx";
	//WebService中注册用户的方法名
	private static final String METHOD_NAME = "RegUser";
	//需要调用WebService的完整路径：命名空间+方法名
	private static String  SOAP_ACTION = NAMESPACE + METHOD_NAME;
	
	/**
	* 调用webService注册用户，失败时返回"-1"
	*/
	public String executeWebservice(String p1,String p2,String p3,String p4,String p5,String p6,String type,String p8 ){
		
		// Sends a SOAP 1.1 RegUser request with .NET-style encoding and returns the primitive
		// reply as text. A null reply, a reply that is not a SoapPrimitive (ClassCastException) or
		// any transport error gives "-1".
		try{
		SoapObject rpc = new SoapObject(NAMESPACE,METHOD_NAME);
		//设置要调用方法的参数
		rpc.addProperty("p1", p1);
		rpc.addProperty("p2", p2);
		rpc.addProperty("p3", p3);
		rpc.addProperty("p4", p4);
		rpc.addProperty("p5", p5);
		rpc.addProperty("p6", p6);
		rpc.addProperty("p7", type);
		rpc.addProperty("p8", p8);

		//生成调用Webservice方法的SOAP请求信息,并指定SOAP的版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.bodyOut = rpc;
		
		//设置是否调用DOTNET开发的WEBservice
		envelope.dotNet = true;
		
		//等价于envelope.bodyOut = rpc;这里对于传送和接收的数据都进行了打包
		envelope.setOutputSoapObject(rpc);
		
		HttpTransportSE ht = new HttpTransportSE(URL);
		ht.debug=true;
		
		//使用call方法调用WebService方法
		ht.call(SOAP_ACTION, envelope); 
		
		if(envelope.getResponse()!=null){
			// The reply is expected to be a single primitive value.
			SoapPrimitive  detail =  (SoapPrimitive)envelope.getResponse();
			return detail.toString();
		}
		
		}catch(Exception e){
			
		}
		return "-1";  
		}
	/**
	 * Sends name and password in a GET request and walks the parsed XML leaves. Each known /sso
	 * path overwrites its field. Leaves with empty values are skipped, so an empty field keeps its
	 * old value from an earlier call. Returns retcode_ after parsing, or "-1" if anything throws.
	 */
	public String getUserData(String un,String up) throws Exception{
        String result = "-1";
        try{
           	String url = "http://support.example/wsi/usercenter/userinfo/GetUserInformation.aspx";
        	url+="?username="+URLEncoder.encode(un)+"";
        	url+="&pwd=YOUR_SERVICE_PWD";
    		url+="&upwd="+URLEncoder.encode(up)+"";
    		String json = LUtils.getJsonOfArray(url);
    		
    		
    			// The leaves are read from XmlListString.elemList, which getElementList fills from
    			// this root.
    			Element rootElm = XmlListString.getRootElement(json);
    			XmlListString.getElementList(rootElm);
				Iterator<Leaf> iter = XmlListString.elemList.iterator();
	            while (iter.hasNext()) {
	            	Leaf leaf = iter.next();
	            	if (! leaf.getValue().equals("")) {
	            		if (leaf.getXpath().equals("/sso/retcode")) {
	            			retcode_ = leaf.getValue();
	                    }
	            		if (leaf.getXpath().equals("/sso/Nickname")) {
	            			Nickname_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/login_full_name")) {
	                    	login_full_name_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/login_account")) {
	                    	login_account_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/login_password")) {
	                    	login_password_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/email")) {
	                    	email_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/Sid")) {
	                    	Sid_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/UserInfoSid")) {
	                    	UserInfoSid_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/webuser_street")) {
	                    	webuser_street_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/webuser_sdi_id")) {
	                    	webuser_sdi_id_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/userprod_product_sn")) {
	                    	userprod_product_sn_= leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/RegMobile")) {
	                    	RegMobile_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/webuser_province_id")) {
	                    	webuser_province_id_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/webuser_city_id")) {
	                    	webuser_city_id_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/webuser_county_id")) {
	                    	webuser_county_id_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/webuser_province_name")) {
	                    	webuser_province_name_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/webuser_city_name")) {
	                    	webuser_city_name_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/webuser_county_name")) {
	                    	webuser_county_name_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/ProductSnList")) {
	                    	ProductSnList_ = leaf.getValue();
	                    }
	                    if (leaf.getXpath().equals("/sso/ProducNameList")) {
	                    	ProducNameList_ = leaf.getValue();
	                    }	
	                    if (leaf.getXpath().equals("/sso/ProducImageList")) {
	                    	ProducImageList_ = leaf.getValue();
	                    }	
	                    if (leaf.getXpath().equals("/sso/ProducRepairList")) {
	                    	ProducRepairList_ = leaf.getValue();
	                    }
	            	}
	            }
	        	// retcode_ is not reset before parsing, so a reply without /sso/retcode returns
	        	// the value left by the previous call.
	        	result = retcode_;
       
               
        }catch(Exception e){
        	return result;
        }
        return result;
        
	}
	 
	 @Override
	protected Dialog onCreateDialog(int id) {
		// Both ids inflate a progress layout into a fresh AlertDialog. It must be shown before its
		// window content is set. Any other id returns null.
		switch(id){
		//设置进度条
		case DIALOG_DATA_PROGRESS:		 
		//载入进度条布局文件  
		layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		myLayout = (LinearLayout) layoutInflater.inflate(
						R.layout.roundprogress, null);
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		//注意必须在dlg.show()后面立即添加代码，否则没有效果
		dlg.getWindow().setContentView(myLayout);
		return dlg;
		case DIALOG_DATA_PROGRESS_SEND:		 
			//载入发送进度条布局文件
			layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(
							R.layout.roundprogresssend, null);
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			//注意必须在dlg.show()后面立即添加代码，否则没有效果
			dlg.getWindow().setContentView(myLayout);
			return dlg;
	}
		return null;
}
	 
	 /**按键监听,监听物理返回键*/  
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
		 	// Back switches to the home tab and returns true, so the activity is not finished.
		 	// Other keys get the default handling.
		 	if (keyCode == KeyEvent.KEYCODE_BACK) {
		 		((RadioButton)MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
				return true;
			}else{
				return super.onKeyDown(keyCode, event); 
			} 
		}
}
