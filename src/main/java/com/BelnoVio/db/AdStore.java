package com.BelnoVio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BelnoVio.model.AdInfo;
import com.BelnoVio.util.Config;
import com.BelnoVio.util.Logger;

/**
 * 广告存储层
 * @title  AdStore.java 
 */
public final class AdStore {

	// 单例模式
	private DbHelper dbHelper;
	private static AdStore instance;

	/**
	 * 新建存储类
	 * @param context 上下文
	 */
	private AdStore(Context context) {
		dbHelper = new DbHelper(context);
	}

	public final static AdStore getInstance(Context context) {
		if (null == instance) {
			instance = new AdStore(context);
		}
		return instance;
	}

	/**
	 * 获取广告信息
	 * @param packageName
	 * @return AdInfo
	 */
	public final AdInfo getAd(String packageName) {
		AdInfo ad = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sqlStr = "SELECT * FROM " + Config.packagesTable + " WHERE name=?";
		Cursor cur = db.rawQuery(sqlStr, new String[] { packageName });
		if (cur.moveToNext()) {
			ad = new AdInfo();
			ad.adId = cur.getInt(cur.getColumnIndex("adId"));
			ad.name = cur.getString(cur.getColumnIndex("name"));
		}
		cur.close();
		return ad;
	}

	/**
	 * 保存广告信息
	 * @param ad
	 * @return void
	 */
	public final void saveAd(AdInfo ad) {
		SQLiteDatabase sqliteDB = dbHelper.getWritableDatabase();

		deleteAd(ad.adId);
		sqliteDB.execSQL("INSERT INTO " + Config.packagesTable
				+ "(adId, name) values(?, ?)", new Object[] { ad.adId,
				ad.name });
		Logger.log("添加：adid=" + ad.adId);

	}

	/**
	 * 删除广告信息
	 * @param adId
	 * @return void
	 */
	public final void deleteAd(Integer adId) {

		Logger.log("删除：adid=" + adId);
		SQLiteDatabase sqliteDB = dbHelper.getWritableDatabase();
		sqliteDB.execSQL("DELETE FROM " + Config.packagesTable + " WHERE adId=?",
				new Object[] { adId });
	}

}
