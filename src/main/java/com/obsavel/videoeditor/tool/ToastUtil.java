package com.obsavel.videoeditor.tool;

import android.widget.Toast;

import com.obsavel.videoeditor.VideoEditorApplication;

public class ToastUtil {
	/**
	 * Shows a string resource. A gravity of -1 keeps the default place; duration is
	 * Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
	 */
	public static void show(int resId, int gravity, int duration) {
		Toast toast = Toast.makeText(VideoEditorApplication.getInstance(), resId, duration);
		if (gravity != -1) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}
}
