package com.obsavel.videoeditor.tool;

import android.util.Log;

/** Log helpers; a null tag logs under the app's own tag. */
public class LogUtil {
	private static final String DEFAULT_TAG = "VideoEditor";

	private static String tag(String tag) {
		return tag == null ? DEFAULT_TAG : tag;
	}

	public static void d(String tag, String msg) {
		Log.d(tag(tag), msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag(tag), msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag(tag), msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag(tag), msg);
	}
}
