package com.zalritor.core.infrastructure.events;

import com.zalritor.core.domain.ShoppingBundle;

/**
 * Posted sticky when a bought pack has been granted, so the shop can congratulate.
 */
public class ShoppingSuccessEvent {

	private ShoppingBundle bundle;

	public ShoppingSuccessEvent(ShoppingBundle bundle) {
		this.bundle = bundle;
	}

	public ShoppingBundle getBundle() {
		return bundle;
	}
}
