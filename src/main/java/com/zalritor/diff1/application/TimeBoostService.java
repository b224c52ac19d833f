/*
 * Holds the time-boost count via BasePerkService, starting at five. It posts a
 * TimeBoostChangedEvent with the new value on each change and adds the count carried by any
 * AddTimeBoostEvent received on the bus.
 */
package com.zalritor.diff1.application;

import android.content.Context;

import com.zalritor.core.infrastructure.events.AddTimeBoostEvent;
import com.zalritor.diff1.events.TimeBoostChangedEvent;

import de.greenrobot.event.EventBus;

public class TimeBoostService extends BasePerkService
{
	private static final String BOOSTS = "BOOSTS";
	private static final int STARTING_BOOSTS = 5;
	private EventBus eventBus;

	public TimeBoostService(Context applicationContext, EventBus eventBus)
	{
		super(applicationContext, BOOSTS, STARTING_BOOSTS);
		this.eventBus = eventBus;
		eventBus.register(this);
	}

	@Override
	protected void announceChange()
	{
		eventBus.post(new TimeBoostChangedEvent(value));
	}

	public void onEventMainThread(AddTimeBoostEvent event)
	{
		add(event.getCount());
	}
}
