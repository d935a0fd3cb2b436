package text.font.measure;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.dradelor.videoeditor.database.TextEntity;

import java.io.File;

/** Measures a caption as it is drawn: {width, height} in pixels. */
public class TextMeasurer {

	public static int[] measureText(String title, float size, String font) {
		return measure(title, size, font, false, false);
	}

	public static int[] measure(TextEntity entity) {
		return measure(entity.title, entity.size, entity.font_type, entity.isBold, entity.isSkew);
	}

	/** The widest line and the height of all lines; font is a font file, or the default font. */
	private static int[] measure(String title, float size, String font, boolean bold, boolean skew) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		if (font != null && new File(font).isFile()) {
			paint.setTypeface(Typeface.createFromFile(font));
		}
		paint.setFakeBoldText(bold);
		paint.setTextSkewX(skew ? -0.25f : 0f);
		String[] lines = (title == null ? "" : title).split("\n", -1);
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		return new int[] { (int) Math.ceil(width), (int) Math.ceil(lineHeight * lines.length) };
	}
}
