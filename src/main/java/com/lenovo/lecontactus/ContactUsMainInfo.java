/*
 * Holds one contact-us list entry: a title, key type and key id set when it is built, plus an icon
 * that stays null until setItemIcon is called.
 */
package com.lenovo.lecontactus;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContactUsMainInfo {

	private Drawable itemIcon;//项目的图标
	private String itemTitle;//项目的标题
	private int itemKeyType;//项目的key值
	private int itemKeyId;//key值的ID
	
	/**
	 * Only the title and the two key values are stored here; the icon has to be set afterwards.
	 */
	public ContactUsMainInfo(Context mContext,String itemTitle,int itemKeyType,int itemKeyId){
		this.itemTitle = itemTitle;
		this.itemKeyType = itemKeyType;
		this.itemKeyId = itemKeyId;
	}
	
	public Drawable getItemIcon() {
		return itemIcon;
	}
	public void setItemIcon(Drawable itemIcon) {
		this.itemIcon = itemIcon;
	}
	public String getItemTitle() {
		return itemTitle;
	}
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	public int getItemKeyType() {
		return itemKeyType;
	}
	public void setItemKeyType(int itemKeyType) {
		this.itemKeyType = itemKeyType;
	}
	public int getItemKeyId() {
		return itemKeyId;
	}
	public void setItemKeyId(int itemKeyId) {
		this.itemKeyId = itemKeyId;
	}
}
