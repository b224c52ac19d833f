/*
 * Event carrying the lives count, posted by LifeService.announceChange after each change.
 */
package com.zalritor.diff1.events;

public class LivesChangedEvent
{
	private Integer count;

	public LivesChangedEvent(Integer count)
	{
		this.count = count;
	}

	public Integer getCount()
	{
		return count;
	}
}
