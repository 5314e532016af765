/*
 * Static checks for an active, connected network and for mounted external storage.
 */
package com.td.lenovo.packages.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * 检查网络
 */
public class NetUtils {

	/**
	 * 检查网络连接
	 */
	public static boolean getNetReceive(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// 当前网络是连接的
				return true;
			}
		} catch (Exception e) {}
		// No active network, a network that is not connected, or any exception all give false.
		return false;
	}
	
	/**
	 * 是否存在外部存储
	 */
	public static boolean getSdCardIsExists(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
