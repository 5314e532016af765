/*
 * Holds server endpoints derived from one root, plus many mutable static fields that screens set
 * and read to share selections, return targets, tab indexes, user and location data. The helpers
 * wrap toasts and alert dialogs, HTTP calls that ignore the reply, and uploads. Others clean input
 * strings, close a whole activity stack, and decode images with sampling.
 */
package com.td.lenovo.packages.util;

import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 全局状态、服务器地址与常用方法
 */
public class CommonUtils {
	public static String HttpCPath = "http://app.vendor.example/";
	/**
	 * Derived once at class initialization; assigning HttpCPath later does not change this or any
	 * other derived path.
	 */
	public static String HttpRootPath = HttpCPath + "AppPackage/";
	public static String httpCPathOfImage = HttpRootPath + "upload/";
	public static String HttpUploadFilePath = HttpRootPath + "upload.php";
	public static String HttpSelectProductLinePath = HttpRootPath + "productline.php";
	public static String HttpSelectTagsPath = HttpRootPath + "tags.php";
	public static String HttpSelectTroublesPath = HttpRootPath + "troubles.php";
	public static String HttpSelectFailtureProductLinePath = HttpRootPath + "failtureproductline.php";
	public static String HttSelectFailtureCategoryListPath = HttpRootPath + "failturecategory.php";
	public static String HttpSelectFailtureTroublesListPath = HttpRootPath + "failturetroubles.php";
	public static String HttpSelectFailtureDetailPath = HttpRootPath + "failturedetail.php";
	public static String HttpSelectFailtureDetailTagsPath = HttpRootPath + "failturedetailtags.php";
	public static String HttpSelectFailtureDetailStepPath = HttpRootPath + "failturedetailstep.php";
	public static String HttpContentCreatePath = HttpRootPath + "contentcreate.php";
	public static String HttpContentPath = HttpRootPath + "content.php";
	public static String HttpReContentPath = HttpRootPath + "recontent.php";
	public static String HttpCommentCreatePath = HttpRootPath + "commentcreate.php";
	public static String HttpCommentGetListPath = HttpRootPath + "commentlist.php";
	public static String HttpShareToPhonePath = HttpRootPath + "sharetophone.php";
	public static String stationUrl = HttpRootPath + "station.php";
	public static String dbName = "lenovopackage.db";
	/**
	 * Comma-separated entries, each a name and a code joined by ':'.
	 */
	public static String cityCode = "北京:010,上海:021,广州:020,深圳:0755,武汉:027";
	public static String districtCode = "海淀区,朝阳区,浦东新区,天河区,南山区,洪山区";

	public static String checkTab = "maintab";
	/**
	 * These statics live as long as the process and are shared by every screen; finishing an
	 * activity does not reset them.
	 */
	public static int isFirst = 0;
	public static int userNotice = 0;
	public static int isMain = 0;
	public static String isNextDownload = "";
	public static String failtureViewVal = "";
	public static String FailtureViewSel = "";
	public static String FailtureReturn = "";
	public static int FailtureTab = 0;
	public static String RepairReturn = "";
	public static int RepairTab = 0;
	public static String RepairContent = "";
	public static String TelReturn = "";
	public static int TelTab = 0;
	public static String ServiceSiteReturn = "";
	public static int ServiceSiteTab = 0;
	public static String WcReturn = "";
	public static int WcTab = 0;
	public static String UserinfoReturn = "";
	public static int UserinfoTab = 0;
	public static String TempReturn = "";
	public static String Username = "";
	public static String TureName = "";
	public static String Phone = "";
	public static String Email = "";
	public static String sN = "";
	public static String MainViewTime = "";
	public static String TelItemTime = "";
	public static String RepairItemTime = "";
	public static String areas = "";
	public static double latitude = 0;
	public static double longitude = 0;
	public static String locData = "";
	public static String location_a = "";
	public static String poiContent = "";
	public static String city = "";
	public static String district = "";
	public static String province = "";
	public static String cityAreaCode = "";
	public static String cityAddress = "";
	public static int pdtData = -1;
	public static boolean isFromLineSearch = false;
	public static String repairDate = "";
	public static String repairDateContent = "";
	public static boolean hasNotify = false;
	public static int ReHistoryCount = 0;

	public static void setToastBottom(Context context, String msg) {
		setToastBottom(context, msg, false);
	}

	public static void setToastBottom(Context context, String msg, boolean isLong) {
		Toast toast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 100);
		toast.show();
	}

	public static void setToast(Context context, String msg) {
		setToast(context, msg, false);
	}

	public static void setToast(Context context, String msg, boolean isLong) {
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void setAlertDialog(Context context, String msg) {
		LUtils.setAlertDialog(context, msg);
	}

	/**
	 * 调用服务端插入/更新，不关心返回
	 */
	public static void executeSqlOfUrl(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Limits only the connect step to 10 seconds; no read timeout is set.
		conn.setConnectTimeout(10000);
		// getResponseCode sends the request. Any status other than 200, including other 2xx codes,
		// becomes an exception.
		if (conn.getResponseCode() != 200) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		LUtils.readAll(conn.getInputStream());
	}

	public static void uploadFile(String actionUrl, String localPath) throws Exception {
		// Turns LUtils.uploadFile's false into an exception, so callers handle every failure in
		// one catch.
		if (!LUtils.uploadFile(actionUrl, localPath)) {
			throw new Exception("upload failed");
		}
	}

	/**
	 * 去掉输入中的引号和SQL关键字符
	 */
	public static String clearStringOfKeyword(String s) {
		// Removes ' " < > ; and every "--": a'b--c; becomes abc. Null input throws
		// NullPointerException.
		return s.replaceAll("['\"<>;]", "").replaceAll("--", "");
	}

	public static String clearStringOfNull(String s) {
		// Maps null and the literal text "null" to an empty string; anything else, including
		// "NULL", is returned unchanged.
		return s == null || s.equals("null") ? "" : s;
	}

	public static String getNullToString(String s) {
		return clearStringOfNull(s);
	}

	/**
	 * 退出程序：结束所在的整个界面栈
	 */
	public static void finish(Activity activity) {
		Activity top = activity;
		// Climbs to the outermost parent of an embedded activity, then finishes both it and the
		// given one. With no parent, both calls finish the same activity.
		while (top.getParent() != null) {
			top = top.getParent();
		}
		top.finish();
		activity.finish();
	}

	public static Drawable getDrawable(AsyncImageLoaderAnother loader, String url, final TextView target, int size) {
		// Passes no ImageView. The callback sets the TextView background only when an image
		// arrives, so a failed fetch leaves it unchanged. Returns the cached drawable, or null
		// while the fetch runs.
		return loader.loadDrawable(url, null, new AsyncImageLoaderAnother.ImageCallback() {
			public void imageLoaded(Drawable d, ImageView iv, String imageUrl) {
				if (d != null) {
					target.setBackgroundDrawable(d);
				}
			}
		});
	}

	public static Drawable loadBitImageFromFile(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The first decode reads only dimensions. The sample size is the longer side divided by
		// size, at least 1: 2000x1500 with size 480 gives 4 and decodes to 500x375. An unreadable
		// file gives 1, then a null result. A size of 0 throws ArithmeticException.
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / size);
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		return bm == null ? null : new BitmapDrawable(bm);
	}

	/**
	 * 设备标识
	 */
	public static String loadPhoneStatusCode(Context context) {
		// ANDROID_ID from secure settings; null becomes an empty string, so the result can be
		// concatenated directly.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String loadPhoneStatusNumber(Context context) {
		// Returns null when the number is unavailable, and the app needs phone-state permission to
		// read it.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}
}
