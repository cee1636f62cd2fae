/*
 * Stores and reads saved login entries (type, account, password, nick) in the loginhistory table.
 * Every method first fetches the shared DatabaseHelper and opens a database. It keeps the helper
 * and database in static fields, which each call overwrites. Writes pass values through
 * ContentValues and match rows by account. Reads walk a cursor into LoginHistory objects, newest
 * id first.
 */
package com.talmevan.taoyoutong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talmevan.taoyoutong.model.LoginHistory;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	private static String  TAG= DBUtil.class.getSimpleName(); 
	/**
	 * Reassigned at the start of every method, so no method depends on a value left by an earlier
	 * call.
	 */
	static SQLiteDatabase mDb; 
	static DatabaseHelper mDbHelper;
	 
	/**
	 * Must match the table name created in DatabaseHelper.onCreate.
	 */
	static  String LOGINHISTORY="loginhistory";

    public static void insertLoginHistory(Context context, LoginHistory loginHistory){
    	mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();//创建一个ContentValues对象
		cv.put("type", loginHistory.getType());
		cv.put("account", loginHistory.getAccount());
		cv.put("password", loginHistory.getPassword());
		cv.put("nick", loginHistory.getNick());
		// The id column is left out so AUTOINCREMENT assigns it. Nothing here or in the schema
		// stops two rows from having the same account.
		mDb.insert(LOGINHISTORY, null, cv);
    }
   
    public static void updateLoginHistory(Context context,String account,String nick){
    	mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();//创建一个ContentValues对象
		cv.put("nick", nick);
		// Every row whose account equals the argument gets the new nick, including duplicates; no
		// match changes nothing.
		mDb.update(LOGINHISTORY, cv, " account=? ", new String[]{ account });
    } 
    
    public static void deleteLoginHistory(Context context,String account){
    	mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getWritableDatabase();
		// Removes all rows with that account, not just the newest one.
		mDb.delete(LOGINHISTORY, " account=? ", new String[]{ account });
    } 
    
    
    public static List<LoginHistory> getLoginHistory(Context context){
    	mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();
		List<LoginHistory> list =new ArrayList<LoginHistory>(); 
		 String [] str={"id","type","account","password","nick"};
		    // AUTOINCREMENT ids only grow, so id descending returns the most recently inserted
		    // entries first.
		    Cursor c= mDb.query(LOGINHISTORY, str, null, null, null, null, " id desc ");
		    while(c.moveToNext()){
		    	int id = c.getInt(c.getColumnIndex("id"));
		    	int type=c.getInt(c.getColumnIndex("type"));
		    	String account=c.getString(c.getColumnIndex("account"));
		    	String password=c.getString(c.getColumnIndex("password"));
		    	String  nick=c.getString(c.getColumnIndex("nick"));
		    	LoginHistory entity=new LoginHistory(id,type, account, password, nick);
		    	list.add(entity);
		    }
		    c.close(); 
		    return list;
    }
    
    
    public static boolean CheckLoginHistoryExist(Context context,String account){
    		boolean isexist=false;
	    	mDbHelper = DatabaseHelper.getInstance(context);
			mDb = mDbHelper.getReadableDatabase();
			 String [] str={"id","type","account","password"};
			    // String.valueOf turns a null account into the text "null", so the query never
			    // binds a null argument.
			    Cursor c= mDb.query(LOGINHISTORY, str, " account=? ", new String[]{ String.valueOf(account) }, null, null, " id desc ");
			    // moveToNext is true only when at least one row matched.
			    isexist= c.moveToNext();
			    c.close();  
			    Log.e(TAG, "CheckLoginHistoryExist  isexist  "+isexist);
			    return isexist;
	    }
     
}
