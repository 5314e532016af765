/*
 * Shows either a profile-editing form for the user saved on the device or, when no such user
 * applies, a login form that can switch to a registration form. onCreate reads the saved username
 * and the shared flag CommonUtils.UserinfoReturn to choose the form. The edit form loads the
 * profile as JSON through initData, and saving runs AddAsync, which uploads any chosen photo
 * before sending the changes as a URL query. Login and registration run reloadDataAsync: its
 * background step calls a SOAP registration service or fetches user XML, and its UI-thread step
 * copies the result into CommonUtils statics, preferences and the local database. Photos come from
 * the camera or the gallery, and strImgPath carries the saved file path between the picker, the
 * result handler and the upload.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.bean.Computer;
import com.td.lenovo.packages.bean.Leaf;
import com.td.lenovo.packages.bean.Userinfo;
import com.td.lenovo.packages.db.DatabaseHelper;
import com.td.lenovo.packages.util.AsyncImageLoaderAnother;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.ImageUtil;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;
import com.td.lenovo.packages.util.XmlListString;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;

import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Most fields are state shared between UI callbacks and the two AsyncTasks. For example, the login
 * fields are filled by getUserData and read later in reloadDataAsync.onProgressUpdate, so they
 * must stay instance fields.
 */
public class UserinfoModify extends Activity {
	/**
	 * Dialog id passed to showDialog and dismissDialog by both tasks. onCreateDialog builds the
	 * matching progress dialog.
	 */
	public static final int DIALOG_DATA_PROGRESS = 0;
	private static final String NAMESPACE = "http://tempuri.org/";
	public DatabaseHelper dbHelper;
	private static String URL = "http://mobile.example/webservice/mobilebox.asmx";
	private static final String METHOD_NAME = "RegUser";
	/**
	 * Resolves to the namespace with "RegUser" appended, matching the method executeWebservice
	 * calls.
	 */
	private static String SOAP_ACTION = "http://tempuri.org/"
			+ METHOD_NAME;
	/**
	 * Request code for camera capture. Gallery picks use the literal 12, and onActivityResult
	 * switches on both.
	 */
	private static final int RESULT_CAPTURE_IMAGE = 1;

	/**
	 * sexVal keeps the raw "sex" value from the last profile JSON object read in initData.
	 */
	String username, sexVal = "";
	TextView etloginsex, etuserphoto;
	Button userregisterbtn, userreturnbtn, etphoto;
	EditText etregisterrealname, etregisterphone, etregistermail;
	TextView etregistername;
	SoapObject detail;
	/**
	 * Empty until a photo is taken or picked, then the full path ending in the username plus
	 * ".jpg". Any non-empty value makes AddAsync upload the file and makes addData and modifyData
	 * send a photo parameter.
	 */
	private String strImgPath = "";

	/**
	 * The index into vals is the sex code itself: 0 means unselected, and 1 and 2 are sent as
	 * "&sex=1" and "&sex=2" by modifyData.
	 */
	String[] vals = { "未选择", "男", "女" };
	int tcout = 0;
	AlertDialog.Builder builder = null;
	/**
	 * Label last picked in the sex dialog. After the first pick it never returns to empty, so
	 * later confirms show this label.
	 */
	String hoddy = "";
	/**
	 * Selected sex index, 0 to 2. A value of 0 blocks saving in the edit form.
	 */
	int menucur_ = 0;
	Dialog dlg_ = null;
	LayoutInflater layoutInflater_ = null;
	LinearLayout myLayout_ = null;
	EditText username_ = null;
	EditText password_ = null;
	EditText regtel_ = null;
	EditText regemail_ = null;
	EditText truename_ = null;
	String retcode_ = "";
	String Nickname_ = "";
	String login_full_name_ = "";
	String login_account_ = "";
	String login_password_ = "";
	String email_ = "";
	String Sid_ = "";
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
	 * Comma-separated lists that are split and read in parallel: index i of each list describes
	 * the same product.
	 */
	String ProductSnList_ = "";
	String ProducNameList_ = "";
	String ProducImageList_ = "";
	String ProducRepairList_ = "";
	String[] ProductSnArray_ = null;
	String[] ProducNameArray_ = null;
	String[] ProducImageArray_ = null;
	String[] ProducRepairArray_ = null;
	/**
	 * True while the password field shows plain text. It starts false, which means masked.
	 */
	boolean isCheck = false;
	boolean isCheck1 = false;
	/**
	 * Username plus ".jpg". It names both the local photo file and the upload target.
	 */
	String fileName = "";
	LayoutInflater layoutInflater = null;
	LinearLayout myLayout = null;
	AlertDialog dlg = null;
	String msg = "";
	private AsyncImageLoaderAnother asyncImageLoaderAnother = new AsyncImageLoaderAnother();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, which happens later inside the show* methods.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			if (NetUtils.getNetReceive(UserinfoModify.this)) {
				// Returns "" when no username has been saved.
				username = getUserStatus();
				// The edit form needs both a saved user and an empty UserinfoReturn flag;
				// otherwise the login form is shown. Without a network no layout is set, and only
				// a toast appears.
				if (!username.equals("")
						&& CommonUtils.UserinfoReturn.equals("")) {
					showUserinfoToast();
				} else
					showLoginToast();
			} else
				CommonUtils.setToastBottom(UserinfoModify.this, "网络连接异常，检查网络");
		} catch (Exception e) {
			// Exceptions thrown while building either form end up here and are shown in an alert.
			CommonUtils.setAlertDialog(this, e.toString());
		}
	}

	/**
	 * Inflates the edit layout and wires its listeners. It then fills the fields from the server,
	 * or from the CommonUtils statics when offline.
	 */
	private void showUserinfoToast() throws Exception {
		setContentView(R.layout.userinfomodify);
		etregistername = (TextView) findViewById(R.id.etregistername);
		etregisterrealname = (EditText) findViewById(R.id.etregisterrealname);
		etregisterphone = (EditText) findViewById(R.id.etregisterphone);
		etregistermail = (EditText) findViewById(R.id.etregistermail);
		userregisterbtn = (Button) findViewById(R.id.userregisterbtn);
		userreturnbtn = (Button) findViewById(R.id.userreturnbtn);
		etphoto = (Button) findViewById(R.id.etphoto);
		etuserphoto = (TextView) findViewById(R.id.etuserphoto);
		etloginsex = (TextView) findViewById(R.id.etloginsex);
		etloginsex.setText("选择性别");
		etloginsex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowLoginDialog();
			}
		});
		userregisterbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard so the validation toast is not covered.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				// Checks run in this order: sex, real name, non-empty phone, phone at most 11
				// characters, non-empty email, email pattern. The first failure shows a toast and
				// stops; for example, a 12-digit phone is rejected with the format toast.
				if (menucur_ == 0) {
					CommonUtils.setToastBottom(UserinfoModify.this, "请选择性别");
				} else if (etregisterrealname.getText().toString().trim()
						.equals("")) {
					CommonUtils.setToastBottom(UserinfoModify.this, "真实姓名不能为空");
				} else if (etregisterphone.getText().toString().trim()
						.equals("")) {
					CommonUtils.setToastBottom(UserinfoModify.this, "手机号码不能为空");
				} else if (etregisterphone.getText().toString().trim().length() > 11) {
					CommonUtils.setToastBottom(UserinfoModify.this, "手机号码格式错误");
				} else if (etregistermail.getText().toString().trim()
						.equals("")) {
					CommonUtils.setToastBottom(UserinfoModify.this, "邮箱不能为空");
				} else if (!etregistermail
						.getText()
						.toString()
						.trim()
						.matches(
								"\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+")) {
					// The pattern needs word characters before "@", then domain labels joined by
					// "." or "-", then a final "." label. "a.b@x-y.cn" matches, while "a@b" fails
					// because it has no dot after "@".
					CommonUtils.setToastBottom(UserinfoModify.this, "邮箱格式错误");
				} else {
					try {
						// The argument is ignored. The task reads strImgPath and the form fields
						// directly.
						new AddAsync().execute("");
					} catch (Exception e) {
					}
				}
			}
		});
		userreturnbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects the radio button at index 2 and the "tab_tag_more" tab. The contentback
				// handler below picks index 3 with the same tag.
				RadioButton radioButton = (RadioButton) MainTabActivity.mainTab
						.getChildAt(2);
				radioButton.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_more");
			}
		});
		etphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraMethod();
			}
		});
		// Must be set before initData, which builds its query from CommonUtils.Username.
		CommonUtils.Username = username;
		if (NetUtils.getNetReceive(UserinfoModify.this)) {
			initData();
		} else {
			etregistername.setText(CommonUtils.Username);
			etregisterrealname.setText(CommonUtils.TureName);
			etregisterphone.setText(CommonUtils.Phone);
			etregistermail.setText(CommonUtils.Email);
			// Offline, sex defaults to index 1 rather than unselected, so the form can still be
			// saved.
			etloginsex.setText(vals[1]);
			menucur_ = 1;
			CommonUtils.setToastBottom(UserinfoModify.this, "网络连接异常，检查网络");
		}

		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton radioButton = (RadioButton) MainTabActivity.mainTab
						.getChildAt(3);
				radioButton.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_more");
			}
		});
	}

	/**
	 * Single-choice dialog that preselects menucur_. Tapping an item updates hoddy and menucur_ at
	 * once, so the choice holds even if the dialog is dismissed without pressing confirm.
	 */
	private void ShowLoginDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hoddy = vals[which];
				menucur_ = which;
			}
		};
		builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择性别");
		builder.setSingleChoiceItems(vals, menucur_, listener);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// hoddy is empty only before any item has been tapped. In that case the label
				// comes from menucur_, for example an index set by initData.
				if (!hoddy.equals("")) {
					etloginsex.setText(hoddy);
				} else {
					etloginsex.setText(vals[menucur_]);
				}
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Reads the username stored under "packagename" in the "packageValue" preferences, which
	 * setUserStatus writes. Returns "" if the key is missing or reading throws.
	 */
	public String getUserStatus() {
		try {
			SharedPreferences MyPreferences = getSharedPreferences(
					"packageValue", MODE_PRIVATE);
			String username = MyPreferences.getString("packagename", "");
			if (!username.equals("")) {
				return username;
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Sends a GET to userinfo.php with the URL-encoded username and parses the reply as a JSON
	 * array. Each object overwrites the fields, so the last element wins. An empty reply falls
	 * back to the CommonUtils statics.
	 */
	public void initData() {
		try {
			String url = new StringBuilder(String.valueOf(LUtils.HttpRootPath))
					.append("userinfo.php").toString();
			String JsonStr = LUtils.getJsonOfArray(new StringBuilder(
					String.valueOf(url)).append("?username=")
					.append(URLEncoder.encode(CommonUtils.Username)).toString());
			etregistername.setText(CommonUtils.Username);
			if (!JsonStr.equals("")) {
				JSONArray jArray = new JSONArray(JsonStr);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = (JSONObject) jArray.get(i);
					sexVal = json_data.get("sex").toString();
					// "1" and "2" map to vals indexes 1 and 2. Any other value, such as "0",
					// leaves sex unselected.
					if (sexVal.equals("1")) {
						etloginsex.setText(vals[1]);
						menucur_ = 1;
					} else if (sexVal.equals("2")) {
						etloginsex.setText(vals[2]);
						menucur_ = 2;
					} else {
						etloginsex.setText(vals[0]);
						menucur_ = 0;
					}
					// getNullToString is applied to the name, phone and email before display.
					etregisterrealname.setText(CommonUtils
							.getNullToString(json_data.get("truename")
									.toString()));
					etregisterphone.setText(CommonUtils.getNullToString(json_data.get("tel").toString()));
					etregistermail.setText(CommonUtils.getNullToString(json_data.get("email").toString()));
					String userPhoto = json_data.get("photo").toString();
					if (userPhoto == null) {
						userPhoto = "";
					}
					// The literal strings "NULL" and "null" are treated like an empty path, so no
					// image is loaded and the layout's own background remains.
					if (userPhoto != null && !userPhoto.equals("") && !userPhoto.equals("NULL") && !userPhoto.equals("null")) {
						try {
							String imgUrl = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/lenovodata/lenovopackage/").toString();
							File f = new File(imgUrl);
							if (!f.exists()) {
								f.mkdirs();
							}
							// The cache file name is the last path segment. For example,
							// "/a/uploadfiles/bob.jpg" gives "bob.jpg", looked up under
							// lenovodata/lenovopackage/ on external storage.
							String[] fileName_ = userPhoto.split("/");
							String path = fileName_[fileName_.length - 1];
							Drawable cachedImage = null;
							// Prefer the locally cached copy of the photo
							if (new File(new StringBuilder(String.valueOf(imgUrl)).append(path).toString()).exists()) {
								cachedImage = CommonUtils.loadBitImageFromFile(new StringBuilder(String.valueOf(imgUrl)).append(path).toString(), 128);
							} else {
								// The remote URL is HttpCPath plus the photo path, with only the
								// last segment URL-encoded.
								cachedImage = CommonUtils.getDrawable(asyncImageLoaderAnother, new StringBuilder(String.valueOf(CommonUtils.HttpCPath)).append(userPhoto.replace(path, URLEncoder.encode(path))).toString(), etuserphoto, 128);
							}
							// A null drawable falls back to the default portrait resource.
							if (cachedImage == null) {
								etuserphoto.setBackgroundResource(R.drawable.portrait);
							} else {
								etuserphoto.setBackgroundDrawable(cachedImage);
							}
						} catch (Exception e) {
							CommonUtils.setAlertDialog(this, new StringBuilder(String.valueOf(e.toString())).append(e.getMessage()).toString());
						}

					}
				}

			} else {
				// An empty reply fills the fields from values cached in CommonUtils by an earlier
				// login.
				etregistername.setText(CommonUtils.Username);
				etregisterrealname.setText(CommonUtils.TureName);
				etregisterphone.setText(CommonUtils.Phone);
				etregistermail.setText(CommonUtils.Email);

				etloginsex.setText(vals[1]);
				menucur_ = 1;
			}
		} catch (Exception e) {
			CommonUtils.setAlertDialog(this, e.getMessage());
		}
	}

	/**
	 * Swaps in the login layout. username_ and password_ are rebound to this layout's views,
	 * replacing any views from the registration layout.
	 */
	public void showLoginToast() throws Exception {
		try {
			setContentView(R.layout.roundprogresslogin);
			username_ = (EditText) findViewById(R.id.username_);
			password_ = (EditText) findViewById(R.id.password_);
			TextView login = (TextView) findViewById(R.id.login);
			TextView reg = (TextView) findViewById(R.id.reg);
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Values here are not trimmed, unlike those in the edit form.
					if (username_.getText().toString().equals("")) {
						CommonUtils.setToastBottom(UserinfoModify.this, "用户姓名不能为空");
					} else if (password_.getText().toString().equals("")) {
						CommonUtils.setToastBottom(UserinfoModify.this, "密码不能为空");
					} else if (NetUtils.getNetReceive(UserinfoModify.this)) {
						// The three-argument overload fills the remaining task parameters with
						// empty strings.
						initLoginData(username_.getText().toString(),
								password_.getText().toString(), "登录");
					} else
						CommonUtils.setToastBottom(
								UserinfoModify.this, "网络连接异常");
				}
			});
			reg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRegToast();
				}
			});
			CheckBox showPassword = (CheckBox) findViewById(R.id.showpassword);
			showPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles between masked and plain text, flipping isCheck on each click.
					if (isCheck) {
						password_
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
						isCheck = false;
					} else {
						password_
								.setTransformationMethod(HideReturnsTransformationMethod
										.getInstance());
						isCheck = true;
					}
				}
			});
		} catch (Exception e) {
			CommonUtils.setAlertDialog(this, e.toString());
		}
	}

	/**
	 * Swaps in the registration layout and validates all fields before starting the registration
	 * task.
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
		reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (username_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoModify.this, "用户名不能为空");
				} else if (password_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoModify.this, "密码不能为空");
				} else if (truename_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoModify.this, "真实姓名不能为空");
				} else if (truename_.getText().toString().length() > 8) {
					CommonUtils.setToastBottom(UserinfoModify.this,
							"真实姓名长度不能超过 8 位");
				} else if (regtel_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoModify.this, "手机号码不能为空");
				} else if (!regtel_.getText().toString().equals("")
						&& ((regtel_.getText().toString().length() < 11) || (regtel_
								.getText().toString().length() > 15))) {
					CommonUtils.setToastBottom(
							UserinfoModify.this,
							"手机号码格式错误\n手机号(如：13900000000)\n或座机(如：01088888888)");
				} else if (regemail_.getText().toString().equals("")) {
					CommonUtils.setToastBottom(UserinfoModify.this, "邮箱不能为空");
				} else if (!regemail_.getText().toString().equals("")
						&& (regemail_.getText().toString().indexOf("@") <= 0
								|| regemail_.getText().toString().indexOf("@") == regemail_
										.getText().toString().length() - 1
								|| regemail_.getText().toString().indexOf(".") == regemail_
										.getText().toString().length() - 1 || regemail_
								.getText().toString().indexOf(".") <= 0)) {
					CommonUtils.setToastBottom(UserinfoModify.this, "邮箱格式错误");
				} else if (NetUtils.getNetReceive(UserinfoModify.this)) {
					// The argument order sets the task's aurl indexes: 0 username, 1 password, 2
					// type, 3 real name, 4 phone, 5 email.
					initLoginData(username_.getText().toString(),
							password_.getText().toString(), "注册",
							truename_.getText().toString(), regtel_
									.getText().toString(), regemail_
									.getText().toString());
				} else
					CommonUtils.setToastBottom(UserinfoModify.this,
							"网络连接异常");
			}
		});
		// Returns to the login form. Its exceptions are discarded.
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showLoginToast();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Forwards with empty strings. Only the six-argument form starts the task.
	 */
	public void initLoginData(String un, String up, String type) {
		initLoginData(un, up, type, "");
	}

	public void initLoginData(String un, String up, String type, String ut) {
		initLoginData(un, up, type, "", "", "");
	}

	/**
	 * Each call creates a new task, because an AsyncTask can execute only once.
	 */
	public void initLoginData(String un, String up, String type, String ut,
			String um, String ue) {
		reloadDataAsync doAsync = new reloadDataAsync();
		doAsync.execute(un, up, type, ut, um, ue);
	}

	/**
	 * Builds a userinfocreate.php "utype=add" query from trimmed values, with sex fixed at 1. obj
	 * indexes are 0 username, 1 password, 2 real name, 3 mobile, 4 email, 5 photo path. It returns
	 * false only when an exception is thrown; the server's answer is not checked.
	 */
	public boolean addData(String... obj) {
		boolean result = true;
		try {
			String url = new StringBuilder(String.valueOf(LUtils.HttpRootPath))
					.append("userinfocreate.php").toString();
			url = new StringBuilder(String.valueOf(url)).append("?utype=add")
					.toString();
			url = new StringBuilder(String.valueOf(url))
					.append("&username=").append(URLEncoder.encode(obj[0].trim())).toString();
			url = new StringBuilder(String.valueOf(url))
					.append("&password=").append(URLEncoder.encode(obj[1].trim())).toString();
			url = new StringBuilder(String.valueOf(url)).append("&sex=1")
					.toString();
			url = new StringBuilder(String.valueOf(url))
					.append("&truename=").append(URLEncoder.encode(obj[2].trim()))
					.toString();
			url = new StringBuilder(String.valueOf(url))
					.append("&mobile=").append(URLEncoder.encode(obj[3].trim())).toString();
			url = new StringBuilder(String.valueOf(url))
					.append("&email=").append(URLEncoder.encode(obj[4].trim())).toString();
			// The photo path is sent only if a photo was chosen in this activity, and obj[5] is
			// encoded without trimming.
			if (!strImgPath.equals("")) {
				url = new StringBuilder(String.valueOf(url))
						.append("&photo=").append(URLEncoder.encode(obj[5])).toString();
			}
			CommonUtils.executeSqlOfUrl(url);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Saves the account name that getUserStatus reads on the next onCreate. commit writes
	 * synchronously.
	 */
	protected void setUserStatus(String userName) {
		SharedPreferences MyPreferences = getSharedPreferences("packageValue",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString("packagename", userName);
		editor.commit();
		super.onStop();
	}

	public void getUserData(String un, String up) throws Exception {
		String url = "http://support.example/wsi/usercenter/userinfo/GetUserInformation.aspx";
		url = new StringBuilder(String.valueOf(url)).append("?username=")
				.append(URLEncoder.encode(un)).toString();
		url = new StringBuilder(String.valueOf(url)).append(
				"&pwd=SERVICE_PASSWORD_PLACEHOLDER").toString();
		String srcXml = LUtils.getJsonOfArray(new StringBuilder(String
				.valueOf(url)).append("&upwd=").append(URLEncoder.encode(up)).toString());
		Element root = XmlListString.getRootElement(srcXml);
		// Fills the static XmlListString.elemList that the loop below iterates, so the two steps
		// must stay adjacent.
		XmlListString.getElementList(root);
		for (Iterator<Leaf> it = XmlListString.elemList.iterator(); it
				.hasNext();) {
			Leaf leaf = it.next();
			if (!leaf.getValue().equals("")) {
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
	}

	// Returns the service's result code, or "-1" on any failure
	public String executeWebservice(String system, String key, String userName,
			String password, String mobile, String email, String type,
			String trueName) {
		try {
			// Properties p1 to p8 are positional: system id, key, username, password, mobile,
			// email, type, real name.
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			rpc.addProperty("p1", system);
			rpc.addProperty("p2", key);
			rpc.addProperty("p3", userName);
			rpc.addProperty("p4", password);
			rpc.addProperty("p5", mobile);
			rpc.addProperty("p6", email);
			rpc.addProperty("p7", type);
			rpc.addProperty("p8", trueName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// The dotNet flag makes ksoap2 format the request the way ASP.NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			if (envelope.getResponse() != null) {
				// A null response skips this return and falls through to "-1".
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				return response.toString();
			}
		} catch (Exception e) {
		}
		return "-1";
	}

	/**
	 * Shows the photo source list from R.array.hobby. Items are matched by label text, so the
	 * array must contain exactly these labels.
	 */
	private void cameraMethod() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UserinfoModify.this);
		builder.setTitle("选择照片");
		builder.setItems(R.array.hobby, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String hoddy = getResources().getStringArray(R.array.hobby)[which];

				if (hoddy.equals("拍照")) {
					Intent imageCaptureIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The full target path is stored before capture, because onActivityResult
					// decodes the same file the camera writes through EXTRA_OUTPUT. For user "bob"
					// this is <external storage>/lenovodata/lenovopackage/bob.jpg.
					strImgPath = new StringBuilder(String
							.valueOf(Environment.getExternalStorageDirectory()
									.toString())).append(
							"/lenovodata/lenovopackage/").toString();
					fileName = new StringBuilder(
							String.valueOf(CommonUtils.Username)).append(
							".jpg").toString();
					File out = new File(strImgPath);
					if (!out.exists())
						out.mkdirs();
					out = new File(strImgPath, fileName);
					strImgPath = new StringBuilder(String.valueOf(strImgPath))
							.append(fileName).toString();
					Uri uri = Uri.fromFile(out);
					imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					imageCaptureIntent.putExtra(
							MediaStore.EXTRA_VIDEO_QUALITY, 1);
					startActivityForResult(imageCaptureIntent,
							RESULT_CAPTURE_IMAGE);
				} else if (hoddy.equals("相册选择")) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Request code 12 is handled by the gallery branch of onActivityResult.
					startActivityForResult(intent, 12);
				}
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_CAPTURE_IMAGE:
			if (resultCode == RESULT_OK) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 decodes at half width and height. For example, a 2000x1500
				// photo becomes 1000x750.
				options.inSampleSize = 2;
				Bitmap bm = BitmapFactory.decodeFile(strImgPath, options);
				etuserphoto.setBackgroundDrawable(new BitmapDrawable(bm));
			}
			break;
		case 12:
			if (resultCode == RESULT_OK) {
				// The full bitmap is shown from the content stream. A copy is then written via
				// ImageUtil.writeFileExcute from the DATA path to the same username.jpg path the
				// camera uses, so AddAsync uploads both sources alike.
				Uri uri = data.getData();
				try {
					Uri _uri = Uri.parse(uri.toString());
					ContentResolver _cr = this.getContentResolver();
					Cursor cursor = _cr.query(_uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					cursor.moveToFirst();
					String url = "";
					// The DATA column holds the file path of the picked image
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						if (cursor.getColumnName(i).equals(MediaStore.Images.Media.DATA))
							url = cursor.getString(i);
					}
					Bitmap bitmap = BitmapFactory.decodeStream(_cr
							.openInputStream(uri));
					etuserphoto.setBackgroundDrawable(new BitmapDrawable(bitmap));
					// strImgPath is reassigned here, so a gallery pick replaces an earlier camera
					// path.
					strImgPath = new StringBuilder(String.valueOf(Environment
							.getExternalStorageDirectory().toString()))
							.append("/lenovodata/lenovopackage/").toString();
					fileName = new StringBuilder(
							String.valueOf(CommonUtils.Username)).append(
							".jpg").toString();
					File out = new File(strImgPath);
					if (!out.exists()) {
						out.mkdirs();
					}
					strImgPath = new StringBuilder(String.valueOf(strImgPath))
							.append(fileName).toString();
					ImageUtil.writeFileExcute(url, 200, strImgPath);
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * showDialog calls this once per id and reuses the returned dialog afterwards.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DATA_PROGRESS:
			layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.roundprogresssend, null);
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			// The content is set after show(), so the inflated layout replaces the alert's default
			// content.
			dlg.getWindow().setContentView(myLayout);
			return dlg;
		}
		return null;
	}

	/**
	 * Builds a userinfocreate.php "utype=modify" query from the edit form. The sex code is the
	 * menucur_ index, and the reply is ignored. It runs on the UI thread because AddAsync calls it
	 * from onProgressUpdate.
	 */
	public boolean modifyData() {
		boolean result = true;
		try {
			String url = new StringBuilder(String.valueOf(LUtils.HttpRootPath))
					.append("userinfocreate.php").toString();
			url = new StringBuilder(String.valueOf(url))
					.append("?utype=modify").toString();
			url = new StringBuilder(String.valueOf(url))
					.append("&username=").append(URLEncoder.encode(etregistername.getText().toString().trim()))
					.toString();
			if (menucur_ == 1) {
				url = new StringBuilder(String.valueOf(url)).append("&sex=1")
						.toString();
			} else if (menucur_ == 2) {
				url = new StringBuilder(String.valueOf(url)).append("&sex=2")
						.toString();
			} else {
				url = new StringBuilder(String.valueOf(url)).append("&sex=0")
						.toString();
			}
			url = new StringBuilder(String.valueOf(url))
					.append("&truename=").append(URLEncoder.encode(etregisterrealname.getText().toString().trim()))
					.toString();
			url = new StringBuilder(String.valueOf(url))
					.append("&mobile=").append(URLEncoder.encode(etregisterphone.getText().toString().trim()))
					.toString();
			url = new StringBuilder(String.valueOf(url))
					.append("&email=").append(URLEncoder.encode(etregistermail.getText().toString().trim()))
					.toString();
			// The photo parameter is a fixed server path built from the username. It matches the
			// fileName that AddAsync uploaded.
			if (!strImgPath.equals("")) {
				String u = "/lenovopackage_admin/uploadfiles/"
						+ CommonUtils.Username + ".jpg";
				url = new StringBuilder(String.valueOf(url)).append("&photo=")
						.append(URLEncoder.encode(u)).toString();
			}
			LUtils.getJsonOfArray(url);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves to the tab at radio index 2, "tab_tag_userinfo". Returning true stops the key
		// from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RadioButton radioButton = (RadioButton) MainTabActivity.mainTab
					.getChildAt(2);
			radioButton.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The upload runs in the background and reports "1" or "0" through publishProgress. The
	 * profile modification then runs in onProgressUpdate on the UI thread, with the progress
	 * dialog shown before and dismissed after.
	 */
	class AddAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DATA_PROGRESS);
		}

		protected String doInBackground(String... aurl) {
			try {
				// No upload is attempted unless a photo was taken or picked.
				if (!strImgPath.equals("")) {
					String actionUrl = new StringBuilder(String.valueOf(CommonUtils.HttpUploadFilePath)).append("?filename=")
							.append(URLEncoder.encode(fileName)).toString();
					String uploadFiles = ImageUtil.writeFileExcute(strImgPath,
							200, strImgPath);
					CommonUtils.uploadFile(actionUrl, uploadFiles);
				}
				// "1" is also sent when there is no photo, so text-only edits are still saved.
				publishProgress("1");
			} catch (Exception e) {
				publishProgress("0");
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// On success it navigates to the "tab_tag_userinfo" tab. A "0" or a false result from
			// modifyData shows the failure toast.
			if (Integer.parseInt(progress[0]) == 1) {
				if (modifyData()) {
					CommonUtils.setToastBottom(UserinfoModify.this, "信息修改成功");
					RadioButton radioButton = (RadioButton) MainTabActivity.mainTab
							.getChildAt(2);
					radioButton.setChecked(true);
					MainTabActivity.mTabHost
							.setCurrentTabByTag("tab_tag_userinfo");
				} else {
					CommonUtils.setToastBottom(UserinfoModify.this,
							"信息修改失败");
				}
			} else {
				CommonUtils.setToastBottom(UserinfoModify.this, "信息修改失败");
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			dismissDialog(DIALOG_DATA_PROGRESS);
		}
	}

	/**
	 * aurl[2] holds the action label. "注册" registers over SOAP, any other label except "添加主机" logs
	 * in through getUserData, and "添加主机" publishes nothing.
	 */
	class reloadDataAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DATA_PROGRESS);
		}

		protected String doInBackground(String... aurl) {
			if (!aurl[2].equals("添加主机")) {
				try {
					if (aurl[2].equals("注册")) {
						// Registration always passes type "1". The phone, email and real name come
						// from aurl[4], aurl[5] and aurl[3].
						retcode_ = executeWebservice("SERVICE_ID_PLACEHOLDER",
								"SERVICE_KEY_PLACEHOLDER", aurl[0], aurl[1], aurl[4],
								aurl[5], "1", aurl[3]);
						if (retcode_.equals("-1")) {
							publishProgress("100", aurl[0], aurl[1], aurl[2]);
						} else {
							// "201" is reported later as an existing user. Any other code stores
							// the new account locally with status "1" before the UI step runs.
							if (retcode_.equals("201")) {
								publishProgress("100", aurl[0], aurl[1],
										aurl[2]);
							} else {
								dbHelper = new DatabaseHelper(UserinfoModify.this);
								Userinfo userinfo = new Userinfo();
								userinfo.setUsername(aurl[0]);
								userinfo.setTruename(aurl[3]);
								userinfo.setPassword(aurl[1]);
								userinfo.setEmail(aurl[5]);
								userinfo.setStatus("1");
								userinfo.setTel(aurl[4]);
								dbHelper.AddUserinfo(userinfo);
								dbHelper.close();
								publishProgress("100", aurl[0], aurl[1],
										aurl[2]);
							}
						}
					} else {
						// getUserData sets retcode_ from the XML. If the reply has no retcode, the
						// previous value stays.
						getUserData(aurl[0], aurl[1]);
						publishProgress("100", aurl[0], aurl[1], aurl[2]);
					}
				} catch (Exception e) {
					// "99" makes onProgressUpdate show the data-fetch failure toast.
					publishProgress("99", aurl[0], aurl[1], aurl[2]);
				}
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			try {
				// "100" means the request completed; retcode_ tells the outcome
				if (Integer.parseInt(progress[0]) == 100) {
					// "-1" shows the action label followed by "失败", then reopens the form that
					// matches the action.
					if (retcode_.equals("-1")) {
						CommonUtils.setToastBottom(UserinfoModify.this,
								new StringBuilder(String.valueOf(progress[3]))
										.append("失败").toString());
						if (progress[3].equals("注册")) {
							showRegToast();
						} else if (!progress[3].equals("添加主机"))
							showLoginToast();
					} else if (retcode_.equals("201")) {
						CommonUtils.setToastBottom(UserinfoModify.this, "用户已存在");
						if (progress[3].equals("注册")) {
							showRegToast();
						} else if (!progress[3].equals("添加主机"))
							showLoginToast();
					} else {
						// Any other code counts as success. The edit form is shown first so its
						// views exist before initData fills them.
						showUserinfoToast();
						// After registration, this is the first fetch, so the /sso fields describe
						// the newly created account.
						getUserData(progress[1], progress[2]);
						dbHelper = new DatabaseHelper(UserinfoModify.this);
						// The full name falls back to the nickname when the service returns none.
						if (login_full_name_ == null
								|| login_full_name_.equals(""))
							login_full_name_ = Nickname_;
						// Strips one leading zero, for example "013900000000" becomes
						// "13900000000".
						if (RegMobile_.startsWith("0")) {
							RegMobile_ = RegMobile_.substring(1,
									RegMobile_.length());
						}
						CommonUtils.Username = login_account_;
						CommonUtils.TureName = login_full_name_;
						CommonUtils.Email = email_;
						CommonUtils.Phone = RegMobile_;
						// Saving the account makes the next onCreate open the edit form instead of
						// the login form.
						setUserStatus(login_account_);
						// Products are refreshed only on login. The user's old rows are deleted
						// first so repeated logins do not duplicate them, and single quotes are
						// doubled to fit the SQL string literal.
						if (!progress[3].equals("注册")
								&& !ProductSnList_.equals("")) {
							ProductSnArray_ = ProductSnList_.split(",");
							CommonUtils.sN = ProductSnArray_[0];
							ProducNameArray_ = ProducNameList_.split(",");
							ProducImageArray_ = ProducImageList_.split(",");
							ProducRepairArray_ = ProducRepairList_.split(",");
							dbHelper.deleteComputer(" where userid='"
									+ login_account_.replace("'", "''") + "'");
							// The lists are indexed together. Serials "A,B" with names "X,Y" give
							// two Computer rows, and a list shorter than the serial list throws,
							// which ends this step in the outer catch.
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
						Userinfo userinfo = new Userinfo();
						userinfo.setUsername(progress[1]);
						userinfo.setTruename(login_full_name_);
						userinfo.setPassword(login_password_);
						userinfo.setEmail(email_);
						userinfo.setStatus("1");
						userinfo.setTel(RegMobile_);
						userinfo.setUserinfosid(UserInfoSid_);
						userinfo.setWebusersdiid(webuser_sdi_id_);
						// The address field stores the first product serial, taken from
						// CommonUtils.sN.
						userinfo.setAddress(CommonUtils.sN);
						dbHelper.AddUserinfo(userinfo);
						dbHelper.close();
						// After registration the account is also added on the app server, with a
						// photo path matching the upload name.
						if (progress[3].equals("注册")) {
							String u = "/lenovopackage_admin/uploadfiles/"
									+ CommonUtils.Username + ".jpg";
							addData(progress[1], login_password_, login_full_name_, RegMobile_, email_, u);
						}
						CommonUtils.setToastBottom(UserinfoModify.this,
								new StringBuilder(String.valueOf(progress[3]))
										.append("成功").toString());
						// Clearing the flag lets a later onCreate choose the edit form.
						CommonUtils.UserinfoReturn = "";

						// Reloads the profile into the edit form that was just shown, or uses the
						// cached statics when offline.
						if (NetUtils.getNetReceive(UserinfoModify.this)) {
							initData();
						} else {
							etregistername.setText(CommonUtils.Username);
							etregisterrealname.setText(CommonUtils.TureName);
							etregisterphone.setText(CommonUtils.Phone);
							etregistermail.setText(CommonUtils.Email);
							CommonUtils.setToastBottom(UserinfoModify.this,
									"网络连接异常，检查网络");
						}
					}
				} else {
					CommonUtils.setToastBottom(UserinfoModify.this, "获取数据失败");
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			dismissDialog(DIALOG_DATA_PROGRESS);
		}
	}

	/**
	 * Dismisses itself on any touch event it receives, then applies the default touch handling.
	 */
	public class MyDialog extends AlertDialog {
		public MyDialog(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			dismiss();
			return super.onTouchEvent(event);
		}
	}
}
