/*
 * Collects a repair request and sends it through a SOAP call. The request holds a name, a phone
 * number, a machine number, a remark, up to three photos and a reply time slot. onCreate fills the
 * form from the shared CommonUtils values and the local user table, then starts reloadDataAsync,
 * which loads the slot list into repairDate and repairDateId. The slot picker stores the chosen
 * index in menucur_. Photos go through setPic and then onActivityResult, which fills the first
 * free of three slots. The save button validates into msg and bool and then starts AddAsync, which
 * uploads the photos, builds the memo, calls executeWebservice and, on success, stores the entered
 * contact for the next visit.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import java.util.Iterator;

import org.dom4j.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OnlineSend extends Activity {
	private EditText username, usertel, remark, useremail, machineno;
	private Button userphoto, savebtn, cancelbtn;
	private TextView usernamet, usertelt, useremailt, searchno, emailstar,
			machinenostar, namestar, telstar;
	private ImageView imagePic, imagePic1, imagePic2;
	private LinearLayout imagePicLayout, imagePicLayout1, imagePicLayout2;
	/**
	 * Tells onActivityResult which source the last picture request used: 1 for the camera and 2
	 * for the gallery. It stays 0 until setPic starts one of them.
	 */
	public int imgType = 0;
	/**
	 * File paths of the three photo slots. An empty string marks a free slot; the slot click
	 * handlers, onActivityResult and AddAsync all test for that.
	 */
	public String imgUrlForUpload = "", imgUrlForUpload1 = "",
			imgUrlForUpload2 = "";

	private static final String NAMESPACE = "http://tempuri.org/";

	private static String URL = "http://ws.repair.example/web/MobileWiosWebservice.asmx";

	private static final String METHOD_NAME = "NewWios";

	/**
	 * Holds the same text as NAMESPACE followed by METHOD_NAME, which is the action
	 * executeWebservice sends with the envelope.
	 */
	private static String SOAP_ACTION = "http://tempuri.org/NewWios";

	TextView img;

	/**
	 * Copied from CommonUtils.failtureViewVal. The part before the first "@@@@" seeds the remark
	 * box. The part after it supplies the steps that the save handler appends to the memo.
	 */
	String sendStr = "";

	TextView spinner;

	AlertDialog.Builder builder = null;

	/**
	 * Text of the slot entry last tapped in the picker. It stays empty until the first tap, and
	 * the OK button falls back to repairDate[0] in that case.
	 */
	String hoddy = "";

	/**
	 * Index of the chosen slot in both repairDate and repairDateId. It is the checked item when
	 * the picker opens and selects the rt_id that AddAsync sends; index 0 is the prompt entry,
	 * whose id is "0".
	 */
	int menucur_ = 0;

	Dialog dlg = null;

	LayoutInflater layoutInflater = null;

	LinearLayout myLayout = null;

	String tempStr = "";

	/**
	 * Slot texts and their ids as returned by the server, in parallel. sortStringArray reorders
	 * both together.
	 */
	public String[] vals = null;

	public String[] valids = null;

	/**
	 * Slot texts and ids with one extra leading entry: the prompt text and the id "0". They stay
	 * null until getRepairDate or the offline branch of onCreate assigns them.
	 */
	String[] repairDate = null;
	String[] repairDateId = null;

	String _uname = "", _phone = "", _email = "", _computercode = "",
			_memo = "", _address = "";
	/**
	 * bl holds the result of executeWebservice. bo becomes true once a send has been attempted.
	 * bool is true when validation failed, and msg then holds the reason.
	 */
	boolean bl = false, bo = false, bool = false;
	String msg = "";
	public LinearLayout loadingLayout;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static final int DIALOG_DATA_PROGRESS = 1;
	public static final int DIALOG_DATA_PROGRESS_SEND = 2;
	private ProgressDialog mProgressDialog;
	/**
	 * Path of the picture currently being produced, before onActivityResult moves it into a slot.
	 */
	String imgUrlForUpload_ = "";
	/**
	 * Appended to each new picture file name, so every capture or pick in this activity gets its
	 * own file.
	 */
	int iufu = 0;
	private OnlineSend onlineSend = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onlinesendview);

		username = (EditText) findViewById(R.id.username);
		usertel = (EditText) findViewById(R.id.usertel);

		machineno = (EditText) findViewById(R.id.machineno);

		remark = (EditText) findViewById(R.id.remark);
		usernamet = (TextView) findViewById(R.id.usernamet);
		usertelt = (TextView) findViewById(R.id.usertelt);
		useremailt = (TextView) findViewById(R.id.useremailt);
		searchno = (TextView) findViewById(R.id.searchno);
		userphoto = (Button) findViewById(R.id.userphoto);
		savebtn = (Button) findViewById(R.id.savebtn);
		cancelbtn = (Button) findViewById(R.id.cancelbtn);

		imagePicLayout = (LinearLayout) findViewById(R.id.imagePicLayout);
		imagePicLayout1 = (LinearLayout) findViewById(R.id.imagePicLayout1);
		imagePicLayout2 = (LinearLayout) findViewById(R.id.imagePicLayout2);
		imagePic = (ImageView) findViewById(R.id.imagePic);
		imagePic1 = (ImageView) findViewById(R.id.imagePic1);
		imagePic2 = (ImageView) findViewById(R.id.imagePic2);

		usernamet.setText("姓     名  ");
		usertelt.setText("手     机  ");

		namestar = (TextView) findViewById(R.id.namestar);
		telstar = (TextView) findViewById(R.id.telstar);
		machinenostar = (TextView) findViewById(R.id.machinenostar);

		namestar.setText(" *");
		telstar.setText(" *");
		machinenostar.setText("  ");

		namestar.setTextColor(Color.RED);
		telstar.setTextColor(Color.RED);

		img = (TextView) findViewById(R.id.stringImage);

		String txt = "<u>如何查找?</u>";
		searchno.setText(Html.fromHtml(txt));
		setListeners();

		// With no "@@@@" in the text, split returns the whole string, so the full text goes into
		// the remark box.
		sendStr = CommonUtils.failtureViewVal;
		remark.setText(sendStr.split("@@@@")[0]);

		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
						.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("failtureendview");
			}
		});

		// The CommonUtils values are written by AddAsync after a successful send, so a second
		// request starts with the last contact details entered.
		if (!CommonUtils.TureName.equals("")) {
			username.setText(CommonUtils.TureName);
		}
		if (!CommonUtils.Phone.equals("")) {
			usertel.setText(CommonUtils.Phone);
		}

		spinner = (TextView) findViewById(R.id.sp1);
		spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowLoginDialog();
			}
		});

		if (NetUtils.getNetReceive(this)) {
			new reloadDataAsync().execute("");
		} else {
			// As after a failed load: the picker offers only the prompt.
			repairDate = new String[] { "请选择回复时段" };
			CommonUtils.setToastBottom(this, "网络连接异常，检查网络");
		}

		// getUserStatus returns the saved package name, or "" when none is stored. The two
		// branches below differ in whether the stored row may overwrite the CommonUtils values.
		String loginName = getUserStatus();
		if (!loginName.equals("")) {
			try {
				DatabaseHelper dbHelper = new DatabaseHelper(this);
				// The "repairnologin" row is the one AddAsync writes after a successful send. Its
				// columns 2, 3 and 4 hold the true name, the address and the phone, and the
				// address column carries the machine number, because AddAsync stores machineno
				// there.
				if (dbHelper
						.getUserinfoCount(" where username='repairnologin'") > 0) {
					Cursor cursor = dbHelper.getUserinfoData(0, 1,
							" where username='repairnologin'");
					startManagingCursor(cursor);
					if (cursor.moveToNext()) {
						// These reads only move through the row; their results are discarded.
						cursor.getString(0);
						cursor.getString(1);
						String truename = cursor.getString(2);
						String address = cursor.getString(3);
						String tel = cursor.getString(4);
						cursor.getString(5);
						cursor.getString(6);
						cursor.getString(7);
						cursor.getString(10);
						// A stored text of "null" is treated the same as a missing value.
						if (address == null || address.equals("null")) {
							address = "";
						}

						// A machine number held in CommonUtils takes precedence over the stored
						// row; the name and phone below follow the same rule.
						if (!CommonUtils.sN.equals("")) {
							machineno.setText(CommonUtils.sN);
						} else {
							machineno.setText(address);
						}
						if (!CommonUtils.TureName.equals("")) {
							username.setText(CommonUtils.TureName);
						} else {
							username.setText(truename);
						}

						if (!CommonUtils.Phone.equals("")) {
							usertel.setText(CommonUtils.Phone);
						} else {
							usertel.setText(tel);
						}
					}
				} else {
					// With no saved row, the machine number comes from the row stored under the
					// login name, if one exists and its address is not empty.
					String address_ = "";
					if (!CommonUtils.sN.equals("")) {
						machineno.setText(CommonUtils.sN);
					} else {
						// quotes doubled so the stored name stays a plain SQL literal
						String safeStr = loginName.replace("'", "''");
						if (dbHelper
								.getUserinfoCount(" where username='" + safeStr
										+ "'") > 0) {
							Cursor cursor = dbHelper.getUserinfoData(0, 1,
									" where username='" + safeStr + "'");
							startManagingCursor(cursor);
							if (cursor.moveToNext()) {
								address_ = cursor.getString(3);
								if (address_ == null
										|| address_.equals("null")) {
									address_ = "";
								}
							}
						}
						if (!address_.equals("")) {
							machineno.setText(address_);
						}
					}

					if (!CommonUtils.TureName.equals("")) {
						username.setText(CommonUtils.TureName);
					}

					if (!CommonUtils.Phone.equals("")) {
						usertel.setText(CommonUtils.Phone);
					}
				}
				// Any exception while reading the table is swallowed, and the fields keep whatever
				// was set before it.
				dbHelper.close();
			} catch (Exception err) {

			}
		} else {
			// Without a login name, the saved row's values replace the fields unconditionally,
			// including any name or phone set from CommonUtils above.
			try {
				DatabaseHelper dbHelper = new DatabaseHelper(this);
				if (dbHelper
						.getUserinfoCount(" where username='repairnologin'") > 0) {
					Cursor cursor = dbHelper.getUserinfoData(0, 1,
							" where username='repairnologin'");
					startManagingCursor(cursor);
					if (cursor.moveToNext()) {
						cursor.getString(0);
						cursor.getString(1);
						String truename = cursor.getString(2);
						String address = cursor.getString(3);
						String tel = cursor.getString(4);
						cursor.getString(5);
						cursor.getString(6);
						cursor.getString(7);
						cursor.getString(10);
						if (address == null || address.equals("null")) {
							address = "";
						}
						machineno.setText(address);
						username.setText(truename);

						usertel.setText(tel);
					}
				}
				dbHelper.close();
			} catch (Exception err) {

			}
		}

		// Every photo slot starts empty each time the activity is created.
		imgUrlForUpload = "";
		imgUrlForUpload1 = "";
		imgUrlForUpload2 = "";
		// Tapping a filled slot offers to delete its photo; tapping an empty slot only shows a
		// toast.
		imagePicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!imgUrlForUpload.equals("")) {
					showP();
				} else {
					CommonUtils.setToastBottom(onlineSend, "未选择照片");
				}
			}
		});
		imagePicLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!imgUrlForUpload1.equals("")) {
					showP1();
				} else {
					CommonUtils.setToastBottom(onlineSend, "未选择照片");
				}
			}
		});
		imagePicLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!imgUrlForUpload2.equals("")) {
					showP2();
				} else {
					CommonUtils.setToastBottom(onlineSend, "未选择照片");
				}
			}
		});

	}

	/**
	 * Asks before clearing the first slot. Clearing empties its path, so onActivityResult puts the
	 * next photo here again; showP1 and showP2 do the same for the other two slots.
	 */
	void showP() {
		new AlertDialog.Builder(OnlineSend.this).setIcon(R.drawable.ic_help)
				.setTitle("删除照片吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!imgUrlForUpload.equals("")) {
							imgUrlForUpload = "";
							imagePicLayout.setBackgroundResource(R.drawable.image_no);
							imagePic.setImageBitmap(null);
						}
					}
				}).show();
	}

	void showP1() {
		new AlertDialog.Builder(OnlineSend.this).setIcon(R.drawable.ic_help)
				.setTitle("删除照片吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!imgUrlForUpload1.equals("")) {
							imgUrlForUpload1 = "";
							imagePicLayout1.setBackgroundResource(R.drawable.image_no);
							imagePic1.setImageBitmap(null);
						}
					}
				}).show();
	}

	void showP2() {
		new AlertDialog.Builder(OnlineSend.this).setIcon(R.drawable.ic_help)
				.setTitle("删除照片吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!imgUrlForUpload2.equals("")) {
							imgUrlForUpload2 = "";
							imagePicLayout2.setBackgroundResource(R.drawable.image_no);
							imagePic2.setImageBitmap(null);
						}
					}
				}).show();
	}

	/**
	 * Reads the "packagename" entry from the private "packageValue" preferences. It returns ""
	 * when the entry is missing or empty, or when reading throws.
	 */
	public String getUserStatus() {
		try {
			SharedPreferences sharedPre = this.getSharedPreferences(
					"packageValue", Context.MODE_PRIVATE);
			String username_ = "";
			username_ = sharedPre.getString("packagename", "");
			if (!username_.equals("")) {
				return username_;
			}
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Opens a single-choice list over repairDate with menucur_ checked. A tap stores the entry's
	 * text in hoddy and its index in menucur_ at once. OK copies hoddy to the slot label, or
	 * repairDate[0] when nothing has been tapped yet.
	 */
	private void ShowLoginDialog() {

		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				hoddy = repairDate[which];
				menucur_ = which;
			}
		};
		builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择回复时段");
		builder.setSingleChoiceItems(repairDate, menucur_, dialogOnclicListener);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (!hoddy.equals("")) {
					spinner.setText(hoddy);
				} else {
					spinner.setText(repairDate[0]);
				}
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Runs on the AsyncTask worker thread. It fetches an XML slot list and walks the leaves that
	 * XmlListString collects into elemList. It keeps the last non-empty value found at
	 * /repair/range and at /repair/rangeid, splits each on commas and sorts them together. The
	 * result is then stored behind the prompt entry. Any exception leaves repairDate as it was,
	 * which is still null on the first load.
	 */
	public void getRepairDate() {

		try {
			String url = "http://support.repair.example/wsi/wsbx/repairdate.aspx?pwd=YOUR_PASSWORD";
			String srcXml = LUtils.getJsonOfArray(url);
			Element root = XmlListString.getRootElement(srcXml);
			XmlListString.getElementList(root);

			String val = "", valid = "";
			Leaf leaf = null;
			Iterator<Leaf> it = XmlListString.elemList.iterator();
			while (it.hasNext()) {
				leaf = it.next();
				if (!leaf.getValue().equals("")) {
					if (leaf.getXpath().equals("/repair/range")) {
						val = leaf.getValue();
					}
					if (leaf.getXpath().equals("/repair/rangeid")) {
						valid = leaf.getValue();
					}
				}
			}

			// When no range leaf is found, val stays empty and the split yields one empty entry,
			// so the list becomes the prompt plus one blank slot.
			vals = val.split(",");
			valids = valid.split(",");

			sortStringArray(vals, valids);
			int vallength = vals.length;
			repairDate = new String[vallength + 1];
			repairDateId = new String[vallength + 1];
			repairDate[0] = "请选择回复时段";
			repairDateId[0] = "0";
			// Example: ranges "09:00~12:00,08:00~09:00" with ids "7,5" sort to
			// "08:00~09:00,09:00~12:00" and "5,7". repairDate then becomes the prompt and the two
			// ranges, and repairDateId becomes "0", "5", "7".
			for (int j = 0; j < vals.length; j++) {
				repairDate[j + 1] = vals[j];
				repairDateId[j + 1] = valids[j];
			}
		} catch (Exception e) {

		}
	}

	// Sorts the ranges by their start time and keeps the ids in step
	public static void sortStringArray(String[] arrStr, String[] arrStr1) {
		// The sort key is the text before "~" with every "-", space and ":" removed, parsed as a
		// long; for example "08:30~10:00" becomes "0830", which parses to 830. For each i, every
		// later j is compared from the end, and a swap happens whenever i's key is larger, so
		// position i ends with the smallest key. A key that does not parse throws
		// NumberFormatException, which getRepairDate catches.
		for (int i = 0; i < arrStr.length; i++) {
			for (int j = arrStr.length - 1; j > i; j--) {
				if (Long.parseLong(arrStr[i].split("~")[0].replaceAll("-", "")
						.replaceAll(" ", "").replaceAll(":", "")) > Long
						.parseLong(arrStr[j].split("~")[0].replaceAll("-", "")
								.replaceAll(" ", "").replaceAll(":", ""))) {
					String temp = arrStr[i];
					arrStr[i] = arrStr[j];
					arrStr[j] = temp;
					if (arrStr1 != null) {
						temp = arrStr1[i];
						arrStr1[i] = arrStr1[j];
						arrStr1[j] = temp;
					}
				}
			}
		}
	}

	/**
	 * A single click listener class routes the events by view id. The touch listener only swaps
	 * button backgrounds.
	 */
	private void setListeners() {
		userphoto.setOnClickListener(new AdapterUserinfoItemListener());
		savebtn.setOnClickListener(new AdapterUserinfoItemListener());
		cancelbtn.setOnClickListener(new AdapterUserinfoItemListener());
		searchno.setOnClickListener(new AdapterUserinfoItemListener());

		userphoto.setOnTouchListener(new AdapterUserinfoItemTouchListener());
		savebtn.setOnTouchListener(new AdapterUserinfoItemTouchListener());
		cancelbtn.setOnTouchListener(new AdapterUserinfoItemTouchListener());
	}

	/**
	 * showDialog calls this once per id, and the activity then keeps the dialog until
	 * dismissDialog is called with the same id. Each case shows its dialog before returning it.
	 * AddAsync uses DIALOG_DOWNLOAD_PROGRESS and reloadDataAsync uses DIALOG_DATA_PROGRESS.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // 进度条
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("正在提交信息....");
			mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;

		case DIALOG_DATA_PROGRESS: // 进度条

			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.roundprogress, null);

			dlg = new AlertDialog.Builder(OnlineSend.this).create();
			dlg.show();
			// The custom layout is placed on the window after show(), replacing the alert's own
			// content.
			dlg.getWindow().setContentView(myLayout);

			return dlg;
		case DIALOG_DATA_PROGRESS_SEND:

			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			myLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.roundprogresssend, null);

			dlg = new AlertDialog.Builder(OnlineSend.this).create();

			dlg.show();
			dlg.getWindow().setContentView(myLayout);

			return dlg;

		default:
			return null;
		}
	}

	private class AdapterUserinfoItemListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.userphoto:
				setPic();
				break;
			case R.id.savebtn:
				// The name, phone and machine number are trimmed; the remark is kept as typed.
				_uname = username.getText().toString().trim();

				_phone = usertel.getText().toString().trim();

				_email = "support@repair.example";

				_computercode = machineno.getText().toString().trim();

				// This needs sendStr to contain "@@@@" and its second part to contain "<br>".
				// Otherwise split or substring throws, and the handler ends before AddAsync
				// starts. The memo is the remark followed by the steps from the first "<br>"
				// onward.
				String steps = sendStr.split("@@@@")[1];
				_memo = remark.getText().toString()
						+ steps.substring(steps.indexOf("<br>"), steps.length());

				_address = "";
				msg = "";
				bool = false;
				// The first failing check sets msg and bool, in this order: name present, name at
				// most 8 characters, phone present, phone 11 to 15 characters, and a slot chosen.
				// For example, "1390000000" has 10 characters and fails the length check.
				if (_uname.equals("")) {
					msg = "请输入您的真实姓名";
					bool = true;
				} else if (_uname.length() > 8) {
					msg = "真实姓名长度不能超过 8 位";
					bool = true;
				} else if (_phone.equals("")) {
					msg = "请输入您的手机号码";
					bool = true;
				} else if (!_phone.equals("")
						&& (_phone.length() < 11 || _phone.length() > 15)) {
					msg = "手机号码格式错误\n手机号(如：13900000000)\n或座机(如：01088888888)";
					bool = true;
				} else if (spinner.getText().toString().trim()
						.equals("请选择回复时段")) {
					msg = "请选择回复时段";
					bool = true;
				}

				// AddAsync starts whether or not validation failed. When bool is set, it skips the
				// send and only shows msg as a toast.
				new AddAsync().execute("");

				break;
			case R.id.cancelbtn:
				// On confirm, the tab host checks its fourth radio button and switches to the
				// "failturemain" tab.
				new AlertDialog.Builder(OnlineSend.this)
						.setIcon(R.drawable.ic_help)
						.setMessage("确定要放弃？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										((RadioButton) MainTabActivity.mainTab
												.getChildAt(3))
												.setChecked(true);
										MainTabActivity.mTabHost
												.setCurrentTabByTag("failturemain");
									}
								}).show();
				break;
			case R.id.searchno:
				// Opens this page in a browser through ACTION_VIEW.
				String url = "http://wap.repair.example/Machine_No.aspx";
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

				break;
			}
		}

	}

	/**
	 * An ACTION_UP event restores the normal background, and any other action shows the pressed
	 * one. Returning false leaves the event unconsumed, so the click listener still fires.
	 */
	private class AdapterUserinfoItemTouchListener implements
			View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.userphoto:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					userphoto.setBackgroundResource(R.drawable.button_bg_normal);
				} else {
					userphoto
							.setBackgroundResource(R.drawable.button_bg_pressed);
				}

				break;
			case R.id.savebtn:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					savebtn.setBackgroundResource(R.drawable.button_bg_normal);
				} else {
					savebtn.setBackgroundResource(R.drawable.button_bg_pressed);
				}

				break;
			case R.id.cancelbtn:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					cancelbtn.setBackgroundResource(R.drawable.button_bg_normal);
				} else {
					cancelbtn
							.setBackgroundResource(R.drawable.button_bg_pressed);
				}

				break;
			}

			return false;
		}
	}

	/**
	 * The entries of R.array.hobby are matched by their text. Both choices use request code 1, and
	 * imgType records which one ran, so onActivityResult knows how to read the result.
	 */
	public void setPic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(onlineSend);
		builder.setTitle("上传故障照片");
		builder.setItems(R.array.hobby, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String[] hobbyArray = getResources().getStringArray(
						R.array.hobby);
				String hoddy = "";
				hoddy = hobbyArray[which];
				if (hoddy.equals("拍照")) {

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String sdCard = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					// The running counter iufu keeps each new file name distinct.
					String fileName = "LAPCKED731B20D5Y" + iufu;
					iufu++;
					File f = new File(sdCard + LUtils.sdCardImgUrl);
					if (!f.exists()) {
						f.mkdirs();
					}
					// The path is stored here because EXTRA_OUTPUT makes the camera write to this
					// file. onActivityResult then reads the picture from this path.
					imgUrlForUpload_ = sdCard + LUtils.sdCardImgUrl + fileName
							+ ".jpg";
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(imgUrlForUpload_)));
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
	 * For a camera result, the file at imgUrlForUpload_ is passed through
	 * ImageUtil.writeFileExcute with 400 before use. For a gallery result, the picked image's path
	 * is read from the media store and a processed copy is written under a new name. In both cases
	 * the new path goes into the first empty slot. When all three slots are full, it is not shown
	 * or sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
		if (imgType == 1) {
			if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
				imgUrlForUpload_ = ImageUtil.writeFileExcute(imgUrlForUpload_,
						400, imgUrlForUpload_);
				if (imgUrlForUpload.equals("")) {
					imgUrlForUpload = imgUrlForUpload_;
					Bitmap bm = BitmapFactory.decodeFile(imgUrlForUpload);
					imagePicLayout.setBackgroundResource(R.drawable.image_has);
					imagePic.setImageBitmap(bm);
				} else {
					if (imgUrlForUpload1.equals("")) {
						imgUrlForUpload1 = imgUrlForUpload_;
						Bitmap bitmap1 = BitmapFactory
								.decodeFile(imgUrlForUpload1);
						imagePicLayout1
								.setBackgroundResource(R.drawable.image_has);
						imagePic1.setImageBitmap(bitmap1);

					} else if (imgUrlForUpload2.equals("")) {
						imgUrlForUpload2 = imgUrlForUpload_;
						Bitmap bitmap2 = BitmapFactory
								.decodeFile(imgUrlForUpload2);
						imagePicLayout2
								.setBackgroundResource(R.drawable.image_has);
						imagePic2.setImageBitmap(bitmap2);
					}
				}
			}
			imgType = 1;
		} else if (imgType == 2) {
			imgType = 2;
			if (resultCode == RESULT_OK) {
				// The data intent is read here outside the try block. The query and processing
				// below are inside it, and an exception there drops the picture.
				Uri uri = data.getData();
				try {
					Uri _uri = Uri.parse(uri.toString());
					Cursor cursor = getContentResolver().query(_uri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					cursor.moveToFirst();
					// The file path of the picked image is its DATA column.
					String url = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					String sdCard = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					String fileName = "LAPCKED731B20D5Y" + iufu;
					iufu++;
					imgUrlForUpload_ = sdCard + LUtils.sdCardImgUrl + fileName
							+ ".jpg";
					url = ImageUtil.writeFileExcute(url, 400, imgUrlForUpload_);
					if (imgUrlForUpload.equals("")) {
						imgUrlForUpload = url;
						Bitmap bm = BitmapFactory.decodeFile(imgUrlForUpload);
						imagePicLayout.setBackgroundResource(R.drawable.image_has);
						imagePic.setImageBitmap(bm);
					} else {
						if (imgUrlForUpload1.equals("")) {
							imgUrlForUpload1 = url;
							Bitmap bitmap1 = BitmapFactory
									.decodeFile(imgUrlForUpload1);
							imagePicLayout1
									.setBackgroundResource(R.drawable.image_has);
							imagePic1.setImageBitmap(bitmap1);

						} else if (imgUrlForUpload2.equals("")) {
							imgUrlForUpload2 = url;
							Bitmap bitmap2 = BitmapFactory
									.decodeFile(imgUrlForUpload2);
							imagePicLayout2
									.setBackgroundResource(R.drawable.image_has);
							imagePic2.setImageBitmap(bitmap2);
						}
					}

				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Called from AddAsync on the worker thread. The slot file is passed through
	 * ImageUtil.writeFileExcute again, with 300, onto the same path. It is then uploaded under the
	 * name tempId plus ".jpg", and the result of LUtils.uploadFile is returned.
	 */
	public boolean setUploadFile(String imgUrlForUpload_, String tempId) {
		String uploadFiles = imgUrlForUpload_;
		uploadFiles = ImageUtil.writeFileExcute(uploadFiles, 300,
				uploadFiles);
		String actionUrl = LUtils.HttpUploadFilePath;
		return LUtils.uploadFile(actionUrl + "?filename=" + tempId + ".jpg", uploadFiles);
	}

	/**
	 * Builds a NewWios request whose properties are added in this order, with the sid property
	 * sent as an empty string. It returns true when the call finishes without throwing; the
	 * response body is not read. dotNet = true sets the envelope encoding that ksoap2 uses for
	 * .NET services.
	 */
	public boolean executeWebservice(String machineno, String username,
			String tel, String email, String buytime, String desc,
			String proviceid, String cityid, String zoonid, String address,
			String sid, String RepairType, String rt_id) {
		boolean called = false;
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

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			called = true;

		} catch (Exception e) {
		}
		return called;
	}

	/**
	 * Back returns to the "failtureendview" tab instead of closing the activity, and returning
	 * true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("failtureendview");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the loading dialog on the UI thread and runs getRepairDate on the worker thread.
	 * publishProgress("100") then hands control back to the UI thread to set the slot label.
	 * onPostExecute removes the dialog.
	 */
	class reloadDataAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DATA_PROGRESS);
		}

		protected String doInBackground(String... aurl) {
			getRepairDate();
			publishProgress("100");
			return "";
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			if (Integer.parseInt(progress[0]) == 100) {
				// A failed load leaves only the prompt, so the form cannot be sent without a slot.
				if (repairDate == null) {
					repairDate = new String[] { "请选择回复时段" };
					CommonUtils.setToastBottom(onlineSend, "网络连接异常，检查网络");
				}
				// The label starts at the prompt text, so the save handler refuses to send until a
				// slot is picked.
				spinner.setText(repairDate[0]);
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			dismissDialog(DIALOG_DATA_PROGRESS);
		}
	}

	class AddAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog appears only when validation passed; onPostExecute applies the
			// same test before dismissing it.
			if (!bool) {
				showDialog(DIALOG_DOWNLOAD_PROGRESS);
			}
		}

		protected String doInBackground(String... aurl) {
			try {
				if (!bool) {

					bool = false;
					// bo marks that a send was attempted, so onProgressUpdate shows the failure
					// dialog when bl stays false.
					bo = true;

					// An empty machine number is replaced by a fixed code. The memo note also
					// differs between the two cases.
					if (_computercode.equals("")) {
						_computercode = "EB10101010";
						_memo = _memo 
								+ "(备注：此报修单为WAP站未填主机编号的报修单据)";
					} else {
						_memo = _memo
								+ "(备注：此报修单为手机客户端故障诊断的报修单据)";
					}
					// The three ids can hold the same millisecond. The suffixes "1" and "2" added
					// below keep the file names apart; for example t.jpg, t1.jpg and t2.jpg.
					String tempId = String.valueOf(System.currentTimeMillis());
					String tempId1 = String.valueOf(System.currentTimeMillis());
					String tempId2 = String.valueOf(System.currentTimeMillis());

					boolean b = false, b1 = false, b2 = false;
					if (!imgUrlForUpload.equals("")) {
						b = setUploadFile(imgUrlForUpload, tempId);
					}
					if (!imgUrlForUpload1.equals("")) {
						b1 = setUploadFile(imgUrlForUpload1,
								tempId1 + String.valueOf(1));
					}
					if (!imgUrlForUpload2.equals("")) {
						b2 = setUploadFile(imgUrlForUpload2,
								tempId2 + String.valueOf(2));
					}
					// An image tag is appended only for a slot whose upload returned true.
					if (b && !imgUrlForUpload.equals("")) {
						_memo = _memo
								+ " <img src=\"http://wap.repair.example/repair/upload/"
								+ tempId + ".jpg\" border=\"0\">";
					}
					if (b1 && !imgUrlForUpload1.equals("")) {
						_memo = _memo
								+ " <img src=\"http://wap.repair.example/repair/upload/"
								+ tempId1 + String.valueOf(1) + ".jpg\" border=\"0\">";
					}
					if (b2 && !imgUrlForUpload2.equals("")) {
						_memo = _memo
								+ " <img src=\"http://wap.repair.example/repair/upload/"
								+ tempId2 + String.valueOf(2) + ".jpg\" border=\"0\">";
					}
					// The buytime, region and repair type values are fixed. rt_id is the id at
					// menucur_. If repairDateId is still null, this throws, and the catch skips
					// publishProgress, so no result dialog appears.
					bl = executeWebservice(_computercode, _uname, _phone,
							_email, "", _memo, "2", "1017", "", _address, "",
							"8", repairDateId[menucur_]);
				}
				publishProgress("1");
			} catch (Exception e) {

				LUtils.setAlertDialog(onlineSend, msg);
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Results are handled in this order: a validation failure shows msg, a successful call
			// saves the contact and shows success, and a failed attempt shows the failure dialog.
			if (Integer.parseInt(progress[0]) == 1) {
				if (bool) {
					LUtils.setToastBottomShort(getApplicationContext(), msg);
				} else if (bl) {
					try {
						// Replaces the "repairnologin" row with the entered details. The machine
						// number goes into the address column, which onCreate reads back as column
						// 3. The CommonUtils values are updated as well, so the next form is
						// prefilled.
						DatabaseHelper dbHelper = new DatabaseHelper(onlineSend);
						dbHelper.deleteUserinfo(" where username='repairnologin'");
						Userinfo userinfo = new Userinfo();
						userinfo.setUsername("repairnologin");
						userinfo.setTruename(username.getText().toString());
						userinfo.setPassword("123");
						userinfo.setEmail("t@163.com");
						userinfo.setStatus("1");
						userinfo.setTel(usertel.getText().toString());
						userinfo.setAddress(machineno.getText().toString());
						dbHelper.AddUserinfo(userinfo);
						dbHelper.close();

						CommonUtils.Username = "repairnologin";
						CommonUtils.TureName = username.getText().toString();
						CommonUtils.Phone = usertel.getText().toString();
						CommonUtils.sN = machineno.getText().toString();
					} catch (Exception err) {

					}

					new AlertDialog.Builder(OnlineSend.this)
							.setIcon(R.drawable.ic_help).setTitle("报修成功")
							.setMessage("工程师会在您选择的时间段内\n主动联系您，请您耐心等待！")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
											MainTabActivity.mTabHost.setCurrentTabByTag("failturemain");
										}
									}).show();
				} else if (bo) {
					new AlertDialog.Builder(OnlineSend.this)
							.setIcon(R.drawable.ic_help).setTitle("报修失败")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									}).show();
				}
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			if (!bool) {
				dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			}
		}
	}

	/**
	 * An AlertDialog that dismisses itself on any touch event it receives, then passes the event
	 * to the default handling.
	 */
	public class MyDialog extends AlertDialog {

		public MyDialog(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// 如果任何位置接受到click事件，我们就关闭dialog
			dismiss();
			return super.onTouchEvent(event);
		}
	}

}
