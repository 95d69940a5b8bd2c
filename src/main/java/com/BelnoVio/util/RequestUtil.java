package com.BelnoVio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.BelnoVio.db.ChannelStore;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 请求处理的辅助类
 * @title  RequestUtil.java 
 */
public final class RequestUtil {

	/**
	 * 将两个字符串之间的内容添加进buffer
	 * @param buffer 要添加的buffer
	 * @param str 要查找的字符串
	 * @param after 开始字符串
	 * @param before 结束字符串
	 * @param offset 偏移
	 * @return int 返回查找后的坐标
	 */
	public static int appendBetween(StringBuffer buffer, String str,
			String after, String before, int offset) {
		if (offset >= str.length()) {
			return -1;
		}
		int start = str.indexOf(after, offset) + after.length();
		if (start < after.length()) {
			return -1;
		}
		int end = str.indexOf(before, start);

		if (end == -1) {
			Logger.log("cant find word: " + before);
			return -1;
		}

		String ret = str.substring(start, end);

		buffer.append(ret);

		return end + before.length();
	}

	/**
	 * 根据手机信息和渠道号构建请求的xml
	 * @param context 上下文
	 * @return String 返回请求xml
	 */
	public static String buildRequestXml(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		// IMEI
		String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		String macAddress=getMacAddress(context);
		imei =imei+macAddress;
		UUID uuid = new UUID(
	        ("").hashCode(), ((long)imei.hashCode() << 32) | ("").hashCode()
	    );
		imei = uuid.toString();
		// Version
		String version = Config.sdkVersion;
		// Model
		String model = Build.MODEL.replace(" ", "");
		// ScreenSize
		String screenSize = String.valueOf(dm.widthPixels) + "X"
				+ String.valueOf(dm.heightPixels);
		// PlatForm
		String platForm = Build.VERSION.RELEASE;
		// os
		String os = "Android";
		// iconId
		String iconId = "-1";

		// 获取渠道id
		ChannelStore channelStore =  ChannelStore.getInstance(context);
		String channelId = channelStore.getChannel(context.getPackageName());
		
		 if (channelId.equals("") || channelId == null) {
			 
			 channelId = getMetaValue(context,Config.channelIdKey);
		 }

		String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		requestXml = requestXml + "<Request>";
		requestXml = requestXml + "<MobileInfo>";
		requestXml = requestXml + "<Imei>" + imei + "</Imei>";
		requestXml = requestXml + "<Version>" + version + "</Version>";
		requestXml = requestXml + "<Model>" + model + "</Model>";
		requestXml = requestXml + "<ScreenSize>" + screenSize + "</ScreenSize>";
		requestXml = requestXml + "<PlatForm>" + platForm + "</PlatForm>";
		requestXml = requestXml + "<Os>" + os + "</Os>";
		requestXml = requestXml + "<IconId>" + iconId + "</IconId>";
		requestXml = requestXml + "</MobileInfo>";
		requestXml = requestXml + "<ChannelId>" + channelId + "</ChannelId>";
		requestXml = requestXml + "</Request>";

		return requestXml;
	}

	/**
	 * 根据渠道key值获取Manifest里的对应字符串
	 * @param context 上下文
	 * @param keyName key名称（变量）
	 * @return String
	 */
	private static String getMetaValue(Context context, String keyName) {
		String result = "";
		try {
			ApplicationInfo appInfo = null;
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			Bundle bundle = appInfo.metaData;
			Logger.log("keyName:" + keyName);
			Object value = null;
			try {
				value = bundle.get(keyName);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (value != null) {
				result = String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * 将byte数据转成字符串并进行解密
	 * @param bos 二进制数组
	 * @return String
	 */
	public static String decodeBytes(ByteArrayOutputStream bos) {
		if (bos != null) {
			byte[] temp = bos.toByteArray();
			if (temp.length > 0) {
				List<Integer> keyList = keyStream(temp.length);

				byte[] codeOut = temp;

				for (int i = 0; i < keyList.size(); i++) {
					codeOut[i] = (byte) (codeOut[i] ^ keyList.get(i));
				}

				String result = null;
				try {
					result = new String(codeOut, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				return result;
			}

			return null;

		} else {
			return null;
		}

	}

	// 加密和解密使用的密钥流生成
	private static List<Integer> keyStream(Integer length) {
		List<Integer> currKey = new ArrayList<Integer>();
		int init = 20;
		int temp = init;
		for (int n = 0; n < length; n++) {
			temp = (255 - ((temp * (temp * 2 * temp)) % 255));
			currKey.add((temp));
		}

		return currKey;
	}

	/**
	 * 将xml转成byte并且进行加密
	 * @param xmlString 待转的xml字符串
	 * @return byte[]
	 */
	public static byte[] encodeXml(String xmlString) {
		if (!xmlString.equals("") && xmlString != null) {
			List<Integer> codeList = new ArrayList<Integer>();
			byte[] codeByte = null;
			try {
				codeByte = xmlString.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < codeByte.length; i++) {
				codeList.add((int) codeByte[i]);
			}

			List<Integer> keyList = keyStream(codeByte.length);

			byte[] codeOut = new byte[codeByte.length];

			for (int i = 0; i < keyList.size(); i++) {
				int key = keyList.get(i);
				codeOut[i] = (byte) (key ^ codeList.get(i));
			}

			return codeOut;
		} else {
			System.out.println("xmlString is null");
			return "error".getBytes();
		}

	}

	/**
	 *  获取手机的MAC地址
	 * @param context 上下文
	 * @return String MAC地址
	 */
	private static String getMacAddress(Context context) {

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo connectInfo = (wifiManager == null) ? null : wifiManager
				.getConnectionInfo();

		String mac = null;
		if (connectInfo != null) {
			mac = connectInfo.getMacAddress();

			if ("".equals(mac) || mac == null) {
				if (wifiManager != null) {

					// mac为空时临时打开wifi，等待后恢复原状态再重新读取mac
					boolean isRunning = wifiManager.isWifiEnabled();
					wifiManager.setWifiEnabled(true);

					if (!isRunning) {
						try {
							Thread.sleep(15 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						wifiManager.setWifiEnabled(false);
					}

					WifiManager wifiManager2 = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);

					WifiInfo connectInfo1 = (wifiManager2 == null) ? null
							: wifiManager2.getConnectionInfo();

					if (connectInfo1 != null) {
						mac = connectInfo1.getMacAddress();
					}

				}

			}
		}
		return mac;
	}
	
}
