/*
 * Reads and writes HxUser contact records in the table defined by ServiceManager, through the
 * shared ServiceManager instance taken when the builder is created. getUserList turns every row
 * into an HxUser and collects them in a map keyed by username. saveUser writes one contact with
 * SQLite's replace, so a row with the same username, which is the primary key, is overwritten
 * rather than duplicated.
 */
package com.daldeto.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.HxUser;

import java.util.HashMap;
import java.util.Map;

public class ConfigBuilder {
	private ServiceManager manager;

	public ConfigBuilder(){
		manager = ServiceManager.getInstance();
	}
	
	@SuppressLint("DefaultLocale") 
	public Map<String,HxUser> getUserList(){
		SQLiteDatabase db = manager.getReadableDatabase();
		
		Map<String,HxUser> contactsList = new HashMap<String,HxUser>();
		// A database that is not open yields an empty map instead of an error.
		if (db.isOpen()){
			
			String sql = "select * from " + ServiceManager.TB_NAME;
			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				// Columns are found by name on every row, so the query's column order does not
				// matter.
				int columnNameIndex = cursor.getColumnIndex(ServiceManager.NAME);
				int columnNickIndex = cursor.getColumnIndex(ServiceManager.NICK);
				int columnAiIndex = cursor.getColumnIndex(ServiceManager.AVATAR_PATH);
				int columnHidIndex = cursor.getColumnIndex(ServiceManager.HID);
				int columnTimeStampIndex = cursor.getColumnIndex(ServiceManager.TIME_STAMP);
				int columnMoodIndex = cursor.getColumnIndex(ServiceManager.MOOD);
				int columnWallIndex = cursor.getColumnIndex(ServiceManager.WALL_PHOTO);
				
				String _id = cursor.getString(columnNameIndex);
				String _nick = cursor.getString(columnNickIndex);
				String _avatar = cursor.getString(columnAiIndex);
				String _hid = cursor.getString(columnHidIndex);
				// The column is declared double, and getLong reads it back as a whole number of
				// the same value.
				long _timeStamp = cursor.getLong(columnTimeStampIndex);
				String _mood = cursor.getString(columnMoodIndex);
				String _wall = cursor.getString(columnWallIndex);
				
				HxUser contact = new HxUser();
				contact.setUsername(_id);
				contact.setNick(_nick);
				contact.setAvatar(_avatar);
				contact.setHameId(_hid);
				contact.setTimeStamp(_timeStamp);
				contact.setUserMood(_mood);
				contact.setUserWallPhoto(_wall);
				contact.setHeader("");
				
				// Usernames are the primary key, so the database cannot hold duplicates and no
				// entry here overwrites another.
				contactsList.put(_id, contact);
			}
			// The cursor is closed only after every row is read; an exception inside the loop
			// would leave it open.
			cursor.close();
		}
		return contactsList;
	}
	
	public void saveUser(HxUser contact){
		SQLiteDatabase db = manager.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(ServiceManager.NAME, contact.getUsername());
		// A null nick or avatar is left out. Since replace deletes the old row and inserts a new
		// one, those columns then end up NULL, not keeping their old values.
		if (contact.getNick() != null){
			cv.put(ServiceManager.NICK, contact.getNick());
		}
		if (contact.getAvatar() != null){
			cv.put(ServiceManager.AVATAR_PATH, contact.getAvatar());
		}
		
		cv.put(ServiceManager.HID, contact.getHameId());
		cv.put(ServiceManager.TIME_STAMP, contact.getTimeStamp());
		cv.put(ServiceManager.MOOD, contact.getUserMood());
		cv.put(ServiceManager.WALL_PHOTO, contact.getUserWallPhoto());
		
		if (db.isOpen()){
			// When the database is not open, nothing is written and the caller is not told.
			db.replace(ServiceManager.TB_NAME, null, cv);
		}
	}
}
