package org.dradelor.videoeditor.database;

import com.obsavel.videoeditor.entity.FxFilterEntity;
import com.obsavel.videoeditor.entity.U3DEffectEntity;

import java.io.Serializable;

/**
 * One clip of the project: a video (mediaType 0) or a picture (mediaType 1). Times are in ms;
 * startTime and endTime both 0 mean the clip is not trimmed.
 */
public class MediaClip implements Serializable {
	private static final long serialVersionUID = 1L;

	public String path;
	public long fileSize;
	public int mediaType;
	/** How the clip came in (camera, album, ...), as the importing screen tells. */
	public int clipType;
	/** 1 marks the placeholder clip that stands for "add more". */
	public int addMadiaClip = 0;
	/** Position among the real clips; -1 and -2 mark the theme's head and tail placeholders. */
	public int index;
	public boolean isAppendClip = false;
	public boolean isCameraClip = false;
	public boolean isMute = false;

	public int duration;
	/** The duration before a theme changed it, 0 when none did. */
	public int durationTmp = 0;
	public int startTime = 0;
	public int endTime = 0;

	/** Size as shown (turned by the rotation) and as stored in the file. */
	public int video_w;
	public int video_h;
	public int video_w_real;
	public int video_h_real;
	public int video_rotate;
	/** Scaled copy of a picture, and its size. */
	public String cacheImagePath;
	public int video_w_real_cache_image;
	public int video_h_real_cache_image;

	/** Crop and zoom state. */
	public boolean isZoomClip = false;
	public int adjustWidth;
	public int adjustHeight;
	public int topleftXLoc;
	public int topleftYLoc;
	public int picWidth;
	public int picHeight;
	public int lastRotation;
	public float[] lastMatrixValue;

	public FxFilterEntity fxFilterEntity;
	/** The transition that leads into this clip. */
	public FxTransEntityNew fxTransEntityNew;
	public U3DEffectEntity u3dEffectEntityPinP;
	/** The clip's own sound, when it is used as camera audio. */
	public SoundEntity videoSound;

	public MediaClip(String outputFilePath, String tempDir) {
	}

	public int getAvailableDuration() {
		if (startTime == 0 && endTime == 0) {
			return duration;
		}
		return endTime - startTime;
	}

	public int getWidthReal() {
		return video_w_real;
	}

	public int getHeightReal() {
		return video_h_real;
	}
}
