/*
 * Stores two purchase flags, premium and VIP, as booleans in the private preferences file named
 * billing; readers get false until a setter has run.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.SharedPreferences;

/** The purchase flags that billing writes and the app reads. */
public class BillingPrefs {
	private static final String PREFS = "billing";
	private static final String KEY_PREMIUM = "premium_purchased";
	private static final String KEY_VIP = "vip_purchased";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isPremiumPurchased(Context context) {
		return prefs(context).getBoolean(KEY_PREMIUM, false);
	}

	public static void setPremiumPurchased(Context context, boolean purchased) {
		// apply writes to disk in the background, while a read right after already sees the new
		// value in memory.
		prefs(context).edit().putBoolean(KEY_PREMIUM, purchased).apply();
	}

	public static boolean isVipPurchased(Context context) {
		return prefs(context).getBoolean(KEY_VIP, false);
	}

	public static void setVipPurchased(Context context, boolean purchased) {
		prefs(context).edit().putBoolean(KEY_VIP, purchased).apply();
	}
}
