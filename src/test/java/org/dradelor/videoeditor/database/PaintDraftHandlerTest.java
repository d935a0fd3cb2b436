/*
 * Exercises PaintDraftHandler against real files. Each test saves drafts through the save helper,
 * which creates the picture files and records them, then checks listing, loading, deletion and the
 * cleanup of drafts whose files are missing. The handler keeps the path of its last successful
 * save, and deletePaintDraft removes that path until setSavePaintDraftEnd clears it, so the order
 * of save and delete calls in each test matters.
 */
package org.dradelor.videoeditor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaintDraftHandlerTest {
	private final PaintDraftHandler handler = new PaintDraftHandler();

	/** Saves draft{time} with new picture files; returns {draft, background, foreground, thumbnail}. */
	private String[] save(String time, int color, boolean transparent) throws IOException {
		// The draft file itself is not created here; it exists only after savePaintDraftData
		// succeeds, which the later delete and exists checks rely on.
		String dir = PaintDraftHandler.getPaintDraftConstructDirPath();
		String[] p = {PaintDraftHandler.getPaintDraftDirPath() + "draft" + time + ".xvid",
				transparent ? "transparent" : dir + "bg" + time, dir + "fg" + time, dir + "thumbnail" + time};
		// A transparent background is recorded as the word "transparent" rather than a path, so
		// file creation starts at the foreground; createNewFile fails the test if a file of that
		// name is already there.
		for (int i = transparent ? 2 : 1; i < 4; i++) {
			assertTrue(new File(p[i]).createNewFile());
		}
		assertTrue(handler.savePaintDraftData(time, color, p[1], p[2], p[3]));
		return p;
	}

	private static void assertGone(String... paths) {
		for (String path : paths) {
			assertFalse(path, new File(path).exists());
		}
	}

	@Test
	public void savesListsLoadsAndDeletesDrafts() throws IOException {
		String[] a = save("1000", Color.RED, false);
		String[] b = save("2000", Color.BLUE, false);
		// Only bare file names come back, in save order, 1000 then 2000.
		assertEquals(Arrays.asList("draft1000.xvid", "draft2000.xvid"), handler.getPaintDraftAllFilesName(true));
		List<PaintDraftEntity> drafts = handler.getPaintDraftEntities();
		assertEquals(Arrays.asList(Color.RED, Color.BLUE),
				Arrays.asList(drafts.get(0).getBackgroundColor(), drafts.get(1).getBackgroundColor()));
		PaintDraftEntity loaded = drafts.get(0);
		assertEquals(Arrays.asList(a), Arrays.asList(loaded.getPaintDraftPath(), loaded.getBackgroundPicturePath(),
				loaded.getFroegroundPciturePath(), loaded.getThumbnailPciturePath()));

		// Removing only the thumbnail of draft a is enough for the entity listing to drop a and
		// delete all four of its paths, leaving b as the single entity.
		assertTrue(new File(a[3]).delete());
		assertEquals(1, handler.getPaintDraftEntities().size());
		assertGone(a);
		// With no argument the handler deletes the draft of its last save, which is b here.
		handler.deletePaintDraft();
		assertGone(b[0]);
		assertTrue(handler.getPaintDraftAllFilesName(true).isEmpty());
	}

	@Test
	public void deleteTakesOnlyTheLastSuccessfulSave() throws IOException {
		// Called before any save, so it must do nothing rather than fail.
		handler.deletePaintDraft();
		String[] a = save("1", 0, false);
		// a[1] is a file, so nothing can be created under it and the save fails; the failed call
		// does not replace the remembered draft, so the next delete still removes a[0].
		assertFalse(handler.savePaintDraftDataFullPath(a[1] + "/no/such/dir.xvid"));
		handler.deletePaintDraft();
		assertGone(a[0]);

		String[] b = save("2", 0, false);
		// Ending the save clears the remembered draft, so the delete that follows leaves b[0] in
		// place.
		handler.setSavePaintDraftEnd();
		handler.deletePaintDraft();
		assertTrue(new File(b[0]).exists());
	}

	@Test
	public void brokenDraftsAreDroppedWithTheirFiles() throws IOException {
		String[] noForeground = save("1", 0, false);
		assertTrue(new File(noForeground[2]).delete());
		assertNull(handler.getPaintDraftData("draft1", false));
		assertGone(noForeground);

		String[] noBackground = save("2", 0, false);
		assertTrue(new File(noBackground[1]).delete());
		assertNull(handler.getPaintDraftData("draft2", false));
		assertGone(noBackground);

		// a transparent background has no file of its own
		String[] transparent = save("3", 0, true);
		assertNotNull(handler.getPaintDraftData("draft3.xvid", true));
		assertTrue(new File(transparent[0]).exists() && new File(transparent[2]).exists());

		// a copy whose recorded draft is gone takes the pictures with it, but is itself kept
		String[] moved = save("4", 0, false);
		String copy = PaintDraftHandler.getPaintDraftDirPath() + "copy.xvid";
		assertTrue(handler.savePaintDraftDataFullPath(copy));
		assertTrue(new File(moved[0]).delete());
		// Loading the copy finds its recorded draft path, moved[0], missing, so it returns null
		// and removes that draft's pictures.
		assertNull(handler.getPaintDraftData("copy.xvid", true));
		assertGone(moved);
		assertTrue(new File(copy).exists());
	}
}
