package com.zalritor.diff1.presentation;

/**
 * A position on a picture, in pixels or in fractions of the picture's side.
 */
public class Point {
	public float x;
	public float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
