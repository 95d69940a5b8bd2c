package com.BelnoVio.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.BelnoVio.util.Config;

/**
 * 数据库创建和更新
 * @title  DbHelper.java 
 */
public final class DbHelper extends SQLiteOpenHelper {
    private String tag = "DbOpenHelper";
    private static final String dbName = Config.dbName;
    private static final int dbVersion =  Config.dbVersion;

    /**
     * 创建数据库辅助类
     * @param context
     */
	public DbHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	public final void onCreate(SQLiteDatabase db) {
		try {
		    db.execSQL("CREATE TABLE " + Config.packagesTable +"(id INTEGER PRIMARY KEY AUTOINCREMENT, adId INTEGER, name text not null)");
		    db.execSQL("CREATE TABLE " + Config.configTable +"(id INTEGER PRIMARY KEY AUTOINCREMENT, name text not null, channel text not null)");
		} catch (SQLException e) {
			db.close();
		}
	}
	/**
	 * 升级数据库
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(tag, "更新数据库:" + dbName + " 版本从 " + oldVersion + " 到 " + newVersion + ", 将销毁所有旧数据");
		try {
			db.execSQL("DROP TABLE IF EXISTS " + Config.packagesTable);
			db.execSQL("DROP TABLE IF EXISTS " + Config.configTable);
		} catch (SQLException e) {
			db.close();
		}
		onCreate(db);
	}
}
