/*
 * One addend of a variable: a type name and a pair of floats. The first float is the value used in
 * sums, and the second is the other end of a ranged type.
 */
package com.lanrera.avee.comp.Visualizer.custom.vars;

import com.lanrera.avee.Common.PointPair;

/**
 * One part of a variable's value: how it is driven (its type) and two values.
 */
public class VarItem
{
	private final String type;
	private final PointPair pair;

	public VarItem(String type, float a, float b)
	{
		this(type, new PointPair(a, b));
	}

	public VarItem(String type, PointPair pair)
	{
		this.type = type;
		this.pair = pair;
	}

	public String getType()
	{
		return type;
	}

	public PointPair getPair()
	{
		return pair;
	}

	public float getValue()
	{
		// Only the first value counts toward a sum; the second is only shown.
		return pair.first;
	}
}
