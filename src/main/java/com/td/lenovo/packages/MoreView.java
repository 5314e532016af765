/*
 * Shows the "more" tab of a tabbed main screen, whose rows switch tabs, open an about screen,
 * confirm exit or check for an app update. The update runs as a chain: a row click starts
 * checkVersionAsync, which calls getVersion off the UI thread. onProgressUpdate compares the
 * result with LUtils.versionCode and, if it differs, checkVersion offers an upgrade. Accepting
 * starts DownloadFileAsyncUtil, which saves the APK under the app's files directory, and
 * setUpApkUtil then opens it with the package installer. The fields version, versionParts and
 * downloadSdPathUtil pass state between these steps, so each earlier step must set them first.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreView extends Activity{
	TableRow historyItem,userItem,batareload,exitbtn,tabout,userinfo_,feedback;
	/**
	 * Filled by onProgressUpdate from version split on "@@": index 0 is the remote version and
	 * index 1 the change notes, both read by checkVersion.
	 */
	String[] versionParts=null;
	/**
	 * Written on the worker thread by checkVersionAsync and read on the UI thread only after
	 * progress "100" is published.
	 */
	String version="";
	/**
	 * Dialog id shared by showDialog, onCreateDialog and dismissDialog; only this id builds a
	 * dialog.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESSUtil = 10;
	private ProgressDialog mProgressDialogUtil;
	String downloadPathUtil = "";
	private String downloadUrl = "";
	/**
	 * Relative path "/download/<name>.apk" set by the download task; setUpApkUtil joins it to
	 * getFilesDir() to rebuild the same absolute path as downloadPathUtil.
	 */
	String downloadSdPathUtil = "";
	MoreView moreView;
	
	public MoreView(){
		// Kept so inner listeners, tasks and dialog builders can use this activity as their
		// Context.
		this.moreView = MoreView.this;
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moreviw);
		 		 
		batareload = (TableRow)findViewById(R.id.batareload);
		tabout = (TableRow)findViewById(R.id.tabout);
		exitbtn = (TableRow)findViewById(R.id.exitbtn);
		
		// One listener class serves every row and dispatches on the clicked view's id.
		batareload.setOnClickListener(new adapterBtnOnClickListener());
		tabout.setOnClickListener(new adapterBtnOnClickListener());
		exitbtn.setOnClickListener(new adapterBtnOnClickListener());
		userinfo_=(TableRow)findViewById(R.id.userinfo_);
		userItem = (TableRow)findViewById(R.id.useritem);
		userItem.setOnClickListener(new adapterBtnOnClickListener());	
		userinfo_.setOnClickListener(new adapterBtnOnClickListener());
		
		TextView contentback = (TextView)findViewById(R.id.contentback);
		
		contentback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
            	MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
			}
		});
	
		
		
		 	
		Button userIcon = (Button)findViewById(R.id.login);
		// A non-empty stored "packagename" counts as logged in and only changes the button's label
		// and background; the click always opens the user-info tab.
		if(!getUserStatus().equals("")){	 
			userIcon.setText("我的信息");
			userIcon.setBackgroundResource(R.drawable.loginbg);
		}
		userIcon.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
            	MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
			}
		});
		
		
	}
	//检测版本
	class checkVersionAsync extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();	
		}

		@Override
		protected String doInBackground(String... aurl) {	
			try{
				// Progress strings act as signals: "100" only after getVersion returns without
				// throwing, "20" on failure, which onProgressUpdate ignores, so a failed check
				// shows nothing.
				publishProgress("1");
				version = getVersion();
				
				publishProgress("100");
			}catch(Exception e){
				publishProgress("20");
			}
						
			return "";
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			
			if(Integer.parseInt(progress[0])==100){
				try{
				// Limit -1 keeps trailing empty fields, so "3.1@@" still yields two parts. If "@@"
				// is missing, there is only one part and building the message in checkVersion
				// throws, which the empty catch below swallows, so no dialog appears.
				versionParts = version.split("@@", -1);
					
					// Any difference from the local version, not only a higher one, leads to the
					// upgrade prompt.
					if(!versionParts[0].equals(LUtils.versionCode)){	
						checkVersion();
					}else{					
						new AlertDialog.Builder(moreView)
							.setTitle("版本更新")
							.setMessage("此安装版本为最新版本")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}	
							})
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {										
						    public void onClick(DialogInterface dialog, int whichButton) {
						    	
						    }
						  })
						  .show();
				   }
				}catch(Exception e){			 			 
				}
			}else{
				Integer.parseInt(progress[0]);
			}
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}
	
	//提示版本
	public void checkVersion(){
		new AlertDialog.Builder(moreView)
		.setIcon(R.drawable.ic_help)
		.setTitle("升级提示")
		.setMessage("已检测到最新版本"+versionParts[0] +"\n目前版本"+LUtils.versionCode+"\n"+versionParts[1]+"\n是否需要升级？")
		.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// On "later", today's date is stored as a year-month-day string in
				// CommonUtils.isNextDownload.
				SimpleDateFormat   formatter=new   SimpleDateFormat   ("yyyy-MM-dd");      
				CommonUtils.isNextDownload = formatter.format(new java.util.Date()); 
			}
		})
		.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			startDownloadUtil();
		}})
		.show();
	}
	//下载软件
	private void startDownloadUtil() {		 
		// The fixed file name is appended to LUtils.HttpDownloadPath; the second argument to
		// execute becomes the saved file's base name.
		downloadUrl = LUtils.HttpDownloadPath + "LenovoPackage.apk";	
		try {			
			new DownloadFileAsyncUtil().execute(downloadUrl, "LenovoPackage");	//更新
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESSUtil:
			
			// Reached the first time showDialog uses this id; the dialog is not cancelable, so it
			// stays until onPostExecute dismisses it.
			mProgressDialogUtil = new ProgressDialog(this);
			mProgressDialogUtil.setMessage("文件正在下载...");
			mProgressDialogUtil.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogUtil.setCancelable(false);
			mProgressDialogUtil.show();
			dialog = mProgressDialogUtil;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	class DownloadFileAsyncUtil extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing the dialog before the download starts ensures mProgressDialogUtil exists
			// when onProgressUpdate runs.
			showDialog(DIALOG_DOWNLOAD_PROGRESSUtil);
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				URL url = new URL(aurl[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// getContentLength returns -1 when the server sends no length.
				int lenghtOfFile = conexion.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());
				String filesDir = getFilesDir().getAbsolutePath();
				
				{
					downloadSdPathUtil = "/download/" + aurl[1] + ".apk";
				}
				// The directory must exist before the FileOutputStream opens a file inside it, or
				// the open throws.
				File f = new File(filesDir + "/download");
				if (!f.exists()) {
					f.mkdirs();
				}			
				downloadPathUtil = filesDir + downloadSdPathUtil;				
				OutputStream output = new FileOutputStream(downloadPathUtil);
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				
				if(conexion.getConnectTimeout()<400){
					while ((count = input.read(data)) != -1) {
						total += count;
						if (lenghtOfFile > 0)
							publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
					}
				}else{
					LUtils.setAlertDialog(moreView, "网络连接超时");
				}
				
				output.flush();
				output.close();
				input.close();
				// in the app's own folder no other app can replace the package; the installer may read it
				f.setExecutable(true, false);
				new File(downloadPathUtil).setReadable(true, false);
				// A returned path signals success; any exception falls through to null, which
				// onPostExecute reports with a toast.
				return downloadPathUtil;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			mProgressDialogUtil.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before branching so the dialog closes on both success and failure.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESSUtil);
			if(result!=null){
				setUpApkUtil();
			}else{
				CommonUtils.setToastBottom(moreView, "网络连接异常，检查网络");
			}
		}
	}
	
	//安装apk
	public void setUpApkUtil(){
		// The activity finishes before the installer starts; the file path is rebuilt from
		// downloadSdPathUtil exactly as the download task built it.
		finish();
		String filesDir = getFilesDir().getAbsolutePath();
		String fileName = filesDir + downloadSdPathUtil;
			
		Intent intent = new Intent(Intent.ACTION_VIEW);		
		// This MIME type makes ACTION_VIEW open the file with the package installer.
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");				
		startActivity(intent);
	}
	//获取版本信息
	public String getVersion() throws Exception {	  	
		String vs="",vsc="";
		String url = LUtils.HttpVersionPath;			
		String jsonStr=LUtils.getJsonOfArray(url);	
		// Expects a JSON array of objects with "version" and "versioncontent"; the loop overwrites
		// vs and vsc, so only the last element's values are returned.
		JSONArray jArray = new JSONArray(jsonStr);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject json_data = (JSONObject) jArray.get(i);			 
			vs = json_data.get("version").toString();						
			vsc = json_data.get("versioncontent").toString();			 
		}			
		// Every "000" in the content becomes a line break, e.g. "fixes000speed" gives
		// "3.1@@fixes\nspeed" for version "3.1".
		return vs+"@@"+vsc.replaceAll("000", "\n");		
	}
	
	private class adapterBtnOnClickListener implements View.OnClickListener{
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.useritem:
				// Setting UserinfoTab and UserinfoReturn before switching lets the target tab know
				// to come back to "tab_tag_more"; the two cases differ only in the tab tag.
				CommonUtils.UserinfoTab = 3;
				CommonUtils.UserinfoReturn = "tab_tag_more";
				((RadioButton) MainTabActivity.mainTab.getChildAt(2)).setChecked(true);
            	MainTabActivity.mTabHost.setCurrentTabByTag("feedbacktext");
				
				break;	
				
			case R.id.userinfo_:
				CommonUtils.UserinfoTab = 3;
				CommonUtils.UserinfoReturn = "tab_tag_more";
				((RadioButton) MainTabActivity.mainTab.getChildAt(2)).setChecked(true);
            	MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
				break;
					
			case R.id.batareload:
				// The version check starts only when NetUtils reports a connection; otherwise an
				// error dialog is shown instead.
				if(NetUtils.getNetReceive(moreView)){
					new checkVersionAsync().execute("");
				}else{	new AlertDialog.Builder(moreView)
					.setTitle("版本更新")
					.setMessage("网络连接错误，请检查网络")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}	
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {										
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	
				    }
				  })
				  .show();
				}
			break;	
			case R.id.tabout:
				Intent intent = new Intent(MoreView.this, LeAbout.class);
				startActivity(intent);
			break;		
			case R.id.exitbtn:
					new AlertDialog.Builder(MoreView.this)
					.setIcon(R.drawable.ic_help)
					.setTitle("确定退出服务箱？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}	
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {										
				    	public void onClick(DialogInterface dialog, int whichButton) {
				    		CommonUtils.finish(MoreView.this);
				    	}
				  }).show();break;						
				  case R.id.changuser:
				    	CommonUtils.UserinfoTab = 3;
				    	CommonUtils.UserinfoReturn = "tab_tag_more";
						((RadioButton) MainTabActivity.mainTab.getChildAt(2)).setChecked(true);
		            	MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
					break;				 
				case R.id.canceluser:
					// Clearing "packageValue" removes "packagename" too, so getUserStatus returns
					// an empty string afterwards; commit writes synchronously.
					SharedPreferences MyPreferences=MoreView.this.getSharedPreferences("packageValue",MODE_PRIVATE);
			    	SharedPreferences.Editor editor = MyPreferences.edit();
			    	editor.clear();
			    	editor.commit();
			    	moreView.onStop();
			    	((RadioButton) MainTabActivity.mainTab.getChildAt(2)).setChecked(true);
	            	MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
			    	break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is=true;
		// The back key is consumed by returning true, so this activity stays open and the tab host
		// shows home.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
        	MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
		}else{
			is=super.onKeyDown(keyCode, event);
		}
		return is;
	}
	public String getUserStatus(){		
		try{
			SharedPreferences userfoPreferences = getSharedPreferences("packageValue",MODE_PRIVATE);
			String usern=userfoPreferences.getString("packagename", "");
			// Both a missing key, via the "" default, and any exception give an empty result,
			// which callers treat as logged out.
			if(!usern.equals("")) return usern;else return "";
		}catch(Exception e){return "";}
	}
}
