/*
 * Holds one element's settings as a name plus one map of named values, starting with its _id.
 * Typed getters check the stored value's type and fall back to the caller's default. The editor
 * also records here which variable is selected.
 */
package com.lanrera.avee.comp.Visualizer;

import com.lanrera.avee.comp.Visualizer.custom.vars.VarList;

import java.util.HashMap;
import java.util.Map;

/**
 * One element's settings: its name, its "_id" and its variables.
 */
public class VisualizerConfig
{
	private final String name;
	/**
	 * Values of different types share this one map, so a key holding another type reads as the
	 * default.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();
	private String selectedVar;

	public VisualizerConfig(String name, int id)
	{
		this.name = name;
		// Stored boxed as an Integer, so getInt("_id", d) returns it.
		values.put("_id", id);
	}

	public String getName()
	{
		return name;
	}

	public int getInt(String key, int defaultValue)
	{
		Object value = values.get(key);
		// A missing key and a value of another type both give defaultValue.
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public VarList getVarList(String name, VarList defaultValue)
	{
		Object value = values.get(name);
		return value instanceof VarList ? (VarList) value : defaultValue;
	}

	public void putVarList(String name, VarList list)
	{
		// HashMap keeps the reference, so later changes to the list show through this config.
		values.put(name, list);
	}

	/** Remembers the variable being edited. */
	public void selectVar(String name)
	{
		// Until a variable is selected this is null, and a lookup with null finds nothing in the
		// HashMap, so it gives the default.
		selectedVar = name;
	}

	public String getSelectedVar()
	{
		return selectedVar;
	}
}
