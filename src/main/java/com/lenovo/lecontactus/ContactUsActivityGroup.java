/*
 * Hosts one embedded child activity at a time inside a LinearLayout container, through the
 * ActivityGroup's LocalActivityManager. onCreate reads the "ActivityGroupShow" int extra and opens
 * the matching screen. Each open method clears the container, starts its child under a fixed id
 * from "1" to "5", and adds the child's decor view at full size. The group registers itself with
 * SysQuitApplication so that confirming the back-press dialog can exit the app. On the web screen,
 * back reopens that screen and broadcasts "web_back_action" instead.
 */
package com.lenovo.lecontactus;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.td.lenovo.packages.R;

public class ContactUsActivityGroup extends ActivityGroup
		implements
			View.OnClickListener {
	/**
	 * Defaults to the main menu when no intent or extra is supplied.
	 */
	private int mType = ContactDBService.INDEX_TYPE;
	private LinearLayout mContainer;

	@Override
	public void onClick(View v) {
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_mainactivitygroup);
		mContainer = (LinearLayout) findViewById(R.id.contactus_group_container);
		// Built only for what its constructor does; the instance is not kept.
		new ContactUsFootPane(this);
		SysQuitApplication.getInstance().addActivity(this);
		Intent getData = getIntent();
		if (getData != null) {
			// Any value outside the cases below falls to the default branch and shows the main
			// menu.
			mType = getData.getIntExtra("ActivityGroupShow", ContactDBService.INDEX_TYPE);
		}

		switch (mType) {
			case ContactDBService.INDEX_TYPE : {
				openContactUsActivity();
				break;
			}
			case ContactDBService.WEB_TYPE : {
				openContactUsWebActivity();
				break;
			}
			case ContactDBService.MORE_TYPE : {
				openContactUsMoreActivity();
				break;
			}
			// The literal 4 selects the type list screen.
			case 4 : {
				openContactUsTypeListActivity();
				break;
			}
			case ContactDBService.DETAIL : {
				openContactUsDetailActivity();
				break;
			}
			default : {
				openContactUsActivity();
				break;
			}
		}
	}
	public void onBackPressed() {
		// mType is set once in onCreate, so back behaves the same way for the group's whole
		// lifetime.
		if (mType == ContactDBService.WEB_TYPE) {
			openContactUsWebActivity();
			Intent sendIntent = new Intent("web_back_action");
			sendBroadcast(sendIntent);
			System.out.println("ContactUsActivityGroup onBackPressed toweb");
		} else {
			new AlertDialog.Builder(ContactUsActivityGroup.this)
					.setTitle("联系联想")
					.setCancelable(true)
					.setMessage("退出程序?")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface,
										int i) {
									// Hands exit to SysQuitApplication, which this group joined in
									// onCreate.
									SysQuitApplication.getInstance().exit();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).show();
		}
	}
	private void openContactUsActivity() {
		// Clearing first keeps only one child's view in the container.
		mContainer.removeAllViews();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The child window's decor view is added with MATCH_PARENT in both directions so that it
		// fills the container.
		Window friend = getLocalActivityManager().startActivity("1",
				new Intent(this, ContactUsActivity.class));
		View view = friend.getDecorView();
		view.setLayoutParams(param);
		mContainer.addView(view);
	}
	private void openContactUsWebActivity() {
		mContainer.removeAllViews();

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		Window friend = getLocalActivityManager().startActivity("2",
				new Intent(this, ContactUsWebActivity.class));

		View view = friend.getDecorView();
		view.setLayoutParams(param);
		mContainer.addView(view);
	}
	private void openContactUsMoreActivity() {
		mContainer.removeAllViews();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		Window friend = getLocalActivityManager().startActivity("3",
				new Intent(this, ContactUsSuggestActivity.class));
		View view = friend.getDecorView();
		view.setLayoutParams(param);
		mContainer.addView(view);
	}
	private void openContactUsTypeListActivity() {
		mContainer.removeAllViews();

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		Window friend = getLocalActivityManager().startActivity("4",
				new Intent(this, ContactUsTypeListActivity.class));
		View view = friend.getDecorView();
		view.setLayoutParams(param);
		mContainer.addView(view);
	}
	private void openContactUsDetailActivity() {
		mContainer.removeAllViews();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		Window friend = getLocalActivityManager().startActivity("5",
				new Intent(this, ContactUsItemDetailActivity.class));
		View view = friend.getDecorView();

		view.setLayoutParams(param);
		mContainer.addView(view);
	}
}
