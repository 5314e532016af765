/*
 * Runs the start-up screen: it plays a loading animation, clears the session values held in
 * CommonUtils statics, and then decides where to go. With network access, checkVersionAsync
 * fetches the server version in the background. A newer version that has not been deferred today
 * leads to an upgrade prompt, whose accept path downloads the package with DownloadFileAsyncUtil
 * and opens the system installer. Otherwise the saved user's details are copied from the local
 * database into CommonUtils and initPage opens MainTabActivity. Without network it goes straight
 * to initPage, and on the first creation in a process it also asks the system to uninstall three
 * fixed packages.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.td.lenovo.packages.db.DatabaseHelper;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitItem extends Activity {

	private AnimationDrawable animationDrawable;

	public DatabaseHelper dbHelper;

	private ImageView imageView;

	public String activityName = "";

	public String fileName = "";

	public String packageVersions = "";

	public String[] appNames = null;

	public String[] packageNames = null;

	public String[] activityNames = null;

	public String[] fileNames = null;

	public boolean isFile = false;

	public static String version = "";

	/**
	 * Static, so the uninstall prompts run once per process rather than once per activity
	 * creation.
	 */
	public static boolean isUserSelectInstall = true;

	int tcout = 0;

	/**
	 * Filled by checkVersionAsync from the "@@"-split server reply: index 0 is the version and
	 * index 1 the release text. checkVersion reads both, so it must run after that split.
	 */
	String[] versionInfo = null;

	String emptyText = "";

	String errorDetail = "";

	private ProgressDialog mProgressDialogUtil;

	public static final int DIALOG_DOWNLOAD_PROGRESSUtil = 10;

	/**
	 * Absolute path of the downloaded package, set by the download task. downloadSdPathUtil holds
	 * the same path relative to the app's files folder, and setUpApkUtil uses that one.
	 */
	String downloadPathUtil = "";

	private String downloadUrl = "";

	String downloadSdPathUtil = "";

	/**
	 * Points at this activity so anonymous listeners and inner tasks can pass it as a Context.
	 */
	public InitItem initItem = this;

	PackageManager pm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.init);
		// Clears the flag that HelpView sets before starting this screen.
		CommonUtils.isFirst = 0;

		imageView = (ImageView) findViewById(R.id.loading_imageView);
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		TextView itemAbout = (TextView) findViewById(R.id.itemAbout);
		TextView itemAboutCopyRight = (TextView) findViewById(R.id.itemAboutCopyRight);

		itemAbout.setText("程序版本：v" + LUtils.versionCode.replace("Beta", ""));
		itemAboutCopyRight.setText("版权所有: 1998－2013 示例公司");
		// Every shared session value is reset here so nothing from an earlier session carries over
		// into the tabs opened next.
		CommonUtils.checkTab = "maintab";
		CommonUtils.failtureViewVal = "";
		CommonUtils.RepairTab = 0;
		CommonUtils.RepairReturn = "";
		CommonUtils.RepairContent = "";
		CommonUtils.FailtureTab = 0;
		CommonUtils.FailtureReturn = "";
		CommonUtils.UserinfoTab = 0;
		CommonUtils.UserinfoReturn = "";
		CommonUtils.TelTab = 0;
		CommonUtils.TelReturn = "";
		CommonUtils.ServiceSiteTab = 0;
		CommonUtils.ServiceSiteReturn = "";
		CommonUtils.WcTab = 0;
		CommonUtils.WcReturn = "";
		CommonUtils.TempReturn = "";
		CommonUtils.Username = "";
		CommonUtils.TureName = "";
		CommonUtils.Phone = "";
		CommonUtils.Email = "";
		CommonUtils.sN = "";
		CommonUtils.isMain = 0;
		CommonUtils.areas = "";
		CommonUtils.MainViewTime = "";
		CommonUtils.TelItemTime = "";
		CommonUtils.RepairItemTime = "";
		CommonUtils.location_a = "";
		CommonUtils.latitude = 0;
		CommonUtils.longitude = 0;
		CommonUtils.locData = "";
		CommonUtils.poiContent = "";
		CommonUtils.cityAreaCode = "";
		CommonUtils.pdtData = -1;
		
		// Both branches end in initPage or an upgrade. The uninstall prompts below start right
		// away either way, without waiting for the version check.
		if(NetUtils.getNetReceive(initItem))
			new checkVersionAsync().execute(new String[] { "" });
		else
			initPage();
		
		if(isUserSelectInstall){	
			 // Each call opens the system uninstall screen for a package that is installed, and
			 // the user confirms or declines there.
			 pm = this.getPackageManager();
			 String packageName = "com.lenovo.lecontactus";
				unInstallPackage(packageName);
			 packageName = "com.lenovo.android.station";
				unInstallPackage(packageName);
			 packageName = "com.lenovo.android.repair";
				unInstallPackage(packageName);
				
				isUserSelectInstall = false;
		}
			
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The frame animation is started once the window has focus, when the drawable is attached
		// and visible.
		animationDrawable.start();
	}

	public void checkVersion() {
		new AlertDialog.Builder(initItem).setIcon(R.drawable.ic_help) // 图标
				.setTitle("升级提示") // 标题
				.setMessage("已检测到最新版本" + versionInfo[0] + "\n目前版本"
						+ LUtils.versionCode + "\n" + versionInfo[1] + "\n是否需要升级？")
				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Today's date is saved in yyyy-MM-dd form. onPostExecute compares
								// this value with today's date, so the prompt is skipped for the
								// rest of the day.
								CommonUtils.isNextDownload = new SimpleDateFormat(
										"yyyy-MM-dd").format(new Date());
								initPage();
							}
						}).setPositiveButton("马上升级",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								startDownloadUtil();
							}
						}).show();
	}

	private void startDownloadUtil() {
		// A fixed package file name is appended to the server's download folder. The second
		// argument is the base name for the saved file.
		downloadUrl = LUtils.HttpDownloadPath + "LenovoPackage.apk";
		try {
			new DownloadFileAsyncUtil().execute(downloadUrl, "LenovoPackage");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Managed dialog for the download. Its horizontal style shows the percent from
		// onProgressUpdate, and it cannot be cancelled, so the user waits for the task.
		case DIALOG_DOWNLOAD_PROGRESSUtil:
			mProgressDialogUtil = new ProgressDialog(this);
			mProgressDialogUtil.setMessage("文件正在下载...");
			mProgressDialogUtil.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogUtil.setCancelable(false);
			mProgressDialogUtil.show();
			dialog = mProgressDialogUtil;
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	class checkVersionAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				// Any failure, such as a network or JSON error, becomes an empty version, so
				// onPostExecute treats it like the empty reply.
				version = getVersion();
			} catch (Exception e) {
				version = "";
				errorDetail = "" + e;
			}
			return version;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			String continueDesc = "";
			int continue_ = 0;
			// The three sentinel replies from getVersion, empty, "-1" and "-2", all show the same
			// network message and go on to the main page. Any other text is a real version reply.
			if (result.equals("")) {
				continueDesc = "网络连接异常，检查网络";
				continue_ = 1;
			} else if (result.equals("-1")) {
				continueDesc = "网络连接异常，检查网络";
				continue_ = 2;
			} else if (result.equals("-2")) {
				continueDesc = "网络连接异常，检查网络";
				continue_ = 3;
			}
			if (continue_ == 0) {
				try {
					// The limit of -1 keeps trailing empty parts, so a reply of "2.1@@" still
					// gives two elements and versionInfo[1] exists.
					versionInfo = version.split("@@", -1);

					isFile = true;
					// The prompt appears only when the server version differs from
					// LUtils.versionCode and the user has not deferred it today. Server "2.1"
					// against local "2.0" with no deferral today prompts, while equal versions go
					// straight to loading the user.
					if (!versionInfo[0].equals(LUtils.versionCode)
							&& !CommonUtils.isNextDownload.equals(new SimpleDateFormat(
									"yyyy-MM-dd").format(new Date()))) {
						checkVersion();
					} else {
						// The saved name from preferences serves as the username key for the local
						// user table. An empty name skips the lookup.
						String packageName = getUserStatus();
						if (!packageName.equals("")) {
							dbHelper = new DatabaseHelper(InitItem.this);
							// Single quotes in the name are doubled so it stays inside the SQL
							// string literal. The count decides whether the row is read.
							tcout = dbHelper.getUserinfoCount(" where username='"
									+ packageName.replace("'", "''") + "'");
							if (tcout > 0) {
								Cursor c = dbHelper.getUserinfoData(0, 1,
										" where username='" + packageName.replace("'", "''") + "'");
								startManagingCursor(c);
								// Only columns 1, 2, 4 and 5 are kept, as username, real name,
								// phone and email in CommonUtils; the other getString results are
								// discarded.
								while (c.moveToNext()) {
									c.getString(0);
									String username_ = c.getString(1);
									String truename = c.getString(2);
									c.getString(3);
									String tel = c.getString(4);
									String email_ = c.getString(5);
									c.getString(6);
									c.getString(7);
									c.getString(10);
									c.getString(8);
									c.getString(9);
									CommonUtils.Username = username_;
									CommonUtils.TureName = truename;
									CommonUtils.Phone = tel;
									CommonUtils.Email = email_;

								}
							}
							dbHelper.close();
						}
						initPage();
					}
				} catch (Exception e) {
				}
			} else {
				CommonUtils.setToastBottom(initItem, continueDesc);
				initPage();
			}
		}
	}

	class DownloadFileAsyncUtil extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the managed progress dialog built by onCreateDialog before the transfer starts
			// on the background thread.
			showDialog(DIALOG_DOWNLOAD_PROGRESSUtil);
		}

		@Override
		protected String doInBackground(String... aurl) {
			int count;
			try {
				URL url = new URL(aurl[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// The length is -1 when the server sends none. In that case no progress is
				// published, but the copy still runs.
				int lenghtOfFile = conexion.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());
				
				String filesDir = getFilesDir().getAbsolutePath();
				// The file goes to download/<name>.apk inside the app's private files folder, for
				// example download/Foo.apk for a second argument of Foo.
				downloadSdPathUtil = "/download/" + aurl[1] + ".apk";
				File dir = new File(filesDir + "/download");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				downloadPathUtil = filesDir + downloadSdPathUtil;
				OutputStream output = new FileOutputStream(downloadPathUtil);					
				
				byte data[] = new byte[1024];
				long total = 0;
				// Bytes are copied only when the connection's configured timeout is under 400;
				// otherwise LUtils.setAlertDialog is called instead.
				if(conexion.getConnectTimeout() < 400){
					while ((count = input.read(data)) != -1) {

						total += count;
						// Percent is total*100/length: 524288 bytes read of 2097152 gives 25.
						// total is a long, so the product does not overflow an int for large
						// files.
						if (lenghtOfFile > 0)
							publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
					}
				} else {
					LUtils.setAlertDialog(initItem, "网络连接超时");
				}
				output.flush();
				output.close();
				input.close();
				// in the app's own folder no other app can replace the package; the installer may read it
				dir.setExecutable(true, false);
				new File(downloadPathUtil).setReadable(true, false);
				return downloadPathUtil;
			} catch (Exception e) {
			}
			// Any exception returns null, which onPostExecute treats as a failed download.
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Progress values arrive as strings from publishProgress and are parsed back into the
			// bar position from 0 to 100.
			mProgressDialogUtil.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog(DIALOG_DOWNLOAD_PROGRESSUtil);
			// A path means success and leads to installation. Null shows the network message and
			// falls back to the main page.
			if (result != null) {
				setUpApkUtil();
			} else {
				CommonUtils.setToastBottom(initItem, "网络连接异常，检查网络");
				initPage();
			}
		}
	}

	public void setUpApkUtil() {
		// This screen is finished first. The installer then opens the file at the path built from
		// downloadSdPathUtil, which the download task must already have set.
		finish();
		String filesDir = getFilesDir().getAbsolutePath();
		String fileName = filesDir + downloadSdPathUtil;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	public String getUserStatus() {
		try {
			// Reads the name stored under "packagename" in the private "packageValue" preferences.
			// A missing or empty value and any exception all give "".
			SharedPreferences packagePrefs = getSharedPreferences("packageValue", Activity.MODE_PRIVATE);
			String packageName = packagePrefs.getString("packagename", "");
			if (!packageName.equals(""))
				return packageName;
		} catch (Exception e) {
		}
		return "";
	}

	public void initPage() {
		try {
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
			// Finishing keeps the start-up screen off the back stack. Any exception is swallowed
			// and leaves this screen open.
			initItem.finish();
		} catch (Exception e) {
		}
	}

	public String getVersion() throws Exception {
		String content = "";
		String version = "";
		String versionContent = "";
		String url = LUtils.HttpVersionPath;
		// LUtils.getJsonOfArray returns either JSON text or one of the sentinels "", "-1" or "-2",
		// which are passed back unchanged.
		content = LUtils.getJsonOfArray(url);
		
		if (content.equals("")) {
			return "";
		} else if (content.equals("-1")) {
			return "-1";
		} else if (content.equals("-2")) {
			return "-2";
		} else {
			JSONArray jArray = new JSONArray(content);
			// When the array holds several objects, each one overwrites the previous values, so
			// the last entry wins. An empty array gives "@@".
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = (JSONObject) jArray.get(i);
				version = json_data.get("version").toString();
				versionContent = json_data.get("versioncontent").toString();
			}
		}
		// Every "000" in the release text becomes a line break, and the result has the form
		// version@@text, for example "2.1@@Fixes".
		return version + "@@" + versionContent.replaceAll("000", "\n");
	}
	
	private void unInstallPackage(String packageName) {
        
        try {
            // A package that is not installed makes getPackageInfo throw NameNotFoundException.
            // That exception is only logged, so no prompt opens for that package.
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            Uri uri = null;
            Intent intent = null;
            if (info != null) {
                uri = Uri.parse("package:" + packageName);
                intent = new Intent(Intent.ACTION_DELETE, uri);
                startActivity(intent);
            
            } else {
                Toast.makeText(this, "没有找到", Toast.LENGTH_SHORT).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }   
    }	
}
