package com.obsavel.videoeditor.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** An FX effect laid over the video, with its sounds. */
public class FxU3DEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public float startTime;
	public float endTime;
	public int gVideoStartTime;
	public int gVideoEndTime;
	/** Layer: the higher one is shown on top. */
	public int sort;
	public ArrayList<FxSoundEntity> u3dFxSoundArr = new ArrayList<FxSoundEntity>();
}
