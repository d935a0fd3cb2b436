package com.obsavel.videoeditor.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A theme: its effects, filter and clip durations. */
public class ThemeU3DEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int fxThemeId;
	public String u3dThemePath;
	public ArrayList<U3DEffectEntity> u3dThemeEffectArr;
	/** Picture durations in seconds: [0] the first clip, [1] the others. */
	public float[] clipDuration;
	public boolean clipStartFlag;
	public boolean clipEndFlag;
	public int filterId;
	/** 0 uses the effects in turn, any other value at random. */
	public int isTransRand;
	/** The device sizes the theme is made for. */
	public int[] supportSize;
}
