package com.zalritor.diff1;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.zalritor.diff1.presentation.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void startShowsHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalritor.diff1");
		HomeActivity home = (HomeActivity) Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		assertEquals("FIVE DIFFERENCES", ((TextView) home.findViewById(R.id.title)).getText().toString());
		assertEquals("PLAY", ((Button) home.findViewById(R.id.play_but)).getText().toString());
	}
}
