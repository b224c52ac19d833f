package com.zalritor.diff1.presentation;

/**
 * A whole percent, kept between 0 and 100.
 */
public class Percent {
	private int value;

	public Percent(int value) {
		this.value = Math.max(0, Math.min(100, value));
	}

	public int getValue() {
		return value;
	}
}
