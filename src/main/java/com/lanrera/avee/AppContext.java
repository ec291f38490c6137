/*
 * Holds the running activity, either given directly or found by unwrapping a view's context, so
 * that static actions can reach fragments through its fragment manager.
 */
package com.lanrera.avee;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * The running activity, through which an action reaches the host of a visualizer id.
 */
public class AppContext
{
	public final Activity activity;

	public AppContext(Activity activity)
	{
		this.activity = activity;
	}

	public AppContext(View view)
	{
		Context context = view.getContext();
		// Unwraps ContextWrapper base contexts until an Activity is reached, so a view inside a
		// themed wrapper still finds its activity.
		while (!(context instanceof Activity))
			context = ((ContextWrapper) context).getBaseContext();
		activity = (Activity) context;
	}
}
