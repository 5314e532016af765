/*
 * Registers a new account and shows the result inside the app's tab host. Clicking the register
 * view validates the form fields in a fixed order and, when online, starts reloadDataAsync. Its
 * background step calls the SOAP RegUser service, while onProgressUpdate on the UI thread reads
 * the shared retcode_ field to choose the message, refresh the profile fields through getUserData,
 * save the account locally and return to the home tab. The same task also handles the "添加主机" type,
 * which reloads the user's product list into the local computer table.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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

/**
 * Most String fields are filled by getUserData and read later by onProgressUpdate, so they act as
 * state shared between calls and keep their last value until a new response overwrites them.
 */
public class UserinfoRegister extends Activity {
	
	/**
	 * The namespace, method name and SOAP action together identify the RegUser operation that
	 * executeWebservice calls at URL.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "RegUser";
	private static String URL = "http://service.example/webservice/mobilebox.asmx";
	private static String SOAP_ACTION = "http://tempuri.org/RegUser";
	
	/**
	 * Ids passed to showDialog and dismissDialog; onCreateDialog inflates a different layout for
	 * each one.
	 */
	public static final int DIALOG_DATA_PROGRESS = 0;
	public static final int DIALOG_DATA_PROGRESS_SEND = 1;

	public DatabaseHelper dbHelper;
	EditText username_ = null;
	EditText password_=null;
	EditText regtel_=null;
	EditText regemail_=null;
	EditText truename_ = null;
	TextView showPassword=null;
	SoapObject detail;
	/**
	 * Tracks whether the password is shown as plain text; both toggle views flip it, so they stay
	 * in step.
	 */
	boolean isCheck=false;
	boolean isCheck1=false;
	/**
	 * Written on the background thread by executeWebservice, getUserData or the product XML loop,
	 * then read by onProgressUpdate to pick the outcome message.
	 */
	String retcode_="";
	String Nickname_="";
	String login_full_name_="";
	String login_account_="";
	String login_password_="";
	String email_="";
	String Sid_="";
	String UserInfoSid_ = "";
	String webuser_street_ = "";
	String webuser_sdi_id_ = "";
	String userprod_product_sn_ = "";
	String RegMobile_ = "";
	String webuser_province_id_ = "";
	String webuser_city_id_ = "";
	String webuser_county_id_ = "";
	String webuser_province_name_ = "";
	String webuser_city_name_ = "";
	String webuser_county_name_ = "";
	
	/**
	 * Comma-separated lists from the user info response; the add-host path splits them into the
	 * arrays below, one entry per product.
	 */
	String ProductSnList_ = "";
	String ProducNameList_ = "";
	String ProducImageList_ = "";
	String ProducRepairList_ = "";
	String[] ProductSnArray_ = null;
	String[] ProducNameArray_ = null;
	String[] ProducImageArray_ = null;
	String[] ProducRepairArray_ = null;
	Dialog dlg = null;
	LayoutInflater layoutInflater = null;
	LinearLayout myLayout = null;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.roundprogressreg);
        username_=(EditText)findViewById(R.id.username_);
        password_=(EditText)findViewById(R.id.password_);
        regtel_=(EditText)findViewById(R.id.tel_);
        regemail_=(EditText)findViewById(R.id.email_);
        truename_=(EditText)findViewById(R.id.truename_);
        TextView reg=(TextView)findViewById(R.id.reg);
        TextView login=(TextView)findViewById(R.id.login);
        reg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checks run in this order and only the first failing one shows a toast, so an
				// empty username is reported even when every other field is also bad.
				if(username_.getText().toString().equals("")){ 
				 	CommonUtils.setToastBottom(UserinfoRegister.this,"用户名不能为空");	
				}else if(password_.getText().toString().equals("")){
					CommonUtils.setToastBottom(UserinfoRegister.this,"密码不能为空");
				}else if(truename_.getText().toString().equals("")){
					CommonUtils.setToastBottom(UserinfoRegister.this,"真实姓名不能为空");
				}
				else if(truename_.getText().toString().length()>8){
					CommonUtils.setToastBottom(UserinfoRegister.this,"真实姓名长度不能超过 8 位");					
				}
				else if(regtel_.getText().toString().equals("")){
					CommonUtils.setToastBottom(UserinfoRegister.this,"手机号码不能为空");
				}
				else if (!regtel_.getText().toString().equals("")&&regtel_.getText().toString().length() != 11)
				{
					CommonUtils.setToastBottom(UserinfoRegister.this,"手机号码格式错误"+'\n'+"手机号(如：13900000000)");
				}
				else if(regemail_.getText().toString().equals("")){
					CommonUtils.setToastBottom(UserinfoRegister.this,"邮箱不能为空");
				}
				else if(!regemail_.getText().toString().equals(""))
				{
					// indexOf finds only the first '@' and first '.', so "@b.c" fails (index 0)
					// and "a@b." fails (dot last), but "a.b@c" passes because its first dot sits
					// before the '@'.
					if((regemail_.getText().toString().indexOf("@")<=0)||
			    			regemail_.getText().toString().indexOf("@")==(regemail_.getText().toString().length()-1)||
			    			regemail_.getText().toString().indexOf(".")==(regemail_.getText().toString().length()-1)||
			    			regemail_.getText().toString().indexOf(".")<=0)
			    	{
			    		CommonUtils.setToastBottom(UserinfoRegister.this,"邮箱格式错误");
			    	}
				else{
					// Hides the soft keyboard before the progress dialog appears over the form.
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					// Only the username goes through clearStringOfKeyword; password, name, phone
					// and email are sent as typed.
					if(NetUtils.getNetReceive(UserinfoRegister.this)){	
					initLoginData(CommonUtils.clearStringOfKeyword(username_.getText().toString()),password_.getText().toString(),"注册",truename_.getText().toString(),regtel_.getText().toString(),regemail_.getText().toString());
					}
					else{
						CommonUtils.setToastBottom(UserinfoRegister.this,"网络连接异常");				
					}
				}
			}}
		});
        // Switches to the login tab: radio button index 3 and tag "userinfologin" must match the
        // layout of MainTabActivity.
        login.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("userinfologin");			
			}
		});
        showPassword=(TextView)findViewById(R.id.showpassword);
        // Toggling swaps the transformation method, not the text, so the typed password is kept
        // either way.
        showPassword.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isCheck1){
					//隐藏密码
					password_.setTransformationMethod(PasswordTransformationMethod.getInstance());
					showPassword.setBackgroundResource(R.drawable.btn_comment_nor);
					isCheck1=false;
				}else{
					//显示密码
					password_.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					showPassword.setBackgroundResource(R.drawable.btn_comment_press);
					isCheck1=true;
				}			
			}});
        TextView showpassword1=(TextView)findViewById(R.id.showpassword1);
        // Same toggle as showPassword, and it changes showPassword's background, so both views
        // share one state and one indicator.
        showpassword1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			    if(isCheck1){
			    	//隐藏密码
			    	password_.setTransformationMethod(PasswordTransformationMethod.getInstance());
			    	showPassword.setBackgroundResource(R.drawable.btn_comment_nor);
			    	isCheck1=false;
			    }else{
			    	//显示密码
			    	password_.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			    	showPassword.setBackgroundResource(R.drawable.btn_comment_press);
			    	isCheck1=true;
			    }
				
			}});
        
        TextView contentback=(TextView)findViewById(R.id.contentback);
        // Returns to the home tab by checking radio button 0 and selecting the "tab_tag_home" tab.
        contentback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
			}});
	}
	
	/**
	 * The shorter overloads pad with empty strings, so the task always receives six values: un,
	 * up, type, trueName, tel, email become aurl[0] to aurl[5].
	 */
	public void initLoginData(String un,String up,String type){
		initLoginData(un,up,type,"");
	}
	 public void initLoginData(String un,String up,String type,String trueName){
			initLoginData(un,up,type,trueName,"","");
		}
	public void initLoginData(String un,String up,String type,String trueName,String tel,String email){
		new reloadDataAsync().execute(un,up,type,trueName,tel,email);
	 }
	/**
	 * Expects username, password, true name, mobile and email in str[0] to str[4], which is a
	 * different order from executeWebservice.
	 */
	public boolean addData(String... str){		

		boolean bReturn = true;
		try{
			String wsurl=LUtils.HttpRootPath+"userinfocreate.php";
			wsurl=wsurl+"?utype=add";
			wsurl=wsurl+"&username="+URLEncoder.encode(str[0].trim());
			wsurl=wsurl+"&password="+URLEncoder.encode(str[1].trim());
			// The sex parameter is always sent as "1".
			wsurl=wsurl+"&sex="+"1";
			wsurl=wsurl+"&truename="+URLEncoder.encode(str[2].trim());
			wsurl=wsurl+"&mobile="+URLEncoder.encode(str[3].trim());
			wsurl=wsurl+"&email="+URLEncoder.encode(str[4].trim());
			// The response is discarded; the result only reports whether building the URL or the
			// request threw, such as on a null argument or network error.
			LUtils.getJsonOfArray(wsurl);	
		}catch(Exception e)
		{
			bReturn = false;
		}
		return bReturn;		
	}
	
	
	
	//这里定义一个异步线程类，完成获取数据和绘制数据
	class reloadDataAsync extends AsyncTask<String,String,String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up for the whole task and is dismissed in onPostExecute.
			showDialog(DIALOG_DATA_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			// In the add-host path, aurl[3], which carries trueName for registration, holds the
			// product serial number.
			if(aurl[2].equals("添加主机"))
			{
				try {		
					// Must run first: it fills UserInfoSid_ and webuser_sdi_id_, which the product
					// URL below needs.
					getUserData(aurl[0],aurl[1]);	
					String wsurl = "http://support.example/wsi/usercenter/userinfo/UserProduct.aspx";
					wsurl=wsurl+"?sid="+UserInfoSid_;
					wsurl=wsurl+"&pwd="+"YOUR_API_PASSWORD";
					wsurl=wsurl+"&sdiid="+webuser_sdi_id_;
					wsurl=wsurl+"&sn="+aurl[3];
				    String srcXml=LUtils.getJsonOfArray(wsurl);	
				    
					// XmlListString keeps the parsed leaves in its static elemList; retcode_
					// changes only when /product/retcode is present and not empty, so otherwise it
					// keeps the value from getUserData.
					Element ele = XmlListString.getRootElement(srcXml);
					XmlListString.getElementList(ele);
					Iterator<Leaf> itx = XmlListString.elemList.iterator();				
					while(itx.hasNext()){
						Leaf leaf=itx.next();
						if(!leaf.getValue().equals("")){
							if(leaf.getXpath().equals("/product/retcode")){
								retcode_=leaf.getValue();					
							}
						}
					}	
					
					// Either outcome publishes 100; onProgressUpdate reads retcode_ itself to
					// decide which message to show.
					if(retcode_.equals("0"))
					{
						publishProgress("100",aurl[0],aurl[1],aurl[2]);
					}
					else
					{
						publishProgress("100",aurl[0],aurl[1],aurl[2]);
					}
				} catch (Exception e) {
					// Code "99" makes onProgressUpdate show the failure alert instead of reading
					// retcode_.
					publishProgress("99",aurl[0],aurl[1],aurl[2]);
				}
			}
			else
			{
				try {	
					if(aurl[2].equals("注册")){
						// Arguments map as phone aurl[4] to p5, email aurl[5] to p6, type "1" to
						// p7 and true name aurl[3] to p8; a failed call or null response yields
						// "-1".
						retcode_=executeWebservice("YOUR_SERVICE_USER","YOUR_SERVICE_PASSWORD",aurl[0],aurl[1],aurl[4],aurl[5],"1",aurl[3]);					
						//根据webservice返回标示进行判断
						if(retcode_.equals("-1")){
							//注册失败
							publishProgress("100",aurl[0],aurl[1],aurl[2]);
						}else if(retcode_.equals("201")){
							//账号已存在
							publishProgress("100",aurl[0],aurl[1],aurl[2]);
						}else{
							//注册成功,添加到表
							dbHelper  = new DatabaseHelper(UserinfoRegister.this);
							Userinfo userinfo=new Userinfo();
							userinfo.setUsername(aurl[0]);
							userinfo.setTruename(aurl[3]);
							userinfo.setPassword(aurl[1]);
							userinfo.setEmail(aurl[5]);
							userinfo.setStatus("1");
							userinfo.setTel(aurl[4]);
							userinfo.setAddress("");
							dbHelper.AddUserinfo(userinfo);
							dbHelper.close();
							publishProgress("100",aurl[0],aurl[1],aurl[2]);
						}
					}else{
						// Any other type string skips the service call and publishes 100, so the
						// message depends on whatever retcode_ already held.
						publishProgress("100",aurl[0],aurl[1],aurl[2]);
					}
				}catch (Exception e) {
					publishProgress("99",aurl[0],aurl[1],aurl[2]);
				}
			}
		// The result string is unused; all outcomes travel through publishProgress.
		return "";
	}	
		//这个函数在doInBackground调用publishProgress时触发
	    //progress[0]表示状态标识，progress[1]、progress[2]为用户名和密码，progress[3]为操作类型
		@Override
		protected void onProgressUpdate(String... progress) 
		{
			try{
				// progress[0] is "100" when the request finished or "99" when it threw.
				if(Integer.parseInt(progress[0]) == 100)
				{
					if(retcode_.equals("-1")){
						if(progress[3].equals("注册")){
							CommonUtils.setToastBottom(UserinfoRegister.this,progress[3]+"失败");
						}else if(progress[3].equals("添加主机")){
							CommonUtils.setToastBottom(UserinfoRegister.this,progress[3]+"失败");
						}
						else{
							CommonUtils.setToastBottom(UserinfoRegister.this,"用户名或密码错误");	
						}
					}else if(retcode_.equals("201")){
						CommonUtils.setToastBottom(UserinfoRegister.this,"用户已存在");
						if(progress[3].equals("注册")){
							
						}else if(progress[3].equals("添加主机")){
							
						}
					}else{
						// Reached for every success code, for example "0"; a new helper is opened
						// here and closed after the branch chain.
						dbHelper =new DatabaseHelper(UserinfoRegister.this);
						if(progress[3].equals("注册")){								
							// Reloads the profile fields from the user info service, then stores
							// login_account_ as the current user in preferences.
							getUserData(progress[1],progress[2]);
							//保存当前用户
							setUserStatus(login_account_);
							//操作表 name.sid
							Userinfo userinfo=new Userinfo();
							userinfo.setUsername(progress[1]);
							userinfo.setTruename(login_full_name_);
							userinfo.setPassword(login_password_);
							userinfo.setEmail(email_);
							userinfo.setStatus("1");
							userinfo.setTel(RegMobile_);
							userinfo.setUserinfosid(UserInfoSid_);
							userinfo.setWebusersdiid(webuser_sdi_id_);
							// The address column receives the serial of the user's first computer
							// held in CommonUtils.sN.
							userinfo.setAddress(CommonUtils.sN);
							dbHelper.AddUserinfo(userinfo);								
							//向服务器添加用户
						    addData(login_account_,login_password_,login_full_name_,RegMobile_,email_);
							CommonUtils.setToastBottom(UserinfoRegister.this,progress[3]+"成功");
							((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
							MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
						}else if(progress[3].equals("添加主机")){
							getUserData(progress[1],progress[2]);
							// Index i is read from all four arrays, so they must have equal
							// length; with SNs "A,B" and names "X", the second pass throws, the
							// outer catch logs it, and only "A" remains stored.
							if(!ProductSnList_.equals("")){
								ProductSnArray_ = ProductSnList_.split(",");
								CommonUtils.sN = ProductSnArray_[0];//用户第一台电脑
								ProducNameArray_ = ProducNameList_.split(",");							
								ProducImageArray_ = ProducImageList_.split(",");
								ProducRepairArray_ = ProducRepairList_.split(",");
								// Existing rows for this user are deleted before reinsertion so
								// products are not duplicated; single quotes are doubled to fit
								// inside the quoted value.
								dbHelper.deleteComputer(" where userid='"+progress[1].replace("'","''")+"'");
								for(int i=0;i<ProductSnArray_.length;i++){
									Computer computer=new Computer();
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
							CommonUtils.setToastBottom(UserinfoRegister.this,progress[3]+"成功");
							}else{
							getUserData(progress[1],progress[2]);
							setUserStatus(login_account_);
							CommonUtils.setToastBottom(UserinfoRegister.this,progress[3]+"成功");
							//跳转主页
							((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
							MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
						}
						dbHelper.close();
						// Resets the shared CommonUtils.UserinfoReturn string after any successful
						// outcome.
						CommonUtils.UserinfoReturn="";
					}
				}
				else
				{
					// Any code other than 100, meaning "99", shows a retry alert.
					CommonUtils.setAlertDialog(UserinfoRegister.this,"获取用户数据失败，请重试");				
				}			
			}catch(Exception e){
				// Errors here, including a failed getUserData or an array mismatch, are only
				// logged, and the dialog is still dismissed in onPostExecute.
				Log.i("",String.valueOf(e.getMessage()));
			}		
		}        
		@Override
		protected void onPostExecute(String result) { 
			dismissDialog(DIALOG_DATA_PROGRESS);
		}
			
	}
 /**
  * Saves the user name under key "packagename" in the private "packageValue" preferences; commit
  * writes synchronously, and getUserStatus reads the same key.
  */
 protected void setUserStatus(String userName){
     SharedPreferences MyPreferences = getSharedPreferences("packageValue", MODE_PRIVATE);
     SharedPreferences.Editor editor = MyPreferences.edit();
     editor.putString("packagename", userName);
     editor.commit();
     super.onStop();
	}
 /**
  * Returns the stored user name, or "" when it is missing or reading preferences throws.
  */
 public String getUserStatus(){
	 try{
		 SharedPreferences MyPreferencesKey = getSharedPreferences("packageValue", MODE_PRIVATE);		 
		 String userName=MyPreferencesKey.getString("packagename", "");
		 if(userName.equals("")){
		 }else{		 
			 return userName;
		 }
	 }catch(Exception e){
	 }
	 return "";
	}
	/**
	 * Sends p1 to p8 as one SOAP 1.1 request and returns the response text as a string; callers
	 * treat "-1" as failure and "201" as an existing account.
	 */
	public String executeWebservice(String system,String key,String userName,String password,String mobile,String email,String type,String trueName) {
		String result=""; 
		try {
			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
			Request.addProperty("p1", system);
			Request.addProperty("p2", key);
			Request.addProperty("p3", userName);
			Request.addProperty("p4", password);
			Request.addProperty("p5", mobile);
			Request.addProperty("p6", email);
			Request.addProperty("p7", type);
			Request.addProperty("p8", trueName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = Request;
			// dotNet mode sets the envelope encoding used by ASP.NET services such as this .asmx
			// endpoint.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);
			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			// A null response and any exception both give "-1", so callers cannot tell a network
			// error from a refusal.
			if(envelope.getResponse()!=null){
			SoapPrimitive detail = (SoapPrimitive)envelope.getResponse();
			result = detail.toString();
			}else{
				result = "-1";
			}
		} catch (Exception ex) {
			result = "-1";
		}
		return result;
	}
	/**
	 * Fetches the profile XML and copies each non-empty leaf under /sso into its matching field;
	 * fields whose leaf is absent or empty keep their old values, network or parse errors
	 * propagate to the caller, and the raw XML is returned.
	 */
	public String getUserData(String un,String up)throws Exception{
		String wsURL = "http://support.example/wsi/usercenter/userinfo/GetUserInformation.aspx";
		wsURL=wsURL+"?username="+URLEncoder.encode(un);
		wsURL=wsURL+"&pwd="+"YOUR_API_PASSWORD";
		wsURL=wsURL+"&upwd="+URLEncoder.encode(up);
	    String srcXml=LUtils.getJsonOfArray(wsURL);		
	    Element ele = XmlListString.getRootElement(srcXml);		
	    XmlListString.getElementList(ele);
		Iterator<Leaf> itx = XmlListString.elemList.iterator();			
		while(itx.hasNext()){
			Leaf leaf=itx.next();
			if(!leaf.getValue().equals("")){
				if(leaf.getXpath().equals("/sso/retcode")){
					retcode_=leaf.getValue();					
				}
				if(leaf.getXpath().equals("/sso/Nickname")){
					Nickname_=leaf.getValue();					
				}
				if(leaf.getXpath().equals("/sso/login_full_name")){
					login_full_name_=leaf.getValue();				
				}
				if(leaf.getXpath().equals("/sso/login_account")){
					login_account_=leaf.getValue();
				}
				if(leaf.getXpath().equals("/sso/login_password")){
					login_password_=leaf.getValue();
				}
				if(leaf.getXpath().equals("/sso/email")){
					email_=leaf.getValue();					
				}
				if(leaf.getXpath().equals("/sso/Sid")){
					Sid_=leaf.getValue();					
				}
				if(leaf.getXpath().equals("/sso/UserInfoSid")){
					UserInfoSid_=leaf.getValue();
				}
				if(leaf.getXpath().equals("/sso/webuser_street")){
					webuser_street_=leaf.getValue();
				}
				if(leaf.getXpath().equals("/sso/webuser_sdi_id")){
					webuser_sdi_id_=leaf.getValue();
				}
				if(leaf.getXpath().equals("/sso/userprod_product_sn")){
					userprod_product_sn_=leaf.getValue();
				}
				if(leaf.getXpath().equals("/sso/RegMobile")){
					RegMobile_=leaf.getValue();
				}
				if(leaf.getXpath().equals("/sso/webuser_province_id")){
					webuser_province_id_=leaf.getValue();				
				}
				if(leaf.getXpath().equals("/sso/webuser_city_id")){
					webuser_city_id_=leaf.getValue();				
				}
				if(leaf.getXpath().equals("/sso/webuser_county_id")){
					webuser_county_id_=leaf.getValue();				
				}
				if(leaf.getXpath().equals("/sso/webuser_province_name")){
					webuser_province_name_=leaf.getValue();				
				}
				if(leaf.getXpath().equals("/sso/webuser_city_name")){
					webuser_city_name_=leaf.getValue();				
				}
				if(leaf.getXpath().equals("/sso/webuser_county_name")){
					webuser_county_name_=leaf.getValue();				
				}
				if(leaf.getXpath().equals("/sso/ProductSnList")){
					ProductSnList_=leaf.getValue();				
				}
				if(leaf.getXpath().equals("/sso/ProducNameList")){
					ProducNameList_=leaf.getValue();				
				}
				if(leaf.getXpath().equals("/sso/ProducImageList")){
					ProducImageList_=leaf.getValue();				
				}
				if(leaf.getXpath().equals("/sso/ProducRepairList")){
					ProducRepairList_=leaf.getValue();				
				}
				
			}		
		}			
		return srcXml;
	}	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity-managed dialogs are created once per id and reused by later showDialog calls;
		// an unknown id returns null.
		switch(id)
		{
		case DIALOG_DATA_PROGRESS:
			layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout)layoutInflater.inflate(R.layout.roundprogress, null);
			dlg  = new AlertDialog.Builder(this).create();
			// The dialog is shown before its window content is replaced with the inflated layout,
			// so the custom progress view takes the place of the default alert content.
			dlg.show();	
			dlg.getWindow().setContentView(myLayout);
			return  dlg;
			
		case DIALOG_DATA_PROGRESS_SEND:
			layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout)layoutInflater.inflate(R.layout.roundprogresssend, null);
			dlg  = new AlertDialog.Builder(this).create();
			dlg.show();	
			dlg.getWindow().setContentView(myLayout);
			return dlg;
		default:
			break;
		}
		
		return null;		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close the activity; it switches to the home tab and returns true to
		// consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
