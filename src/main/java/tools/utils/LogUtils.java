/*
 * Writes timestamped debug messages and does nothing unless DEBUG is true. FILE mode, which the
 * one-argument overload always uses, redirects System.out once to an appending sdk.log on the SD
 * card. After that, every System.out line in the process goes to that file, not only these
 * messages.
 */
package tools.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import dorsatia.main.push.MyConstants;

public class LogUtils {
	/** 打印log的方式 */
	public enum SwitchPrintLogMethod {
		CONSOLE, FILE
	};
	/**
	 * Public and mutable, so logging can be switched at run time; a null value would throw when
	 * unboxed in the checks below.
	 */
	public static Boolean DEBUG  = MyConstants.DEBUG;// 是否调试
	
	private static File fSd;
	private static String logFilePath;

	/**
	 * Log信息 
	 */
	public static void mySysout(String message) {
		if (DEBUG) {
			mySysout(message,SwitchPrintLogMethod.FILE);
		}
	}

	public static void mySysout(String message, SwitchPrintLogMethod printLogMethod) {
		String smglog = "";
		if (DEBUG) {//在DEBUG模式下才打印
			switch (printLogMethod) {
			case CONSOLE:
				System.out.println("CONSOLE");
				break;
			case FILE:
				System.out.println("FILEsss");
				try {
					fSd = MobileUtils.getSDCard();
					// Without a mounted SD card the message stays on the console.
					// The log file is opened once; later messages go to the same stream.
					if (fSd != null && logFilePath == null) {
						System.out.println("fSd.getPath"+fSd.getPath());
						logFilePath = fSd.getPath() + "/sdk.log";
						System.out.println("logFilePath="+logFilePath);
						PrintStream ps = new PrintStream(new BufferedOutputStream(
								new FileOutputStream(logFilePath, true)),
								true);
						System.setOut(ps);
					}
				} catch (FileNotFoundException e) {
					// logFilePath was set before the open failed, so it is reset to let the next
					// FILE call try again.
					logFilePath = null;
					e.printStackTrace();
				}

				break;
			default:
				System.out.println("默认");
				break;
			}
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());

			// Output has the form yyyy-MM-dd HH:mm:ss[message].
			smglog = date + "[" + message + "]";
			System.out.println(smglog);
		}
	}

}
