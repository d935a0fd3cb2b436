/*
 * Declares the contract the editor plays video through: nine listener interfaces, each with its
 * own setter, plus abstract controls for audio and subtitle tracks, surface size and surface,
 * frame grabbing, filter preview, duration, seeking, volume and stream type. It holds no state and
 * no code, so every behaviour comes from a subclass.
 */
package org.melvetor.danmaku.player;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * The player interface that the editor plays through. Each listener receives the wrapper, not the
 * platform player behind it.
 */
public abstract class AbsMediaPlayer {

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(AbsMediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(AbsMediaPlayer mp);
	}

	/**
	 * The boolean result goes back to the subclass that raised the error; what it means is up to
	 * that subclass.
	 */
	public interface OnErrorListener {
		boolean onError(AbsMediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(AbsMediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(AbsMediaPlayer mp);
	}

	/**
	 * Passes the current time together with the total length, so a listener can draw progress
	 * without asking the player.
	 */
	public interface OnProgressUpdateListener {
		void onProgressUpdate(AbsMediaPlayer mp, int time, int length);
	}

	/**
	 * The method name ends in "Listener", unlike the other callbacks, so implementers must use
	 * this exact name.
	 */
	public interface OnVideoSizeChangedListener {
		void onVideoSizeChangedListener(AbsMediaPlayer mp, int width, int height);
	}

	/**
	 * This is kept apart from the video size callback, so the player can report a picture's size
	 * separately from a video's.
	 */
	public interface OnImageSizeChangedListener {
		void onImageSizeChanged(AbsMediaPlayer mp, int width, int height);
	}

	public interface OnOutOfMemoryErrorListener {
		void onOutOfMemoryError(AbsMediaPlayer mp);
	}

	/**
	 * Each setter takes a single listener object; whether a new one replaces or adds to an earlier
	 * one depends on the subclass.
	 */
	public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	public abstract void setOnCompletionListener(OnCompletionListener listener);

	public abstract void setOnErrorListener(OnErrorListener listener);

	public abstract void setOnInfoListener(OnInfoListener listener);

	public abstract void setOnPreparedListener(OnPreparedListener listener);

	public abstract void setOnProgressUpdateListener(OnProgressUpdateListener listener);

	public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	public abstract void setOnImageSizeChangedListener(OnImageSizeChangedListener l);

	public abstract void setOnOutOfMemoryErrorListener(OnOutOfMemoryErrorListener l);

	public abstract int getAudioTrack();

	public abstract int getAudioTrackCount();

	public abstract int getSubtitleTrack();

	public abstract int getSubtitleTrackCount();

	public abstract void setAudioTrack(int n);

	public abstract void setSubtitleTrack(int n);

	/**
	 * Sets the size of the drawing area through this call, apart from attaching the surface with
	 * setDisplaySurface.
	 */
	public abstract void setSurfaceSize(int w, int h);

	public abstract void DoFrameGrab(String config);

	public abstract void setFilterPreview(int EnableFilterPlay);

	public abstract void filterBitmapType(int type);

	public abstract void FilterGetPreviewFrame(Bitmap preFrame);

	public abstract void setFrameGrabMode(int Mode);

	public abstract void setDuration(int duration);

	public abstract void seekToExtra(int msec);

	public abstract void setDisplaySurface(Surface surface);

	/**
	 * Takes the left and right channels separately, as two floats.
	 */
	public abstract void setVolume(float leftVolume, float rightVolume);

	public abstract void setAudioStreamType(int streamtype);
}
