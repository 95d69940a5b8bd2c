package com.BelnoVio.util;

/**
 * 程序配制类
 * 
 */
public final class  Config {
	/**
	 * 是否开启debug（debug时在控制台输出）
	 */
	//在app的AndroidManifest.xml添加如下代码设置渠道id
	//<meta-data android:name="tgMiniChannelId" android:value="ns01" />
	public static boolean debug = false;
	/**
	 * sdk版本号
	 */
	public static String sdkVersion = "1.0.0";
	/**
	 * 渠道id的key名称（变量）
	 */
	public static String channelIdKey = "tgMiniChannelId";
	/**
	 * 请求xml的key名称（变量）
	 */
	public static String requestXmlKey = "requestXml";
	/**
	 * 包名的key名称（变量）
	 */
	public static String packageNameKey = "packageName";
	/**
	 * 服务器地址
	 */
	public static String serverUrl;
	public static int edgeMargin = 20;
	/**
	 * 网络buffersize
	 */
	public static int bufferSize = 8192;
	/**
	 * 数据库文件名
	 */
	public static String dbName = "BelnoVio.db";
	/**
	 * 数据库版本id
	 */
	public static int dbVersion = 1;
	/**
	 * 存放广告的表名
	 */
	public static String packagesTable = "packages";
	/**
	 * 存放配制信息的表名
	 */
	public static String configTable = "config";
	static {
		if (debug) {
			serverUrl = "http://192.168.0.20:8080";
		} else {
			serverUrl = "http://api.sdkserver.example:8081";
		}
	}
}
