/*
 * Keeps one SQLite database for the signed-in user, whose file name ends with
 * BaseApplication.userId. It holds two tables: one for feeds still waiting to upload and one for
 * sent feeds. Each table name is a fixed prefix followed by the user id passed to create.
 * Instances come only from create. It stores that id in a static field, and onCreate reads that
 * field when the framework first builds the database.
 */
package com.daldeto.request;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.BaseApplication;
import com.daldeto.util.AppUtils;

public class FeedCacheDbHelper extends SQLiteOpenHelper {
    /**
     * This field is shared by all instances, and the latest create call overwrites it, so onCreate
     * uses whichever id was set most recently.
     */
    private static String currentUserId;

    /**
     * Unsent rows store the serialized cache record as a blob under primary_key, which callers
     * fill with the feed's local id.
     */
    public String unsentTableSql(String tableHead, String mUserId) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + tableName(tableHead, mUserId) + " (");
        sb.append("local_id TEXT , ");
        sb.append("feed_cache_info BLOB , ");
        sb.append("primary_key TEXT PRIMARY KEY");
        sb.append(");");
        return sb.toString();
    }

    /**
     * Sent rows keep feed_id, the serialized feed and local_id side by side, and primary_key is
     * the row's unique key.
     */
    public String sentTableSql(String tableHead, String mUserId) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + tableName(tableHead, mUserId) + " (");
        sb.append("feed_id TEXT , ");
        sb.append("feed_info BLOB , ");
        sb.append("local_id TEXT , ");
        sb.append("primary_key TEXT PRIMARY KEY");
        sb.append(");");
        return sb.toString();
    }

    /**
     * 表名
     *
     * @param tableHead 表头
     * @param mUserId   所有者
     * @return
     */
    public String tableName(String tableHead, String mUserId) {
        // The two parts are joined with no separator. For example, "table_feed_info_send" and "42"
        // give "table_feed_info_send42".
        return tableHead + mUserId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(unsentTableSql(UNSEND_TABLE_NAME, currentUserId));
        db.execSQL(sentTableSql(SEND_TABLE_NAME, currentUserId));
        AppUtils.showToast(BaseApplication.getInstance(), "数据库创建成功");
        AppUtils.log("初始化数据库OK");
    }

    private FeedCacheDbHelper(Context context) {
        super(context, "HamePublishFeedCache" + BaseApplication.userId, null, 1);
    }

    public static FeedCacheDbHelper create(String userId) {
        currentUserId = userId;
        return new FeedCacheDbHelper(BaseApplication.getInstance());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    static final String UNSEND_TABLE_NAME = "table_feed_info_un_send";
    static final String SEND_TABLE_NAME = "table_feed_info_send";
}
