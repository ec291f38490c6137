/*
 * Tests editing an element's variables through the UI. Each test loads one element A in the first
 * section plus an empty second section, and gives A a size list with a single Constant 1.5 item.
 * It then long-presses A's row to open the element editor. Tapping a compact bar in the editor
 * opens its detail bar in the overlay. The tests check both the values written back into config
 * and the texts shown in the editor and the list row.
 */
package com.lanrera.avee.comp.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.avs.visualizer.pro.music.R;
import com.lanrera.avee.Common.Strings;
import com.lanrera.avee.comp.Common.ElementRegistry;
import com.lanrera.avee.comp.Visualizer.VisualizerConfig;
import com.lanrera.avee.comp.Visualizer.custom.vars.VarItem;
import com.lanrera.avee.comp.Visualizer.custom.vars.VarList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VariableEditingTest
{
	/**
	 * JUnit makes a new instance for each test, so each test starts its own activity.
	 */
	private final Screen screen = new Screen();
	private VisualizerConfig config;
	private ViewGroup editor, overlay;

	@Before
	public void selectElement()
	{
		config = screen.load(new String[] {"A"}, new String[0]).get(0).get(0);
		config.putVarList("size", new VarList(new VarItem("Constant", 1.5f, 0)));
		// Lays the list out first so longPress can find the view holder at position 1, which is
		// A's row.
		screen.rows();
		screen.longPress(1);
		editor = (ViewGroup) screen.activity.findViewById(R.id.layoutElement);
		overlay = (ViewGroup) screen.activity.findViewById(R.id.layoutPropertyContent);
	}

	/** Opens the variable at index i of the element editor; the detail bar's element row j. */
	private View open(int i)
	{
		// Clicks compact bar i and idles so the overlay is built before its first item row is
		// read.
		editor.getChildAt(i).performClick();
		Screen.idle();
		return detailRow(0);
	}

	private View detailRow(int j)
	{
		// The overlay's first child is the open variable's detail bar; varContainer has one row
		// per VarItem, and getChildAt gives null past the end, which addAndRemoveItems relies on.
		return ((ViewGroup) overlay.getChildAt(0).findViewById(R.id.varContainer)).getChildAt(j);
	}

	@Test
	public void editorShowsCompactBars()
	{
		assertEquals(VisElementEditorBase.varNames.length, editor.getChildCount());
		View size = editor.getChildAt(0);
		assertEquals("Size", Screen.text(size, R.id.title));
		assertEquals("Constant 1.50", Screen.text(size, R.id.txtValue));
		// The fill is drawn as a horizontal scale: a size of 1.5 shows as 0.75.
		assertEquals(0.75f, size.findViewById(R.id.lineBarValue).getScaleX(), 1e-4);
		// The uni bar always shows both values.
		assertEquals("Constant 0.00..0.00", Screen.text(editor.getChildAt(2), R.id.txtValue));
	}

	@Test
	public void tapOpensTheOverlayAndCloseClosesIt()
	{
		open(0);
		View root = screen.activity.findViewById(R.id.propertyViewRoot);
		assertEquals(View.VISIBLE, root.getVisibility());
		assertEquals("Size", Screen.text(overlay.getChildAt(0), R.id.title));
		// Opening a bar also records that variable's name as the config's selected variable.
		assertEquals("size", config.getSelectedVar());
		screen.click(R.id.btnClose);
		assertEquals(View.GONE, root.getVisibility());
	}

	@Test
	public void slidersAndFieldsEditTheValues()
	{
		View row = open(0);
		((EditText) row.findViewById(R.id.editTxt)).setText("0.5");
		// setText writes into config at once, with no idle, so the field's listener runs
		// synchronously.
		assertEquals(0.5f, config.getVarList("size", null).getValue(), 1e-4);
		((SeekBar) row.findViewById(R.id.seekBar)).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(0.6f, config.getVarList("size", null).getValue(), 1e-4);
		assertEquals("Constant 0.60", Screen.text(editor.getChildAt(0), R.id.txtValue));
		// The new value must reach both the editor's compact bar and the list row for A.
		assertEquals("Constant 0.60", Screen.text(screen.row(1), R.id.txtValue));
		// Text that is not a number stores min + max * 0.5.
		((EditText) row.findViewById(R.id.editTxt)).setText("x");
		assertEquals(1f, config.getVarList("size", null).getValue(), 1e-4);
	}

	@Test
	public void typeSetsHintsAndValueCount()
	{
		View row = open(0);
		((Spinner) row.findViewById(R.id.spinnerType)).setSelection(1);
		Screen.idle();
		VarItem item = config.getVarList("size", null).get(0);
		assertEquals("Bass", item.getType());
		assertEquals(1.5f, item.getValue(), 1e-4);
		assertEquals("Silent", Screen.text(row, R.id.hintA));
		assertEquals(View.VISIBLE, row.findViewById(R.id.seekBar2).getVisibility());
		((SeekBar) row.findViewById(R.id.seekBar2)).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// The second value was created as 0, so one key step makes it 0.1.
		assertEquals(0.1f, config.getVarList("size", null).get(0).getPair().second, 1e-4);
		((Spinner) row.findViewById(R.id.spinnerType)).setSelection(0);
		Screen.idle();
		assertEquals(View.GONE, row.findViewById(R.id.seekBar2).getVisibility());
		// The variable at index 2, the uni bar, keeps its second slider visible even for a
		// Constant item.
		assertEquals(View.VISIBLE, open(2).findViewById(R.id.seekBar2).getVisibility());
	}

	@Test
	public void addAndRemoveItems()
	{
		open(0);
		// Add appends an item with value 0, and the compact text joins items with " + ".
		overlay.getChildAt(0).findViewById(R.id.btnAdd).performClick();
		Screen.idle();
		assertEquals(2, config.getVarList("size", null).size());
		assertEquals(0f, config.getVarList("size", null).get(1).getValue(), 0);
		assertEquals("Constant 1.50 + Constant 0.00", Screen.text(editor.getChildAt(0), R.id.txtValue));
		assertEquals(View.VISIBLE, detailRow(1).getVisibility());
		// Two removes from two items leave one, so the second remove does not go below one item.
		for (int i = 0; i<2; i++)
		{
			overlay.getChildAt(0).findViewById(R.id.btnRemove).performClick();
			Screen.idle();
		}
		assertEquals(1, config.getVarList("size", null).size());
		assertNull(detailRow(1));
	}

	@Test
	public void varListAndParsingRules()
	{
		VarList list = new VarList(new VarItem("Constant", 1, 0), new VarItem("Bass", 2, 3));
		// Setting an item in the copy leaves the source list unchanged, as the next assertion
		// shows.
		VarList copy = new VarList(list);
		copy.set(0, new VarItem("Treble", 5, 6));
		assertEquals("Constant 1.00 + Bass 2.00..3.00", list.getText());
		assertEquals("Constant 1.00..0.00 + Bass 2.00..3.00", list.getUniText());
		// getValue sums the items' first values: 1 + 2 = 3.
		assertEquals(3f, list.getValue(), 0);
		// This constructor builds a new list of three and leaves the source at two.
		assertEquals(3, new VarList(list, new VarItem("Volume", 0, 1)).size());
		assertEquals(2, list.size());
		// Keeps indices from 1 up to but not including 2, so only the Bass item.
		assertEquals("Bass 2.00..3.00", new VarList(list, 1, 2).getText());
		// A type that is not registered still gets a two-value text.
		assertEquals("Odd 1.00..2.00", new VarList(new VarItem("Odd", 1, 2)).getText());
		assertNull(ElementRegistry.find("Odd"));
		assertEquals(-2.5f, Strings.parseFloat(" -2.5 ", 7), 0);
		// The comma is not read as a decimal point, so the default 7 is returned.
		assertEquals(7f, Strings.parseFloat("2,5", 7), 0);
	}
}
