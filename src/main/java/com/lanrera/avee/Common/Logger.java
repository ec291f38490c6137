/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.lanrera.avee.Common;

import android.util.Log;

public class Logger
{
	public static void log(String message)
	{
		Log.d("avee", message);
	}
}
