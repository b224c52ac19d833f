/*
 * Checks GameService rules without screens: level durations on phones and large screens, the timer
 * bonus, boost and penalty, the success count, image set cycling, and hit testing of points and
 * hints.
 */
package com.zalritor.diff1;

import static org.junit.Assert.*;

import com.zalritor.diff1.application.GameService;
import com.zalritor.diff1.domain.Difference;
import com.zalritor.diff1.domain.DifferenceState;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.presentation.Point;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

public class GameRulesTest extends AppTest {

	private static GameService game() {
		return BeanProvider.gameService();
	}

	/** The duration at any level index, the shipped levels being fewer. */
	private static int[] durations(int... levelIndices) throws Exception {
		int[] result = new int[levelIndices.length];
		for (int i = 0; i < levelIndices.length; i++) {
			// levelIndex sets the private index by reflection, so indices past the shipped levels
			// can be tried.
			levelIndex(levelIndices[i]);
			result[i] = game().getGameDuration();
		}
		return result;
	}

	@Test
	public void durationsByLevel() throws Exception {
		// Indices 0 to 4 get 80 seconds, 5 to 9 get 70, 10 to 49 get 60, and 50 gets 50.
		assertArrayEquals(new int[] { 80, 80, 70, 70, 60, 60, 50 }, durations(0, 4, 5, 9, 10, 49, 50));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletsGetLessTime() throws Exception {
		assertArrayEquals(new int[] { 70, 50, 50, 45 }, durations(0, 12, 49, 50));
	}

	@Test
	public void bonusPenaltyAndBoostStayWithinTheDuration() {
		game().resetTimer(70, null);
		game().addCorrectDifferenceBonus();
		// A found difference adds 12 seconds but never passes the level's 80: 70 + 12 = 82 is cut
		// to 80.
		assertEquals(80, game().getRemainingSeconds(), 0);
		game().resetTimer(20, null);
		game().addTimeBoost();
		// The boost adds 24, taking 20 to 44, and a bonus then adds the full 12, reaching 56.
		assertEquals(44, game().getRemainingSeconds(), 0);
		game().addCorrectDifferenceBonus();
		assertEquals(56, game().getRemainingSeconds(), 0);
		// A wrong tap takes 12: 20 to 8 returns true, while 8 would go to -4, is held at 0 and
		// returns false.
		game().resetTimer(20, null);
		assertTrue(game().subtractWrongDifferenceTime());
		assertEquals(8, game().getRemainingSeconds(), 0);
		assertFalse(game().subtractWrongDifferenceTime());
		assertEquals(0, game().getRemainingSeconds(), 0);
	}

	@Test
	public void successAtExactlyFive() {
		List<Difference> set = game().getCurrentLevel().getDifferencesForSet(0);
		for (int found = 0; found < 6; found++) {
			assertEquals(found == 5, game().isSuccess());
			game().discoverDifference(set.get(found % 5));
		}
		// The sixth discovery repeats the first and makes isSuccess false again, so only a count
		// of exactly five succeeds.
		assertFalse(game().isSuccess());
	}

	@Test
	public void imageSetsCycle() {
		int[] seen = new int[4];
		for (int i = 0; i < 4; i++) {
			seen[i] = game().getImageSet();
			game().changeImageSet();
		}
		assertArrayEquals(new int[] { 0, 1, 2, 0 }, seen);
		// An image set outside the cycle is not advanced, and a new level starts again at set 0.
		game().setImageSet(5);
		game().changeImageSet();
		assertEquals(5, game().getImageSet());
		game().loadNextLevel();
		assertEquals(0, game().getImageSet());
	}

	@Test
	public void pointsFindDifferencesAndHintsSkipFoundOnes() {
		List<Difference> set = game().getCurrentLevel().getDifferencesForSet(0);
		Difference first = set.get(0);
		// A point exactly half the size right of the centre still hits without changing the state;
		// 0.01 further misses.
		float edge = (float) (first.getX() + first.getSize() / 2);
		assertSame(first, game().getDifferenceForPoint(new Point(edge, (float) first.getY())));
		assertEquals(DifferenceState.HIDDEN, first.getState());
		assertNull(game().getDifferenceForPoint(new Point(edge + 0.01f, (float) first.getY())));
		List<Difference> found = new ArrayList<>(set.subList(0, 4));
		// With four of the five marked found, the random hidden difference can only be the fifth.
		game().setDiscoveredDifferences(found);
		game().getDifferenceForPoint(new Point((float) first.getX(), (float) first.getY()));
		assertEquals(DifferenceState.UNCOVERED_GREEN, first.getState());
		assertSame(set.get(4), game().getRandomHiddenDifference());
	}
}
