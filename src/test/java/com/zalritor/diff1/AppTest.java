package com.zalritor.diff1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import com.zalritor.core.infrastructure.util.IabHelper;
import com.zalritor.diff1.application.GameService;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.SoundService;
import com.zalritor.diff1.presentation.CountdownActivity;
import com.zalritor.diff1.presentation.GameActivity;
import com.zalritor.diff1.presentation.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Each test starts the app anew through DiffApplication, offline, with an unpaid store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected ActivityController<GameActivity> game;

	@Before
	public void offline() {
		AdServer.install();
		// Downloads run at once; their results still arrive through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void endProcess() throws Exception {
		for (Field field : BeanProvider.class.getDeclaredFields()) {
			field.setAccessible(true);
			field.set(null, null);
		}
		IabHelper.clearStore();
		AdServer.clear();
	}

	/** Play on the home screen, through the countdown, to a running level. */
	protected GameActivity play() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.play_but).performClick();
		game = next(home, GameActivity.class);
		countdown();
		return game.get();
	}

	/** The countdown the game started runs out and the game resumes. */
	protected CountdownActivity countdown() {
		IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
		assertEquals(CountdownActivity.class.getName(), started.intent.getComponent().getClassName());
		game.pause();
		CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class, started.intent).setup().get();
		idle(3000);
		assertTrue(countdown.isFinishing());
		return back(started, Activity.RESULT_CANCELED, countdown);
	}

	/** The screen the game started for a result ends with the given code. */
	protected <T> T back(IntentForResult started, int resultCode, T screen) {
		game.pause();
		shadowOf(game.get()).receiveResult(started.intent, resultCode, null);
		game.resume();
		return screen;
	}

	/** A new process: memory is gone, preferences stay. */
	protected void restart() throws Exception {
		endProcess();
		app.onCreate();
	}

	/** Puts the game at any level index, past the shipped levels too, as the rules know them. */
	protected static void levelIndex(int index) throws ReflectiveOperationException {
		Field field = GameService.class.getDeclaredField("currentLevelIndex");
		field.setAccessible(true);
		field.set(BeanProvider.gameService(), index);
	}

	/** Whether SoundService played this sound. */
	protected static boolean played(int sound) {
		try {
			Field pool = SoundService.class.getDeclaredField("soundPool");
			pool.setAccessible(true);
			return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(sound);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Builds and resumes the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}
}
