/*
 * Opens lecontactus.db at schema version 1. It creates and upgrades nothing itself, so the tables
 * must already exist in the file that ContactDBService.initDatabase copies into place.
 */
package com.lenovo.lecontactus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开数据库的帮助类
 * */
public class ContactDBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Created lazily by instance(); later calls return the same object and ignore their context
	 * argument.
	 */
	private static ContactDBOpenHelper singleDBOpenHelper;
	
	public ContactDBOpenHelper(Context context) {
		super(context, ContactDBService.DATABASE_NAME, null, 1);
	}
	
	//返回全局唯一的单例  ContactDBOpenHelper
	public static ContactDBOpenHelper instance(Context context){
		if (singleDBOpenHelper == null) {
			singleDBOpenHelper = new ContactDBOpenHelper(context);
		}
		return singleDBOpenHelper;
	}


	//数据库首次创建时，系统会调用此方法
	@Override
	public void onCreate(SQLiteDatabase db) {
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	
}
