package com.BelnoVio.util;

/**
 * 日志输出工具类
 * 
 */
public final class Logger {
	/**
	 * 如果debug为真则将日志输出到控制台
	 * @param infoMation
	 */
	public static void log(String infoMation) {
		if (Config.debug)
			System.out.println(infoMation);
	}
}
