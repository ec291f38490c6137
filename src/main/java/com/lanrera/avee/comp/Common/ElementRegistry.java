/*
 * Maps a variable item's type name to whether it is ranged, and to hint labels for its two values.
 * types and infos are parallel arrays, and a type's info is found at the index of its name.
 */
package com.lanrera.avee.comp.Common;

import com.lanrera.avee.Common.Strings;

/**
 * The types that drive a variable's item. A ranged type moves between its two values.
 */
public class ElementRegistry
{
	public static class ElementInfo
	{
		public final boolean ranged;
		public final String hintA, hintB;

		ElementInfo(boolean ranged, String hintA, String hintB)
		{
			this.ranged = ranged;
			this.hintA = hintA;
			this.hintB = hintB;
		}
	}

	/**
	 * The order matters: infos holds each type's info at the same index, so both arrays must
	 * change together.
	 */
	public static final String[] types = {"Constant", "Bass", "Treble", "Volume"};
	/** The types that a uni variable offers. */
	public static final String[] uniTypes = {"Constant", "Volume"};

	/**
	 * Constant is the only unranged type, and it has no hint for a second value.
	 */
	private static final ElementInfo[] infos = {
			new ElementInfo(false, "Value", ""),
			new ElementInfo(true, "Silent", "Loud bass"),
			new ElementInfo(true, "Silent", "Loud treble"),
			new ElementInfo(true, "Silent", "Loud"),
	};

	/** The type's info, or null for an unknown type. */
	public static ElementInfo find(String type)
	{
		// Matching is exact and case-sensitive: "Bass" gives index 1, a ranged info, while "bass"
		// gives null.
		int i = Strings.indexOf(types, type);
		return i < 0 ? null : infos[i];
	}
}
