/*
 * Plays the game through its screens under Robolectric: the countdown, taps on the pictures, hints
 * and time boosts, solving and completing levels, pausing, running out of time and lives, saving
 * across a restart, and the inactivity timer. Taps are given in fractions of the picture and
 * scaled to pixels, and differences are read from GameService for the current image set. Time
 * passes by idling the main looper, and screens started for a result hand their result back
 * through AppTest.back.
 */
package com.zalritor.diff1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalritor.diff1.domain.Difference;
import com.zalritor.diff1.domain.DifferenceState;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.GlobalDefines;
import com.zalritor.diff1.presentation.CountdownActivity;
import com.zalritor.diff1.presentation.GameActivity;
import com.zalritor.diff1.presentation.GameCompletedActivity;
import com.zalritor.diff1.presentation.HomeActivity;
import com.zalritor.diff1.presentation.LevelFailedWaitActivity;
import com.zalritor.diff1.presentation.PauseActivity;
import com.zalritor.diff1.presentation.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameTest extends AppTest {
	/**
	 * Both fractions are scaled by the view's height, and a single ACTION_DOWN event makes the
	 * whole tap.
	 */
	private static void tap(View image, double x, double y) {
		int side = image.getHeight();
		image.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, (float) (x * side), (float) (y * side), 0));
	}

	private List<Difference> differences() {
		return BeanProvider.gameService().getCurrentLevel().getDifferencesForSet(BeanProvider.gameService().getImageSet());
	}

	private void solve() {
		for (Difference d : differences())
			tap(game.get().findViewById(R.id.left_image), d.getX(), d.getY());
	}

	private String text(int id) {
		return ((TextView) game.get().findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return game.get().findViewById(id).getVisibility();
	}

	private void assertStarted(Class<?> screen) {
		assertEquals(screen.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playALevel() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.play_but).performClick();
		game = next(home, GameActivity.class);
		IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
		game.pause();
		CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class, started.intent).setup().get();
		TextView number = countdown.findViewById(R.id.countdown_text);
		assertEquals(View.VISIBLE, countdown.findViewById(R.id.find_5_diffs).getVisibility());
		// At 600 ms the countdown reads 2 with a beep; at 2250 ms it reads START with the start
		// sound.
		idle(600);
		assertEquals("2", number.getText().toString());
		assertTrue(played(R.raw.beep));
		idle(1650);
		assertEquals("START", number.getText().toString());
		assertTrue(played(R.raw.start));
		back(started, Activity.RESULT_CANCELED, countdown);
		// The level starts at 80 seconds, and two idle seconds bring it to 78.0.
		assertEquals("Level 1", text(R.id.title));
		assertEquals("80.0", text(R.id.remaining_time));
		idle(2000);
		assertEquals("78.0", text(R.id.remaining_time));
	}

	@Test
	public void findADifference() {
		play();
		// 30 seconds pass, leaving 50; a hit on the right picture adds 12, giving 62.
		idle(30000);
		Difference d = differences().get(2);
		tap(game.get().findViewById(R.id.right_image), d.getX(), d.getY());
		assertEquals(DifferenceState.UNCOVERED_GREEN, d.getState());
		assertTrue(played(R.raw.success));
		assertEquals(62f, BeanProvider.gameService().getRemainingSeconds(), 0.1);
		// The same difference tapped on the left picture is neither counted again nor rewarded.
		tap(game.get().findViewById(R.id.left_image), d.getX(), d.getY());
		assertEquals(1, BeanProvider.gameService().getDiscoveredDifferences().size());
		assertEquals(62f, BeanProvider.gameService().getRemainingSeconds(), 0.1);
	}

	@Test
	public void missATap() {
		play();
		ViewGroup container = game.get().findViewById(R.id.left_image_container);
		tap(game.get().findViewById(R.id.left_image), 0.02, 0.02);
		// A miss adds a marker beside the picture, making two children, and costs 12 seconds, 80
		// to 68; the marker is gone about a second later.
		assertEquals(2, container.getChildCount());
		assertTrue(played(R.raw.fail));
		assertEquals(68f, BeanProvider.gameService().getRemainingSeconds(), 0.1);
		idle(1100);
		assertEquals(1, container.getChildCount());
		// Six more misses take 72 seconds from 68, held at 0, and each adds a marker, so 1 + 6 = 7
		// children.
		for (int i = 0; i < 6; i++)
			tap(game.get().findViewById(R.id.left_image), 0.02, 0.02);
		assertEquals(0f, BeanProvider.gameService().getRemainingSeconds(), 0.1);
		tap(game.get().findViewById(R.id.left_image), 0.02, 0.02);
		// At 0 seconds a further miss adds no marker.
		assertEquals(7, container.getChildCount());
	}

	@Test
	public void hint() {
		play();
		game.get().findViewById(R.id.buttonHelper).performClick();
		// The hint count drops from 5 to 4, and the revealed difference is yellow, not green.
		assertEquals("4", ((TextView) game.get().findViewById(R.id.hint_button).findViewById(R.id.textAmount)).getText().toString());
		assertEquals(DifferenceState.UNCOVERED_YELLOW, BeanProvider.gameService().getDiscoveredDifferences().get(0).getState());
		// With 0 hints the button reveals nothing and opens the shop instead.
		BeanProvider.hintService().add(-4);
		game.get().findViewById(R.id.hint_button).findViewById(R.id.buttonHelper).performClick();
		assertEquals(1, BeanProvider.gameService().getDiscoveredDifferences().size());
		assertStarted(ShopActivity.class);
	}

	@Test
	public void timeBoost() {
		play();
		idle(40000);
		View time = game.get().findViewById(R.id.time_button).findViewById(R.id.buttonHelper);
		time.performClick();
		// 40 of 80 seconds left plus the boost's 24 gives 64, and the boost count goes from 5 to
		// 4.
		assertEquals(64f, BeanProvider.gameService().getRemainingSeconds(), 0.1);
		assertEquals("4", ((TextView) game.get().findViewById(R.id.time_button).findViewById(R.id.textAmount)).getText().toString());
		BeanProvider.timeBoostService().add(-4);
		time.performClick();
		assertStarted(ShopActivity.class);
	}

	@Test
	public void levelSolved() {
		play();
		solve();
		assertEquals("Well done", text(R.id.title));
		assertEquals(View.VISIBLE, visibility(R.id.next_button_layout));
		assertEquals(View.GONE, visibility(R.id.rate_button_layout));
		idle(5000);
		game.get().findViewById(R.id.next_level_button).performClick();
		assertEquals("Level 2", text(R.id.title));
		assertEquals(80f, BeanProvider.gameService().getRemainingSeconds(), 0.1);
		// Levels 5, 7 and 10: rate, other apps, and a life.
		for (int level = 2; level <= 10; level++) {
			solve();
			String rate = visibility(R.id.rate_button_layout) == View.VISIBLE ? text(R.id.rate_button) : "";
			// Rated at level 5, so level 10 offers other apps.
			assertEquals(level == 5 ? "Rate app" : level == 7 || level == 10 ? "Other apps" : "", rate);
			// Solving level 10 adds a life, 5 to 6; no other level in this loop changes the count.
			assertEquals(level == 10 ? 6 : 5, BeanProvider.lifeService().get());
			if (level == 5) {
				game.get().findViewById(R.id.rate_button).performClick();
				assertEquals("market://details?id=com.zalritor.diff1", shadowOf(game.get()).getNextStartedActivity().getDataString());
				shadowOf(app).checkActivities(true);
				shadowOf(game.get()).clearNextStartedActivities();
				game.get().findViewById(R.id.rate_button).performClick();
				// Once the app is rated, the button starts nothing.
				assertNull(shadowOf(game.get()).getNextStartedActivity());
			}
			// Back is how the test moves on to the next level, which the next solve and the
			// level-10 check rely on.
			if (level < 10)
				game.get().onBackPressed();
		}
	}

	@Test
	public void gameCompleted() {
		// Index 9 is level 10; Next after solving it finishes the game screen and opens the
		// completed screen.
		BeanProvider.gameService().setLevelIndex(9);
		play();
		solve();
		game.get().findViewById(R.id.next_level_button).performClick();
		assertTrue(game.get().isFinishing());
		game.pause().stop();
		GameCompletedActivity done = next(game.get(), GameCompletedActivity.class).get();
		done.findViewById(R.id.reset_game_but).performClick();
		assertEquals(0, BeanProvider.gameService().getLevelIndex());
		// Reset returns to index 0 and empties the saved PERSIST_STATE before opening home.
		assertEquals("", app.getSharedPreferences(app.getPackageName(), 0).getString("PERSIST_STATE", ""));
		assertEquals(HomeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pause() {
		play();
		game.get().findViewById(R.id.pauseButton).performClick();
		IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
		assertFalse(started.intent.hasExtra(PauseActivity.SHOW_AD));
		PauseActivity pause = Robolectric.buildActivity(PauseActivity.class, started.intent).setup().get();
		game.pause();
		// Five seconds pass while the game is paused; after resuming, one more second leaves 79,
		// so paused time is not counted.
		idle(5000);
		pause.findViewById(R.id.resume_but).performClick();
		back(started, shadowOf(pause).getResultCode(), pause);
		idle(1000);
		assertEquals(79f, BeanProvider.gameService().getRemainingSeconds(), 0.1);
		// Leaving and coming back shows the pause screen, asking for an ad.
		game.pause();
		game.resume();
		started = shadowOf(game.get()).getNextStartedActivityForResult();
		assertTrue(started.intent.hasExtra(PauseActivity.SHOW_AD));
		pause = Robolectric.buildActivity(PauseActivity.class, started.intent).setup().get();
		pause.findViewById(R.id.back_to_menu_but).performClick();
		back(started, shadowOf(pause).getResultCode(), pause);
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void timeOutAndLives() {
		play();
		// 81 seconds run out the 80-second level and cost a life, 5 to 4.
		idle(81000);
		assertEquals(4, BeanProvider.lifeService().get());
		IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
		LevelFailedWaitActivity failed = Robolectric.buildActivity(LevelFailedWaitActivity.class, started.intent).setup().get();
		assertEquals(View.VISIBLE, failed.findViewById(R.id.minus_one_layout).getVisibility());
		idle(1100);
		// With lives left, about a second after the minus-one sign the failed screen shows the
		// buttons without the wait text.
		assertEquals(View.VISIBLE, failed.findViewById(R.id.buttons_layout_no_text).getVisibility());
		failed.findViewById(R.id.more_apps_but).performClick();
		assertTrue(shadowOf(failed).getNextStartedActivity().getDataString().startsWith("market://dev?id="));
		failed.findViewById(R.id.try_again_but).performClick();
		back(started, Activity.RESULT_CANCELED, failed);
		// Trying again moves to the next image set, 0 to 1, and the new countdown restores the
		// full 80 seconds.
		assertEquals(1, BeanProvider.gameService().getImageSet());
		countdown();
		assertEquals(80f, BeanProvider.gameService().getRemainingSeconds(), 0.1);
		// The last life: the wait timer runs and gives one back.
		BeanProvider.lifeService().add(-3);
		idle(81000);
		assertEquals(0, BeanProvider.lifeService().get());
		started = shadowOf(game.get()).getNextStartedActivityForResult();
		failed = Robolectric.buildActivity(LevelFailedWaitActivity.class, started.intent).setup().get();
		idle(1100);
		// With no lives left the screen shows the buttons with the wait text, and its timer reads
		// 01:00 about 11 seconds in.
		assertEquals(View.VISIBLE, failed.findViewById(R.id.buttons_layout_with_text).getVisibility());
		idle(10000);
		assertEquals("01:00", ((TextView) failed.findViewById(R.id.timer_text)).getText().toString());
		// 62 seconds later the wait has ended and one life is back.
		idle(62000);
		assertEquals(1, BeanProvider.lifeService().get());
	}

	@Test
	public void livesButtonOpensShop() {
		play();
		game.get().findViewById(R.id.lives_button).performClick();
		assertStarted(ShopActivity.class);
	}

	@Test
	public void saveAndResume() throws Exception {
		play();
		BeanProvider.gameService().changeImageSet();
		// Pausing and resuming opens the pause screen, and its request is taken off the queue so
		// the later check sees the one made after the restart.
		game.pause().resume();
		shadowOf(game.get()).getNextStartedActivityForResult();
		Difference d = differences().get(1);
		tap(game.get().findViewById(R.id.left_image), d.getX(), d.getY());
		game.get().findViewById(R.id.buttonHelper).performClick();
		// One tap finds a difference, green, and one hint reveals another, yellow; the bonus is
		// held at 80, and 10 idle seconds leave 70.
		idle(10000);
		game.pause();
		// The restart keeps only preferences, so what follows is read back from saved state.
		restart();
		assertEquals(1, BeanProvider.gameService().getImageSet());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.play_but).performClick();
		game = next(home, GameActivity.class);
		// A resumed saved game opens on the pause screen.
		assertEquals(PauseActivity.class.getName(), shadowOf(game.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
		List<Difference> found = BeanProvider.gameService().getDiscoveredDifferences();
		assertEquals(2, found.size());
		assertEquals(DifferenceState.UNCOVERED_GREEN, found.get(0).getState());
		assertEquals(DifferenceState.UNCOVERED_YELLOW, found.get(1).getState());
		assertEquals(70f, BeanProvider.gameService().getRemainingSeconds(), 0.2);
	}

	@Test
	public void inactivityWigglesHelpButtons() throws Exception {
		play();
		View hint = game.get().findViewById(R.id.hint_button), time = game.get().findViewById(R.id.time_button);
		assertTrue(shadowOf(hint).getAnimations().isEmpty());
		// The Timer runs on its own thread, so real time must pass before idling lets the main
		// looper run what follows.
		Thread.sleep(GlobalDefines.nInactivityTimer + 1500);
		idle(1100);
		assertFalse(shadowOf(hint).getAnimations().isEmpty());
		assertFalse(shadowOf(time).getAnimations().isEmpty());
		// Leaving the game stops the timer: a cancelled Timer takes no task, and its thread ends.
		game.pause();
		Field field = GameActivity.class.getDeclaredField("inactivityTimer");
		field.setAccessible(true);
		Timer timer = (Timer) field.get(game.get());
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {}
		}, 1));
	}
}
