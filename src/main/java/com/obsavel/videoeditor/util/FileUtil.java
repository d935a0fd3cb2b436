package com.obsavel.videoeditor.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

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

	/** Writes the bitmap turned by rotation degrees, so the saved picture stands upright. */
	private static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality,
			int rotation) {
		Bitmap out = bitmap;
		if (rotation % 360 != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (FileOutputStream fos = new FileOutputStream(path)) {
			return out.compress(format, quality, fos);
		} catch (IOException e) {
			LogUtil.e(TAG, "saveBitmap " + path + ": " + e);
			return false;
		} finally {
			if (out != bitmap) {
				out.recycle();
			}
		}
	}
}
