/*
 * Stand-in for the analytics service's client (com.umeng.analytics), which can't be had here:
 * each event is written to the log instead of being sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i(TAG, eventId + " " + map);
	}
}
