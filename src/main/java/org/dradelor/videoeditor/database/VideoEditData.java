package org.dradelor.videoeditor.database;

/** The values of MediaClip.mediaType. */
public class VideoEditData {
	public static final int VIDEO_TYPE = 0;
	public static final int IMAGE_TYPE = 1;
}
