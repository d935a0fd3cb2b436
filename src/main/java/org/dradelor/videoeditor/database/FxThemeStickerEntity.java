package org.dradelor.videoeditor.database;

/** The sticker that a theme brings. */
public class FxThemeStickerEntity extends FxStickerEntity {
	private static final long serialVersionUID = 1L;

	public String themeName;
}
