/*
 * Builds the tool-box home screen as a grid of six fixed entries, reports one visit to the server
 * while the shared counter is 0, and offers an options menu and a back-key exit prompt. The update
 * path runs checkVersionAsync, which fetches "version@@content" into version, then on the UI
 * thread splits it into versionParts and, if the version differs, calls checkVersion. Accepting
 * there starts DownloadFileAsyncUtil, which writes the APK under the files directory and records
 * its relative path in downloadSdPathUtil. setUpApkUtil reads that path to start the installer, so
 * it must run only after a successful download.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.bean.ShareItemInfo;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.MyCommonAdapter;
import com.td.lenovo.packages.util.NetUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageItem extends Activity{
	private static String LENOVO_SERVICE_WeChat="联想服务";
	private ImageView advImg;// 广告图片
	private ClipboardManager clip;
	private String appName="";				//当前所点项的应用名称
	private String packageName="";			//当前所点项的应用包名
	public 	String activityName="";			//当前所点项的应用活动
	public 	String fileName="";				//当前所点项的应用名称(汉语拼音)
	public String packageVersions="";		//当前包的版本号(方便更新)
	public String[] appNames=null;			//名称
	public 	String[] packageNames=null;		//包名
	public 	String[] activityNames=null;	//活动
	public 	String[] fileNames=null;		//名称(汉语拼音)
	private String downloadUrl="";			//下载连接路径
	public boolean isFile=false;			//是否有此包所下载的DEX程序
	private GridView gridView=null;			//包显示列表
	public ArrayList <ShareItemInfo> myList=null;//包列表集合,用于显示数据
	List<PackageInfo> appList = null;		//包集合
	PackageManager pManager = null;         //包管理器
    /**
     * Dialog id shared by showDialog, onCreateDialog and dismissDialog, so the download task's
     * progress dialog is created once and found again by this value.
     */
    public static final int  DIALOG_DOWNLOAD_PROGRESSUtil=10;//加载进度条
    private ProgressDialog mProgressDialogUtil;
    /**
     * Set by the download task: the absolute APK path here, and the part after the files directory
     * in downloadSdPathUtil, which setUpApkUtil joins back onto getFilesDir().
     */
    String downloadPathUtil="";
    String downloadSdPathUtil="";
    String version="";
	AlertDialog dlg=null;
	LayoutInflater layoutInflater=null;
	LinearLayout myLayout=null;
	TextView text=null;
    int time=10;
	String[] versionParts=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; called after it, the framework
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.packageitem);
		clip=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		advImg = (ImageView) findViewById(R.id.contactus_adv_img);
		// Any exception below, such as too few names in installAppName, is swallowed, so the rest
		// of the screen setup is skipped without notice.
		try {
			//创建综合统计
			if (NetUtils.getNetReceive(packageItem)) {
				// The visit report is sent only while the shared counter is 0, and the counter is
				// raised at once, so screens created later do not report again unless something
				// resets it.
				if(CommonUtils.isMain==0){
					CommonUtils.isMain++;
					try {
						String url = LUtils.HttpRootPath+
								"clientvisitcreate.php";
						// The one-argument URLEncoder.encode uses the platform default charset for
						// the Chinese text.
						url += "?appname=" + URLEncoder.encode("联想服务箱");
						url += "&realname=" + URLEncoder.encode("联想服务箱");
						url += "&type=" + URLEncoder.encode("打开");
						url += "&temptime=";
						url += "&flag=add";
						CommonUtils.executeSqlOfUrl(url);
					} catch(Exception e) {}
				}
			}else{
				CommonUtils.setToastBottom(PackageItem.this,"网络连接错误，请检查网络");
			}
			//显示标题栏内容修改
			TextView title=(TextView)findViewById(R.id.title);
			// Strips "Beta" from the version for display, so "2.3Beta" shows as "联想服务工具箱 V2.3".
			title.setText("联想服务工具箱 V"+LUtils.versionCode.replace("Beta",""));
			gridView=(GridView)findViewById(R.id.utilgridview);
			if(myList == null){
				myList = new ArrayList<ShareItemInfo>();
			}
			// Entries are taken by position and index 4 is skipped. "A-B-C-D-E-F-G" gives tiles A,
			// B, C, D, F, G. With fewer than seven parts, indexing throws and the outer catch
			// abandons setup.
			String[] installAppName=LUtils.installAppName.split("-");
	            			ShareItemInfo shareItem=new ShareItemInfo();
	            			shareItem.setAppIcon(R.drawable.icon1);
	            			shareItem.setAppName(installAppName[0]);
	            			shareItem.setPackageName("com.td.lenovo.packages");
	            			shareItem.setaName("TelItem");
	            			myList.add(shareItem);
	            			
	            			ShareItemInfo shareItem1=new ShareItemInfo();
	            			shareItem1.setAppIcon(R.drawable.icon2);
	            			shareItem1.setAppName(installAppName[1]);
	            			shareItem1.setPackageName("com.td.lenovo.packages");
	            			shareItem1.setaName("ServiceSiteMapViewItem");
	            			myList.add(shareItem1);
	            			
	            			ShareItemInfo shareItem2=new ShareItemInfo();
	            			shareItem2.setAppIcon(R.drawable.icon3);
	            			shareItem2.setAppName(installAppName[2]);
	            			shareItem2.setPackageName("com.td.lenovo.packages");
	            			shareItem2.setaName("RepairItem");
	            			myList.add(shareItem2);
	            			
	            			ShareItemInfo shareItem3=new ShareItemInfo();
	            			shareItem3.setAppIcon(R.drawable.icon4);
	            			shareItem3.setAppName(installAppName[3]);
	            			shareItem3.setPackageName("com.td.lenovo.packages");
	            			shareItem3.setaName("QuestionMain");
	            			myList.add(shareItem3);
	            			
	            			ShareItemInfo shareItem4=new ShareItemInfo();
	            			shareItem4.setAppIcon(R.drawable.icon6);
	            			shareItem4.setAppName(installAppName[5]);
	            			shareItem4.setPackageName("com.td.lenovo.packages");
	            			shareItem4.setaName("ServiceProduct");
	            			myList.add(shareItem4);
	            			
	            			ShareItemInfo shareItem5=new ShareItemInfo();
	            			shareItem5.setAppIcon(R.drawable.icon7);
	            			shareItem5.setAppName(installAppName[6]);
	            			shareItem5.setPackageName("com.td.lenovo.packages");
	            			shareItem5.setaName("WcActivity");
	            			myList.add(shareItem5);
	        // Always true here because six items were just added; the adapter lays each one out
	        // with night_item_new.
	        if(myList!=null&&myList.size()>0){
				MyCommonAdapter adapter = new MyCommonAdapter(PackageItem.this, myList,R.layout.night_item_new);
				gridView.setAdapter(adapter);
			}
			Button userIcon = (Button)findViewById(R.id.userlogin);
			// A non-empty stored value from getUserStatus relabels the button as "我的信息" with the
			// logged-in background.
			if(!getUserStatus().equals("")){
				userIcon.setText("我的信息"); 
				userIcon.setBackgroundResource(R.drawable.loginbg);
			}
			// Checks the fourth tab button (index 3) and switches the shared tab host to the
			// user-info tab.
			userIcon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
					MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
				}
			});
		} catch (Exception e) {}
	}
	/**
	 * 开始更新程序
	 */
	public void setUpApkUtil(){
		// Finishes the activity first, then launches the package installer on the downloaded file.
		packageItem.finish();
		//安装文件
		String filesDir = getFilesDir().getAbsolutePath();
        String prefUrl = filesDir+downloadSdPathUtil;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(prefUrl)),
                        "application/vnd.android.package-archive");
        startActivity(intent);
	}
	/**
	 * 获得当前版本号
	 * @return
	 * @throws Exception
	 */
	public String getVersionUtil() throws Exception{
		// Each array element overwrites vs, so the last entry's "version" wins. An empty array
		// returns "".
		String vs="";
		String url=LUtils.HttpVersionPath;
		String jsonStr=LUtils.getJsonOfArray(url);
		JSONArray jArray = new JSONArray(jsonStr);
		for(int i=0;i<jArray.length();i++){
			JSONObject json_data=(JSONObject)jArray.get(i);
			vs=json_data.get("version").toString();
		}
		return vs;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void clickMenuItem(){
		dlg.hide();
		dlg.cancel();
		dlg.dismiss();
		dlg=null;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The order argument, not the call order, sets display order, so "版本更新" (order 5) appears
		// before "退出程序" (order 6).
		menu.add(0,2,1,"我的信息").setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0,3,2,"意见反馈").setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0,4,3,"主机信息").setIcon(android.R.drawable.ic_menu_send);
		menu.add(0,5,4,"关于").setIcon(android.R.drawable.ic_menu_add);
		menu.add(0,7,6,"退出程序").setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0,6,5,"版本更新").setIcon(android.R.drawable.ic_menu_help);
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public void onOptionsMenuClosed(Menu menu) {
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Ids 2–4 select the fourth tab button and switch the tab host by tag. Id 2 also clears
		// CommonUtils.sN before leaving.
		switch(item.getItemId()){
		case 2:
			((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
			CommonUtils.sN="";
			break;
		case 3://意见反馈
			((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("feedback");
			break;
		case 4://主机信息
			((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_usercomputer");
			break;
		case 5:
			Intent intent=new Intent(PackageItem.this,LeAbout.class);
			startActivity(intent);
			break;
		case 6://版本更新
			// The version check needs the network. Without it, only an information dialog is
			// shown, and both of its buttons do nothing.
			if (NetUtils.getNetReceive(PackageItem.this)) {
				new checkVersionAsync().execute("");
			} else {
				new AlertDialog.Builder(this).setTitle("版本更新").setMessage("网络连接错误，请检查网络").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			}
		break;
		case 7:
			 AlertDialog dlg = new AlertDialog.Builder(this).setIcon(
				      R.drawable.ic_help).setTitle("确定退出服务箱？").setNegativeButton("取消",
				     new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				      }
				     }).setPositiveButton("确定",
				     new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int whichButton) {
				    	  // Passes this activity to CommonUtils.finish only after the user
				    	  // confirms.
				    	  CommonUtils.finish(packageItem);
				      }
				     }).show();
			break;
		}
		return false;
	}
	//返回版本信息
	public void checkVersion(){
		// Relies on versionParts having two entries. Given "2.4@@fix\nnew" with current "2.3", the
		// dialog shows the latest version, the current one and the release notes.
		new AlertDialog.Builder(packageItem).setIcon(R.drawable.ic_help)
		.setTitle("升级提示").setMessage("已检测到最新版本"+versionParts[0]+"\n目前版本"+LUtils.versionCode+"\n"+versionParts[1]+"\n是否需要升级？")
		.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// "以后再说" records today's date as yyyy-MM-dd, for example "2024-01-31", in the
				// shared CommonUtils.isNextDownload.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = sdf.format(new Date());
				CommonUtils.isNextDownload=dateStr;
			}
		}).setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				startDownloadUtil();
			}
		}).show();
	}
	private void startDownloadUtil(){
		downloadUrl = LUtils.HttpDownloadPath+"LenovoPackage.apk";
		try {
    		// The second argument becomes the file name, so the APK is saved as
    		// download/LenovoPackage.apk under the files directory.
    		new DownloadFileAsyncUtil().execute(downloadUrl,"LenovoPackage");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//获得最新版本号@@版本内容
 	public String getVersion() throws Exception{
 		String vs="";
 		String vsc="";
 		String url=LUtils.HttpVersionPath;
 		String jsonStr=LUtils.getJsonOfArray(url);
 		JSONArray jArray = new JSONArray(jsonStr);
		// As in getVersionUtil, the last array entry wins. An empty array yields "@@", and the
		// later split still gives two parts.
		for(int i=0;i<jArray.length();i++){
			JSONObject json_data=(JSONObject)jArray.get(i);
			vs=json_data.get("version").toString();
			vsc=json_data.get("versioncontent").toString();
		}
		// Every "000" in the notes becomes a line break: "fix000new" turns into "fix" and "new" on
		// two lines, and the method returns "2.4@@fix\nnew".
		vsc=vsc.replaceAll("000","\n");
 		return vs+"@@"+vsc;
 	}
	class DownloadFileAsyncUtil extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESSUtil);
        }
        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // getContentLength returns -1 when the server sends no length, in which case no
                // progress is published and the bar stays at 0.
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                String filesDir = getFilesDir().getAbsolutePath();
                // Kept in a field so setUpApkUtil, which runs after this task, can rebuild the
                // same path.
                downloadSdPathUtil="/download/"+aurl[1]+".apk";
                File dir = new File(filesDir+"/download");
                if(!dir.exists())
                	dir.mkdirs();
                downloadPathUtil=filesDir+downloadSdPathUtil;
                OutputStream output = new FileOutputStream(downloadPathUtil);
                byte data[] = new byte[1024];
                long total = 0;
                if(conexion.getConnectTimeout()<400){
	                while ((count = input.read(data)) != -1) {
	                    total += count;
	                    // The byte count total is a long, so total*100 cannot overflow: 51200 of
	                    // 204800 bytes publishes "25".
	                    if(lenghtOfFile>0)
	                    	publishProgress(""+(int)((total*100)/lenghtOfFile));
	                    output.write(data, 0, count);
	                }
                }else{
                	LUtils.setAlertDialog(packageItem, "网络连接超时");
                }
                // The output is flushed and closed before the path is returned, so the installer
                // sees the complete file.
                output.flush();
                output.close();
                input.close();
                // in the app's own folder no other app can replace the package; the installer may read it
                dir.setExecutable(true, false);
                new File(downloadPathUtil).setReadable(true, false);
                return downloadPathUtil;
            } catch (Exception e) {}
            // Any exception lands here and returns null, which onPostExecute turns into a
            // network-error toast instead of an install.
            return null;
        }
        @Override
        protected void onProgressUpdate(String... progress) {
             // Runs on the UI thread. mProgressDialogUtil exists because onPreExecute's showDialog
             // created it through onCreateDialog.
             mProgressDialogUtil.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed on both outcomes; only a non-null path goes on to
            // installation.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESSUtil);
            if(result!=null){
	            //执行安装
	            setUpApkUtil();
            }else{
            	CommonUtils.setToastBottom(packageItem, "网络连接异常，检查网络");
            }
        }
    }
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
	    case DIALOG_DOWNLOAD_PROGRESSUtil:
	            // Built with a horizontal bar from 0 to the default maximum of 100, matching the
	            // percentages published by the download task. It is not cancelable, so the user
	            // waits for the download to end.
	            mProgressDialogUtil = new ProgressDialog(this);  
	            mProgressDialogUtil.setMessage("文件正在下载...");  
	            mProgressDialogUtil.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
	            mProgressDialogUtil.setCancelable(false);  
	            mProgressDialogUtil.show();  
	            return mProgressDialogUtil;  
	    default:  
	            return null;  
		}
	}
	public class MyDialog extends AlertDialog{
		public MyDialog(Context context) {
			super(context);
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Any touch on the dialog dismisses it, then normal touch handling continues.
			dismiss();
			return super.onTouchEvent(event);
		}
	}
	public String getUserStatus(){
		try{
			// Reads the "packagename" key from the private "packageValue" preferences. Both a
			// missing key and a read failure give "".
			SharedPreferences sp=getSharedPreferences("packageValue", MODE_PRIVATE);   
			String username=sp.getString("packagename", "");
			if(!username.equals(""))
				return username;   
		}catch(Exception e){}
		return ""; 
	}
	class checkVersionAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... aurl) {
			// Progress codes tell the UI thread the outcome: "100" means version was filled, and
			// "20" means fetching or parsing failed. The failure case shows nothing.
			try {
				publishProgress("1");
				version = getVersion();
				publishProgress("100");	
			} catch (Exception e) {
				publishProgress("20");
			}
			return "";
		}
		@Override
		protected void onProgressUpdate(String... progress) {
			if(Integer.parseInt(progress[0])==100){
				try {
					// The limit -1 keeps trailing empties, so "2.4@@" splits into ["2.4", ""] and
					// versionParts[1] still exists for checkVersion.
					versionParts=version.split("@@",-1);
					// Any difference from the installed version, older or newer, prompts an
					// upgrade. Only an exact match shows "此安装版本为最新版本".
					if(!versionParts[0].equals(LUtils.versionCode)){
						//现在又有最新的版本需要提示用户
						checkVersion();
					}else{
						new AlertDialog.Builder(packageItem).setTitle("版本更新")
						.setMessage("此安装版本为最新版本")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { }
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) { }
						}).show();
					}
				} catch (Exception e) {}
			}else if(Integer.parseInt(progress[0])==20){
			}
		}
		@Override
		protected void onPostExecute(String unused) {
		}
	}
	/**
	 * Set when the object is constructed, so onCreate and every dialog callback can use it as the
	 * context.
	 */
	public PackageItem packageItem=this;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) and only opens a confirmation. Confirming
		// finishes this activity and also passes it to CommonUtils.finish.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			new AlertDialog.Builder(this).setIcon(
					R.drawable.ic_help).setTitle("确定退出服务箱？").setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											PackageItem.this.finish();
											CommonUtils.finish(packageItem);
										}
									}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
