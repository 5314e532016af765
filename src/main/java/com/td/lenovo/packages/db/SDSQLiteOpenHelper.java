/*
 * Opens or creates the named database file in a fixed folder on external storage and caches the
 * handle. The writable and readable getters return the same database. When a fresh open finds a
 * stored version different from the constructor's, it runs onCreate for version 0 and onUpgrade
 * otherwise, then records the new version. Subclass exceptions become SQLiteException. close()
 * drops the handle, so the next getter call reopens the file.
 */
package com.td.lenovo.packages.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;

/**
 * Like SQLiteOpenHelper, but the database file lives on the SD card. onCreate/onUpgrade may open
 * and close the database again through this helper.
 */
public abstract class SDSQLiteOpenHelper {
	private final String mName;
	private final CursorFactory mFactory;
	private final int mNewVersion;
	private SQLiteDatabase mDatabase = null;
	private boolean mIsInitializing = false;

	public SDSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public abstract void onCreate(SQLiteDatabase db) throws Exception;

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception;

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lenovodata/lenovopackage/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mDatabase = SQLiteDatabase.openOrCreateDatabase(new File(dir, mName), mFactory);
		int version = mDatabase.getVersion();
		// mIsInitializing blocks re-entry: if onCreate or onUpgrade reopens the database through
		// this helper, the nested call skips the version check instead of running setup again.
		if (version != mNewVersion && !mIsInitializing) {
			mIsInitializing = true;
			try {
				if (version == 0) {
					onCreate(mDatabase);
				} else {
					onUpgrade(mDatabase, version, mNewVersion);
				}
				// Goes through getWritableDatabase rather than mDatabase because the callback may
				// have closed the handle; the call reopens it without repeating setup.
				getWritableDatabase().setVersion(mNewVersion);
			} catch (Exception e) {
				throw new SQLiteException(String.valueOf(e.getMessage()));
			} finally {
				mIsInitializing = false;
			}
		}
		return mDatabase;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	public synchronized void close() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		mDatabase = null;
	}
}
