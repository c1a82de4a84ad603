/*
 * Writes debug-level messages to the Android log under one static tag, which setTag can replace.
 */
package dg.lib.util;

import android.util.Log;

public class Logger {
	
	private static String tag = "Test";
	
	public static void log(String format, Object... args) {
		Log.d(tag, String.format(format, args));
	}
	
	public static void log(String msg) {
		Log.d(tag, msg);
	}
	
	public static void setTag(String tg) {
		tag = tg;
	}
}
