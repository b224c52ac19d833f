/*
 * Event carrying the current hint count as a boxed Integer.
 */
package com.zalritor.diff1.events;

public class HintsChangedEvent
{
	private Integer count;

	public HintsChangedEvent(Integer count)
	{
		this.count = count;
	}

	public Integer getCount()
	{
		return count;
	}
}
