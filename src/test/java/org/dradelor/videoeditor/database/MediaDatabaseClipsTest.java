/*
 * Checks how a MediaDatabase imports pictures and videos, lays out its clips, classifies their
 * orientation and copies itself, using media files written by the TestMedia helpers under
 * Robolectric. Imports go through addClip and return one of the statically imported STATE_ codes,
 * and accepted clips land in getClipArray in call order. Picture cache copies are written off the
 * calling thread. Tests therefore poll isCachePictrueFinished before reading cacheImagePath or the
 * cache sizes, and a later import of the same picture reads the finished copy. The static
 * EditorChooseActivityTab.editorType changes the import caps, so it is cleared after every test.
 */
package org.dradelor.videoeditor.database;

import static org.dradelor.videoeditor.database.MediaDatabase.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.bean.MediaClipBean;
import com.obsavel.videoeditor.entity.FxFilterEntity;
import com.obsavel.videoeditor.entity.FxSoundEntity;
import com.obsavel.videoeditor.entity.FxU3DEntity;
import com.obsavel.videoeditor.entity.ThemeU3DEntity;
import com.obsavel.videoeditor.entity.U3DEffectEntity;
import com.obsavel.videoeditor.mediainfo.MediaInfoHelper;
import com.obsavel.videoeditor.storage.CachePathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 2 (import), 3 (arrange) and 11 (deepCopy), on a project built as the launcher builds it. */
@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseClipsTest {
	/**
	 * JUnit builds a new instance for each test method, so every test starts with an empty
	 * database and only static state could carry over.
	 */
	private final MediaDatabase db = new MediaDatabase(null, CachePathUtil.getTempDir());

	/**
	 * editorType is static. statusCodesAndCaps sets it to "gif_photo", and leaving it set would
	 * put the GIF limit on every later test run in the same JVM.
	 */
	@After
	public void resetEditorType() {
		EditorChooseActivityTab.editorType = null;
	}

	/** n plain clips: videos, as a new MediaClip's mediaType is 0. */
	private static ArrayList<MediaClip> clips(int n) {
		// Default clips are only there to push the list up to the count caps; the loop stops at n,
		// so clips(0) is empty.
		ArrayList<MediaClip> list = new ArrayList<MediaClip>();
		while (list.size() < n) {
			list.add(new MediaClip(null, null));
		}
		return list;
	}

	private static List<Integer> sizes(MediaClip c) {
		// The order is display width and height, real width and height, rotation, then duration; a
		// turned video shows its display pair swapped against its real pair.
		return Arrays.asList(c.video_w, c.video_h, c.video_w_real, c.video_h_real, c.video_rotate, c.duration);
	}

	private static List<Integer> cacheSize(MediaClip c) {
		return Arrays.asList(c.video_w_real_cache_image, c.video_h_real_cache_image);
	}

	private void add(String... paths) {
		for (String path : paths) {
			// The path is the failure message, so a refused file is named in the report.
			assertEquals(path, STATE_OK, db.addClip(path, "image/video", true));
		}
	}

	@Test
	public void importsPicturesAndVideos() throws Exception {
		String picture = TestMedia.picture("big.jpg", 2000, 1500);
		String video = TestMedia.video("turned.mp4", 1920, 1080, 90, 5000, true);
		add(picture, video);
		// The text file and the 3840x2160 video are both refused and neither is added, as the size
		// check of 2 below confirms.
		assertEquals(STATE_NOSUPPORT_FORMAT, db.addClip(TestMedia.file("notes.txt"), "image/video", true));
		assertEquals(STATE_TOO_BIG,
				db.addClip(TestMedia.video("4k.mp4", 3840, 2160, 0, 5000, true), "image/video", true));

		assertEquals(2, db.getClipArray().size());
		MediaClip p = db.getClip(0), v = db.getClip(1);
		assertEquals(Arrays.asList(1, 0), Arrays.asList(p.mediaType, v.mediaType));
		// A picture keeps 0 in its display size and gets a 2000 ms duration, while its real size
		// is the file's 2000x1500.
		assertEquals(Arrays.asList(0, 0, 2000, 1500, 0, 2000), sizes(p));
		// The 1920x1080 video with rotation 90 reports a display size of 1080x1920 and its 5000 ms
		// length as duration.
		assertEquals(Arrays.asList(1080, 1920, 1920, 1080, 90, 5000), sizes(v));
		// the cache copy fits the 320x470 screen: 2000x1500 sampled by 4, short side pinned to 320
		assertTrue(TestMedia.waitFor(db::isCachePictrueFinished));
		// Worked numbers: 2000x1500 sampled by 4 is 500x375, and scaling the short side 375 down
		// to 320 takes the long side to 500 * 320 / 375 = 426.67, kept as 426.
		assertEquals(Arrays.asList(426, 320), cacheSize(p));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Decoding only the bounds reads the header of the written file, so the file on disk is
		// checked against the size the clip fields claim.
		BitmapFactory.decodeFile(p.cacheImagePath, bounds);
		assertEquals(Arrays.asList(426, 320), Arrays.asList(bounds.outWidth, bounds.outHeight));
	}

	@Test
	public void videoPastTheSupportedSizeNeedsADecoder() throws Exception {
		// This 2560x1440 AVC format is the one that both the shadow codec list and the shadow
		// media extractor will describe.
		MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 2560, 1440);
		CodecProfileLevel level = new CodecProfileLevel();
		level.profile = CodecProfileLevel.AVCProfileHigh;
		level.level = CodecProfileLevel.AVCLevel52;
		// A registered decoder is not enough on its own: the first addClip below still returns
		// STATE_TOO_BIG until the extractor also reports the AVC track for that file.
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("decoder.avc")
				.setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
						.setProfileLevels(new CodecProfileLevel[] { level })
						.setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible }).build())
				.build());
		String video = TestMedia.video("qhd.mp4", 2560, 1440, 0, 5000, true);
		assertEquals(STATE_TOO_BIG, db.addClip(video, "video", true));
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), avc, new byte[0]);
		// Once the file's track format matches a registered decoder that handles its size, the
		// oversized video is accepted.
		assertEquals(STATE_OK, db.addClip(video, "video", true));
	}

	@Test
	public void cacheImagesKeepOrientationNeverGrowAndAreShared() throws Exception {
		// The cache copy of this portrait source is expected at 320x426, so the short side goes to
		// 320 and the picture is not turned.
		String tall = TestMedia.picture("tall.png", 1500, 2000);
		add(tall, TestMedia.picture("small.jpg", 200, 100));
		assertTrue(TestMedia.waitFor(db::isCachePictrueFinished));
		// the copy of the same picture now exists: it is read at once
		add(tall);
		assertEquals(db.getClip(0).cacheImagePath, db.getClip(2).cacheImagePath);
		assertEquals(Arrays.asList(320, 426), cacheSize(db.getClip(0)));
		assertEquals(cacheSize(db.getClip(0)), cacheSize(db.getClip(2)));
		// A picture smaller than the target keeps its own 200x100 size in the cache and is not
		// enlarged.
		assertEquals(Arrays.asList(200, 100), cacheSize(db.getClip(1)));
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp")
	public void turnedPhotoKeepsItsRotationInItsCacheCopy() throws Exception {
		String photo = TestMedia.picture("turned.jpg", 1200, 800);
		ExifInterface exif = new ExifInterface(photo);
		// The rotation is stored only in EXIF; the pixels stay 1200x800.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		assertEquals(STATE_OK, db.addClip(photo, "image", false));
		assertTrue(TestMedia.waitFor(db::isCachePictrueFinished));
		// the copy now exists: the second clip reads its size and rotation back from it
		assertEquals(STATE_OK, db.addClip(photo, "image", false));
		for (MediaClip clip : db.getClipArray()) {
			// Both clips, the one that made the copy and the one that read it back, carry 1080x720
			// with rotation 90.
			assertEquals(Arrays.asList(1080, 720, 90), Arrays.asList(clip.video_w_real_cache_image,
					clip.video_h_real_cache_image, clip.video_rotate));
		}
		// getImageInfo on the cache file returns the same triple, so the rotation was written into
		// the copy and not only kept on the clip.
		assertArrayEquals(new int[] {1080, 720, 90}, MediaInfoHelper.getImageInfo(db.getClip(0).cacheImagePath));
		// The 1080x720 copy turned by 90 stands upright and counts as portrait.
		assertEquals(2, db.getClipType()[0]);
	}

	@Test
	public void lightlyReadVideosAreReprobedInTheBackground() throws Exception {
		// Both videos use the light read (the last addClip argument is false). "empty" has a 0 ms
		// duration and is expected to be refused by its background check.
		String good = TestMedia.video("good.mp4", 640, 360, 0, 3000, false);
		String empty = TestMedia.video("empty.m4v", 640, 360, 0, 0, true);
		// This snapshot of the live threads lets the threads started by the two imports be told
		// apart and joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// the re-probes wait on this lock until both clips are in the list (they start before the insert)
		synchronized (SERIALIZABLE_EXTRA) {
			assertEquals(STATE_OK, db.addClip(good, "video", false));
			assertEquals(STATE_OK, db.addClip(empty, "image/video", false));
		}
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Unnamed Java threads get the default "Thread-" prefix, and other new threads are
			// left alone. Each join waits at most 5 s, so a hung checker fails the asserts below
			// instead of hanging the run.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(5000);
			}
		}
		// the refused clip leaves the list on the main thread, not on its checker's
		assertEquals(2, db.getClipArray().size());
		// This runs the work posted to the main looper, which delivers the check results and
		// removes the refused clip.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(2, sent.size());
		Map<String, Integer> states = new HashMap<String, Integer>();
		for (Intent i : sent) {
			assertEquals(VideoEditorApplication.ACTION_VIDEO_CLIP_CHECKED, i.getAction());
			states.put(i.getStringExtra("path"), i.getIntExtra("state", -1));
		}
		// One broadcast is sent per clip: the good video reports state 1 and the empty one reports
		// 0.
		assertEquals(Map.of(good, 1, empty, 0), states);
		assertEquals(0, db.isPrcVideoRel);
		assertEquals(1, db.getClipArray().size());
		assertEquals(good, db.getClip(0).path);
		// The good clip came in through the light read and now has its full sizes and its 3000 ms
		// duration from the re-probe.
		assertEquals(Arrays.asList(640, 360, 640, 360, 0, 3000), sizes(db.getClip(0)));
	}

	@Test
	public void statusCodesAndCaps() throws Exception {
		String picture = TestMedia.picture("p.jpg", 64, 48), video = TestMedia.video("v.3gp", 64, 48, 0, 1000, true);
		// Asking for the other media kind gives STATE_FORMAT_ERROR in both directions.
		assertEquals(STATE_FORMAT_ERROR, db.addClip(picture, "video", true));
		assertEquals(STATE_FORMAT_ERROR, db.addClip(video, "image", true));
		assertEquals(STATE_UNRECOGNIZED_FORMAT, db.addClip(TestMedia.file("noextension"), "image/video", true));
		// no metadata: the full read fails its format check, the light read has no width
		assertEquals(STATE_UNRECOGNIZED_FORMAT, db.addClip(TestMedia.file("unknown.mp4"), "video", true));
		assertEquals(STATE_UNRECOGNIZED_FORMAT, db.addClip(TestMedia.file("unknown.mp4"), "video", false));
		// None of the five failed imports above left a clip behind.
		assertEquals(0, db.getClipArray().size());

		// 60 videos: no more of either kind under "image/video", but a picture still comes in with a warning
		db.setClipArray(clips(60));
		// The 60 default clips count as videos, so a picture added under "image/video" is refused
		// with STATE_COUNT_UP_VIDEO.
		assertEquals(STATE_COUNT_UP_VIDEO, db.addClip(picture, "image/video", true));
		assertEquals(STATE_OK, db.addClip(picture, "image", true));
		// Under "image" the 61st clip is accepted and a memory warning is shown as a toast.
		assertEquals(61, db.getClipArray().size());
		assertEquals("Many clips are added: the editor may run short of memory.", ShadowToast.getTextOfLatestToast());

		db.setClipArray(clips(500));
		// 500 clips reach the picture cap.
		assertEquals(STATE_COUNT_UP_PHOTO, db.addClip(picture, "image", true));

		EditorChooseActivityTab.editorType = "gif_photo";
		db.setClipArray(clips(50));
		// In GIF mode the call returns 0, yet the list stays at 50 and a toast states the limit.
		assertEquals(0, db.addClip(picture, "image", true));
		assertEquals(50, db.getClipArray().size());
		assertEquals("You can add at most 50 clips to a GIF.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherImportPathsKeepTheirOwnRules() throws Exception {
		String picture = TestMedia.picture("q.png", 30, 20), silent = TestMedia.video("silent.mp4", 320, 240, 0, 900, false);
		// only the engine's 3840x2160 area limit applies here
		assertNull(db.addClipEntity(TestMedia.video("8k.mp4", 7680, 4320, 0, 900, true)));
		assertNull(db.addClipEntity(TestMedia.file("anim.gif")));
		// createClip reads a clip's sizes without adding the clip, as the empty list on the next
		// line shows.
		assertEquals(Arrays.asList(320, 240, 320, 240, 0, 900), sizes(db.createClip(silent)));
		assertEquals(0, db.getClipArray().size());
		// the album import refuses a video without sound, takes any other extension as a picture, counts position
		assertEquals(STATE_NOSUPPORT_FORMAT, db.addClip(silent, 0, 3));
		assertEquals(STATE_OK, db.addClip(TestMedia.picture("still.gif", 8, 6), 0, 3));
		// mediaType 1 marks a picture, clipType is the 3 passed in, and the real width 8 comes
		// from the file.
		assertEquals(Arrays.asList(1, 3, 8), Arrays.asList(db.getClip(0).mediaType, db.getClip(0).clipType,
				db.getClip(0).video_w_real));
		// The second argument counts against the picture cap: with one clip already in the list,
		// position 499 is refused.
		assertEquals(STATE_COUNT_UP_PHOTO, db.addClip(picture, 499, 3));

		db.setClipArray(clips(60));
		// These three import paths are refused at 60 clips, where addClip with "image" still
		// accepted a 61st.
		assertNull(db.addClipEntity(picture));
		assertEquals(STATE_COUNT_UP_PHOTO, db.addClip(picture));
		assertEquals(STATE_COUNT_UP_PHOTO, db.addClip(picture, 2));
	}

	@Test
	public void arrangesClips() throws Exception {
		String a = TestMedia.picture("a.jpg", 40, 30), b = TestMedia.picture("b.jpg", 40, 30),
				c = TestMedia.picture("c.jpg", 40, 30);
		add(a, b, c);
		// swapClip swaps by path and gives c, b, a; deleteClip(1) then removes b.
		db.swapClip(a, c);
		db.deleteClip(1);
		// onAddMediaClip appends a placeholder with no path, marked with addMadiaClip 1.
		MediaClip more = db.onAddMediaClip();
		assertEquals(1, more.addMadiaClip);
		assertEquals(Arrays.asList(c, a, null), Arrays.asList(db.getClip(0).path, db.getClip(1).path, more.path));
		// Indexes are renumbered from 0 in list order, the placeholder included.
		assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(db.getClip(0).index, db.getClip(1).index, more.index));
		db.deleteClip(a);
		// Index 7 is out of range and changes nothing.
		db.deleteClip(7);
		MediaClip fresh = new MediaClip(null, null);
		db.resetClip(0, fresh);
		// Index 2 is past the end of the two-clip list, so the reset is ignored.
		db.resetClip(2, new MediaClip(null, null));
		assertEquals(Arrays.asList(fresh, more), db.getClipArray());
		// Replacing c with fresh at index 0 leaves more at index 1.
		assertEquals(1, more.index);

		db.setCurrentClip(1);
		assertSame(more, db.getCurrentClip());
		// Moving past the last clip wraps to index 0.
		db.setToNextClip();
		assertSame(fresh, db.getCurrentClip());
		assertEquals(0, db.getCurrentClipIndex());

		fresh.isZoomClip = true;
		fresh.adjustWidth = fresh.topleftXLoc = fresh.picHeight = fresh.lastRotation = 90;
		fresh.lastMatrixValue = new float[] {2};
		// The zoom fields go back to false and 0, and the matrix becomes a fresh 9-value (3x3)
		// array; the call also sets isEditorClipUI.
		db.clearClipZoomValue();
		assertEquals(Arrays.asList(false, 0, 0, 0, 0, 9), Arrays.asList(fresh.isZoomClip, fresh.adjustWidth,
				fresh.topleftXLoc, fresh.picHeight, fresh.lastRotation, fresh.lastMatrixValue.length));
		assertTrue(db.isEditorClipUI);

		db.setDisplaySize(1085, 607);
		// Both sizes come back lowered: 1085x607 becomes 1080x600.
		assertEquals(Arrays.asList(1080, 600), Arrays.asList(db.getDisplayWidth(), db.getDisplayHeight()));
	}

	/**
	 * Builds a clip of a chosen kind and real size without any file, only to feed getClipType.
	 */
	private static MediaClip clip(int mediaType, int w, int h, int rotation) {
		MediaClip clip = new MediaClip(null, null);
		clip.mediaType = mediaType;
		clip.video_w_real = w;
		clip.video_h_real = h;
		clip.video_rotate = rotation;
		return clip;
	}

	private Object[] clipType(MediaClip... clips) {
		// This replaces the whole list, so each call classifies only the clips passed in.
		db.setClipArray(new ArrayList<MediaClip>(Arrays.asList(clips)));
		return db.getClipType();
	}

	@Test
	public void clipTypeFollowsOrientationAsShown() {
		// {type: 0 mixed, 1 landscape, 2 portrait, 3 adaptive; one bean a real clip; a short side of 1080}
		Object[] turned = clipType(clip(0, 1920, 1080, 90));
		// Index 2 is true when a short side of 1080 is present, which the turned 1920x1080 video
		// has.
		assertEquals(Arrays.asList(2, true), Arrays.asList(turned[0], turned[2]));
		MediaClipBean bean = ((List<MediaClipBean>) turned[1]).get(0);
		// The bean holds the upright size, 1080 wide by 1920 high, and keeps the rotation.
		assertEquals(Arrays.asList(1080, 1920, 90, 1), Arrays.asList(bean.width, bean.height, bean.rotation,
				bean.orientationType));
		// A landscape picture and a portrait picture together give 0. A lone 640x480 picture has
		// no 1080 side, so its index 2 is false.
		assertEquals(Arrays.asList(0, false), Arrays.asList(clipType(clip(1, 640, 480, 0), clip(1, 480, 640, 0))[0],
				clipType(clip(1, 640, 480, 0))[2]));
		// A square picture with a portrait video gives 3; with a landscape video it gives 1.
		assertEquals(3, clipType(clip(1, 500, 500, 0), clip(0, 480, 640, 0))[0]);
		assertEquals(1, clipType(clip(1, 500, 500, 0), clip(0, 640, 480, 0))[0]);
		// a head placeholder (4x6, portrait) is skipped: the first real clip sets the type
		MediaClip head = clip(1, 4, 6, 0);
		head.isAppendClip = true;
		Object[] withHead = clipType(head, clip(0, 640, 480, 0));
		// The head placeholder is also left out of the beans, which leaves one.
		assertEquals(Arrays.asList(1, 1), Arrays.asList(withHead[0], ((List<?>) withHead[1]).size()));
	}

	@Test
	public void deepCopyCopiesTheWholeProjectApart() throws Exception {
		// Something is put into each kind of attached entity, so deepCopy has to copy all of them.
		add(TestMedia.picture("d.jpg", 40, 30), TestMedia.video("d.mp4", 64, 48, 0, 1000, true));
		assertTrue(TestMedia.waitFor(db::isCachePictrueFinished));
		MediaClip clip = db.getClip(0);
		clip.fxFilterEntity = new FxFilterEntity();
		clip.fxTransEntityNew = new FxTransEntityNew();
		clip.u3dEffectEntityPinP = new U3DEffectEntity();
		clip.videoSound = new SoundEntity();
		db.addSoundEntity(new SoundEntity());
		db.addVoiceEntity(new SoundEntity());
		// Modes 5, 48, 20, 21 and 22 each get one sticker. Mode 22 holds an FxThemeStickerEntity,
		// so the copy must keep that subclass.
		for (int mode : new int[] {5, 48, 20, 21, 22}) {
			FxStickerEntity sticker = mode == 22 ? new FxThemeStickerEntity() : new FxStickerEntity();
			sticker.moveDragList = new ArrayList<float[]>(List.of(new float[] {1}));
			db.setStickerList(new ArrayList<FxStickerEntity>(List.of(sticker)), mode);
		}
		TextEntity text = new TextEntity();
		text.moveDragList = new ArrayList<float[]>(List.of(new float[] {1}));
		db.setTextList(new ArrayList<TextEntity>(List.of(text)));
		FxU3DEntity fx = new FxU3DEntity();
		fx.u3dFxSoundArr.add(new FxSoundEntity());
		db.addFxU3DEntity(fx);
		ThemeU3DEntity theme = new ThemeU3DEntity();
		theme.u3dThemeEffectArr = new ArrayList<U3DEffectEntity>(List.of(new U3DEffectEntity()));
		db.setThemeU3dEntity(theme);
		db.setTitleEntity(new FxTitleEntity());
		db.addMultiBgMusicEntity(new MultiBgMusicEntity());

		// A null result would mean the copy failed.
		MediaDatabase copy = db.deepCopy();
		assertNotNull(copy);
		// Changing nested values in the copy must leave the original's values untouched, and those
		// are checked against their defaults below.
		copy.getClip(0).fxTransEntityNew.duration = 9;
		copy.getStickerList(22).get(0).moveDragList.get(0)[0] = 9;
		copy.deleteClip(1);
		// The two clip lists are separate: deleting from the copy leaves the original at 2.
		assertEquals(Arrays.asList(2, 1), Arrays.asList(db.getClipArray().size(), copy.getClipArray().size()));
		assertEquals(1.0f, clip.fxTransEntityNew.duration, 0);
		assertEquals(1.0f, db.getThemeStickerList().get(0).moveDragList.get(0)[0], 0);
		assertTrue(copy.getStickerList(22).get(0) instanceof FxThemeStickerEntity);
	}
}
