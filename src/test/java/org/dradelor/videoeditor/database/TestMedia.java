/*
 * Creates media files in Robolectric's external storage directory for the database tests. Pictures
 * are real encoded bitmaps. Videos are empty files whose width, height, rotation, duration and
 * audio track are registered with ShadowMediaMetadataRetriever, so a metadata retriever reads
 * those values back.
 */
package org.dradelor.videoeditor.database;

import static android.media.MediaMetadataRetriever.*;

import android.graphics.Bitmap;
import android.os.Environment;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Media files for the tests: real pictures, and videos whose metadata Robolectric's retriever gives. */
public class TestMedia {
	public static String file(String name) {
		return new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath();
	}

	public static String picture(String name, int width, int height) throws Exception {
		String path = file(name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(path)) {
			// A name ending in .png gives PNG; any other name gives JPEG at quality 90.
			bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		}
		return path;
	}

	public static String video(String name, int width, int height, int rotation, int duration, boolean audio)
			throws Exception {
		String path = file(name);
		// An empty file, so the path exists; the shadow answers from the metadata registered under
		// this DataSource, not from the file's bytes.
		new FileOutputStream(path).close();
		DataSource source = DataSource.toDataSource(path);
		ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_WIDTH, "" + width);
		ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_HEIGHT, "" + height);
		ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_ROTATION, "" + rotation);
		ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, "" + duration);
		// Every such file reports a video track; only the audio track is optional.
		ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_HAS_VIDEO, "yes");
		ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_HAS_AUDIO, audio ? "yes" : "no");
		return path;
	}

	/** Waits up to five seconds for a background worker. */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// Polls every 20 ms. The check after the loop still counts a worker that finished at the
		// deadline, and on timeout the method returns false rather than throwing.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}
}
