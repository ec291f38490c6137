/*
 * Immutable pair of floats; a variable item keeps its two values here.
 */
package com.lanrera.avee.Common;

public class PointPair
{
	public final float first;
	public final float second;

	public PointPair(float first, float second)
	{
		this.first = first;
		this.second = second;
	}
}
