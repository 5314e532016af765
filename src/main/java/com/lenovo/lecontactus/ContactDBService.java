/*
 * Reads the contactus table and maintains the project table of lecontactus.db through the shared
 * helper. initDatabase copies a bundled database file from the classpath into the app's database
 * directory if it is missing, or overwrites it when asked. That copy must happen before any query,
 * because the helper creates no tables. The contactus lookups map rows into ContactUsInfo and
 * split the phoneorline column on '#'. The project table holds user-added entries (name,
 * contactus_id) that are inserted or deleted by contactus id and listed newest first.
 */
package com.lenovo.lecontactus;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.td.lenovo.packages.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *   联系我们信息业务，负责数据库的打开、操作和关闭
 * */
public class ContactDBService {
	/**
	 * Used only to load the icon drawable in findUserAddInfo.
	 */
	private Context mContext = null;
	
	public static final String DATABASE_NAME = "lecontactus.db";
	
	private ContactDBOpenHelper dbOpenHelper;
	
	public static final int INDEX_TYPE = 1;               //首页列表界面  ，类型 ： 首页
	public static final int WEB_TYPE = 2;                 //内嵌网页界面，类型  ： 内嵌网页
	public static final int MORE_TYPE = 3;                //首页更多选项界面， 类型： 列表
	public static final int DETAIL = 5;                  //添加的内容界面   ，类型  ： 内容页
	
	public static final int TYPE_BUY = 1;
	public static final int TYPE_FIX = 2;
	public static final int TYPE_SUGGEST = 3;
	public static final int TYPE_LIST = 4;
	public static final int TYPE_SP = 4;
	public static final int TYPE_ADD_BY_USER = 5;
	public static final int TYPE_WC = 6;
	
    //   区分控件要打开哪个窗口	  
	public static final int OPEN_ACTIVITY_TYPE_NULL = 0;            
	public static final int OPEN_ACTIVITY_TYPE_BUY = 1;     //购买
	public static final int OPEN_ACTIVITY_TYPE_SP = 2;      // 手机规格
	public static final int OPEN_ACTIVITY_TYPE_FIX = 3;     // 返修
	public static final int OPEN_ACTIVITY_TYPE_SUGGEST = 4; //建议
	public static final int OPEN_ACTIVITY_TYPE_WC = 5;     //论坛
	
	public ContactDBService(Context context) {
		mContext = context;
		// The helper is a singleton, so every service instance shares one database connection.
		dbOpenHelper = ContactDBOpenHelper.instance(context);
	}
	
	/**
	 * 第一次启动此应用时，需要初始化内置数据库
	 * */
	public  static void initDatabase(Context context,boolean needUpdateDB) {
		//通过类加载器获取内置数据库lecontactus.db
		InputStream ins = context.getClassLoader().getResourceAsStream(DATABASE_NAME);
		
		//获取系统的数据库目录的路径
		String outPathDirectory = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		File outPathDirectoryFile = new File(outPathDirectory);
		if (!outPathDirectoryFile.exists()) {
			//如果系统的数据库目录不存在
			outPathDirectoryFile.mkdirs();     //创建此目录
		}
		
		//在系统的数据库目录中创建lecontactus.db文件
		String outPath = outPathDirectory + DATABASE_NAME;
		File fileOutPath = new File(outPath);
		boolean isExists = fileOutPath.exists();
		System.out.println(isExists);
		
		// An existing file is left untouched unless needUpdateDB is true.
		if (!fileOutPath.exists()) {
			try {
				fileOutPath.createNewFile();
			    FileOutputStream out = new FileOutputStream(fileOutPath);
			    // Reads 10 KB at a time and writes exactly the count returned, so a short final
			    // read is not padded; read returns -1 at end of stream.
			    byte[] buffer = new byte[1024 * 10];
			    for (int count = -1; (count = ins.read(buffer, 0, buffer.length)) != -1;) {
			        out.write(buffer, 0, count);
			    }
			    out.close();
			    ins.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		//覆盖数据库
		else if( fileOutPath.exists() && needUpdateDB ){
			if(fileOutPath.isFile() && fileOutPath.exists()){
				if(fileOutPath.delete()){	
					try {
						fileOutPath.createNewFile();
					    FileOutputStream out;
					
						out = new FileOutputStream(fileOutPath);
					  
					   byte[] buffer = new byte[1024 * 10];
					   for (int count = -1; (count = ins.read(buffer, 0, buffer.length)) != -1;) {
					        out.write(buffer, 0, count);
					   }
					   out.close();
					   ins.close();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	/**
	 * 根据 projectcode 查找对应的所有联系信息
	 * 存到List集合中，返回List集合
	 * */
	public List<ContactUsInfo> findByProjectCode(String projectcode) {
		List<ContactUsInfo> infos = new ArrayList<ContactUsInfo>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Binds projectcode as a parameter, and order_id sets the display order of the rows.
		Cursor cursor = db.rawQuery("select * from contactus where projectcode=? order by order_id", new String[]{projectcode});
		System.out.println("ContactDBService findByProjectCode cursor.count=="+cursor.getCount());
		try {
			while (cursor.moveToNext()) {
				ContactUsInfo info = new ContactUsInfo();

				info.setContactUsId(cursor.getInt(cursor.getColumnIndex("_id")));

				info.setContactUsProjectCode(cursor.getInt(cursor.getColumnIndex("projectcode")));

				info.setContactUsTitle(cursor.getString(cursor.getColumnIndex("title")));

				info.setContactUsDescribe(cursor.getString(cursor.getColumnIndex("describe")));

				//phoneorline 字段  是以特殊符号来截取联系方式的
				String tempPhones = cursor.getString(cursor.getColumnIndex("phoneorline"));
				
				List<String> backPhones = new ArrayList<String>(); 
				
				if(! TextUtils.isEmpty(tempPhones)){
					// For example "a#b" gives two entries and "a##b" gives three, including an
					// empty one. A null or empty column gives an empty list.
					String [] phones = tempPhones.split("\\#");			
					for(int i=0;i<phones.length;i++){
						backPhones.add(phones[i]);
					}
				}	
				info.setContactUsPhones(backPhones);
				
				//罗列时间或者内容块区域
				info.setContactUsTimeOrContent(cursor.getString(cursor.getColumnIndex("timeorcontent")));
				
				info.setContactUsHyperlink(cursor.getString(cursor.getColumnIndex("hyperlink")));

				infos.add(info);

			}
		} finally {
			// The finally block closes the cursor even if a column lookup throws partway through.
			if (cursor != null) {
				cursor.close();
			}
		}

		return infos;
	}
	
	
	/**
	 * 根据 _id 查找对应的联系信息
	 */
	public ContactUsInfo findByContactUsId(String id) {
		// Created before the query, so an unknown id returns a blank ContactUsInfo rather than
		// null.
		ContactUsInfo info = new ContactUsInfo();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from contactus where _id=?", new String[] { id });
		try {
			// Only the first matching row is read.
			if (cursor.moveToNext()) {
				info.setContactUsId(cursor.getInt(cursor.getColumnIndex("_id")));

				info.setContactUsProjectCode(cursor.getInt(cursor.getColumnIndex("projectcode")));

				info.setContactUsTitle(cursor.getString(cursor.getColumnIndex("title")));

				info.setContactUsDescribe(cursor.getString(cursor.getColumnIndex("describe")));

				//phoneorline 字段  是以特殊符号来截取联系方式的
				String tempPhones = cursor.getString(cursor.getColumnIndex("phoneorline"));
				
				List<String> backPhones = new ArrayList<String>(); 
				
				if(! TextUtils.isEmpty(tempPhones)){
					String [] phones = tempPhones.split("\\#");			
					for(int i=0;i<phones.length;i++){
						backPhones.add(phones[i]);
					}
				}	
				info.setContactUsPhones(backPhones);
				
				//罗列时间或者内容块区域
				info.setContactUsTimeOrContent(cursor.getString(cursor.getColumnIndex("timeorcontent")));
				
				info.setContactUsHyperlink(cursor.getString(cursor.getColumnIndex("hyperlink")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return info;
	}
	
	
	/*
	 * 向自定义的表格中插入数据
	 * */
	public boolean insertUserAddInfoToDB(String title,int contactusId){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		
		System.out.println("ContactDBService insertUserAddInfoToDB contactusId=="+contactusId);
		// execSQL throws on failure instead of returning a status, so true is returned whenever no
		// exception occurs.
		db.execSQL("insert into project(name,contactus_id) values(?,?)",
	    				new Object []{title,contactusId});
		
		return true;
	}
	
	
	/*
	 * 删除用户自定义的信息
	 * */
	public boolean deleteUserAddInfoToDB(int contactusId){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Removes every project row with this contactus_id. It still returns true when no row
		// matched.
		db.execSQL("delete from project where contactus_id=?",
	    				new Object []{contactusId});
		
		return true;
	}
	
	
	/*查询用户自定义项目的id  和 名称*/
	public List<ContactUsInfo> findUserAddInfo2(List<ContactUsInfo> infos) {
		// Appends to the caller's list and returns that same list, newest first by _id; only the
		// id and title fields are filled in.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from project order by _id desc ", null);
		try {
			while (cursor.moveToNext()) {
				ContactUsInfo info = new ContactUsInfo();
				
				System.out.println("ContactDBService findUserAddInfo2 contactus_id=="+cursor.getColumnIndex("contactus_id"));
				info.setContactUsId(cursor.getInt(cursor.getColumnIndex("contactus_id")));
				
			    System.out.println("ContactDBService findUserAddInfo2 name=="+cursor.getString(cursor.getColumnIndex("name")));
			    info.setContactUsTitle(cursor.getString(cursor.getColumnIndex("name")));

				infos.add(info);

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return infos;
	}
	
	
	/*查询用户自定义项目的id  和 名称*/
	public List<ContactUsMainInfo> findUserAddInfo(List<ContactUsMainInfo> infos) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from project order by _id desc ", null);
		try {
			while (cursor.moveToNext()) {
				
				// Each user-added row becomes a TYPE_ADD_BY_USER entry carrying its contactus_id,
				// with the user_add icon from mContext's resources.
				ContactUsMainInfo info = new ContactUsMainInfo(mContext, cursor.getString(cursor.getColumnIndex("name")),TYPE_ADD_BY_USER,
						 cursor.getInt(cursor.getColumnIndex("contactus_id")));
				info.setItemIcon(mContext.getResources().getDrawable(R.drawable.user_add));
				
				infos.add(info);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return infos;
	}


	/*
	 * 查询contactusid 是否存在于用户自定义的表格
	 * 若存在，表明这是用户自定义的信息
	 * */
	public boolean findUserAddInfoByContactId(String contactus_id){
		boolean isExist=false;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from project where contactus_id=?", new String[] { contactus_id });
		try {
			// True if at least one project row references this id, which marks the entry as
			// user-added.
			if (cursor.moveToNext()) {
				isExist = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return isExist;
	}
	
}
