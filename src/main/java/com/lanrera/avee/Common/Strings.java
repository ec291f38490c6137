/*
 * Small string helpers: a linear search in a string array, and a float parse that falls back
 * instead of throwing.
 */
package com.lanrera.avee.Common;

public class Strings
{
	/** The index of value in array, or -1. */
	public static int indexOf(String[] array, String value)
	{
		for (int i = 0; i<array.length; i++)
		{
			if (array[i].equals(value))
				return i;
		}
		return -1;
	}

	/** The number in text, or fallback where text is not one. */
	public static float parseFloat(String text, float fallback)
	{
		try
		{
			// Surrounding whitespace is trimmed first, so " 1.5 " gives 1.5; a null text is not
			// caught and throws.
			return Float.parseFloat(text.trim());
		} catch (NumberFormatException e)
		{
			return fallback;
		}
	}
}
