/*
 * Holds the record of one saved paint draft for Java serialization. It stores when the draft was
 * made, the background colour and the paths of its background, foreground, thumbnail and draft
 * files. Plain getters and setters wrap each private field, and nothing here checks the values.
 */
package org.dradelor.videoeditor.database;

import java.io.Serializable;

/** One saved paint draft: its time stamp, background colour and the paths of its files. */
public class PaintDraftEntity implements Serializable {
	/**
	 * A fixed UID lets drafts written earlier still read back, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default serialization matches fields by name, so renaming any of these, including the odd
	 * spellings, stops older saved drafts from restoring that value.
	 */
	private long time;
	private int backgroundColor;
	private String backgroundPicturePath;
	private String froegroundPciturePath;
	private String thumbnailPciturePath;
	private String paintDraftPath;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundPicturePath() {
		return backgroundPicturePath;
	}

	public void setBackgroundPicturePath(String backgroundPicturePath) {
		this.backgroundPicturePath = backgroundPicturePath;
	}

	public String getFroegroundPciturePath() {
		return froegroundPciturePath;
	}

	public void setFroegroundPciturePath(String froegroundPciturePath) {
		this.froegroundPciturePath = froegroundPciturePath;
	}

	public String getThumbnailPciturePath() {
		return thumbnailPciturePath;
	}

	public void setThumbnailPciturePath(String thumbnailPciturePath) {
		this.thumbnailPciturePath = thumbnailPciturePath;
	}

	public String getPaintDraftPath() {
		return paintDraftPath;
	}

	public void setPaintDraftPath(String paintDraftPath) {
		this.paintDraftPath = paintDraftPath;
	}
}
