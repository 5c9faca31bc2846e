/*
 * SQLiteOpenHelper for the local contact cache. A single lazily created instance is built from the
 * application context, and the table and column names are shared with ConfigBuilder. onCreate
 * builds the full current schema for a new database, and onUpgrade adds missing columns step by
 * step for older ones. closeDatabase closes the database and clears the instance, so the next
 * getInstance builds a fresh helper.
 */
package com.daldeto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.BaseApplication;

public class ServiceManager extends SQLiteOpenHelper {
	private static ServiceManager instance;
	
	private static final String DB_NAME = "MogooHXUserCache";
	public static final String TB_NAME = "uers";
	public static final String NICK = "nick";
	public static final String AVATAR_PATH = "avatar";
	public static final String NAME = "username";
	public static final String HID = "hame_id";
	public static final String TIME_STAMP = "time_stamp";
	public static final String MOOD = "mood";
	public static final String WALL_PHOTO = "wall_photo";

	/**
	 * Raising this version makes SQLite run onUpgrade on existing databases. Each new column needs
	 * both a step there and a place in onCreate.
	 */
	public static final int SQL_VER = 4;

	
	public static ServiceManager getInstance(){
			if (instance == null){
				// Uses the application context, so the cached helper holds no activity.
				instance = new ServiceManager(BaseApplication.getAppInstance().getApplicationContext());
			}
		return instance;
	}
	
	public void closeDatabase(){
		if (instance != null){
			try{
				// Opens the writable database just to close it, then drops the instance even if
				// closing throws.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			}catch (Exception e){
				e.printStackTrace();
			}
			instance = null;
		}
	}
	
	private ServiceManager(Context context) {
		super(context, DB_NAME, null, SQL_VER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when no database exists yet, so it must list every column of the current
		// version.
		StringBuffer sql = new StringBuffer("CREATE TABLE ").append(ServiceManager.TB_NAME).append(" (");
		sql.append(new StringBuilder(ServiceManager.NICK).append(" TEXT, ").toString());
		sql.append(new StringBuilder(ServiceManager.AVATAR_PATH).append(" TEXT, ").toString());
		sql.append(new StringBuilder(ServiceManager.HID).append(" TEXT, ").toString());
		sql.append(new StringBuilder(ServiceManager.TIME_STAMP).append(" double, ").toString());
		sql.append(new StringBuilder(ServiceManager.MOOD).append(" TEXT, ").toString());
		sql.append(new StringBuilder(ServiceManager.WALL_PHOTO).append(" TEXT, ").toString());
		// username is last and is the primary key, which is what lets replace in ConfigBuilder
		// overwrite a contact by username.
		sql.append(new StringBuilder(ServiceManager.NAME).append(" TEXT PRIMARY KEY);").toString());
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are separate ifs, not else-ifs, so upgrades add up. A version-1 database gets
		// all four ALTERs, and a version-3 database gets only the last two.
		if (oldVersion < 2){
			db.execSQL(new StringBuilder("alter table ").append(ServiceManager.TB_NAME).append(" add COLUMN ").append(ServiceManager.HID).append(" TEXT;").toString());
		}
		if (oldVersion < 3){
			db.execSQL(new StringBuilder("alter table ").append(ServiceManager.TB_NAME).append(" add COLUMN ").append(ServiceManager.TIME_STAMP).append(" double;").toString());
		}
		if (oldVersion < 4){
			db.execSQL(new StringBuilder("alter table ").append(ServiceManager.TB_NAME).append(" add COLUMN ").append(ServiceManager.MOOD).append(" TEXT;").toString());
			db.execSQL(new StringBuilder("alter table ").append(ServiceManager.TB_NAME).append(" add COLUMN ").append(ServiceManager.WALL_PHOTO).append(" TEXT;").toString());
		}
	}

}
