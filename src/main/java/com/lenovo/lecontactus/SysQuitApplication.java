/*
 * Lazily creates one process-wide instance that keeps every registered activity strongly. exit()
 * finishes each in turn and then empties the list, so a later exit does not finish them again.
 */
package com.lenovo.lecontactus;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the contact-us activities so that exit() can close them all.
 */
public class SysQuitApplication {
	private static SysQuitApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized SysQuitApplication getInstance() {
		if (instance == null) {
			instance = new SysQuitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
