/*
 * Opens the app's SQLite file and creates the loginhistory table the first time it is used.
 * getInstance hands one shared helper to every DBUtil call.
 */
package com.talmevan.taoyoutong.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {  
	  
    public static final String DATABASE_NAME = "taoyoutong.db";       
    /**
     * Raising this would call onUpgrade, which is empty, so the existing table would be left as it
     * is.
     */
    private static final int DATABASE_VERSION = 1;  
  
    private static DatabaseHelper mInstance = null;  
  
    public DatabaseHelper(Context context) {  
        super(context, DATABASE_NAME, null, DATABASE_VERSION);  
    }  
  
    /**
     * Synchronized so that concurrent first calls cannot build two helpers; the Context from the
     * first call is the one kept.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {  
        if (mInstance == null) {  
            mInstance = new DatabaseHelper(context);  
        }  
        return mInstance;  
    }  
  
    @Override  
    public void onCreate(SQLiteDatabase db) {  
    	    // id is filled automatically; account has no unique constraint.
    	    String loginhistory = "create table  loginhistory ( id INTEGER PRIMARY KEY AUTOINCREMENT,type  int,account varchar(500)" +
				" ,password " +
				"  varchar(500),nick varchar(500)" +
				"  ) ";
    	    db.execSQL(loginhistory);  
    }  
  
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
    }  
  
 
}
