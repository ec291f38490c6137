/*
 * A composition section: a config of its own, built with no name, plus an ordered list of element
 * configs. Callers insert elements at given positions and read them back by index.
 */
package com.lanrera.avee.comp.Visualizer;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a composition: a config of its own that holds element configs.
 */
public class CustomPropertiesList extends VisualizerConfig
{
	/**
	 * Kept apart from the section's own values, so size counts elements only.
	 */
	private final List<VisualizerConfig> elements = new ArrayList<VisualizerConfig>();

	public CustomPropertiesList(int id)
	{
		// A section has no name, only its _id.
		super(null, id);
	}

	public int size()
	{
		return elements.size();
	}

	public VisualizerConfig get(int i)
	{
		return elements.get(i);
	}

	public void add(int i, VisualizerConfig config)
	{
		// Inserting shifts later elements back, so an i equal to size appends.
		elements.add(i, config);
	}

	/** Empties the element list, so that the elements can be added again in their new order. */
	public void finish()
	{
		elements.clear();
	}
}
