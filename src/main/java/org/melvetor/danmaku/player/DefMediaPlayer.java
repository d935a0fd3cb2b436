/*
 * Wraps the platform MediaPlayer behind the AbsMediaPlayer interface as a lazily created shared
 * instance. The constructor registers this object for every MediaPlayer callback, and each
 * callback is forwarded to the listener stored through the matching setter, with this wrapper in
 * place of the raw player. While the player runs, a Timer reports position and duration to the
 * progress listener every 250 ms. Most calls catch any exception and log it; queries then fall
 * back to -1 or false. After release() the player reference is null, so any call that reaches it
 * lands in those fallbacks.
 */
package org.melvetor.danmaku.player;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obsavel.videoeditor.tool.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DefMediaPlayer extends AbsMediaPlayer implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	private static final String LOGTAG = "DANMAKU-DefMediaPlayer";
	/**
	 * release() sets this back to null, so the next getInstance() builds a new player.
	 */
	protected static DefMediaPlayer sInstance = null;

	private MediaPlayer mMediaPlayer = null;

	private boolean mSeekPlay = false;
	private boolean mNeedForcePause = false;
	private boolean mAudioMute = false;

	private boolean mStopTimerFlag = false;
	private Timer mTimer = null;
	/**
	 * Runs on the Timer thread. It skips a tick when there is no player or listener, when
	 * setTimerStop(true) is in effect, or when the player is not playing. Otherwise it passes
	 * position and duration, both in milliseconds, to the listener.
	 */
	private TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (mMediaPlayer == null || mOnProgressUpdateListener == null)
				return;
			try {
				if (!mStopTimerFlag && mMediaPlayer.isPlaying()) {
					try {
						int pos = mMediaPlayer.getCurrentPosition();
						int duration = mMediaPlayer.getDuration();
						mOnProgressUpdateListener.onProgressUpdate(
								DefMediaPlayer.this, pos, duration);
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.log(null, "My exeption" + e);
					}
				}
			} catch (Exception e) {
				// MediaPlayer is not initialized or already released.
				e.printStackTrace();
				LogUtil.log(null, "My exeption222" + e);
			}
		}
	};

	private OnBufferingUpdateListener mOnBufferingUpdateListener = null;
	private OnCompletionListener mOnCompletionListener = null;
	private OnErrorListener mOnErrorListener = null;
	private OnInfoListener mOnInfoListener = null;
	private OnPreparedListener mOnPreparedListener = null;
	private OnProgressUpdateListener mOnProgressUpdateListener = null;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener = null;

	/**
	 * Registering this for every callback is what lets the on* methods below relay events to the
	 * wrapper's own listeners.
	 */
	protected DefMediaPlayer() {

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
	}

	public static DefMediaPlayer getInstance() {
		if (sInstance == null) {
			sInstance = new DefMediaPlayer();
		}
		return sInstance;
	}

	/**
	 * Returns -1 when MediaPlayer rejects the query in its current state, and also after
	 * release(): the null player throws, and the catch turns that into -1.
	 */
	public int getCurrentPosition() {
		int mpos = -1;
		try {
			mpos = mMediaPlayer.getCurrentPosition();
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "getCurrentPosition()");
		}
		return mpos;
	}

	public int getDuration() {
		int duration = -1;
		try {
			duration = mMediaPlayer.getDuration();
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "getDuration()");
		}
		return duration;
	}

	public int getVideoHeight() {
		int vheight = -1;
		try {
			vheight = mMediaPlayer.getVideoHeight();
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "getVideoHeight()");
		}
		return vheight;
	}

	public int getVideoWidth() {
		int vwidth = -1;
		try {
			vwidth = mMediaPlayer.getVideoWidth();
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "getVideoWidth()");
		}

		return vwidth;
	}

	public boolean isLooping() {
		boolean bLooping = false;
		try {
			bLooping = mMediaPlayer.isLooping();
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "isLooping()");
		}
		return bLooping;
	}

	public boolean isPlaying() {
		boolean playing = false;
		try {
			playing = mMediaPlayer.isPlaying();
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "isPlaying()");
		}
		return playing;
	}

	public void pause() {
		LogUtil.log(LOGTAG, "pause()");
		try {
			mMediaPlayer.pause();
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "pause()");
		}
	}

	/**
	 * Failure is reported as false instead of an exception, so callers must check the result
	 * before start().
	 */
	public boolean prepare() {
		boolean result = true;
		try {
			mMediaPlayer.prepare();
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "prepare() error ");
			result = false;
		}
		return result;
	}

	/**
	 * Completion arrives later through onPrepared, which forwards to the stored prepared listener.
	 */
	public boolean prepareAsync() {
		boolean result = true;
		try {
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "prepareAsync() error ");
			result = false;
		}

		return result;
	}

	/**
	 * sInstance is cleared even if releasing throws. A caller holding this object afterwards gets
	 * only logged no-ops and -1 or false results.
	 */
	public void release() {
		LogUtil.log(LOGTAG, "DefMediaplayer release()");
		try {
			if (mTimer != null) {
				LogUtil.log(LOGTAG, "timer cancel");
				mTimer.cancel();
				LogUtil.log(LOGTAG, "timer cancel ok");
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "release()");
		}
		sInstance = null;
	}

	/**
	 * stop() runs first, so the progress timer is cancelled before the player goes back to idle.
	 */
	public void reset() {
		LogUtil.log(LOGTAG, "reset()");
		stop();
		try {
			mMediaPlayer.reset();
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "reset()");
		}
	}

	public void seekTo(int msec) {
		if (mSeekPlay && mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			start();
			if (!mAudioMute) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setVolume(0, 0);
			}
			mNeedForcePause = true;
		}
		try {
			mMediaPlayer.seekTo(msec);
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "seekTo()");
		}
	}

	/**
	 * noVolumeSeekFlag is not read. Only mute == 1 silences output, and any other value, for
	 * example 0 or 2, sets full volume. mAudioMute is updated even when there is no player.
	 */
	public void setMute(int mute, int noVolumeSeekFlag) {
		if (mute == 1) {
			if (mMediaPlayer != null) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setVolume(0, 0);
			}
			mAudioMute = true;
		} else {
			if (mMediaPlayer != null) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setVolume(1f, 1f);
			}
			mAudioMute = false;
		}
	}

	/**
	 * The stream type is set only after the path is accepted. If setDataSource throws, the method
	 * returns false and the stream type is left as it was.
	 */
	public boolean setDataSource(String path) {
		boolean result = true;
		try {
			mMediaPlayer.setDataSource(path);

			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "setDataSource() error ");
			result = false;
		}
		return result;
	}

	public void setDisplay(SurfaceHolder sh) {
		try {
			mMediaPlayer.setDisplay(sh);
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "setDisplay()");
		}
	}

	public void setLooping(boolean looping) {
		try {
			mMediaPlayer.setLooping(looping);
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "setLooping()");
		}
	}

	/**
	 * Pauses or resumes progress reports without cancelling the Timer.
	 */
	public void setTimerStop(boolean flag) {
		mStopTimerFlag = flag;
	}

	/**
	 * Each setter replaces the stored listener, and null switches that event off, because every
	 * callback checks for null.
	 */
	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;

	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
		mOnProgressUpdateListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		this.mOnVideoSizeChangedListener = listener;
	}

	/**
	 * Progress is reported at once and then every 250 ms. Each new Timer gets its own task that
	 * runs mTimerTask, since a TimerTask can be scheduled only once; a Timer that already runs
	 * keeps its task.
	 */
	public void start() {
		try {
			mMediaPlayer.start();
			// With a Timer already running, purge only drops cancelled tasks and the existing
			// reporting task carries on. If mMediaPlayer.start() throws, no Timer is created.
			if (mTimer != null) {
				mTimer.purge();
			} else {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mTimerTask.run();
					}
				}, 0, 250);
			}
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "start()");
		}
	}

	/**
	 * Cancelling the Timer ends its thread, and clearing the reference makes the next start()
	 * create a new Timer.
	 */
	public void stop() {
		LogUtil.log(LOGTAG, "stop()");
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			// The Timer is cancelled first, so it is gone even if stopping the player throws.
			mMediaPlayer.stop();
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "stop()");
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(this);
		}
	}

	/**
	 * With no listener this returns false, which MediaPlayer treats as unhandled; it then invokes
	 * onCompletion, so the completion listener fires after an error too.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean result = false;
		if (mOnErrorListener != null) {
			result = mOnErrorListener.onError(this, what, extra);
		}
		return result;
	}

	/**
	 * Without a listener the info event counts as handled, so it returns true.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		boolean result = true;
		if (mOnInfoListener != null) {
			result = mOnInfoListener.onInfo(this, what, extra);
		}
		return result;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(this);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (mSeekPlay) {
			if (mNeedForcePause) {
				if (mMediaPlayer != null) {
					mMediaPlayer.pause();
				}
				if (!mAudioMute && mMediaPlayer != null) {
					mMediaPlayer.setVolume(1f, 1f);
				}
			}
			mNeedForcePause = false;
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (this.mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onVideoSizeChangedListener(this, width,
					height);
		}
	}

	/**
	 * This player exposes no track selection, so both track queries return -1 and the setters
	 * below do nothing.
	 */
	@Override
	public int getAudioTrack() {
		return -1;
	}

	@Override
	public int getAudioTrackCount() {
		return -1;
	}

	@Override
	public int getSubtitleTrack() {
		return -1;
	}

	@Override
	public int getSubtitleTrackCount() {
		return -1;
	}

	/**
	 * These hooks have no counterpart in the platform player and are left as no-ops.
	 */
	@Override
	public void setOnImageSizeChangedListener(OnImageSizeChangedListener l) {
	}

	@Override
	public void setOnOutOfMemoryErrorListener(OnOutOfMemoryErrorListener l) {
	}

	@Override
	public void setAudioTrack(int n) {
	}

	@Override
	public void setSubtitleTrack(int n) {
	}

	@Override
	public void setSurfaceSize(int w, int h) {
	}

	@Override
	public void DoFrameGrab(String config) {
	}

	@Override
	public void setFilterPreview(int EnableFilterPlay) {
	}

	@Override
	public void filterBitmapType(int type) {
	}

	@Override
	public void FilterGetPreviewFrame(Bitmap preFrame) {
	}

	@Override
	public void setFrameGrabMode(int Mode) {
	}

	@Override
	public void setDuration(int duration) {
	}

	/**
	 * A plain seek, without the seek-play handling in seekTo.
	 */
	@Override
	public void seekToExtra(int msec) {
		try {
			mMediaPlayer.seekTo(msec);
		} catch (Exception e) {
			LogUtil.log(LOGTAG, "seekTo()");
		}
	}

	/**
	 * A null or invalid surface is ignored silently, and the player keeps its previous output.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setDisplaySurface(Surface surface) {
		if (mMediaPlayer != null && surface != null && surface.isValid()) {
			mMediaPlayer.setSurface(surface);
		}
	}

	/**
	 * mAudioMute is not changed here, so a later seekTo or onSeekComplete still follows the last
	 * setMute call.
	 */
	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(leftVolume, rightVolume);
		}

	}

	@Override
	public void setAudioStreamType(int streamtype) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setAudioStreamType(streamtype);
		}

	}
}
