/*
 * Merges section headers into the rows of an ElementsAdapter, so the RecyclerView lists headers
 * and elements as one sequence whose positions are item indices. A header's position is its count
 * of base rows before it plus the headers before it; while the base is hidden or empty, it is the
 * header's own index. header, row and index convert between list positions, item indices and base
 * rows. Base changes reach this list through a registered observer, and the base adapter creates
 * and binds element views.
 */
package com.lanrera.avee.comp.customization;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.avs.visualizer.pro.music.R;
import com.lanrera.avee.Common.KeyValue;
import com.lanrera.avee.Common.events.ValueProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The list's adapter: section headers between the base adapter's rows, so that a row's position
 * is its index in the panel's items. While the base's rows are hidden or empty, only the headers
 * are listed.
 */
public class PropertyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Negative so it does not clash with ElementsAdapter, which leaves its view type at the
	 * default 0.
	 */
	private static final int SECTION_TYPE = -1;

	public static class SectionHeader
	{
		final int firstPosition;
		final String title;

		/** firstPosition: how many base rows come before the header. */
		public SectionHeader(int firstPosition, String title)
		{
			this.firstPosition = firstPosition;
			this.title = title;
		}
	}

	private final Context context;
	private final int sectionLayout, textId;
	private final ElementsAdapter base;
	private final ValueProvider<Boolean> hiddenOrEmpty;
	private List<SectionHeader> headers = new ArrayList<SectionHeader>();
	/**
	 * An item index, or -1 for none; the row with that index is shown activated.
	 */
	private int selected = -1;
	private ElementsAdapter.OnElementLongClickListener longClickListener;
	CustomPropertiesPanel panel;

	public PropertyListAdapter(Context context, int sectionLayout, int textId, ElementsAdapter base, ValueProvider<Boolean> hiddenOrEmpty)
	{
		this.context = context;
		this.sectionLayout = sectionLayout;
		this.textId = textId;
		this.base = base;
		this.hiddenOrEmpty = hiddenOrEmpty;
		// Only onChanged is forwarded, so the base must report every change with
		// notifyDataSetChanged, as ElementsAdapter does.
		base.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
		{
			@Override
			public void onChanged()
			{
				notifyDataSetChanged();
			}
		});
	}

	public void setItems(List<SectionHeader> headers)
	{
		this.headers = headers;
		notifyDataSetChanged();
	}

	public void setSelected(int index)
	{
		selected = index;
		notifyDataSetChanged();
	}

	/** The row of that item shows this name and value. */
	public void showDetails(int index, KeyValue details)
	{
		int row = row(index);
		if (row >= 0)
		{
			// Writes into the base's list in place; an index that lands on a header gives -1 and
			// is ignored.
			base.items.set(row, details);
			notifyDataSetChanged();
		}
	}

	/** A popup on the row of that item, whose Remove removes the item. */
	public void showPopup(final int index, View anchor)
	{
		PopupMenu popup = new PopupMenu(context, anchor);
		popup.getMenu().add(R.string.remove);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// index is taken when the popup is shown and is not checked again on click.
				panel.removeItem(index);
				return true;
			}
		});
		popup.show();
	}

	public void setOnItemLongClickListener(ElementsAdapter.OnElementLongClickListener listener)
	{
		longClickListener = listener;
	}

	/** The header listed at position, or -1. */
	private int header(int position)
	{
		for (int k = 0; k<headers.size(); k++)
		{
			// For example, headers with firstPosition 0 and 2 are listed at positions 0 and 3 (2 +
			// 1); while hidden, they are listed at 0 and 1.
			if ((hiddenOrEmpty.get() ? k : headers.get(k).firstPosition + k) == position)
				return k;
		}
		return -1;
	}

	/** The base row of an item index: the index less the headers before it; -1 for a header. */
	private int row(int index)
	{
		int k = 0;
		// Counts the headers listed before index. With headers at 0 and 3, index 4 passes both and
		// gives base row 2, while index 3 hits the second header and gives -1.
		while (k<headers.size() && headers.get(k).firstPosition + k < index)
			k++;
		return k<headers.size() && headers.get(k).firstPosition + k == index ? -1 : index - k;
	}

	/** The item index of the row at position. */
	private int index(int position)
	{
		int k = header(position);
		// Only while the base is hidden does a header's item index differ from its position: with
		// firstPosition 0 and 1, position 1 is item 2.
		return k >= 0 ? headers.get(k).firstPosition + k : position;
	}

	@Override
	public int getItemCount()
	{
		// While the base reports 0 rows, only the headers are counted.
		return headers.size() + base.getItemCount();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Non-header positions are turned into base rows before the base is asked.
		return header(position) >= 0 ? SECTION_TYPE : base.getItemViewType(row(position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType != SECTION_TYPE)
			return base.onCreateViewHolder(parent, viewType);

		final View view = LayoutInflater.from(context).inflate(sectionLayout, parent, false);
		// A plain anonymous holder is enough, because a header keeps no fields.
		final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {};
		view.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// The position is read at press time, and it is turned into an item index before
				// the listener sees it.
				return longClickListener != null && longClickListener.onLongClick(index(holder.getAdapterPosition()), view);
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Selection compares item indices, so it also holds for headers while the rows are hidden.
		holder.itemView.setActivated(index(position) == selected);
		int k = header(position);
		// Any non-header holder came from the base's onCreateViewHolder, so the cast holds; a
		// textId of 0 means the header layout's root is itself the TextView.
		if (k < 0)
			base.onBindViewHolder((ElementsAdapter.Holder) holder, row(position));
		else
			((TextView) (textId == 0 ? holder.itemView : holder.itemView.findViewById(textId))).setText(headers.get(k).title);
	}
}
