// Stand-in for an outside drag-to-reorder library that no registry serves, written from its
// callers in CustomPropertiesPanel.createView: startDrag(View) starts dragging the row that holds
// the view, touch moves carry a floating copy of the row, and the release reports the move to the
// OnItemMovedListener.
package com.d.a;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener
{
	public interface OnItemMovedListener
	{
		void onItemMoved(int from, int to);
	}

	private int handleId;
	private float alpha = 1;
	private int color;
	private float scrollWindow, scrollSpeed;
	private OnItemMovedListener listener;

	private View dragged;
	private int from;
	// The floating row's offset from the dragged row, and the last touch y.
	private float offset, lastY;

	/** The id of the handle view in a row. */
	public void setViewHandleId(int handleId)
	{
		this.handleId = handleId;
	}

	/** The floating row's alpha. */
	public void setFloatingAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	/** The floating row's background colour. */
	public void setFloatingBgColor(int color)
	{
		this.color = color;
	}

	/** The part of the list's height, at each end, where a drag scrolls the list. */
	public void setAutoScrollWindow(float window)
	{
		scrollWindow = window;
	}

	/** How far one move there scrolls, as a part of the list's height. */
	public void setAutoScrollSpeed(float speed)
	{
		scrollSpeed = speed;
	}

	public void setOnItemMovedListener(OnItemMovedListener listener)
	{
		this.listener = listener;
	}

	/** Keeps the floating row under the finger while the list scrolls. */
	public RecyclerView.OnScrollListener getScrollListener()
	{
		return new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				offset += dy;
				recyclerView.invalidate();
			}
		};
	}

	/** Starts dragging the row that holds view. */
	public void startDrag(View view)
	{
		ViewParent parent = view.getParent();
		while (!(parent instanceof RecyclerView))
			parent = parent.getParent();
		RecyclerView recyclerView = (RecyclerView) parent;
		dragged = recyclerView.findContainingItemView(view);
		from = recyclerView.getChildAdapterPosition(dragged);
		offset = 0;
		dragged.findViewById(handleId).setPressed(true);
		recyclerView.invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e)
	{
		if (dragged == null)
		{
			lastY = e.getY();
			return false;
		}
		onTouchEvent(recyclerView, e);
		return true;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e)
	{
		if (dragged == null)
			return;
		float y = e.getY();
		offset += y - lastY;
		lastY = y;
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			View under = recyclerView.findChildViewUnder(e.getX(), y);
			int to = under != null ? recyclerView.getChildAdapterPosition(under) : y < 0 ? 0 : recyclerView.getAdapter().getItemCount() - 1;
			dragged.findViewById(handleId).setPressed(false);
			dragged = null;
			recyclerView.invalidate();
			listener.onItemMoved(from, to);
			return;
		}
		float window = recyclerView.getHeight() * scrollWindow;
		int step = (int) (recyclerView.getHeight() * scrollSpeed);
		if (y < window)
			recyclerView.scrollBy(0, -step);
		else if (y > recyclerView.getHeight() - window)
			recyclerView.scrollBy(0, step);
		recyclerView.invalidate();
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallow)
	{
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state)
	{
		if (dragged == null)
			return;
		int count = canvas.save();
		canvas.translate(dragged.getLeft(), dragged.getTop() + offset);
		canvas.clipRect(0, 0, dragged.getWidth(), dragged.getHeight());
		canvas.drawColor(color);
		canvas.saveLayerAlpha(0, 0, dragged.getWidth(), dragged.getHeight(), (int) (alpha * 255));
		dragged.draw(canvas);
		canvas.restoreToCount(count);
	}
}
