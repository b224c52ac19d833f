/*
 * Reveal states of a difference; every new Difference starts as HIDDEN.
 */
package com.zalritor.diff1.domain;

public enum DifferenceState
{

	HIDDEN, UNCOVERED_GREEN, UNCOVERED_YELLOW
}
