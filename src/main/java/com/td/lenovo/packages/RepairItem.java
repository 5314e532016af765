/*
 * Collects a repair request in a form, looks up reply time slots and submits the request to a SOAP
 * service. Name and phone are prefilled from a stored "repairnologin" row, from static CommonUtils
 * fields and from the device number. Each edit of the serial field calls executeWebservice3, which
 * stores resultCode and fills repairDateIdea and repairDateOther. Tapping the slot label runs
 * reloadDataAsync, which may fetch an XML slot feed into repairDate and then shows a picker that
 * sets menucur_. Saving validates into bool and msg, then AddAsync reads those fields, menucur_
 * and the slot arrays to build the memo, upload an optional photo and call WSBXCreate, so slots
 * must be looked up and picked before saving.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.bean.Leaf;
import com.td.lenovo.packages.bean.Userinfo;
import com.td.lenovo.packages.db.DatabaseHelper;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.ImageUtil;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;
import com.td.lenovo.packages.util.XmlListString;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.dom4j.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Most fields below are shared between UI callbacks and the two AsyncTasks, which read them
 * without locking and rely on the order save click, then background work, then UI callbacks.
 */
@SuppressWarnings("unused")
public class RepairItem extends Activity {
	//网络接口
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Each SOAP action is NAMESPACE followed by the method name, the form an asmx service expects
	 * together with envelope.dotNet.
	 */
	private static String URL = "http://3g.example/WebService.asmx";
	private static final String METHOD_NAME = "WSBXCreate";
	private static final String METHOD_NAME_02 = "GetRepairTime";
	private static String SOAP_ACTION = "http://tempuri.org/WSBXCreate";
	private static String SOAP_ACTION_02 = "http://tempuri.org/GetRepairTime";
	/**
	 * Created by onCreateDialog for DIALOG_DOWNLOAD_PROGRESS and shown while AddAsync submits.
	 */
	private ProgressDialog mProgressDialog;
	//控件列表
	private EditText username,usertel,remark;
	private EditText machinesn;
	private Button userphoto,savebtn;
	private LinearLayout imagePicLayout;
	private ImageView imagePic;
	/**
	 * 0 means no picture request, 1 camera, 2 gallery; onActivityResult uses it to tell which
	 * request code 1 result has arrived.
	 */
	public int imgType=0;
	/**
	 * Path of the resized photo attached to the request; an empty string means no photo, and
	 * showP, AddAsync and the preview click all test for that.
	 */
	public String imgUrlForUpload = "";
	/**
	 * vals and valids are parallel lists parsed from the XML feed and sorted together, so vals[k]
	 * keeps the id valids[k].
	 */
	public String[] vals = null;
	public String[] valids = null;
	/**
	 * repairDate and repairDateId hold vals and valids shifted by one behind a prompt at index 0,
	 * so repairDate[k] is vals[k-1].
	 */
	String[] repairDate=null;
	String[] repairDateId = null;
	/**
	 * Index 0 is the prompt; choosing "其他" also reveals the free text remark field.
	 */
	String[] repairDesc = {"选择故障描述", "死机", "蓝屏", "启动慢", "其他" };
	/**
	 * Entry 0 is the label used when the model picker is confirmed without a tap.
	 */
	String[] repairSn = {"Ideapad笔记本", "Thinkpad笔记本", "昭阳笔记本", "扬天笔记本", "Ideacentre台式机","Thinkcentre台式机","扬天台式机","开天启天台式机", "其他" };
	/**
	 * Empty until executeWebservice3 succeeds; while both this and repairDateOther are empty,
	 * tapping the slot label does nothing.
	 */
	String[] repairDateIdea = new String[] {  };
	String[] repairDateThink = null;
	String[] repairDateOther = new String[] {  };
	TextView seldesc = null;
	/**
	 * Last code from executeWebservice3: "0" means slots were found, empty means no serial was
	 * ever entered, and the save handler maps other codes to messages.
	 */
	String resultCode="";
	/**
	 * Ids passed to showDialog, each built once in onCreateDialog.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static final int DIALOG_DATA_PROGRESS = 1;
	public static final int DIALOG_DATA_PROGRESS_SEND = 2;
	AlertDialog.Builder builder = null;
	TextView spinner,machineno;
	EditText machineno_no;
	/**
	 * Slot text tapped in the open picker; it is cleared each time a picker opens, so "确定" without
	 * a tap falls back to the preset slot.
	 */
	String hoddy = "";
	/**
	 * Index of the chosen time slot in whichever list the picker last showed. Every time the picker
	 * opens it is reset to that list's first slot: 1 for Think (after its prompt), 0 otherwise.
	 */
	int menucur_ = 1;
	String hoddyDesc = "";
	/**
	 * menucurDesc_ and menucurSn_ keep the last tapped index, so their pickers reopen on the
	 * previous choice.
	 */
	int menucurDesc_ = 0;
	String hoddySn = "";
	int menucurSn_ = 0;
	//声明变量
	String _uname="",_phone="",_email="",_computercode="",_memo="",_address="";
	/**
	 * bl holds the WSBXCreate result; bo is set once a submission has run, so the failure dialog
	 * only follows a real attempt.
	 */
	boolean bl=false,bo=false;
	/**
	 * True when the save click found an invalid field; AddAsync then skips the network work and
	 * only shows msg.
	 */
	boolean bool=false;
	String msg="";
	Dialog dlg = null;
	LayoutInflater layoutInflater = null;
	LinearLayout myLayout = null;
	String tempStr="";
	String imgUrlForUpload_="";
	/**
	 * Counter appended to the photo file name, so successive captures write new files, e.g. the
	 * prefix plus 0 and then the prefix plus 1.
	 */
	int iufu=0;
	/**
	 * Outer instance handed to dialogs and toasts from anonymous listeners, where this would be
	 * the listener.
	 */
	private RepairItem repairItem = this;
	//获取回复时段数据
	public String getRepairDate() {
		return getRepairDate("");
	}	
	/**
	 * Only "" and "think" choose a feed address; any other flag leaves the address empty. Any
	 * exception yields "", which callers treat like the "-1" and "-2" markers as a failed load.
	 */
	public String getRepairDate(String flag) {
		String _ret = "";
		try {
			String _url = "";
			if(flag.equals("")){
				_url = "http://support1.example/wsi/wsbx/repairdate.aspx?pwd=PWD_PLACEHOLDER";
			}else if(flag.equals("think")){
				_url = "http://support1.example/wsi/wsbx/thinkrepairdate.aspx?pwd=PWD_PLACEHOLDER";
			}
			_ret = LUtils.getJsonOfArray(_url);
		} catch (Exception e) {
			_ret = "";
		}
		return _ret;
	}
	//排序数组
	public static void sortStringArray(String[] arrStr) {
		sortStringArray(arrStr, null);
	}
	//排序数组
    public static void sortStringArray(String[] arrStr, String[] arrStr1) {
        for (int i = 0; i < arrStr.length; i++) {
            for (int j = arrStr.length - 1; j > i; j--){
                if ( Long.parseLong(arrStr[i].split("~")[0].replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "")) > Long.parseLong(arrStr[j].split("~")[0].replaceAll("-", "").replaceAll(" ", "").replaceAll(":", ""))){
                    String temp = arrStr[i];
                    arrStr[i] = arrStr[j];
                    arrStr[j] = temp;
                    
                    if(arrStr1 != null){
	                    String temp1 = arrStr1[i];
	                    arrStr1[i] = arrStr1[j];
	                    arrStr1[j] = temp1;
                    }
                }            
            }
        }
    }
	//读取首选项
	public String getUserStatus() {
		String _ret = "";
		try {
			SharedPreferences prefs=getSharedPreferences("packageValue", MODE_PRIVATE);
			_ret = prefs.getString("packagename","");
			if(!_ret.equals("")){
				return _ret ;
			}
		} catch (Exception e) {
			_ret = "";
		}
		return "";		
	}
	/** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.repair);
        try{
    		//初始化变量       
    		init();
    		// Without a network only this toast and the phone trim below run; the fields stay
    		// empty.
    		if (!NetUtils.getNetReceive(this)) {
				CommonUtils.setToastBottom(this,"网络连接异常，检查网络");
			}else{
			//读取首选
    		try{
	    		if(!NetUtils.getNetReceive(this)){
	    			CommonUtils.setToastBottom(this,"网络连接异常，检查网络");
	    		}
	    		String loginName = getUserStatus();	
	    		if(!loginName.equals("")){
	    			try{
	    			DatabaseHelper _dh = new DatabaseHelper(this);       
	                // The "repairnologin" row is written by AddAsync after a successful
	                // submission, so it holds the last name and phone sent.
	                int _dhcur = _dh.getUserinfoCount(" where username='repairnologin'");
	                if(_dhcur>0){
	                	// Columns are read by position: 2 is the real name, 4 the phone and 3 the
	                	// address column.
	                	Cursor c01 = _dh.getUserinfoData(0, 1," where username='repairnologin'");
	                	startManagingCursor(c01);
		     			if (c01.moveToNext()) {
		     				String username_ = c01.getString(0);
		     				String status = c01.getString(1);
		     				String truename = c01.getString(2);
		     				String address = c01.getString(3);
		     				String tel = c01.getString(4);
		     				String msn = c01.getString(5);
		     				String qq = c01.getString(6);
		     				String email = c01.getString(7);
		     				String posttime = c01.getString(10);		
		     				if(address!=null){
		     					if(address.equals("null")){
		     						address = "";
		     					}
		     				}
		     				if(CommonUtils.sN.equals("")){
		     				}
		     				// Values already held in CommonUtils for this session win over the
		     				// stored row.
		     				if(!CommonUtils.TureName.equals("")){
		     					username.setText(CommonUtils.TureName);
		     				}else{
		     					username.setText(truename);
		     				}
		     				if(!CommonUtils.Phone.equals("")){
		     					usertel.setText(CommonUtils.Phone);
		     				}else{
		     					usertel.setText(tel);
		     				}
		     				
		     			}           
	                }else{
    		        	// Single quotes in the login name are doubled so a name containing ' stays
    		        	// inside the SQL string literal.
    		        	if(CommonUtils.sN.equals("")){
    		        		int _dhcurSN = _dh.getUserinfoCount(" where username='"+loginName.replace("'", "''")+"'");
	                        String address = "";
    		                if(_dhcurSN>0){
	                        	Cursor c01 = _dh.getUserinfoData(0, 1," where username='"+loginName.replace("'", "''")+"'");
	                           	startManagingCursor(c01);
		                    	if (c01.moveToNext()) {
		                     		address = c01.getString(3);
		                     		if(address==null||address.equals("null")){
		                     			address = "";
		                     		}
		                    	}
    		                }
    		                if(!address.equals("")){		                	
    		                }
		        		}
		        		if(!CommonUtils.TureName.equals("")){
		     				username.setText(CommonUtils.TureName);
		     			}
		        		if(!CommonUtils.Phone.equals("")){
		     				usertel.setText(CommonUtils.Phone);
		     			}
    		        }
    		        // Cursors were handed to startManagingCursor, so the activity closes them;
    		        // only the helper is closed here.
    		        _dh.close();
	    			}catch(Exception e){
	    			}
	    		}else{
	    			// A user who is not logged in is prefilled from the stored row alone.
	    			try{
	    			DatabaseHelper _dh = new DatabaseHelper(this);    
	    			int _dhcur = _dh.getUserinfoCount(" where username='repairnologin'");
	                if(_dhcur>0){
	                	Cursor c01 = _dh.getUserinfoData(0, 1," where username='repairnologin'");
	                	startManagingCursor(c01);
		     			if (c01.moveToNext()) {
		     				String username_ = c01.getString(0);
		     				String status = c01.getString(1);
		     				String truename = c01.getString(2);
		     				String address = c01.getString(3);
		     				String tel = c01.getString(4);
		     				String msn = c01.getString(5);
		     				String qq = c01.getString(6);
		     				String email = c01.getString(7);
		     				String posttime = c01.getString(10);		
		     				if(address!=null){
		     					if(address.equals("null")){
		     						address = "";
		     					}
		     					
		     				}
		     				username.setText(truename);
		     				usertel.setText(tel);
		     			}           
	                }
	                _dh.close();
	    			}catch(Exception e){
	    			}
	    		}
	    		//如果有预设的报修内容，则填入
	    		if(!CommonUtils.RepairContent.equals("")){
	    			remark.setText(CommonUtils.RepairContent);
	    		}
		        // No photo is attached when the form opens.
		        imgUrlForUpload = "";
		        imagePic.setOnClickListener(new OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
		    		
	    				if(!imgUrlForUpload.equals("")){
		    				showP();
		    			}else{
		    				CommonUtils.setToastBottom(repairItem,"未选择照片");
		    			}	    		
		    			
	    			}	    		
	    		});
		        //获取当前时间
		        String tempTime = String.valueOf(System.currentTimeMillis());
		        // The same timestamp is sent here with flag=add and later with flag=modify when
		        // the form is closed, from onKeyDown and the success dialog.
		        CommonUtils.RepairItemTime = tempTime;
		        //记录页面打开
				if(NetUtils.getNetReceive(repairItem)){
					try{
						String userName = getUserStatus();
						if(userName.equals("")){
							userName ="网上报修";
						}
						String url = LUtils.HttpRootPath+"clientvisitcreate.php";
						// The one-argument URLEncoder.encode uses the platform default charset.
						url += "?appname="+URLEncoder.encode("网上求助");
						url += "&realname="+URLEncoder.encode(userName);
						url += "&type="+URLEncoder.encode("打开");
						url += "&temptime="+tempTime;
						url += "&flag=add";
						CommonUtils.executeSqlOfUrl(url);
					}catch(Exception ee){
						
					}
				}
		        //如果有序列号，则隐藏机型选择，显示序列号
		        if(!CommonUtils.sN.equals("")){
		        	machineno.setVisibility(View.GONE);
		        	machineno_no.setVisibility(View.VISIBLE);
		        	machineno_no.setText(CommonUtils.sN);
		        	machinesn.setText(CommonUtils.sN);
		        	
		        }else{
		        	machineno_no.setVisibility(View.GONE);
		        }
		        //自动获取手机号
		        try{
						// A leading "+86" is removed so the field holds the local number.
						String phoneNumber = CommonUtils.loadPhoneStatusNumber(this);
						if(!phoneNumber.equals("")&&phoneNumber!=null){
							usertel.setText(phoneNumber.replace("+86", ""));
						}
				}catch(Exception ee){}
    		}catch(Exception ee){
				CommonUtils.setAlertDialog(repairItem,ee.toString());
    		}
			}
    	}catch(Exception ee){
    	}
    	//去除电话号码前面的0
    	String tel = usertel.getText().toString();
    	if(!tel.equals("")&&tel.length()>=12&&tel.substring(0, 1).equals("0")){
    		usertel.setText(tel.substring(1,tel.length()));
    	}
    }
    /**
     * Binds the form views and attaches every click and text listener; onCreate needs these fields
     * set before it prefills them.
     */
    void init() {
        //初始化控件
    	username = (EditText) findViewById(R.id.username);
    	usertel = (EditText) findViewById(R.id.usertel);
    	
		remark = (EditText) findViewById(R.id.remark);
		
		machinesn = (EditText) findViewById(R.id.machinesn);
		machinesn.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count){}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after){}
			@Override
			public void afterTextChanged(Editable e){
				// The serial is cleaned and uppercased before lookup, e.g. "pf0abc" is sent as
				// "PF0ABC".
				String tempSN = machinesn.getText().toString();
				tempSN = CommonUtils.clearStringOfNull(tempSN);
				tempSN = tempSN.toUpperCase();
				// The lookup runs on every edit, so resultCode and the slot lists reflect the
				// latest text.
				resultCode = executeWebservice3(tempSN);
				// The slot lists depend on the serial number, so the slot goes back to its prompt.
				spinner.setText("请选择回复时段");
			}
		});
		
		userphoto = (Button) findViewById(R.id.userphoto);
		savebtn = (Button) findViewById(R.id.savebtn);
		imagePicLayout = (LinearLayout) findViewById(R.id.imagePicLayout);
		imagePic = (ImageView) findViewById(R.id.imagePic);
		
		seldesc = (TextView) findViewById(R.id.seldesc);
		machineno = (TextView) findViewById(R.id.machineno);
		machineno_no = (EditText) findViewById(R.id.machineno_no);
		setListeners();
		TextView contentback = (TextView) findViewById(R.id.contentback);
    	contentback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnDone();
			}
		});	
    	spinner = (TextView) findViewById(R.id.sp1);
    	spinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard checks the lists filled by executeWebservice3 even when the chosen
				// model uses the XML feed list.
				if(repairDateIdea.length>0||repairDateOther.length>0){
					//加载并选择回复时段
					ShowLoginDialog();
				}
			}
		});	
    	seldesc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDescDialog();
			}
		});	    	
    	machineno.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSnDialog();
			}
		});	  
    	Button userIcon = (Button) this.findViewById(R.id.login);
    	// A logged-in user sees "我的信息"; the button always switches to the user info tab, index 3.
    	if(!getUserStatus().equals("")){
    		userIcon.setText("我的信息");
    		userIcon.setBackgroundResource(R.drawable.loginbg);
    	}
		userIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
			}
		});	
    }

	/**
	 * Asks before detaching the photo; confirming only clears the path and preview, it does not
	 * delete the image file.
	 */
	void showP() {
    	new AlertDialog.Builder(repairItem)
		.setIcon(R.drawable.ic_help)
		.setTitle("删除照片吗？")
		.setNegativeButton(
			"取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				}})
		.setPositiveButton(
			"确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(!imgUrlForUpload.equals("")){
						imgUrlForUpload = "";
						imagePic.setImageBitmap(null);
			 			imagePicLayout.setVisibility(View.GONE);
					}
		}}).show();
	}
	/**
	 * Starts reloadDataAsync, which shows the loading dialog, prepares the slot list and then
	 * opens the slot picker.
	 */
	private void ShowLoginDialog() {		
		new reloadDataAsync().execute("");
    }
    /**
     * Confirming with hoddyDesc still "" (no tap yet) leaves the label as it was; picking the
     * prompt at index 0 puts the prompt back, which the save handler treats as no description.
     * "其他" also shows and clears the remark, and the remark stays visible afterwards.
     */
    private void showDescDialog(){
    	DialogInterface.OnClickListener listener =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	hoddyDesc = repairDesc[which];
                	menucurDesc_ = which;
                }
            };
        builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择故障描述");
        builder.setSingleChoiceItems(repairDesc, menucurDesc_, listener);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	if(!hoddyDesc.equals("")&&!hoddyDesc.equals("其他")){
            		seldesc.setText(hoddyDesc);
            	}else if(hoddyDesc.equals("其他")){
            		seldesc.setText(hoddyDesc);
            		remark.setVisibility(View.VISIBLE);
            		remark.setText("");
            	}
            }
        });
        builder.create();
        builder.show();
    }
    /**
     * Model picker; the chosen label decides in reloadDataAsync and AddAsync which slot list is
     * used.
     */
    private void showSnDialog(){
    	DialogInterface.OnClickListener listener =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	hoddySn = repairSn[which];
                	menucurSn_ = which;
                }
            };
        builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择机型");
        builder.setSingleChoiceItems(repairSn, menucurSn_, listener);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// With no pick, the label falls back to the first entry of repairSn. The slot list
            	// depends on the model, so the slot goes back to its prompt.
            	if(!hoddySn.equals("")){
            		machineno.setText(hoddySn);
            	}else{
            		machineno.setText(repairSn[0]);
            	}
            	spinner.setText("请选择回复时段");
            }
        });
        builder.create();
        builder.show();
    }
    
	/**
	 * Handles the photo and save buttons, and a cancel id that asks before going to the home tab.
	 */
	private class AdapterUserinfoItemListener implements android.view.View.OnClickListener {
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.cancelbtn:
				//提示是否放弃
				new AlertDialog.Builder(repairItem)
				.setIcon(R.drawable.ic_help)
				.setTitle("确定要放弃？")
				.setNegativeButton(
					"取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						}})
				.setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							((RadioButton) MainTabActivity.mainTab
									.getChildAt(0)).setChecked(true);
							MainTabActivity.mTabHost
									.setCurrentTabByTag("tab_tag_home");
				}}).show();
				break;
			case R.id.userphoto:
				setPic();
				break;	
			// Cleans every field with clearStringOfKeyword; the serial is also uppercased like in
			// the lookup.
			case R.id.savebtn:	
				_uname = username.getText().toString().trim();
				_uname = CommonUtils.clearStringOfKeyword(_uname);
				_phone = usertel.getText().toString().trim();
				_phone = CommonUtils.clearStringOfKeyword(_phone);
				_computercode = machinesn.getText().toString().trim();
				_computercode = _computercode.toUpperCase();
				_computercode = CommonUtils.clearStringOfKeyword(_computercode);
				_memo = "";
				String _remark = remark.getText().toString().trim();
				_remark = CommonUtils.clearStringOfKeyword(_remark);
				String _seldesc = seldesc.getText().toString().trim();
				// A concrete description is used as is; "其他" uses the remark, or "其他" when the
				// remark is empty; the prompt or an empty label leaves the memo empty.
				if(_seldesc.equals("选择故障描述")||_seldesc.equals("其他")||_seldesc.equals("")){
					if(_seldesc.equals("其他")){
						if(_remark.equals("")){
							_memo = _seldesc;
						}else{
							_memo = _remark;
						}
					}
				}else{
					_memo = _seldesc;
				}
				_address = "";
				msg = "";
				bool = false;
				// The checks write msg in turn, so the last failing one is shown: empty serial
				// plus empty name shows the name message.
				if(_computercode.equals("")){
					msg="请输入主机编号";
					bool=true;
				}
				//这里判断返回
				if(!resultCode.equals("0")){
					if(resultCode.equals("102")){
						msg="请求用户验证不正确";
					}
					if(resultCode.equals("103")){
						msg="没有查询到对应产品";
					}
					if(resultCode.equals("104")){
						msg="数据返回异常";
					}
					if(resultCode.equals("105")){
						msg="数据返回异常";
					}
					if(resultCode.equals("106")){
						msg="执行过程中系统异常";
					}
					if(resultCode.equals("107")){
						msg="没有查询到对应产品的预约时间";
					}
					if(resultCode.equals("108")){
						msg="数据返回异常";
					}
					bool=true;
				}
				if(_uname.equals("")){
					msg="请输入您的真实姓名";
					bool=true;
				}else if(_uname.length()>8){
					msg="真实姓名长度不能超过 8 位";
					bool=true;
				}else if(_phone.equals("")){
					msg="请输入您的手机号码";
					bool=true;
				}else if(!_phone.equals("")&&(_phone.length()<11||_phone.length()>15)){
					msg="手机号码格式错误\n手机号(如：13900000000)\n或座机(加区号)(如：01088888888)";
					bool=true;
				}else if(!bool&&spinner.getText().toString().equals("请选择回复时段")){
					msg="请选择回复时段";
					bool=true;
				}
				// AddAsync also runs when validation failed; it then skips the network work and
				// only toasts msg.
				if(NetUtils.getNetReceive(repairItem)){
					new AddAsync().execute("");
				}else{
					CommonUtils.setToastBottom(repairItem,"网络连接异常，检查网络");
				}
				
				break;
			}

		}
	}
	private class AdapterUserinfoItemTouchListener implements
			android.view.View.OnTouchListener {
		/**
		 * Returning false lets the click listener still receive the tap.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			v.getId();
			return false;
		}

	}
	
	/**
	 * Both buttons share one click listener that tells them apart by view id.
	 */
	private void setListeners() {
		userphoto.setOnClickListener(new AdapterUserinfoItemListener());
		savebtn.setOnClickListener(new AdapterUserinfoItemListener());
		userphoto.setOnTouchListener(new AdapterUserinfoItemTouchListener());
		savebtn.setOnTouchListener(new AdapterUserinfoItemTouchListener());
	}

    /**
     * showDialog calls this once per id and then reuses the dialog. Each branch shows the dialog
     * itself; the two round progress dialogs replace the window content after show(), once
     * AlertDialog has laid out its own content, so the inflated layout is what appears.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog _ret = null;
    	
    	switch(id) {
		case DIALOG_DOWNLOAD_PROGRESS:
	    	mProgressDialog = new ProgressDialog(this);
	        mProgressDialog.setMessage("正在保存信息....");
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.show();
	        _ret = mProgressDialog;
	        break;
		case DIALOG_DATA_PROGRESS:
			
		    layoutInflater = (LayoutInflater) this
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    myLayout = (LinearLayout) layoutInflater.inflate(
			    R.layout.roundprogress, null);
		    dlg = new AlertDialog.Builder(this).create();
		    dlg.show();
		    dlg.getWindow().setContentView(myLayout);
	        _ret = dlg;
	        break;
		case DIALOG_DATA_PROGRESS_SEND:
			
		    layoutInflater = (LayoutInflater) this
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    myLayout = (LinearLayout) layoutInflater.inflate(
			    R.layout.roundprogresssend, null);
		    dlg = new AlertDialog.Builder(this).create();
		    dlg.show();
		    dlg.getWindow().setContentView(myLayout);
	        _ret = dlg;
	        break;
		default:
	        _ret = null;
        }
    	return _ret;
	}
    
    
    /**
     * The choice is matched by its text in R.array.hobby; other entries do nothing.
     */
    public void setPic() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(repairItem);
		builder.setTitle("上传故障照片");
		builder.setItems(R.array.hobby, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position
				// of the selected item
				String hoddy = getResources().getStringArray(R.array.hobby)[which];
				// The camera writes the full image to the EXTRA_OUTPUT path, so the path is kept
				// in imgUrlForUpload_ for onActivityResult.
				if (hoddy.equals("拍照")) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String sdCard = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					String fileName = "LAPCKED731B20D5Y"+iufu;
					iufu++;
					String tempRootDir = sdCard + LUtils.sdCardImgUrl;
					File mfolder = new File(tempRootDir);// 创建文件夹 
					// The folder must exist before the camera app writes into it.
					if (!mfolder.exists()) {
						mfolder.mkdirs();
					}
					imgUrlForUpload_ = sdCard + LUtils.sdCardImgUrl + fileName + ".jpg";
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(imgUrlForUpload_)));
					// Both picture sources use request code 1; imgType is set here so the later
					// result can be told apart.
					startActivityForResult(intent, 1);
					imgType = 1;
				} else if (hoddy.equals("相册选择")) {
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
					/* 使用Intent.ACTION_GET_CONTENT这个Action */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, 1);
					imgType = 2;
				}
			}
		});
		builder.create();
		builder.show();
	}
    /**
     * The resultCode parameter hides the resultCode field here. A camera result is processed at
     * its own path and attached; a cancelled capture keeps any previous photo. A gallery result is
     * looked up by content URI and processed into a new numbered path.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (imgType==1){
	    	if (requestCode == 1) {
	    		if (resultCode == RESULT_OK) {
	    			/* 取得相片 */
	    			imgUrlForUpload_ = ImageUtil.writeFileExcute(imgUrlForUpload_, 400,imgUrlForUpload_);
					imgUrlForUpload = imgUrlForUpload_;
					Bitmap bm = BitmapFactory.decodeFile(imgUrlForUpload);
					imagePic.setImageBitmap(bm);
					imagePicLayout.setVisibility(View.VISIBLE);
				}
	    		imgType=1;
	    	}
	    }else if(imgType==2){
		    imgType=2;
		    if (resultCode == RESULT_OK) {
				/* 取得相片 */
			    Uri uri = data.getData();
			    try {
			    	Uri _uri = Uri.parse(uri.toString());
			    	Cursor cursor = getContentResolver().query(_uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			    	cursor.moveToFirst();
			    	// The file path of the picked image is its DATA column.
			    	String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
					String fileName = "LAPCKED731B20D5Y"+iufu;
					iufu++;
					imgUrlForUpload_= sdCard + LUtils.sdCardImgUrl + fileName + ".jpg";
					url = ImageUtil.writeFileExcute(url, 400,imgUrlForUpload_);
					imgUrlForUpload = url;
					Bitmap bm = BitmapFactory.decodeFile(imgUrlForUpload);
					imagePic.setImageBitmap(bm);
					imagePicLayout.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					LUtils.setAlertDialog(repairItem,e.toString());
				}
		    }
	    }else{
	    	imagePicLayout.setVisibility(View.GONE);
	    }
	}
    /**
     * Processes the attached file again with 300 into the same path, then uploads it as
     * tempId.jpg; the returned flag decides whether AddAsync links the image in the memo.
     */
    public  boolean setUploadFile(String imgUrlForUpload,String tempId){
    	boolean _ret = false;
    	String uploadFiles = imgUrlForUpload;
		uploadFiles = ImageUtil.writeFileExcute(uploadFiles,300,uploadFiles);
		String actionUrl = LUtils.HttpUploadFilePath;
		actionUrl += "?filename="+tempId+".jpg";
		_ret = LUtils.uploadFile(actionUrl,uploadFiles);
    	return _ret;
    }
    /**
     * Property 0 of the response is a status and property 1 a comma-separated slot list. Status
     * "0" with a list, e.g. "0" and "a,b", fills both repairDateIdea and repairDateOther with [a,
     * b] and returns "0". Another status is returned as is. Any exception, or status "0" without
     * property 1, returns "108" and leaves the lists as before.
     */
    public String executeWebservice3(String ProductSN) {
    	String code = "108";
		System.out.println("RepairItem executeWebservice3");
    	try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME_02);
			rpc.addProperty("SN", ProductSN);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// dotNet makes ksoap2 serialise parameters in the form a .NET service reads.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(URL);
			// With debug set, ksoap2 keeps the raw request and response on the transport.
			ht.debug = true;
			ht.call(SOAP_ACTION_02, envelope);

			SoapObject result = (SoapObject) envelope.getResponse();
			System.out.println("result==" + result.toString());
			for(int i=0;i<result.getPropertyCount();i++){
				//查询到结果
				if(i == 0){
					String r0 = result.getProperty(i).toString();
					//有错误
					if(!r0.equals("0")){
						code = r0;
						break;
						
					}
				}
				if (i == 1) {
					//可预约时间
					String timeStr = result.getProperty(i).toString();
					
					repairDateOther = timeStr.split(",");					
					repairDateIdea = timeStr.split(",");
					code = "0";
					break;
				}
			}
		} catch (Exception e) {
			code = "108";
		}
		return code;
    	
	}
    /**
     * Sends WSBXCreate with the given fields, fills every other field with "", and sends Mobile as
     * Phone too. Returns true only when the first property of the response body is "0", ignoring
     * case; any exception gives false.
     */
    @SuppressWarnings("unused")
	public boolean executeWebservice2(String Mobile,String Name,String StationCode,String ProductSN,String WSBX,String IRFromSource,String ExpectStartTime,String ExpectEndTime,String ProblemDesc) {
    	boolean _ret = false;
		System.out.println("RepairItem executeWebservice2");
    	try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			rpc.addProperty("Address", "");
			rpc.addProperty("City", "");
			rpc.addProperty("Country", "");
			rpc.addProperty("Email", "");
			rpc.addProperty("ExpectEndTime", ExpectEndTime);
			rpc.addProperty("ExpectStartTime", ExpectStartTime);
			rpc.addProperty("Gender", "");
			rpc.addProperty("IRFromSource", IRFromSource);//渠道来源
			rpc.addProperty("Mobile", Mobile);
			rpc.addProperty("Name", Name);

			rpc.addProperty("OS", "");
			rpc.addProperty("Phone", Mobile);
			rpc.addProperty("ProblemDesc", ProblemDesc);
			rpc.addProperty("ProductSN", ProductSN);
			rpc.addProperty("Province", "");
			rpc.addProperty("RepairID", "");//保修单号
			rpc.addProperty("SDIID", "");
			rpc.addProperty("StationCode", StationCode);
			rpc.addProperty("Type", WSBX);//服务类型

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);

			SoapObject result = (SoapObject) envelope.bodyIn;
			System.out.println("executeWebservice2 webservice return result==" + result.toString());
			String detail = result.getProperty(0).toString();
			System.out.println("executeWebservice2 webservice return detail==" + detail);
			_ret = detail.equalsIgnoreCase("0") ? true : false;
			
		} catch (Exception e) {
			_ret = false;
		}
		return _ret;
    	
	}
    /**
     * Calls the same WSBXCreate action with another set of parameters and returns true when the
     * response body's text contains "true"; any exception gives false.
     */
    @SuppressWarnings("unused")
	public boolean executeWebservice(String machineno,String username,String tel,String email,String buytime,String desc,String proviceid,String cityid,String zoonid,String address,String sid,String RepairType,String  rt_id) {
    	boolean _ret = false;
    	try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			rpc.addProperty("machineno", machineno);
			rpc.addProperty("username", username);
			rpc.addProperty("tel", tel);
			rpc.addProperty("email", email);
			rpc.addProperty("buytime", buytime);
			rpc.addProperty("desc", desc);
			rpc.addProperty("proviceid", proviceid);
			rpc.addProperty("cityid", cityid);
			rpc.addProperty("zoonid", zoonid);
			rpc.addProperty("address", address);
			rpc.addProperty("sid", "");
			rpc.addProperty("RepairType", RepairType);
			rpc.addProperty("rt_id", rt_id);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			
			_ret = envelope.bodyIn.toString().contains("true");
		} catch (Exception e) {
			_ret = false;
		}
		return _ret;
    	
	}
    /**
     * Splits "date start~end" into two "date time" strings, e.g. "3-1 9:00~12:00" gives "3/1 9:00"
     * and "3/1 12:00", and "─" is treated like "~". Input without exactly one space or one "~"
     * gives blank parts, but two elements are always returned.
     */
    public String[] analysisTimeStr(String time){
    	//把"日期 开始~结束"拆分为开始时间和结束时间
		String[] tempTotal = time.replace("-","/").replace("─", "~").split(" ");
		String tempDate = "",tempTimeStart = "",tempTimeEnd = "";
		if(tempTotal.length == 2){
			tempDate = tempTotal[0];
			String[] tempTimeArray = tempTotal[1].split("~");
			if(tempTimeArray.length == 2){
				tempTimeStart = tempTimeArray[0];
				tempTimeEnd = tempTimeArray[1];
			}
		}
		System.out.println("start=="+tempDate+" "+tempTimeStart);
		System.out.println("end=="+tempDate+" "+tempTimeEnd);
		
    	return new String[]{tempDate+" "+tempTimeStart,tempDate+" "+tempTimeEnd}; 
    }    
    
    /**
     * Back leaves through returnDone, reports the close with the open timestamp when online, and
     * is consumed in every case.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnDone();
			if (NetUtils.getNetReceive(repairItem)) {
				try{
					String url = LUtils.HttpRootPath+"clientvisitcreate.php";
					url += "?type="+URLEncoder.encode("关闭");
					url += "&temptime="+CommonUtils.RepairItemTime;
					url += "&flag=modify";
					CommonUtils.executeSqlOfUrl(url);
					return true;
				}catch(Exception ee){
					
				}
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * With no CommonUtils.RepairReturn set, goes to the home tab; otherwise to the tab index
     * CommonUtils.RepairTab and tag RepairReturn.
     */
    public void returnDone(){	
		if(CommonUtils.RepairReturn.equals("")){
			((RadioButton) MainTabActivity.mainTab
					.getChildAt(0)).setChecked(true);
			MainTabActivity.mTabHost
					.setCurrentTabByTag("tab_tag_home");
		}else{
			((RadioButton) MainTabActivity.mainTab.getChildAt(CommonUtils.RepairTab)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag(CommonUtils.RepairReturn);
		}
    }
    
    /**
     * Submits the validated request in the background and reports the outcome through
     * publishProgress, so dialogs and database writes run on the UI thread.
     */
    class AddAsync extends AsyncTask<String, String, String> { 
    	
        /**
         * The progress dialog shows only after valid input, and onPostExecute dismisses it under
         * the same test; bool is not changed in between, so showing and dismissing stay paired.
         */
        protected void onPreExecute() { 
            super.onPreExecute(); 
            if(!bool){
            	showDialog(DIALOG_DOWNLOAD_PROGRESS);
            }
        } 
        protected String doInBackground(String... aurl) { 
        	String _result = "";                 
            try {
            	// Skipped when validation failed; the progress update after it still runs and
            	// toasts msg.
            	if(!bool){
            		bool=false;
                	bo = true;
                    // Without a serial, a fixed serial is sent and the memo notes it; otherwise
                    // the memo notes the mobile client as source.
                    if(_computercode.equals("")){
                    	_computercode = "EB10101010";
                    	_memo += "(备注：此报修单为WAP站未填主机编号的报修单据)";
                    }else{
                    	_memo += "(备注：此报修单为手机客户端的报修单据)";
                    }
                    // One millisecond timestamp names both the uploaded file and the image link in
                    // the memo.
                    String tempId = String.valueOf(System.currentTimeMillis());
                    String.valueOf(System.currentTimeMillis());
                    String.valueOf(System.currentTimeMillis());
                    boolean _setUploadFile = false;
                    if(!imgUrlForUpload.equals("")){
                    	_setUploadFile = setUploadFile(imgUrlForUpload,tempId);
                    }
                    if(_setUploadFile&&!imgUrlForUpload.equals("")){
                    	_memo += " <img src=\"http://wap.example/repair/upload/"+tempId+".jpg\" border=\"0\">";
                    }
    				String tempTimeStr = "";
    				// The slot text comes from the list of the current model branch at menucur_;
    				// e.g. in the repairDate branch with menucur_ 2 it is repairDate[2], which is
    				// vals[1]. In serial mode repairDateOther is used.
    				if(machineno.isShown()){
    					if(machineno.getText().toString().indexOf("Think")!=-1){
    						
    						String date = repairDateId[menucur_];
    						_memo += "<br>期望回复时段："+repairDate[menucur_];
    						tempTimeStr = repairDate[menucur_];
    					}else if(machineno.getText().toString().indexOf("Idea")!=-1){
    						_memo += "<br>期望回复时段："+repairDateIdea[menucur_];
    						tempTimeStr = repairDateIdea[menucur_];
    					}else{
    						_memo += "<br>期望回复时段："+repairDateOther[menucur_];
    						tempTimeStr = repairDateOther[menucur_];
    					}
    				}else{
    					_memo += "<br>期望回复时段："+repairDateOther[menucur_];
    					tempTimeStr = repairDateOther[menucur_];
    				}
    				// Start and end go to WSBXCreate with type "WSBX", source "30" and an empty
    				// station code.
    				String[] tempTimeStrArray = analysisTimeStr(tempTimeStr);
    				if(tempTimeStrArray.length == 2){
    					bl = executeWebservice2(_phone,_uname,"",_computercode,"WSBX","30",tempTimeStrArray[0],tempTimeStrArray[1],_memo);
    				}
            	}
            	// The background thread cannot touch views, so result handling moves to
            	// onProgressUpdate.
            	publishProgress("1");
            } catch (Exception ee) {
       
            }
            
            return _result;
        } 

        /**
         * Shows the validation toast, or after success saves the contact row, session fields and a
         * server record before the success dialog; the failure dialog shows only if a submission
         * ran.
         */
        protected void onProgressUpdate(String... progress) {
        	if(Integer.parseInt(progress[0])==1){
        		if(bool){
					LUtils.setToastBottomShort(getApplicationContext(), msg);
        		}else{
	        		if(bl){
	        			try{
		        			DatabaseHelper _dh = new DatabaseHelper(repairItem);
		        	        	// The old row is deleted first, so at most one "repairnologin" row
		        	        	// exists. Its address column stores the serial number.
		        	        	_dh.deleteUserinfo(" where username='repairnologin'");
		        	        Userinfo u = new Userinfo();
		        			u.setUsername("repairnologin");
		        			u.setTruename(username.getText().toString());
		        			u.setPassword("123");
		        			u.setStatus("1");
		        			u.setTel(usertel.getText().toString());
		        			u.setAddress(_computercode);
		        			_dh.AddUserinfo(u);	
		        			_dh.close();
		        			// These static values let onCreate prefill the next form with the
		        			// contact just used.
		        			CommonUtils.Username = "repairnologin";
		        			CommonUtils.TureName = username.getText().toString();
		        			CommonUtils.Phone = usertel.getText().toString();	
		        			//记录报修用户信息到服务器
		    				if(NetUtils.getNetReceive(repairItem)){
		    					String userName = getUserStatus();
		    					if(userName.equals("")){
		    						userName ="网上报修";
		    					}
		    					String url = LUtils.HttpRootPath+"repairuserinfocreate.php";
		    					url += "?appname="+URLEncoder.encode("网上报修");           
		        				url += "&realname="+URLEncoder.encode(userName);
		        				url += "&sn="+_computercode;
		    					url += "&type=add";
		    					url += "&temptime=";
		    					CommonUtils.executeSqlOfUrl(url);
		    				}	
	    				}catch(Exception ee){
	    					
	    				}
	        			new AlertDialog.Builder(repairItem)
	        			.setIcon(R.drawable.ic_help)
	        			.setTitle("报修成功")
	        			.setMessage("如果您还有其他联想产品需要报修，请在本次报修后等待工程师电话回复时一并告知，并请您确认提交的联系电话正确有效！")
	        			.setNegativeButton(
	        				"关闭", new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int which) {
	        					if (NetUtils.getNetReceive(repairItem)) {
										try{
											String url = LUtils.HttpRootPath+"clientvisitcreate.php";
											url += "?type="+URLEncoder.encode("关闭");
											url += "&temptime="+CommonUtils.RepairItemTime;
											url += "&flag=modify";
											CommonUtils.executeSqlOfUrl(url);
										}catch(Exception ee){
											
										}
									}
									((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
		    						MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
	        				}})
	        			.setPositiveButton(
	        					"继续报修", new DialogInterface.OnClickListener() {
	        					// "继续报修" clears the remark, photo and slot but keeps name, phone
	        					// and serial for the next request.
	        					public void onClick(DialogInterface dialog, int whichButton) {
	        						remark.setText("");
	        						imgUrlForUpload = "";
	        		        		spinner.setText("请选择回复时段");
	        		        		imagePicLayout.setVisibility(View.GONE);
	        	    		}}).show();	    	
	        		}else if(bo){
	        			new AlertDialog.Builder(repairItem)
	        			.setIcon(R.drawable.ic_help)
	        			.setTitle("报修失败")
	        			.setPositiveButton(
	        					"确定", new DialogInterface.OnClickListener() {
	        					public void onClick(DialogInterface dialog, int whichButton) {
	        	    		}}).show();	    	
	        		}
        		}
        	}
        } 
        @Override 
        protected void onPostExecute(String unused) { 
           if(!bool){
           		dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
           }
        } 
    } 
    /**
     * Decides which slot list the picker shows, returning "think", "idea", "other" or "sn" to
     * onPostExecute, which builds the picker. For "think" it loads the XML feed first, sharing a
     * 30 minute cache in CommonUtils with other instances.
     */
    class reloadDataAsync extends AsyncTask<String, String, String> {
    	String repairDateContent = "";
    	protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DATA_PROGRESS);
		}
		protected String doInBackground(String... aurl) { 
            String _ret = "";                    
	        try {
	        	if(machineno.isShown()){
					if(machineno.getText().toString().indexOf("Think")!=-1){
						Date nowDate = new Date();
						if(CommonUtils.repairDateContent.equals("")){
							repairDateContent = getRepairDate("think");
							CommonUtils.repairDate = new SimpleDateFormat("yyyyMMddHHmmss").format(nowDate);
							CommonUtils.repairDateContent = repairDateContent;
						}else{
							// Cache check in milliseconds: content fetched 20 minutes ago gives
							// 1,200,000, under 1,800,000, and is reused; after 31 minutes it is
							// fetched again.
							long d = nowDate.getTime();
							Date da = new SimpleDateFormat("yyyyMMddHHmmss").parse(CommonUtils.repairDate);
							long d0 = da.getTime();
							if( d-d0 > 1000 * 60 * 30 ) {
								repairDateContent = getRepairDate("think");
								CommonUtils.repairDate = new SimpleDateFormat("yyyyMMddHHmmss").format(nowDate);
								CommonUtils.repairDateContent = repairDateContent;
							}else{
								repairDateContent = CommonUtils.repairDateContent;
							}
						}
						int continueCode = 0;
						//加载出错
						if(repairDateContent.equals("")){
							continueCode = 1;
						}else if(repairDateContent.equals("-1")){
							continueCode = 2;
						}else if(repairDateContent.equals("-2")){
							continueCode = 3;
						}
						if(continueCode==0){
							Element root = null;
							try {
								root = XmlListString.getRootElement(repairDateContent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// getElementList fills the static XmlListString.elemList, which is
							// read right after.
							XmlListString.getElementList(root);
							String val = "";
							String valid = "";
							for(Iterator<Leaf> it = XmlListString.elemList.iterator();it.hasNext();){
								Leaf leaf = it.next();
								// The last non-empty /repair/range and /repair/rangeid values win;
								// each is a comma-separated list, e.g. "A,B" with "1,2".
								if(!leaf.getValue().equals("")){
									if(leaf.getXpath().equals("/repair/range"))
										val = leaf.getValue();
									if(leaf.getXpath().equals("/repair/rangeid"))
										valid = leaf.getValue();
								}
							}
							vals = val.split(",");
							valids = valid.split(",");
							RepairItem.sortStringArray(vals,valids);
							int vallength = vals.length;
	            			// One extra slot holds the prompt, e.g. two parsed slots make arrays
	            			// of length 3.
	            			repairDate = new String[vallength+1];
	            			repairDateId = new String[vallength+1];
	            			repairDate[0]="请选择回复时段";
	            			repairDateId[0]="0";
	            			for(int j=0;j<vals.length;j++){
	            				repairDate[j+1] = vals[j];
	            				repairDateId[j+1] = valids[j];
	            			}
						}
						// "think" is returned even after a failed load; onPostExecute checks
						// repairDateContent again to show the error.
						_ret = "think";
       		        }else if(machineno.getText().toString().indexOf("Idea")!=-1){
       		        	_ret = "idea";
       		        }else{
       		        	_ret = "other";
       		        }
			    }else{
			    	// With the model label hidden the serial lookup lists apply, and onPostExecute
			    	// handles "sn" in its last branch.
			    	_ret = "sn";
				}
            } catch (Exception ee) {
       
            }
            
            return _ret;
        } 
		@Override
		protected void onProgressUpdate(String... progress) {
		}
		@Override
		protected void onPostExecute(String result) {
			// Preselects the first real slot: index 1 in the Think list, after its prompt, and index 0
			// in the Idea and Other lists, which have no prompt. An earlier pick is dropped, the
			// pickers can only be closed by "确定", and a new model or serial number sets the label
			// back to its prompt, so the label always shows the slot that is sent.
			menucur_ = result.equals("think") ? 1 : 0;
			hoddy = "";
			if(result.equals("think")){
				String continueDesc = "";
				int continueCode = 0;
				if(repairDateContent.equals("")){
					continueDesc = "网络连接异常，检查网络";
					continueCode = 1;
				}else if(repairDateContent.equals("-1")){
					continueDesc = "网络连接异常，检查网络";
					continueCode = 2;
				}else if(repairDateContent.equals("-2")){
					continueDesc = "网络连接异常，检查网络";
					continueCode = 3;
				}
				if(continueCode==0){
					// The label is preset to the first real slot before the picker opens.
					if(repairDate!=null)
        				spinner.setText(repairDate[1]);
        			DialogInterface.OnClickListener listener =
    		            new DialogInterface.OnClickListener() {
    		                public void onClick(DialogInterface dialog, int which) {
    		                	hoddy = repairDate[which];
    		                	menucur_ = which;
    		                }
    		            };
    		        builder = new AlertDialog.Builder(repairItem);
    		        builder.setTitle("请选择回复时段");
    		        // Not cancelable, so the picker can only be left through "确定".
    		        builder.setCancelable(false);
    		        builder.setSingleChoiceItems(repairDate, menucur_, listener);
    		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		            public void onClick(DialogInterface dialog, int whichButton) {
    		            	if(!hoddy.equals("")){
    		            		spinner.setText(hoddy);
    		            	}else{
    		            		spinner.setText(repairDate[1]);
    		            	}
    		            }
    		        });
    		        builder.create();
    		        builder.show();
				}else{
					// A failed feed load shows an alert and opens no picker.
					CommonUtils.setAlertDialog(repairItem,continueDesc);
				}
			}else if(result.equals("idea")){
				DialogInterface.OnClickListener listener =
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	hoddy = repairDateIdea[which];
		                	menucur_ = which;
		                }
		            };
		        builder = new AlertDialog.Builder(repairItem);
		        builder.setTitle("请选择回复时段");
		        builder.setCancelable(false);
		        builder.setSingleChoiceItems(repairDateIdea, menucur_, listener);
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	if(!hoddy.equals("")){
		            		spinner.setText(hoddy);
		            	}else{
		            		spinner.setText(repairDateIdea[0]);
		            	}
		            }
		        });
		        builder.create();
		        builder.show();
			}else{
				DialogInterface.OnClickListener listener =
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	hoddy = repairDateOther[which];
		                	menucur_ = which;
		                }
		            };
		        builder = new AlertDialog.Builder(repairItem);
		        builder.setTitle("请选择回复时段");
		        builder.setCancelable(false);
		        builder.setSingleChoiceItems(repairDateOther, menucur_, listener);
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	if(!hoddy.equals("")){
		            		spinner.setText(hoddy);
		            	}else{
		            		spinner.setText(repairDateOther[0]);
		            	}
		            }
		        });
		        builder.create();
		        builder.show();
			}
			// The loading dialog closes after the picker or the error alert has been shown.
			dismissDialog(DIALOG_DATA_PROGRESS);
		}
	}
    
    /**
     * Dismisses itself on any touch that reaches its onTouchEvent, then lets the normal handling
     * run.
     */
    public class MyDialog extends AlertDialog {

    	public MyDialog (Context context){

    		super(context);

    	}
    	public boolean onTouchEvent(MotionEvent event){

    		this.dismiss();

    		return super.onTouchEvent(event);

    	}
    }  
}
