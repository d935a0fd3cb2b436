package com.obsavel.videoeditor.storage;

import android.os.Environment;

import com.obsavel.videoeditor.util.FileUtil;

import java.io.File;

/** The app's folders on external storage. Each getter creates its folder. */
public class CachePathUtil {
	public static final String APP_FOLDER = "/VideoEditor/";

	private static String dir(String name) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_FOLDER
				+ "workspace/" + name + File.separator;
		FileUtil.createDirectory(path);
		return path;
	}

	public static String getTempDir() {
		return dir("tmp");
	}

	/** Placeholder pictures for theme title and tail clips. */
	public static String getAppendClipDir() {
		return dir("append");
	}

	/**
	 * The scaled copy of a picture: the name comes from the source path, so every clip of one
	 * picture shares one copy.
	 */
	public static String getCacheImagePath(String srcPath) {
		return dir("cacheimage") + Integer.toHexString(srcPath.hashCode()) + "_" + new File(srcPath).getName();
	}
}
