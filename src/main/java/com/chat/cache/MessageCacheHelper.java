/*
 * SQLiteOpenHelper for the chat message store. The database file name is built from
 * BaseApplication.userId, and onCreate creates one table whose name ends with the suffix last
 * passed to create(). That static suffix must be set before the database is first opened, which
 * create() does by assigning it just before constructing the helper.
 */
package com.chat.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.BaseApplication;
import com.daldeto.util.AppUtils;

/**
 * 聊天纪录数据库帮助类 - 便于初始化创建数据库
 *
 */
public class MessageCacheHelper extends SQLiteOpenHelper {

	/**
	 * 数据库表名后缀名
	 */
	private static String tableSuffix;

	/**
	 * Constructor is private; use the static method "create()" instead.
	 */
	private MessageCacheHelper(Context mActivity) {
		super(mActivity, "HameChatMessageCache" + BaseApplication.userId, null,
				1);

	}

	/**
	 * 设置数据库表名后缀，并创建新的帮助类对象
	 * @param suffix 表名后缀
	 * @return 新的帮助类对象
     */
	public static MessageCacheHelper create(String suffix) {
		tableSuffix = suffix;
		return new MessageCacheHelper(BaseApplication.getInstance());
	}

	/**
	 * msg_id is the primary key, which is what lets replace overwrite an existing message instead
	 * of adding a duplicate.
	 */
	public String createTableSql(String tableSuffix) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ");
		sb.append(tableName(tableSuffix));
		sb.append(" (");
		sb.append("sender_id TEXT, ");
		sb.append("receiver_id TEXT, ");
		sb.append("cont_type integer, ");
		sb.append("time_stamp long, ");
		sb.append("text TEXT, ");
		sb.append("img_url TEXT, ");
		sb.append("gift_id TEXT, ");
		sb.append("gift_num TEXT, ");
		sb.append("chat_state integer, ");//消息状态 2:发送消息失败
		sb.append("chat_read_state integer, ");//阅读状态 0:未读 ,1:已读
		sb.append("chat_send_head TEXT, ");//发送 者头像
		sb.append("chat_send_nick TEXT, ");//发送 者名字
		sb.append("msg_id TEXT");
		sb.append(" PRIMARY KEY);");
		return sb.toString();
	}

	public String tableName(String suffix) {
		return "table_chat_message" + suffix;
	}

	/**
	 * Runs only when the database file does not exist yet, so the table is made once per file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 执行创建表
		db.execSQL(createTableSql(tableSuffix));

		AppUtils.showToast(BaseApplication.getInstance(), "数据库创建成功");
		AppUtils.log("初始化数据库OK");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
