package com.BelnoVio.model;

/**
 * 广告信息类
 * @title  AdInfo.java 
 */
public final class AdInfo {
	/**
	 * 广告id
	 */
	public int adId = -1;
	/**
	 * 广告包名
	 */
	public String name = null;
}
