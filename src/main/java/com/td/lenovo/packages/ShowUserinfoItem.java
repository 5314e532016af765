/*
 * Shows a form for a user's name, phone and email, plus a list of host entries. The save button
 * checks the three fields in order. Only when all are non-blank does it copy them into the shared
 * static fields of CommonUtils, where other screens can read them; nothing is written to storage
 * here. The add button opens a dialog whose text becomes a new UtilsBean appended to itemList. The
 * adapter renders that list in the ListView, so the entries last only as long as this activity.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.td.adapter.MyCommonAdapter;
import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowUserinfoItem extends Activity {
	TextView username, phone, email;
	/**
	 * Backing list owned by this activity and shared by reference with the adapter; every change
	 * must be followed by notifyDataSetChanged for the ListView to show it.
	 */
	List<UtilsBean> itemList = new ArrayList<UtilsBean>();
	ListView lv = null;
	MyCommonAdapter adapater = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showuserinfo);

		TextView userSave = (TextView) findViewById(R.id.usersave);
		username = (TextView) findViewById(R.id.username);
		phone = (TextView) findViewById(R.id.phone);
		email = (TextView) findViewById(R.id.email);

		lv = (ListView) findViewById(R.id.androidlist);
		adapater = new MyCommonAdapter(null, this, itemList, R.layout.common_listview_item);
		lv.setAdapter(adapater);

		userSave.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username_ = username.getText().toString();
				String phone_ = phone.getText().toString();
				String email_ = email.getText().toString();
				// Checks stop at the first blank field, so only one toast shows at a time; because
				// of trim, a field holding only spaces counts as blank.
				if (username_.trim().equals("")) {
					CommonUtils.setToastBottom(ShowUserinfoItem.this, "用户 姓名不能为空");
				} else if (phone_.trim().equals("")) {
					CommonUtils.setToastBottom(ShowUserinfoItem.this, "电话不能为空");
				} else if (email_.trim().equals("")) {
					CommonUtils.setToastBottom(ShowUserinfoItem.this, "邮箱不能为空");
				} else {
					CommonUtils.Username = username_;
					CommonUtils.Phone = phone_;
					CommonUtils.Email = email_;

				}
			}
		});

		userSave.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every action other than ACTION_UP shows the pressed background. Returning false
				// leaves the event unhandled, so the click listener still fires.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.button_bg_normal);
				} else {
					v.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				return false;
			}
		});

		TextView addComputer = (TextView) findViewById(R.id.addcomputer);
		addComputer.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				final EditText computerText = new EditText(ShowUserinfoItem.this);
				new AlertDialog.Builder(ShowUserinfoItem.this).setTitle("填写主机编号")
						.setIcon(android.R.drawable.ic_dialog_info).setView(computerText)
						.setPositiveButton("保存", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								UtilsBean ub = new UtilsBean();
								ub.setAppname(computerText.getText().toString());
								// The id is the list size before adding, so ids run 0, 1, 2 in
								// order: with two entries present, the new one gets "2".
								ub.setAppid(String.valueOf(itemList.size()));
								itemList.add(ub);
								adapater.notifyDataSetChanged();
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		addComputer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.button_bg_normal);
				} else {
					v.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				return false;
			}
		});
	}

}
