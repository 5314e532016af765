/*
 * Hosts the app's screens as tabs of one TabActivity, with a RadioGroup from the layout used as
 * the bar that switches between some of them. onCreate inflates the layout, then prepareIntent
 * builds one Intent per screen and setupIntent registers each Intent as a tab under a tag string.
 * The starting tab is then chosen from CommonUtils.checkTab, and only after that is the radio
 * listener attached. prepareIntent must run before setupIntent, because the tab specs read the
 * Intent fields, and setupIntent assigns mTabHost, which buildTabSpec and onCheckedChanged both
 * use.
 */
package com.td.lenovo.packages;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lenovo.lecontactus.ContactUsActivity;
import com.td.lenovo.packages.util.CommonUtils;

/**
 * Acts as its own RadioGroup listener, so a radio selection becomes a setCurrentTabByTag call on
 * the shared host.
 */
public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Tags name tabs inside mTabHost; setCurrentTabByTag only finds a tab whose tag equals the one
	 * given to buildTabSpec, so a renamed constant must still match at both ends.
	 */
	private static final String		TAB_TAG_HOME			= "tab_tag_home";
	private static final String		tab_tag_usercomputer	= "tab_tag_usercomputer";
	private static final String		TAB_TAG_USERINFO		= "tab_tag_userinfo";
	private static final String		TAB_TAG_SETTING			= "tab_tag_setting";
	private static final String		TAB_TAG_MORE			= "tab_tag_more";

	/**
	 * Tags for the 22 screens added after the first five; each becomes a tab of the same host even
	 * though the radio bar reaches only a few of them.
	 */
	private static final String		computerdetail			= "computerdetail";

	private static final String		failturedetailview		= "failturedetailview";
	private static final String		failtureendview			= "failtureendview";
	private static final String		failturemain			= "failturemain";
	private static final String		failtureview			= "failtureview";

	private static final String		feedback				= "feedback";
	private static final String		feedbacktext			= "feedbacktext";

	private static final String		onlinesendview			= "onlinesendview";

	private static final String		repair					= "repair";
	private static final String		repairdetail			= "repairdetail";

	private static final String		servicesite				= "servicesite";
	private static final String		servicesitedetail		= "servicesitedetail";
	private static final String		servicesitemapview		= "servicesitemapview";

	private static final String		tel						= "tel";
	private static final String		userinfomodify			= "userinfomodify";
	private static final String		showcontent				= "showcontent";
	private static final String		userinfologin			= "userinfologin";
	private static final String		userinforegister		= "userinforegister";
	private static final String		wap3gitem				= "wap3gitem";

	private static final String		questionmain			= "questionmain";
	private static final String		productmain				= "productmain";
	private static final String		wcactivity				= "wcactivity";

	/**
	 * Public static and reassigned on every onCreate, so it refers to the radio bar of the most
	 * recently created instance.
	 */
	public static RadioGroup		mainTab;

	/**
	 * Null until setupIntent runs; buildTabSpec and onCheckedChanged dereference it, so neither
	 * may run earlier.
	 */
	public static TabHost			mTabHost;

	/**
	 * Each Intent becomes the content of one tab and names the activity that tab hosts; all are
	 * created in prepareIntent.
	 */
	private Intent					computerdetail_mIntent;
	private Intent					failturedetailview_mIntent;
	private Intent					failtureendview_mIntent;
	private Intent					failturemain_mIntent;
	private Intent					failtureview_mIntent;
	private Intent					feedback_mIntent;
	private Intent					feedbacktext_mIntent;
	private Intent					onlinesendview_mIntent;
	private Intent					repair_mIntent;
	private Intent					repairdetail_mIntent;
	private Intent					servicesite_mIntent;
	private Intent					servicesitedetail_mIntent;
	private Intent					servicesitemapview_mIntent;
	private Intent					tel_mIntent;
	private Intent					userinfomodify_mIntent;
	private Intent					showcontent_mIntent;
	private Intent					userinfologin_mIntent;
	private Intent					userinforegister_mIntent;
	private Intent					wap3gitem_mIntent;
	private Intent					questionmain_mIntent;
	private Intent					productmain_mIntent;
	private Intent					wcactivity_mIntent;

	private Intent					mHomeIntent;
	private Intent					mUserinfoIntent;
	private Intent					mUserComputerIntent;

	private Intent					mSettingIntent;
	private Intent					mMoreIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// checkTab must be non-null here, since equals is called on it; "usertab" opens the
		// TAB_TAG_USERINFO tab, "logintab" opens the userinfologin tab, and any other value leaves
		// the host on its first added tab, home.
		if (CommonUtils.checkTab.equals("usertab")) {
			this.setContentView(R.layout.maintab);
			mainTab = (RadioGroup) findViewById(R.id.main_tab);
			prepareIntent();
			setupIntent();

			// Selecting the tab first and then checking the radio button keeps the bar's highlight
			// in step with the shown screen.
			mTabHost.setCurrentTabByTag(TAB_TAG_USERINFO);
			// Index 1 is the second child of the radio group; a layout with fewer children would
			// make getChildAt return null here.
			RadioButton rb = (RadioButton) mainTab.getChildAt(1);
			rb.setChecked(true);
		} else if (CommonUtils.checkTab.equals("logintab")) {
			this.setContentView(R.layout.maintab);
			mainTab = (RadioGroup) findViewById(R.id.main_tab);
			prepareIntent();
			setupIntent();

			mTabHost.setCurrentTabByTag(userinfologin);
			RadioButton rb = (RadioButton) mainTab.getChildAt(1);
			rb.setChecked(true);
		} else {
			this.setContentView(R.layout.maintab);
			mainTab = (RadioGroup) findViewById(R.id.main_tab);
			prepareIntent();
			setupIntent();
		}

		// Attached only after the branches above, so the programmatic setChecked calls do not fire
		// onCheckedChanged and override the chosen tab.
		mainTab.setOnCheckedChangeListener(this);
	}

	/**
	 * Most Intents get NEW_TASK and CLEAR_TOP; the setting, more, failtureendview, feedback and
	 * tel Intents are left without flags.
	 */
	private void prepareIntent() {
		mHomeIntent = new Intent(this, PackageItem.class);
		mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mUserinfoIntent = new Intent(this, UserinfoItem.class);
		mUserinfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mUserComputerIntent = new Intent(this, UserComputerItem.class);
		mUserComputerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mSettingIntent = new Intent(this, SettingView.class);
		mMoreIntent = new Intent(this, MoreView.class);

		computerdetail_mIntent = new Intent(this, ComputerDetail.class);
		computerdetail_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		failturedetailview_mIntent = new Intent(this, FailtureDetailView.class);
		failturedetailview_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		failtureendview_mIntent = new Intent(this, FailtureEndView.class);

		// The failturemain tag shows MainView, not a class named after the tag.
		failturemain_mIntent = new Intent(this, MainView.class);
		failturemain_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		failtureview_mIntent = new Intent(this, FailtureView.class);
		failtureview_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		feedback_mIntent = new Intent(this, FeedBackItem.class);
		feedbacktext_mIntent = new Intent(this, FeedBackText.class);
		feedbacktext_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		onlinesendview_mIntent = new Intent(this, OnlineSend.class);
		onlinesendview_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		repair_mIntent = new Intent(this, RepairItem.class);
		repair_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		repairdetail_mIntent = new Intent(this, RepairDetail.class);
		repairdetail_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The servicesite tag is backed by ServiceSiteItem1.
		servicesite_mIntent = new Intent(this, ServiceSiteItem1.class);
		servicesite_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		servicesitedetail_mIntent = new Intent(this, ServiceSiteDetailItem.class);
		servicesitedetail_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		servicesitemapview_mIntent = new Intent(this, ServiceSiteMapViewItem.class);
		servicesitemapview_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The tel tag hosts ContactUsActivity from the separate com.lenovo.lecontactus package.
		tel_mIntent = new Intent(this, ContactUsActivity.class);

		userinfomodify_mIntent = new Intent(this, UserinfoModify.class);
		userinfomodify_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The showcontent tag hosts PrepareUserinfoItem.
		showcontent_mIntent = new Intent(this, PrepareUserinfoItem.class);
		showcontent_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		userinfologin_mIntent = new Intent(this, UserinfoLogin.class);
		userinfologin_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		userinforegister_mIntent = new Intent(this, UserinfoRegister.class);
		userinforegister_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		wap3gitem_mIntent = new Intent(this, Wap3GItem.class);
		wap3gitem_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		questionmain_mIntent = new Intent(this, QuestionMain.class);
		questionmain_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		productmain_mIntent = new Intent(this, ProductMain.class);
		productmain_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		wcactivity_mIntent = new Intent(this, WcActivity.class);
		wcactivity_mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * Registers 27 tabs in a fixed order; that order sets tab indices, and because home is added
	 * first it is the tab shown when onCreate picks none.
	 */
	private void setupIntent() {
		// Stores the host in the static field before any buildTabSpec call, which reads mTabHost
		// rather than a parameter.
		mTabHost = this.getTabHost();
		TabHost localTabHost = mTabHost;
		// Every tab uses the same main_title label; only the first four differ in icon, and all
		// later tabs share icon_5_n.
		localTabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.main_title, R.drawable.icon_1_n, mHomeIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_USERINFO, R.string.main_title, R.drawable.icon_2_n, mUserinfoIntent));
		localTabHost.addTab(buildTabSpec(tab_tag_usercomputer, R.string.main_title, R.drawable.icon_2_n, mUserComputerIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_SETTING, R.string.main_title, R.drawable.icon_3_n, mSettingIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_MORE, R.string.main_title, R.drawable.icon_5_n, mMoreIntent));

		localTabHost.addTab(buildTabSpec(computerdetail, R.string.main_title, R.drawable.icon_5_n, computerdetail_mIntent));

		localTabHost.addTab(buildTabSpec(failturedetailview, R.string.main_title, R.drawable.icon_5_n, failturedetailview_mIntent));

		localTabHost.addTab(buildTabSpec(failtureendview, R.string.main_title, R.drawable.icon_5_n, failtureendview_mIntent));
		localTabHost.addTab(buildTabSpec(failturemain, R.string.main_title, R.drawable.icon_5_n, failturemain_mIntent));
		localTabHost.addTab(buildTabSpec(failtureview, R.string.main_title, R.drawable.icon_5_n, failtureview_mIntent));

		localTabHost.addTab(buildTabSpec(feedback, R.string.main_title, R.drawable.icon_5_n, feedback_mIntent));
		localTabHost.addTab(buildTabSpec(feedbacktext, R.string.main_title, R.drawable.icon_5_n, feedbacktext_mIntent));

		localTabHost.addTab(buildTabSpec(onlinesendview, R.string.main_title, R.drawable.icon_5_n, onlinesendview_mIntent));

		localTabHost.addTab(buildTabSpec(repair, R.string.main_title, R.drawable.icon_5_n, repair_mIntent));
		localTabHost.addTab(buildTabSpec(repairdetail, R.string.main_title, R.drawable.icon_5_n, repairdetail_mIntent));

		localTabHost.addTab(buildTabSpec(servicesite, R.string.main_title, R.drawable.icon_5_n, servicesite_mIntent));
		localTabHost.addTab(buildTabSpec(servicesitedetail, R.string.main_title, R.drawable.icon_5_n, servicesitedetail_mIntent));
		localTabHost.addTab(buildTabSpec(servicesitemapview, R.string.main_title, R.drawable.icon_5_n, servicesitemapview_mIntent));

		localTabHost.addTab(buildTabSpec(tel, R.string.main_title, R.drawable.icon_5_n, tel_mIntent));

		localTabHost.addTab(buildTabSpec(userinfomodify, R.string.main_title, R.drawable.icon_5_n, userinfomodify_mIntent));
		localTabHost.addTab(buildTabSpec(showcontent, R.string.main_title, R.drawable.icon_5_n, showcontent_mIntent));

		localTabHost.addTab(buildTabSpec(userinfologin, R.string.main_title, R.drawable.icon_5_n, userinfologin_mIntent));
		localTabHost.addTab(buildTabSpec(userinforegister, R.string.main_title, R.drawable.icon_5_n, userinforegister_mIntent));

		localTabHost.addTab(buildTabSpec(wap3gitem, R.string.main_title, R.drawable.icon_5_n, wap3gitem_mIntent));

		localTabHost.addTab(buildTabSpec(questionmain, R.string.main_title, R.drawable.icon_5_n, questionmain_mIntent));
		localTabHost.addTab(buildTabSpec(productmain, R.string.main_title, R.drawable.icon_5_n, productmain_mIntent));

		localTabHost.addTab(buildTabSpec(wcactivity, R.string.main_title, R.drawable.icon_5_n, wcactivity_mIntent));
		
	}

	/**
	 * Builds a spec with the given tag, a label and drawable looked up from resources, and the
	 * Intent whose activity fills the tab when it is selected.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps radio ids to tags: homecontent to home, userinfocontent to wap3gitem,
		// settingcontent to feedbacktext, and morecontent to more; any other id leaves the current
		// tab unchanged.
		switch (checkedId) {

		case R.id.homecontent:
			mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
			break;
		case R.id.userinfocontent:
			// This button opens the wap3gitem tab, not the TAB_TAG_USERINFO tab that onCreate
			// selects for "usertab".
			mTabHost.setCurrentTabByTag(wap3gitem);
			break;
		case R.id.settingcontent:
			// This button opens the feedbacktext tab rather than the TAB_TAG_SETTING tab.
			mTabHost.setCurrentTabByTag(feedbacktext);
			break;
		case R.id.morecontent:
			mTabHost.setCurrentTabByTag(TAB_TAG_MORE);
			break;

		default:
			break;
		}
	}

}
