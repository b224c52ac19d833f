package com.zalritor.diff1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import com.zalritor.core.infrastructure.util.IabHelper;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.SoundService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Each test starts the app anew through DiffApplication, offline, with an unpaid store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void offline() {
		AdServer.install();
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

	/** A new process: memory is gone, preferences stay. */
	protected void restart() throws Exception {
		endProcess();
		app.onCreate();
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
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}
}
