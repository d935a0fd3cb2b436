package com.obsavel.videoeditor.effect;

import org.dradelor.videoeditor.database.FxTitleEntity;

import java.io.File;
import java.util.Random;

/** The built-in effects and the helpers that pick them. */
public class FxEffectUtil {
	/** The built-in transitions, in the engine's order. */
	private static final int[] TRANS_IDS = { 2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008, 2009, 2010 };
	/** The built-in filters, in the engine's order. */
	private static final int[] FILTER_IDS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	/** The built-in title effects by type; type 0 is none. */
	private static final String[] TITLE_EFFECTS = { null, "title_fade" };

	private static final Random random = new Random();

	private static int indexOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/** The engine's index of a built-in transition, -1 when there is none of that id. */
	public static int getTransIndex(int transId) {
		return indexOf(TRANS_IDS, transId);
	}

	/** The engine's index of a built-in filter, defaultIndex when there is none of that id. */
	public static int getFilterIndex(int filterId, int defaultIndex) {
		int index = indexOf(FILTER_IDS, filterId);
		return index < 0 ? defaultIndex : index;
	}

	public static String getTitleEffect(int type) {
		return type >= 0 && type < TITLE_EFFECTS.length ? TITLE_EFFECTS[type] : null;
	}

	/** The project keeps only the index of its title; the effect draws the rest. */
	public static FxTitleEntity createTitleEntity(int index, String effect, String title, boolean isTheme,
			boolean isEdited, int startTime, int endTime) {
		FxTitleEntity entity = new FxTitleEntity();
		entity.index = index;
		return entity;
	}

	/** One effect for each of total clips, each a number from 1 to count; 0 when count is 0. */
	public static int[] getRandomIndexArray(int total, int count) {
		int[] indexes = new int[total];
		for (int i = 0; count > 0 && i < total; i++) {
			indexes[i] = random.nextInt(count) + 1;
		}
		return indexes;
	}

	/** Deletes a bubble caption's picture, a file or a folder. */
	public static void deleteSubtitleU3dFile(String path) {
		if (path != null) {
			delete(new File(path));
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
