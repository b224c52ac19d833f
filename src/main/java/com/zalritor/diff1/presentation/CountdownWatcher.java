package com.zalritor.diff1.presentation;

/**
 * Receives the remaining seconds on each timer tick and a call when the timer finishes.
 */
public interface CountdownWatcher {
	void timerFinish();
	void timerTick(float remainingSeconds);
}
