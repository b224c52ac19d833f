/*
 * Tracks the lives count held by BasePerkService and, when a removal leaves none, runs a countdown
 * that ends by calling add(). Each change is posted as a LivesChangedEvent, and the countdown
 * posts TimeOutSecondPassedEvent on every tick and TimeOutFinishedEvent at the end. Any
 * AddLivesEvent received from the bus adds the count it carries.
 */
package com.zalritor.diff1.application;

import android.content.Context;
import android.os.CountDownTimer;

import com.zalritor.core.infrastructure.events.AddLivesEvent;
import com.zalritor.diff1.events.LivesChangedEvent;
import com.zalritor.diff1.events.TimeOutFinishedEvent;
import com.zalritor.diff1.events.TimeOutSecondPassedEvent;

import de.greenrobot.event.EventBus;

public class LifeService extends BasePerkService {
	private static final String LIVES = "LIVES";
	private static final int STARTING_LIVES_COUNT = 5;
	private EventBus eventBus;
	private GameService gameService;
	private CountDownTimer countDownTimer;
	int remainingSeconds;

	public LifeService(Context applicationContext, EventBus eventBus, GameService gameService) {
		super(applicationContext, LIVES, STARTING_LIVES_COUNT);
		this.eventBus = eventBus;
		this.gameService = gameService;
		// Registration makes the bus deliver AddLivesEvent to onEventMainThread on the main
		// thread.
		eventBus.register(this);
	}

	@Override
	protected void announceChange() {
		eventBus.post(new LivesChangedEvent(value));
	}

	public boolean hasLives() {
		return value > 0;
	}

	@Override
	public void remove() {
		super.remove();
		if (!hasLives()) {
			int levelIndex = gameService.getLevelIndex();
			// The timeout length uses the one-based level number, so level index 4 looks up level
			// 5.
			int timeOutSeconds = getTimeOutSeconds(levelIndex + 1);
			startTimer(timeOutSeconds);
		}
	}

	/**
	 * Tiers by level number plus two seconds: level 3 gives 72, level 7 gives 62, level 20 gives
	 * 52, and level 50 or more gives 47.
	 */
	private int getTimeOutSeconds(int level) {
		int result;
		if (level < 5)
			result = 70;
		else if (level < 10)
			result = 60;
		else if (level < 50)
			result = 50;
		else
			result = 45;
		result += 2;
		return result;
	}

	public void startTimer(int timeOutSeconds) {
		remainingSeconds = timeOutSeconds;
		// Any running countdown is cancelled first, so only one timer can finish and call add().
		if (countDownTimer != null)
			countDownTimer.cancel();
		countDownTimer = new CountDownTimer(timeOutSeconds * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Whole seconds are truncated, so 61500 ms left reads as 61.
				remainingSeconds = (int) (millisUntilFinished / 1000);
				eventBus.post(new TimeOutSecondPassedEvent(remainingSeconds));
			}
			public void onFinish() {
				remainingSeconds = 0;
				eventBus.post(new TimeOutFinishedEvent());
				add();
			}
		};
		countDownTimer.start();
	}

	public int getRemainingSeconds() {
		return remainingSeconds;
	}

	public void onEventMainThread(AddLivesEvent event) {
		add(event.getCount());
	}
}
