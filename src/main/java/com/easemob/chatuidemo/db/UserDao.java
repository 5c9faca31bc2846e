/*
 * Stores the chat contacts in one SQLite table keyed by user name, created on first open; saving
 * rewrites the whole table inside a single transaction.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.HxUser;

import java.util.List;

/**
 * Keeps the chat contact list in its own database.
 */
public class UserDao {

    private static final String DB_NAME = "HxContacts";
    private static final String TABLE = "contacts";

    private SQLiteOpenHelper helper;

    public UserDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only user name, nickname, avatar and index letter are columns, so the other
                // HxUser fields are not kept here.
                db.execSQL("CREATE TABLE " + TABLE
                        + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT, header TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Replaces the stored contacts with the given ones.
     */
    public void saveContactList(List<HxUser> contacts) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting inside the transaction means either the old list or the full new one
            // survives: if an insert throws, endTransaction runs without setTransactionSuccessful
            // and the delete is rolled back.
            db.delete(TABLE, null, null);
            for (HxUser user : contacts) {
                ContentValues values = new ContentValues();
                values.put("username", user.getUsername());
                values.put("nick", user.getNick());
                values.put("avatar", user.getAvatar());
                values.put("header", user.getHeader());
                // replace instead of insert, so two entries with the same user name leave only the
                // later one rather than failing on the key.
                db.replace(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
