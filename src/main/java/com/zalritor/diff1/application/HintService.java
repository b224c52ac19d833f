/*
 * Hint counter that starts at 5 and is stored under the key HINTS. Each change posts a
 * HintsChangedEvent with the new count. The constructor registers with the EventBus, so
 * onEventMainThread adds the count from each AddHintsEvent on the main thread.
 */
package com.zalritor.diff1.application;

import android.content.Context;

import com.zalritor.core.infrastructure.events.AddHintsEvent;
import com.zalritor.diff1.events.HintsChangedEvent;

import de.greenrobot.event.EventBus;

public class HintService extends BasePerkService {

	private static final int STARTING_HINTS = 5;
	private static final String HINTS = "HINTS";
	private EventBus eventBus;

	public HintService(Context context, EventBus eventBus) {
		super(context, HINTS, STARTING_HINTS);
		this.eventBus = eventBus;
		eventBus.register(this);
	}

	@Override
	protected void announceChange() {
		eventBus.post(new HintsChangedEvent(value));
	}

	public void onEventMainThread(AddHintsEvent event) {
		add(event.getCount());
	}
}
