/*
 * Event carrying the boost count, posted by TimeBoostService.announceChange on each change.
 */
package com.zalritor.diff1.events;

public class TimeBoostChangedEvent
{

	private Integer count;

	public TimeBoostChangedEvent(Integer count)
	{
		this.count = count;
	}

	public Integer getCount()
	{
		return count;
	}
}
