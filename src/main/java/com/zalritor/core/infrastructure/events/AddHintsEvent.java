/*
 * Immutable event that carries how many hints to add; HintService handles it.
 */
package com.zalritor.core.infrastructure.events;

public class AddHintsEvent {

	private int count;

	public AddHintsEvent(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
