package com.obsavel.videoeditor.entity;

import java.io.Serializable;

/** One effect of a theme. type: 2 transition, 3 title, 4 tail, 5 picture in picture. */
public class U3DEffectEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public String u3dEffectPath;
	/** In seconds. */
	public float duration;
	/** Width over height of the title's text picture; 0 when the effect has no text. */
	public float textWhRatio;
	public String textTitle;
	/** The title or tail stands as a clip of its own at the start or end. */
	public boolean isAppendClip;
}
