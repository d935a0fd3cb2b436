/*
 * Reads a video's size, rotation, duration and track flags through MediaMetadataRetriever, and a
 * picture's size and EXIF rotation through BitmapFactory and ExifInterface. Video reads use either
 * the caller's retriever or one created and released around the single call.
 */
package com.obsavel.videoeditor.mediainfo;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import com.obsavel.videoeditor.tool.LogUtil;

import java.io.IOException;

/** Reads media files through the platform's media framework. */
public class MediaInfoHelper {
	private static final String TAG = "MediaInfoHelper";

	/**
	 * {width, height, rotation degrees, duration ms, 1 if it has sound, 1 if it has a picture
	 * track}; the width is -1 when the file can't be read.
	 */
	public static int[] getVideoInfo(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			return getVideoInfo(retriever, path);
		} finally {
			try {
				// In finally, so the retriever is released even when the read returns early.
				retriever.release();
			} catch (IOException e) {
				LogUtil.e(TAG, "release: " + e);
			}
		}
	}

	public static int[] getVideoInfo(MediaMetadataRetriever retriever, String path) {
		// Width and height -1 mean unread; rotation, duration and both flags start at 0.
		int[] info = new int[] { -1, -1, 0, 0, 0, 0 };
		try {
			retriever.setDataSource(path);
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			// A file without a picture size, such as audio only, returns width -1 without reading
			// the rest.
			if (width == null || height == null) {
				return info;
			}
			info[0] = Integer.parseInt(width);
			info[1] = Integer.parseInt(height);
			// A missing rotation or duration reads as 0 through parse.
			info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			info[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			info[4] = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)) ? 1 : 0;
			info[5] = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)) ? 1 : 0;
		} catch (RuntimeException e) {
			LogUtil.e(TAG, "getVideoInfo " + path + ": " + e);
			info[0] = -1;
		}
		return info;
	}

	private static int parse(String value) {
		return value == null ? 0 : Integer.parseInt(value);
	}

	/** {width, height, rotation degrees from the EXIF data}. */
	public static int[] getImageInfo(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds only the size is read and no bitmap is made; a file that can't
		// be decoded leaves outWidth and outHeight at -1.
		BitmapFactory.decodeFile(path, options);
		int rotation = 0;
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			// Mirrored and any other orientation count as 0 degrees.
			default:
				break;
			}
		} catch (IOException e) {
			LogUtil.e(TAG, "getImageInfo " + path + ": " + e);
		}
		return new int[] { options.outWidth, options.outHeight, rotation };
	}
}
