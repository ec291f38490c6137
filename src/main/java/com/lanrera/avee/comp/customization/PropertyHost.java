/*
 * A fragment that hosts the customization screen. When its view is created, it builds the element
 * list panel and the property overlay, then loads the composition into the panel. Static actions
 * find the host by its tag through the activity, change the composition and reload it. The element
 * editor and the overlay share the bar listeners kept in barListeners. nextId is shared by all
 * hosts and gives every new section and element a fresh _id.
 */
package com.lanrera.avee.comp.customization;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.avs.visualizer.pro.music.R;
import com.lanrera.avee.AppContext;
import com.lanrera.avee.Common.Strings;
import com.lanrera.avee.Common.ValueListener;
import com.lanrera.avee.Common.events.ValueProvider;
import com.lanrera.avee.comp.Visualizer.Composition;
import com.lanrera.avee.comp.Visualizer.CustomPropertiesList;
import com.lanrera.avee.comp.Visualizer.VisualizerConfig;
import com.lanrera.avee.comp.Visualizer.custom.vars.VarList;

import java.util.HashMap;
import java.util.Map;

/**
 * The customization screen: the element list, the element editor and the property overlay.
 */
public class PropertyHost extends Fragment
{
	/**
	 * Static and only incremented, so ids handed out before a reset are not given again by it.
	 */
	private static int nextId;

	/**
	 * Must be set before the view is created, because onCreateView loads it; null makes the host
	 * not editable.
	 */
	public Composition properties;
	public long animDuration = 200;
	/**
	 * Filled from the fragment tag in onCreateView; it is the same tag the static actions search
	 * for.
	 */
	public String visualizerId;

	CustomPropertiesPanel panel;
	PropertyPanel propertyPanel;
	ViewGroup elementView;
	/**
	 * shownConfig is the config in the element editor, and openConfig with openVar is what the
	 * overlay shows; rebuild restores both from these.
	 */
	VisualizerConfig shownConfig, openConfig;
	String openVar;
	// The compact bars' listeners by variable name, as they are now.
	final Map<String, ValueListener<Object>> barListeners = new HashMap<String, ValueListener<Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The fragment was added with a tag, so getTag gives the visualizer id here.
		visualizerId = getTag();
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.vis_customization, container, false);
		elementView = (ViewGroup) view.findViewById(R.id.layoutElement);
		panel = new CustomPropertiesPanel(this);
		panel.createView(inflater, view, savedInstanceState, getActivity(), getResources().getStringArray(R.array.vis_customization_elements));
		// Sets the list adapter's back link to the panel before anything is loaded into it.
		panel.listAdapter.panel = panel;
		propertyPanel = new PropertyPanel(this);
		propertyPanel.bindViews(inflater, view, savedInstanceState, getActivity());
		// The composition is loaded last, after both panels have their views.
		panel.loadComposition(properties);
		return view;
	}

	public boolean isEditable()
	{
		return properties != null;
	}

	public boolean isViewReady()
	{
		return getView() != null;
	}

	public void setHidden(boolean hidden)
	{
		panel.setHidden(hidden);
	}

	/** A user's selection shows a hidden list again. */
	public void selectItem(int index, boolean userAction)
	{
		// Only a user's selection unhides; a selection made by code leaves the list as it is.
		if (userAction)
			setHidden(false);
	}

	/** 1 shows the element editor, 0 hides it. */
	public void setMode(int mode)
	{
		// Any mode other than 1 hides the editor, so 2 acts like 0.
		elementView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
	}

	/** The element editor: a compact bar for each element variable; null clears it. */
	public void showElement(VisualizerConfig config)
	{
		shownConfig = config;
		// The old listeners belong to the bars about to be removed, so they are cleared first; the
		// new bars register theirs while being built.
		barListeners.clear();
		elementView.removeAllViews();
		// The editor was already cleared above, so a null config leaves it empty.
		if (config == null)
			return;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// One compact bar per element variable, in varNames order; addremove false makes each bar
		// open the overlay when tapped.
		for (String varName : VisElementEditorBase.varNames)
			VisElementEditorBase.buildPropertyView(this, inflater, config, elementView, varName, false, null);
	}

	/** Shows the variable in the property overlay; a null config or name closes it. */
	void openProperty(VisualizerConfig config, final String varName)
	{
		openConfig = config;
		openVar = varName;
		// The provider looks up the listener at each get rather than now, so after a rebuild the
		// overlay reaches the new compact bar for varName.
		propertyPanel.showProperty(config, varName, new ValueProvider<ValueListener<Object>>()
		{
			@Override
			public ValueListener<Object> get()
			{
				return barListeners.get(varName);
			}
		});
	}

	public void closeProperty()
	{
		openProperty(null, null);
	}

	/** After an item was added to or removed from a variable, its bars are built again. */
	public void rebuild()
	{
		// The editor is built first, so barListeners holds the new bars' listeners before the
		// overlay is shown again.
		showElement(shownConfig);
		openProperty(openConfig, openVar);
	}

	public void onPropertyChanged()
	{
		// Refreshes the selected item's row text after a variable has changed.
		panel.showItemDetails(panel.selectedIndex);
	}

	/** The selected type's text is readable on the panel. */
	public void handleSpinner(AdapterView spinner)
	{
		View selected = spinner.getSelectedView();
		// getSelectedView is null before any selection, and the instanceof check skips that case.
		if (selected instanceof TextView)
			((TextView) selected).setTextColor(Color.WHITE);
	}

	public boolean isProElement(String name)
	{
		// A name counts as pro only when the pro element resource array lists it exactly.
		return Strings.indexOf(getResources().getStringArray(R.array.vis_customization_pro_elements), name) >= 0;
	}

	/** Shows the composition on the host of visualizerId, with the item at select selected. */
	private static void show(AppContext ac, String visualizerId, Composition composition, int select)
	{
		// A host that is not yet added, or has no view built yet, is left alone; the caller's
		// changes stay in the composition for onCreateView to load.
		PropertyHost host = (PropertyHost) ac.activity.getFragmentManager().findFragmentByTag(visualizerId);
		if (host == null || host.panel == null)
			return;
		// The host takes the caller's composition object, so later actions edit the same instance.
		host.properties = composition;
		host.panel.loadComposition(composition);
		// Reset passes -1 here, and adding an element passes the new element's index.
		host.panel.selectItemSilently(select);
	}

	/** An item of the element list: a section header (with its list) or an element. */
	public static class PropertyItem
	{
		public final String name;
		public final int id;
		private final VisualizerConfig config;
		private final CustomPropertiesList list;

		public PropertyItem(String name, VisualizerConfig config, int id)
		{
			this.name = name;
			this.config = config;
			this.list = null;
			this.id = id;
		}

		/**
		 * A header item has a list and no config; isComposition tests the list alone.
		 */
		public PropertyItem(String name, CustomPropertiesList list, int id, boolean composition)
		{
			this.name = name;
			this.config = null;
			this.list = list;
			this.id = id;
		}

		public VisualizerConfig getConfig()
		{
			return config;
		}

		public CustomPropertiesList getList()
		{
			return list;
		}

		public boolean isComposition()
		{
			return list != null;
		}

		/** The text of the config's selected variable, empty when none. */
		public String getValue()
		{
			// A header, no selected variable or no list under that name all give an empty string.
			VarList value = config == null ? null : config.getVarList(config.getSelectedVar(), null);
			return value == null ? "" : value.getText();
		}
	}

	public static class ResetAction
	{
		/** The composition becomes the default one: an empty final section and one composition section. */
		public static void run(AppContext ac, String visualizerId, Composition composition)
		{
			// All sections are dropped with their element configs, and the new sections get fresh
			// ids.
			composition.clear();
			// Index 0 is the final section and index 1 the first composition section.
			composition.add(0, new CustomPropertiesList(nextId++));
			composition.add(1, new CustomPropertiesList(nextId++));
			show(ac, visualizerId, composition, -1);
		}
	}

	public static class AddElementAction
	{
		/**
		 * Puts a new element right after the selected item (first in the section of a selected
		 * header), or with no selection at the end of the last section, and selects it.
		 */
		public static void run(AppContext ac, String visualizerId, int selectedIndex, Composition composition, String name)
		{
			// start is the item index of section s's header.
			int start = 0;
			// The loop never tests the last section, so when nothing matches, s ends on it.
			int s = 0;
			for (; s<composition.size()-1; s++)
			{
				// end is the item index of the section's last element, for example 1 for a header
				// at 0 with one element.
				int end = start + composition.get(s).size();
				if (selectedIndex >= start && selectedIndex <= end)
					break;
				// The next section's header comes right after this section's last element.
				start = end + 1;
			}
			CustomPropertiesList list = composition.get(s);
			// A header gives 0, and the element at start + j gives j, which inserts right after
			// that element; an index outside the section, such as -1, appends. With final holding
			// A and A selected at 1, position is 1 and the new element lands at index 2.
			int position = selectedIndex >= start && selectedIndex <= start + list.size() ? selectedIndex - start : list.size();
			list.add(position, new VisualizerConfig(name, nextId++));
			// start + 1 skips the header; for example, appending a third element to a section
			// whose header is at 3 selects 6.
			show(ac, visualizerId, composition, start + 1 + position);
		}
	}
}
