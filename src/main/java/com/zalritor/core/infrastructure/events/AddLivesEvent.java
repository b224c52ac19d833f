package com.zalritor.core.infrastructure.events;

/**
 * Carries a life count that LifeService adds to its stored total.
 */
public class AddLivesEvent {

	private int count;

	public AddLivesEvent(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
