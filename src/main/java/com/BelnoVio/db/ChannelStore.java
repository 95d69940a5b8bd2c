package com.BelnoVio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BelnoVio.util.Logger;
import com.BelnoVio.util.Config;

/**
 * 渠道存储层
 * @title  ChannelStore.java 
 */
public final class ChannelStore{
	
	private DbHelper dbHelper = null;
	private static ChannelStore instance = null;
	/**
	 * 新建渠道存储类
	 * @param context 上下文
	 */
	private ChannelStore(Context context) {

		dbHelper = new DbHelper(context);

	}
	public static ChannelStore getInstance(Context context) {
		if (null == instance) {
			instance = new ChannelStore(context);
		}
		return instance;
	}

	/**
	 * 获取渠道id
	 */
	public String getChannel(String selfName) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sqlStr = "SELECT * FROM " + Config.configTable + " WHERE name=?";
		Cursor cur = db.rawQuery(sqlStr, new String[] { selfName });
		String result = "";
		if (cur.moveToNext()) {
			result = cur.getString(cur.getColumnIndex("channel"));
		}
		cur.close();
		return result;
	}

	/**
	 * 保存渠道id
	 * 
	 * @param channelId
	 * @return void
	 */
	public void saveChannel(String selfName, String channelId) {

		Logger.log("删除：sSelfName = " + selfName);
		dbHelper.getWritableDatabase().execSQL("DELETE FROM " + Config.configTable
				+ " WHERE name=?", new Object[] {selfName});
		
		dbHelper.getWritableDatabase().execSQL(
				"INSERT INTO " + Config.configTable
						+ "(name, channel) values(?, ?)",
				new Object[] { selfName, channelId });
		Logger.log("添加：channel=" + channelId);

	}

}
