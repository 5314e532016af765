/*
 * Base for the contact-us screens. onCreate asks the subclass for a title through setTitleMSG and
 * builds a ContactUsTitlePane with it, so each subclass must set its content view before calling
 * super.onCreate.
 */
package com.lenovo.lecontactus;

import android.app.Activity;
import android.os.Bundle;

public abstract class ContactUsBaseActivity extends Activity {

	private ContactUsTitlePane mTitlePane;
	private String mTitleStr;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitleStr = setTitleMSG();
		mTitlePane = new ContactUsTitlePane(this, mTitleStr);
	}
	abstract String setTitleMSG();
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
}
