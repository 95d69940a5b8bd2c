/*
 * Answers connectivity questions from the active network and wraps one HTTP connection per
 * instance: openConnection creates it, getInputStream or getInStream opens its response stream,
 * and close shuts both down, so calls must follow that order. The context passed to the latest
 * constructor is stored statically and used by every instance. One Wi-Fi lock is shared by all
 * instances: openWifi acquires it, openConnection and isNetWorking may call openWifi, and any
 * instance's close releases it.
 */
package tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.HashMap;

/** 1、判断网络是否可用 2、获取 URLconnection */
public class NetUtils {

	/**
	 * Shared by all instances; each new NetUtils replaces it.
	 */
	private static Context context;
	private InputStream inputStream;
	private HttpURLConnection con;
	private int nettype;
	private static WifiManager.WifiLock mWifiLock;

	public NetUtils(Context context) {
		this.con = null;
		this.nettype = 0;
		this.inputStream = null;

		NetUtils.context = context;
	}

	/** 打开Wifi网络 */
	public static void openWifi(Context c) {
		/* 设置允许Wifi下使用 */
		WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		if (wm != null && wm.isWifiEnabled()) {

			// One lock is shared by every call, so close() can always release what was acquired.
			if (mWifiLock == null)
				mWifiLock = wm.createWifiLock("WifiService");
			// The lock is reference counted, so each acquire needs a matching release.
			mWifiLock.setReferenceCounted(true);
			// Acquiring only when not already held keeps the count at one, so the single release
			// in close frees it.
			if (mWifiLock != null && !mWifiLock.isHeld()) {
				mWifiLock.acquire();
			}
		}
	}

	/** 网络可用 */
	public static boolean isNetWorking(Context context) {

		// 获得网络状态管理器
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network this also tries to hold the Wi-Fi lock, which only happens if
		// Wi-Fi is enabled, and still reports false.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		} else {
			openWifi(context);
			return false;
		}

	}

	/** 返回是否连接到互联网，连接到互联网不代表数据传输是否可行 */
	public static boolean isConnectInternet(Context context) {
		boolean netSataus = false;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// 获取网络连接管理的对象
		if (networkInfo != null) // 判断对象是否为空
			netSataus = networkInfo.isAvailable(); // 获取的对象不为空时，则就获取该对象的状态
		return netSataus;
	}

	/** 返回是否Wiif方式上网 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 获取网络类型
	 * 
	 * @return 1:wap, 0:net
	 */
	public static int getNettype(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo xinfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo mobActiveInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A value of 1 is returned only when the active network is mobile and its extra info is
		// exactly "cmwap". Every other state, including no network or no extra info, gives 0.
		if (mobActiveInfo != null && xinfo != null && xinfo.getType() == ConnectivityManager.TYPE_MOBILE && "cmwap".equals(mobActiveInfo.getExtraInfo())) {
			return 1;
		} else {
			return 0;
		}
	}


	/**
	 * 获取当前URLConnection
	 */
	public HttpURLConnection openConnection(String path) {
		if (path == null || "".equals(path.trim())) {
			return null;
		}
		// Blank paths and a missing connection both return null before any connection is made.
		if (isConnectInternet(context)) {
			try {
				URL url = new URL(path);
				nettype = NetUtils.getNettype(context);
				// Type 0 connects directly and takes the Wi-Fi lock; type 1 routes through a fixed
				// HTTP proxy on port 80.
				if (nettype == 0) {
					NetUtils.openWifi(context);
					this.con = (HttpURLConnection) url.openConnection();
				} else if (nettype == 1) {
					SocketAddress proxyAddress = new InetSocketAddress("10.0.0.172", 80);
					Proxy proxy = new Proxy(java.net.Proxy.Type.HTTP, proxyAddress);
					this.con = (HttpURLConnection) url.openConnection(proxy);
				}
				// Connect and read timeouts are both 25 seconds.
				this.con.setConnectTimeout(25000);
				this.con.setReadTimeout(25000);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		// If URL parsing or opening fails, the exception is logged and whatever con already holds
		// is returned, which is null unless an earlier call on this instance set it.
		return con;
	}


	public HashMap<String, Object> getInputStream() {
		// length stays 0 when there is no connection or opening the stream throws, since the
		// exception skips the length read, and is -1 when the server sends no length; stream is
		// null in the same failure cases unless an earlier call set it.
		HashMap<String, Object> mMap = new HashMap<String, Object>();
		int length = 0;
		try {
			if (this.con != null) {
				this.inputStream = this.con.getInputStream();
				length = this.con.getContentLength();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mMap.put("length", length);
		mMap.put("stream", this.inputStream);
		return mMap;
	}

	public InputStream getInStream() {
		try {
			if (this.con != null) {
				// Same as getInputStream without the length; a failure leaves any earlier stream
				// in the field.
				this.inputStream = this.con.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return this.inputStream;
	}

	public void close() {
		try {
			if (this.inputStream != null)
				this.inputStream.close();
			if (this.con != null)
				this.con.disconnect();
			// The Wi-Fi lock is static, so this releases it even when another instance acquired
			// it.
			if (mWifiLock != null && mWifiLock.isHeld())
				mWifiLock.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将一个InputStream里面的数据以字符串输出
	 */
	public static String getInputStream2String(InputStream in) {
		if (in == null) {
			return null;
		}
		// InputStreamReader uses the platform default charset, and the stream is not closed here.
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String data = null;
		try {
			while ((data = br.readLine()) != null) {
				// Each line gets a newline and the last one is trimmed below, so lines a and b,
				// ending in CRLF and LF, come back as a, newline, b.
				sb.append(data + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An empty stream gives the empty string rather than null.
		if (sb.length() == 0) {
			return sb.toString();
		}
		return sb.substring(0, sb.length() - 1);
	}
}
