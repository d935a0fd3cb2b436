package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obsavel.videoeditor.storage.CachePathUtil;

import org.dradelor.videoeditor.database.MediaDatabase;

import java.util.ArrayList;

/**
 * Takes the picked media (EXTRA_PATHS) for an editor (EXTRA_EDITOR_TYPE) and hands back the new
 * project under MediaDatabase.SERIALIZABLE_EXTRA.
 */
public class EditorChooseActivityTab extends Activity {
	public static final String EXTRA_EDITOR_TYPE = "editorType";
	public static final String EXTRA_PATHS = "paths";

	/** The editor that media is picked for, such as "gif_photo". */
	public static String editorType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		editorType = intent.getStringExtra(EXTRA_EDITOR_TYPE);
		MediaDatabase mediaDatabase = new MediaDatabase(null, CachePathUtil.getTempDir());
		ArrayList<String> paths = intent.getStringArrayListExtra(EXTRA_PATHS);
		if (paths != null) {
			for (String path : paths) {
				mediaDatabase.addClip(path, "image/video", true);
			}
		}
		setResult(RESULT_OK, new Intent().putExtra(MediaDatabase.SERIALIZABLE_EXTRA, mediaDatabase));
		finish();
	}
}
