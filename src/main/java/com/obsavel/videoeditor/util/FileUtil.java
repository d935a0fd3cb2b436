package com.obsavel.videoeditor.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.obsavel.videoeditor.tool.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class FileUtil {
	private static final String TAG = "FileUtil";

	/** Creates the folder and its parents; true when it exists afterwards. */
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** The file's length in bytes, 0 when it is missing. */
	public static long getFileSize(String path) {
		return path == null ? 0 : new File(path).length();
	}

	/**
	 * Adds the full path and the name of each entry of dirPath to the two lists, in name order;
	 * with filesOnly, folders are left out.
	 */
	public static void listFiles(ArrayList<String> pathList, ArrayList<String> nameList, String dirPath,
			boolean filesOnly) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (filesOnly && !file.isFile()) {
				continue;
			}
			pathList.add(file.getAbsolutePath());
			nameList.add(file.getName());
		}
	}

	/** The extension after the last dot of the file name, in lower case; null when there is none. */
	public static String getFileExtension(String path) {
		if (path == null) {
			return null;
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1) {
			return null;
		}
		return name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	public static boolean saveBitmapPng(Bitmap bitmap, String path, int quality, int rotation) {
		return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, quality, rotation);
	}

	public static boolean saveBitmapJpeg(Bitmap bitmap, String path, int quality, int rotation) {
		return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, quality, rotation);
	}

	/** Writes the bitmap as given; a rotation other than 0 is recorded as the file's EXIF orientation. */
	private static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality,
			int rotation) {
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			try (FileOutputStream fos = new FileOutputStream(path)) {
				if (!bitmap.compress(format, quality, fos)) {
					return false;
				}
			}
			if (rotation % 360 != 0) {
				ExifInterface exif = new ExifInterface(path);
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(rotation == 90
						? ExifInterface.ORIENTATION_ROTATE_90
						: rotation == 180 ? ExifInterface.ORIENTATION_ROTATE_180 : ExifInterface.ORIENTATION_ROTATE_270));
				exif.saveAttributes();
			}
			return true;
		} catch (IOException e) {
			LogUtil.e(TAG, "saveBitmap " + path + ": " + e);
			return false;
		}
	}
}
