/*
 * Holds one share target: an icon resource id, app name, package name, aName, file name and a
 * Drawable icon.
 */
package com.td.lenovo.packages.bean;

import android.graphics.drawable.Drawable;

public class ShareItemInfo {
	private int appIcon;
	private String appName;
	private String packageName;
	private String aName;
	/**
	 * fileName and icon have getters but no setters, and nothing in this class assigns them, so
	 * both always read as null.
	 */
	private String fileName;
	private Drawable icon;

	public int getAppIcon() {
		return appIcon;
	}
	public void setAppIcon(int appIcon) {
		this.appIcon = appIcon;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getaName() {
		return aName;
	}
	public void setaName(String aName) {
		this.aName = aName;
	}
	public String getFileName() {
		return fileName;
	}
	public Drawable getIcon() {
		return icon;
	}
}
