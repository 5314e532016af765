/*
 * Shows the description of one route picked from the route list and lets the user open that route
 * on the map. The row index arrives as "searchindex" and is used both to pick the text from the
 * static routeResult on ServiceSiteOfAroundItemizedOverlay and as the "index" extra for the map
 * screen. Back and login buttons behave as on the driving description screen. View setup has no
 * try here, so a missing routeResult or a bad index fails onCreate itself.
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

/**
 * 
 * description: 路线搜索结果描述
 *
 */
public class SearchRouthRusultDesc extends Activity {

	private TextView m_textview;
	private Button mapbutton;

	/**
	 * Row index picked in SearchRouteResult; it selects the description and is forwarded to the
	 * map.
	 */
	private int m_list_route_index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.maproutesearchdesc);
		m_textview = (TextView) findViewById(R.id.friendroutedesc_text);
		mapbutton = (Button) findViewById(R.id.friendroutedesc_map);

		// Defaults to 0, the first route, when the extra is missing.
		m_list_route_index = getIntent().getIntExtra("searchindex", 0);

		// The text depends on the index; for example index 2 shows the third route's description.
		m_textview
				.setText(ServiceSiteOfAroundItemizedOverlay.routeResult
						.getRouteDescripe(m_list_route_index));

		mapbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "com.map.show" action with the "index" extra has the map screen draw this
				// route; CLEAR_TOP reuses an existing map instance and drops activities above it.
				Intent it = new Intent(SearchRouthRusultDesc.this,
						ServiceSiteOfAroundItemizedOverlay.class);
				it.setAction("com.map.show");
				it.putExtra("index", m_list_route_index);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				// Finishing keeps the description screen off the back stack once the map is shown.
				SearchRouthRusultDesc.this.finish();
			}

		});

		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				SearchRouthRusultDesc.this.finish();
			}

		});
		contentback.setOnTouchListener(new OnTouchListener() {

			// ACTION_UP restores the normal image and any other action shows the pressed one;
			// returning false lets the click listener still run.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.returnbtn);
				} else {
					v.setBackgroundResource(R.drawable.returnbtn_press);
				}
				return false;
			}

		});

		Button userIcon = (Button) findViewById(R.id.login);
		// A stored user name switches the button to the logged-in label and background.
		if (!getUserStatus().equals("")) {
			userIcon.setText("我的信息");
			userIcon.setBackgroundResource(R.drawable.loginbg);
		}
		userIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
						.setChecked(true);
				// Radio button child index 3 is checked first so the tab bar matches the user-info
				// tab being shown.
				MainTabActivity.mTabHost
						.setCurrentTabByTag("tab_tag_userinfo");
				SearchRouthRusultDesc.this.finish();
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
			// Both an empty stored name and a missing key give "", meaning not logged in.
			if (str_username.equals("")) {
				return "";
			} else {
				return str_username;
			}
		} catch (Exception e) {
			// Any preference read error is treated as not logged in.
			return "";
		}
	}
}
