/*
 * Holds app-wide URLs and mutable static settings. HttpRootPath and HttpVersionPath are built from
 * HttpCPath once, when the class is initialized, so assigning HttpCPath later does not change
 * them.
 */
package com.lenovo.lecontactus;

public class CommonUtil {
    public static final String ALLNOVELPATH = "http://all.qidian.com/book/bookStore.aspx?";
    public static String HttpCPath = "http://wap.vendor.example:83/";
    public static String HttpRootPath = HttpCPath + "AppPackage/";
    public static String HttpVersionPath = HttpRootPath + "lecontactus.php";
    public static String AppOfName = "LeContactUs.apk";
    /**
     * Compared with today's date in yyyy-MM-dd form, and overwritten with that text when the user
     * postpones an update.
     */
    public static String isNextDownload="2013-1-15";
    /**
     * Compared by string equality with the version text from the server.
     */
    public static String versionCode="Beta1.0";
	public static String QiDianPath = "http://www.qidian.com/Default.aspx";
	public static String BookClassPath = "http://all.qidian.com/book/bookStore.aspx?SubCategoryId=-1&Tag=all&Size=-1&Action=-1&OrderId=6&P=all&update=-1&Vip=0&Boutique=-1&SignStatus=-1";
    public static final int[] channelId = { -1, 21, 1, 2, 22, 4, 15, 41, 5, 6, 7, 8, 9, 10};
    public static String BookDownPathTxt = "http://download.qidian.com/pda";
    public static String BookDownPathEpub = "http://download.qidian.com/epub";
    public static String BookCoverDownpath = "http://image.cmfu.com/books";
    public static String BookBriefDownPath = "http://www.qidian.com/Book";
    public static String BookChapterNumPath = "http://www.qidian.com/BookReader";

 }
