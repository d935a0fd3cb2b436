/*
 * Checks the overlay layers of a MediaDatabase: five sticker kinds, captions and FX effects. Each
 * is added through the database's own add method, then read back, edited, found by time and
 * removed. The helpers fix every argument except the kind or mode, the name and the time span, so
 * each test varies only timing and layering. Most asserts check three rules: start-time order, the
 * sort field that decides which overlapping layer is on top, and the half-open time windows the
 * find methods use.
 */
package org.dradelor.videoeditor.database;

import static org.junit.Assert.*;

import com.obsavel.videoeditor.entity.FxSoundEntity;
import com.obsavel.videoeditor.entity.FxU3DEntity;
import com.obsavel.videoeditor.storage.CachePathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Jobs 6 (stickers), 7 (captions) and 8 (FX effects). */
@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseOverlayTest {
	/**
	 * A fresh database per test means sticker ids and layer numbers start over.
	 */
	private final MediaDatabase db = new MediaDatabase(null, CachePathUtil.getTempDir());

	/**
	 * Kinds 5, 48, 20 and 21 map to the plain, GIF, drawn and watermark add methods. Any other
	 * value (22 here) makes a theme sticker, and the path is "/s/" plus the name.
	 */
	private FxStickerEntity sticker(int kind, String name, float start, float end) {
		switch (kind) {
		case 5:
			return db.addSticker("/s/" + name, 1, name, start, end, 10, 10, 50, 50, 0, null, 0, 0, 0, 0);
		case 48:
			return db.addGifSticker("/s/" + name, 1, name, start, end, 10, 10, 50, 50, 0, null, 0, 0, 0, 0);
		case 20:
			return db.addDrawSticker("/s/" + name, 1, name, start, end, 10, 10, 50, 50, 0, null, 0, 0, 0, 0);
		case 21:
			return db.addWaterMarkSticker("/s/" + name, 1, name, start, end, 10, 10, 50, 50, 0, null, 0, 0, 0, 0);
		default:
			return db.addThemeSticker("/s/" + name, 1, name, start, end, 10, 10, 50, 50, 0, null, "theme");
		}
	}

	private TextEntity text(int mode, String title, float start, float end) {
		// The size is 30, the colour is opaque white ARGB and the alpha is 255; the other
		// arguments are fixed, so only the mode, the title and the times vary.
		return db.addText(mode, title, 30, 0xffffffff, 0, 0, 0, start, end, null, 0, 0, 0, 0, false, false, false,
				255, 0);
	}

	private static FxU3DEntity fx(int start, int end) {
		FxU3DEntity e = new FxU3DEntity();
		// Local and project times are set alike, and each effect carries one sound for
		// getFxSoundEntityList to collect.
		e.startTime = e.gVideoStartTime = start;
		e.endTime = e.gVideoEndTime = end;
		e.u3dFxSoundArr.add(new FxSoundEntity());
		return e;
	}

	@Test
	public void eachStickerKindIsAddedUpdatedListedAndDeleted() {
		for (int kind : new int[] { 5, 48, 20, 21, 22 }) {
			String name = "n" + kind;
			FxStickerEntity s = sticker(kind, name, 0, 1000);
			assertEquals(Arrays.asList(s), db.getStickerList(kind));
			FxStickerEntity edit = new FxStickerEntity();
			// The edit is matched by id, and its fields are copied onto the stored sticker, which
			// is why s itself shows the new width.
			edit.id = s.id;
			edit.stickerWidth = 80;
			switch (kind) {
			case 5: db.updateStickerEntity(edit); break;
			case 48: db.updateGifStickerEntity(edit); break;
			case 20: db.updateDrawStickerEntity(edit); break;
			case 21: db.updateWaterMarkStickerEntity(edit); break;
			default: db.updateThemeStickerEntity(edit);
			}
			assertEquals(kind + "", 80, s.stickerWidth, 0);
			// Deletion works by name within the given kind.
			db.deleteSticker(name, kind);
			assertTrue(db.getStickerList(kind).isEmpty());
		}
		// An unknown kind gives null, not an empty list.
		assertNull(db.getStickerList(7));
	}

	@Test
	public void stickersKeepTimeOrderLayersAndFreshIds() {
		FxStickerEntity a = sticker(5, "a", 2000, 3000), b = sticker(5, "b", 0, 1000);
		// The list is kept in start-time order, not insertion order.
		assertEquals(Arrays.asList(b, a), db.getStickerList());
		db.updateStickerSort(a);
		// Bringing a sticker to the top sets its sort to the layer count, 2 here; asking again
		// leaves it at 2.
		assertEquals(2, a.sort);
		db.updateStickerSort(a);
		assertEquals(2, a.sort);
		FxStickerEntity edit = new FxStickerEntity();
		edit.id = b.id;
		edit.startTime = 2500;
		db.updateStickerEntity(edit);
		// Moving b's start to 2500 re-sorts the list.
		assertEquals(Arrays.asList(a, b), db.getStickerList());
		db.deleteSticker("A");
		db.deleteSticker(b);
		// With b gone, the next sticker gets id 2.
		assertEquals(2, sticker(5, "c", 0, 1).id);

		sticker(21, "w1", 0, 1000);
		FxStickerEntity mark = sticker(21, "w2", 0, 1000);
		// A second watermark replaces the first.
		assertEquals(Arrays.asList(mark), db.getWaterMarkStickerList());
		assertSame(mark, db.findWaterMarkStickerEntity(999));
		// The window is half-open: 999 is inside the 0–1000 span and 1000 is not.
		assertNull(db.findWaterMarkStickerEntity(1000));
		sticker(22, "t1", 0, 1000);
		FxStickerEntity theme = sticker(22, "t2", 500, 1000);
		// Only one theme sticker is kept as well; its start of 500 is inside the window and 499 is
		// not.
		assertEquals(Arrays.asList(theme), db.getThemeStickerList());
		assertSame(theme, db.findThemeStickerEntity(500));
		assertNull(db.findThemeStickerEntity(499));
		db.clearThemeSticker();
		assertTrue(db.getThemeStickerList().isEmpty());
	}

	@Test
	public void captionsAreMeasuredUpdatedFoundAndDeleted() {
		TextEntity hi = text(0, "Hi", 0, 1000), hello = text(0, "Hello world", 500, 2000);
		// Widths are measured from the title, so the longer title is wider, and cellWidth takes
		// the same value.
		assertTrue(hello.text_width > hi.text_width && hi.text_width > 0);
		assertEquals(hello.text_width, hello.cellWidth);
		int width = hi.text_width;
		hi.title = "Hi there, world and more";
		db.updateText(hi);
		// updateText measures again after the title changes.
		assertTrue(hi.text_width > width);
		// At 700 both captions cover the time and the one that starts later is returned; 2000 is
		// the exclusive end.
		assertSame(hello, db.findTextByTime(700));
		assertNull(db.findTextByTime(2000));
		db.deleteText(hello);
		assertSame(hi, db.findTextByTime(700));
		assertEquals(Arrays.asList(hi), db.getTextList());
	}

	@Test
	public void captionsKeepTimeOrderAndLayersAndBubblesShareTheirResource() throws Exception {
		TextEntity a = text(0, "a", 0, 1000), b = text(0, "b", 500, 1000);
		a.startTime = 800;
		db.updateText(a);
		// The new start of 800 puts b (starting at 500) first.
		assertEquals(Arrays.asList(b, a), db.getTextList());
		db.updateTextSort(a);
		assertEquals(2, a.sort);
		// a is on top with sort 2, so it wins at 900, where both captions overlap.
		assertSame(a, db.findTextByTime(900));
		db.updateTextSort(a);
		assertEquals(2, a.sort);

		File shared = new File(TestMedia.file("bubble.png"));
		assertTrue(shared.createNewFile());
		TextEntity[] bubbles = { text(1, "x", 0, 1), text(1, "y", 0, 1), text(1, "z", 0, 1) };
		// Mode 1 captions are not measured when they are added.
		assertEquals(0, bubbles[0].text_width);
		bubbles[0].text_width = 40;
		bubbles[0].text_height = 20;
		bubbles[0].scale_sx = 1.5f;
		db.updateText(bubbles[0]);
		// The stored size is scaled by scale_sx: 40x20 times 1.5 gives 60x30.
		assertEquals(Arrays.asList(60, 30), Arrays.asList(bubbles[0].text_width, bubbles[0].text_height));
		for (TextEntity t : bubbles) {
			t.subtitleU3dPath = shared.getPath();
		}
		db.deleteText(bubbles[2]);
		db.deleteText(bubbles[0]);
		// The shared resource file survives while another caption still points to it, and it goes
		// with the last one.
		assertTrue(shared.exists());
		db.deleteText(bubbles[1]);
		assertFalse(shared.exists());
		assertEquals(Arrays.asList(b, a), db.getTextList());
	}

	@Test
	public void fxEffectsAreSortedFoundAndGiveTheirSounds() {
		assertNull(db.getFxSoundEntityList());
		// An empty list has room; 201 ms here.
		assertTrue(db.requestFxU3DSpace(0, 201));
		FxU3DEntity late = fx(2000, 3000), early = fx(0, 1500);
		db.addFxU3DEntity(late);
		db.addFxU3DEntity(early);
		assertEquals(Arrays.asList(early, late), db.getFxU3DEntityList());
		// Sounds come out in the effects' time order, one per effect.
		assertEquals(Arrays.asList(early.u3dFxSoundArr.get(0), late.u3dFxSoundArr.get(0)), db.getFxSoundEntityList());
		assertSame(early, db.findFxCell(1499));
		// 1500 is the exclusive end of early.
		assertNull(db.findFxCell(1500));
		boolean[] free = { db.requestFxU3DSpace(1600, 1800), db.requestFxU3DSpace(1500, 9000),
				db.requestFxU3DSpace(1600, 9000), db.requestFxU3DSpace(1850, 9000), db.requestFxU3DSpace(3001, 9000) };
		// Refused: 1600 with an 1800 limit leaves only 200 ms, 1500 sits on early's end, and 1850
		// is only 150 ms before late. Accepted: 1600 leaves 400 ms before late, and 3001 comes
		// after it.
		assertArrayEquals(new boolean[] { false, false, true, false, true }, free);
	}

	@Test
	public void overlappingFxShowsTheTopLayerSharedWithCaptions() {
		FxU3DEntity under = fx(0, 1000), over = fx(0, 1000);
		db.addFxU3DEntity(under);
		db.addFxU3DEntity(over);
		// With equal sort values, the effect added first is found.
		assertSame(under, db.findFxCell(10));
		text(0, "a", 0, 1);
		text(0, "b", 0, 1);
		db.updateFxSort(over);
		// The top layer between two effects is 2, and over then wins the lookup.
		assertEquals(2, over.sort);
		assertSame(over, db.findFxCell(10));
		db.updateFxSort(over);
		TextEntity first = db.getTextList().get(0);
		db.updateTextSort(first);
		// Captions and effects share one layer count: bringing a caption up after the two effects
		// gives it 3.
		assertEquals(3, first.sort);
	}
}
