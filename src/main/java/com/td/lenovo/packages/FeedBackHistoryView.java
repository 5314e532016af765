/*
 * Shows the user's feedback thread and lets them post text, a held-to-record voice clip or a
 * photo. Every post takes the same path: any file is uploaded first, then a content record naming
 * it is created through a GET URL, then initData() clears the list and reruns reloadDataAsync.
 * That task pages the user's entries from the server, fetches each entry's replies, flattens both
 * into itemList and hands the list to MyCommonOther2Adapter. Fields such as fileName, strImgPath,
 * sN, msg and iType carry state between the UI callbacks and the background tasks, so a task reads
 * whatever its trigger last stored there.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.ImageUtil;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.MyCommonOther2Adapter;
import com.td.lenovo.packages.util.MyFile;
import com.td.lenovo.packages.util.PaintView;
import com.td.lenovo.packages.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackHistoryView extends Activity {

	/**
	 * Flattened view data, with each top-level entry followed directly by its replies.
	 * reloadDataAsync builds new lists whenever it finds this null, so setting it to null is how a
	 * full reload is requested.
	 */
	List<UtilsBean> itemList = new ArrayList<UtilsBean>();
	List<UtilsBean> reItemList = new ArrayList<UtilsBean>();
	ListView lv = null;
	/**
	 * Number of top-level entries on the last page fetched. reloadDataAsync divides by it for
	 * percentage progress and compares raw counts against it.
	 */
	private int num = 0;
	/**
	 * Reload mode read by reloadDataAsync. 1 restarts from page one using the header and footer
	 * widgets, 2 appends the next page, and any other value (initData sets 5) uses the modal
	 * progress dialog with percentage updates.
	 */
	public int iType = 0;
	/**
	 * 1-based page number sent as the page query parameter. startReloadMore increments it, and
	 * startReload and initData reset it.
	 */
	public int page = 1;
	MyCommonOther2Adapter adapater = null;
	private ProgressBar progressBar;
	private LinearLayout loadingLayout;
	private LinearLayout layout;
	private TextView textView;
	private ProgressBar fprogressBar;
	private LinearLayout floadingLayout;
	private LinearLayout flayout;
	private TextView ftextView;

	/**
	 * Shared by setListHeader and setListFooter to size the spinner and label inside each row.
	 */
	private android.widget.LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private android.widget.LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	public static final int DIALOG_DATA_PROGRESS = 0;
	public static final int DIALOG_DATA_PROGRESS_SEND = 1;

	// --------------------------------------------------------
	private PopupWindow menuWindow;
	/**
	 * Temporary recording target. It is created on press and deleted once it has been copied on
	 * release.
	 */
	File recordFile = null;
	File sdcardPath = null;
	String Tempfile = "Record_temp_";
	List<String> fileList = new ArrayList<String>();
	Button re = null;
	TextView tv = null;
	TextView rTime = null;
	boolean isRecord = false;
	MediaRecorder mediarecorder;
	MediaPlayer mp = null;
	/**
	 * Permanent path of the last recording, read by AddAsyncRecord as the file to upload.
	 */
	String endFile = "";
	/**
	 * Millisecond timestamp naming the last recording. The same value names the uploaded file and
	 * the server path in lecontentCreateRecord, so both must see one value.
	 */
	String sN = "";
	private String outputType = "";
	private String tType = "";

	/**
	 * Press counter. ACTION_DOWN only starts a recorder while it is 0, and ACTION_UP only stops
	 * one while it is above 0.
	 */
	public int record_time = 0;
	public int contentVoiceTime = 0;
	/**
	 * Stamps in "yyyy-MM-dd HH:mm:ss" form. lecontentCreateRecord parses them with the same
	 * pattern, so changing one format means changing both.
	 */
	public String startTime = null;
	public String endTime = null;
	public String recordStatus = "";
	public int time_ = 0;
	/**
	 * Name of the last chosen photo, used both as the upload filename and inside the content path
	 * sent by lecontentCreateImage.
	 */
	String fileName = "";
	ImageView pImage = null;
	LinearLayout linearLayout = null;
	PaintView paintView = null;
	private LinearLayout sendImageIv;
	private EditText textEditor;
	private Button sendBtn;
	private static final int RESULT_CAPTURE_IMAGE = 1;
	/**
	 * Full local path of the photo to upload. setPic and savePhoto set it, and AddAsyncImage reads
	 * it.
	 */
	private String strImgPath = "";
	/**
	 * Result text and flag shared between a send task's background step and its UI-thread
	 * callbacks.
	 */
	String msg = "";
	boolean bl = false;
	LayoutInflater layoutInflater = null;
	LinearLayout myLayout = null;
	AlertDialog dlg = null;
	private View recording;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Wires four inputs: text send, photo picker, hold-to-record and back. It then resolves
		// the poster name and starts the first load.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedbackhistory);
		lv = (ListView) findViewById(R.id.textlist);
		recording = findViewById(R.id.recordbtn);
		textEditor = (EditText) findViewById(R.id.remark);
		sendBtn = (Button) findViewById(R.id.sendbtn);
		sendImageIv = (LinearLayout) findViewById(R.id.imagePicLayout);
		sendBtn.setOnClickListener(new OnclickListenerView());
		sendImageIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPic();
			}
		});
		TextView tv = (TextView) this.findViewById(R.id.contenttitle);
		tv.setText("意见征集");

		// ----------------------------------------------------------

		recording.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                int action = event.getAction();  
                switch (action) {
                case MotionEvent.ACTION_DOWN:  
                	try {
						// Only the first down event of a gesture starts a recorder. record_time
						// stays above 0 until release, so later down events never build a second
						// one.
						if (record_time == 0) {
							
							v.setBackgroundResource(com.td.lenovo.packages.R.drawable.voice_rcd_btn_pressed);
							ViewGroup root = (ViewGroup) findViewById(R.id.chat_root);
							View view = LayoutInflater.from(FeedBackHistoryView.this).inflate(R.layout.audio_recorder_ring, null);
							menuWindow = new PopupWindow(view, 180, 180);
							view.findViewById(R.id.recorder_ring).setVisibility(View.VISIBLE);
							view.setBackgroundResource(R.drawable.pls_talk);


							menuWindow.showAtLocation(root, Gravity.CENTER, 0, 0);

							isRecord = true;
							// When sdcardPath is null, File.createTempFile falls back to the
							// default temporary directory.
							recordFile = File.createTempFile(
									Tempfile, ".amr",
									sdcardPath);
							mediarecorder = new MediaRecorder();// 创建mediarecorder对象

							// 设置录音的声音来源

							mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

							// 设置录制的声音的输出格式（必须在设置声音编码格式之前设置）
							mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

							// 设置声音编码格式
							mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

							mediarecorder.setOutputFile(recordFile
									.getAbsolutePath());

							// prepare() must follow the source, format, encoder and output-file
							// setters, and start() must follow prepare().
							mediarecorder.prepare();// 准备录音

							mediarecorder.start();// 开始录音
							SimpleDateFormat n = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date da = new Date();
							FeedBackHistoryView.this.startTime = n.format(da);

						}
						record_time++;
					} catch (IOException e) {
						e.printStackTrace();
					}
                	break;
                case MotionEvent.ACTION_UP:
                	try {
						if (record_time > 0) {
							v.setBackgroundResource(com.td.lenovo.packages.R.drawable.voice_rcd_btn_nor);
							if (menuWindow != null) {
								menuWindow.dismiss();
							}
							isRecord = false;

							if (recordFile != null) {
								// The recorder is dropped after stop(), so the next press builds a
								// fresh one.
								mediarecorder.stop();
								mediarecorder = null;
								String sdcardPathNew = Environment
										.getExternalStorageDirectory()
										.toString()
										+ "/lenovodata/lenovopackage/";
								File sdcardDir = new File(sdcardPathNew);
								if (!sdcardDir.exists()) {
									sdcardDir.mkdirs();
								}
								// A digits-only millisecond stamp, so toUpperCase leaves it
								// unchanged. The same string becomes the upload name in
								// AddAsyncRecord.
								sN = String.valueOf(System.currentTimeMillis());
								endFile = sdcardPathNew + "/"
										+ sN.toUpperCase() + ".amr";
								// Copies the clip to a permanent folder on external storage and
								// then removes the temporary file. AddAsyncRecord uploads from
								// endFile.
								MyFile.copyFile(recordFile, endFile);
								recordFile.delete();
								SimpleDateFormat n = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date da = new Date();
								FeedBackHistoryView.this.endTime = n.format(da);
								// Reset before the upload starts, so the next press records
								// afresh.
								record_time = 0;
								new AddAsyncRecord().execute("");

							}
						}
					} catch (Exception e) {
						// a stop right after the start, or a failed copy: nothing is sent, and the next press records afresh
						record_time = 0;
						CommonUtils.setToastBottom(FeedBackHistoryView.this, "添加失败");
					}
                	break;
                }  
                // Returning true keeps the gesture's later events, including ACTION_UP, coming to
                // this listener.
                return true;  
            }  
        });
		// ----------------------------------------------------------

		TextView contentBackTv = (TextView) this.findViewById(R.id.contentback);
		TextView contentReTv = (TextView) this
				.findViewById(R.id.contentrefresh);
		contentReTv.setVisibility(View.GONE);

		contentBackTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackHistoryView.this.finish();
			}
		});

		// This view is hidden above, so this refresh only fires if it is made visible again. It
		// runs the same full reload as startup.
		contentReTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemList = null;
				FeedBackHistoryView.this.initData();
			}
		});
		contentReTv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// The stored preference value becomes the poster identity, and
		// CommonUtils.loadPhoneStatusCode supplies one when it is empty. Every request's createby
		// parameter comes from CommonUtils.Username.
		String username = this.getUserStatus();
		CommonUtils.Username = username;
		if (username.equals("")) {
			CommonUtils.Username = CommonUtils.loadPhoneStatusCode(this);
		}
		this.initData();

	}

	/**
	 * Returns the "packagename" value from the private "packageValue" preferences. It returns an
	 * empty string when the value is missing or empty, or when reading throws.
	 */
	public String getUserStatus() {
		String tReStr = "";
		try {
			SharedPreferences spValues = getSharedPreferences("packageValue", MODE_PRIVATE);
			String datas = spValues.getString("packagename", "");

			if (!datas.equals("")) {
				return datas;
			}

		} catch (Exception e) {

		}

		return tReStr;
	}

	public void setPic() {
		// Offers the two entries of R.array.hobby. The tapped entry is matched by its text, so
		// renaming an array item silently disables its branch.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择照片");
		builder.setItems(R.array.hobby, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String hoddy = getResources()
						.getStringArray(R.array.hobby)[which];
				if (hoddy.equals("拍照")) {
					Intent intentPhoto = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					SimpleDateFormat n = new SimpleDateFormat("yyyyMMddHHmmss");
					Date da = new Date();

					// The folder is created first because the camera app writes straight to the
					// EXTRA_OUTPUT uri. The file is named by the current second in yyyyMMddHHmmss
					// form, and fileName and strImgPath stay set for AddAsyncImage when the result
					// arrives.
					strImgPath = Environment.getExternalStorageDirectory()
							.toString()
							+ "/lenovodata/lenovopackage/";
					fileName = n.format(da) + ".jpg";
					File out = new File(strImgPath);
					if (!out.exists()) {
						out.mkdirs();
					}
					out = new File(strImgPath, fileName);
					strImgPath = strImgPath + fileName;
					Uri uri = Uri.fromFile(out);
					intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					startActivityForResult(intentPhoto, RESULT_CAPTURE_IMAGE);
				} else if (hoddy.equals("相册选择")) {
					Intent getImage = new Intent();
					getImage.setType("image/*");
					getImage.setAction(Intent.ACTION_GET_CONTENT);
					// The gallery result comes back under request code 12 and is handled in
					// onActivityResult.
					startActivityForResult(getImage, 12);

				}

			}

		});
		builder.create();
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches end in AddAsyncImage, which uploads strImgPath under fileName. Only
		// RESULT_OK starts an upload.
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		switch (requestCode) {
		case RESULT_CAPTURE_IMAGE:
			if (resultCode == RESULT_OK) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				// The camera has already written the photo to strImgPath, so the upload can start
				// directly.
				new AddAsyncImage().execute("");

			}
			break;
		case 12:
			if (resultCode == RESULT_OK) {
				uri = data.getData();
				try {
					String picPath = "";
					Uri originalUri = Uri.parse(uri.toString());
					ContentResolver cr = getContentResolver();
					// Resolves the picked content uri to a file path through the MediaStore DATA
					// column. The loop only picks that column's value from the one-column
					// projection.
					Cursor cursor = cr.query(originalUri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						if (i == cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) {
							picPath = cursor.getString(i);
						}
					}

					// Copying under a new timestamped name resets fileName and strImgPath, so the
					// upload sends the copy rather than the original. Any exception in this block
					// skips the upload silently.
					savePhoto(picPath);

					new AddAsyncImage().execute("");
				} catch (Exception e) {

				}
			}

			break;
		}
	}

	/**
	 * Copies the picture to a timestamped .jpg in the app folder, then passes it through
	 * ImageUtil.writeFileExcute with 400 and keeps the path that call returns in strImgPath.
	 * Returns true only if both steps finish without an exception.
	 */
	public boolean savePhoto(String picPath) {
		SimpleDateFormat n = new SimpleDateFormat("yyyyMMddHHmmss");
		Date da = new Date();
		fileName = n.format(da) + ".jpg";
		strImgPath = Environment.getExternalStorageDirectory().toString()
				+ "/lenovodata/lenovopackage/";
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		strImgPath = strImgPath + fileName;
		boolean bl = false;
		try {
			MyFile.copyFile(picPath,strImgPath);
			strImgPath = ImageUtil.writeFileExcute(strImgPath, 400,
					strImgPath);
			bl = true;
		} catch (Exception e) {
		
		}
		return bl;
	}

	/**
	 * Posts the edit box text as an inputtype 1 record. Returns true once executeSqlOfUrl returns
	 * without throwing; any exception yields false.
	 */
	private boolean lecontentCreate() {
		String httpUrl = CommonUtils.HttpContentCreatePath;
		httpUrl += "?ctype=add&inputtype=1";
		httpUrl += "&outputtype=2";
		httpUrl += "&inputcontent="
				+ URLEncoder.encode(textEditor.getText().toString());
		httpUrl += "&type=1";
		httpUrl += "&createby=" + URLEncoder.encode(CommonUtils.Username);
		httpUrl += "&parentid=0";
		boolean bl = false;
		try {
			CommonUtils.executeSqlOfUrl(httpUrl);
			bl = true;
		} catch (Exception e) {
		}
		return bl;
	}

	/**
	 * Posts a voice record as inputtype 2. Its path is built from sN and must match the filename
	 * that AddAsyncRecord uploaded.
	 */
	private boolean lecontentCreateRecord() {
		boolean bl = false;
		try {
			String httpUrl = CommonUtils.HttpContentCreatePath;
			httpUrl += "?ctype=add&inputtype=2";
			httpUrl += "&outputtype=2";
			httpUrl += "&inputcontent="
					+ URLEncoder
							.encode("/lenovopackage_admin/uploadfiles/"
									+ sN.toUpperCase() + ".amr");
			httpUrl += "&type=1";
			httpUrl += "&createby=" + URLEncoder.encode(CommonUtils.Username);

			httpUrl += "&parentid=0";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1 = sdf.parse(startTime);// 开始时间
			Date d2 = sdf.parse(endTime);// 结束时间
			long diff = 0;
			// 获取两个时间相差毫秒
			long t1 = d1.getTime();
			long t2 = d2.getTime();
			// Taking the absolute difference keeps diff non-negative whichever stamp is later.
			if (t1 < t2) {
				diff = t2 - t1;
			} else {
				diff = t1 - t2;
			}
			// 算出相差毫秒对应的天、小时、分钟和秒
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff / (1000 * 60 * 60)) - days * 24;
			long minutes = ((diff / (60 * 1000)) - days * 24 * 60) - hours * 60;
			long seconds = ((diff / 1000) - days * 24 * 60 * 60 - hours * 60
					* 60 - minutes * 60);
			contentVoiceTime = Integer.parseInt(String.valueOf(seconds));
			httpUrl += "&content_voice_time=" + contentVoiceTime;

			CommonUtils.executeSqlOfUrl(httpUrl);
			bl = true;
		} catch (Exception e) {
		}
		return bl;
	}

	/**
	 * Posts an image record as inputtype 3. The path ends in fileName, the same name AddAsyncImage
	 * used as the upload filename.
	 */
	private boolean lecontentCreateImage() {
		String httpUrl = CommonUtils.HttpContentCreatePath;
		httpUrl += "?ctype=add&inputtype=3";
		httpUrl += "&outputtype=2";
		httpUrl += "&inputcontent="
				+ URLEncoder.encode("/lenovopackage_admin/uploadfiles/"
						+ fileName);
		httpUrl += "&type=1";
		httpUrl += "&createby=" + URLEncoder.encode(CommonUtils.Username);
		httpUrl += "&parentid=0";
		boolean bl = false;
		try {
			CommonUtils.executeSqlOfUrl(httpUrl);
			bl = true;
		} catch (Exception e) {
		}
		return bl;
	}

	/**
	 * Builds a new adapter over the current itemList and reItemList and scrolls to the last row.
	 * After any exception it shows an alert and returns null.
	 */
	public List<UtilsBean> initData(int type) {

		try {
			adapater = new MyCommonOther2Adapter(this, itemList, reItemList,
					R.layout.historyitemlist, R.layout.rehistoryitemlist);

			lv.setAdapter(adapater);
			lv.setSelection(itemList.size() - 1);
		} catch (Exception e) {
			CommonUtils.setAlertDialog(this, "数据加载失败");
			return null;
		}

		return itemList;

	}

	/**
	 * Adds a list header row with a spinner and a label, and fills progressBar and textView.
	 * reloadDataAsync touches those widgets in modes 1 and 2, so this must run before either mode.
	 * Status 0 picks the first label; any other value picks the loading label.
	 */
	public void setListHeader(int status) {

		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 11, 15, 11);

		layout.addView(progressBar, WClayoutParams);

		textView = new TextView(this);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(16f);
		String str;
		if (status == 0) {
			str = "更多";

		} else {
			str = "加载数据";
		}

		textView.setText(str);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setHeight(70);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		loadingLayout.setBackgroundResource(R.drawable.chat_main_item_bg);
		lv.addHeaderView(loadingLayout);
	}

	/**
	 * Footer counterpart of setListHeader. It fills fprogressBar and ftextView, which
	 * reloadDataAsync uses in modes 1 and 2.
	 */
	public void setListFooter(int status) {
		flayout = new LinearLayout(this);
		flayout.setOrientation(LinearLayout.HORIZONTAL);
		fprogressBar = new ProgressBar(this);
		fprogressBar.setPadding(0, 11, 15, 11);
		flayout.addView(fprogressBar, WClayoutParams);

		ftextView = new TextView(this);

		ftextView.setTextColor(Color.BLACK);
		ftextView.setTextSize(16f);
		String str;
		if (status == 0) {
			str = "刷新";
		} else {
			str = "加载数据";
		}

		ftextView.setText(str);
		ftextView.setGravity(Gravity.CENTER_VERTICAL);
		ftextView.setHeight(70);
		flayout.addView(ftextView, FFlayoutParams);
		flayout.setGravity(Gravity.CENTER);
		floadingLayout = new LinearLayout(this);
		floadingLayout.addView(flayout, WClayoutParams);
		floadingLayout.setGravity(Gravity.CENTER);
		floadingLayout.setBackgroundResource(R.drawable.chat_main_item_bg);
		lv.addFooterView(floadingLayout);

	}

	/**
	 * Restarts from page one. Clearing itemList makes reloadDataAsync build new lists.
	 */
	public void startReload() {
		page = 1;

		itemList = null;
		new reloadDataAsync().execute("");
	}

	/**
	 * Fetches the next page and appends it to the existing itemList.
	 */
	public void startReloadMore() {
		page = page + 1;

		new reloadDataAsync().execute("");
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DIALOG_DATA_PROGRESS:
			layoutInflater = (LayoutInflater) FeedBackHistoryView.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.roundprogress, null);
			dlg = new AlertDialog.Builder(FeedBackHistoryView.this).create();
			dlg.show();
			dlg.getWindow().setContentView(myLayout);

			return dlg;
		case DIALOG_DATA_PROGRESS_SEND:
			layoutInflater = (LayoutInflater) FeedBackHistoryView.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.roundprogresssend, null);
			dlg = new AlertDialog.Builder(FeedBackHistoryView.this).create();
			dlg.show();
			dlg.getWindow().setContentView(myLayout);

			return dlg;
		default:
			return null;
		}

	}

	/**
	 * Asks contentnotify.php for the user's count and reads "cout" from the first element. Returns
	 * 0 when the count is "0" and on any failure, including an empty or non-numeric response.
	 */
	private int getReHistoryCount() {
		int reCount = 0;
		try {
			String httpUrl = CommonUtils.HttpRootPath + "contentnotify.php";
			httpUrl += "?createby=" + URLEncoder.encode(CommonUtils.Username);
			String JsonStr = LUtils.getJsonOfArray(httpUrl);
			JSONArray jArray = new JSONArray(JsonStr);
			JSONObject json_data = (JSONObject) jArray.get(0);

			String cout = json_data.get("cout").toString();
			if (!cout.equals("0")) {
				reCount = Integer.parseInt(cout);
			}

		} catch (Exception e) {
		}
		return reCount;
	}

	/**
	 * Used at startup and after every send. It resets to page 1, clears the list and selects mode
	 * 5, which uses the modal dialog.
	 */
	public void initData() {
		page = 1;
		itemList = null;
		iType = 5;
		new reloadDataAsync().execute("");
	}

	/**
	 * Accepts a name only when no segment between / or \ separators is exactly "..". For example,
	 * "voice/a.amr" passes, while "a/../b.amr" and null fail. reloadDataAsync only downloads voice
	 * files whose names pass.
	 */
	private static boolean hasNoParentSegment(String name) {
		if (name == null) {
			return false;
		}
		for (String part : name.split("[/\\\\]")) {
			if (part.equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sends the typed text. It shows the send dialog, calls lecontentCreate off the UI thread,
	 * picks the message in onProgressUpdate, then reloads and clears the edit box.
	 */
	class AddAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showDialog(DIALOG_DATA_PROGRESS_SEND);

		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				bl = lecontentCreate();
				// lecontentCreate catches its own exceptions, so this always publishes and msg is
				// always set from bl.
				publishProgress("1");
			} catch (Exception e) {

			}

			return "";
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			int i = Integer.parseInt(progress[0]);
			if (i == 1) {
				msg = "添加失败";
				if (bl) {
					msg = "添加成功";
				}
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			dismissDialog(DIALOG_DATA_PROGRESS_SEND);

			CommonUtils.setToast(FeedBackHistoryView.this, msg, true);
			initData();
			textEditor.setText("");
		}
	}

	/**
	 * Sends a photo. publishProgress is only reached when the upload did not throw, and the record
	 * is created in onProgressUpdate, so msg keeps the failure text when either step fails.
	 */
	class AddAsyncImage extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showDialog(DIALOG_DATA_PROGRESS_SEND);

		}

		@Override
		protected String doInBackground(String... aurl) {
			msg = "添加失败";
			try {

				String actionUrl = CommonUtils.HttpUploadFilePath + "?filename="
						+ fileName;
				String uploadFile = strImgPath;
				// The photo passes through ImageUtil.writeFileExcute again with 400 before
				// CommonUtils.uploadFile sends it.
				uploadFile = ImageUtil.writeFileExcute(uploadFile, 400,
						strImgPath);
				CommonUtils.uploadFile(actionUrl, uploadFile);
				publishProgress("1");
			} catch (Exception e) {

			}

			return "";
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			int i = Integer.parseInt(progress[0]);
			if (i == 1) {
				if (lecontentCreateImage()) {
					msg = "添加成功";
				}
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			dismissDialog(DIALOG_DATA_PROGRESS_SEND);

			CommonUtils.setToastBottom(FeedBackHistoryView.this, msg);

			initData();
		}
	}

	/**
	 * Sends a voice clip the same way. The upload name is built from sN, matching the path in
	 * lecontentCreateRecord.
	 */
	class AddAsyncRecord extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showDialog(DIALOG_DATA_PROGRESS_SEND);

		}

		@Override
		protected String doInBackground(String... aurl) {
			msg = "添加失败";
			try {

				String actionUrl = CommonUtils.HttpUploadFilePath + "?filename="
						+ sN.toUpperCase() + ".amr";
				String uploadFile = endFile;
				CommonUtils.uploadFile(actionUrl, uploadFile);
				publishProgress("1");
			} catch (Exception e) {

			}

			return "";
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			int i = Integer.parseInt(progress[0]);
			if (i == 1) {
				if (lecontentCreateRecord()) {
					msg = "添加成功";
				}
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			dismissDialog(DIALOG_DATA_PROGRESS_SEND);

			CommonUtils.setToastBottom(FeedBackHistoryView.this, msg);

			initData();
		}
	}

	/**
	 * Dismisses itself on any touch event delivered to the dialog, then lets normal handling run.
	 */
	public class MyDialog extends AlertDialog {
		public MyDialog(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			this.dismiss();
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Mode 2 keeps the current list and loads the next page.
	 */
	private class AdapterTopItemReloadListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			iType = 2;
			FeedBackHistoryView.this.startReloadMore();
		}

	}

	/**
	 * Mode 1 clears the list and reloads from page one.
	 */
	private class FAdapterTopItemReloadListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			iType = 1;
			FeedBackHistoryView.this.startReload();
			lv.setSelection(8);
		}

	}

	class reloadDataAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Mode 1 shows the footer spinner here, while onPostExecute hides the header widgets.
			if (iType == 1) {
				fprogressBar.setVisibility(View.VISIBLE);
				ftextView.setText("加载数据");
			} else if (iType == 2) {
				textView.setText("更多");
			} else {

				showDialog(DIALOG_DATA_PROGRESS);
			}

		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				// The notify count is stored globally before the page fetch.
				CommonUtils.ReHistoryCount = getReHistoryCount();

				int cc = 0;

				if (itemList == null) {
					itemList = new ArrayList<UtilsBean>();
					reItemList = new ArrayList<UtilsBean>();
				}
				String httpUrl = CommonUtils.HttpContentPath;
				httpUrl = httpUrl + "?page=" + page;
				httpUrl = httpUrl + "&createby=" + URLEncoder.encode(CommonUtils.Username);

				String JsonStr = LUtils.getJsonOfArray(httpUrl);

				// On an empty response, an empty list receives one placeholder bean with parentid
				// -1 that carries the usage hint. Publishing "1" then installs a fresh adapter in
				// mode 5. On a later page an empty response adds nothing.
				if (JsonStr.equals("")) {
					if (itemList.size() == 0) {
						UtilsBean utilsBean = new UtilsBean();
						utilsBean.setContentId(1);
						utilsBean.setUserName(CommonUtils.Username);

						utilsBean.setOutputType("文字+语音");
						utilsBean.setOutputContentVoice("");

						utilsBean
								.setContent("提示： \n"
										+ "您可以通过以下三种方式发表意见"
										+ "\n"
										+ "1、发送文字(输入文字点击发送按钮)"
										+ "\n"
										+ "2、录音(按住说话，松开发送意见)"
										+ "\n" + "3、发送图片(拍照或相册选择 )");
						utilsBean.setParentid(-1);
						itemList.add(utilsBean);
					}
					publishProgress("1");
				} else {
					JSONArray jArray = new JSONArray(JsonStr);
					num = jArray.length();
					// Walks the page array from last to first, so entries are appended in reverse
					// of server order. Each entry's replies follow it immediately.
					for (int i = jArray.length() - 1; i >= 0; i--) {
						JSONObject json_data = (JSONObject) jArray.get(i);

						String id = json_data.get("id").toString();
						String contents = json_data.get("inputcontent")
								.toString();
						String inputType = json_data.get("inputtype")
								.toString();
						String parentid = json_data.get("parentid")
								.toString();
						String contentvoicetime = json_data.get(
								"content_voice_time").toString();
						String contentcreatetime = json_data.get("createtime")
								.toString();
						if (parentid == null) {
							parentid = "";

						}
						if (contentcreatetime == null) {
							contentcreatetime = "";
						}
						if (contentvoicetime == null) {
							contentvoicetime = "";
						}

						UtilsBean utilsBean = new UtilsBean();
						utilsBean.setContentId(Integer.parseInt(id));
						utilsBean.setUserName(CommonUtils.Username);

						utilsBean.setInputType(inputType);
						utilsBean.setContent(contents);
						utilsBean.setParentid(Integer.parseInt(parentid));
						utilsBean.setContentvoicetime(contentvoicetime);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = sdf.parse(contentcreatetime);

						// The creation time becomes epoch seconds for TimeUtil.converTime. An
						// unparsable time throws, and the outer catch ends the whole page, keeping
						// the entries added so far.
						Long l = date.getTime() / 1000;
						utilsBean.setContentcreatetime(TimeUtil
								.converTime(l));
						// For voice entries, the content path is downloaded from httpCPathOfImage
						// to a local file of the same name, but only when hasNoParentSegment
						// accepts it.
						if (inputType.contains("语音")
								&& hasNoParentSegment(contents)) {
							String url = CommonUtils.httpCPathOfImage
									+ contents;
							String name = contents;
							ImageUtil.saveFileTo(url, name);

						}

						itemList.add(utilsBean);
						// Each entry's replies are fetched with type=2 and that entry's id as
						// parentid, one request per entry.
						String httpReUrl = CommonUtils.HttpReContentPath
								+ "?type=2";
						httpReUrl = httpReUrl + "&parentid=" + id;
						String JsonStr_ = LUtils.getJsonOfArray(httpReUrl);
						if (!JsonStr_.equals("")) {

							JSONArray jArray_ = new JSONArray(JsonStr_);

							for (int j = 0; j < jArray_.length(); j++) {
								JSONObject json_data_ = (JSONObject) jArray_
										.get(j);

								String id_ = json_data_.get("id").toString();
								String contents_ = json_data_.get(
										"outputcontent").toString();
								String outputType_ = json_data_.get(
										"outputtype").toString();
								String contentVoice_ = json_data_.get(
										"outputcontent_voice").toString();

								String parentid_str = json_data_.get("parentid")
										.toString();
								String contentcreatetime_ = json_data_
										.get("createtime").toString();
								if (contentcreatetime_ == null) {
									contentcreatetime_ = "";
								}
								if (contentVoice_ == null) {
									contentVoice_ = "";
								}
								if (contents_ == null) {
									contents_ = "";
								}
								UtilsBean utilsBean_ = new UtilsBean();
								utilsBean_.setContentId(Integer.parseInt(id_));
								utilsBean_.setUserName(CommonUtils.Username);
								utilsBean_.setOutputType(outputType_);
								utilsBean_.setOutputContentVoice(contentVoice_);
								utilsBean_.setContent(contents_);
								utilsBean_
										.setParentid(Integer
												.parseInt(parentid_str));
								SimpleDateFormat sdf_ = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date date_ = sdf_.parse(contentcreatetime_);

								Long l_ = date_.getTime() / 1000;
								utilsBean_
										.setRecontentcreatetime(TimeUtil
												.converTime(l_));
								if (outputType_.contains("语音")
										&& !contentVoice_.equals("")
										&& hasNoParentSegment(contentVoice_)) {
									String url = CommonUtils.httpCPathOfImage
											+ contentVoice_;
									String name = contentVoice_;
									ImageUtil.saveFileTo(url, name);

								}

								itemList.add(utilsBean_);

							}
						}
						if (iType != 1) {
						}
						cc++;
						// Mode 5 reports percentages. With num of 3, cc values 1, 2 and 3 give 33,
						// 66 and 100 by integer division. Other modes report the raw count, which
						// onProgressUpdate compares against num.
						if (iType == 5) {
							publishProgress(cc * 100 / num + "");
						} else {
							publishProgress(cc + "");
						}

					}

				}
			} catch (Exception e) {

			}

			return "";
		}

		@Override
		protected void onProgressUpdate(String... progress) {

			// Modes 1 and 2 only rebind or refresh once the reported count equals num.
			if (iType == 1) {
				progressBar.setProgress(Integer.parseInt(progress[0]));
				if (Integer.parseInt(progress[0]) == num) {

					initData(iType);

				}
			} else if (iType == 2) {
				fprogressBar.setProgress(Integer.parseInt(progress[0]));
				if (Integer.parseInt(progress[0]) == num) {
					adapater.notifyDataSetChanged();
				}
			} else {
				// In mode 5, "100" rebinds after the last entry. "1" installs an adapter early,
				// either for the placeholder or when a percentage works out to 1, as with cc 1 of
				// num 100.
				if (Integer.parseInt(progress[0]) == 100) {

					initData(5);
				} else if (Integer.parseInt(progress[0]) == 1) {
					adapater = new MyCommonOther2Adapter(FeedBackHistoryView.this,
							itemList, reItemList, R.layout.historyitemlist,
							R.layout.rehistoryitemlist);

					lv.setAdapter(adapater);
					lv.setSelection(1);
				}
			}

		}

		@Override
		protected void onPostExecute(String unused) {
			if (iType == 1) {

				progressBar.setVisibility(View.GONE);
				textView.setText("刷新");
			} else if (iType == 2) {

				fprogressBar.setVisibility(View.GONE);
				ftextView.setText("更多");
			} else {

				dismissDialog(DIALOG_DATA_PROGRESS);

			}
			// hasNotify is cleared after every reload, whatever the outcome.
			CommonUtils.hasNotify = false;

		}
	}

	class OnclickListenerView implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Input that is empty after trimming and removing \r, \t, \n and \f shows a hint
			// toast. Anything else is posted through AddAsync.
			if (v.getId() == sendBtn.getId()) {

				String msgTemp = textEditor.getText().toString();
				if (msgTemp == null
						|| msgTemp.trim().replaceAll("\r", "")
								.replaceAll("\t", "").replaceAll("\n", "")
								.replaceAll("\f", "").equals("")) {
					CommonUtils.setToastBottom(FeedBackHistoryView.this,
							"没有输入任何内容"

					);
				} else {
					new AddAsync().execute("");
				}

			}
		}
	}
}
