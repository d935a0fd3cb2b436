package org.melvetor.danmaku.helper;

import com.obsavel.videoeditor.util.FileUtil;

public class SystemUtility {
	/** The video containers the editor takes. */
	public static boolean isSupVideoFormat(String ext) {
		return "3gp".equalsIgnoreCase(ext) || "mp4".equalsIgnoreCase(ext) || "m4v".equalsIgnoreCase(ext);
	}

	/**
	 * True when the editor can take the video: a supported container with a picture track of a
	 * known size and a length. videoArr is what Tools.getVideoRealWidthHeight read of it.
	 */
	public static boolean isSupportVideoEnFormat(String path, int[] videoArr) {
		return isSupVideoFormat(FileUtil.getFileExtension(path)) && videoArr != null && videoArr.length >= 6
				&& videoArr[0] > 0 && videoArr[1] > 0 && videoArr[3] > 0 && videoArr[5] == 1;
	}
}
