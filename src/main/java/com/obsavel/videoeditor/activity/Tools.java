package com.obsavel.videoeditor.activity;

import android.media.MediaMetadataRetriever;

import com.obsavel.videoeditor.mediainfo.MediaInfoHelper;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.FileUtil;

import java.io.IOException;

public class Tools {
	/** The reader kept open between initVideoInfoTool and releaseVideoInfoTool. */
	private static MediaMetadataRetriever videoInfoTool = null;

	public static String getFileExtension(String path) {
		return FileUtil.getFileExtension(path);
	}

	public static synchronized void initVideoInfoTool() {
		if (videoInfoTool == null) {
			videoInfoTool = new MediaMetadataRetriever();
		}
	}

	public static synchronized void releaseVideoInfoTool() {
		if (videoInfoTool != null) {
			try {
				videoInfoTool.release();
			} catch (IOException e) {
				LogUtil.e("Tools", "releaseVideoInfoTool: " + e);
			}
			videoInfoTool = null;
		}
	}

	/**
	 * {width, height, rotation degrees, duration ms, 1 if it has sound, 1 if it has a picture
	 * track}, read with the open reader, or with one of its own when none is open.
	 */
	public static synchronized int[] getVideoRealWidthHeight(String path) {
		if (videoInfoTool != null) {
			return MediaInfoHelper.getVideoInfo(videoInfoTool, path);
		}
		return MediaInfoHelper.getVideoInfo(path);
	}
}
