/*
 * Collects the text typed into the remark box and sends it, with a timestamp, to the comments
 * address as URL query parameters. A tap on save checks that the trimmed text is not empty and
 * then starts AddAsync. AddAsync's onPreExecute shows the spinner built by onCreateDialog, its
 * background step builds the URL and calls excuteUrl, its progress step reports the outcome in a
 * dialog, and onPostExecute removes the spinner. The fields url and bl carry the built address and
 * the result from the worker thread to the UI thread. Leaving, by the back key, the contentback
 * text or the cancel confirmation, goes through returnDone, which picks a tab of MainTabActivity.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 	@Module 反馈内容发布
 */
public class FeedBackText extends Activity{
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * _uname and _phone are sent as the realname and mobile parameters, and _memo holds the
	 * trimmed remark read when save is tapped.
	 */
	String _uname="",_phone="",_memo="";
	public LinearLayout loadingLayout;
	private Button savebtn;
	private EditText  remark;
	/**
	 * Serves as the Context for the dialogs and toasts built inside the inner classes.
	 */
	private FeedBackText feedBackText=this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedbacktext);
		
		// An exception while wiring the views is shown as an alert holding its text instead of
		// ending the activity.
		try {
			
			remark = (EditText)findViewById(R.id.remark);
			savebtn = (Button)findViewById(R.id.savebtn);
			TextView contentback=(TextView)findViewById(R.id.contentback);
			contentback.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnDone();
				}
			});
			
			setListeners();
			
			Button userIcon = (Button)findViewById(R.id.login);
			// A stored package name counts as signed in, so the button is relabelled and restyled;
			// otherwise it keeps the layout's text.
			if(!getUserStatus().equals(""))
			{
				userIcon.setText("我的信息");
				userIcon.setBackgroundResource(R.drawable.loginbg); 	
			}
			userIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					// Child 3 of the tab bar is checked together with the user info tab, so the
					// radio highlight matches the shown tab.
					RadioButton rb = (RadioButton )MainTabActivity.mainTab.getChildAt(3);
					rb.setChecked(true);
					MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");  
				}
			}
			);
	
		} catch (Exception e){
			CommonUtils.setAlertDialog(this, "e="+e);
		} 
	}
	
	/**
	 * Returns the packagename value from the packageValue preferences, or an empty string when it
	 * is missing, empty or reading it throws.
	 */
	public String getUserStatus(){
		String m = "";
		try
		{
			SharedPreferences mPref =  getSharedPreferences("packageValue",MODE_PRIVATE); 
			m = mPref.getString("packagename",  "");
			if(!m.equals("")) return m;
		}catch(Exception e)
		{		
		}
		return "";
	}
	
	private void setListeners() { 
		savebtn.setOnClickListener(new AdapterUserinfoItemListener());
	}
	
	/**
	 * The spinner cannot be cancelled by the user, so it stays until onPostExecute dismisses it;
	 * other ids give null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch(id) {
	    case DIALOG_DOWNLOAD_PROGRESS: 
	    	mProgressDialog = new ProgressDialog(this);
	    	mProgressDialog.setMessage("正在提交信息....");
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.show();
	        return mProgressDialog;
	    default:
	        return null;
	    }
	}
	
	/**
	 * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread, and doInBackground
	 * runs on a worker thread.
	 */
	class AddAsync extends AsyncTask<String,String,String> { 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
		
		@Override
		protected String doInBackground(String... aurl) {
			try {
				// url is rebuilt from the base path on each run, so an earlier submission's
				// parameters do not carry over.
				url=LUtils.HttpCommentsPath;
				url=url + "?realname="+URLEncoder.encode(_uname);
				url=url + "&mobile="+ URLEncoder.encode(_phone);
				// Only the remark passes through clearStringOfKeyword before it is encoded.
				url=url + "&remark="+ URLEncoder.encode(CommonUtils.clearStringOfKeyword(_memo));
				// The pattern gives 19 characters, with a space between the date and the time, so
				// the timestamp is URL-encoded.
				url=url + "&createdate="+ URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				// excuteUrl catches its own exceptions, so a failed request still reaches
				// publishProgress with bl false; only an exception while building the URL skips
				// the result dialog.
				bl=excuteUrl(url);
				publishProgress("1");
			} catch (Exception arg) {
			}
			return "";
		}
		
		@Override
		protected void onProgressUpdate(String... args) {
			String status=args[0];
			// Only the status "1" sent from doInBackground leads to a dialog.
			if(Integer.parseInt(status)!=1) return;
			if(bl)
			{
				new AlertDialog.Builder(feedBackText)
				.setIcon(R.drawable.ic_help)
				.setTitle("提交成功")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						RadioButton rb = (RadioButton )MainTabActivity.mainTab.getChildAt(3);
						rb.setChecked(true);
						MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_more");    
					}
				}).show();  
			}else
			{
				// The failure dialog shows the full request URL as its message.
				new AlertDialog.Builder(feedBackText)
				.setIcon(R.drawable.ic_help)
				.setTitle("提交失败")
				.setMessage(url)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();			
			}
		}
		/**
		 * Runs after doInBackground returns on either outcome, so the spinner is removed whether
		 * or not a result dialog appeared.
		 */
		@Override
		protected void onPostExecute(String args) {
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
	}
	String url="";boolean bl=false;
	/**
	 * Success means only that executeSqlOfUrl returned without throwing; nothing it returns is
	 * examined.
	 */
	public boolean excuteUrl(String aurl) {
		boolean result=false;
		try {
		  CommonUtils.executeSqlOfUrl(aurl);
		  result=true;
		} catch (Exception e) {
		}
		
		return result;
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the default back handling, so back always goes through returnDone.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnDone();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
    
    /**
     * An empty CommonUtils.UserinfoReturn leads to the home tab with child 0 checked; any other
     * value leads to the more tab with child 3 checked.
     */
    public void returnDone()
    {
    	if(CommonUtils.UserinfoReturn.equals(""))
    	{
			RadioButton rb = (RadioButton )MainTabActivity.mainTab.getChildAt(0);
			rb.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
    	}else
    	{
			RadioButton rb = (RadioButton )MainTabActivity.mainTab.getChildAt(3);
			rb.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_more");
    	}
    }
    
    /**
     * Dispatches by view id; for the cancel id it asks for confirmation, and only the positive
     * button leaves through returnDone.
     */
    private class AdapterUserinfoItemListener implements View.OnClickListener {
    	  
    	@Override
    	public void onClick(View v) {
        	switch(v.getId()) {
	        	case R.id.savebtn: 
	        		// The remark is read and trimmed at tap time, so text made only of spaces
	        		// counts as empty.
	        		_memo=remark.getText().toString().trim();
	        		if(_memo.equals(""))
	        		{
	        			CommonUtils.setToast(feedBackText, "意见内容不能为空");
	        			return;
	        		}
	        		new AddAsync().execute(new String[]{""});
	        		break;
	        	case R.id.cancelbtn:
	                new AlertDialog.Builder(feedBackText)
	                .setIcon(R.drawable.ic_help)
	                .setTitle("确定要放弃？")
	                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        /* User clicked Cancel */
	                    }
	                })
	                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	returnDone(); 
	                    }
	                })
	                .show();
                    break;
        	}
        }
    };
        
	/**
	 * Swaps the save button's background between pressed and normal; returning false leaves the
	 * event to the button, so clicks still fire.
	 */
	private class AdapterUserinfoItemTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.savebtn:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					savebtn.setBackgroundResource(R.drawable.button_bg_normal);
				} else {
					savebtn.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				break;
			}
			return false;
		}

	};
}
