/*
 * A variable's value as an ordered list of items whose first values add up to getValue. Every
 * constructor copies the item list, so a copy can grow without changing its source. getText
 * renders the items as a readable sum.
 */
package com.lanrera.avee.comp.Visualizer.custom.vars;

import com.lanrera.avee.comp.Common.ElementRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A variable's value: items that add up.
 */
public class VarList
{
	private final List<VarItem> items;

	public VarList(VarItem... items)
	{
		// Copied into an ArrayList because Arrays.asList is fixed-size and items.add must work.
		this.items = new ArrayList<VarItem>(Arrays.asList(items));
	}

	public VarList(VarList list)
	{
		this(list, 0, list.size());
	}

	/** A copy with item appended. */
	public VarList(VarList list, VarItem item)
	{
		this(list);
		items.add(item);
	}

	/** A copy of the items from start to end, end excluded. */
	public VarList(VarList list, int start, int end)
	{
		// A new list is made, but the items themselves are shared; subList throws unless 0 <=
		// start <= end <= size.
		items = new ArrayList<VarItem>(list.items.subList(start, end));
	}

	public int size()
	{
		return items.size();
	}

	public VarItem get(int i)
	{
		return items.get(i);
	}

	public void set(int i, VarItem item)
	{
		items.set(i, item);
	}

	public float getValue()
	{
		// An empty list sums to 0.
		float value = 0;
		for (VarItem item : items)
			value += item.getValue();
		return value;
	}

	public String getText()
	{
		return getText(false);
	}

	/** The uni form always gives both values. */
	public String getUniText()
	{
		return getText(true);
	}

	private String getText(boolean both)
	{
		StringBuilder text = new StringBuilder();
		for (VarItem item : items)
		{
			// The separator goes only between items, so a single item has no plus sign.
			if (text.length() > 0)
				text.append(" + ");
			// Locale.US keeps a dot as the decimal sign whatever the device locale.
			text.append(item.getType()).append(String.format(Locale.US, " %.2f", item.getPair().first));
			ElementRegistry.ElementInfo info = ElementRegistry.find(item.getType());
			// The second value is shown for ranged and unknown types, and always in the uni form.
			// For example, Constant (1, 0) and Bass (0, 2) give "Constant 1.00 + Bass 0.00..2.00".
			if (both || info == null || info.ranged)
				text.append(String.format(Locale.US, "..%.2f", item.getPair().second));
		}
		return text.toString();
	}
}
