/*
 * Checks the life timer and how a saved game is restored. A GameMemento is written under
 * "PERSIST_STATE" in the package-named shared preferences before restart(), so the services read
 * it as on a fresh start. The timer tests take lives down to none at a chosen level index and read
 * the seconds left.
 */
package com.zalritor.diff1;

import static org.junit.Assert.*;

import com.zalritor.diff1.application.LifeService;
import com.zalritor.diff1.domain.Difference;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.GameMemento;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

public class LifeAndSaveTest extends AppTest {

	/** The life timeout once the last life goes at the given level index. */
	private static int timeout(int levelIndex) throws Exception {
		levelIndex(levelIndex);
		LifeService lives = BeanProvider.lifeService();
		// add(1 - get()) leaves exactly one life whatever the count was, e.g. 5 lives gives
		// add(-4); remove() then takes the last one and starts the timer.
		lives.add(1 - lives.get());
		lives.remove();
		return lives.getRemainingSeconds();
	}

	@Test
	public void lifeTimeoutTiers() throws Exception {
		int[] seconds = new int[7];
		int[] levels = { 0, 3, 4, 8, 9, 48, 49 };
		for (int i = 0; i < levels.length; i++)
			seconds[i] = timeout(levels[i]);
		// Tiers by level index: 0 and 3 give 72 s, 4 and 8 give 62, 9 and 48 give 52, and 49 gives
		// 47. Each boundary is tested from both sides, so a shifted threshold fails.
		assertArrayEquals(new int[] { 72, 72, 62, 62, 52, 52, 47 }, seconds);
		// The last timer set was 47 s, so idling that long brings back one life.
		idle(47000);
		assertEquals(1, BeanProvider.lifeService().get());
	}

	private void saved(GameMemento memento) throws Exception {
		// commit() writes synchronously, so the value is stored before restart() reads it; mode 0
		// is MODE_PRIVATE.
		app.getSharedPreferences(app.getPackageName(), 0).edit().putString("PERSIST_STATE", memento.getSerializedForm()).commit();
		restart();
	}

	private static GameMemento memento(long lifeTimerEndsIn, Difference... found) {
		GameMemento memento = new GameMemento();
		memento.setLevel(3);
		memento.setImageSet(2);
		memento.setRemainingLevelSeconds(42.5f);
		memento.setDiscoveredDifferences(Arrays.asList(found));
		// Absolute end time: now plus the offset, so a negative offset means the timer had already
		// run out when the game was saved.
		memento.setExpirationTime(new Date(System.currentTimeMillis() + lifeTimerEndsIn));
		return memento;
	}

	@Test
	public void savedGameComesBack() throws Exception {
		saved(memento(0, new Difference(0.2, 0.3, 0.1)));
		assertEquals(3, BeanProvider.gameService().getLevelIndex());
		assertEquals(2, BeanProvider.gameService().getImageSet());
		assertEquals(42.5, BeanProvider.gameService().getRemainingSeconds(), 0);
		assertTrue(BeanProvider.gameService().getDiscoveredDifferences().get(0).isEquivalentTo(new Difference(0.2, 0.3, 0.1)));
		assertTrue(BeanProvider.gameService().isGameInProgress());
		// With nothing found, only the level index waits for the game screen.
		BeanProvider.gameService().setLevelIndex(0);
		saved(memento(0));
		assertEquals(0, BeanProvider.gameService().getLevelIndex());
		// With nothing found, the game service stays at index 0 and the saved index 3 is only
		// offered through getValidEmptyGameIndex.
		assertEquals(3, BeanProvider.persistenceService().getValidEmptyGameIndex());
	}

	@Test
	public void timeAwayCountsForTheLifeTimer() throws Exception {
		// Takes away the five starting lives (ShopTest's first perks check shows five), so the
		// saved timer decides what happens.
		BeanProvider.lifeService().add(-5);
		// Saved with 72 s to go, 40 s ago.
		saved(memento(32000, new Difference(0.2, 0.3, 0.1)));
		int left = BeanProvider.lifeService().getRemainingSeconds();
		// 32000 ms left of a 72 s timer means 40 s had passed; the 30 to 32 range allows for
		// rounding and test run time.
		assertTrue(left + " s", left >= 30 && left <= 32);
		assertEquals(2, BeanProvider.gameService().getImageSet());
		// Expired while away with no lives: a life comes back and the level starts over.
		saved(memento(-1000, new Difference(0.2, 0.3, 0.1)));
		assertEquals(1, BeanProvider.lifeService().get());
		// The saved image set 2 is dropped and the level returns to set 1.
		assertEquals(1, BeanProvider.gameService().getImageSet());
		assertTrue(BeanProvider.gameService().getDiscoveredDifferences().isEmpty());
		assertFalse(BeanProvider.gameService().isGameInProgress());
	}
}
