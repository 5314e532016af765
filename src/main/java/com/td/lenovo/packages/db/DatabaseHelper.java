/*
 * Keeps a local SQLite store of user records and computer records. It creates both tables, counts,
 * pages through and deletes rows using WHERE fragments supplied by the caller, and saves records
 * as hand-built SQL. Each method opens its own handle from the base helper. Write methods close
 * that handle when they finish, while the page queries return open cursors. AddUserinfo relies on
 * getUserinfoCount to choose between update and insert by username.
 */
package com.td.lenovo.packages.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.td.lenovo.packages.bean.Computer;
import com.td.lenovo.packages.bean.Userinfo;
import com.td.lenovo.packages.util.CommonUtils;

public class DatabaseHelper extends SDSQLiteOpenHelper {

	public DatabaseHelper(Context context)
	{
		// Schema version 33. The constructor also runs createTable straight away so both tables
		// exist once the helper is built; failures are only printed, so construction still
		// succeeds.
		super(context, CommonUtils.dbName, null, 33);

        try {
        	createTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onCreate(SQLiteDatabase db) throws Exception {
    	createTable();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
    	// Upgrade just reruns the IF NOT EXISTS creation, so existing tables and their rows are
    	// kept as they are and changed column lists do not alter them.
    	onCreate(db);
    }
    
    //create table
    public void createTable() throws Exception {
    	SQLiteDatabase db = this.getWritableDatabase();

    	String sql="";
       //userinfo
        sql="CREATE TABLE IF NOT EXISTS userinfo";	//TABLE NAME
        sql+=" (";
    	sql+=" userid INTEGER PRIMARY KEY AUTOINCREMENT,";
    	sql+=" username TEXT,";
    	sql+=" truename TEXT,";
    	sql+=" address TEXT,";
    	sql+=" tel TEXT,";
    	sql+=" email TEXT,";
    	sql+=" status INTEGER,";
    	sql+=" password TEXT,";
    	sql+=" userinfosid TEXT,";
    	sql+=" webusersdiid TEXT,";
    	sql+=" sex TEXT";
    	sql+=" )";
        db.execSQL(sql);
        
        //computer
        sql="CREATE TABLE IF NOT EXISTS computer"; //TABLE NAME
        sql+=" (";
    	sql+=" id INTEGER PRIMARY KEY AUTOINCREMENT,";
    	sql+=" title TEXT,";
    	sql+=" image TEXT,";
    	sql+=" imagesec TEXT,";
    	sql+=" content INTEGER,";
    	sql+=" contentsec INTEGER,";
    	sql+=" status INTEGER,";
    	sql+=" userid TEXT";
    	sql+=" )";
        db.execSQL(sql);
        
        db.close();
    } 

    //quote-escape a value for use inside a SQL string literal
    private static String escape(Object value) {
    	// Doubling single quotes lets it's be embedded as 'it''s'; a null value becomes the text
    	// null through String.valueOf.
    	return String.valueOf(value).replace("'", "''");
    }

    //count userinfo
 	public int getUserinfoCount(String condition) throws Exception {
 		SQLiteDatabase db = this.getReadableDatabase();
 		// condition is appended verbatim, so it must start with a space, as in " where
 		// username='x'"; an empty string counts every row. The count comes from the size of the
 		// full result set.
 		Cursor cur = db.rawQuery("SELECT * from userinfo" + condition, null);
 		int x=cur.getCount();
 		cur.close();

 		return x;
 	}
 	
    //count computer
 	public int getComputerCount(String condition) throws Exception {
 		SQLiteDatabase db = this.getReadableDatabase();
 		Cursor cur = db.rawQuery("SELECT * from computer" + condition, null);
 		int x=cur.getCount();
 		cur.close();

 		return x;
 	}
 	
 	//get a page of userinfo rows
 	public Cursor getUserinfoData(int curpage, int pagesize, String condition) throws Exception {
 		SQLiteDatabase db = this.getReadableDatabase();
 		String sql = "SELECT * from userinfo ";

 		sql+=condition;
 		sql+=" order by userid desc";
 		// SQLite reads LIMIT a, b as offset a, count b, so curpage is a row offset, not a page
 		// number: curpage 20 with pagesize 10 returns rows 21 to 30 of the newest-first order.
 		sql+=" limit "+curpage+", "+pagesize;
 		// The returned cursor is left open and the caller must close it.
 		Cursor cur= db.rawQuery(sql,new String[]{});
 		return cur;

 	}
 	
 	//get a page of computer rows
 	public Cursor getComputerData(int curpage, int pagesize, String condition) throws Exception {
 		SQLiteDatabase db = this.getReadableDatabase();
 		String sql = "SELECT * from computer ";

 		sql+=condition;
 		sql+=" order by id desc";
 		sql+=" limit "+curpage+", "+pagesize;
 		Cursor cur= db.rawQuery(sql,new String[]{});
 		return cur;

 	}
 	
 	//delete userinfo
 	public void deleteUserinfo(String conditon) throws Exception {
 		SQLiteDatabase db = this.getWritableDatabase();
 		// An empty conditon deletes every row; a non-empty one needs a leading space, as in the
 		// count methods.
 		db.execSQL("DELETE from userinfo" + conditon);
 		db.close();
 	}
 	
 	//delete computer
 	public void deleteComputer(String conditon) throws Exception {
 		SQLiteDatabase db = this.getWritableDatabase();
 		db.execSQL("DELETE from computer" + conditon);
 		db.close();
 	}
 	
 	//save userinfo
    public String AddUserinfo(Userinfo userinfo) throws Exception {
    	// An existing row is detected by username; any count above zero takes the update branch,
    	// which rewrites every row with that name.
    	int cout=this.getUserinfoCount(" where username='"+escape(userinfo.getUsername())+"'");
    	
    	SQLiteDatabase db = this.getWritableDatabase();
 		String sql="";
    	if(cout>0){
    		sql="update userinfo set ";
    		sql+="username='"+escape(userinfo.getUsername())+"'";
    		sql+=",truename='"+escape(userinfo.getTruename())+"'";
    		// A null or blank address or email is left out of the update so the stored value
    		// survives, while truename and tel are always overwritten.
    		if(userinfo.getAddress()!=null&&userinfo.getAddress().equals("")==false){
        		sql+=",address='"+escape(userinfo.getAddress())+"'";
    		}
    		sql+=",tel='"+escape(userinfo.getTel())+"'";
    		if(userinfo.getEmail()!=null&&userinfo.getEmail().equals("")==false){
        		sql+=",email='"+escape(userinfo.getEmail())+"' ";
    		}
    		sql+="where username='"+escape(userinfo.getUsername())+"'";
    	}else{
    		// The insert supplies ten columns and leaves userid to AUTOINCREMENT; status is quoted
    		// like the text fields and stored through the INTEGER column's affinity.
    		sql="insert into userinfo (username,truename,address,tel,email,status,password,sex,userinfosid,webusersdiid) values";
    		sql+="(";
    		sql+="'" +escape(userinfo.getUsername())		+"',";
    		sql+="'" +escape(userinfo.getTruename())		+"',";
    		sql+="'" +escape(userinfo.getAddress())	    	+"',";
    		sql+="'" +escape(userinfo.getTel())		        +"',";
    		sql+="'" +escape(userinfo.getEmail())			+"',";
    		sql+="'" +escape(userinfo.getStatus())			+"',";
    		sql+="'" +escape(userinfo.getPassword())		+"',";
    		sql+="'" +escape(userinfo.getSex())				+"',";
    		sql+="'" +escape(userinfo.getUserinfosid())		+"',";
    		sql+="'" +escape(userinfo.getWebusersdiid())	+"'";
    		sql+=")";
    	}
 		
        db.execSQL(sql);
        db.close();
        // Returns the executed SQL text, not a row id.
        return sql;
    }
    
    //save computer
    public String AddComputer(Computer computer) throws Exception {

    	SQLiteDatabase db = this.getWritableDatabase();
 		String sql="";
    	sql="insert into computer (title,image,imagesec,content,contentsec,status,userid) values";
    	sql+="(";
    	sql+="'" +escape(computer.getTitle())         +"',";
    	sql+="'" +escape(computer.getImage()) 		 +"',";
    	// The imagesec column is filled from getSn.
    	sql+="'" +escape(computer.getSn())      	 +"',";
    	sql+="'" +escape(computer.getContent())      +"',";
    	sql+="'" +escape(computer.getContentsec())	 +"',";
    	sql+="'" +escape(computer.getStatus()) 	     +"',";
    	sql+="'" +escape(computer.getUserid()) 		 +"'";
    	sql+=")";

        db.execSQL(sql);
        db.close();
        return sql;
    }
    
    
}
