/*
 * Gathers device details once into a shared MobileInfo and turns them, together with shop records
 * and values held in static fields of other classes, into XML request bodies. It also launches
 * viewers and other apps and locates external storage. getMobileInfo builds the MobileInfo lazily
 * through init on first use, so every XML builder that needs device fields goes through it. Shop
 * records for the single-map and SMS requests are handed over beforehand through setSingleMapData
 * and setSmsData and read later by CreateSshXml, so those setters must run before the matching
 * request type is built.
 */
package tools.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.List;
import java.util.UUID;

import tools.model.SettingData;
import tools.model.SurroundData;

import dorsatia.main.server.XService;
import dorsatia.main.surround.SurroundThings;

/**
 * 一组设备相关的操作
 */
public class MobileUtils {
	/**
	 * Numeric report kinds, separate from the SSH_TYPE_ request codes below.
	 */
	public static final int REPORT_TYPE_GET = 0;
	public static final int REPORT_TYPE_ADS = 1;
	public static final int REPORT_TYPE_CPA = 2;
	public static final int REPORT_TYPE_CPC = 3;

	/**
	 * Request kinds for CreateSshXml's switch; each selects which elements go between the Request
	 * tags.
	 */
	public static final int SSH_TYPE_START = 10;
	public static final int SSH_TYPE_CATEGORY = 11;// 分类
	public static final int SSH_TYPE_SUBCATEGORY = 12;// 子分类

	public static final int SSH_TYPE_SERCH = 13;// 搜索
	public static final int SSH_TYPE_SURROUNDMAP = 14;// 周边地图
	public static final int SSH_TYPE_SURROUNDSINGLE = 15;// 周边单体详情
	public static final int SSH_TYPE_GETSMS = 16;// 信息接口
	public static final int SSH_TYPE_GETAD = 17;// 自有信息拉取接口
	
	/**
	 * Shared static slots: postMapData is read by the SSH_TYPE_SURROUNDSINGLE request and
	 * postSmsData by SSH_TYPE_GETSMS, and each keeps the last value set until replaced.
	 */
	public static SurroundData postMapData;//周边地图-详情页-分段要用到
	public static SurroundData postSmsData;//获取优惠券
    
	/**
	 * Cached device info, built once by init and reused while the class stays loaded.
	 */
	private static MobileInfo info;

	/** 获取手机信息 */
	public static MobileInfo getMobileInfo(Context c) {
		// Only the first call's context is used; later calls return the same object whatever
		// context they pass.
		if (info == null) {
			init(c);
		}
		return info;
	}
	
	public static void setSingleMapData(SurroundData data) {
		postMapData = data;
	}
	
	public static void setSmsData(SurroundData data) {
		postSmsData = data;
	}

	/** 创建报告的xml数据 */
	public static String createReportXml(Context c, String actionType, SurroundData data) {
		// Elements are written in a fixed order with a constant Version between Imei and Model;
		// data must be non-null since its ID and title are read directly, and values are
		// concatenated as they are, so a null field appears as the text null.
		MobileInfo info = getMobileInfo(c);
		String s1 = "<Imei>" + info.imei + "</Imei>";
		String s2 = "<Model>" + info.model + "</Model>";
		String s3 = "<ScreenSize>" + info.screen_size + "</ScreenSize>";
		String s4 = "<PlatForm>" + info.plat_from + "</PlatForm>";
		String s5 = "<Os>" + info.os + "</Os>";
		String s6 = "<ChannelId>" + info.channelid + "</ChannelId>";
		String s7 = "<ShopId>" + data.ID+ "</ShopId>";
		String s8 = "<ShopName>" + data.title + "</ShopName>";
		String s9 = "<ActionType>" + actionType + "</ActionType>";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request>" + s1 + "<Version>1.0.0</Version>" + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + "</Request>";
	}
	
	/*
	 * 生成请求的xml参数
	 */
	public static String CreateSshXml(Context c,int type,String str,int index ) {
		//type:10--首页、11--分类
		//index：1--首页GPS搜索
		//str:分类 id
		StringBuilder resu = new StringBuilder();
		resu.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		resu.append("<Request>");
		// An unlisted type, including SSH_TYPE_SUBCATEGORY, falls to default and yields only the
		// declaration and an empty Request element; the default label sitting before
		// SSH_TYPE_GETAD does not change which case runs.
		switch (type) {
		case SSH_TYPE_START://首页
		{
			MobileInfo info = getMobileInfo(c);
			resu.append("<Imei>" + info.imei + "</Imei>");
			resu.append("<Version>" + "1.0.0" + "</Version>");
			resu.append("<Model>" + info.model + "</Model>");
			resu.append("<ScreenSize>" + info.screen_size + "</ScreenSize>");
			resu.append("<PlatForm>" + info.plat_from + "</PlatForm>");
			resu.append("<Os>" + info.os + "</Os>");
			resu.append("<ChannelId>" + info.channelid + "</ChannelId>");
			// index does double duty here: 1 picks the GPS fix and any other value the local
			// position, and the same number is sent as PageNo, so page 2 is requested with
			// LocalPosition.
			if (index == 1) {
				resu.append("<GpsPosition>" + SettingData.GpsPosition + "</GpsPosition>");
			} else {
				resu.append("<GpsPosition>" + SettingData.LocalPosition + "</GpsPosition>");
			}
			resu.append("<Distance>" + SettingData.distance + "</Distance>");
			resu.append("<PageNo>" + index + "</PageNo>");
			resu.append("<City>" + SettingData.city + "</City>");
		}
			break;

		case SSH_TYPE_CATEGORY:// 分类接口
		{
			resu.append("<ClassifyNumber>" + str + "</ClassifyNumber>");
			resu.append("<City>" + SettingData.city + "</City>");
			// Callers pass 0 for the first page and the page number when loading more.
			resu.append("<PageNo>" + Math.max(index, 1) + "</PageNo>");
		}
			break;
		
		case SSH_TYPE_SERCH: {
			
			// The keyword is the user's own text, so its markup characters are escaped.
			resu.append("<Keyword>" + TextUtils.htmlEncode(str) + "</Keyword>");
			resu.append("<City>" + SettingData.city + "</City>");
			resu.append("<PageNo>" + index + "</PageNo>");
		}
			break;
			
		case SSH_TYPE_SURROUNDMAP: {
			resu.append("<LocalPosition>" + SettingData.LocalPosition + "</LocalPosition>");
			 // One Shop element per entry of the shared surrounding-shop list, in list order; an
			 // empty list leaves only LocalPosition.
			 for (SurroundData shop : SurroundThings.surroundAdapterData) {
				resu.append("<Shop>");
				resu.append("<ShopPosition>" + shop.shopPosition + "</ShopPosition>");
				resu.append("<ShopName>" + shop.sortName + "</ShopName>");
				resu.append("<DiscountContent>" + shop.discountRate + "</DiscountContent>");
				resu.append("<Address>" + shop.addr + "</Address>");
				resu.append("<SortNumber>" + shop.sortNo + "</SortNumber>");
				resu.append("</Shop>");
			}
		}
			break;
		case SSH_TYPE_SURROUNDSINGLE: {
			// Here str carries the caller's position, and the shop comes from postMapData, which
			// setSingleMapData must have filled first.
			resu.append("<LocalPosition>" + str + "</LocalPosition>");
			resu.append("<Shop>");
			resu.append("<ShopPosition>" + postMapData.shopPosition + "</ShopPosition>");
			resu.append("<ShopName>" + postMapData.sortName + "</ShopName>");
			resu.append("<DiscountContent>" + postMapData.discountRate + "</DiscountContent>");
			resu.append("<Address>" + postMapData.addr + "</Address>");
			resu.append("<SortNumber>" + postMapData.sortNo + "</SortNumber>");
			resu.append("</Shop>");
		}
			break;
			
		case SSH_TYPE_GETSMS: {
			
			// str is the phone number and index goes out as the Push value; the shop fields come
			// from postSmsData, set earlier through setSmsData.
			MobileInfo info = getMobileInfo(c);
			resu.append("<Imei>" + info.imei + "</Imei>");
			resu.append("<Version>" + "1.0.0" + "</Version>");
			resu.append("<Model>" + info.model + "</Model>");
			resu.append("<ScreenSize>" + info.screen_size + "</ScreenSize>");
			resu.append("<PlatForm>" + info.plat_from + "</PlatForm>");
			resu.append("<Os>" + info.os + "</Os>");
			resu.append("<ChannelId>" + info.channelid + "</ChannelId>");
			resu.append("<ShopId>" + postSmsData.ID + "</ShopId>");
			resu.append("<ShopName>" + postSmsData.title + "</ShopName>");
			resu.append("<MobileNumber>" + str + "</MobileNumber>");
			resu.append("<ShopCity>" + postSmsData.city + "</ShopCity>");
			resu.append("<Push>" + index + "</Push>");
		}
			break;
		default:
			break;
		case SSH_TYPE_GETAD: {
			MobileInfo info = getMobileInfo(c);
			resu.append("<Imei>" + info.imei + "</Imei>");
			resu.append("<Version>" + "1.0.0" + "</Version>");
			resu.append("<Model>" + info.model + "</Model>");
			resu.append("<ScreenSize>" + info.screen_size + "</ScreenSize>");
			resu.append("<PlatForm>" + info.plat_from + "</PlatForm>");
			resu.append("<Os>" + info.os + "</Os>");
			resu.append("<ChannelId>" + info.channelid + "</ChannelId>");
			// Position, distance, category list and city come from XService's static push fields
			// rather than SettingData, so they reflect whatever that service last stored.
			resu.append("<GpsPosition>" + XService.xpushGps + "</GpsPosition>");
			resu.append("<Distance>" + XService.xpushDis + "</Distance>");
			resu.append("<ClassifyNumbers>" + XService.xpushID + "</ClassifyNumbers>");
			resu.append("<City>" + XService.xpushCity+ "</City>");
		}
			break;
		
		
		}
		resu.append("</Request>");
		return resu.toString();
	}

	/** 初始化 手机 info */
	private static void init(Context c) {
		info = new MobileInfo();
		DisplayMetrics dm = c.getApplicationContext().getResources().getDisplayMetrics();
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with an empty string turns a null result into the text null instead of
		// throwing, so a missing identifier still feeds the hash below.
		String tmDevice = "" + tm.getDeviceId();

		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		String temp=""+MobileUtils.getMac(c);

		// The four identifiers are joined and hashed into one 32-bit value, shifted into the upper
		// half of the UUID's low 64 bits; the result is a UUID-formatted string carrying only that
		// hash, and it stays the same while the inputs do.
		UUID deviceUuid = new UUID("".hashCode(), ((long) (tmDevice + temp + tmSerial + androidId).hashCode() << 32) | "".hashCode());
		info.imei = deviceUuid.toString();
		// Spaces are removed, so a model name like Foo Bar is sent as FooBar.
		info.model = Build.MODEL.replace(" ", "");
		// Width then height in pixels, for example 1080X1920.
		info.screen_size = dm.widthPixels + "X" + dm.heightPixels;
		info.plat_from = Build.VERSION.RELEASE;
		info.os = "Android";

	}


	public static String getMac(Context c) {
		WifiManager wifiMgr = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		// Returns null when there is no WifiManager or no connection info; init still folds that
		// null into its hash as text.
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (null != info) {
			return info.getMacAddress();
		}
		return null;
	}


	/** @see 手机信息 bean */
	public static class MobileInfo {
		public String version;
		public String imei, model, screen_size, plat_from, os;
		/**
		 * Every MobileInfo starts with this fixed channel id, and init leaves it unchanged.
		 */
		public String channelid="1001";

		public MobileInfo() {
			this.os = "Android";
		}
	}
	
	/** 打开SDCard文件 */
	public static void openView(Context c, Uri uri, String type) {
		// Nothing is caught here, so an ActivityNotFoundException or SecurityException reaches the
		// caller; FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, type);
		c.startActivity(intent);
	}

	/** 使用另外个程序打开SDCard文件 */
	public static void openView(Context c, Uri uri, String type, String packName, String activityName) {
		// Tries the named component first; if it is missing or refuses the launch, it retries once
		// with an implicit ACTION_VIEW so the system picks a handler, and a failure of that retry
		// is only logged.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(packName, activityName);
			intent.setDataAndType(uri, type);
			c.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// 如果没有这样的Activity, 就打开默认打开方式
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, type);
				c.startActivity(intent);
			} catch (ActivityNotFoundException exception) {
				exception.printStackTrace();
			} catch (SecurityException exception) {
				exception.printStackTrace();
			}

		} catch (SecurityException e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, type);
				c.startActivity(intent);
			} catch (ActivityNotFoundException exception) {
				exception.printStackTrace();
			} catch (SecurityException exception) {
				exception.printStackTrace();
			}
		}
	}

	/** 打开指定的App */
	public static void openApp(Context c, String packName, String activityName) {
		try {
			Intent intent;
			// Without an activity name the package's launcher activity is looked up; a null
			// result, as for a blank or unknown package, means nothing is started.
			if (activityName == null || activityName.equals(""))// 找不到
			{
				intent = getOpenAppIntent(c, packName);
			} else {
				ComponentName componentName = new ComponentName(packName, activityName);
				intent = new Intent();
				intent.setComponent(componentName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			if (intent != null)
				c.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public static Intent getOpenAppIntent(Context context, String pName) {
		if (pName == null || pName.trim().equals("")) {
			return null;
		}
		PackageManager packageManager = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// All launcher activities on the device are listed and the first whose package equals
		// pName is chosen, so a package with several launcher entries opens the first one
		// returned.
		List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
		ResolveInfo ri = null;
		if (apps != null) {
			for (int i = 0, count = apps.size(); i < count; i++) {
				ResolveInfo resolveInfo = apps.get(i);
				ActivityInfo activityInfo = resolveInfo.activityInfo;
				if (pName.equals(activityInfo.packageName)) {
					ri = resolveInfo;
					break;
				}
			}
		}
		if (ri != null) {
			ComponentName componentName = new ComponentName(pName, ri.activityInfo.name);
			Intent intent = new Intent();
			intent.setComponent(componentName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}
		return null;
	}


	/** 获取SDCard文件 */
	public static File getSDCard() {
		// Returns null unless storage is mounted read-write; a read-only mount also yields null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory();
		} else {
			return null;
		}
	}
	



}
