/*
 * Builds the editing bar for one variable list stored in a VisualizerConfig and appends it to a
 * properties layout. The config is the single source of truth: each control reads the list with
 * getVarList, replaces one item, writes it back with putVarList, then notifies the host and the
 * optional outside listener. In add/remove mode one row of seek bars, text fields and a type
 * spinner is inflated per list item. Adding or removing items only edits the config and asks the
 * host to rebuild, since the row arrays are sized once at build time. A shared flag keeps
 * programmatic refreshes from being written back as edits.
 */
package com.lanrera.avee.comp.customization;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.avs.visualizer.pro.music.R;
import com.lanrera.avee.Common.PointPair;
import com.lanrera.avee.Common.Strings;
import com.lanrera.avee.Common.ValueListener;
import com.lanrera.avee.Common.events.ValueProvider;
import com.lanrera.avee.comp.Common.ElementRegistry;
import com.lanrera.avee.comp.Common.ElementRegistry.ElementInfo;
import com.lanrera.avee.comp.Common.View.LineBar;
import com.lanrera.avee.comp.Visualizer.VisualizerConfig;
import com.lanrera.avee.comp.Visualizer.custom.vars.VarItem;
import com.lanrera.avee.comp.Visualizer.custom.vars.VarList;

import java.util.Locale;

public class VariableBarBuilder extends VisElementEditorBase {

	/**
	 * min, max and step set the slider scale for every row. A zero step makes the float divisions
	 * below produce infinity or NaN. Each listener reads the current list from config rather than
	 * capturing initVar, so edits made by other controls after the build are kept.
	 */
	public static void inflateVarBar(final PropertyHost host, LayoutInflater inflater, final VisualizerConfig config, boolean addremove, final ValueProvider<ValueListener<Object>> listenerProvider, ViewGroup layoutProperties, boolean isUni, String desc, final String varName, final float min, final float max, final float step)
	{
		// Default list with one Constant item whose values both start at min; it is wrapped in a
		// new VarList each time it serves as a fallback.
		final VarList baseList = new VarList(new VarItem("Constant", min, min));
		final String[] types = isUni?ElementRegistry.uniTypes : ElementRegistry.types;

		VarList initVar = config.getVarList(varName, new VarList(baseList));

		if(initVar.size()==0)
		{//Ensures varlist is written to config even if default value is used
			initVar=new VarList(baseList);
			config.putVarList(varName, initVar);
		}

		View bar = View.inflate(host.getActivity(), addremove?R.layout.dialog_customize_vis_elementdetail_var_bar:R.layout.dialog_customize_vis_element_var_bar, null);
		((TextView)bar.findViewById(R.id.title)).setText(desc);
		final TextView tVal = ((TextView)bar.findViewById(R.id.txtValue));
		final View lineBg = bar.findViewById(R.id.lineBarBg);
		final View lineVal = bar.findViewById(R.id.lineBarValue);

		// The row arrays get one slot per list item at build time. In single-value mode they stay
		// filled with nulls, and nothing below reads them in that mode.
		int cnt = initVar.size();
		final SeekBar[] seekBars = new SeekBar[cnt];
		final SeekBar[] s2 = new SeekBar[cnt];
		final EditText[] ets = new EditText[cnt];
		final EditText[] ets2 = new EditText[cnt];
		final TextView[] h1 = new TextView[cnt];
		final TextView[] h2 = new TextView[cnt];
		final Spinner[] sps = new Spinner[cnt];

		if(addremove)
		{

			Button btnAdd = (Button)bar.findViewById(R.id.btnAdd);
			Button btnRemove = (Button)bar.findViewById(R.id.btnRemove);
			final ViewGroup content = (ViewGroup)bar.findViewById(R.id.varContainer);

			btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Adding only writes a longer list to the config; host.rebuild() is what
					// recreates the bar with the extra row, because the arrays here cannot grow.
					VarList tmp = config.getVarList(varName, new VarList(baseList));
					tmp = new VarList(tmp, new VarItem("Constant", min, min));
					config.putVarList(varName, tmp);
					host.rebuild();
				}
			});

			btnRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					VarList tmp = config.getVarList(varName, new VarList(baseList));
					// Removal is ignored at one item, so this button never empties the list.
					if(tmp.size()>1)
					{
						tmp = new VarList(tmp, 0, tmp.size()-1);
						config.putVarList(varName, tmp);
						host.rebuild();
					}
				}
			});

			for(int i=0;i<cnt;i++) {

				VarItem varItem = initVar.get(i);

				View barelem = View.inflate(host.getActivity(), R.layout.dialog_customize_vis_element_var_bar_elem, null);
				seekBars[i] = (SeekBar) barelem.findViewById(R.id.seekBar);
				s2[i] = (SeekBar) barelem.findViewById(R.id.seekBar2);
				ets[i] = (EditText)barelem.findViewById(R.id.editTxt);
				ets2[i] = (EditText)barelem.findViewById(R.id.editTxt2);
				h1[i] = (TextView)barelem.findViewById(R.id.hintA);
				h2[i] = (TextView)barelem.findViewById(R.id.hintB);
				sps[i] = (Spinner)barelem.findViewById(R.id.spinnerType);

				content.addView(barelem);

				// Slider positions count steps from min. With min 0, max 1 and step 0.01 the
				// maximum is 100, and progress 25 stands for 0.25. The cast truncates, so a range
				// that is not a whole number of steps loses its partial last step.
				seekBars[i].setMax((int)((max-min)/step));
				s2[i].setMax((int)((max - min) / step));

				int ix = Strings.indexOf(types, varItem.getType());

				ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(host.getActivity(), android.R.layout.simple_spinner_item, types);

				sps[i].setAdapter(spinnerAdapter);
				// A type missing from the list leaves the spinner at its default position; passing
				// false to setSelection skips the animation.
				if(ix>=0)
				{
					sps[i].setSelection(ix,false);
				}

				host.handleSpinner(sps[i]);
			}
		}

			// A one-element array lets the anonymous listeners share and change the flag. It is
			// set while baseListener pushes values into the controls. setProgress and setText fire
			// the change listeners, which would otherwise write the refreshed values back to the
			// config.
			final boolean[] updating={false};

			ValueListener<Object> baseListener = new ValueListener<Object>() {
				@Override
				public void onValue(Object caller) {
					//Ignore events
					if(updating[0])
						return;
					updating[0]=true;

					VarList varList = config.getVarList(varName, new VarList(baseList));

						if(isUni)
							tVal.setText(varList.getUniText());
						else
							tVal.setText(varList.getText());

						// The line bar works in step units: a value of 0.25 with min 0, max 1 and
						// step 0.01 is drawn as 25 of 100.
						LineBar.update(lineBg, lineVal, (max-min)/step, (varList.getValue()-min)/step);

					if(addremove) {

						for (int i = 0; i < cnt; i++) {

							VarItem varItem = varList.get(i);

							ElementInfo elementInfo = ElementRegistry.find(varItem.getType());

							// Equivalent to isUni || elementInfo == null || elementInfo.ranged. A
							// row edits a pair of values unless it is a non-uni type registered as
							// not ranged; in that case only the first slider and field are filled.
							boolean is2d = !(!isUni && elementInfo != null && !elementInfo.ranged);

							if (is2d) {

								PointPair vpp = varItem.getPair();

								// The control that raised the change is skipped, so the value or
								// text the user is editing is not replaced while they edit it.
								if (!seekBars[i].equals(caller))
									seekBars[i].setProgress((int) ((vpp.first - min) / step));
								if (!s2[i].equals(caller))
									s2[i].setProgress((int) ((vpp.second - min) / step));
								if (!ets[i].equals(caller))
									ets[i].setText(String.format(Locale.US, "%.3f", vpp.first));
								if (!ets2[i].equals(caller))
									ets2[i].setText(String.format(Locale.US, "%.3f", vpp.second));
							} else {
								float vf = varItem.getValue();

								if (!seekBars[i].equals(caller))
									seekBars[i].setProgress((int) ((vf - min) / step));
								if (!ets[i].equals(caller))
									ets[i].setText(String.format(Locale.US, "%.3f", vf));
							}

							if (!sps[i].equals(caller)) {
								int ix = Strings.indexOf(types, varItem.getType());
								if (ix >= 0)
									sps[i].setSelection(ix,false);
							}


							if (elementInfo != null) {
								h1[i].setText(elementInfo.hintA);
								h2[i].setText(elementInfo.hintB);
							} else {
								h1[i].setText("");
								h2[i].setText("");
							}

							// The second-value controls are hidden, not cleared. The pair's second
							// value stays stored, because the first slider and field write it back
							// unchanged.
							s2[i].setVisibility(is2d?View.VISIBLE:View.GONE);
							ets2[i].setVisibility(is2d?View.VISIBLE:View.GONE);
							h2[i].setVisibility(is2d ? View.VISIBLE : View.GONE);
						}

					}
					updating[0]=false;
				}
			};


			// bindVarBar receives baseListener and returns the listener that each edit calls. Each
			// edit passes its own control as the caller, which baseListener compares against to
			// leave that control alone.
			final ValueListener<Object> barListener = bindVarBar(host, config, addremove, bar, varName, baseListener);

		    if(addremove) {

			    for (int x=0;x<cnt;x++) {

				    // Per-row copy of the index for the anonymous listeners to capture.
				    final int i=x;

				    seekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					    @Override
					    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						    if(updating[0])
							    return;
						    // Only user drags are stored; progress set by the refresh arrives with
						    // fromUser false and is also stopped by the flag check above.
						    if (fromUser) {

							    // Converts steps back to a value: progress 40 with step 0.5 and
							    // min -10 gives 10.
							    float np = progress * step + min;

							    VarList tmp = config.getVarList(varName, new VarList(baseList));

							    // If the stored list has become shorter than the rows built from
							    // it, the row is ignored instead of calling get out of range.
							    if (i >= tmp.size())
								    return;

							    VarItem vi = tmp.get(i);

							    // The first slider replaces only the first value and keeps the
							    // type and the pair's second value.
							    tmp.set(i, new VarItem(vi.getType(), np, vi.getPair().second));

							    config.putVarList(varName, tmp);

							    host.onPropertyChanged();

							    barListener.onValue(seekBars[i]);
							    ValueListener<Object> otherListener = listenerProvider.get();
							    if(otherListener!=null)
								    otherListener.onValue(null);

						    }

					    }

					    @Override
					    public void onStartTrackingTouch(SeekBar seekBar) {

					    }

					    @Override
					    public void onStopTrackingTouch(SeekBar seekBar) {

					    }
				    });

				    s2[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					    @Override
					    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						    if(updating[0])
							    return;

						    if (fromUser) {

							    float np = progress * step + min;

							    VarList tmp = config.getVarList(varName, new VarList(baseList));

							    if (i >= tmp.size())
								    return;

							    VarItem vi = tmp.get(i);

							    // Mirror of the first slider: only the second value of the pair
							    // changes.
							    tmp.set(i, new VarItem(vi.getType(), vi.getPair().first, np));

							    config.putVarList(varName, tmp);

							    host.onPropertyChanged();

							    barListener.onValue(s2[i]);
							    ValueListener<Object> otherListener = listenerProvider.get();
							    if(otherListener!=null)
								    otherListener.onValue(null);
						    }

					    }

					    @Override
					    public void onStartTrackingTouch(SeekBar seekBar) {

					    }

					    @Override
					    public void onStopTrackingTouch(SeekBar seekBar) {

					    }
				    });

				    ets[i].addTextChangedListener(new TextWatcher() {
					    @Override
					    public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {

					    }

					    @Override
					    public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {

					    }

					    @Override
					    public void afterTextChanged(Editable editable) {
						    // Text watchers get no user flag, so this guard is the only thing
						    // stopping the refresh's setText from being written back as an edit.
						    if(updating[0])
							    return;

						    // The second argument is the fallback handed to Strings.parseFloat;
						    // with min 0 and max 1 it is 0.5, with min 2 and max 6 it is 5.
						    float np = Strings.parseFloat(editable.toString(), min+max*0.5f);
						    VarList tmp = config.getVarList(varName, new VarList(baseList));

						    if (i >= tmp.size())
							    return;

						    VarItem vi = tmp.get(i);

						    tmp.set(i, new VarItem(vi.getType(), np, vi.getPair().second));

						    config.putVarList(varName, tmp);

						    host.onPropertyChanged();

						    barListener.onValue(ets[i]);
						    ValueListener<Object> otherListener = listenerProvider.get();
						    if(otherListener!=null)
							    otherListener.onValue(null);

					    }
				    });

				    ets2[i].addTextChangedListener(new TextWatcher() {
					    @Override
					    public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {

					    }

					    @Override
					    public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {

					    }

					    @Override
					    public void afterTextChanged(Editable editable) {
						    if(updating[0])
							    return;

						    float np = Strings.parseFloat(editable.toString(), min + max * 0.5f);
						    VarList tmp = config.getVarList(varName, new VarList(baseList));

						    if (i >= tmp.size())
							    return;

						    VarItem vi = tmp.get(i);

						    tmp.set(i, new VarItem(vi.getType(), vi.getPair().first, np));

						    config.putVarList(varName, tmp);

						    host.onPropertyChanged();

						    barListener.onValue(ets2[i]);
						    ValueListener<Object> otherListener = listenerProvider.get();
						    if(otherListener!=null)
						        otherListener.onValue(null);

					    }
				    });

				    sps[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					    @Override
					    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

					    	host.handleSpinner(adapterView);

						    String type = "Constant";
						    // A position outside the type list falls back to Constant.
						    if(position>=0 && position<types.length)
							    type = types[position];

						    VarList tmp = config.getVarList(varName, new VarList(baseList));

						    if (i >= tmp.size())
							    return;

						    VarItem vi = tmp.get(i);

						    // Changing the type keeps both stored values of the pair.
						    tmp.set(i, new VarItem(type, vi.getPair()));

						    config.putVarList(varName, tmp);

						    host.onPropertyChanged();

						    barListener.onValue(sps[i]);
						    // The outside listener is looked up through listenerProvider on every
						    // edit and may be absent; when present it is notified with a null
						    // caller.
						    ValueListener<Object> otherListener = listenerProvider.get();
						    if(otherListener!=null)
							    otherListener.onValue(null);
					    }

					    @Override
					    public void onNothingSelected(AdapterView<?> adapterView) {

					    }
				    });


			    }

		    }

		    // The bar is appended after any views already in layoutProperties.
		    layoutProperties.addView(bar);

	    }

	/**
	 * The constructor is protected, and inflateVarBar is static, so no instance is needed to use
	 * it. The constructor only satisfies the base class with a null argument.
	 */
	protected VariableBarBuilder() {
		super(null);
	}
}
