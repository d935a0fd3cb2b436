/*
 * Launches the picker screen with a list of media paths and checks the project it hands back as
 * its result. The test covers which files become clips, their order and index, a picture's stored
 * size, the total duration, and the editor type read from the intent.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TestMedia;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditorChooseActivityTabTest {
	@Test
	public void launchHandsBackTheProjectOfThePickedMedia() throws Exception {
		// Passes two pictures, 640x480 and 300x600, and a text file.
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList(TestMedia.picture("a.png", 640, 480),
				TestMedia.picture("b.jpg", 300, 600), TestMedia.file("notes.txt")));
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(EditorChooseActivityTab.EXTRA_EDITOR_TYPE, "editor")
				.putStringArrayListExtra(EditorChooseActivityTab.EXTRA_PATHS, paths);
		Activity activity = Robolectric.buildActivity(EditorChooseActivityTab.class, intent).setup().get();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		MediaDatabase project = (MediaDatabase) shadowOf(activity).getResultIntent()
				.getSerializableExtra(MediaDatabase.SERIALIZABLE_EXTRA);
		// The text file yields no clip, so only the two pictures remain.
		assertEquals(2, project.getClipArray().size());
		assertEquals(paths.get(1), project.getClip(1).path);
		// The second picture keeps its position, index 1, and its real height of 600.
		assertEquals(1, project.getClip(1).index);
		assertEquals(600, project.getClip(1).video_h_real);
		// The two pictures together must run 4000 ms.
		assertEquals(4000, project.getTotalDuration());
		// editorType is a static field that the activity fills from the EXTRA_EDITOR_TYPE extra.
		assertEquals("editor", EditorChooseActivityTab.editorType);
	}
}
