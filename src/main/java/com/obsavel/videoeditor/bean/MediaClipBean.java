package com.obsavel.videoeditor.bean;

/** Size and orientation of one clip, as MediaDatabase.getClipType reports it. */
public class MediaClipBean {
	public int width;
	public int height;
	public int rotation;
	public int mediaType;
	/** 0 landscape, 1 portrait. */
	public int orientationType;
}
