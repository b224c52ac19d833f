/*
 * Data-free event that LifeService posts when its countdown finishes, before calling add().
 */
package com.zalritor.diff1.events;

public class TimeOutFinishedEvent
{

	public TimeOutFinishedEvent()
	{
	}
}
