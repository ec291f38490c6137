/*
 * Test helper that launches the customization activity under Robolectric, looks up the fragment
 * that hosts the properties panel and the item list, then lets tests load a made-up composition,
 * read what the rows show and click or long-press. Each step ends by draining the main looper, so
 * posted layout and animation work is finished before a test asserts. The field initializers
 * depend on each other and run in order: activity first, then host, panel and list.
 */
package com.lanrera.avee.comp.customization;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avs.visualizer.pro.music.R;
import com.lanrera.avee.comp.Visualizer.Composition;
import com.lanrera.avee.comp.Visualizer.CustomPropertiesList;
import com.lanrera.avee.comp.Visualizer.VisualizerConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test helper: the app as its launcher starts it. */
class Screen
{
	final Activity activity = Robolectric.setupActivity(CustomizationActivity.class);
	/**
	 * The host is found by its fragment tag; if no fragment has it, the cast gives null and the
	 * next line throws NullPointerException.
	 */
	final PropertyHost host = (PropertyHost) activity.getFragmentManager().findFragmentByTag(CustomizationActivity.VISUALIZER_ID);
	final CustomPropertiesPanel panel = host.panel;
	final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewItems);

	Screen()
	{
		// Runs after the field initializers, so the first layout has run before any test step.
		idle();
	}

	/** Runs what is due within a second: layout, animations and their end actions. */
	static void idle()
	{
		// Advances the main looper by one second; anything scheduled later stays pending.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Shows a composition whose sections hold elements of these names. */
	Composition load(String[]... sections)
	{
		Composition composition = new Composition();
		for (String[] names : sections)
		{
			// Sections get 1000, 1001, … in order, so load({"A"}, {}) makes sections 1000 and
			// 1001.
			CustomPropertiesList section = new CustomPropertiesList(1000 + composition.size());
			for (String name : names)
				section.add(section.size(), new VisualizerConfig(name, name.hashCode()));
			composition.add(composition.size(), section);
		}
		// Host and panel get the same Composition that is returned, so tests can assert on it
		// directly.
		host.properties = composition;
		panel.loadComposition(composition);
		idle();
		return composition;
	}

	/** The list's rows as shown: a header's title, an element's name. */
	List<String> rows()
	{
		idle();
		List<String> rows = new ArrayList<String>();
		// Only attached children are read, so rows scrolled off screen are missing from the
		// result.
		for (int i = 0; i<list.getChildCount(); i++)
			rows.add(text(list.getChildAt(i), R.id.title));
		return rows;
	}

	View row(int position)
	{
		idle();
		// Throws NullPointerException when the position is not laid out, since
		// findViewHolderForAdapterPosition then gives null.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View view, int id)
	{
		// A row that is itself a TextView is read directly; otherwise its child with this id must
		// exist.
		View text = view instanceof TextView ? view : view.findViewById(id);
		return ((TextView) text).getText().toString();
	}

	static List<String> names(CustomPropertiesList section)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i<section.size(); i++)
			names.add(section.get(i).getName());
		return names;
	}

	View click(int id)
	{
		View view = activity.findViewById(id);
		view.performClick();
		idle();
		return view;
	}

	void longPress(int position)
	{
		row(position).performLongClick();
		idle();
	}
}
