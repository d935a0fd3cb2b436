/*
 * Reports facts about the app and the device: the app's version name from the package manager, the
 * OS release, hardware and model strings from Build, the Android ID, and whether a file's video
 * track has a decoder. Each method is a static, independent lookup with no shared state. Only
 * isVideoFormatSupported opens the file, and it releases its extractor on every path.
 */
package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.provider.Settings;

import com.obsavel.videoeditor.tool.LogUtil;

import java.io.IOException;

/** What the app reports of the device. */
public class DeviceUtil {
	private static final String TAG = "DeviceUtil";

	public static String getAppVersionName(Context context) {
		try {
			// The lookup is for the context's own package; if it still throws
			// NameNotFoundException, callers get an empty string instead of null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getCpuName() {
		return Build.HARDWARE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** True when one of the device's decoders takes the file's picture track. */
	public static boolean isVideoFormatSupported(String path) {
		MediaExtractor extractor = new MediaExtractor();
		try {
			extractor.setDataSource(path);
			// Only the first track whose MIME type starts with "video/" decides the answer; later
			// video tracks are never checked, and a file with no video track falls through to
			// false.
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("video/")) {
					// findDecoderForFormat returns a codec name or null, so a null here means no
					// listed decoder matches this track's format.
					return new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format) != null;
				}
			}
		} catch (IOException | RuntimeException e) {
			// An unreadable path or an unparseable container ends here and the method reports
			// false.
			LogUtil.e(TAG, "isVideoFormatSupported " + path + ": " + e);
		} finally {
			// This finally also runs after the return inside the loop, so the extractor is
			// released whichever way the method leaves.
			extractor.release();
		}
		return false;
	}
}
