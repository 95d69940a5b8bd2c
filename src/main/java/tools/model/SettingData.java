/*
 * Keeps the app's settings in static fields shared by the whole process, so every reader and
 * writer sees the same values. Creating a SettingData instance resets the main fields to their
 * defaults. The push ids live in a HashSet and are turned to and from one comma-separated string.
 * settingSave writes a fixed set of keys to the local file "setting.data" through FileUtils.
 */
package tools.model;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import tools.utils.FileUtils;

//系统设置 model

public class SettingData {
	
	public static String city;
	public static String timeGap;
	public static String distance;
	public static String isTest;
	public static String GpsPosition = "";
	public static String LocalPosition = "";
	public static String PositionAddr = "";
	public static String nightPush;
	public static HashSet<String> setPushId;
	
	private static HashMap<String, String> settingsToSave = new HashMap<String, String>();
	
	public static int pageCount;
	public static int pageNo;
	
	public static int categoryPageCount;
	public static int categoryPageNo;
	
	public static int serchPageCount;
	public static int serchPageNo;
	
	public static final int NULLTYPE = 0;
	public static final int PAGESTART = 1;
	
	/**
	 * Writes static fields, so each new instance overwrites any values already loaded or changed
	 * elsewhere.
	 */
	public SettingData()
	{
		city = "北京";
		timeGap = "5";
		distance = "1000";
		isTest = "false";
		nightPush = "no";
		setPushId = new HashSet<String>();
	}
	
	/**
	 * Joins the ids with commas, then cuts the trailing comma. The order follows HashSet
	 * iteration, not insertion. A null or empty set returns a fixed default pair instead of an
	 * empty string.
	 */
	public static String pushIDtoString()
	{
		String retStr = "";
		if(setPushId == null || setPushId.isEmpty())
		{
			return "001001,001018";
		}
		Iterator<String> itr = setPushId.iterator();
		String str;
		while(itr.hasNext())
		{
			str =itr.next();
			retStr += str;
			retStr += ',';
		}
		return retStr.substring(0, retStr.length()-1);
	}

	/**
	 * Cuts the text at each comma. For example, "001001,001018" adds "001001", keeps "001018",
	 * finds no comma and adds that too. A comma at index 0 (a leading comma or an empty part such
	 * as ",,") stops the loop, and the rest of the text is dropped.
	 */
	public static HashSet<String> stringToPushID(String str)
	{
		HashSet<String> temp = new HashSet<String>();
		int pos = 0;
		while(true)
		{
			pos = str.indexOf(',');
			if(pos <= 0)
			{
				//最后一个没有逗号结尾的编号
				if(pos < 0 && str.length() > 0)
				{
					temp.add(str);
				}
				break;
			}
			else
			{
				temp.add(str.substring(0, pos));
				str = str.substring(pos+1);
			}
		}
		return temp;
	}
	
	/**
	 * Writes eight keys into the shared map and returns what FileUtils.saveSerial2Local reports.
	 * nightPush is not among them. The same map is reused, so each save overwrites the earlier
	 * values for these keys.
	 */
	public static boolean settingSave(Context context)
	{
		settingsToSave.put("city", city);
		settingsToSave.put("timeGap",timeGap);
		settingsToSave.put("GpsPosition",GpsPosition);
		settingsToSave.put("LocalPosition", LocalPosition);
		settingsToSave.put("PositionAddr", PositionAddr);
		settingsToSave.put("distance",distance);
		settingsToSave.put("pushId", pushIDtoString());
		settingsToSave.put("isTest", isTest);
		return FileUtils.saveSerial2Local(context,settingsToSave,"setting.data");
	}
}
