/*
 * Shows the text description of a driving route and lets the user open that route on the map. The
 * description comes from the static drivingResult on ServiceSiteOfAroundItemizedOverlay, so that
 * result must be filled before this screen starts. The route index from the launching intent is
 * only passed on to the map screen. View setup runs inside a try that reports any exception in an
 * alert dialog. The login button is set up afterwards, and its label depends on whether
 * getUserStatus finds a stored user name.
 */
package com.td.lenovo.packages.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.MainTabActivity;
import com.td.lenovo.packages.R;
import com.td.lenovo.packages.ServiceSiteOfAroundItemizedOverlay;
import com.td.lenovo.packages.util.CommonUtils;

/**
 * 
 * description: 驾车搜索地点描述
 *
 */
public class SearchDrivingRouthRusultDesc extends Activity {
	
	private TextView m_textview;
	private Button mapbutton;
	
	/**
	 * Route index read from the "searchindex" extra and passed on as "index" when the map is
	 * opened.
	 */
	private int m_list_route_index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.mapdrivingroutesearchdesc);
		try {
			m_textview = (TextView) findViewById(R.id.friendroutedesc_text);
			mapbutton = (Button) findViewById(R.id.friendroutedesc_map);
			
			// Falls back to 0 when the launching intent has no "searchindex" extra.
			m_list_route_index = getIntent().getIntExtra("searchindex", 0);
	        
	        // This description takes no index, so it is the same whatever index was passed in; if
	        // drivingResult is not set, the exception goes to the alert below.
	        m_textview.setText(ServiceSiteOfAroundItemizedOverlay.drivingResult.getRouteDescripe());
	        
	        mapbutton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "com.driving.map.show" action and the "index" extra tell the map screen
					// which route to draw; CLEAR_TOP reuses an existing map instance and removes
					// activities stacked above it.
					Intent it = new Intent(SearchDrivingRouthRusultDesc.this,ServiceSiteOfAroundItemizedOverlay.class);
					it.setAction("com.driving.map.show");
					it.putExtra("index", m_list_route_index);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
					// Finishing here keeps this description screen from staying on the back stack
					// under the map.
					SearchDrivingRouthRusultDesc.this.finish();
				}
				
			});
	        
	        TextView contentback = (TextView)findViewById(R.id.contentback);
			contentback.setOnClickListener(new OnClickListener(){

				public void onClick(View arg0) {
					SearchDrivingRouthRusultDesc.this.finish();
				}
				
			});
			contentback.setOnTouchListener(new OnTouchListener(){

				// ACTION_UP restores the normal back image and every other action shows the
				// pressed image; returning false lets the click listener above still fire.
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP){
	    				v.setBackgroundResource(R.drawable.returnbtn);
	    			}else{
	    				v.setBackgroundResource(R.drawable.returnbtn_press);
	    			}
					return false;
				}
				
			});
	        
		}catch (Exception e) {
			// Any failure during view setup is shown to the user with the exception text instead
			// of crashing the screen.
			CommonUtils.setAlertDialog(SearchDrivingRouthRusultDesc.this, "error:"+e);
		}
		
		Button userIcon = (Button)findViewById(R.id.login);
        // A non-empty user name means a user is logged in, so the button is relabelled and
        // restyled.
        if (!getUserStatus().equals("")) {
        	userIcon.setText("我的信息");
        	userIcon.setBackgroundResource(R.drawable.loginbg);
        }
        userIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				// Checks the fourth tab radio button (child index 3) before switching the tab
				// host, so the tab bar and the shown tab match.
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
				SearchDrivingRouthRusultDesc.this.finish();
			}
		});
	}
	
	/**
	 * Description:查看用户是否登录 出现不同的视图
	 */
	public String getUserStatus() {
		try {
			SharedPreferences preference = getSharedPreferences(
					"packageValue", Context.MODE_PRIVATE);
			String str_username = preference.getString(
					"packagename", "");
			// An empty stored name and a missing key (default "") both yield "", which callers
			// read as not logged in.
			if (str_username.equals("")) {
				return "";
			} else {
				return str_username;
			}
		} catch (Exception e) {
			// A failure to read preferences is also treated as not logged in.
			return "";
		}
	}
}
