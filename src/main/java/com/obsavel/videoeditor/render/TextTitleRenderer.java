package com.obsavel.videoeditor.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obsavel.videoeditor.entity.U3DEffectEntity;
import com.obsavel.videoeditor.util.FileUtil;

import java.io.File;

/** Draws a theme's title or tail text into the picture that the theme's effect shows. */
public class TextTitleRenderer {
	/** Height of the text picture; its width follows the effect's textWhRatio. */
	private static final int TITLE_HEIGHT = 128;

	/** The text picture of an effect: title.png for the title (type 3), tail.png for the tail. */
	private static String getTitleImagePath(String themePath, U3DEffectEntity effect) {
		return new File(themePath, effect.type == 4 ? "tail.png" : "title.png").getAbsolutePath();
	}

	public static boolean renderTitle(String themePath, U3DEffectEntity effect) {
		if (themePath == null || effect.textTitle == null || effect.textWhRatio <= 0) {
			return false;
		}
		int width = Math.max(1, Math.round(TITLE_HEIGHT * effect.textWhRatio));
		Bitmap bitmap = Bitmap.createBitmap(width, TITLE_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TITLE_HEIGHT * 0.6f);
		// Shrinks the text until it fits the width.
		while (paint.getTextSize() > 1 && paint.measureText(effect.textTitle) > width) {
			paint.setTextSize(paint.getTextSize() - 1);
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		canvas.drawText(effect.textTitle, width / 2f, TITLE_HEIGHT / 2f - (metrics.ascent + metrics.descent) / 2,
				paint);
		boolean saved = FileUtil.saveBitmapPng(bitmap, getTitleImagePath(themePath, effect), 100, 0);
		bitmap.recycle();
		return saved;
	}
}
