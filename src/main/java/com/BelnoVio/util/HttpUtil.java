package com.BelnoVio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具类
 * 
 */
public final class HttpUtil {
    /**
     * 连接超时（毫秒）
     */
    public static int timeout = 25000;
    /**
     * 包大小
     */
    public static int bufferSize = 8192;

    /**
     * HTTP GET请求
     * @param context 上下文
     * @param strUrl url字符串
     * @return 网络返回值
     */
    public static Map httpGet(Context context, String strUrl) {
        HttpURLConnection conn = null;
        Map result = new HashMap();
        // 网络不可用时直接返回
        if ( !HttpUtil.isNetworkAvailable( context ) ) {
            return result;
        }
        if ( strUrl.equals( "" ) || strUrl == null ) {
            return result;
        }
        try {
            conn = openConnection( context, strUrl );
            conn.setConnectTimeout( timeout );
            conn.setReadTimeout( timeout );
            Logger.log( "Get ResponseCode---------" + conn.getResponseCode() );

            result.put( "status", conn.getResponseCode() );
            InputStream iStream = conn.getInputStream();
            if ( iStream != null ) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                try {
                    while ((len = iStream.read( buffer, 0, bufferSize )) != -1) {
                        bos.write( buffer, 0, len );
                    }
                } catch (SocketTimeoutException e) {
                    // 读取超时时正文不完整，不作为成功返回
                    result.remove( "status" );
                    e.printStackTrace();
                }
                result.put( "body", bos );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ( conn != null ) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * HTTP POST请求
     * @param context 上下文
     * @param strUrl url
     * @param bytes 待发送数据
     * @return Map 网络返回值
     */
    public static Map httpPost(Context context, String strUrl, byte[] bytes) {
        HttpURLConnection conn = null;
        Map result = new HashMap();

        // 网络不可用时直接返回
        if ( !HttpUtil.isNetworkAvailable( context ) ) {
            return result;
        }
        if ( strUrl.equals( "" ) || strUrl == null ) {
            return result;
        }
        try {
            conn = openConnection( context, strUrl );
            conn.setDoOutput( true );
            conn.setDoInput( true );
            conn.setRequestMethod( "POST" );
            conn.setConnectTimeout( timeout );
            conn.setReadTimeout( timeout );
            conn.setUseCaches( false );
            conn.setInstanceFollowRedirects( true );
            conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
            conn.setRequestProperty( "Connection", "Keep-Alive" );
            conn.setRequestProperty( "Charset", "UTF-8" );
            conn.getOutputStream().write( bytes );
            conn.getOutputStream().flush();
            conn.getOutputStream().close();
            Logger.log( "Post ResponseCode---------" + conn.getResponseCode() );

            result.put( "status", conn.getResponseCode() );
            InputStream iStream = conn.getInputStream();
            if ( iStream != null ) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                try {
                    while ((len = iStream.read( buffer, 0, bufferSize )) != -1) {
                        bos.write( buffer, 0, len );
                    }
                } catch (SocketTimeoutException e) {
                    // 读取超时时正文不完整，不作为成功返回
                    result.remove( "status" );
                    e.printStackTrace();
                }
                result.put( "body", bos );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ( conn != null ) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * 判断网络可用性
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    /**
     * 根据url获得HttpUrlConnection
     * 
     * @param urlStr
     * @param context
     * @return connection
     */
    private static HttpURLConnection openConnection(Context context, String urlStr) {
        HttpURLConnection conn = null;

        if ( urlStr == null || "".equals( urlStr.trim() ) ) {
            return null;
        }

        // 网络不可用时直接返回
        if ( HttpUtil.isNetworkAvailable( context ) ) {
            try {
                URL mURL = new URL( urlStr );
                ConnectivityManager conMan = (ConnectivityManager) context
                        .getSystemService( Context.CONNECTIVITY_SERVICE );

                // 联网信息
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                NetworkInfo mobileInfo = conMan.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
                int netType = netInfo.getType();
                // 无移动网络的设备上mobileInfo为null
                String extrainfo = mobileInfo != null ? mobileInfo.getExtraInfo() : null;

                // cmwap 联网
                boolean isCmwap = ((mobileInfo != null && netInfo != null) && netType == ConnectivityManager.TYPE_MOBILE && "cmwap"
                        .equals( extrainfo ));

                if (!isCmwap) {
                    // wifi or cmnet 上网，等同
                    conn = (HttpURLConnection) mURL.openConnection();
                } else {
                    // cmwap 通过代理上网
                    Proxy proxy = new Proxy( java.net.Proxy.Type.HTTP,
                            new InetSocketAddress( "10.0.0.172", 80 ) );
                    conn = (HttpURLConnection) mURL.openConnection( proxy );
                }

                conn.setConnectTimeout( timeout );
                conn.setReadTimeout( timeout );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return conn;
    }

}
