/*
 * Opens SQLHelper.db at version 2 and creates two tables keyed by an integer id, one for read
 * history and one for stock entries. An upgrade from any older version drops both tables and
 * recreates them, so stored rows are lost.
 */
package com.hg.tv.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {
	public static String read_history_name = "read_history_name";
	public static String read_stock_name = "read_stock_name";
	public static String DB_NAME = "SQLHelper.db";//数据库名 
    public static int DB_VERSION = 2;//数据库版本	

/**
 * Callers of this constructor choose the name and version instead of DB_NAME and DB_VERSION.
 */
public SQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	super(context, name, factory, version);
}
public SQLHelper(Context context) {
	super(context, DB_NAME,null, DB_VERSION);
	
}

@Override
public void onCreate(SQLiteDatabase db) {
	db.execSQL("CREATE TABLE IF NOT EXISTS " + read_history_name + "(id INTEGER  primary key,show varchar,title varchar,aid varchar,url varchar,videoUrls varchar,videoHls varchar,imgurl varchar,author varchar,postdate varchar)");
	db.execSQL("CREATE TABLE IF NOT EXISTS " + read_stock_name + "(id INTEGER  primary key,show varchar,postdate varchar,name varchar,code varchar)");

}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	db.execSQL("DROP TABLE IF EXISTS " + read_history_name);
	db.execSQL("DROP TABLE IF EXISTS " + read_stock_name);
	onCreate(db);
}

}
