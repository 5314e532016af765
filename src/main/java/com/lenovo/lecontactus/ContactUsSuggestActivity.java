/*
 * Suggestions screen with submit and cancel buttons and a fixed title. It registers itself in
 * SysQuitApplication's activity collection when created. Submit only shows a toast; cancel closes
 * the screen with a fade.
 */
package com.lenovo.lecontactus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.td.lenovo.packages.R;

/**
 * 意见及建议
 */
public class ContactUsSuggestActivity extends ContactUsBaseActivity
		implements View.OnClickListener{
	
	private TextView mCommitTV;//提交按钮
	private TextView mCancelTV;//取消按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//view定义
		setContentView(R.layout.view_contactussuggestactivity);
		
		super.onCreate(savedInstanceState);
		// Runs after setContentView and super.onCreate, so the activity is registered once its
		// view is set up.
		SysQuitApplication.getInstance().addActivity(this);//放入quit管理集合
		//view配置
		mCommitTV = (TextView) findViewById(R.id.contactus_suggest_commit);
		mCommitTV.setOnClickListener(this);
		mCancelTV = (TextView) findViewById(R.id.contactus_suggest_cancel);
		mCancelTV.setOnClickListener(this);
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contactus_suggest_commit://提交
			// No input is read or sent here; the button only confirms with a short toast.
			Toast.makeText(this, "提交", Toast.LENGTH_SHORT).show();
			break;
		case R.id.contactus_suggest_cancel://取消
			ContactUsSuggestActivity.this.finish();
			// Called right after finish, so closing uses fade animations instead of the default
			// transition.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	String setTitleMSG() {
		return "意见及建议";
	}
}
