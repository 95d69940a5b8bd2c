/*
 * Keeps app data in one SQLite file with three tables: settingdata holds name/content text pairs
 * under an autoincrement _id, while coupons and collect share one 17-column shop layout that maps
 * field by field to SurroundData. A caller builds DBUtils with a Context, must call open() before
 * any query or insert because the database handle stays null until then, and calls close() when
 * done. Shop-table methods pick their table through the DBCOLLECT and DBCOUPONS indexes.
 */
package tools.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tools.model.SurroundData;

public class DBUtils {

	public static final String KEY_ID = "_id";//返回某行的int型
	public static final String KEY_NAME = "_name";//返回某行的文件名字（String型）
	public static final String KEY_CONTENT = "_content";//返回某行的url（String型）
	


	/**
	 * Column names shared by the coupons and collect tables, so one ContentValues map or one
	 * cursor-reading routine fits both.
	 */
	public static final String SHOPID="_shopid";
	public static final String SHOPNAME="_shopname";
	public static final String SHOPCITY="_shopcity";
	public static final String SHOPCONTENT="_shopcontent";
	public static final String DISCOUNTRATE="_discountrate";
	public static final String DISTANCE="_distance";
	public static final String MINIICONURL="_miniiconurl";
	public static final String ICONURL="_iconurl";
	public static final String SHOPPOSITION="_shopposition";
	public static final String PHONE="_phone";
	public static final String ADDR="_addr";
	public static final String SORTNO="_sortno";
	public static final String TELEPHONE="_telephone";
	public static final String SHOPHOURS="_shophours";
	public static final String AVGPRICE="_avgprice";
	public static final String CONTACTS="_contacts";
	public static final String SORTNAME="_sortname";
	
	//SettingData表的建表语句
	private static final String DATABASE_CREATE = "create table settingdata ("
			+ KEY_ID + " integer primary key autoincrement," // int型
			+ KEY_NAME + " text not null, "                  // 名字
			+ KEY_CONTENT + " text not null)";               // 内容
	
	
//coupons表的建表语句
	private static final String DATABASE_CREATE_COUPONS = "create table coupons (" 
			+ SHOPID + " text not null,"
			+ SHOPNAME + " text not null," 
			+ SHOPCITY + " text not null," 
			+ SHOPCONTENT + " text not null," 
			+ DISCOUNTRATE + " text not null," 
			+ DISTANCE + " text not null," 
			+ MINIICONURL + " text not null," 
			+ ICONURL + " text not null," 
			+ SHOPPOSITION+ " text not null," 
			+ PHONE+ " text not null," 
			+ ADDR+ " text not null," 
			+ SORTNO+ " text not null," 
			+ TELEPHONE+ " text not null," 
			+ SHOPHOURS+ " text not null," 
			+ AVGPRICE+ " text not null," 
			+ CONTACTS+ " text not null," 
			+ SORTNAME+ " text not null)";
	
//collect表的建表语句
	private static final String DATABASE_CREATE_COLLECT = "create table collect (" 
			+ SHOPID + " text not null,"
			+ SHOPNAME + " text not null," 
			+ SHOPCITY + " text not null," 
			+ SHOPCONTENT + " text not null," 
			+ DISCOUNTRATE + " text not null," 
			+ DISTANCE + " text not null," 
			+ MINIICONURL + " text not null," 
			+ ICONURL + " text not null," 
			+ SHOPPOSITION+ " text not null," 
			+ PHONE+ " text not null," 
			+ ADDR+ " text not null," 
			+ SORTNO+ " text not null," 
			+ TELEPHONE+ " text not null," 
			+ SHOPHOURS+ " text not null," 
			+ AVGPRICE+ " text not null," 
			+ CONTACTS+ " text not null," 
			+ SORTNAME+ " text not null)";
	
	
	
	/**
	 * Database file opened through DatabaseHelper; the three tables live together in this one
	 * file.
	 */
	private static final String DATABASE_NAME = "ssh.db"; 


	private static final String DATABASE_TABLE_NAME = "settingdata";

	private static final String DATABASE_TABLE_COUPONS = "coupons";
	private static final String DATABASE_TABLE_COLLECT = "collect";
    
	/**
	 * Raising this number makes the helper run onUpgrade on the next open, which wipes every
	 * table.
	 */
	private static final int DATABASE_VERSION = 2;

	private static final String TAG = "DBHelper";


	/**
	 * Kept only so that open() can build the helper later.
	 */
	private final Context mContext;
	
	/**
	 * Both stay null until open() runs, so close() and every query depend on open() having been
	 * called first.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mSqLiteDatabase;

	/**
	 * Creates all three tables when the file is first made, and rebuilds them empty on a version
	 * change.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE);
			db.execSQL(DATABASE_CREATE_COUPONS);
			db.execSQL(DATABASE_CREATE_COLLECT);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_COUPONS);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_COLLECT);

			// Without this call the dropped tables would not come back and every later query would
			// fail on a missing table.
			onCreate(db);
		}
		
	}
	
	/**
	 * Any other index matches neither branch in getData, add or deleteCollect.
	 */
	public final static int DBCOLLECT = 0;//collect表的索引
	public final static int DBCOUPONS = 1;//coupons表的索引
	
	public DBUtils(Context context) {
		mContext = context;
	}
	
	/**
	 * Each call builds a fresh helper; getWritableDatabase creates or upgrades the file on first
	 * use. Returning this allows new DBUtils(ctx).open().
	 */
	public DBUtils open() {
		mDbHelper = new DatabaseHelper(mContext);
		mSqLiteDatabase = mDbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Closing the helper also closes the database handle obtained from it, so the handle must not
	 * be used afterwards.
	 */
	public void close() {
		mDbHelper.close();
	}
	
	
	/** 
     * 按照名字查找内容 
     * 
     * @param name 名字
     * @return 内容，找不到时为空字符串
     */
	public String getSettingValue(String name) {
		// A null column list selects every column, and the name travels as a bound argument rather
		// than as SQL text.
		Cursor mCursor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_NAME
				+ " =?", new String[] { name }, null, null, null);
		String result;
		if (mCursor.moveToFirst()) {
			// Only the first matching row is read, since nothing stops _name from being
			// duplicated.
			result = mCursor.getString(mCursor.getColumnIndex(KEY_CONTENT));
		} else
			result = "";
		mCursor.close();
		return result;
	}

	
	/** 
     * 查找coupons表或collect表中所有内容 
     * 
     * @return 按SHOPID降序排列的数据
     */
	public ArrayList<SurroundData> getData(int tableIndex) {
	
		ArrayList<SurroundData> alArrayList = new ArrayList<SurroundData>();
		Cursor mcursor = null;
		if (tableIndex == DBCOUPONS) 
		{
			// SHOPID is a text column, so the order is by string comparison: the ids "10", "2" and
			// "9" come back as "9", "2", "10".
			String sql = "select * from "+DATABASE_TABLE_COUPONS+" order by "+SHOPID+" desc";
			mcursor = mSqLiteDatabase.rawQuery(sql, null);
			
		} else if (tableIndex == DBCOLLECT) 
		{
			String sql = "select * from "+DATABASE_TABLE_COLLECT+" order by "+SHOPID+" desc";
			mcursor = mSqLiteDatabase.rawQuery(sql, null);
		}
			
		// A fresh cursor sits before the first row, so the first moveToNext lands on row one and
		// an empty table yields an empty list.
		while (mcursor.moveToNext()) 
		{
			String ID= mcursor.getString(mcursor.getColumnIndex(SHOPID));
			String title= mcursor.getString(mcursor.getColumnIndex(SHOPNAME));
			String city= mcursor.getString(mcursor.getColumnIndex(SHOPCITY));
			String content= mcursor.getString(mcursor.getColumnIndex(SHOPCONTENT));
			String discountRate= mcursor.getString(mcursor.getColumnIndex(DISCOUNTRATE));
			String distant= mcursor.getString(mcursor.getColumnIndex(DISTANCE));
			String miniIconUrl= mcursor.getString(mcursor.getColumnIndex(MINIICONURL));
			String iconUrl= mcursor.getString(mcursor.getColumnIndex(ICONURL));
			String shopPosition= mcursor.getString(mcursor.getColumnIndex(SHOPPOSITION));
			
			
			String phone= mcursor.getString(mcursor.getColumnIndex(PHONE));
			String addr= mcursor.getString(mcursor.getColumnIndex(ADDR));
			String sortNo= mcursor.getString(mcursor.getColumnIndex(SORTNO));
			String telephone= mcursor.getString(mcursor.getColumnIndex(TELEPHONE));
			String shopHours= mcursor.getString(mcursor.getColumnIndex(SHOPHOURS));
			String avgprice= mcursor.getString(mcursor.getColumnIndex(AVGPRICE));
			String contacts= mcursor.getString(mcursor.getColumnIndex(CONTACTS));
			String sortName= mcursor.getString(mcursor.getColumnIndex(SORTNAME));
	
		
			// Arguments follow the column order of the create statement, from shop id to sort
			// name.
			SurroundData surroundData=new SurroundData(ID, title, city, content, discountRate,
			distant, miniIconUrl, iconUrl, shopPosition, phone, addr, sortNo, telephone, shopHours, avgprice, contacts, sortName);
			
			alArrayList.add(surroundData);
		}
		mcursor.close();
		return alArrayList;
	}
	
	/** 
     * 插入Setting表内容 
     * 
     * @return rowId or -1 if failed 
     */
	public long add(String name, String content) {
		ContentValues map = new ContentValues();
		map.put(KEY_NAME, name);
		map.put(KEY_CONTENT, content);
		// A repeated name adds a second row instead of replacing the first; update() changes an
		// existing name.
		return mSqLiteDatabase.insert(DATABASE_TABLE_NAME, null, map);
	}
	
	/** 
     * 插入collect表或coupons表内容 
     * 
     * @return rowId or -1 if failed, 0 if the table index is unknown 
     */
	public long add(SurroundData data,int tableIndex) {
		ContentValues map = new ContentValues();
		// Every column is declared not null, so a null field in data makes the insert fail and
		// return -1.
		map.put(SHOPID, data.ID);
		map.put(SHOPNAME, data.title);
		map.put(SHOPCITY, data.city);
		map.put(SHOPCONTENT, data.content);
		map.put(DISCOUNTRATE, data.discountRate);
		map.put(DISTANCE, data.distant);		
		map.put(MINIICONURL, data.miniIconUrl);
		map.put(ICONURL, data.iconUrl);
		map.put(SHOPPOSITION, data.shopPosition);
		map.put(PHONE, data.phone);
		map.put(ADDR, data.addr);
		map.put(SORTNO, data.sortNo);
		map.put(TELEPHONE, data.telephone);
		map.put(SHOPHOURS, data.shopHours);
		map.put(AVGPRICE, data.avgprice);
		map.put(CONTACTS, data.contacts);
		map.put(SORTNAME, data.sortName);

		long rowId =0;
		if (tableIndex==DBCOLLECT) 
		{
			rowId =mSqLiteDatabase.insert(DATABASE_TABLE_COLLECT, null, map);
		}else if (tableIndex==DBCOUPONS) 
		{
			rowId =mSqLiteDatabase.insert(DATABASE_TABLE_COUPONS, null, map);
		}
		
		return rowId;
	}

	public boolean deleteCollect(String ShopContent,int tableIndex)
	{
		boolean deleted=true;
		
		  if (tableIndex == DBCOLLECT) 
			{
				// Rows match on shop content, not shop id, so every row with equal content goes.
				// String.valueOf turns a null argument into the text "null". The result is true
				// only when at least one row was removed.
				if(mSqLiteDatabase.delete(DATABASE_TABLE_COLLECT,SHOPCONTENT+"=?",new String[]{String.valueOf(ShopContent)})<=0){deleted=false;}  
			}else if (tableIndex == DBCOUPONS) 
			{
				if(mSqLiteDatabase.delete(DATABASE_TABLE_COUPONS,SHOPCONTENT+"=?",new String[]{String.valueOf(ShopContent)})<=0){deleted=false;}
			}else
			{
				deleted=false;
			}
		return deleted;
	}


	/** 
     * 修改setting表内容 
     * 
     * @param name the name of the row to update 
     */
	public boolean update(String name, String content) 
	{
		    ContentValues map = new ContentValues();
		    map.put(KEY_NAME, name);
		    map.put(KEY_CONTENT, content);
		    // Every row with this name gets the new content. A missing name updates nothing,
		    // returns false and inserts no row.
		    return mSqLiteDatabase.update(DATABASE_TABLE_NAME, map, KEY_NAME+"=?",new String[]{name} ) >0;
	}
	
	/** 
     * 判断一张壁纸是存在 
     * 
     * @param url the content to look up 
     * @return rowId or -1 if not found or -2 if url is null
     */
	@Deprecated
	public long isExist(String url) 
	{
		if (url == null)
				return -2;
		Cursor mCusor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_CONTENT
				+ " =?", new String[] { url }, null, null, null);
		long result;
		if (mCusor.moveToFirst()) {
			// Only the first row whose content equals url is used, even if several match.
			result = mCusor.getLong(mCusor.getColumnIndex(KEY_ID));
		} else
			result = -1;
		mCusor.close();
		return result;
	}
	
	/** 
     * 按照url得到文件title 
     * 
     *  url
     * @return the title 
     */
	@Deprecated
	public String getTitleByUrl(String url) 
	{
		Cursor mCusor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_CONTENT
				+ " =?", new String[] { url }, null, null, null);//key_content
		// Stays null when no row's content matches url.
		String result = null;
		if (mCusor.moveToFirst()) 
		{
			result = mCusor.getString(mCusor.getColumnIndex(KEY_NAME));
		} 
		mCusor.close();
		return result;
	}
	
	/** 
     * 按照url得到id 
     * 
     * @param url the content to look up 
     * @return the id, or 0 if not found 
     */
	@Deprecated
	public int getIdByUrl(String url) 
	{
		Cursor mCusor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_CONTENT
				+ " =?", new String[] { url }, null, null, null);//key_content
		String result ;
		if (mCusor.moveToFirst()) {
			// The _id is read as a string and turned back into an int below; the cursor is closed
			// on both paths before returning.
			result = mCusor.getString(mCusor.getColumnIndex(KEY_ID));
			mCusor.close();
		} else {
			mCusor.close();
			return 0;
		}
		
		return Integer.parseInt(result);
	}

	/** 
     * 按照key_id删除数据
     * 
     * @param id the row to delete 
     */
	public boolean delete(long id)
	{
		String result ;
        // The numeric id becomes a string because query takes only string bind arguments.
        Cursor mCursor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_ID
                + " =?", new String[] { id + "" }, null, null, null);
        if (mCursor.moveToFirst())
        {
        	result = mCursor.getString(mCursor.getColumnIndex(KEY_CONTENT));
        } else
         result="";
        mCursor.close();
		 // Deletes only the row with this id (its content is the one just read); other rows with
		 // the same content stay. A missing id deletes nothing.
		 return mSqLiteDatabase.delete(DATABASE_TABLE_NAME,KEY_ID+"=? and "+KEY_CONTENT+"=?",new String[]{id + "",result})>0; //删除数据库中的数据
		
	}
	
	
	/** 
     * 批量删除数据
     * 
     * @param mMap the row ids, with whether each is selected 
     */
	@Deprecated
	public boolean delete(HashMap<Integer, Boolean> mMap) 
	{
		 // An empty map, or one with no selected entry, returns true without deleting anything.
		 boolean deleted=true;
		for (Map.Entry<Integer, Boolean> entry : mMap.entrySet())
        {
			if (entry.getValue()) 
			{
				// The Integer key widens to long, so this calls delete(long), not this method
				// again. deleted holds only the last result, and the check below stops the loop at the
				// first selected id that deletes nothing. Rows deleted before that stay deleted.
				deleted=this.delete(entry.getKey());
			}
			if (!deleted) { break ; }   // 选择失败后，则break出这个循环
		}
		
		return deleted;
	}

	/** 
     * 清空表中的数据
     */
	
	public void deleteall() {
		// Clears only settingdata; coupons and collect keep their rows. Because _id uses
		// AUTOINCREMENT, new rows keep numbering past the removed ids.
		mSqLiteDatabase.execSQL("DELETE FROM " +DATABASE_TABLE_NAME);
	}
	

}
