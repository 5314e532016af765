/*
 * Fetches the server's latest version in the background, compares it with CommonUtil.versionCode,
 * and then either offers an upgrade dialog or moves on to the next screen. getVersion returns "",
 * "-1" or "-2" as error markers, or otherwise "version@@notes". onPostExecute turns an error
 * marker into a toast plus initPage, and splits a good result on "@@". In auto mode, choosing
 * "later" stores today's date in CommonUtil.isNextDownload, which suppresses auto prompts for the
 * rest of that day. A manual check always prompts. initPage opens a new instance of nextActivity's
 * class and finishes the current activity.
 */
package com.lenovo.lecontactus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.td.lenovo.packages.util.LUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckVersionAsync extends AsyncTask<String, Void, String>{
	
    private Activity activity;
    private Activity nextActivity=null; 
    /**
     * Set in onPostExecute before updateVersionDialog reads it: [0] is the server version and [1]
     * is the notes text.
     */
    private String[] versionInfo = null;
    public boolean isFile = false;
    private String version; 
    /**
     * Either AUTO_UPDATE_TYPE or USER_UPDATE_TYPE. With any other value, a differing version shows
     * no dialog and never calls initPage.
     */
    private int mUpdateType = 0;
    public static int AUTO_UPDATE_TYPE = 1;   //自动更新类型
    public static int USER_UPDATE_TYPE = 2;   //用户手动检查更新
    
    public Context context;
    private ProgressDialog mpDialog; 
    
    
    public CheckVersionAsync(Context context,Activity activity,Activity activity1,int updateType){
    	
    	this.context = context;
    	
    	this.activity = activity;
    	nextActivity = activity1;
    	mUpdateType = updateType;
    	
    	// The spinner appears only for manual checks, so auto checks run without visible feedback;
    	// its button just cancels the dialog.
    	if (mUpdateType == USER_UPDATE_TYPE) {
    		mpDialog = new ProgressDialog(context);
    		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
       	 	mpDialog.setTitle("正在获取最新版本信息");  
       	 	mpDialog.setMessage("请等待...");  
    		mpDialog.setIndeterminate(false);  
    		mpDialog.setCancelable(true);
    		mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
    			 @Override
				public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
    			 		}
    			 	});
    		mpDialog.show();      
    	}

    }
    
    
    
    
    @Override
    protected void onPreExecute() {   
        super.onPreExecute();  
    }  
    
	 
	protected String doInBackground(String... params) {   
		
		 try {   
			 version= getVersion();   
			 if (mpDialog != null) {
				 mpDialog.dismiss();   
			 }
         } 
		 catch (Exception e) {   
			 // Any failure while fetching or parsing becomes "", which onPostExecute reports the
			 // same way as a network error.
			 version = "";   
		 }   
        return version;         
    }


    protected void onPostExecute(final String result) {
		// 0 means the result is usable. 1, 2 and 3 tell apart the "", "-1" and "-2" markers, but
		// all three show the same message.
		int continue_=0;
		String continueDesc="";
	   	if (result.equals("")){
	   		continue_=1;
	   		continueDesc="网络连接异常，检查网络";
	   	}
	   	else if(result.equals("-1")){
	   		continueDesc="网络连接异常，检查网络";
	   		continue_=2;
	   	}
	   	else if(result.equals("-2")){
	   		continueDesc="网络连接异常，检查网络";
	   		continue_=3;
	   	}
	   	if (continue_==0){
		   	 try {		   		 
		   		 // The limit of -1 keeps trailing empty strings, so "2.0@@" splits into ["2.0",
		   		 // ""] and versionInfo[1] still exists.
		   		 versionInfo = version.split("@@", -1);
		    	 isFile =true;
					// This is plain string inequality, not an ordering: any server string that
					// differs from the local one, older or newer, counts as an update, e.g.
					// "Beta1.1" against "Beta1.0".
					if (!versionInfo[0].equals(CommonUtil.versionCode)) {
							if (mUpdateType == AUTO_UPDATE_TYPE) {
								// If the user already chose "later" today (same yyyy-MM-dd text),
								// the prompt is skipped and the flow goes straight on to the next
								// page.
								if(!CommonUtil.isNextDownload.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date())))
										updateVersionDialog();
								else
									initPage();
							}
							
							if (mUpdateType == USER_UPDATE_TYPE) {
								updateVersionDialog();
							}

					} else {
						// Shown in both modes whenever the versions are equal.
						Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
						initPage();
					}
			} catch (Exception e) {
			}

		}
	   	else{
	   		Toast.makeText(activity, continueDesc, Toast.LENGTH_SHORT).show();
	   		initPage();
	   	}
    }  
    
    private void updateVersionDialog() {
    	new AlertDialog.Builder(activity).setTitle("升级提示").setMessage(
    			"已检测到最新版本:" + versionInfo[0] + "\n" + "目前版本"
							+ CommonUtil.versionCode + "\n" + versionInfo[1]
							+ "\n" + "是否需要升级？")
    			.setNegativeButton("以后再说",
    						new DialogInterface.OnClickListener() {
    							@Override			
    							public void onClick(DialogInterface dialog,
    									int which) {										
    								
    								// isNextDownload is a static field, so this postponement lasts
    								// only as long as the process does.
    								CommonUtil.isNextDownload=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    								initPage();
    							}
    						}).setPositiveButton("马上升级",
						//点击开始下载新版本安装包
    							new DialogInterface.OnClickListener() {
    								@Override
    								public void onClick(
    										DialogInterface dialog,
    										int whichButton) {
    									// This branch never calls initPage, so the current
    									// activity stays open while the package download runs.
    									String downloadUrl = CommonUtil.HttpRootPath + CommonUtil.AppOfName;							
    									try {
										new DownLoadFileAsyncUtil(activity).execute(downloadUrl,"LeContactUs");

    									} catch (Exception e) {
    										e.printStackTrace();
    									}
    								}
    						}).show();

		
	}
    /**
     * Only the last element of the JSON array is kept. Every "000" in the content becomes a line
     * break, e.g. "fix A000fix B" becomes two lines. An empty array yields "@@", which then
     * differs from versionCode and triggers a prompt.
     */
    public String getVersion()throws Exception {           
    	String versionNumber_=""; 
    	String versionContent="";
        String path =CommonUtil.HttpVersionPath;   
        String json=LUtils.getJsonOfArray(path);
        if (json.equals(""))
        	return "";   
        if (json.equals("-1"))
        	return "-1";  
        if (json.equals("-2"))
        	return "-2";  
        JSONArray jArray = new JSONArray(json);
        for(int i=0;i<jArray.length();i++){
        	JSONObject json_data = (JSONObject)jArray.get(i);
        	versionNumber_=json_data.get("version").toString();
        	versionContent=json_data.get("versioncontent").toString();
        }
    	return versionNumber_+"@@"+ versionContent.replaceAll("000", "\n");
    } 
    
    private int getClientVersion() throws Exception{
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        return packInfo.versionCode;
     }
    
    /**
     * Nothing happens when nextActivity is null. Only the class of nextActivity is used, and
     * finish() removes the current screen from the back stack.
     */
    public void initPage(){
		if (nextActivity!=null)
			try {
					Intent intent = new Intent(activity,nextActivity.getClass());
					activity.startActivity(intent);
					activity.finish();				
		    } 
			catch (Exception e) {
		    }	
    }

    
}
