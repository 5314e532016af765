/*
 * Shows one fault's repair steps inside the app's tab host and moves between tabs by writing a
 * routing string to CommonUtils.failtureViewVal before switching tab. onCreate parses the fault id
 * and product line from that shared string, then loads the title, a grid of tags and the first
 * step over HTTP, each request keyed by tid. The second button fetches the next step, passing the
 * last step's id as pid, until the step count equals the step level; it then hands id, line, title
 * and the gathered step text to the end screen. The other buttons, grid clicks and Back write a
 * prefixed value and switch tab, checking radio button 3 first.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lenovo.td.adapter.MyCommonOther1Adapter;
import com.lenovo.td.adapter.MyCommonOtherAdapter;
import com.lenovo.td.failture.bean.ProductLineBean;
import com.lenovo.td.failture.bean.TroublesBean;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FailtureDetailView extends Activity {

	private TextView cSort;
	private TextView titleSortContent;
	private Button first;
	private Button second;

	private ListView failtureDetailView;
	
	private GridView gridView;

	/**
	 * Fault id parsed from the routing string; sent as the tid query parameter of all three
	 * requests.
	 */
	private String tid = "0";
	private String productLine = "";
	/**
	 * Step count read from the last loaded row; compared with step to decide whether the second
	 * button loads more or finishes.
	 */
	private String cout = "";
	/**
	 * step_level of the last loaded row.
	 */
	private String step = "";
	/**
	 * Id of the last loaded step, sent as pid so the next request continues after it; "0" asks for
	 * the first step.
	 */
	private String pid = "0";
	/**
	 * Static, so it outlives this activity instance: when failtureViewVal lacks "@@", onCreate
	 * reparses the fault kept here.
	 */
	private static String fault = "";

	/**
	 * Text handed to the end screen: each title name from bulidData, then each step label, every
	 * piece followed by "<br>".
	 */
	String sendStr = "";

	/**
	 * Steps loaded so far; buildList appends to it and rebinds the whole list, so earlier steps
	 * stay visible.
	 */
	public ArrayList<TroublesBean> myList = null;
	public ArrayList<ProductLineBean> myGridList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.failturedetailview);// 切换Content Layout

		cSort = (TextView) findViewById(R.id.cSort);
		titleSortContent = (TextView) findViewById(R.id.titleSortContent);
		failtureDetailView = (ListView) findViewById(R.id.failturedetailview);
		gridView = (GridView) findViewById(R.id.gridView);
		first = (Button) findViewById(R.id.first);
		second = (Button) findViewById(R.id.second);
		TextPaint tp = cSort.getPaint();
		tp.setFakeBoldText(true); // 标题字体设为粗体
		tp = titleSortContent.getPaint();
		tp.setFakeBoldText(true); // 二级标题字体设为粗体

		// A fault comes as "tid@@line", or back from FailtureEndView as "tid@@line##title@@@@steps":
		// the line ends at "##". The site screens pass their keyword in failtureViewVal too, so a
		// value without "@@" brings back the fault shown last.
		if (CommonUtils.failtureViewVal.indexOf("@@") > 0) fault = CommonUtils.failtureViewVal;
		// Example: "12@@Phone##No power@@@@x" splits into "12", "Phone##No power", "" and "x", so
		// tid becomes "12" and productLine "Phone".
		String[] keys = fault.split("@@");
		tid = keys[0];
		productLine = keys[1].split("##")[0];
		// Reset on each creation so a visit starts from the first step with empty text; bulidData
		// runs before buildList so title lines come before step lines in sendStr.
		cout = "";
		step = "";
		pid = "0";
		sendStr = "";

		/* 获取速修宝典的数据 */
		bulidData();
		/* 获取问题点的族列表 */
		buildTags();
		/* 获取故障排除的数据列表 */
		buildList();

		/* 二级标题点击返回产品线列表 */
		titleSortContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the product line with the "p@" prefix, the same value the top back button
				// and the Back key write.
				CommonUtils.failtureViewVal = ("p@" + productLine);
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
						.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("failtureview");
			}
		});

		/* 问题点信息处理 */
		first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming switches to the failturemain tab; Cancel only closes the dialog.
				String msg = "恭喜您，问题解决了，感谢您的使用";
				new AlertDialog.Builder(FailtureDetailView.this)
						.setMessage(msg)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,int arg1) {
									}
								})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,int whichButton) {
										((RadioButton) MainTabActivity.mainTab
												.getChildAt(3)).setChecked(true);
										MainTabActivity.mTabHost
												.setCurrentTabByTag("failturemain");
									}
								}).show();
			}
		});
		second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// String comparison of the last row's values; example: with cout "3", clicks keep
				// loading while step is "1" or "2" and open the end screen once step is "3".
				if (cout.equals(step)) {
					// Format read back by onCreate and FailtureEndView:
					// "tid@@line##title@@@@steps", where steps is sendStr.
					CommonUtils.failtureViewVal = tid
							+ "@@"
							+ productLine
							+ "##"
							+ cSort.getText().toString()
							+ "@@@@"
							+ sendStr;
					((RadioButton) MainTabActivity.mainTab.getChildAt(3))
							.setChecked(true);
					MainTabActivity.mTabHost
							.setCurrentTabByTag("failtureendview");
				} else {
					// Loads the steps after pid, which the previous buildList call left at the
					// last step's id.
					buildList();
				}

			}
		});

		/* 顶部返回按钮处理 */
		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.failtureViewVal = ("p@" + productLine);
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
						.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("failtureview");
			}
		});

		/* 底部功能处理 */
		Button repairItem = (Button) findViewById(R.id.repairItem);
		repairItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stores tab 3, this screen's tag and the current title in CommonUtils before
				// switching to the repair tab.
				CommonUtils.RepairTab = 3;
				CommonUtils.RepairReturn = "failturedetailview";
				CommonUtils.RepairContent = cSort.getText().toString();
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
						.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("repair");
			}
		});
		Button telItem = (Button) findViewById(R.id.telItem);
		telItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same pattern as the repair button, without any content value.
				CommonUtils.TelTab = 3;
				CommonUtils.TelReturn = "failturedetailview";
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
						.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tel");
			}
		});

		Button serviceItem = (Button) findViewById(R.id.serviceItem);
		serviceItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.ServiceSiteTab = 3;
				CommonUtils.ServiceSiteReturn = "failturedetailview";
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
						.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("servicesite");
			}
		});
		Button wcItem = (Button) findViewById(R.id.wcItem);
		wcItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.WcTab = 3;
				CommonUtils.WcReturn = "failturedetailview";
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
						.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("wcactivity");
			}
		});

		// Returning false leaves the event unconsumed, so the click listener still runs; every
		// action but ACTION_UP, including ACTION_DOWN and ACTION_MOVE, shows the pressed
		// background.
		repairItem.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					arg0.setBackgroundResource(R.drawable.button_bg_normal);
				} else {
					arg0.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				return false;
			}
		});
		telItem.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					arg0.setBackgroundResource(R.drawable.button_bg_normal);
				} else {
					arg0.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				return false;
			}
		});
		serviceItem.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					arg0.setBackgroundResource(R.drawable.button_bg_normal);
				} else {
					arg0.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				return false;
			}
		});

		first.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					arg0.setBackgroundResource(R.drawable.button_bg_normal);
				} else {
					arg0.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				return false;
			}
		});
		second.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					arg0.setBackgroundResource(R.drawable.button_bg_normal);
				} else {
					arg0.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				return false;
			}
		});
	}

	/**
	 * Routes the clicked bean's name to the failtureview tab with the "p@" prefix.
	 */
	private class ItemClickEvent implements OnItemClickListener {// 声明列表项点击监听器
		public void onItemClick(AdapterView<?> arg0, // The AdapterView where the click happened
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// position
				long arg3) {
			String name = ((ProductLineBean) arg0.getItemAtPosition(arg2))
					.getName();
			CommonUtils.failtureViewVal = ("p@" + name);
			((RadioButton) MainTabActivity.mainTab.getChildAt(3))
					.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("failtureview");
		}
	}
	
	private class ItemClick2Event implements OnItemClickListener {// 声明列表项点击监听器
		public void onItemClick(AdapterView<?> arg0, // The AdapterView where the click happened
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// position
				long arg3) {
			Intent intent = new Intent(FailtureDetailView.this,FailtureView.class);
			String name = ((ProductLineBean) arg0.getItemAtPosition(arg2)).getName();
			// Tag clicks from the grid send the tag name with the "t@" prefix instead.
			CommonUtils.failtureViewVal = ("t@" + name);
			((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("failtureview");
		}
	}

	/* 获取速修宝典的数据 */
	private void bulidData() {
		try {
			String url = CommonUtils.HttpSelectFailtureDetailPath;
			String JsonStr = LUtils.getJsonOfArray(url + "?tid="
					+ tid);
			// A blank response shows a toast and leaves the title unset; malformed JSON lands in
			// the catch with the same message.
			if (JsonStr == null || JsonStr.equals("")) {
				CommonUtils.setToastBottom(this, "未查询到相关数据");
				return;
			} else {
				JSONArray jArray = new JSONArray(JsonStr);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = (JSONObject) jArray.get(i);
					// org.json get throws when a key is absent, so a row lacking any of these
					// fields ends the loop in the catch.
					String id = json_data.get("id").toString();
					String tags = json_data.get("tags").toString();
					String name = json_data.get("name").toString();
					String parent_id = json_data.get("parent_id").toString();
					String description = json_data.get("description")
							.toString();
					String is_tj = json_data.get("is_tj").toString();
					String category = json_data.get("category").toString();

					// Each row overwrites the title, so the last row's name is shown, while
					// sendStr keeps every name.
					cSort.setText(name);
					sendStr = sendStr + name + "<br>";

					titleSortContent.setText(productLine);
				}
			}
		} catch (Exception e) {
			String msg = "未查询到相关数据";
			CommonUtils.setToastBottom(this, msg);
		}
	}
	
	/* 获取问题点的族列表 */
	private void buildTags() {
		try {
			if (myGridList == null) {
				myGridList = new ArrayList<ProductLineBean>();
			}
			String url = CommonUtils.HttpSelectFailtureDetailTagsPath;
			String JsonStr = LUtils.getJsonOfArray(url + "?tid="
					+ tid);
			// A blank response returns without a toast and leaves the grid empty.
			if (JsonStr == null || JsonStr.equals("")) {
				return;
			} else {
				JSONArray jArray = new JSONArray(JsonStr);

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = (JSONObject) jArray.get(i);
					String id = json_data.get("id").toString();
					String baseid = json_data.get("basedbid").toString();
					String name = json_data.get("name").toString();
					ProductLineBean productLineBean = new ProductLineBean();
					productLineBean.setId(id);
					productLineBean.setBasedb_id(baseid);
					productLineBean.setName(name);
					myGridList.add(productLineBean);
					
				}
				if (myGridList != null) {
					MyCommonOther1Adapter adapater = new MyCommonOther1Adapter(
							this, myGridList, R.layout.productline);
					gridView.setAdapter(adapater);
					gridView.setOnItemClickListener(new ItemClick2Event());
				}
			}
		} catch (Exception e) {
			String msg = "未查询到相关数据";
			CommonUtils.setToastBottom(this, msg);
		}
	}

	/* 获取故障排除的数据列表 */
	private void buildList() {

		try {
			// Created once and never cleared, so each call adds the rows after pid to the steps
			// already listed.
			if (myList == null) {
				myList = new ArrayList<TroublesBean>();
			}
			String url = CommonUtils.HttpSelectFailtureDetailStepPath;
			String JsonStr = LUtils.getJsonOfArray(url + "?tid=" + tid + "&pid=" + pid);
			if (JsonStr == null || JsonStr.equals("")) {
				CommonUtils.setToastBottom(this, "未查询到相关数据");
				return;
			} else {
				JSONArray jArray = new JSONArray(JsonStr);

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = (JSONObject) jArray.get(i);
					String id = json_data.get("id").toString();
					String parent_id = json_data.get("parent_id").toString();
					String step_level = json_data.get("step_level").toString();
					String name = json_data.get("name").toString();
					String t_id = json_data.get("t_id").toString();
					String to_id = json_data.get("to_id").toString();
					TroublesBean troublesBean = new TroublesBean();
					troublesBean.setId(id);
					// Label such as "步骤 2:Check cable", used both in the list and in sendStr.
					troublesBean.setName("步骤 " + step_level + ":" + name);
					sendStr = sendStr + "步骤 " + step_level + ":" + name + "<br>";
					// cout, step and pid end up holding the last row's values, which drive the
					// next request and the end check.
					cout = json_data.get("cout").toString();
					step = step_level;
					pid = id;
					myList.add(troublesBean);
				}
				// Numeric check that relabels the second button on the last step; on the first
				// call an empty array leaves cout blank, so parseInt throws into the catch.
				if (Integer.parseInt(cout) == Integer.parseInt(step)) {
					second.setText("请工程师回拨");
				}
				if (myList != null) {
					MyCommonOtherAdapter adapater = new MyCommonOtherAdapter(
							this, myList, R.layout.failturedetailitem);
					failtureDetailView.setAdapter(adapater);
					// Uses the step level as the list position to move the view toward the newest
					// step.
					failtureDetailView.setSelection(Integer.parseInt(step)); 
				}
			}
		} catch (Exception e) {
			String msg = "未查询到相关数据";
			CommonUtils.setToastBottom(this, msg);
		}
	}

	/**
	 * Back switches to the fault's product line list and consumes the key. The activity is never
	 * closed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtils.failtureViewVal = ("p@" + productLine);
			((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("failtureview");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
