/*
 * A square target centred on (x, y) with side length size, plus a reveal state that starts as
 * HIDDEN.
 */
package com.zalritor.diff1.domain;

import com.zalritor.diff1.presentation.Point;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Difference
{

	private double x;
	private double y;
	private double size;
	private DifferenceState state;

	public Difference(double x, double y, double size)
	{

		this.x = x;
		this.y = y;
		this.size = size;
		state = DifferenceState.HIDDEN;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getSize()
	{
		return size;
	}

	public DifferenceState getState()
	{
		return state;
	}

	public void setState(DifferenceState state)
	{
		this.state = state;
	}

	/**
	 * The bounds are inclusive: a centre of 100 with size 20 accepts x from 90 through 110.
	 */
	public boolean containsPoint(Point point)
	{
		return point.x >= x - size / 2 && point.x <= x + size / 2
				&& point.y >= y - size / 2 && point.y <= y + size / 2;
	}

	/**
	 * Compares position and size only and ignores state, whereas equals compares every field
	 * including state.
	 */
	public boolean isEquivalentTo(Difference secondDifference)
	{
		return (secondDifference != null)
				&& (x == secondDifference.getX())
				&& (y == secondDifference.getY())
				&& (size == secondDifference.getSize());
	}

	@Override
	public boolean equals(Object obj)
	{
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public int hashCode()
	{
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
