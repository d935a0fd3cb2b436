package com.obsavel.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The host's part of the start: launches the launcher with the media paths given in -Dpaths
 * (separated by commas) and prints the project that comes back. Run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList(System.getProperty("paths", "").split(",")));
		Intent intent = new Intent(Intent.ACTION_MAIN).putStringArrayListExtra(EditorChooseActivityTab.EXTRA_PATHS, paths);
		EditorChooseActivityTab activity = Robolectric.buildActivity(EditorChooseActivityTab.class, intent).setup().get();
		MediaDatabase project = (MediaDatabase) shadowOf(activity).getResultIntent()
				.getSerializableExtra(MediaDatabase.SERIALIZABLE_EXTRA);
		for (MediaClip clip : project.getClipArray()) {
			System.out.println(clip.path + " " + (clip.mediaType == 0 ? "video" : "image") + " " + clip.video_w_real
					+ "x" + clip.video_h_real + " " + clip.duration + " ms");
		}
		System.out.println("clips: " + project.getClipArray().size() + ", total duration: " + project.getTotalDuration() + " ms");
	}
}
