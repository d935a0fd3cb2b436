package com.obsavel.videoeditor.entity;

import java.io.Serializable;

/** A colour filter over part of a clip (times in ms); filterId -1 is none. */
public class FxFilterEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int filterId = -1;
	public int index = -1;
	public float startTime;
	public float endTime;
	public boolean isTheme = false;
}
