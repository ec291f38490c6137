/*
 * Starts the customization screen. It creates a PropertyHost with a fresh composition reset to the
 * default, and adds it under a fixed tag that also serves as its visualizer id.
 */
package com.lanrera.avee.comp.customization;

import android.app.Activity;
import android.os.Bundle;

import com.lanrera.avee.AppContext;
import com.lanrera.avee.comp.Visualizer.Composition;

/**
 * The start: shows the customization host on the default composition.
 */
public class CustomizationActivity extends Activity
{
	static final String VISUALIZER_ID = "visualizer0";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PropertyHost host = new PropertyHost();
		host.properties = new Composition();
		// This runs before the fragment is added, so show finds no host and only the composition
		// is filled; onCreateView loads it later.
		PropertyHost.ResetAction.run(new AppContext(this), VISUALIZER_ID, host.properties);
		// The tag is what the static actions pass to findFragmentByTag, and the host reads it back
		// as visualizerId.
		getFragmentManager().beginTransaction().replace(android.R.id.content, host, VISUALIZER_ID).commit();
	}
}
