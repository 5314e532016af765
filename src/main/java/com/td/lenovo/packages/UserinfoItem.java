/*
 * Shows the signed-in user's profile tab, with editable name, phone and email and a list of
 * registered host machines, and handles login, registration and adding a host. onCreate reads a
 * stored account name from shared preferences; with one it builds the profile screen and starts
 * InitTask, and without one it switches the main tab host to the login tab. InitTask and
 * reloadDataAsync both call getUserData, which copies values from the remote user XML into the
 * many instance string fields. Those fields, the local database and static fields in CommonUtils
 * and MainTabActivity are the state that every screen and task here reads and writes. Login,
 * registration and add-host all go through initLoginData into reloadDataAsync, whose UI-thread
 * callback decides what to show from retcode_.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lenovo.td.adapter.MyCommonAdapter;
import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.bean.Computer;
import com.td.lenovo.packages.bean.Leaf;
import com.td.lenovo.packages.bean.Userinfo;
import com.td.lenovo.packages.db.DatabaseHelper;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;
import com.td.lenovo.packages.util.XmlListString;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserinfoItem extends Activity {

	/**
	 * Several paths overwrite this one shared helper: InitTask, the profile save click and
	 * onProgressUpdate. addComputer is always handed whichever instance was assigned last.
	 */
	public DatabaseHelper dbHelper;

	private MyCommonAdapter adapater;
	LinearLayout addcomputerview;
	/**
	 * Stays null until addComputer first runs. showAddComputer relies on that null to skip the
	 * 10-host limit before any list has been loaded.
	 */
	private List<UtilsBean> itemList = null;
	/**
	 * Scratch row count, reused by the user-info and computer count queries.
	 */
	int tcout = 0;
	SoapObject detail;
	private LinearLayout flayout;
	private LinearLayout floadingLayout;
	private ProgressBar fprogressBar;
	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	private TextView ftextView;
	public static final int DIALOG_DATA_PROGRESS = 0;
	public static final int DIALOG_DATA_PROGRESS_SEND = 1;
	Dialog dlg = null;
	LayoutInflater layoutInflater = null;
	LinearLayout myLayout = null, userview, computerview;
	EditText username, phone, email,computercode_, username_, password_, regtel_,
			regemail_, truename_;
	TextView userSave, nocomputer, username_t, phone_t, email_t;
	int time = 10;
	/**
	 * getUserData fills these only from leaves whose value is non-empty, and nothing resets them.
	 * A field missing from a later response keeps its previous value. retcode_ is shared by login,
	 * registration and add-host, and onProgressUpdate reads it to pick the outcome.
	 */
	String retcode_ = "", Nickname_ = "", login_full_name_ = "",
					login_account_ = "", login_password_ = "", email_ = "",
					Sid_ = "", UserInfoSid_ = "", webuser_street_ = "", webuser_sdi_id_ = "",
					userprod_product_sn_ = "", RegMobile_ = "",
					webuser_province_id_ = "", webuser_city_id_ = "",
					webuser_county_id_ = "", webuser_province_name_ = "",
					webuser_city_name_ = "", webuser_county_name_ = "",
					ProductSnList_ = "", ProducNameList_ = "",
					ProducImageList_ = "", ProducRepairList_ = "",userStatus;
	/**
	 * Split from the comma-separated lists, the four arrays are read in parallel by index. Entry i
	 * of each describes the same product serial.
	 */
	String[] ProductSnArray_ = null, ProducNameArray_ = null,
					ProducImageArray_ = null, ProducRepairArray_ = null;
	private ListView lv;
	/**
	 * Each flag is true while its password box shows plain text: isCheck for the login screen,
	 * isCheck1 for the registration screen. They are fields, so they persist when a screen is
	 * rebuilt.
	 */
	boolean isCheck = false,isCheck1 = false;
	String tempStr = "",es="";
	private static String URL ="http://mobile.vendor.example/webservice/mobilebox.asmx";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "RegUser";
	/**
	 * The SOAP action is the namespace followed by the method name. executeWebservice sends it
	 * together with a RegUser body object.
	 */
	private static String SOAP_ACTION = NAMESPACE+METHOD_NAME;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			userStatus = getUserStatus();
			if(!userStatus.equals("")){
				showUserinfoToast();
			}else{
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
				.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("userinfologin");
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Binds the profile layout and wires its clicks, then starts InitTask to fill the fields and
	 * host list. The footer built here gives a second way to open the add-host dialog besides the
	 * "nocomputer" label.
	 */
	public void showUserinfoToast() {
		try {
			setContentView(R.layout.userinfo);
			userSave = (TextView) findViewById(R.id.usersave);
			username = (EditText) findViewById(R.id.username);
			phone = (EditText) findViewById(R.id.phone);
			email = (EditText) findViewById(R.id.email);
			
			username_t = (TextView) findViewById(R.id.username_t);
			phone_t = (TextView) findViewById(R.id.phone_t);
			email_t = (TextView) findViewById(R.id.email_t);
			
			computercode_ = (EditText) findViewById(R.id.computercode_);
			userview = (LinearLayout) findViewById(R.id.userview);
			computerview = (LinearLayout) findViewById(R.id.computerview);
			lv = (ListView) findViewById(R.id.computerlist);
			nocomputer = (TextView) findViewById(R.id.nocomputer);
			
			// The button's own text is the mode flag. "编辑" means the read-only TextViews are
			// showing, and "保存" means the EditTexts are showing and the next click saves.
			userSave.setText("编辑");
			userSave.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							if(userSave.getText().toString().equals("编辑")){
								username.setVisibility(View.VISIBLE);
								phone.setVisibility(View.VISIBLE);
								email.setVisibility(View.VISIBLE);
								username_t.setVisibility(View.GONE);
								phone_t.setVisibility(View.GONE);
								email_t.setVisibility(View.GONE);
								userSave.setText("保存");
							}else{
								// 隐藏键盘
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm.isActive()) {
									imm.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
								
								String username_ = username.getText().toString();
								String phone_ = phone.getText().toString();
								String email_ = email.getText().toString();
														
								// Each field must be non-blank after trimming. The first empty
								// field gets a toast and nothing is saved or sent.
								if(username_.trim().equals("")){
									CommonUtils.setToastBottom(UserinfoItem.this, "用户姓名不能为空");
								}else if(phone_.trim().equals("")){
									CommonUtils.setToastBottom(UserinfoItem.this, "电话不能为空");
								}else if(email_.trim().equals("")){
									CommonUtils.setToastBottom(UserinfoItem.this, "邮箱不能为空");
								}else{
								try {								
									// The static CommonUtils copies are updated before the
									// database write, so other screens see the new values even if
									// the later steps throw.
									CommonUtils.TureName = username_;
									CommonUtils.Phone = phone_;
									CommonUtils.Email = email_;
									// 跟数据库交互
									dbHelper = new DatabaseHelper(
											UserinfoItem.this);
									// Any existing row for the current account is deleted before
									// the insert, so re-saving replaces the stored profile.
									// Passwords, ids and the address (set from CommonUtils.sN) are
									// carried over from fields that InitTask filled.
									tcout = dbHelper
											.getUserinfoCount(" where username='"
													+ CommonUtils.Username
													+ "'");
									if (tcout > 0) {
										dbHelper.deleteUserinfo(" where username='"
														+ CommonUtils.Username
														+ "'");
									}
									Userinfo userinfo = new Userinfo();
									userinfo.setUsername(CommonUtils.Username);
									userinfo.setTruename(username_);
									userinfo.setPassword(login_password_);
									userinfo.setEmail(email_);
									userinfo.setStatus("1");
									userinfo.setTel(CommonUtils.Phone);
									userinfo.setUserinfosid(UserInfoSid_);
									userinfo.setWebusersdiid(webuser_sdi_id_);
									userinfo.setAddress(CommonUtils.sN);
									dbHelper.AddUserinfo(userinfo);
									
									// Pushes the edit to the server. Its boolean result is
									// ignored, so the screen switches back to read-only mode and
									// shows "保存数据成功" either way.
									modifyData(
											CommonUtils.Username,
											username_,
											CommonUtils.Phone,
											email_);
									
									userSave.setText("编辑");
									username.setVisibility(View.GONE);
									phone.setVisibility(View.GONE);
									email.setVisibility(View.GONE);
									username_t.setVisibility(View.VISIBLE);
									phone_t.setVisibility(View.VISIBLE);
									email_t.setVisibility(View.VISIBLE);
									username_t.setText(username_);
									phone_t.setText(phone_);
									email_t.setText(email_);
									
									CommonUtils.setToastBottom(UserinfoItem.this, "保存数据成功");
								} catch (Exception ex) {
								}
								}
							}
						}
			});
			
			nocomputer.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							showAddComputer();
						}
			});
			
			TextView cancel = (TextView) findViewById(R.id.userexit);			
			cancel.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
					// Logout clears every key in "packageValue", including "packagename" that
					// getUserStatus reads. The next onCreate therefore goes to the login tab.
					SharedPreferences MyPreferences = getSharedPreferences("packageValue", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = MyPreferences.edit();
					editor.clear();
					editor.commit();
					UserinfoItem.this.onStop();
					((RadioButton) MainTabActivity.mainTab.getChildAt(3))
							.setChecked(true);
					MainTabActivity.mTabHost.setCurrentTabByTag("userinfologin");
				}
			});

			TextView contentback = (TextView) findViewById(R.id.contentback);			
			contentback
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							returnDone();
						}
					});
			
			// Order matters here: setListFooter creates fprogressBar and floadingLayout, so the
			// two following lines would fail if moved above it. The footer is added now, before
			// InitTask's onPostExecute calls setAdapter, because older platform versions require
			// addFooterView to come before setAdapter.
			new InitTask().execute(userStatus);
			setListFooter(0);
			fprogressBar.setVisibility(View.GONE);
			floadingLayout.setOnClickListener(new FAdapterTopItemReloadListener());
			
		} catch (Exception ex) {
			CommonUtils.setAlertDialog(UserinfoItem.this, "获取数据出现异常，请重试");
		}
	}
	
	/**
	 * Builds a centred row of a spinner and the "添加新主机" label, wraps it in floadingLayout and adds
	 * that as a list footer. Both values of status give the same label. Each call creates new
	 * views and adds one more footer.
	 */
	public void setListFooter(int status) {
		flayout = new LinearLayout(this);
		flayout.setOrientation(LinearLayout.HORIZONTAL);
		fprogressBar = new ProgressBar(this);
		fprogressBar.setPadding(0, 11, 15, 11);
		flayout.addView(fprogressBar, WClayoutParams);
		ftextView = new TextView(this);
		ftextView.setTextColor(Color.BLACK);
		ftextView.setTextSize(16);
		String str = "";
		if (status == 0) {
			str = "添加新主机";
		} else {
			str = "添加新主机";
		}
		ftextView.setText(str);
		ftextView.setGravity(Gravity.CENTER_VERTICAL);
		ftextView.setHeight(50);
		flayout.addView(ftextView, FFlayoutParams);
		flayout.setGravity(Gravity.CENTER);
		// 初始化layoutViewMore
		floadingLayout = new LinearLayout(this);
		floadingLayout.addView(flayout, WClayoutParams);
		floadingLayout.setGravity(Gravity.CENTER);
		floadingLayout.setBackgroundResource(R.drawable.chat_main_item_bg);
		lv.addFooterView(floadingLayout);
	}

	/**
	 * Footer click handler; it opens the same add-host dialog as the "nocomputer" label.
	 */
	private class FAdapterTopItemReloadListener implements
			View.OnClickListener {
		public void onClick(View view) {
				showAddComputer();
		}
	}

	/**
	 * Replaces the whole content view with the login form. username_ and password_ are rebound to
	 * this layout's inputs; the registration form shares those same fields.
	 */
	public void showLoginToast() {
		setContentView(R.layout.roundprogresslogin);
		username_ = (EditText) findViewById(R.id.username_);
		password_ = (EditText) findViewById(R.id.password_);
		TextView login = (TextView) findViewById(R.id.login);
		TextView reg = (TextView) findViewById(R.id.reg);
		TextView view = (TextView) findViewById(R.id.cancel);		
		login.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Only an exactly empty string is rejected here; unlike the profile save, the
				// input is not trimmed first.
				if (username_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoItem.this, "用户姓名不能为空");
				} else if (password_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoItem.this, "密码不能为空");
				} else {
					if (NetUtils.getNetReceive(UserinfoItem.this)) {
						// Stored preferences are cleared before the request starts, so a failed
						// login leaves no remembered user. Type "登录" sends reloadDataAsync down
						// its plain getUserData branch, and the user name is first passed through
						// CommonUtils.clearStringOfKeyword.
						SharedPreferences MyPreferences = getSharedPreferences("packageValue", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = MyPreferences.edit();
						editor.clear();
						editor.commit();
						UserinfoItem.this.onStop();
						initLoginData(
								CommonUtils
										.clearStringOfKeyword(username_.getText().toString()),
								password_.getText().toString(), "登录");
					} else {
						CommonUtils.setToastBottom(UserinfoItem.this, "网络连接异常");
					}
				}
			}
		});
		reg.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				showRegToast();
			}
		});
		CheckBox showPassword = (CheckBox)findViewById(R.id.showpassword);
		showPassword.setOnClickListener(new android.view.View.OnClickListener() {
	      public void onClick(View v) {
	    	  // Toggles between masked and plain text, flipping isCheck so the next click does the
	    	  // opposite.
	    	  if(isCheck){
	    		  password_.setTransformationMethod(PasswordTransformationMethod.getInstance());  
	    		  isCheck = false;
	    	  }else{  
	    		  password_.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
	    		  isCheck = true;
	    		  }  
	      }
	    });
		TextView contentback = (TextView) findViewById(R.id.contentback);		
		contentback.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				returnDone();
			}
		});
	}

	/**
	 * Replaces the content view with the registration form. The "登录" label switches back to the
	 * login form, with the username_ and password_ fields rebound there.
	 */
	public void showRegToast() {
		setContentView(R.layout.roundprogressreg);
		username_ = (EditText) findViewById(R.id.username_);
		password_ = (EditText) findViewById(R.id.password_);
		regtel_ = (EditText) findViewById(R.id.tel_);
		regemail_ = (EditText) findViewById(R.id.email_);
		truename_ = (EditText) findViewById(R.id.truename_);
		TextView reg = (TextView) findViewById(R.id.reg);
		TextView login = (TextView) findViewById(R.id.login);
		TextView view = (TextView) findViewById(R.id.cancel);
		reg.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Rules are checked in order and the first failure shows a toast and stops.
				// Username, password, true name, phone and email must each be non-empty.
				if (username_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoItem.this, "用户名不能为空");
				}else if (password_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoItem.this, "密码不能为空");
				}else if (truename_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoItem.this, "真实姓名不能为空");
				}else if (truename_.getText().toString().length()>8) {
					CommonUtils.setToastBottom(UserinfoItem.this, "真实姓名长度不能超过 8 位");
				}else if (regtel_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoItem.this, "手机号码不能为空");
				}else if (!regtel_.getText().toString().equals("")&&regtel_.getText().toString().length()!=11) {
					CommonUtils.setToastBottom(UserinfoItem.this, "手机号码格式错误\n手机号(如：13900000000)");
				}else if (regemail_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoItem.this, "邮箱不能为空");
				}else if (!regemail_.getText().toString().equals("")&&
						(regemail_.getText().toString().indexOf("@")<=0||
						regemail_.getText().toString().indexOf("@")==regemail_.getText().toString().length()-1||
						regemail_.getText().toString().indexOf(".")==regemail_.getText().toString().length()-1||
						regemail_.getText().toString().indexOf(".")<=0)
						) {
					CommonUtils.setToastBottom(UserinfoItem.this, "邮箱格式错误");
				}else {
					if (NetUtils.getNetReceive(UserinfoItem.this)) {
						// Argument order becomes url[3] true name, url[4] phone, url[5] email.
						// reloadDataAsync hands these to executeWebservice as p8, p5 and p6.
						initLoginData(
								CommonUtils
										.clearStringOfKeyword(username_.getText().toString()),
								password_.getText().toString(), "注册",
								truename_.getText().toString(),
								regtel_.getText().toString(),
								regemail_.getText().toString());
					} else {
						CommonUtils.setToastBottom(UserinfoItem.this, "网络连接异常");
					}
				}
			}
		});
		login.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				showLoginToast();
			}
		});
		CheckBox showPassword = (CheckBox)findViewById(R.id.showpassword);
		showPassword.setOnClickListener(new android.view.View.OnClickListener() {
	      public void onClick(View v) {
	    	  if(isCheck1){
	    		  password_.setTransformationMethod(PasswordTransformationMethod.getInstance());  
	    		  isCheck1 = false;
	    	  }else{  
	    		  password_.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
	    		  isCheck1 = true;
	    		  }  
	      }
	    });
		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				returnDone();				
			}
		});
	}

	/**
	 * Inflates the add-host layout into a fresh AlertDialog stored in the shared dlg field;
	 * onCreateDialog also assigns that field. computercode_ is rebound to the dialog's input,
	 * replacing the profile screen's binding.
	 */
	public void showAddComputer() {
		try {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final LinearLayout myLayout_ = (LinearLayout) mInflater.inflate(
					R.layout.roundprogressaddcomputer, null);
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			dlg.getWindow().setContentView(myLayout_);
			computercode_ = (EditText) myLayout_
					.findViewById(R.id.computercode_);
			TextView save = (TextView) myLayout_.findViewById(R.id.save);
			TextView cancel = (TextView) myLayout_.findViewById(R.id.cancel);
			save.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							// 隐藏键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
							String code_c = computercode_.getText()
									.toString();
							// An empty code is rejected. Once the list is loaded, 10 or more hosts
							// blocks the add. With itemList still null no limit applies, and the
							// request proceeds as in the last branch.
							if (code_c.equals("")) {
								CommonUtils.setToastBottom(UserinfoItem.this, "请填写主机编号 ");
							} else if (itemList != null) {
								if (itemList.size() >= 10) {
									CommonUtils.setToastBottom(UserinfoItem.this,
											"最多可以添加10台主机 ");
								} else {
									// The input is cleared and the dialog closed before the task
									// starts. The task uses login_account_ and login_password_,
									// which InitTask or an earlier getUserData must already have
									// set.
									computercode_.setText("");
									dlg.cancel();
									dlg.dismiss();
									dlg = null;
									initLoginData(login_account_,
											login_password_, "添加主机",
											code_c);
								}
							} else {
								computercode_.setText("");
								dlg.cancel();
								dlg.dismiss();
								dlg = null;
								initLoginData(login_account_,
										login_password_, "添加主机", code_c);
							}
						}
					});
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					dlg.cancel();
					dlg.dismiss();
					dlg = null;
				}
			});
		} catch (Exception ex) {
		}
	}

	/**
	 * @param flag
	 *            为 0 时从数据库读取主机列表
	 * @param dbHelper
	 *            数据库句柄
	 * @param userid
	 *            用户名
	 */
	public void addComputer(int flag, DatabaseHelper dbHelper, String userid) {
		try {
			itemList = new ArrayList<UtilsBean>();
			if (flag == 0) {
				tcout = dbHelper.getComputerCount(" where userid='" + userid
						+ "'");
				if (tcout > 0) {
					Cursor computerCursor = dbHelper.getComputerData(0, 10,
							" where userid='" + userid + "'");
					startManagingCursor(computerCursor);
					if (itemList == null) {
						itemList = new ArrayList<UtilsBean>();
					}
					nocomputer.setVisibility(View.GONE);
					// Column mapping: 0 id into appid, 1 title into appname, 2 image into
					// imageurl, 3 serial into appsize, 4 content into content, 7 owner into id.
					while (computerCursor.moveToNext()) {		
						String id = computerCursor.getString(0);
						String title = computerCursor.getString(1);
						String image = computerCursor.getString(2);
						String sn = computerCursor.getString(3);
						String content = computerCursor.getString(4);
						String contentsec = computerCursor.getString(5);
						String status = computerCursor.getString(6);
						String userid_ = computerCursor.getString(7);

						UtilsBean ub = new UtilsBean();
						ub.setAppid(id);
						ub.setAppname(title);
						ub.setImageurl(image);
						ub.setContent(content);
						ub.setAppsize(sn);
						ub.setId(userid_);

						itemList.add(ub);
					}
					
					// A new adapter is built over the refilled list each time rather than reusing
					// the old one.
					adapater = new MyCommonAdapter(this, this, itemList,
							R.layout.common_listview_item);
					lv.setAdapter(adapater);
					adapater.notifyDataSetChanged();
					}
			} else {
				adapater = new MyCommonAdapter(this, this, itemList,
						R.layout.common_listview_item);
				lv.setAdapter(adapater);
			}
			if(itemList.size()>0){
				nocomputer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case DIALOG_DATA_PROGRESS:
			layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.roundprogress, null);
			this.dlg = new AlertDialog.Builder(this).create();
			this.dlg.show();
			this.dlg.getWindow().setContentView(myLayout);
			dlg = this.dlg;
			break;
		case DIALOG_DATA_PROGRESS_SEND:
			layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.roundprogresssend, null);
			this.dlg = new AlertDialog.Builder(this).create();
			this.dlg.show();
			this.dlg.getWindow().setContentView(myLayout);
			dlg = this.dlg;
			break;
		}
		return dlg;
	}
	
	/**
	 * Sends an "add" request built from five trimmed, URL-encoded values in the order account,
	 * password, true name, mobile, email, with sex fixed at 1. The response body is ignored; only
	 * an exception makes it return false.
	 */
	public boolean addData(String... params) {
		boolean flag = true;
		try {
			String urlStr = LUtils.HttpRootPath + "userinfocreate.php";
			urlStr += "?utype=add";
			urlStr += "&username=" + URLEncoder.encode(params[0].trim());
			urlStr += "&password=" + URLEncoder.encode(params[1].trim());
			urlStr += "&sex=1";
			urlStr += "&truename=" + URLEncoder.encode(params[2].trim());
			urlStr += "&mobile=" + URLEncoder.encode(params[3].trim());
			urlStr += "&email=" + URLEncoder.encode(params[4].trim());
			LUtils.getJsonOfArray(urlStr);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Same request shape with utype=modify and no password. Order is account, true name, mobile,
	 * email, and it is sent through CommonUtils.executeSqlOfUrl instead.
	 */
	public boolean modifyData(String... params) {
		boolean flag = true;
		try {
			String urlStr = LUtils.HttpRootPath + "userinfocreate.php";
			urlStr += "?utype=modify";
			urlStr += "&username=" + URLEncoder.encode(params[0].trim());
			urlStr += "&sex=1";
			urlStr += "&truename=" + URLEncoder.encode(params[1].trim());
			urlStr += "&mobile=" + URLEncoder.encode(params[2].trim());
			urlStr += "&email=" + URLEncoder.encode(params[3].trim());
			CommonUtils.executeSqlOfUrl(urlStr);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * The overloads pad missing arguments with "", so reloadDataAsync always receives six strings
	 * indexed url[0] to url[5].
	 */
	public void initLoginData(String un, String up, String type) {
		initLoginData(un, up, type, "");
	}

	public void initLoginData(String un, String up, String type, String arg) {
		initLoginData(un, up, type, arg, "", "");
	}

	public void initLoginData(String un, String up, String type, String arg,
			String arg1, String arg2) {
		reloadDataAsync refreshData = new reloadDataAsync();
		refreshData.execute(un, up, type, arg, arg1, arg2);
	}
	
	/**
	 * Fetches the account's XML, gathers its leaves through XmlListString into the static
	 * elemList, and copies each non-empty "/sso/..." value into the matching field. It returns the
	 * raw XML. Network or parse errors propagate to the caller, which turns them into its own
	 * failure code.
	 */
	public String getUserData(String un, String up) throws Exception {
		// 取得用户数据
		String path = "http://support.vendor.example/wsi/usercenter/userinfo/GetUserInformation.aspx";
		path += "?username=" + URLEncoder.encode(un);
		path += "&pwd=YOUR_API_KEY";
		path += "&upwd=" + URLEncoder.encode(up);
		String srcXml = LUtils.getJsonOfArray(path);
		Element root = XmlListString.getRootElement(srcXml);
		XmlListString.getElementList(root);
		Iterator<Leaf> elemListI = XmlListString.elemList.iterator();
		while (elemListI.hasNext()) {
			Leaf leaf = elemListI.next();
			if (!leaf.getValue().equals("")) {
				// Each leaf path can match at most one of these checks, so the chain of separate
				// ifs acts as a lookup table from path to field.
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
					userprod_product_sn_ = leaf.getValue();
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
				// These four values are comma-separated and read by position in parallel. For
				// example, "A,B" with names "x,y" pairs A with x.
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
		return srcXml;
	}

	/**
	 * Loads the remembered user when the profile screen opens. The defaults of "" give
	 * onPostExecute usable values even when no local row was read.
	 */
	class InitTask extends AsyncTask<String, String, String> {
		
		String userName = "",userid = "",username_ = "",truename = "",address = "",tel = "",email_ = "",status = "",password = "",sex = "",userinfosid = "",webusersdiid = "",sn = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the progress dialog is up while the
			// database and network work happens.
			showDialog(DIALOG_DATA_PROGRESS);
		}

		@Override
		protected String doInBackground(String... url) {
			// url[0] is the account name stored in preferences.
			userName = url[0];
			String flag = "";
			try {
				dbHelper = new DatabaseHelper(UserinfoItem.this);
				tcout = dbHelper.getUserinfoCount(" where username='" + userName+ "'");
				// With a local row, its stored credentials are used to refresh the remote data and
				// the result is tagged "a1". Column order is 8 userinfosid, 9 webusersdiid, 10
				// sex, and the address in column 3 also becomes sn. Without a row, getUserData is
				// called with the fixed password "123" and the result is tagged "b1".
				if(tcout>0){
					Cursor local_cur = dbHelper.getUserinfoData(0, 1, " where username='" + userName
							+ "'");
					startManagingCursor(local_cur);
					if (local_cur.moveToNext()) {
						userid = local_cur.getString(0);
						username_ = local_cur.getString(1);
						truename = local_cur.getString(2);
						address = local_cur.getString(3);
						tel = local_cur.getString(4);
						email_ = local_cur.getString(5);
						status = local_cur.getString(6);
						password = local_cur.getString(7);
						sex = local_cur.getString(10);
						userinfosid = local_cur.getString(8);
						webusersdiid = local_cur.getString(9);
						sn = address;
					}
					getUserData(username_, password);
					flag = "a1";
				}else{
					getUserData(userName, "123");
					flag = "b1";
				}	
				dbHelper.close();
			} catch (Exception ex) {
				// The error text is returned as the result; it matches neither tag, so
				// onPostExecute shows it in an alert.
				flag = "获取数据出现异常，请重试";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These assignments run after getUserData finished in the background, so the local
				// row's account, password and ids take precedence over the values the response put
				// in those fields.
				if (result.equals("a1")) {
					username.setText(truename);
					phone.setText(tel);
					email.setText(email_);
					
					username_t.setText(truename);
					phone_t.setText(tel);
					email_t.setText(email_);
					
					login_account_ = username_;
					login_password_ = password;
					UserInfoSid_ = userinfosid;
					webuser_sdi_id_ = webusersdiid;
					CommonUtils.Username = username_;
					CommonUtils.TureName = truename;
					CommonUtils.Phone = tel;
					CommonUtils.Email = email_;
					CommonUtils.sN = sn;
					// The server's product list replaces the cached machines. Rows for userStatus
					// are deleted, then one row is inserted per serial, each with the same-index
					// name, image and repair text. CommonUtils.sN becomes the first serial. A
					// shorter name, image or repair list throws index-out-of-range, and the catch
					// below turns that into an alert.
					if(!ProductSnList_.equals("")){
						ProductSnArray_ = ProductSnList_.split(",");
						CommonUtils.sN = ProductSnArray_[0];
						ProducNameArray_ = ProducNameList_.split(",");
						ProducImageArray_ = ProducImageList_.split(",");
						ProducRepairArray_ = ProducRepairList_.split(",");
						dbHelper.deleteComputer(" where userid='" + userStatus + "'");						
						for (int i = 0; i < ProductSnArray_.length; i++) {
							Computer computer = new Computer();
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
					addComputer(0, dbHelper, userName);
				} else if (result.equals("b1")) {
					if(!ProductSnList_.equals("")){
						ProductSnArray_ = ProductSnList_.split(",");
						CommonUtils.sN = ProductSnArray_[0];
						ProducNameArray_ = ProducNameList_.split(",");
						ProducImageArray_ = ProducImageList_.split(",");
						ProducRepairArray_ = ProducRepairList_.split(",");
						dbHelper.deleteComputer(" where userid='" + userStatus + "'");						
						for (int i = 0; i < ProductSnArray_.length; i++) {
							Computer computer = new Computer();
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
					addComputer(0, dbHelper, userName);
					Userinfo userinfo = new Userinfo();
					userinfo.setUsername(userStatus);
					userinfo.setTruename(login_full_name_);
					userinfo.setPassword(login_password_);
					userinfo.setEmail(email_);
					userinfo.setStatus("1");
					userinfo.setTel(RegMobile_);
					userinfo.setUserinfosid(UserInfoSid_);
					userinfo.setWebusersdiid(webuser_sdi_id_);
					userinfo.setAddress(CommonUtils.sN);
					dbHelper.AddUserinfo(userinfo);
					
					addData(
							login_account_,
							login_password_,
							login_full_name_,
							RegMobile_,
							email_);
					
					username.setText(login_full_name_);
					phone.setText(RegMobile_);
					email.setText(email_);
					
					username_t.setText(login_full_name_);
					phone_t.setText(RegMobile_);
					email_t.setText(email_);
										
					CommonUtils.Username = login_account_;
					CommonUtils.TureName = login_full_name_;
					CommonUtils.Email = email_;
					CommonUtils.Phone = RegMobile_;
				} else {
					CommonUtils.setAlertDialog(UserinfoItem.this, result);
				}
				dismissDialog(DIALOG_DATA_PROGRESS);
			} catch (Exception ex) {
				CommonUtils.setAlertDialog(UserinfoItem.this, "获取数据出现异常，请重试");
				dismissDialog(DIALOG_DATA_PROGRESS);
			}
		}
	}

	/**
	 * One worker for login, registration and add-host, chosen by url[2]. doInBackground always
	 * returns "" and reports its outcome through publishProgress. The status comes first ("100"
	 * when the request finished, "99" when it threw), followed by url[0] to url[2], so
	 * onProgressUpdate sees account, password and type as params[1] to params[3].
	 */
	class reloadDataAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DATA_PROGRESS);
		}

		@Override
		protected String doInBackground(String... url) {
			if (url[2].equals("添加主机")) {
				try {
					// User data is refreshed first so UserInfoSid_ and webuser_sdi_id_ are current
					// for the product request, with url[3] sent as the serial. If the reply has no
					// non-empty "/product/retcode", retcode_ keeps the value from getUserData.
					getUserData(url[0], url[1]);
					String path = "http://support.vendor.example/wsi/usercenter/userinfo/UserProduct.aspx";
					path += "?sid=" + UserInfoSid_;
					path += "&pwd=YOUR_API_KEY&sdiid=" + webuser_sdi_id_;
					path += "&sn=" + url[3];
					String srcXml = LUtils.getJsonOfArray(path);
					Element root = XmlListString.getRootElement(srcXml);
					XmlListString.getElementList(root);
					Iterator<Leaf> elemListI = XmlListString.elemList
							.iterator();
					while (elemListI.hasNext()) {
						Leaf leaf = elemListI.next();
						if (!leaf.getValue().equals("")) {
							if (leaf.getXpath().equals("/product/retcode")) {
								retcode_ = leaf.getValue();
							}
						}
					}
					// Both branches publish the same code; onProgressUpdate reads retcode_ itself
					// to tell success from failure.
					if (retcode_.equals("0")) {
						publishProgress("100", url[0], url[1], url[2]);
					} else {
						publishProgress("100", url[0], url[1], url[2]);
					}
				} catch (Exception ex) {
					publishProgress("99", url[0], url[1], url[2]);
				}
			} else {
				try {
					if (url[2].equals("注册")) {
						// executeWebservice returns "-1" for any failure. onProgressUpdate treats
						// "201" as an existing user. Only for any other code is the user row
						// written locally, using the submitted form values.
						retcode_ = executeWebservice("mobilebox",
								"YOUR_SERVICE_PASSWORD", url[0], url[1], url[4],
								url[5], "1", url[3]);
						if(retcode_.equals("-1")){
							publishProgress("100", url[0], url[1], url[2]);							
						}else{
							if(retcode_.equals("201")){
								publishProgress("100", url[0], url[1], url[2]);															
							}else{
								dbHelper = new DatabaseHelper(UserinfoItem.this);
								Userinfo userinfo = new Userinfo();
								userinfo.setUsername(url[0]);
								userinfo.setTruename(url[3]);
								userinfo.setPassword(url[1]);
								userinfo.setEmail(url[5]);
								userinfo.setStatus("1");
								userinfo.setTel(url[4]);
								dbHelper.AddUserinfo(userinfo);
								dbHelper.close();
								publishProgress("100", url[0], url[1], url[2]);
							}
						}
					} else {
						// Login just fetches the profile. retcode_ comes from "/sso/retcode" and
						// is not cleared beforehand, and the raw XML is kept in es.
						es = getUserData(url[0], url[1]);
						publishProgress("100", url[0], url[1], url[2]);
					}
				} catch (Exception ex) {
					publishProgress("99", url[0], url[1], url[2]);
				}
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(String... params) {
			try {
				if (Integer.parseInt(params[0]) == 100) {
					if (retcode_.equals("-1")) {
						if (params[3].equals("注册")) {
							CommonUtils.setToastBottom(UserinfoItem.this,params[3]+"失败");
							showRegToast();
						} else if (params[3].equals("添加主机")) {
							CommonUtils.setToastBottom(UserinfoItem.this,params[3]+"失败");
							showAddComputer();
						} else {
							CommonUtils.setToastBottom(UserinfoItem.this,"用户名或密码错误");
							showLoginToast();
						}
					} else if (retcode_.equals("201")) {
						CommonUtils.setToastBottom(UserinfoItem.this, "用户已存在");
						if (params[3].equals("注册")) {
							showRegToast();
						} else if (params[3].equals("添加主机")) {
							showAddComputer();
						} else {
							showLoginToast();
						}
					} else {
						dbHelper = new DatabaseHelper(UserinfoItem.this);
						if (params[3].equals("注册")) {
							// After registering, the profile is fetched again and the returned
							// account is remembered in preferences. A complete local row is
							// inserted, the account is sent through addData, and the home tab
							// (radio index 0) is selected.
							getUserData(params[1], params[2]);
							setUserStatus(login_account_);
							Userinfo userinfo = new Userinfo();
							userinfo.setUsername(params[1]);
							userinfo.setTruename(login_full_name_);
							userinfo.setPassword(login_password_);
							userinfo.setEmail(email_);
							userinfo.setStatus("1");
							userinfo.setTel(RegMobile_);
							userinfo.setUserinfosid(UserInfoSid_);
							userinfo.setWebusersdiid(webuser_sdi_id_);
							userinfo.setAddress(CommonUtils.sN);
							dbHelper.AddUserinfo(userinfo);
							
							addData(
									login_account_,
									login_password_,
									login_full_name_,
									RegMobile_,
									email_);
							
							CommonUtils.setToastBottom(UserinfoItem.this,params[3]+"成功");
							((RadioButton) MainTabActivity.mainTab.getChildAt(0))
									.setChecked(true);
							MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
						} else if (params[3].equals("添加主机")) {
							// After adding a host, the product lists are fetched again and the
							// cached machines for params[1] are rebuilt the same way as in
							// InitTask. The list is then reloaded through addComputer.
							getUserData(params[1], params[2]);
							if(!ProductSnList_.equals("")){
								ProductSnArray_ = ProductSnList_.split(",");
								CommonUtils.sN = ProductSnArray_[0];
								ProducNameArray_ = ProducNameList_.split(",");
								ProducImageArray_ = ProducImageList_.split(",");
								ProducRepairArray_ = ProducRepairList_.split(",");
								dbHelper.deleteComputer(" where userid='" + params[1] + "'");								
								for (int i = 0; i < ProductSnArray_.length; i++) {
									Computer computer = new Computer();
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
							addComputer(0, dbHelper, params[1]);
							CommonUtils.setToastBottom(UserinfoItem.this,params[3]+"成功");
						} else {
							// A successful login remembers the account and goes to the home tab;
							// the profile screen is built the next time onCreate runs.
							getUserData(params[1], params[2]);
							setUserStatus(login_account_);
							CommonUtils.setToastBottom(UserinfoItem.this,params[3]+"成功");
							((RadioButton) MainTabActivity.mainTab.getChildAt(0))
									.setChecked(true);
							MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
						}
						dbHelper.close();
						// Clearing UserinfoReturn makes later back presses and returnDone go to
						// the home tab.
						CommonUtils.UserinfoReturn = "";
					}
				} else {
					CommonUtils.setAlertDialog(UserinfoItem.this,"获取用户数据失败，请重试");
				}
			} catch (Exception ex) {
				
			}
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog(DIALOG_DATA_PROGRESS);
		}
	}

	/**
	 * Stores the account under "packagename" in "packageValue", the same key getUserStatus reads
	 * and logout clears. commit writes synchronously, so the value is in place before the tab
	 * switch that follows.
	 */
	protected void setUserStatus(String userName) {
		SharedPreferences MyPreferences = getSharedPreferences("packageValue", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString("packagename", userName);
		editor.commit();
		super.onStop();
	}

	/**
	 * Returns the remembered account name, or "" when none is stored or reading the preferences
	 * throws.
	 */
	public String getUserStatus() {
		try {
			SharedPreferences pkgValue = getSharedPreferences("packageValue",Context.MODE_PRIVATE);
			String userName = pkgValue.getString("packagename", "");
			if (!userName.equals("")) {
				return userName;
			} else {
				return "";
			}
		} catch (Exception ex) {
			return "";
		}
	}
	
	/**
	 * Sends one SOAP 1.1 RegUser call with the eight arguments as p1 to p8 in parameter order,
	 * flagged for a .NET service. The response is returned as a string. An exception, a null
	 * response or a non-primitive response (a failed cast) all give "-1", which callers treat as
	 * failure.
	 */
	public String executeWebservice( String system, String key, String userName, String password, String mobile, String email, String type, String trueName) {
		try {
			// 创建 SoapObject 对象； 命名空间http://tempuri.org/,方法名RegUser
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			// 设置调用 WebService 接口需要传入的参数
			rpc.addProperty("p1", system);
			rpc.addProperty("p2", key);
			rpc.addProperty("p3", userName);
			rpc.addProperty("p4", password);
			rpc.addProperty("p5", mobile);
			rpc.addProperty("p6", email);
			rpc.addProperty("p7", type);
			rpc.addProperty("p8", trueName);
			// 生成调用 WebService 方法的 SOAP 请求信息,并指定 SOAP 的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.bodyOut = rpc;
			// 设置是否调用的是 .Net 开发的 WebService
			envelope.dotNet = true;
			// 等价于 envelope.bodyOut = rpc;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);

			if (envelope.getResponse() != null) {
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();
				 return sp.toString();
			}

		} catch (Exception e) {
		}
		return "-1";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and sent to returnDone; both branches of the UserinfoReturn
		// check do the same thing. Other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(CommonUtils.UserinfoReturn.equals("")){				
				returnDone();
			}else{
				returnDone();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * An empty UserinfoReturn selects radio index 0 with "tab_tag_home". Otherwise it selects
	 * radio index 3 with "tab_tag_more", the same radio button onCreate pairs with
	 * "userinfologin".
	 */
	public void returnDone() {
		if(CommonUtils.UserinfoReturn.equals("")){
			((RadioButton) MainTabActivity.mainTab.getChildAt(0))
					.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
		}else{
			((RadioButton) MainTabActivity.mainTab.getChildAt(3))
					.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_more");
		}
	}

	/**
	 * AlertDialog that closes on any touch its own views do not consume, then passes the event on
	 * to the default handling.
	 */
	public class MyDialog extends AlertDialog {

		public MyDialog(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent even) {
			dismiss();// 当点击屏幕时，使dialog消失
			return super.onTouchEvent(even);
		}

	}
	
}
