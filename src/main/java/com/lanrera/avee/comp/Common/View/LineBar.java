/*
 * Draws a value as a fraction of a horizontal bar by scaling the value view.
 */
package com.lanrera.avee.comp.Common.View;

import android.view.View;

public class LineBar
{
	/**
	 * The value line, laid out as wide as the background line, is scaled from its left edge to
	 * val/max of that width, clamped to 0..1.
	 */
	public static void update(View bg, View value, float max, float val)
	{
		value.setPivotX(0);
		// For example, val 1.5 of max 2 scales to 0.75, val 3 clamps to 1 and a negative val
		// clamps to 0.
		value.setScaleX(Math.max(0f, Math.min(1f, val / max)));
	}
}
