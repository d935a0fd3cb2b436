package org.dradelor.videoeditor.database;

import java.io.Serializable;
import java.util.ArrayList;

/** A sticker, GIF, drawing, watermark or theme picture laid over the video; times in ms. */
public class FxStickerEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	/** Layer: the higher one is drawn on top. */
	public int sort;
	public String path;
	public int resId;
	public String resName;
	public float startTime;
	public float endTime;
	public float stickerPosX;
	public float stickerPosY;
	public float stickerWidth;
	public float stickerHeight;
	public float stickerInitWidth;
	public float stickerInitHeight;
	public float stickerRotation;
	public float stickerInitRotation;
	public float rotate_init;
	public int[] border;
	public float change_x;
	public float change_y;
	public float[] matrix_value;
	public int mirrorType;
	public float stickerModifyViewPosX;
	public float stickerModifyViewPosY;
	public float stickerModifyViewWidth;
	public float stickerModifyViewHeight;
	/** The positions recorded while the user drags it along the video. */
	public ArrayList<float[]> moveDragList;
}
