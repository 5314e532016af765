/*
 * Shows the detail page for one contact-us entry, found by the id in the launching intent, and
 * lets the user act on it. onCreate loads the entry and its phones from ContactDBService. initView
 * hides each empty section and wires the buttons. The same data is joined into mInfoContent for
 * copying or sending by SMS. The online-repair and WeChat-support titles turn the website row into
 * a button that opens a web page or the WeChat app and reports the click through clickTotal. Both
 * add-to-home buttons share the isAdd flag and write the shortcut record in the database.
 */
package com.lenovo.lecontactus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.td.lenovo.packages.R;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ContactUsItemDetailActivity extends ContactUsBaseActivity
		implements View.OnClickListener {
	
	/**
	 * Taken from the contactus_id intent extra; stays 0 when there is no intent or no such extra.
	 */
	private int mContactUsId = 0;
	/**
	 * Starts empty so the concatenation in onCreate does not begin with null; it is built once
	 * there and used by both copy and send-to-mobile.
	 */
	private String mInfoContent = "";
	private ContactUsInfo mInfo;
	/**
	 * Phone numbers of mInfo; the page shows at most six of them, but mInfoContent lists every
	 * one.
	 */
	private List<String> mPhones;
	private ContactDBService mServer;

	private LayoutInflater mInflater;
	
	private LinearLayout mFixonlinePart;//官网信息部分
	private TextView mFixonlineTV;//官网
	private View mFixonlineLine;
	private LinearLayout mPhonePart;//联系方式
	private LinearLayout mPhonePart12;
	private TextView mPhoneTV1;
	private TextView mPhoneTV2;
	private LinearLayout mPhonePart34;
	private TextView mPhoneTV3;
	private TextView mPhoneTV4;
	private LinearLayout mPhonePart56;
	private TextView mPhoneTV5;
	private TextView mPhoneTV6;
	private View mPhoneLine;
	private LinearLayout mServertimePart;//服务时间
	private TextView mServertimeTV;
	private View mServertimeLine;
	private LinearLayout mDescribePart;//备注
	private TextView mDescribeTV;
	private View mDescribeLine;
	private TextView mAddToIndexTV;//添加到首页
	private TextView mCopyTV;//复制
	private TextView mSendToMobile;//发送到手机
	
	private RelativeLayout mCopyAndSendDissMissPart;
	private TextView mAddToIndexTV2;//添加到首页(网上报修,微信)

	private Context mContext;//管理context,newIntent的时候要用到
	
	/**
	 * Created again on each WeChat-button click, using APP_ID.
	 */
	private IWXAPI api;
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Whether this entry is on the home page; the initial true is replaced from the database in
	 * onCreate, and both add buttons read and flip it.
	 */
	private boolean isAdd = true;//是否被加入快捷入口
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Intent data = getIntent();
		if (data != null) {
			mContactUsId = data.getIntExtra("contactus_id", 0);//默认的值
		}
		
		mContext = this;
		mServer = new ContactDBService(this);
		// mInfo is loaded here, before super.onCreate and initView, because initView and
		// setTitleMSG both read it.
		mInfo = mServer.findByContactUsId(String.valueOf(mContactUsId));
		mPhones = mInfo.getContactUsPhones();
		setContentView(R.layout.view_contactus_detail);
		
		super.onCreate(savedInstanceState);
		
		initView();
		
		// Read after initView, because the label updates below need mAddToIndexTV and
		// mAddToIndexTV2 to be found first.
		isAdd = mServer.findUserAddInfoByContactId(
				String.valueOf(mInfo.getContactUsId()));
		
		if(isAdd == false){
			mAddToIndexTV.setText("添加至首页");
			mAddToIndexTV2.setText("添加至首页");
		}else{
			mAddToIndexTV.setText("取消添加");
			mAddToIndexTV2.setText("取消添加");
		}
		
		//拼接用于复制或发送到手机的信息
		if(!TextUtils.isEmpty(mInfo.getContactUsTitle())){
			// Each present field adds one line, in the order title, link, phones, hours, remarks;
			// e.g. title A, no link, phones 1 and 2, and no hours or remarks give A followed by
			// two hotline lines. If the title is empty, the text starts with a newline.
			mInfoContent = mInfoContent + mInfo.getContactUsTitle();
		}
		if(!TextUtils.isEmpty(mInfo.getContactUsHyperlink())){
			mInfoContent = mInfoContent + "\n" + mInfo.getContactUsHyperlink();
		}
		if(mPhones.size() > 0){
			for(String phone : mPhones){
				mInfoContent = mInfoContent 
						+ "\n服务热线：" + phone;
			}
		}
		if(!TextUtils.isEmpty(mInfo.getContactUsTimeOrContent())){
			mInfoContent = mInfoContent + 
					"\n服务时间：" + mInfo.getContactUsTimeOrContent();
		}
		if(!TextUtils.isEmpty(mInfo.getContactUsDescribe())){
			mInfoContent = mInfoContent + "\n备注：" 
					+ mInfo.getContactUsDescribe();
		}
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
	
	/**
	 * Looks up each section's views and either fills them from mInfo or sets the section and its
	 * divider to GONE, so empty fields leave no gap. It must run after setContentView and after
	 * mInfo is loaded.
	 */
	private void initView(){//判断哪个信息为空,然后隐藏该部分的布局文件
		
		//1.官网
		mFixonlinePart = (LinearLayout) findViewById(R.id.contactus_detail_fixonline_part);
		mFixonlineTV = (TextView) findViewById(R.id.contactus_detail_fixonline_tv);
		mFixonlineLine = findViewById(R.id.contactus_detail_fixonline_line);
		if(!TextUtils.isEmpty(mInfo.getContactUsHyperlink())){
			mFixonlineTV.setText(mInfo.getContactUsHyperlink());
		}else{
			mFixonlinePart.setVisibility(View.GONE);
			mFixonlineLine.setVisibility(View.GONE);
		}
		
		// For the online-repair title the website row becomes a white button whose text replaces
		// the hyperlink; if the hyperlink was empty, the row stays hidden from the step above.
		if(mInfo.getContactUsTitle().equals("网上报修")){//网上报修
			mFixonlineTV.setBackgroundResource(R.drawable.contactus_add_to_index_selector);
			mFixonlineTV.setText("点击报修");
			mFixonlineTV.setTextColor(Color.WHITE);
			mFixonlineTV.setTextSize(18);
			mFixonlineTV.setGravity(Gravity.CENTER);
			mFixonlineTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The visit is reported before the browser starts; clickTotal catches its own
					// errors, so reporting cannot stop the page from opening.
					clickTotal(1);
					String webStr = "http://repair.example/web2/html/module_repair.aspx";
					Uri uri = Uri.parse(webStr);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					// Tags the intent with this package, so a browser can reuse the same window
					// for this app.
					intent.putExtra(Browser.EXTRA_APPLICATION_ID,
							mContext.getPackageName());
					mContext.startActivity(intent);
				}
			});
		}
		
		if(mInfo.getContactUsTitle().equals("微信支持")){//微信
			mFixonlineTV.setBackgroundResource(R.drawable.contactus_add_to_index_selector);
			mFixonlineTV.setText("打开微信");
			mFixonlineTV.setTextColor(Color.WHITE);
			mFixonlineTV.setTextSize(18);
			mFixonlineTV.setGravity(Gravity.CENTER);
			mFixonlineTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					api = WXAPIFactory.createWXAPI(mContext, APP_ID, false);
					// openWXApp returns false when WeChat cannot be opened; only a successful open
					// is counted with clickTotal(2).
					if(!api.openWXApp()){
						Toast.makeText(mContext, "打开失败,请检查是否安装微信", Toast.LENGTH_LONG).show();
					}else{
						clickTotal(2);
					}
				}
			});
		}
		
		//2.联系方式
		mPhonePart = (LinearLayout) findViewById(R.id.contactus_detail_phone_part);
		mPhonePart12 = (LinearLayout) findViewById(R.id.contactus_detail_phone_part_12);
		mPhoneTV1 = (TextView) findViewById(R.id.contactus_detail_phone_tv_1);
		mPhoneTV2 = (TextView) findViewById(R.id.contactus_detail_phone_tv_2);
		mPhonePart34 = (LinearLayout) findViewById(R.id.contactus_detail_phone_part_34);
		mPhoneTV3 = (TextView) findViewById(R.id.contactus_detail_phone_tv_3);
		mPhoneTV4 = (TextView) findViewById(R.id.contactus_detail_phone_tv_4);
		mPhonePart56 = (LinearLayout) findViewById(R.id.contactus_detail_phone_part_56);
		mPhoneTV5 = (TextView) findViewById(R.id.contactus_detail_phone_tv_5);
		mPhoneTV6 = (TextView) findViewById(R.id.contactus_detail_phone_tv_6);
		mPhoneLine = findViewById(R.id.contactus_detail_phone_line);
		
		// Phones are shown two per row in three rows; e.g. 3 numbers fill TV1 to TV3, hide TV4 and
		// drop row 56, while 0 hides the whole phone section and its line.
		switch (mPhones.size()) {
		case 0:
			mPhonePart.setVisibility(View.GONE);
			mPhoneLine.setVisibility(View.GONE);
			break;
		case 1:
			mPhonePart34.setVisibility(View.GONE);
			mPhonePart56.setVisibility(View.GONE);
			mPhoneTV1.setText(mPhones.get(0));
			mPhoneTV2.setVisibility(View.GONE);
			break;
		case 2:
			mPhonePart34.setVisibility(View.GONE);
			mPhonePart56.setVisibility(View.GONE);
			mPhoneTV1.setText(mPhones.get(0));
			mPhoneTV2.setText(mPhones.get(1));
			break;
		case 3:
			mPhonePart56.setVisibility(View.GONE);
			mPhoneTV1.setText(mPhones.get(0));
			mPhoneTV2.setText(mPhones.get(1));
			mPhoneTV3.setText(mPhones.get(2));
			mPhoneTV4.setVisibility(View.GONE);
			break;
		case 4:
			mPhonePart56.setVisibility(View.GONE);
			mPhoneTV1.setText(mPhones.get(0));
			mPhoneTV2.setText(mPhones.get(1));
			mPhoneTV3.setText(mPhones.get(2));
			mPhoneTV4.setText(mPhones.get(3));
			break;
		case 5:
			mPhoneTV1.setText(mPhones.get(0));
			mPhoneTV2.setText(mPhones.get(1));
			mPhoneTV3.setText(mPhones.get(2));
			mPhoneTV4.setText(mPhones.get(3));
			mPhoneTV5.setText(mPhones.get(4));
			mPhoneTV6.setVisibility(View.GONE);
			break;
		case 6:
			mPhoneTV1.setText(mPhones.get(0));
			mPhoneTV2.setText(mPhones.get(1));
			mPhoneTV3.setText(mPhones.get(2));
			mPhoneTV4.setText(mPhones.get(3));
			mPhoneTV5.setText(mPhones.get(4));
			mPhoneTV6.setText(mPhones.get(5));
			break;
		default:
			break;
		}
		
		// More than six matches no case above, so all three rows stay visible with the first six
		// numbers; the rest appear only in mInfoContent.
		if(mPhones.size() > 6){//超过六个的话,按六个显示
			mPhoneTV1.setText(mPhones.get(0));
			mPhoneTV2.setText(mPhones.get(1));
			mPhoneTV3.setText(mPhones.get(2));
			mPhoneTV4.setText(mPhones.get(3));
			mPhoneTV5.setText(mPhones.get(4));
			mPhoneTV6.setText(mPhones.get(5));
		}
		
		//3.服务时间
		mServertimePart = (LinearLayout) findViewById(R.id.contactus_detail_servertime_part);
		mServertimeTV = (TextView) findViewById(R.id.contactus_detail_servertime_tv);
		mServertimeLine = findViewById(R.id.contactus_detail_servertime_line);
		if(!TextUtils.isEmpty(mInfo.getContactUsTimeOrContent())){
			mServertimeTV.setText(mInfo.getContactUsTimeOrContent());
		}else{
			mServertimePart.setVisibility(View.GONE);
			mServertimeLine.setVisibility(View.GONE);
		}
		
		//4.备注
		mDescribePart = (LinearLayout) findViewById(R.id.contactus_detail_describe_part);
		mDescribeTV = (TextView) findViewById(R.id.contactus_detail_describe_tv);
		mDescribeLine = findViewById(R.id.contactus_detail_describe_line);
		if(!TextUtils.isEmpty(mInfo.getContactUsDescribe())){
			mDescribeTV.setText(mInfo.getContactUsDescribe());
		}else{
			mDescribePart.setVisibility(View.GONE);
			mDescribeLine.setVisibility(View.GONE);
		}
		
		//5.添加至首页
		mAddToIndexTV = (TextView) findViewById(R.id.contactus_detail_addtoindex_tv);
		mAddToIndexTV.setOnClickListener(this);
		
		//6.复制
		mCopyTV = (TextView) findViewById(R.id.contactus_detail_copy_tv);
		mCopyTV.setOnClickListener(this);
		
		//7.发送到手机
		mSendToMobile = (TextView) findViewById(R.id.contactus_detail_sendtomobile_tv);
		mSendToMobile.setOnClickListener(this);
		
		//快速复制以及发送到手机需要隐藏的时候
		mCopyAndSendDissMissPart = (RelativeLayout) findViewById(R.id.contactus_detail_copyandsend_diss_part);
		mAddToIndexTV2 = (TextView) findViewById(R.id.contactus_detail_addtoindex_tv2);
		mAddToIndexTV2.setOnClickListener(this);
		
		// For the two special titles the copy and send buttons are removed, and the first add
		// button is made INVISIBLE, which keeps its space. The part holding mAddToIndexTV2 is
		// shown instead.
		if(mInfo.getContactUsTitle().equals("网上报修") 
				|| mInfo.getContactUsTitle().equals("微信支持")){
			mCopyTV.setVisibility(View.GONE);
			mSendToMobile.setVisibility(View.GONE);
			mAddToIndexTV.setVisibility(View.INVISIBLE);
			mCopyAndSendDissMissPart.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	String setTitleMSG() {
		// The page title is the entry's own title.
		return mInfo.getContactUsTitle();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contactus_detail_addtoindex_tv://添加到首页
			
			// Inserts or deletes the shortcut record and flips isAdd; only this button's label
			// changes here.
			if(!isAdd){//如果是未添加
				mServer.insertUserAddInfoToDB(mInfo.getContactUsTitle(), mInfo.getContactUsId());
				isAdd = true;
				mAddToIndexTV.setText("取消添加");
			}else{//如果已经添加
				mServer.deleteUserAddInfoToDB(mInfo.getContactUsId());
				isAdd = false;
				mAddToIndexTV.setText("添加至首页");
			}
			break;
		case R.id.contactus_detail_addtoindex_tv2://添加到首页(这部分只针对网上报修和微信,就是占两行的row)
			if(!isAdd){//如果是未添加
				mServer.insertUserAddInfoToDB(mInfo.getContactUsTitle(), mInfo.getContactUsId());
				isAdd = true;
				mAddToIndexTV2.setText("取消添加");
			}else{//如果已经添加
				mServer.deleteUserAddInfoToDB(mInfo.getContactUsId());
				isAdd = false;
				mAddToIndexTV2.setText("添加至首页");
			}
			break;
		case R.id.contactus_detail_copy_tv:
			
			ClipboardManager clip = 
			(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the whole mInfoContent, including every phone number, not only the six on
			// screen.
			clip.setText(mInfoContent);
			// A styled Dialog serves as the copy confirmation; the timer below closes it after one
			// second.
			final Dialog toast_dialog = new Dialog(this,R.style.sendtomobile_dialog);
			toast_dialog.setContentView(R.layout.view_contactus_toast);
			toast_dialog.setCancelable(true);
			TextView toast_tv = (TextView) toast_dialog.findViewById(R.id.toast_text);
			toast_tv.setText("信息已复制");
			toast_dialog.show();
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					toast_dialog.dismiss();
					// Cancelling after the single run stops the timer's thread.
					timer.cancel();
				}
			};
			timer.schedule(task, 1000);
			break;
		case R.id.contactus_detail_sendtomobile_tv:
			
			final Dialog dialog = new Dialog(this,R.style.sendtomobile_dialog);
			dialog.setContentView(R.layout.view_contactussendtomobile_dialog);
			dialog.setCancelable(true);
			final EditText phoneNumberET = (EditText) dialog.findViewById(R.id.contactus_sendtomobile_dialog_phone);
			final EditText contentET = (EditText) dialog.findViewById(R.id.contactus_sendtomobile_dialog_content);
			// The message is prefilled but stays editable, so the text sent is read from contentET
			// at send time.
			contentET.setText(mInfoContent);
			TextView sendTV = (TextView) dialog.findViewById(R.id.contactus_sendtomobile_dialog_send);
			sendTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String tempPhoneNumber = phoneNumberET.getText().toString();
					// An empty number does nothing and keeps the dialog open; otherwise the smsto
					// URI with the sms_body extra hands the text to a messaging app.
					if(!TextUtils.isEmpty(tempPhoneNumber)){
						Uri uri = Uri.parse("smsto:" + tempPhoneNumber);
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body", contentET.getText().toString());
						startActivity(it);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						// Dismissed only after the SMS screen has been started.
						dialog.dismiss();
					}
				}
			});
			RelativeLayout cancelIV = (RelativeLayout) dialog.findViewById(R.id.contactus_sendtomobile_dialog_cancel);
			cancelIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Reports a button click to the server: type 1 is the repair button and type 2 the WeChat
	 * button, and each sets the same text as both appname and realname. The single-argument
	 * URLEncoder.encode uses the platform default charset. Any exception, including one from the
	 * request helper, is caught and printed so the click handler carries on.
	 */
	private void clickTotal(final int type){
		try {
			String urlPath = LUtils.HttpRootPath+"clientvisitcreate.php";
			switch (type) {
			case 1:
				urlPath += "?appname="+URLEncoder.encode("联想服务箱-点击报修");
				urlPath += "&realname="+URLEncoder.encode("联想服务箱-点击报修");
				break;
			case 2:
				urlPath += "?appname="+URLEncoder.encode("联想服务箱-打开微信");
				urlPath += "&realname="+URLEncoder.encode("联想服务箱-打开微信");
				break;
			default:
				break;
			}
			// These parameters are appended whatever the type; temptime is sent empty.
			urlPath += "&type="+URLEncoder.encode("打开");
			urlPath += "&temptime=";
			urlPath += "&flag=add";
			CommonUtils.executeSqlOfUrl(urlPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
