/*
 * Holds the state of a running game: the current level taken from LevelService, which of three
 * image sets is showing, the differences found so far, and a countdown timer. Construction loads
 * level 0. resetTimer only builds the timer, and resumeGameTimer starts it. Taps go through
 * getDifferenceForPoint, a found difference is recorded with discoverDifference, and isSuccess
 * reports a win once five are recorded. Bonuses and penalties go through addSeconds, which
 * rebuilds and restarts the timer.
 */
package com.zalritor.diff1.application;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;

import com.zalritor.diff1.domain.Difference;
import com.zalritor.diff1.domain.DifferenceState;
import com.zalritor.diff1.domain.Level;
import com.zalritor.diff1.presentation.CountdownWatcher;
import com.zalritor.diff1.presentation.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameService {
	private Context context;
	private LevelService levelService;
	private Level currentLevel;
	private int currentLevelIndex;
	private int currentImageSet;

	private boolean isTablet;
	private float remainingSeconds;
	private boolean gameInProgress;
	private List<Difference> discoveredDifferences;
	private CountDownTimer countDownTimer;
	private CountdownWatcher countdownWatcher;


	public GameService(Context context, LevelService levelService) {
		this.context = context;
		this.levelService = levelService;
		// Screen size is read once here, so getGameDuration will not react to later configuration
		// changes.
		this.isTablet = isTablet();

		this.currentLevelIndex = 0;
		this.currentImageSet = 0;
		this.gameInProgress = false;
		// Loads level 0 straight away, so LevelService must already hold at least one level.
		resetLevel();
	}

	public int getLevelIndex() {
		return currentLevelIndex;
	}

	public Level getCurrentLevel() {
		return currentLevel;
	}

	public void loadNextLevel() {
		currentLevelIndex++;
		currentImageSet = 0;
		resetLevel();
	}

	/**
	 * Unlike loadNextLevel, this keeps the current image set.
	 */
	public void setLevelIndex(int newIndex) {
		currentLevelIndex = newIndex;
		resetLevel();
	}

	public boolean isLastLevel() {
		return levelService.isLastLevel(currentLevelIndex);
	}

	/**
	 * Starts a fresh discovered list but leaves the image set as it is.
	 */
	public void resetLevel() {
		currentLevel = levelService.getLevel(currentLevelIndex);
		discoveredDifferences = new ArrayList<Difference>();
	}

	/**
	 * Returns the first difference in the current set whose area contains the point, or null if
	 * none does. It also sets that difference's state on the shared level object: green if a
	 * difference at the same x/y was already found, otherwise hidden.
	 */
	public Difference getDifferenceForPoint(Point point) {
		List<Difference> differences = getDifferences();
		for (Difference difference : differences) {
			if (difference.containsPoint(point)) {
				if (isDiscoveredDifference(difference)) {
					difference.setState(DifferenceState.UNCOVERED_GREEN);
				} else {
					difference.setState(DifferenceState.HIDDEN);
				}
				return difference;
			}
		}
		return null;
	}

	/**
	 * Whether a difference at the same position is in the discoveredDifferences list.
	 */
	private boolean isDiscoveredDifference(Difference difference) {
		// Matches on exact x and y values only.
		for (Difference discDiff : discoveredDifferences) {
			if (discDiff.getX() == difference.getX() && discDiff.getY() == difference.getY()) {
				return true;
			}
		}
		return false;
	}

	private List<Difference> getDifferences() {
		return currentLevel.getDifferencesForSet(currentImageSet);
	}

	/**
	 * Cycles the set 0 to 1 to 2 and back to 0; any other value is left unchanged.
	 */
	public void changeImageSet() {
		if (currentImageSet == 0) {
			currentImageSet = 1;
		} else if (currentImageSet == 1) {
			currentImageSet = 2;
		} else if (currentImageSet == 2) {
			currentImageSet = 0;
		}
	}

	public int getImageSet() {
		return currentImageSet;
	}

	public void setImageSet(int imageSet) {
		currentImageSet = imageSet;
	}

	public void resetImageSet() {
		currentImageSet = 0;
	}

	public boolean isGameInProgress() {
		return gameInProgress;
	}

	/**
	 * The base time shrinks as the level index grows, and large screens lose 10 seconds (5 from
	 * index 50 on). For example, index 7 on a tablet gives 70 - 10 = 60, and index 60 gives 50 - 5
	 * = 45.
	 */
	public int getGameDuration() {
		int gameDuration = 80;
		if (currentLevelIndex < 5) {
			gameDuration = 80;
		} else if (currentLevelIndex < 10) {
			gameDuration = 70;
		} else if (currentLevelIndex < 50) {
			gameDuration = 60;
		} else {
			gameDuration = 50;
		}

		if (isTablet) {
			gameDuration -= currentLevelIndex < 50 ? 10 : 5;
		}

		return gameDuration;
	}

	/**
	 * Replaces any existing timer without starting it. A null watcher keeps the one registered
	 * earlier. The timer ticks every 100 ms.
	 */
	public void resetTimer(float seconds, CountdownWatcher countdownWatcher) {
		this.remainingSeconds = seconds;
		gameInProgress = true;
		if (countdownWatcher != null) {
			this.countdownWatcher = countdownWatcher;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer((long) (remainingSeconds * 1000), 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Converts milliseconds to seconds, so 12340 ms becomes 12.34.
				remainingSeconds = millisUntilFinished * 1f / 1000;
				if (GameService.this.countdownWatcher != null) {
					GameService.this.countdownWatcher.timerTick(remainingSeconds);
				}
			}

			@Override
			public void onFinish() {
				if (GameService.this.countdownWatcher != null) {
					GameService.this.countdownWatcher.timerTick(0f);
					GameService.this.countdownWatcher.timerFinish();
					discoveredDifferences.clear();
				}
				gameInProgress = false;
			}
		};
	}

	public void pauseGameTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Pausing only cancels the timer, so this rebuilds it from the last ticked remainingSeconds
	 * and then starts it.
	 */
	public void resumeGameTimer() {
		resetTimer(remainingSeconds, null);
		countDownTimer.start();
	}

	public float getRemainingSeconds() {
		return remainingSeconds;
	}

	public void discoverDifference(Difference difference) {
		discoveredDifferences.add(difference);
	}

	/**
	 * Success means exactly five entries in the list; discoverDifference does not check for
	 * duplicates.
	 */
	public boolean isSuccess() {
		return discoveredDifferences != null && discoveredDifferences.size() == 5;
	}

	public Difference getRandomHiddenDifference() {
		List<Difference> hiddenDifferences = getHiddenDifferences();
		Random randomGenerator = new Random();
		// Random.nextInt throws when its bound is zero, so this needs at least one hidden
		// difference left.
		int randomIndex = randomGenerator.nextInt(hiddenDifferences.size());
		return hiddenDifferences.get(randomIndex);
	}

	private List<Difference> getHiddenDifferences() {
		List<Difference> tempDifferences = getDifferences();
		List<Difference> hiddenDifferences = new ArrayList<Difference>();
		for (Difference difference : tempDifferences) {
			boolean isHidden = true;
			// Here a difference counts as found through isEquivalentTo, not through the x/y match
			// that isDiscoveredDifference uses.
			for (Difference uncoveredDifference : discoveredDifferences) {
				if (uncoveredDifference.isEquivalentTo(difference)) {
					isHidden = false;
					break;
				}
			}
			if (isHidden) {
				hiddenDifferences.add(difference);
			}
		}
		return hiddenDifferences;
	}

	public void addTimeBoost() {
		addSeconds(0.3f);
	}

	public void addCorrectDifferenceBonus() {
		addSeconds(0.15f);
	}

	public boolean subtractWrongDifferenceTime() {
		return addSeconds(-0.15f);
	}

	private boolean addSeconds(float coef) {
		int gameDuration = getGameDuration();
		// The change is a fraction of the level duration, cut down to whole seconds. With duration
		// 50 and coefficient 0.15, 7.5 becomes 7; with duration 60 and -0.15, it is -9.
		int seconds = (int) (gameDuration * coef);
		float newSeconds = remainingSeconds + seconds;
		// The result is clamped to between 0 and the full duration.
		if (newSeconds < 0f) {
			newSeconds = 0f;
		} else if (newSeconds > gameDuration) {
			newSeconds = gameDuration;
		}
		resetTimer(newSeconds, null);
		// The timer restarts even if the game was paused. The method returns false only when the
		// clamped time is zero.
		resumeGameTimer();
		return newSeconds != 0f;
	}

	public List<Difference> getDiscoveredDifferences() {
		return discoveredDifferences;
	}

	public void setDiscoveredDifferences(List<Difference> newDifferences) {
		discoveredDifferences = newDifferences;
	}

	private boolean isTablet() {
		// Screens of size class large or above count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

}
