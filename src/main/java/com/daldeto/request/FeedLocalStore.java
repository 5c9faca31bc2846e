/*
 * Stores the signed-in user's feeds in two SQLite tables. Sent feeds are kept as serialized
 * FeedInfo, and feeds waiting to upload as serialized FeedCacheInfo. Each method returns without
 * touching storage when BaseApplication.userId is empty. Otherwise it rebuilds the helper through
 * openDatabase, opens a writable handle, runs one query or write, and closes the handle. Writes
 * use replace keyed on primary_key, so saving a record whose key already exists overwrites it.
 * Both load methods reverse the row order before returning.
 */
package com.daldeto.request;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.base.BaseApplication;
import com.bean.FeedCacheModel;
import com.bean.FeedModel;
import com.google.protobuf.InvalidProtocolBufferException;
import com.daldeto.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedLocalStore {

    /**
     * Several methods share this handle, but each one reassigns it before use, so a value left
     * from an earlier call is never read.
     */
    private static SQLiteDatabase database;

    /**
     * Replaced on every openDatabase call, which also resets the helper's static user id.
     */
    private static FeedCacheDbHelper dbHelper;

    /**
     * 打开数据库
     *
     * @param localUid 用户唯一标识
     * @return
     */
    public static FeedCacheDbHelper openDatabase(String localUid) {
        // Each call makes a new helper. Tables are created only when getWritableDatabase finds a
        // new database file.
        dbHelper = FeedCacheDbHelper.create(localUid);
        return dbHelper;
    }

    /**
     * 修改已发送动态的数据
     *
     * @param primaryKey 主键
     * @param info       新的动态数据
     * @return 修改的行数，未执行时为 -1
     */
    public static long updateSentFeed(String primaryKey, FeedModel.FeedInfo info) {
        long result = -1L;
        if (!TextUtils.isEmpty(BaseApplication.userId)) {
            openDatabase(BaseApplication.userId);
            database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                final ContentValues v = new ContentValues();
                v.put("feed_info", info.toByteArray());
                // Only feed_info is rewritten, and feed_id and local_id keep their stored values.
                // Because primary_key is unique, the count is 0 or 1.
                int update = database.update(dbHelper.tableName(dbHelper.SEND_TABLE_NAME, BaseApplication.userId), v,
                        "primary_key = ?  ", new String[]{primaryKey});
                AppUtils.log("修改数据id=" + update);
                result = update;
                database.close();
            }
        }
        return result;
    }

    /**
     * 读取已发送的动态数据
     */
    public static ArrayList<FeedModel.FeedInfo> loadSentFeeds() throws InvalidProtocolBufferException {
        ArrayList<FeedModel.FeedInfo> result = new ArrayList<>();
        if (!TextUtils.isEmpty(BaseApplication.userId)) {
            openDatabase(BaseApplication.userId);
            database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                final Cursor cursor = database.rawQuery(
                        "select * from " + dbHelper.tableName(dbHelper.SEND_TABLE_NAME, BaseApplication.userId), null);
                // Rows with a null blob are skipped. A blob that fails to parse throws
                // InvalidProtocolBufferException to the caller.
                while (cursor.moveToNext()) {
                    final byte[] blob = cursor.getBlob(cursor.getColumnIndex("feed_info"));
                    if (blob != null) {
                        final FeedModel.FeedInfo info = FeedModel.FeedInfo.parseFrom(blob);
                        if (info != null) {
                            result.add(info);
                        }
                    }
                }
                cursor.close();
                database.close();

            }
            // Reverses the order in which the query returned the rows. For example, rows read as
            // A, B, C come back as C, B, A.
            Collections.reverse(result);

        }
        return result;
    }

    /**
     * 动态收到的入库操作
     *
     * @param info 收到的动态
     */
    public static void saveFeed(FeedModel.FeedInfo info) {
        if (!TextUtils.isEmpty(BaseApplication.userId)) {
            openDatabase(BaseApplication.userId);
            database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                // Any failure in the write is only printed. The finally block closes the handle
                // whether or not replace succeeded.
                try {
                    final ContentValues v = new ContentValues();
                    v.put("feed_id", info.getFeedId());
                    v.put("feed_info", info.toByteArray());
                    v.put("local_id", info.getLocalId());
                    // The feed id doubles as the primary key, so saving a feed that is already
                    // stored replaces its whole row.
                    v.put("primary_key", info.getFeedId());
                    // Per the Android API, replace returns the new row id, or -1 on error.
                    long rowId = database.replace(dbHelper.tableName(dbHelper.SEND_TABLE_NAME, BaseApplication.userId), null, v);
                    AppUtils.log("数据库操作 a=" + rowId);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.close();
                }
            }
        }
    }


    public static void saveFeeds(List<FeedModel.FeedInfo> dataList) {
        // An empty list returns without opening the database. A null list throws
        // NullPointerException here.
        if (!TextUtils.isEmpty(BaseApplication.userId) && dataList.size() > 0) {
            // Writes from a reversed copy, so the caller's list is left unchanged and its last
            // element is written first.
            List<FeedModel.FeedInfo> temp = new ArrayList<>();
            temp.addAll(dataList);
            Collections.reverse(temp);
            openDatabase(BaseApplication.userId);
            database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                // The whole batch runs in one transaction. If any replace throws,
                // setTransactionSuccessful is skipped, and endTransaction then rolls back every
                // row of this batch.
                database.beginTransaction();
                try {
                    for (int i = 0; i < temp.size(); i++) {
                        FeedModel.FeedInfo info = temp.get(i);
                        final ContentValues v = new ContentValues();
                        v.put("feed_id", info.getFeedId());
                        v.put("feed_info", info.toByteArray());
                        // local_id is not put here. Because replace deletes the conflicting row
                        // before inserting, an existing row for the same feed id ends up with
                        // local_id null.
                        v.put("primary_key", info.getFeedId());
                        long rowId = database.replace(dbHelper.tableName(dbHelper.SEND_TABLE_NAME, BaseApplication.userId), null, v);
                        AppUtils.log("数据库操作 a=" + rowId);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                    database.close();
                }
            }
        }
    }

    /**
     * 删除已发送的动态数据
     *
     * @param id 主键
     */
    public static void deleteSentFeed(String id) {
        if (!TextUtils.isEmpty(BaseApplication.userId)) {
            openDatabase(BaseApplication.userId);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                // Deletes by primary_key, which for sent rows is the feed id written by saveFeed
                // and saveFeeds. An id with no matching row deletes nothing.
                db.delete(dbHelper.tableName(dbHelper.SEND_TABLE_NAME, BaseApplication.userId), "primary_key = ?", new String[]{id});
                db.close();
            }
        }
    }

    /**
     * 一键清理上传成功的动态数据
     */
    public static void clearSentFeeds() {
        if (!TextUtils.isEmpty(BaseApplication.userId)) {
            openDatabase(BaseApplication.userId);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                // Removes every row of this user's sent table but keeps the table itself.
                db.execSQL("delete  FROM " + dbHelper.tableName(dbHelper.SEND_TABLE_NAME, BaseApplication.userId));
                db.close();
            }
        }
    }

    /**
     * 保存上传失败、待上传的动态数据
     *
     * @param info 待上传的动态
     */
    public static void saveUnsentFeed(FeedCacheModel.FeedCacheInfo info) {
        if (!TextUtils.isEmpty(BaseApplication.userId)) {
            openDatabase(BaseApplication.userId);
            database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                final ContentValues v = new ContentValues();
                // The inner feed's local id serves as both local_id and the key. Saving the same
                // pending feed again therefore overwrites its earlier record, for example after a
                // partial upload changed its failed image list.
                v.put("local_id", info.getInfo().getLocalId());
                v.put("feed_cache_info", info.toByteArray());
                v.put("primary_key", info.getInfo().getLocalId());
                database.replace(dbHelper.tableName(dbHelper.UNSEND_TABLE_NAME, BaseApplication.userId), null, v);
                database.close();
            }
        }
    }

    /**
     * 删除已上传成功的待上传动态数据
     *
     * @param localId 动态的本地id
     */
    public static void deleteUnsentFeed(String localId) {
        if (!TextUtils.isEmpty(BaseApplication.userId)) {
            openDatabase(BaseApplication.userId);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                // localId must be the inner feed's local id, the same value saveUnsentFeed used as
                // the key.
                db.delete(dbHelper.tableName(dbHelper.UNSEND_TABLE_NAME, BaseApplication.userId), "primary_key = ?", new String[]{localId});
                db.close();
            }
        }
    }

    /**
     * 读取待上传的动态数据
     */
    public static ArrayList<FeedModel.FeedInfo> loadUnsentFeeds() throws InvalidProtocolBufferException {
        ArrayList<FeedModel.FeedInfo> result = new ArrayList<>();
        if (!TextUtils.isEmpty(BaseApplication.userId)) {
            openDatabase(BaseApplication.userId);
            database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                final Cursor cursor = database.rawQuery(
                        "select * from " + dbHelper.tableName(dbHelper.UNSEND_TABLE_NAME,
                                BaseApplication.userId), null);
                while (cursor.moveToNext()) {
                    final byte[] blob = cursor.getBlob(cursor.getColumnIndex("feed_cache_info"));
                    if (blob != null) {
                        final FeedCacheModel.FeedCacheInfo info = FeedCacheModel.FeedCacheInfo.parseFrom(blob);
                        if (info != null) {
                            // Only the inner FeedInfo is returned. Wrapper fields such as the
                            // failed image list are dropped here.
                            result.add(info.getInfo());
                        }
                    }
                }
                cursor.close();
                database.close();
            }
            Collections.reverse(result);
        }
        return result;
    }


}
