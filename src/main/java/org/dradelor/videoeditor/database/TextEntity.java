package org.dradelor.videoeditor.database;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A caption. effectMode 0 is free text, 1 a bubble whose picture lies at subtitleU3dPath.
 * startTime and endTime (float) place it in the project, start_time and end_time (int) in a
 * single-video project; all in ms.
 */
public class TextEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int TextId;
	public String id;
	public int sort;
	public int effectMode;
	public String title;
	public float size;
	public String font_type;
	public int color;
	public int textAlpha = 255;
	public int subtitleTextAlign;
	public boolean isBold;
	public boolean isSkew;
	public boolean isShadow;
	public String subtitleU3dPath;

	public int text_width;
	public int text_height;
	public int cellWidth;
	public int cellHeight;
	public int hightLines;
	public float freeTextSize;
	public int[] border;

	public float startTime;
	public float endTime;
	public int start_time;
	public int end_time;

	public float offset_x;
	public float offset_y;
	public float rotate;
	public float rotate_rest;
	public float rotate_init;
	public float rotate_degrees;
	public float scale_sx = 1.0f;
	public float scale_sy = 1.0f;
	public float from_x;
	public float end_x;
	public float change_x;
	public float change_y;
	public float[] matrix_value;
	public float textModifyViewPosX;
	public float textModifyViewPosY;
	public float textModifyViewWidth;
	public float textModifyViewHeight;
	/** The positions recorded while the user drags it along the video. */
	public ArrayList<float[]> moveDragList;
}
