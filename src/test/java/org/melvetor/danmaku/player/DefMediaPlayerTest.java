/*
 * Drives the DefMediaPlayer singleton against Robolectric's ShadowMediaPlayer. setUp registers
 * PATH as a 2000 ms clip with a 100 ms preparation delay, and captures the shadow of each platform
 * player created, so tests can compare wrapper calls with the platform state. Progress reports
 * come from a separate timer thread, which is why some checks poll or wait in real time. tearDown
 * releases the instance so each test starts with a fresh one.
 */
package org.melvetor.danmaku.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DefMediaPlayerTest {
	private static final String PATH = "/sdcard/clip.mp4";
	private static final int DURATION = 2000;
	private ShadowMediaPlayer shadow;
	private DefMediaPlayer player;

	@Before
	public void setUp() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(DURATION, 100));
		// Each newly created platform player replaces the captured shadow, so the field follows
		// the latest one.
		ShadowMediaPlayer.setCreateListener((mp, s) -> shadow = s);
		player = DefMediaPlayer.getInstance();
	}

	@After
	public void tearDown() {
		if (DefMediaPlayer.sInstance != null) {
			DefMediaPlayer.sInstance.release();
		}
	}

	private void play() {
		assertTrue(player.setDataSource(PATH));
		assertTrue(player.prepare());
		// Runs pending main-looper work so preparation finishes and the prepared callback fires
		// before start.
		ShadowLooper.idleMainLooper();
		player.start();
	}

	@Test
	public void playsWithProgressReportsUntilTheTimerIsStopped() throws InterruptedException {
		assertSame(player, DefMediaPlayer.getInstance());
		AbsMediaPlayer[] prepared = new AbsMediaPlayer[1];
		player.setOnPreparedListener(mp -> prepared[0] = mp);
		AtomicInteger reports = new AtomicInteger();
		AtomicInteger lastTime = new AtomicInteger(-1);
		player.setOnProgressUpdateListener((mp, time, length) -> {
			reports.incrementAndGet();
			// A wrong player or length records -2, which the later check for 500 exposes.
			lastTime.set(mp == player && length == DURATION ? time : -2);
		});
		play();
		assertSame(player, prepared[0]);
		assertTrue(player.isPlaying());
		// Advances the shadow's playback clock by 500 ms; the report is sent from the timer
		// thread, so the test polls real time for up to 3 s.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		long deadline = System.currentTimeMillis() + 3000;
		while (lastTime.get() != 500 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertEquals(500, lastTime.get());
		player.setTimerStop(true);
		// The pause lets a report already under way land before counting; after that the count
		// must stay the same for 600 ms.
		Thread.sleep(300);
		int heard = reports.get();
		Thread.sleep(600);
		assertEquals(heard, reports.get());
	}

	@Test
	public void controlsActOnThePlatformPlayer() throws InterruptedException {
		// Threads that already exist are left out, so the search finds only the timer that play
		// starts, named with java.util.Timer's default Timer- prefix.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		play();
		List<Thread> timers = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Timer-")) {
				timers.add(t);
			}
		}
		assertEquals(1, timers.size());
		player.pause();
		assertEquals(State.PAUSED, shadow.getState());
		player.seekTo(700);
		ShadowLooper.idleMainLooper();
		assertEquals(700, player.getCurrentPosition());
		// Mode 1 sets both channel volumes to 0 and mode 2 sets both to 1, hence the sums 0 and 2.
		player.setMute(1, 0);
		assertEquals(0f, shadow.getLeftVolume() + shadow.getRightVolume(), 0f);
		player.setMute(2, 0);
		assertEquals(2f, shadow.getLeftVolume() + shadow.getRightVolume(), 0f);
		player.setVolume(0.25f, 0.5f);
		assertEquals(0.25f, shadow.getLeftVolume(), 0f);
		assertEquals(0.5f, shadow.getRightVolume(), 0f);
		player.stop();
		assertEquals(State.STOPPED, shadow.getState());
		// stop() ends the progress timer's thread
		timers.get(0).join(2000);
		assertFalse(timers.get(0).isAlive());
		player.reset();
		assertEquals(State.IDLE, shadow.getState());
	}

	@Test
	public void completionAndErrorReachTheirListeners() {
		List<String> heard = new ArrayList<>();
		player.setOnCompletionListener(mp -> heard.add("done " + (mp == player)));
		play();
		// Advancing by the full duration completes playback, which gives the first "done true".
		ShadowLooper.idleMainLooper(DURATION, TimeUnit.MILLISECONDS);
		// unhandled: the platform goes on to completion
		shadow.invokeErrorListener(1, -1004);
		// heard.add returns true, so this listener reports the error as handled.
		player.setOnErrorListener((mp, what, extra) -> heard.add("error " + (mp == player) + " " + what + " " + extra));
		// handled: no completion follows
		shadow.invokeErrorListener(1, -1007);
		assertEquals(Arrays.asList("done true", "done true", "error true 1 -1007"), heard);
	}

	@Test
	public void failuresAndReleaseAnswerInsteadOfThrowing() {
		String bad = "/sdcard/bad.mp4";
		// The shadow throws IOException for this path. setDataSource turns that into false, and
		// play() still works on the same instance afterwards.
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("unreadable"));
		assertFalse(player.setDataSource(bad));
		play();
		player.release();
		// Release clears the singleton, so getInstance builds a new one.
		assertNotSame(player, DefMediaPlayer.getInstance());
		// The released wrapper answers false or -1, and setVolume returns without throwing.
		assertFalse(player.prepare());
		assertEquals(Arrays.asList(-1, -1, -1, -1), Arrays.asList(player.getCurrentPosition(),
				player.getDuration(), player.getVideoWidth(), player.getVideoHeight()));
		assertFalse(player.isPlaying() || player.isLooping());
		player.setVolume(1f, 1f);
	}
}
