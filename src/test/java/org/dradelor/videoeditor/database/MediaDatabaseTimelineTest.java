/*
 * Checks themes and the timeline arithmetic of a MediaDatabase on projects made of small pictures
 * and 4000 ms videos. initThemeU3D spreads a theme's effects over the clips: transitions,
 * picture-in-picture, a filter, picture durations, and title or tail placeholder clips. A later
 * call with another theme or with null undoes the earlier one. The timeline tests add transitions
 * and placeholders by hand, then read totals, start times, cumulative durations and the clip found
 * at a given time, with worked sums beside the asserts. The last test walks through the project
 * states that change the value getConvertType returns.
 */
package org.dradelor.videoeditor.database;

import static org.junit.Assert.*;

import com.obsavel.videoeditor.entity.FxFilterEntity;
import com.obsavel.videoeditor.entity.ThemeU3DEntity;
import com.obsavel.videoeditor.entity.U3DEffectEntity;
import com.obsavel.videoeditor.storage.CachePathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 (themes) and 10 (timeline and export), on a project built as the launcher builds it. */
@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseTimelineTest {
	private final MediaDatabase db = new MediaDatabase(null, CachePathUtil.getTempDir());

	/**
	 * A name ending in .mp4 becomes a 64x48 video; any other name becomes a 40x30 picture.
	 */
	private void add(String... names) throws Exception {
		for (String name : names) {
			String path = name.endsWith(".mp4") ? TestMedia.video(name, 64, 48, 0, 4000, true)
					: TestMedia.picture(name, 40, 30);
			assertEquals(MediaDatabase.STATE_OK, db.addClip(path, "image/video", true));
		}
	}

	private static U3DEffectEntity effect(int type, float seconds, String path) {
		U3DEffectEntity effect = new U3DEffectEntity();
		effect.type = type;
		effect.duration = seconds;
		effect.u3dEffectPath = path;
		// Types 3 and 4 become the head and tail placeholders, so only they are marked as appended
		// clips.
		effect.isAppendClip = type == 3 || type == 4;
		return effect;
	}

	private static ThemeU3DEntity theme(U3DEffectEntity... effects) {
		ThemeU3DEntity theme = new ThemeU3DEntity();
		// The theme path is the temp dir, where the title and tail pictures get written.
		theme.fxThemeId = 2;
		theme.u3dThemePath = CachePathUtil.getTempDir();
		theme.u3dThemeEffectArr = new ArrayList<U3DEffectEntity>(Arrays.asList(effects));
		return theme;
	}

	private static FxTransEntityNew trans(int transId, float seconds) {
		FxTransEntityNew trans = new FxTransEntityNew();
		trans.transId = transId;
		trans.duration = seconds;
		return trans;
	}

	private List<Integer> durations() {
		List<Integer> list = new ArrayList<Integer>();
		for (MediaClip clip : db.getClipArray()) {
			list.add(clip.duration);
		}
		return list;
	}

	@Test
	public void themeSetsTransitionsPipFiltersDurationsAndTitleClips() throws Exception {
		add("a.jpg", "b.jpg", "c.mp4");
		U3DEffectEntity pip = effect(5, 0, "pip"), title = effect(3, 3, null), tail = effect(4, 2, null);
		title.textWhRatio = tail.textWhRatio = 4;
		ThemeU3DEntity theme = theme(effect(2, 0.5f, "t1"), pip, title, effect(2, 0, "t2"), tail);
		theme.filterId = 3;
		theme.clipDuration = new float[] {2.5f, 3};
		db.themeTail = "Bye";
		db.initThemeU3D(theme, false, true, false);

		// The head is 3000 (the title's 3 s), the pictures take clipDuration in order (2500 and
		// 3000), the video keeps 4000 and the tail is 2000.
		assertEquals(Arrays.asList(3000, 2500, 3000, 4000, 2000), durations());
		MediaClip head = db.getClip(0), first = db.getClip(1), video = db.getClip(3), end = db.getClip(4);
		// The head gets index -1 and a 4x6 picture in the append directory; the tail gets -2.
		assertEquals(Arrays.asList(true, -1, 1, 4, 6, CachePathUtil.getAppendClipDir() + "1.png"), Arrays.asList(
				head.isAppendClip, head.index, head.mediaType, head.video_w_real, head.video_h_real, head.path));
		assertEquals(Arrays.asList(true, -2), Arrays.asList(end.isAppendClip, end.index));
		// The first real clip has no transition into it.
		assertNull(first.fxTransEntityNew);
		FxTransEntityNew into = db.getClip(2).fxTransEntityNew;
		// A theme transition has transId -1 and keeps the effect's path and its 0.5 s.
		assertEquals(Arrays.asList("t1", 0.5f, -1, 1, true),
				Arrays.asList(into.effectPath, into.duration, into.transId, into.effectMode, into.isTheme));
		// t2's 0 seconds comes out as 1.0.
		assertEquals(Arrays.asList("t2", 1.0f), Arrays.asList(video.fxTransEntityNew.effectPath, video.fxTransEntityNew.duration));
		assertSame(pip, video.u3dEffectEntityPinP);
		FxFilterEntity filter = video.fxFilterEntity;
		// The filter has index 2, the video's place among the real clips, and an end time of 1E10.
		assertEquals(Arrays.asList(3, 2, true, 1E10f), Arrays.asList(filter.filterId, filter.index, filter.isTheme, filter.endTime));
		// The title falls back to "My Video" and the tail takes themeTail; both are drawn to PNG
		// files in the theme path.
		assertEquals(Arrays.asList("My Video", "Bye"), Arrays.asList(title.textTitle, tail.textTitle));
		assertTrue(new File(theme.u3dThemePath, "title.png").exists() && new File(theme.u3dThemePath, "tail.png").exists());
		// only transitions into pictures count: 3000 + 2500 + 3000 + 500 + 4000 + 2000
		assertEquals(15000, db.getTotalDuration());
	}

	@Test
	public void themeRulesForDurationsFiltersAndClearing() throws Exception {
		add("a.jpg", "b.jpg");
		FxFilterEntity own = new FxFilterEntity();
		own.filterId = 5;
		db.getClip(1).fxFilterEntity = own;
		ThemeU3DEntity theme = theme(effect(2, 0, "t"), effect(3, 3, null));
		theme.filterId = 3;
		theme.clipDuration = new float[] {2.5f, 3};
		db.initThemeU3D(theme, false, true, false);
		// A clip's own filter outlives the theme filter.
		assertSame(own, db.getClip(2).fxFilterEntity);
		assertEquals(Arrays.asList(3000, 2500, 3000), durations());
		// again without changing durations: the placeholder is not doubled and the durations come back
		db.initThemeU3D(theme, false, false, false);
		// The head keeps its 3000 while both pictures go back to 2000.
		assertEquals(Arrays.asList(3000, 2000, 2000), durations());
		db.isUpDurtion = true;
		db.initThemeU3D(theme, false, true, false);
		// With isUpDurtion set, the theme's clipDuration is not applied even when it is asked for.
		assertEquals(Arrays.asList(3000, 2000, 2000), durations());
		db.isUpDurtion = false;

		// a theme with no filter empties the old theme filter, keeps the user's
		ThemeU3DEntity plain = theme(effect(2, 0, "t"));
		db.initThemeU3D(plain, false, true, false);
		// The theme filter is emptied to filterId -1 instead of being removed.
		assertEquals(Arrays.asList(-1, 5), Arrays.asList(db.getClip(0).fxFilterEntity.filterId, db.getClip(1).fxFilterEntity.filterId));

		db.initThemeU3D(theme, false, true, false);
		// With null and true, the head goes, the pictures stay at 2000 and the transitions are
		// cleared.
		db.initThemeU3D(null, true, false, false);
		assertEquals(Arrays.asList(2000, 2000), durations());
		assertEquals(Arrays.asList(-1, null, null), Arrays.asList(db.getClip(0).fxFilterEntity.filterId,
				db.getClip(0).fxTransEntityNew, db.getClip(1).fxTransEntityNew));
	}

	@Test
	public void themeTransitionChoice() throws Exception {
		add("a.jpg", "b.jpg", "c.jpg", "d.jpg");
		ThemeU3DEntity cycled = theme(effect(2, 0, "t1"), effect(2, 0, "t2"));
		db.initThemeU3D(cycled, false, false, false);
		// Transitions cycle through the theme's list, starting from clip 1.
		assertEquals(Arrays.asList("t1", "t2", "t1"), Arrays.asList(db.getClip(1).fxTransEntityNew.effectPath,
				db.getClip(2).fxTransEntityNew.effectPath, db.getClip(3).fxTransEntityNew.effectPath));

		// at random from one effect; theme 1 uses the built-in transition 2010
		U3DEffectEntity pip = effect(5, 0, "pip");
		ThemeU3DEntity random = theme(effect(2, 0, "t"), pip);
		random.isTransRand = 1;
		random.fxThemeId = 1;
		db.initThemeU3D(random, false, false, false);
		FxTransEntityNew last = db.getClip(3).fxTransEntityNew;
		// Theme 1 with random choice gives the built-in 2010 at index 9 with mode 0, still
		// carrying t's path.
		assertEquals(Arrays.asList(2010, 9, 0, "t"), Arrays.asList(last.transId, last.index, last.effectMode, last.effectPath));
		assertSame(pip, db.getClip(0).u3dEffectEntityPinP);
		// The PiP goes to clip 0, which still has no transition.
		assertNull(db.getClip(0).fxTransEntityNew);

		// neither transitions nor PiP: every clip, the first too, gets 2010 and loses its PiP
		db.initThemeU3D(theme(), false, false, false);
		FxTransEntityNew first = db.getClip(0).fxTransEntityNew;
		// Index 9 matches the random case above.
		assertEquals(Arrays.asList(2010, 9, null), Arrays.asList(first.transId, first.index, db.getClip(0).u3dEffectEntityPinP));

		// no theme: transitions and PiP go, the user's too
		db.getClip(1).fxTransEntityNew = trans(2001, 1);
		db.initThemeU3D(null, false, false, false);
		assertNull(db.getClip(1).fxTransEntityNew);
	}

	@Test
	public void themeTitleClipsDefaultsAndSupportSizes() throws Exception {
		add("a.jpg", "b.jpg");
		U3DEffectEntity title = effect(3, 3, null), tail = effect(4, 2, null);
		title.textWhRatio = 2;
		title.textTitle = "Hello";
		ThemeU3DEntity theme = theme(title, tail);
		theme.u3dThemePath = new File(theme.u3dThemePath, "theme").getPath();
		theme.clipStartFlag = true;
		String picture = new File(theme.u3dThemePath, "title.png").getPath();
		// Passing true skips drawing the title picture; passing false writes it.
		db.initThemeU3DClipTitle(theme, true);
		assertFalse(new File(picture).exists());
		db.initThemeU3DClipTitle(theme, false);
		assertTrue(new File(picture).exists());
		// Only clipStartFlag is set, so a 3000 head is added and no tail.
		assertEquals(Arrays.asList(3000, 2000, 2000), durations());

		db.addThemeDefault(false, 0, "image");
		FxTransEntityNew shared = db.getClip(2).fxTransEntityNew;
		// addThemeDefault gives the clips one shared transition instance, so editing it changes
		// every clip that holds it.
		assertSame(shared, db.getClip(1).fxTransEntityNew);
		assertEquals(Arrays.asList(2010, 9, true, 1), Arrays.asList(shared.transId, shared.index, shared.isTheme,
				db.getTitleEntity().index));

		// The result is false with no theme set, and still false while the theme has no
		// supportSize list.
		assertFalse(db.getIsThemeSupportSize(1080));
		db.setThemeU3dEntity(theme);
		assertFalse(db.getIsThemeSupportSize(1080));
		theme.supportSize = new int[] {720, 1080};
		// Only sizes listed in supportSize give true.
		assertEquals(Arrays.asList(true, false), Arrays.asList(db.getIsThemeSupportSize(1080), db.getIsThemeSupportSize(480)));
	}

	@Test
	public void timelineOfPicturesWithTransitionsAndTitleClips() throws Exception {
		add("a.jpg", "b.jpg");
		db.getClip(0).fxTransEntityNew = trans(2001, 1.0f);
		db.getClip(1).fxTransEntityNew = trans(2002, 0.5f);
		// with no head placeholder the first picture's transition is not played either
		assertEquals(Arrays.asList(4500, 2000), Arrays.asList(db.getTotalDuration(), db.getClipStartTime(1)));
		U3DEffectEntity title = effect(3, 3, null), tail = effect(4, 3, null);
		ThemeU3DEntity theme = theme(title, tail);
		theme.clipStartFlag = theme.clipEndFlag = true;
		db.initThemeU3DClipTitle(theme, false);
		db.updateIndex(); // renumbering leaves the placeholders' -1 and -2

		// the comment's example: 3000 + 2000 + 2000 + 500 + 3000; the first picture's transition is not played
		assertEquals(10500, db.getTotalDuration());
		// Passing false leaves out the transition, giving 10000.
		assertEquals(10000, db.getTotalDuration(false));
		assertEquals(500, db.getTotalTransDuration());
		// Start times count real clips from 0: a starts after the 3000 head, and b starts after a.
		assertEquals(Arrays.asList(3000, 5000), Arrays.asList(db.getClipStartTime(0), db.getClipStartTime(1)));
		// getDuration(k) sums the first k list entries without transitions: 3000, then 3000 + 2000
		// + 2000 = 7000, then 10000 with the tail; 9 is past the end and stays at 10000.
		assertEquals(Arrays.asList(3000, 7000, 10000, 10000),
				Arrays.asList(db.getDuration(1), db.getDuration(3), db.getDuration(4), db.getDuration(9)));
		// the clip's own index; a time on a boundary gives 0
		assertEquals(Arrays.asList(0, 1, -2, 0),
				Arrays.asList(db.getIndex(4000), db.getIndex(6000), db.getIndex(8000), db.getIndex(7000)));
		// getPreviousClipsDuration(2) is the head plus a, 5000; past the end it gives the full
		// 10000.
		assertEquals(Arrays.asList(5000, 10000), Arrays.asList(db.getPreviousClipsDuration(2), db.getPreviousClipsDuration(9)));
		// The two placeholders are pictures, so "image" counts 4; "other" counts every clip, as
		// "image/video" does, and null counts none.
		assertEquals(Arrays.asList(4, 0, 4, 4, 0), Arrays.asList(db.getClipsSize("image"), db.getClipsSize("video"),
				db.getClipsSize("image/video"), db.getClipsSize("other"), db.getClipsSize(null)));
	}

	@Test
	public void durationsOfTrimmedVideosAndEasyMode() throws Exception {
		add("v.mp4", "b.jpg", "c.jpg", "w.mp4");
		MediaClip video = db.getClip(0);
		// Trimmed to 100–600, the video lasts 500.
		video.startTime = 100;
		video.endTime = 600;
		db.getClip(1).fxTransEntityNew = trans(-1, 0.5f);
		db.getClip(1).fxTransEntityNew.effectPath = "t";
		db.getClip(3).fxTransEntityNew = trans(2001, 1);
		// 500 + 2000 + 500 + 2000 + 4000: a video's transition is not counted
		assertEquals(Arrays.asList(0, 3000, 9000, 500), Arrays.asList(db.getClipStartTime(0), db.getClipStartTime(2),
				db.getTotalDuration(), db.getTotalTransDuration()));
		// The trimmed video before b gives b 500 ms of previous duration.
		assertEquals(Arrays.asList(2, 2, 500), Arrays.asList(db.getClipsSize("image"), db.getClipsSize("video"),
				db.getPreviousClipsDuration(1)));
		db.isEditorModeEasy = true;
		db.easyTotalDuration = 1234;
		// Easy mode returns easyTotalDuration as it is.
		assertEquals(1234, db.getTotalDuration());
	}

	@Test
	public void convertTypeForExport() throws Exception {
		add("v.mp4");
		MediaClip video = db.getClip(0);
		// An untouched project gives -1.
		assertEquals(-1, db.getConvertType());
		db.isVideosMute = true;
		// Muting gives 0, and the call fills the video's endTime with its 4000 ms length.
		assertEquals(Arrays.asList(0, 4000), Arrays.asList(db.getConvertType(), video.endTime));
		video.fxTransEntityNew = new FxTransEntityNew();
		// A transition without an effect path still gives 0; with a path it gives 1.
		assertEquals(0, db.getConvertType());
		video.fxTransEntityNew.effectPath = "t";
		assertEquals(1, db.getConvertType());
		video.fxTransEntityNew = null;
		db.squareModeEnabled = true;
		// Square mode, a caption and a placeholder from onAddMediaClip each give 1.
		assertEquals(1, db.getConvertType());
		db.squareModeEnabled = false;
		db.setTextList(new ArrayList<TextEntity>(List.of(new TextEntity())));
		assertEquals(1, db.getConvertType());
		db.setTextList(null);
		db.onAddMediaClip();
		assertEquals(1, db.getConvertType());
	}
}
