/*
 * Drives the home screen through Robolectric: each test starts HomeActivity from the package's
 * launch intent, then checks its texts, the mute button's icon and the intents its store buttons
 * fire. The mute state is read both from the sound service and from the drawable the mute button's
 * image was created from, and one test checks that it survives restart().
 */
package com.zalritor.diff1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.presentation.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

	private HomeActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Every test fails here first if the manifest's launcher entry stops pointing at
		// HomeActivity.
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
	}

	private static int icon(HomeActivity home) {
		// Compares resource ids, not pixels: getCreatedFromResId gives the drawable id the image
		// was loaded from, e.g. R.drawable.sound_off after muting.
		return shadowOf(((ImageButton) home.findViewById(R.id.muteButton)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsHome() {
		HomeActivity home = launch();
		assertEquals("FIVE DIFFERENCES", ((TextView) home.findViewById(R.id.title)).getText().toString());
		assertEquals("PLAY", ((Button) home.findViewById(R.id.play_but)).getText().toString());
		assertEquals("OTHER APPS", ((Button) home.findViewById(R.id.more_apps_but)).getText().toString());
		assertEquals("RATE APP", ((Button) home.findViewById(R.id.rate_but)).getText().toString());
		assertEquals(R.drawable.sound_on, icon(home));
		// Ten levels, the same count LevelParserTest expects from the shipped level data.
		assertEquals(10, BeanProvider.levelService().getLevelsCount());
	}

	@Test
	public void muteIsKeptAfterARestart() throws Exception {
		HomeActivity home = launch();
		home.findViewById(R.id.muteButton).performClick();
		assertFalse(BeanProvider.soundService().isSoundEnabled());
		assertEquals(R.drawable.sound_off, icon(home));
		restart();
		// A launch after restart() must still show sound_off, so the mute choice is read back from
		// storage rather than reset to on.
		home = launch();
		assertEquals(R.drawable.sound_off, icon(home));
		home.findViewById(R.id.muteButton).performClick();
		assertEquals(R.drawable.sound_on, icon(home));
	}

	@Test
	public void storeLinks() {
		HomeActivity home = launch();
		home.findViewById(R.id.more_apps_but).performClick();
		Intent other = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		// Only the prefix is pinned; the id after "id=" is not checked.
		assertTrue(other.getDataString().startsWith("market://dev?id="));
		home.findViewById(R.id.rate_but).performClick();
		assertEquals("market://details?id=com.zalritor.diff1", shadowOf(home).getNextStartedActivity().getDataString());
		// With no app for store links, Rate app only plays its sound.
		shadowOf(app).checkActivities(true);
		home.findViewById(R.id.rate_but).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
