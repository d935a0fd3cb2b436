package com.obsavel.videoeditor;

import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.obsavel.videoeditor.tool.BillingPrefs;

import org.dradelor.videoeditor.database.MediaClip;

public class VideoEditorApplication extends Application {

	/** Broadcast that tells the screens how the background check of a video clip ended. */
	public static final String ACTION_VIDEO_CLIP_CHECKED = "video_clip_checked";

	/**
	 * Which SKU set this build sells: "subs" for the subscription version, "vip" for the VIP
	 * version.
	 */
	public static String billingVersion = "subs";

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	private static VideoEditorApplication instance;

	public static VideoEditorApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public boolean isVipVersion() {
		return "vip".equals(billingVersion);
	}

	public boolean isSubsVersion() {
		return "subs".equals(billingVersion);
	}

	/** True once premium or VIP is bought. */
	public static boolean isProVersion() {
		return BillingPrefs.isPremiumPurchased(instance) || BillingPrefs.isVipPurchased(instance);
	}

	/**
	 * Called by MediaDatabase when the background check of a video clip ends: state 1 the clip
	 * passed, 0 it was refused and removed from the project.
	 */
	public void onVideoClipChecked(int state, MediaClip clip) {
		Intent intent = new Intent(ACTION_VIDEO_CLIP_CHECKED);
		intent.putExtra("state", state);
		intent.putExtra("path", clip.path);
		sendBroadcast(intent);
	}
}
