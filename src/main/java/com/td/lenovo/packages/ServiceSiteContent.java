/*
 * Shows the details of one service station passed in through the launching Intent, lets the user
 * open it on a map, plan a route, call one of its numbers, rate it, or text its details to a
 * phone. onCreate fills the views from the serialized bean, and onStart fetches the station's
 * ratings each time the screen becomes visible. Every network call goes through SendAsync, whose
 * flag picks the request URL, whether a progress dialog is shown, and how the JSON reply is read.
 * The flag constants double as dialog ids, so onCreateDialog, showDialog and dismissDialog all key
 * on the same values.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceSiteContent extends Activity implements View.OnClickListener {
	
	private static final int TIJIAOPINGFEN = 4113;//提交评论的标志
	private static final int HUOQUPINGFEN = 4114;//获取评论的标志
	private static final int SENDTOPHONE = 4115;//发送到手机的标志
	private ProgressDialog progressDlg;

	/**
	 * Static flag, set to true just before the map screen is started from the address row.
	 */
	public static boolean isFromContentAct = false;
	private Button bnAddPhone;
	private RelativeLayout layoutCallPhone;
	
	/**
	 * Labels for two share options; the share dialog built below does not use them.
	 */
	private String[] choice_name = 
		{
			"发送到手机",
			"微信发送"
		};
	private TextView contentName;
	private TextView contentPhone,contentDistance,contentAddress,contentServiceTime,contentBusiness;
	private ImageView contentImage;
	private String phone,distance;
	private String name, lat, lng, business, address, servicetime, imageUri,detail;
	Dialog dig;
	private RatingBar rating;
	
	/**
	 * Rows that all route to this activity's onClick; each id here needs a matching case there to
	 * do anything.
	 */
	private int bnId[] = {R.id.layout_address,
			R.id.layout_callphone,R.id.layout_search_line,R.id.layout_rating,R.id.layout_share};

	/**
	 * Rating sent on submit; only the rating dialog's bar listener changes it, so it stays 5.0 or
	 * the last value picked, even across dialog openings.
	 */
	private float score = 5.0f;
	private String appid;
	
	private float averageScore = 5.0f;
	
	private String station_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.servicesitecontent);
		initView();
		initData();
	}
	/**
	 * Runs on every return to the foreground, so the average shown in the rating bar is refreshed
	 * after a submitted rating once the user comes back.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Map<String, String> params = new HashMap<String, String>();
		params.put("stationid", appid);
		// Current time in milliseconds, so each request carries a different value.
		params.put("temp", new Date().getTime()+"");
		new SendAsync(this, HUOQUPINGFEN).execute(params);

	}
	/**
	 * Called once per id by showDialog, which then reuses the dialog; both progress cases build
	 * the same spinner, and the fetch id falls through to the default because it never shows a
	 * dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case TIJIAOPINGFEN:
			progressDlg=new ProgressDialog(this);
			progressDlg.setMessage("正在提交信息");
			progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDlg.setCanceledOnTouchOutside(false);
			dlg = progressDlg;
			break;
		case SENDTOPHONE:
			progressDlg=new ProgressDialog(this);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDlg.setCanceledOnTouchOutside(false);
			progressDlg.setMessage("正在提交信息");
			dlg = progressDlg;
			break;
		case HUOQUPINGFEN:
			dlg = super.onCreateDialog(id);
			break;
		default:
			dlg = super.onCreateDialog(id);
			break;
		}
		return dlg;
	}

	void initView() {
		rating = (RatingBar) findViewById(R.id.content_ratingBar);
		contentImage = (ImageView) findViewById(R.id.content_image);
		contentName = (TextView) findViewById(R.id.content_name);
		contentDistance = (TextView)findViewById(R.id.content_distance);
		contentBusiness = (TextView) findViewById(R.id.content_supportType);
		contentAddress=(TextView) findViewById(R.id.content_address);
		contentServiceTime = (TextView) findViewById(R.id.content_service_time);
		contentPhone = (TextView) findViewById(R.id.content_phone);
		for (int i = 0 ; i < bnId.length;i++)
		{
			RelativeLayout bn = (RelativeLayout) findViewById(bnId[i]);
			bn.setOnClickListener(this);
		}
		
		TextView contentback = (TextView)findViewById(R.id.contentback1);
		contentback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Needs a UtilsBean under the "detailContent" extra; without it, or with a distance that is
	 * not a number, Double.valueOf or the getters throw and the activity fails to start.
	 */
	private void initData() {
		UtilsBean beanData = (UtilsBean) getIntent().getSerializableExtra(
				"detailContent");
		name = beanData.getAppname();// 服务站名称
		business = beanData.getBusiness();// 服务站服务商品
		address = beanData.getAddress();// 服务站地址
		servicetime = beanData.getServicetime();// 服务站服务时间
		imageUri = beanData.getAppimages();// 服务站的图片地址
		phone = beanData.getPhone();// 服务站联系方式
		
		// Rounds to two decimals, e.g. a distance of "1.2345" is shown as "1.23".
		distance = String.format("%.2f", Double.valueOf(beanData.getDistance()));
		detail = beanData.getContent();
		lat = beanData.getLatitude();
		lng = beanData.getLongitude();

		appid = beanData.getAppid();
		// Multi-line summary reused as the map marker text and as the SMS body in the share
		// dialog.
		station_info = "维修站编号:"
				+ beanData.getAppid()+"\n地址:"
				+ address+"\n电话:"
				+ phone+"\n支持产品:"
				+ business+"\n服务时间:"
				+ servicetime 
				+ ";";
		
		contentName.setText(name);
		contentBusiness.setText(""+business);
		contentAddress.setText(address);
		contentServiceTime.setText(servicetime);
		contentDistance.setText(distance);

	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_address:
			isFromContentAct = true;
			intent = new Intent(this,ServiceSiteOfAroundItemizedOverlay.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("station_info", station_info);
			startActivity(intent);
			break;
		case R.id.layout_callphone:
			ShowLoginDialog(phone);
			break;
		case R.id.layout_search_line:
			intent = new Intent(this, LineSearchActivity.class);
			
			// Action string the route screen can check to know it was opened from here.
			intent.setAction("com.from.productline");
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			startActivity(intent);
			
			break;
		case R.id.layout_rating:
			create_RatingDialog();
			break;
		case R.id.layout_share:
			createShareDialog();
			break;
		}
	}
	
	/**
	 * Bottom sheet that sends the chosen score, the typed suggestion and the station id; it is
	 * dismissed before the request starts, and the progress dialog appears from
	 * SendAsync.onPreExecute.
	 */
	void create_RatingDialog()
	{
		final Dialog mPop = new Dialog(this,R.style.dialogToast);
		
		View view2 = LayoutInflater.from(this).inflate(R.layout.score_view, null);
		view2.setAnimation(AnimationUtils.loadAnimation(this,R.anim.slide_down_up));
		Button bn_rating_sure = (Button) view2.findViewById(R.id.bn_rating_sure);
		Button bn_exit = (Button) view2.findViewById(R.id.bn_exit);
		final EditText et_suggestion = (EditText) view2.findViewById(R.id.et_suggestion);
		RatingBar ratingBar = (RatingBar) view2.findViewById(R.id.ratingBar3);
		
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				score = rating;
			}
		});
		
		bn_rating_sure.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				mPop.dismiss();
				Map<String, String> params = new HashMap<String, String>();
				params.put("level", ""+score);
				params.put("contents", et_suggestion.getText().toString());
				params.put("stationid", appid);
				params.put("temp", new Date().getTime()+"");
				new SendAsync(ServiceSiteContent.this, TIJIAOPINGFEN).execute(params);
				
			}
		});
		bn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mPop)
					mPop.dismiss();
				
			}
		});
		
		mPop.setContentView(view2);
		Window window = mPop.getWindow(); // 得到对话框
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); // 设置对话框布局

		mPop.setCanceledOnTouchOutside(true);
		mPop.show();
	}

	/**
	 * Asks for a phone number and posts station_info to the share endpoint for delivery by SMS.
	 */
	void createShareDialog()
	{

	      final Dialog dialog = new Dialog(ServiceSiteContent.this,R.style.dialogToast);
	      
	      final View viewShare = LayoutInflater.from(ServiceSiteContent.this).inflate(R.layout.share_dlg, null);
	      Button bnSure = (Button) viewShare.findViewById(R.id.bnsure);
	      final EditText edit = (EditText) viewShare.findViewById(R.id.edit_phone);
	      TextView exit = (TextView) viewShare.findViewById(R.id.exit);
	      TextView data_text = (TextView) viewShare.findViewById(R.id.data_text);
	      data_text.setText("我们将以短信的形式把该服务站的相关信息免费发送到您指定的手机上!\n\n请输入您想要发送的手机号:");
	      exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	      bnSure.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					String phone = edit.getText().toString();
					// Only the length is checked: any 11 characters pass, and anything else shows
					// a toast and keeps the dialog open.
					if ( phone.length() != 11 )
					{
						Toast.makeText(ServiceSiteContent.this, "请正确填写手机号码", Toast.LENGTH_SHORT).show();
						
					}
					else {
						Map<String, String> params = new HashMap<String, String>();
						params.put("num", phone);
						params.put("mess", station_info);
						params.put("sender_id","demo_sender");
						new SendAsync(ServiceSiteContent.this, SENDTOPHONE).execute(params);
						
						dialog.dismiss();
								
					}
					
				}
			});
 
	    dialog.setContentView(viewShare);
	    Window window = dialog.getWindow();
	    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	    window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.show();
	    
	
	
	}
	/**
	 * Dialer state kept as fields, so the number picked last time stays selected (menucur_) and
	 * stays ready to dial (hoddy) when the dialog is opened again.
	 */
	String hoddy = "";
	int menucur_ = -1;
	AlertDialog.Builder builder = null;
	String[] tela_ = null;
	/**
	 * Splits the station's phone string on "、" or "/" into choices, e.g. "123/456" gives two rows;
	 * picking one only records it, and the positive button dials it.
	 */
	private void ShowLoginDialog(String tel)
	{
		
		tela_ = tel.replaceAll("、", "/").split("/");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			   
			   public void onClick(DialogInterface dialog, int which)
			   {
			    hoddy = tela_[which];
			    menucur_= which;
			   }
			  };

			 builder = new AlertDialog.Builder(this);
			 builder.setTitle("拨打电话");

			 builder.setSingleChoiceItems(tela_, menucur_, listener);
			 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton)
			  {
				  
				  // An empty hoddy means nothing was picked yet, so the button just closes the
				  // dialog.
				  if ( !hoddy.equals(""))
				  {
					  // Strips the landline label in both full-width and ASCII parentheses so it
					  // does not end up in the tel: URI.
					  if ( hoddy.contains("（移动座机）") || hoddy.contains("(移动座机)"))
					  {
						  hoddy = hoddy.replaceAll("（移动座机）", "");
						  hoddy = hoddy.replace("(移动座机)", "");
					  }
					  
					  // Keeps only the part before "转", so an extension suffix is dropped before
					  // dialing.
					  if (hoddy.contains("转"))
					  {
						  hoddy = hoddy.split("转")[0];
					  }
					  // ACTION_DIAL only fills in the dialer; the user still places the call.
					  Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+hoddy));
					  startActivity(intent);
				  }
			  }		  
			});
			builder.create();
			builder.show();
		
	}

	/**
	 * Rounds down to the nearest half star: 3.7 has remainder 0.7, becomes 3.0, and since 0.7 is
	 * at least 0.5 it returns 3.5, while 3.2 returns 3.0.
	 */
	Float getAverageScore(Float f) {
		Float i;

		i = f % 1;// 求余
		f = f - i;
		if (i.floatValue() < 0.5) {
			return f;
		} else {
			return f + 0.5f;
		}

	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
		
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * One task per request; flag is one of the three constants and decides the URL, the dialog and
	 * the parsing.
	 */
	private class SendAsync extends AsyncTask<Map<String, String>, Void, InputStream>
	{
		private Context context = null;
		private int flag;
		public SendAsync(Context context, int flag)
		{
			this.context = context;
			this.flag = flag;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
				// Only submit and send-to-phone show a spinner; the background ratings fetch on
				// onStart stays silent.
				if (TIJIAOPINGFEN== flag )
				{
					showDialog(TIJIAOPINGFEN);
				}
				if ( SENDTOPHONE == flag )
				{
					showDialog(SENDTOPHONE);
				}
			
		}
		
		@Override
		protected InputStream doInBackground(Map<String, String>... params) {
			InputStream is = null;
			// Stays empty if flag matches none of the constants.
			String url = "";
			Map<String, String> param = new HashMap<String, String>();
			
			if (TIJIAOPINGFEN== flag )
			{
			 url = CommonUtils.HttpCommentCreatePath;
			}
			if ( SENDTOPHONE == flag )
			{
				url = CommonUtils.HttpShareToPhonePath;
			}
			if (HUOQUPINGFEN == flag )
			{
				
				url = CommonUtils.HttpCommentGetListPath;
			}
			// Any exception is printed and null is returned, which onPostExecute reports as a
			// network error.
			try {
				is = LUtils.sendPostRequest(url,
						params[0], "UTF-8");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return is;
		}
		
		@Override
		protected void onPostExecute(InputStream result) {
			
			if ( null != result)
			{
			// Reads the stream one byte at a time and casts each byte to a char before parsing it
			// as JSON.
			StringBuffer buffer = new StringBuffer();
			try {
				while (true) {
					int ch = result.read();
					if (ch == -1)
						break;
					buffer.append((char) ch);
				}
				switch (flag) {
				case TIJIAOPINGFEN:
					JSONObject list = new JSONObject(buffer.toString());
					String res = list.getString("message");
					// The submit reply is an object whose "message" must equal "success" to count
					// as stored.
					if ( res.equals("success"))
					{
						Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(context, "评论失败,请重新尝试！", Toast.LENGTH_SHORT).show();
					}
					dismissDialog(TIJIAOPINGFEN);
					break;

				case HUOQUPINGFEN:
					// An empty body leaves the rating bar unchanged; otherwise the reply is an
					// array of objects, each with a numeric "level".
					if ( !buffer.toString().equals("") )
					{
					JSONArray jsonList = new JSONArray(buffer.toString());
					int count = jsonList.length();
					float sum = 0;
					for ( int i = 0; i < jsonList.length(); i++)
					{
						JSONObject item = jsonList.getJSONObject(i);
						Float itemScore = Float.valueOf(item.get("level").toString());
						sum += itemScore;
					}
					// Guards the division for an empty array, e.g. levels 4, 5 and 3 give 12/3 =
					// 4.0, shown as 4.0 stars.
					if (count > 0)
					{
					averageScore = getAverageScore(sum/count);
					rating.setRating(averageScore);
					}
					}
					break;
					
				case SENDTOPHONE:
					JSONObject object = new JSONObject(buffer.toString());
					// The SMS service reports success with "desc" equal to "OK".
					String desc = object.getString("desc");
					if ( desc.equals("OK") )
					{
						Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(context, "发送失败,请重新尝试！", Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// The fetch flag never showed a dialog, so only the other two flags are dismissed
			// here.
			if ( flag != HUOQUPINGFEN)
				dismissDialog(flag);
			}
			else
			{
				// Reached when doInBackground returned null, i.e. the request threw.
				Toast.makeText(context, "网络异常,请检查网络", Toast.LENGTH_LONG).show();
				if ( flag != HUOQUPINGFEN)
					dismissDialog(flag);
			}
			
		}
		
	}
}
