/*
 * Robolectric tests that drive the customization screen through Screen. They cover the list's
 * headers and rows, adding after the selection, reset, dragging between sections, long press with
 * the Remove popup, hiding, and the select helpers. As the asserts show, load puts its first array
 * of names in the final section and its second in Composition 1.
 */
package com.lanrera.avee.comp.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.avs.visualizer.pro.music.R;
import com.lanrera.avee.comp.Visualizer.Composition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ElementListTest
{
	/**
	 * JUnit creates the test class anew for each method, so every test gets a fresh screen.
	 */
	private final Screen screen = new Screen();

	@Test
	public void startShowsTheDefaultComposition()
	{
		// The default composition has two empty sections, so only the headers show.
		assertEquals(Arrays.asList("final", "Composition 1"), screen.rows());
	}

	@Test
	public void listsHeadersAndRowsInOrder()
	{
		screen.load(new String[] {"A", "B"}, new String[] {"C"});
		// Each header comes right before its section's elements.
		assertEquals(Arrays.asList("final", "A", "B", "Composition 1", "C"), screen.rows());
	}

	@Test
	public void addsAfterTheSelection()
	{
		// Opening reset and then add checks that each expander closes the other.
		screen.click(R.id.btnExpandReset);
		screen.click(R.id.btnExpandAdd);
		ViewGroup grid = (ViewGroup) screen.activity.findViewById(R.id.expandAddElements);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, screen.activity.findViewById(R.id.expandReset).getVisibility());
		// Bars is plain, Image is pro: its button sits in the _pr row.
		assertSame(grid.getChildAt(0), grid.getChildAt(0).findViewById(R.id.btnElement));
		assertNotSame(grid.getChildAt(2), grid.getChildAt(2).findViewById(R.id.btnElement));

		Composition composition = screen.load(new String[] {"A"}, new String[] {"B"});
		// Index 1 is A, so the new element goes right after it, at index 2.
		screen.panel.selectItemSilently(1);
		// Grid child 1 is the Circle button, as the next assert shows.
		grid.getChildAt(1).performClick();
		assertEquals(Arrays.asList("A", "Circle"), Screen.names(composition.get(0)));
		assertEquals(2, screen.panel.selectedIndex);
		// A selected header puts it first in its section; no selection, at the end of the last.
		screen.panel.selectItemSilently(3);
		// Index 3 is the Composition 1 header, so Text, child 4, becomes that section's first
		// element.
		grid.getChildAt(4).performClick();
		screen.panel.selectItemSilently(-1);
		// With no selection, Bars is appended to the last section and selected at 3 + 1 + 2 = 6.
		grid.getChildAt(0).performClick();
		assertEquals(Arrays.asList("Text", "B", "Bars"), Screen.names(composition.get(1)));
		assertEquals(6, screen.panel.selectedIndex);
		// The final list shows all three additions under their headers.
		assertEquals(Arrays.asList("final", "A", "Circle", "Composition 1", "Text", "B", "Bars"), screen.rows());
	}

	@Test
	public void resetRestoresTheDefault()
	{
		Composition composition = screen.load(new String[] {"A"}, new String[] {"B"});
		screen.click(R.id.btnExpandAdd);
		// Opening reset closes the add grid.
		screen.click(R.id.btnExpandReset);
		assertEquals(View.GONE, screen.activity.findViewById(R.id.expandAddElements).getVisibility());
		assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.expandReset).getVisibility());
		screen.click(R.id.btnReset);
		// Reset keeps the same composition object and clears it back to two empty sections.
		assertEquals(2, composition.size());
		assertEquals(0, composition.get(0).size() + composition.get(1).size());
		assertEquals(Arrays.asList("final", "Composition 1"), screen.rows());
	}

	/**
	 * Presses the handle of the row at position from, moves to toY in list coordinates, releases,
	 * then idles before returning.
	 */
	private void drag(int from, float toY)
	{
		View handle = screen.row(from).findViewById(R.id.btnItemMore);
		int[] at = new int[2], origin = new int[2];
		handle.getLocationInWindow(at);
		screen.list.getLocationInWindow(origin);
		// Converts the handle's window location into list coordinates, 2 pixels inside its
		// top-left corner.
		float x = at[0] - origin[0] + 2, y = at[1] - origin[1] + 2;
		long time = SystemClock.uptimeMillis();
		screen.list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, toY, 0));
		screen.list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, toY, 0));
		// The drop's effects must be in place before the caller asserts.
		Screen.idle();
	}

	@Test
	public void dragMovesTheElement()
	{
		Composition composition = screen.load(new String[] {"A", "B"}, new String[] {"C"});
		// B, at index 2, is selected so the test can check that the selection follows B after the
		// move.
		screen.panel.selectItemSilently(2);
		screen.rows();
		// A at row 1 is dropped just inside the top of row 4, which holds C, so A lands after C in
		// Composition 1.
		drag(1, screen.row(4).getTop() + 2);
		assertEquals(Arrays.asList("B"), Screen.names(composition.get(0)));
		assertEquals(Arrays.asList("C", "A"), Screen.names(composition.get(1)));
		// The selection index changes, but it still names B.
		assertEquals("B", screen.panel.getItem(screen.panel.selectedIndex).name);

		// Nothing goes above the first header.
		screen.host.setHidden(false);
		screen.rows();
		// Row 3 now holds C; dropped above the top of the list, it becomes the first element of
		// the final section, and the final header stays first.
		drag(3, -5);
		assertEquals(Arrays.asList("C", "B"), Screen.names(composition.get(0)));
		assertEquals("final", screen.panel.getItem(0).name);
	}

	@Test
	public void longPressSelectsAndRemoveTakesItOut()
	{
		Composition composition = screen.load(new String[] {"A", "B"}, new String[] {"C"});
		screen.rows();
		// A long press on index 2, which is B, selects it and opens the editor with one bar per
		// variable, plus the Remove popup.
		screen.longPress(2);
		assertEquals(2, screen.panel.selectedIndex);
		ViewGroup editor = (ViewGroup) screen.activity.findViewById(R.id.layoutElement);
		assertEquals(View.VISIBLE, editor.getVisibility());
		assertEquals(VisElementEditorBase.varNames.length, editor.getChildCount());
		assertTrue(screen.row(2).isActivated());

		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Remove is clicked through the shadow's listener; it takes B out and clears the
		// selection.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
		assertEquals(Arrays.asList("A"), Screen.names(composition.get(0)));
		assertEquals(Arrays.asList("final", "A", "Composition 1", "C"), screen.rows());
		assertEquals(-1, screen.panel.selectedIndex);

		// Index 2 is now the Composition 1 header, and long-pressing it selects the section
		// itself.
		screen.longPress(2);
		assertEquals(2, screen.panel.selectedIndex);
		assertSame(composition.get(1), screen.panel.getItem(2).getList());
	}

	@Test
	public void hidingHidesTheRowsUntilTheUserSelects()
	{
		new CustomPropertiesPanel(screen.host).setHidden(true);
		screen.load(new String[] {"A"}, new String[] {"B"});
		screen.click(R.id.btnExpandAdd);
		// Hiding closes the actions and the add grid and leaves only the headers.
		screen.host.setHidden(true);
		Screen.idle();
		assertEquals(View.GONE, screen.activity.findViewById(R.id.actionsElements).getVisibility());
		assertEquals(View.GONE, screen.activity.findViewById(R.id.expandAddElements).getVisibility());
		assertTrue(screen.panel.isHiddenOrEmpty());
		assertEquals(Arrays.asList("final", "Composition 1"), screen.rows());

		// Position 1 is the Composition 1 header, whose item index is 2 while hidden; the user's
		// selection shows the rows again.
		screen.longPress(1);
		assertEquals(2, screen.panel.selectedIndex);
		assertFalse(screen.panel.isHiddenOrEmpty());
		assertEquals(Arrays.asList("final", "A", "Composition 1", "B"), screen.rows());
	}

	@Test
	public void selectsLastAndVisibleItems()
	{
		screen.load(new String[] {"A", "B"}, new String[] {"C"});
		// The last item is C, at index 4.
		screen.panel.selectLastItem();
		assertEquals(4, screen.panel.selectedIndex);
		// Visible items 0 and 1 map to B at index 2 and C at index 4.
		screen.panel.selectVisibleItem(0);
		assertEquals(2, screen.panel.selectedIndex);
		screen.panel.selectVisibleItem(1);
		assertEquals(4, screen.panel.selectedIndex);
	}
}
