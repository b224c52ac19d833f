/*
 * Immutable event that carries a count of time boosts to add.
 */
package com.zalritor.core.infrastructure.events;

public class AddTimeBoostEvent {

	private int count;

	public AddTimeBoostEvent(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
