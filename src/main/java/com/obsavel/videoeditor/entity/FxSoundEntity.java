package com.obsavel.videoeditor.entity;

import java.io.Serializable;

/** The sound of an FX effect, placed on the video's timeline in ms. */
public class FxSoundEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int gVideoStartTime;
	public int gVideoEndTime;
}
