/*
 * Carries the whole seconds left in the LifeService countdown and is posted on every timer tick.
 */
package com.zalritor.diff1.events;

public class TimeOutSecondPassedEvent
{

	private int remainingSeconds;

	public TimeOutSecondPassedEvent(int remainingSeconds)
	{
		this.remainingSeconds = remainingSeconds;
	}

	public int getRemainingSeconds()
	{
		return remainingSeconds;
	}
}
