/*
 * Gathers the push package's codes, keys and names as static fields. Of these, the shown code
 * reads only the INIT action and the alarm request code, both in AdManager.
 */
package dorsatia.main.push;

public class MyConstants {
	// 信息常量类
	//============================================================================================//
	public static final int MSG_MAKE_TIPS_NOTIFICATION = 1000;// 生成了一个通知栏
	/**
	 * The message codes are final and distinct, from 1000 to 1004. They are compile-time
	 * constants, so they can serve as switch case labels.
	 */
	public static final int MSG_MAKE_DOWNLOAD_NOTIFICATION = 1001;// 生成了一个下载显示栏
	public static final int MSG_NET_ERROR = 1002;// 网络错误
	public static final int PAUSE_DOWNLOAD_APP = 1003;// 下载停止
	public static final int FINISH_DOWNLOADTHREAD = 1004;// 一个下载线程结束运行

	// 超时常量
	public static int TIME_OUT = 25 * 1000;
	/**
	 * From here on, every field is non-final. Any code can reassign these values at runtime, and
	 * they are not compile-time constants.
	 */
	public static String PAUSE_DOWN = "PAUSE_DOWN";

	// 版本常量
	public static String ADSDK_VERSION = "1.1.1";

	// 开关常量
	public static Boolean DEBUG = true;

	// 其他常量
	public static int ALARMMANAGER_PENDINGINTENT_ID = 1100;// AlarmManager的ID常量
	/**
	 * The bases are 10000 apart. An ID formed as base plus an offset below 10000 stays clear of
	 * the other kinds; for example, 20000 + 42 gives 20042.
	 */
	public static int NOTIFICATION_ID_START_1 = 10000;// CPC
	public static int NOTIFICATION_ID_START_2 = 20000;// CPA
	public static int NOTIFICATION_ID_START_3 = 30000;// CPD 处理成功的 通知栏ID	
	public static int NOTIFICATION_ID_START_4 = 40000;// CPD 失败的 通知栏ID	
	
	// 广播跳转常量
	public static String BROADCASTRECEIVER_ACTION_1 = "com.bingluo.GO";
	/**
	 * AdManager sets this action on its delayed alarm intent, so a receiver can tell that
	 * broadcast apart from the other actions.
	 */
	public static String BROADCASTRECEIVER_ACTION_2 = "com.bingluo.INIT";
	public static String BROADCASTRECEIVER_ACTION_3 = "com.bingluo.TIPS_NOTIFICATION_CLICK";
	public static String BROADCASTRECEIVER_ACTION_4 = "com.bingluo.DOWNLOAD_NOTIFICATION_CLICK";
	public static String BROADCASTRECEIVER_ACTION_5 = "com.bingluo.REMOVE_NOTIFICATION";

	// 本地化常量
	public static String SHAREDPREFERENCES_NAME = "mydata";// 本地化文件名
	public static String SHAREDPREFERENCES_NAME_KEY_1 = "suicide";// 程序自杀标识

	// 服务常量
	public static String START_SERVICE_TYPE_GET_ADS = "GET_ADS";// 获取广告并显示
	public static String START_SERVICE_TYPE_REPORTED_CPC = "REPORTED_CPC";// CPC的上报
	public static String START_SERVICE_TYPE_REPORTED_CPA = "REPORTED_CPA";// CPA的上报
	public static String START_SERVICE_TYPE_DOWNLOAD_APP = "DOWNLOAD_APP";// CPD的下载
	/**
	 * Unlike the other service types, this field has no initializer, so it stays null until
	 * something assigns it.
	 */
	public static String PAUSE_SERVICE_TYPE_DOWNLOAD_APP;// CPD的暂停

	// 网络连接单位常量
	public static int NEXT_TIME_UNIT = 60 * 1000;
	// 网络连接默认时间常量
	public static int NEXT_TIME_DEFAULT = 3;
	// 上一个网络连接时间常量
	public static String SHAREDPREFERENCES_NAME_KEY_LAST_NEXTTIME = "LAST_NEXTTIME";
	// 程序可否连接网络的判断常量
	public static String CONNECT_INTERNET_IS_TRUE = "CONNECT_INTERNET_IS_TRUE";
	public static String CONNECT_INTERNET_IS_FALSE = "CONNECT_INTERNET_IS_FALSE";

	// 数据库常量
	public static String DATABASENAME = "xdatabase.db";// 数据库名称
	public static int DATABASE_VERSION = 1;// 数据库版本号
	public static String DATABASENAME_TABLE_DOWNLOADS = "downloads"; // 存放下载安装包数据的表格

	//其他常量
	public static String INSTALL_PACKAGE_SUFFIX = ".apk";// 下载安装包后缀
	public static String APK_ICON_SUFFIX = ".png";// 安装包图标后缀
	public static String DOWNLOADTHREAD_NAME_SUFFIX = "@xdown";// 下载线程名称后缀
	
	//提示常量
	public static String NOTIFICATION_PAUSE_PROMPT = "已暂停下载，点击继续";//通知下载暂停常量
	
	//序列化常量
	public static String EXTRA_INDEX_1 = "id";
	public static String EXTRA_INDEX_2 = "AD_DATA";
	//============================================================================================//
}
