/*
 * Builds the bars that edit element variables from parallel tables indexed by the variable's
 * position in varNames. buildPropertyView looks up the variable's description, range and uni flag
 * and passes them to VariableBarBuilder. bindVarBar fills a bar; for a compact bar, it also
 * registers the listener with the host and makes a tap open the overlay.
 */
package com.lanrera.avee.comp.customization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrera.avee.Common.Strings;
import com.lanrera.avee.Common.ValueListener;
import com.lanrera.avee.Common.events.ValueProvider;
import com.lanrera.avee.comp.Visualizer.VisualizerConfig;

/**
 * The base of element editors: the element variables and the bars that edit them.
 */
public class VisElementEditorBase
{
	// The element variables: name, description, min, max and step, and whether the variable is uni.
	static final String[] varNames = {"size", "rotation", "spread"};
	/**
	 * These arrays are indexed together with varNames, so a new variable needs an entry in each
	 * one.
	 */
	static final String[] varDescriptions = {"Size", "Rotation", "Spread"};
	/**
	 * Each row holds min, max and step; for example, rotation runs from 0 to 360 in steps of 1.
	 */
	static final float[][] varRanges = {{0, 2, 0.01f}, {0, 360, 1}, {0, 1, 0.01f}};
	static final boolean[] varUni = {false, false, true};

	protected final PropertyHost host;

	protected VisElementEditorBase(PropertyHost host)
	{
		this.host = host;
	}

	public static void buildPropertyView(PropertyHost host, LayoutInflater inflater, VisualizerConfig config, ViewGroup container, String varName, boolean addremove, ValueProvider<ValueListener<Object>> provider)
	{
		// varName must be one of varNames, because a -1 here would index outside every table.
		int i = Strings.indexOf(varNames, varName);
		VariableBarBuilder.inflateVarBar(host, inflater, config, addremove, provider, container, varUni[i], varDescriptions[i], varName, varRanges[i][0], varRanges[i][1], varRanges[i][2]);
	}

	/**
	 * Fills the bar once. A compact bar opens its variable when tapped, and its listener is kept
	 * where the host's provider finds it. Returns the listener that edits call.
	 */
	protected static ValueListener<Object> bindVarBar(final PropertyHost host, final VisualizerConfig config, boolean addremove, View bar, final String varName, ValueListener<Object> baseListener)
	{
		// The call with null is the bar's initial fill.
		baseListener.onValue(null);
		// Only compact bars register and open the overlay; overlay bars leave barListeners alone,
		// so the provider keeps reaching the compact bar.
		if (!addremove)
		{
			// Replaces any listener for the same variable, so the latest compact bar is the one
			// found.
			host.barListeners.put(varName, baseListener);
			bar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					host.openProperty(config, varName);
				}
			});
		}
		return baseListener;
	}
}
