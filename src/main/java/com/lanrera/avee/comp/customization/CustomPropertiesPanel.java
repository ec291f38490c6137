/*
 * Lets the user edit a composition of layers and their elements as one flat, reorderable list.
 * loadComposition flattens the Composition into items, with each layer as a header item followed
 * by its element items. refreshAdapters splits that list into section headers and element rows for
 * the two adapters. Drag moves and removals change items, and writeToVisualizer then rebuilds the
 * host's Composition from it. createView must run first: several entry points return early until
 * isViewCreated is true, and selectedIndex holds the current selection across all of these calls.
 */
package com.lanrera.avee.comp.customization;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.avs.visualizer.pro.music.R;
import com.d.a.DragSortRecycler;
import com.lanrera.avee.AppContext;
import com.lanrera.avee.Common.KeyValue;
import com.lanrera.avee.Common.Logger;
import com.lanrera.avee.Common.events.ValueProvider;
import com.lanrera.avee.comp.Visualizer.Composition;
import com.lanrera.avee.comp.Visualizer.CustomPropertiesList;
import com.lanrera.avee.comp.Visualizer.VisualizerConfig;

import java.util.ArrayList;
import java.util.List;

public class CustomPropertiesPanel
{
	/**
	 * Flat order: a composition header item is followed by that layer's element items, and the
	 * next header starts the next layer.
	 */
	private final List<PropertyHost.PropertyItem> items = new ArrayList<PropertyHost.PropertyItem>();

	/**
	 * Index into items, or -1 when nothing is selected.
	 */
	public int selectedIndex = -1;
    ScrollView scrollView;
	PropertyListAdapter listAdapter;
    ElementsAdapter elementsAdapter;
	RecyclerView recyclerView;
	private PropertyHost host;
	View actionsView, expandAddView, expandResetView;
	ImageButton expandAddButton, resetButton;
	GridLayout addElementsGrid;


	public CustomPropertiesPanel(PropertyHost host)
	{
		this.host = host;
	}

	/**
	 * Appends one item per non-null config in compoProp, in order, using the config's "_id" int or
	 * -1 when it has none. Null entries are logged and skipped, so fewer items than
	 * compoProp.size() can be added.
	 */
	private static void addPropertiesToList(CustomPropertiesList compoProp, List<PropertyHost.PropertyItem> list)
	{
		for (int i = 0, n = compoProp.size(); i<n; i++)
		{
			VisualizerConfig config = compoProp.get(i);
			if(config == null)
			{
				Logger.log("CustomPropertiesList is null");
				continue;
			}
			String name = config.getName();
			int id = config.getInt("_id", -1);

			PropertyHost.PropertyItem item = new PropertyHost.PropertyItem(name, config, id);
			list.add(item);
		}
	}

	/**
	 * The composition is rebuilt before the adapters refresh, so the host's properties already
	 * match the list that gets displayed.
	 */
	private void updateItems(List<PropertyHost.PropertyItem> items, boolean hidden)
	{
		// Write items back to the composition
		writeToVisualizer(host.properties, items);

		// Update adapters
		reapplyItems(selectedIndex);

		host.setHidden(hidden);
	}

	private void toggleAddElements()
	{
		if (expandAddView.getVisibility() == ViewGroup.VISIBLE)
			collapseAddElements();
		else
			expandAddElements();
	}

	/**
	 * GONE is set only in the end action, so the view fades to alpha 0 first. Rotation 0 against
	 * -45 marks the collapsed state on the button.
	 */
	private void collapseAddElements()
	{
		expandAddButton.animate().rotation(0).setDuration(host.animDuration);
		expandAddView.animate().alpha(0).setDuration(host.animDuration).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                expandAddView.setVisibility(ViewGroup.GONE);
            }
        });
	}

	/**
	 * The view is made VISIBLE before its fade-in so the alpha animation can be seen. The scroll
	 * is posted so it runs after layout has measured the newly shown grid.
	 */
	private void expandAddElements()
	{
		expandAddButton.animate().rotation(-45).setDuration(host.animDuration);
		expandAddView.setVisibility(ViewGroup.VISIBLE);
        expandAddView.animate().alpha(1).setDuration(host.animDuration);

        scrollView.post(new Runnable()
        {
            @Override
            public void run()
            {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
	}

	private void toggleResetElements()
	{
		if (expandResetView.getVisibility() == ViewGroup.VISIBLE)
			collapseResetElements();
		else
			expandResetElements();
	}

	private void collapseResetElements()
	{
		resetButton.animate().rotation(0).setDuration(host.animDuration);
		expandResetView.animate().alpha(0).setDuration(host.animDuration).withEndAction(new Runnable()
		{
			@Override
			public void run()
			{
                expandResetView.setVisibility(ViewGroup.GONE);
			}
		});
	}

	/**
	 * Mirrors expandAddElements for the reset panel, using the same rotation, fade and posted
	 * scroll.
	 */
	private void expandResetElements()
	{
		resetButton.animate().rotation(-45).setDuration(host.animDuration);
		expandResetView.setVisibility(ViewGroup.VISIBLE);
		expandResetView.animate().alpha(1).setDuration(host.animDuration);

        scrollView.post(new Runnable()
        {
            @Override
            public void run()
            {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
	}
	
	/**
	 * Positions outside items are ignored without effect.
	 */
	void showItemDetails(int position)
	{
		if(position >= 0 && position < items.size()) {
			PropertyHost.PropertyItem item = items.get(position);
			listAdapter.showDetails(position, new KeyValue<String, String>(item.name, item.getValue()));
		}
	}

	/**
	 * The host is told first, then the list adapter if it exists yet. Header items carry a list
	 * and no config, so showElement gets the config for an element and the whole list for a
	 * header. Any index outside items, such as -1, shows null.
	 */
	void selectItem(int index, boolean userAction)
	{
		selectedIndex = index;
		host.selectItem(selectedIndex, userAction);
		if (listAdapter != null) {
			listAdapter.setSelected(index);
		}

		if (index >= 0 && index < items.size()) {
			PropertyHost.PropertyItem item = items.get(index);
			VisualizerConfig config = item.getConfig();
			CustomPropertiesList clist = item.getList();

			if (config != null)
				host.showElement(config);
			else
				host.showElement(clist);
		} else
			host.showElement(null);
	}

	/**
	 * Each expand button collapses the other panel before toggling its own, so these buttons never
	 * leave both panels open. context is captured by the reset listener, so the reset action runs
	 * against the creating Activity.
	 */
	public void createView(final LayoutInflater inflater, ViewGroup v, Bundle savedInstanceState, Activity context, final String[] addableElementNames)
	{
		actionsView = v.findViewById(R.id.actionsElements);

		expandAddView = v.findViewById(R.id.expandAddElements);
		expandResetView = v.findViewById(R.id.expandReset);
		expandAddButton = (ImageButton) v.findViewById(R.id.btnExpandAdd);
        expandAddButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View ev)
            {
	            collapseResetElements();
                toggleAddElements();
            }
        });

		resetButton = (ImageButton) v.findViewById(R.id.btnExpandReset);
		resetButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View ev)
            {
                collapseAddElements();
                toggleResetElements();
            }
        });

        Button btnReset = (Button) v.findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppContext ac = new AppContext(context);
                PropertyHost.ResetAction.run(ac, host.visualizerId, host.properties);
            }
        });

		// Clearing the grid first keeps a repeated createView from adding a second set of element
		// buttons.
		addElementsGrid = (GridLayout) expandAddView;
		addElementsGrid.removeAllViews();
        View.OnClickListener addClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag is the array position set in the loop below. The new element is placed
                // relative to whatever selectedIndex is at click time.
                int idx = (Integer) v.getTag();
                if(idx < addableElementNames.length) {
                    String name = addableElementNames[idx];

                    AppContext ac = new AppContext(v);
                    PropertyHost.AddElementAction.run(ac, host.visualizerId, selectedIndex, host.properties, name);
                }
            }
        };

        // Pro elements get their own row layout, but both layouts must contain btnElement.
        for(int i=0; i<addableElementNames.length; i++)
        {
            // Add a button for each addable element
            View row;
            if(host.isProElement(addableElementNames[i]))
                row = View.inflate(context, R.layout.dialog_custom_vis_add_element_pr, null);
            else
                row = View.inflate(context, R.layout.dialog_custom_vis_add_element, null);

            Button btn = (Button) row.findViewById(R.id.btnElement);
            btn.setOnClickListener(addClickListener);
            btn.setText(addableElementNames[i]);
            btn.setTag(i);

            addElementsGrid.addView(row);
        }

        scrollView = (ScrollView) v.findViewById(R.id.scrollView1);

		// Create RecycleViewer panel
		recyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewItems);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));

        elementsAdapter = new ElementsAdapter(context, null, scrollView);
        listAdapter = new PropertyListAdapter(context, R.layout.custom_section, 0, elementsAdapter, new ValueProvider<Boolean>()
        {
            @Override
            public Boolean get()
            {
                return elementsAdapter.isHiddenOrEmpty();
            }
        });

		recyclerView.setAdapter(listAdapter);

        final DragSortRecycler decoration = new DragSortRecycler();
        decoration.setViewHandleId(R.id.btnItemMore);
        decoration.setFloatingAlpha(0.4f);
        decoration.setFloatingBgColor(context.getResources().getColor(R.color.white_alpha_1));
        decoration.setAutoScrollWindow(0.3f);
        decoration.setAutoScrollSpeed(0.1f);

        decoration.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener()
        {
            @Override
            public void onItemMoved(int from, int to)
            {
                // Keep the target after the first item and inside the list
                to = Math.max(to, 1);
                to = Math.min(items.size()-1, to);

                if(from == to)
                    return;

                // The selected item is held by reference so its new position can be found after
                // the move. Example: from [a,b,c,d,e] with d selected at 3, moving 1 to 4 gives
                // [a,c,d,e,b], so selectedIndex becomes 2.
                PropertyHost.PropertyItem sel = null;
                if (selectedIndex>=0 && selectedIndex<items.size())
                    sel = items.get(selectedIndex);

                PropertyHost.PropertyItem item = items.get(from);
                items.remove(from);
                items.add(to, item);

                // Select new index
                selectedIndex = (sel==null)?-1:items.indexOf(sel);

                // Rewriting the composition makes an element dropped under another header part of
                // that header's layer.
                updateItems(items, true);
            }
        });
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnItemTouchListener(decoration);
        recyclerView.addOnScrollListener(decoration.getScrollListener());

        // A click on an element row starts a drag on the decoration, which is attached to the
        // recycler view above.
        elementsAdapter.setOnElementClickListener(new ElementsAdapter.OnElementClickListener()
        {
            @Override
            public void onClick(View view)
            {
                decoration.startDrag(view);
            }
        });

        // This handler and the list adapter's long-click handler act the same way: they set mode
        // 1, select as a user action, then open the item's popup.
        elementsAdapter.setOnElementLongClickListener(new ElementsAdapter.OnElementLongClickListener()
        {
            @Override
            public boolean onLongClick(int position, View itemView)
            {
                host.setMode(1);
                selectItem(position, true);
                listAdapter.showPopup(position, itemView);
                return true;
            }
        });

		listAdapter.setOnItemLongClickListener(new ElementsAdapter.OnElementLongClickListener()
        {
            @Override
            public boolean onLongClick(int position, View itemView)
            {
                host.setMode(1);
                selectItem(position, true);
                listAdapter.showPopup(position, itemView);
                return true;
            }
        });
    }

	/**
	 * Rebuilds items from scratch. Layer 0 is named by the final-composition string, and every
	 * other layer by the plural string, with i as both the count and the format argument.
	 * selectedIndex keeps its number even though the list may have changed.
	 */
	void loadComposition(Composition compo)
	{
		if(!host.isEditable() || !isViewCreated())
			return;

		items.clear();
		// Add composition
		for (int i = 0, n = compo.size(); i<n; i++)
		{
			CustomPropertiesList compoProp = compo.get(i);
			if(compoProp == null)
			{
				Logger.log("CustomPropertiesList is null");
				continue;
			}

			String name;
			if (i == 0)
				name = host.getString(R.string.vis_customization_composition_final);
			else
				name = host.getResources().getQuantityString(R.plurals.vis_customization_composition_x, i, i);


			int id = compoProp.getInt("_id", -1);

			items.add(new PropertyHost.PropertyItem(name, compoProp, id, true));

			// Copy items
			addPropertiesToList(compoProp, items);
		}

		// Update adapters
        reapplyItems(selectedIndex);
	}

	/**
	 * Example: [H1,a,b,H2,c] yields layer 0 = H1's list with a at 0 and b at 1, and layer 1 = H2's
	 * list with c at 0. Elements before the first header have no currList and are dropped. Items
	 * with neither a list nor a config are skipped.
	 */
	void writeToVisualizer(Composition compo, List<PropertyHost.PropertyItem> items)
	{
		compo.clear();
		CustomPropertiesList currList = null;
		int clid = 0;
		int elid = 0;

		for (int i = 0; i<items.size(); i++)
		{
			PropertyHost.PropertyItem item;


			item = items.get(i);

			CustomPropertiesList clist = item.getList();
			VisualizerConfig config = item.getConfig();


			if (clist != null)
			{
				clist.finish();
				compo.add(clid, clist);
				currList = clist;
				// new composition
				clid++;
				elid = 0;
			} else if (config != null && currList != null)
			{
				currList.add(elid, config);
				elid++;
			}
		}
	}

	/**
	 * Example: [H0,a,b,H1,c] gives rows [a,b,c] and headers at row 0 "H0" and row 2 "H1", each
	 * header placed at the row count reached so far. Before createView, elementsAdapter is null
	 * and nothing happens.
	 */
	void refreshAdapters(List<PropertyHost.PropertyItem> items, int selectIndex)
	{
		if (elementsAdapter == null)
			return;

		List<KeyValue> list = new ArrayList<KeyValue>(items.size());
		List<PropertyListAdapter.SectionHeader> headers = new ArrayList<PropertyListAdapter.SectionHeader>(items.size());
		for (int i = 0; i<items.size(); i++)
		{
			PropertyHost.PropertyItem item = items.get(i);
			if(item.isComposition())
				headers.add(new PropertyListAdapter.SectionHeader(list.size(), item.name));
			else
				list.add(new KeyValue(item.name, item.getValue()));
		}


		elementsAdapter.setItems(list);
		listAdapter.setItems(headers);
		listAdapter.setSelected(selectIndex);
		// The adapter gets the selectIndex argument, while the host gets the field selectedIndex.
		host.selectItem(selectedIndex, false);
	}

	/**
	 * The null checks let this run before createView.
	 */
	public void setHidden(boolean hidden)
	{
		if (actionsView != null)
			actionsView.setVisibility(hidden ? View.GONE : View.VISIBLE);

		if (elementsAdapter != null)
			elementsAdapter.setHidden(hidden);

		// Both expandable panels are closed whenever the panel is hidden, once createView has
		// built them.
		if(hidden && isViewCreated()) {
			collapseResetElements();
            collapseAddElements();
        }
	}

	/**
	 * expandAddButton is assigned only in createView, so it marks whether the views exist.
	 */
	boolean isViewCreated()
	{
		return expandAddButton != null;
	}

	void reapplyItems(int selectIndex)
	{
		// Update adapters
		refreshAdapters(items, selectIndex);
	}

	/**
	 * True only if the actions bar is gone or was never created, and the elements adapter is
	 * hidden, empty or not yet created.
	 */
	public boolean isHiddenOrEmpty()
	{
		boolean actionsHidden = actionsView == null || actionsView.getVisibility() == ViewGroup.GONE;
		boolean elementsHidden = elementsAdapter == null || elementsAdapter.isHiddenOrEmpty();
		return actionsHidden && elementsHidden;
	}

	public void selectLastItem()
	{
        if(!host.isEditable() || !isViewCreated())
            return;

        // An empty list leaves the selection unchanged.
        if (items.size()>0) {
			recyclerView.scrollToPosition(items.size()-1);
			selectItemSilently(items.size()-1);
		}
	}

	/**
	 * An index at or past the end leaves items untouched, but the current selection is still
	 * reapplied. After a removal, the other items are not renumbered in selectedIndex.
	 */
	public void removeItem(int fromIndex)
	{
        if(!host.isEditable() || !isViewCreated())
            return;

        if (fromIndex<items.size()) {
            items.remove(fromIndex);
            updateItems(items, false);
        }

		if (fromIndex == selectedIndex)
			selectItemSilently(-1);
		else
			selectItemSilently(selectedIndex);
	}

	public PropertyHost.PropertyItem getItem(int idx)
	{
		if (idx>=0 && idx<items.size()) {
			return items.get(idx);
		} else
			return null;
	}

	void selectItemSilently(int idx)
	{
		selectItem(idx, false);
	}

	/**
	 * Example: [H0,a,H1,b,c,H2] with visIdx 1. The header count reaches 1 at i=2, selIdx advances
	 * to 4, and the count becomes 2 at i=5, which breaks the loop, so c is selected. The selIdx>0
	 * check means index 0 is never chosen here. A visIdx of -1 breaks at i=0 and leaves the
	 * selection unchanged.
	 */
	public void selectVisibleItem(int visIdx)
	{
		if(!host.isEditable() || !isViewCreated())
			return;

		int selIdx = -1;
		int curIdx = -1;
		for (int i = 0; i<items.size(); i++)
		{
			PropertyHost.PropertyItem item = items.get(i);
			if (item.getList() != null)
				curIdx++;
			if (curIdx>visIdx)
				break;
			selIdx = i;
		}

		if (selIdx>0 && items.size()>selIdx) {
			recyclerView.scrollToPosition(selIdx);
			selectItemSilently(selIdx);
		}
	}
}
