/*
 * Binds element rows of key and value pairs into a RecyclerView that sits inside a ScrollView. A
 * touch-down on a row's handle stops the ScrollView from intercepting and notifies the click
 * listener. A long press passes the row's adapter position to the long-click listener. While
 * hidden or empty, the adapter reports no rows, which wrapping adapters use to list headers only.
 */
package com.lanrera.avee.comp.customization;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avs.visualizer.pro.music.R;
import com.lanrera.avee.Common.KeyValue;

import java.util.List;

/**
 * The element rows: a name, a value and a drag handle each.
 */
public class ElementsAdapter extends RecyclerView.Adapter<ElementsAdapter.Holder>
{
	public interface OnElementClickListener
	{
		void onClick(View view);
	}

	public interface OnElementLongClickListener
	{
		boolean onLongClick(int position, View itemView);
	}

	private final Context context;
	private final ScrollView scrollView;
	/**
	 * Package-visible because PropertyListAdapter.showDetails replaces entries in place; the row
	 * at position i always shows items.get(i).
	 */
	List<KeyValue> items;
	/**
	 * Hides rows without dropping items, so unhiding brings them back.
	 */
	private boolean hidden;
	private OnElementClickListener clickListener;
	private OnElementLongClickListener longClickListener;

	public ElementsAdapter(Context context, List<KeyValue> items, ScrollView scrollView)
	{
		this.context = context;
		this.items = items;
		this.scrollView = scrollView;
	}

	public void setItems(List<KeyValue> items)
	{
		this.items = items;
		// notifyDataSetChanged reaches observers as onChanged, the one event PropertyListAdapter
		// forwards.
		notifyDataSetChanged();
	}

	/** Hidden rows are not listed. */
	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
		notifyDataSetChanged();
	}

	public boolean isHiddenOrEmpty()
	{
		// A null list counts as empty, so getItemCount never touches it.
		return hidden || items == null || items.isEmpty();
	}

	public void setOnElementClickListener(OnElementClickListener listener)
	{
		clickListener = listener;
	}

	public void setOnElementLongClickListener(OnElementLongClickListener listener)
	{
		longClickListener = listener;
	}

	@Override
	public int getItemCount()
	{
		// Gives 0 while hidden or empty; a wrapping adapter then lists its headers alone.
		return isHiddenOrEmpty() ? 0 : items.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because the RecyclerView attaches the row itself, but parent still
		// supplies the layout params.
		return new Holder(LayoutInflater.from(context).inflate(R.layout.custom_element, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position)
	{
		// position is a base row; adapters that add headers must convert their positions to rows
		// before calling this.
		KeyValue item = items.get(position);
		// String.valueOf shows "null" for a null key or value rather than throwing.
		holder.name.setText(String.valueOf(item.key));
		holder.value.setText(String.valueOf(item.value));
	}

	class Holder extends RecyclerView.ViewHolder
	{
		final TextView name, value;

		Holder(View itemView)
		{
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.title);
			value = (TextView) itemView.findViewById(R.id.txtValue);
			// Pressing the handle starts a drag; the ScrollView must not take that touch over.
			itemView.findViewById(R.id.btnItemMore).setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					// Only ACTION_DOWN is consumed; the gesture's later events return false and go
					// on to the view's own handling.
					if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
						return false;
					// The request spreads up from the ScrollView through its parents, so the drag
					// is not turned into a scroll.
					scrollView.requestDisallowInterceptTouchEvent(true);
					if (clickListener != null)
						clickListener.onClick(view);
					return true;
				}
			});
			itemView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View view)
				{
					// getAdapterPosition can be NO_POSITION (-1) while the adapter is being
					// updated; with no listener set, the press is not consumed.
					return longClickListener != null && longClickListener.onLongClick(getAdapterPosition(), view);
				}
			});
		}
	}
}
