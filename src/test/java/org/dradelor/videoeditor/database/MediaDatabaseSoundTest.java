/*
 * Checks the audio tracks a MediaDatabase keeps: background music, sound taken from the videos
 * themselves, and voice-over. Entities are added, found by a project time whose end is exclusive,
 * edited through update calls that copy fields from a detached edit object, and totalled. The
 * request*Space methods report whether a new track fits at a start time before the next one. The
 * music and voice lists are kept in start-time order and share one volume level.
 */
package org.dradelor.videoeditor.database;

import static org.junit.Assert.*;

import com.obsavel.videoeditor.storage.CachePathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Jobs 4 (background music, camera audio) and 5 (voice-over). */
@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseSoundTest {
	/**
	 * A new database per test means the lists start empty.
	 */
	private final MediaDatabase db = new MediaDatabase(null, CachePathUtil.getTempDir());

	/**
	 * Every helper sound is 4000 ms long; only its project window and its level vary.
	 */
	private static SoundEntity sound(int gStart, int gEnd, int level) {
		SoundEntity s = new SoundEntity();
		s.gVideoStartTime = gStart;
		s.gVideoEndTime = gEnd;
		s.musicset_video = level;
		s.duration = 4000;
		return s;
	}

	@Test
	public void backgroundMusicIsAddedFoundUpdatedTrimmedAndDeleted() throws Exception {
		SoundEntity music = db.addClipAudio("song", "/m/song.mp3", 1000, 0, 6000, true, 0, 5000, false, false);
		// end_time is the given 6000, while the project window is 0–5000, so 4999 finds the music
		// and 5000 does not.
		assertEquals(6000, music.end_time);
		assertSame(music, db.getSoundEntity(4999));
		assertNull(db.getSoundEntity(5000));
		SoundEntity edit = sound(0, 5000, 50);
		edit.path = "/m/other.aac";
		edit.start_time = 2000;
		edit.end_time = 9000;
		// The edit carries no id, and the single music entity takes its path.
		db.updateSoundEntity(edit);
		assertEquals("/m/other.aac", music.path);
		// 5000 is the project window; 4000 matches the edit's duration field.
		assertEquals(5000, db.getSoundsClipsTotalDuration());
		assertEquals(4000, db.getRealClipsTotalDuration());
		db.updateTrimMusicInfo();
		// The trim paths live on a private MediaCollection, read here by reflection, and each is a
		// fixed name under the temp dir.
		Field field = MediaDatabase.class.getDeclaredField("mMediaCollection");
		field.setAccessible(true);
		MediaCollection c = (MediaCollection) field.get(db);
		String dir = CachePathUtil.getTempDir();
		assertArrayEquals(new String[] { dir + "trim_input.aac", dir + "trim_output.aac", dir + "trim_inputs.txt" },
				new String[] { c.backgroundMusicTrimInputPath, c.backgroundMusicTrimOutputPath,
						c.tmpBackgroundMusicInputFilePath });
		MultiBgMusicEntity multi = new MultiBgMusicEntity();
		// The null entity is skipped, which leaves only multi.
		db.addMultiBgMusicEntity(null);
		db.addMultiBgMusicEntity(multi);
		assertEquals(Arrays.asList(multi), db.getMultiBgMusicEntity());
		db.deleteSoundEntity(5500);
		assertTrue(db.getSoundList().isEmpty());
	}

	@Test
	public void musicIsKeptSortedSharesOneLevelAndNeedsFreeSpace() {
		// 500 ms of room at the end is too little; 501 is enough.
		assertFalse(db.requestMusicSpace(0, 500));
		assertTrue(db.requestMusicSpace(0, 501));
		db.isVideosMute = true;
		db.addSoundEntity(sound(3000, 5000, 30));
		db.addSoundEntity(sound(0, 1000, 80));
		List<SoundEntity> list = db.getSoundList();
		assertEquals(0, list.get(0).gVideoStartTime);
		// With the videos muted, each music entity keeps its level in musicset_video_tmp, while
		// the second one's live level reads 0.
		assertEquals(80, list.get(0).musicset_video_tmp);
		assertEquals(30, list.get(1).musicset_video_tmp);
		assertEquals(0, list.get(1).musicset_video);
		boolean[] free = { db.requestMusicSpace(1000, 9000), db.requestMusicSpace(1200, 9000),
				db.requestMusicSpace(2600, 9000), db.requestMusicSpace(5001, 9000) };
		// 1000 sits on the first sound's end, 1200 leaves 1800 ms before 3000, 2600 leaves only
		// 400, and 5001 is past the last sound.
		assertArrayEquals(new boolean[] { false, true, false, true }, free);
	}

	@Test
	public void cameraAudioIsRebuiltAtEachClipsPlaceAndTurnsIntoMusic() throws Exception {
		// The project has three clips: a 4000 ms video, a picture and a 3000 ms video.
		assertEquals(0, db.addClip(TestMedia.video("a.mp4", 640, 360, 0, 4000, true), "image/video", true));
		assertEquals(0, db.addClip(TestMedia.picture("p.png", 64, 64), "image/video", true));
		assertEquals(0, db.addClip(TestMedia.video("b.mp4", 640, 360, 0, 3000, true), "image/video", true));
		MediaClip a = db.getClip(0), p = db.getClip(1), b = db.getClip(2);
		a.startTime = 1000;
		a.endTime = 3000;
		// The picture gets a half-second transition, and a is trimmed to 1000–3000 just above.
		p.fxTransEntityNew = new FxTransEntityNew();
		p.fxTransEntityNew.transId = 2;
		p.fxTransEntityNew.duration = 0.5f;
		a.videoSound = sound(0, 0, 50);
		b.videoSound = sound(0, 0, 50);
		db.addClipAudio("old", "/old.mp4", 0, 0, 4000, true, 0, 3999, true, false).musicset_video = 70;
		SoundEntity music = sound(100, 9000, 50);
		db.addSoundEntity(music);
		music.musicset_video = 30;
		// With isCameraAudio unset, this call adds nothing.
		db.addCameraClipAudio();
		assertEquals(2, db.getSoundList().size());

		db.isCameraAudio = true;
		db.addCameraClipAudio();
		List<SoundEntity> list = db.getSoundList();
		assertEquals(3, list.size());
		// The non-camera sound at level 70 stays first, and the next two sit at the videos'
		// places.
		assertEquals(70, list.get(0).musicset_video);
		assertFalse(list.get(0).isCamera);
		int[] times = { list.get(1).gVideoStartTime, list.get(1).gVideoEndTime, list.get(2).gVideoStartTime,
				list.get(2).gVideoEndTime };
		// The two video sounds land at 0–3999 and 4500–7499.
		assertArrayEquals(new int[] { 0, 3999, 4500, 7499 }, times);
		assertTrue(list.get(2).isCamera && db.isCameraAudio);

		// The camera sounds become plain music, the flag is cleared and the clips lose their own
		// videoSound, while all three entries stay.
		db.upCameraClipAudio();
		assertFalse(list.get(1).isCamera || list.get(2).isCamera || db.isCameraAudio);
		assertNull(a.videoSound);
		assertEquals(3, db.getSoundList().size());
	}

	@Test
	public void voiceOverIsAddedFoundUpdatedAndDeleted() {
		// The voice sits at project time 2000 and is trimmed to 0–3000.
		SoundEntity voice = db.addClipVoice("v", "/v/1.aac", 2000, 0, 0, 3000, false);
		assertEquals(3000, voice.end_time);
		assertTrue(db.hasAudio());
		// The edit's end of 0 is not kept: the window checked below comes out as 2000–4000.
		SoundEntity edit = sound(2000, 0, 50);
		edit.start_time = 500;
		edit.end_time = 2500;
		edit.isLoop = true;
		db.updateVoiceEntity(edit);
		assertFalse(db.hasAudio());
		// The window is the start of 2000 plus the 2000 ms of the 500–2500 trim, so 3999 is inside
		// and 4000 is not.
		assertSame(voice, db.getVoiceEntity(3999));
		assertNull(db.getVoiceEntity(4000));
		assertEquals(2000, db.getVoiceTotalDuration());
		voice.duration = 2000;
		assertEquals(1500, db.getRealVoicesTotalDuration());
		db.deleteVoiceEntity(3999);
		assertTrue(db.getVoiceList().isEmpty());
	}

	@Test
	public void voicesAreKeptSortedTakeTheMusicLevelAndNeedFreeSpace() {
		db.addVoiceEntity(sound(3000, 5000, 60));
		db.addVoiceEntity(sound(0, 1000, 80));
		assertEquals(0, db.getVoiceList().get(0).gVideoStartTime);
		// Voices share the first voice's level: the 0–1000 voice, added at 80, reads 60.
		assertEquals(60, db.getVoiceList().get(0).musicset_video);
		db.addSoundEntity(sound(0, 100, 30));
		// Music takes the voice level too.
		assertEquals(60, db.getSoundList().get(0).musicset_video);
		db.getSoundList().get(0).musicset_video = 30;
		// A new voice takes the music's current level of 30.
		assertEquals(30, db.addClipVoice("v", "/v.aac", 8000, 0, 0, 1000, false).musicset_video);
		boolean[] free = { db.requestAudioSpace(0, 400), db.requestAudioSpace(1000, 9000),
				db.requestAudioSpace(1200, 9000), db.requestAudioSpace(2600, 9000) };
		// Start 0 with a 400 ms limit is too short, 1000 sits on a voice's end, 1200 leaves 1800
		// ms, and 2600 leaves only 400 before 3000.
		assertArrayEquals(new boolean[] { false, false, true, false }, free);
	}
}
