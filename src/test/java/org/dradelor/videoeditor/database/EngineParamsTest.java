/*
 * Checks the parameter objects handed to the video engine. It covers which defaults they take from
 * FxLibConfig, that a clip trim crosses a Parcel without its bitmap, and the exact text that a
 * background-music entity prints.
 */
package org.dradelor.videoeditor.database;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.obsavel.videoeditor.storage.CachePathUtil;

import hl.productor.fxlib.FxLibConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melvetor.danmaku.player.AudioVideoMuxInfo;
import org.robolectric.RobolectricTestRunner;

/** The parameter sets handed to the video engine. */
@RunWith(RobolectricTestRunner.class)
public class EngineParamsTest {
	@Test
	public void parameterSetsTakeTheirDefaultsFromTheEngineConfig() {
		// videoEncodeType is static, so the test saves it here and restores it in finally for the
		// other tests.
		int saved = FxLibConfig.videoEncodeType;
		try {
			FxLibConfig.videoEncodeType = FxLibConfig.VIDEO_ENCODE_TYPE + 1;
			SerializeEditData edit = new SerializeEditData();
			AudioVideoMuxInfo mux = new AudioVideoMuxInfo();
			FxLibConfig.videoEncodeType = FxLibConfig.VIDEO_ENCODE_TYPE + 2;
			assertEquals(FxLibConfig.VIDEO_ENCODE_TYPE, edit.videoEncodeType);
			// mux keeps the value current when it was built, +1, while edit keeps the
			// VIDEO_ENCODE_TYPE constant; the later change to +2 reaches neither object.
			assertEquals(FxLibConfig.VIDEO_ENCODE_TYPE + 1, mux.videoEncodeType);
			assertEquals(CachePathUtil.getTempDir(), edit.tempDir);
			assertEquals(8, edit.toGifFrame);
		} finally {
			FxLibConfig.videoEncodeType = saved;
		}
	}

	@Test
	public void clipTrimCrossesAParcelWithoutItsBitmap() {
		MediaClipTrim trim = new MediaClipTrim();
		// Sets a bitmap only to show that it is not carried across the Parcel.
		trim.bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		trim.duration = 5000;
		trim.startTime = 1000;
		trim.endTime = 4000;
		Parcel parcel = Parcel.obtain();
		trim.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		MediaClipTrim back = MediaClipTrim.CREATOR.createFromParcel(parcel);
		assertArrayEquals(new int[] { 5000, 1000, 4000 }, new int[] { back.duration, back.startTime, back.endTime });
		assertNull(back.bitmap);
		// dataAvail of 0 shows that reading consumed exactly what writeToParcel wrote.
		assertEquals(0, parcel.dataAvail());
		parcel.recycle();
	}

	@Test
	public void multiMusicEntityDescribesItsFields() {
		MultiBgMusicEntity m = new MultiBgMusicEntity();
		m.soundId = 3;
		m.musicPath = "/a.mp3";
		m.musicDuration = 1;
		m.musicTrimStartTime = 2;
		m.musicTrimEndTime = 3;
		m.atVideoStartTime = 4;
		m.atVideoEndTime = 5;
		m.atMediaClipStartTime = 6;
		m.atMediaClipEndTime = 7;
		m.musicFileIsACopy = true;
		// musicFileIsACopy is set to true, but the expected text has no line for it;
		// serialVersionUID is printed first, then the other fields in order.
		assertEquals("MultiBgMusicEntity Object Info:\nserialVersionUID:1\nsoundId:3\nmusicPath:/a.mp3\n"
				+ "musicDuration:1\nmusicTrimStartTime:2\nmusicTrimEndTime:3\natVideoStartTime:4\n"
				+ "atVideoEndTime:5\natMediaClipStartTime:6\natMediaClipEndTime:7\n", m.toString());
	}
}
