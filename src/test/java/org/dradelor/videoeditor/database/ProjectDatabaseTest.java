/*
 * Checks ProjectDatabase for a single input video: the generated output name, and the edit type
 * code that checkEditResultType derives from texts, trims and FX mode. It also checks text
 * measurement and lookup by time, the blank regions left between texts over the output duration,
 * the trimmed-music paths, output size rounding and mute mode.
 */
package org.dradelor.videoeditor.database;

import static org.junit.Assert.*;

import com.obsavel.videoeditor.storage.CachePathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

/** The single-video project. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDatabaseTest {
	/**
	 * The output directory in Robolectric's external storage, with the trailing slash that the
	 * name pattern expects after it.
	 */
	private final String out = TestMedia.file("") + "/";

	private ProjectDatabase project() {
		return new ProjectDatabase(TestMedia.file("in.mp4"), out, CachePathUtil.getTempDir());
	}

	/**
	 * Adds straight to the list without updateText, so no width is measured; that is enough for
	 * time lookup and blank regions.
	 */
	private static TextEntity text(ProjectDatabase p, int id, int start, int end) {
		TextEntity t = new TextEntity();
		t.TextId = id;
		t.start_time = start;
		t.end_time = end;
		p.getTextList().add(t);
		return t;
	}

	/**
	 * Renders each region as "start-end " with a trailing space, which the expected strings keep.
	 */
	private static String blanks(ProjectDatabase p) {
		String s = "";
		for (HashMap<String, String> region : p.getBlankRegion()) {
			s += region.get("start") + "-" + region.get("end") + " ";
		}
		return s;
	}

	@Test
	public void captionedProjectIsNamedMeasuredAndSplitIntoBlankRegions() {
		ProjectDatabase p = project();
		assertTrue(p.getOutputFilePath().matches(Pattern.quote(out) + "vshow_\\d{13}\\.mp4"));
		// A project with no edits gives 2; adding a text later drops it to 0.
		assertEquals(2, p.checkEditResultType());
		p.setOutputDuration(10000);
		TextEntity t = text(p, 7, 2000, 4000);
		t.title = "Hi";
		t.size = 30;
		p.updateText(t);
		int width = t.text_width;
		t.title = "Hello world";
		p.updateText(t);
		assertTrue(t.text_width > width && width > 0);
		assertEquals(0, p.checkEditResultType());
		// Lookup includes the end time: 4000 hits the 2000-4000 text, while 4001 finds nothing.
		assertSame(t, p.findText(4000));
		assertNull(p.findText(4001));
		assertEquals("0-2000 4000-10000 ", blanks(p));
		p.deleteText(t);
		assertNull(p.findText(3000));
		// With no texts left there is no region at all, not one region covering 0-10000.
		assertEquals("", blanks(p));
	}

	@Test
	public void outputNameSizeAndMuteFollowTheirRules() throws Exception {
		// Retries until both projects are built with the same base name, because a second
		// construction may get a different one. When they match, the existing file makes the
		// second name take the suffix _0. The loop gives up after 1000 tries.
		for (int i = 0;; i++) {
			assertTrue(i < 1000);
			File taken = new File(project().getOutputFilePath());
			assertTrue(taken.createNewFile());
			String next = project().getOutputFilePath();
			taken.delete();
			if (next.startsWith(taken.getPath().replace(".mp4", ""))) {
				assertEquals(taken.getPath().replace(".mp4", "_0.mp4"), next);
				break;
			}
		}
		ProjectDatabase p = project();
		p.setOutputWidthHeight(1283, 727);
		// 1283 x 727 is rounded down to 1280 x 720.
		assertArrayEquals(new int[] { 1280, 720 }, new int[] { p.getOutputWidth(), p.getOutputHeight() });
		assertEquals(0, p.getMuteMode());
		p.setMuteMode(1);
		assertEquals(1, p.getMuteMode());
		assertEquals(0, p.mProjdata.isAudioMixing);
	}

	@Test
	public void editTypeTrimPathsAndBlankRegionsFollowTheirRules() {
		ProjectDatabase p = project();
		p.updateTrimDuration(0, 5000);
		assertEquals(1, p.checkEditResultType());
		p.updateFXMode(3);
		assertEquals(0, p.checkEditResultType());

		// With no sounds in the list, the trim input path stays null.
		p.updateTrimMusicInfo();
		assertNull(p.mProjdata.backgroundMusicTrimInputPath);
		for (String path : new String[] { "/m/a.mp3", "/m/b.aac" }) {
			SoundEntity s = new SoundEntity();
			s.path = path;
			p.mProjdata.soundList.add(s);
		}
		p.updateTrimMusicInfo();
		String dir = CachePathUtil.getTempDir();
		// Both trim paths use .aac in the temp directory, even though the first sound is an .mp3.
		assertEquals(dir + "trim_input.aac", p.mProjdata.backgroundMusicTrimInputPath);
		assertEquals(dir + "trim_output.aac", p.mProjdata.backgroundMusicTrimOutputPath);

		p.setOutputDuration(10000);
		text(p, 1, 1000, 2000);
		text(p, 2, 2000, 3000);
		text(p, 3, 5000, 6000);
		// Texts 1000-2000 and 2000-3000 touch, so no region lies between them; the gaps are
		// 0-1000, 3000-5000 and 6000-10000.
		assertEquals("0-1000 3000-5000 6000-10000 ", blanks(p));
	}
}
