/*
 * Shows the editor for one selected variable of a visualizer config in a panel that fades in and
 * out. bindViews must run first to find the root and content views and to wire the close button to
 * the host; until then showProperty does nothing. On a null config or name, showProperty clears
 * the panel and fades it out. Otherwise it rebuilds the content through
 * VisElementEditorBase.buildPropertyView and fades the panel in.
 */
package com.lanrera.avee.comp.customization;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.avs.visualizer.pro.music.R;
import com.lanrera.avee.Common.ValueListener;
import com.lanrera.avee.Common.events.ValueProvider;
import com.lanrera.avee.comp.Visualizer.VisualizerConfig;

/**
 * UI for customizing a Vis-element properties
 */
public class PropertyPanel {

	private PropertyHost host;
	private ViewGroup contentRoot;
	private ViewGroup viewRoot;

	public PropertyPanel(PropertyHost host) {
		this.host = host;
	}

	public void bindViews(LayoutInflater layoutInflater, ViewGroup view, Bundle savedInstanceState, Activity activity) {
		viewRoot = (ViewGroup)view.findViewById(R.id.propertyViewRoot);
		contentRoot = (ViewGroup)(view.findViewById(R.id.layoutPropertyContent));
		((ImageButton)view.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				host.closeProperty();
			}
		});
	}

	public void showProperty(final VisualizerConfig config, final String varName, final ValueProvider<ValueListener<Object>> listenerProvider) {

		if(!host.isViewReady() || !hasContent())
			return;

		LayoutInflater inflater = LayoutInflater.from(host.getActivity());

		if(config == null || varName == null) {
			contentRoot.removeAllViews();
			fadeOut();
			return;
		}

		// The old editor is removed and alpha is reset to 0 before fading in, so each new property
		// animates in from transparent even when the panel is already showing.
		contentRoot.removeAllViews();
		viewRoot.setAlpha(0.f);
		fadeIn();

		config.selectVar(varName);

		VisElementEditorBase.buildPropertyView(host, inflater, config, contentRoot, varName, true, listenerProvider);
	}

	boolean hasContent() {
		return contentRoot!=null;
	}

	public void fadeIn()
	{
		viewRoot.setVisibility(View.VISIBLE);
		viewRoot.animate().alpha(1.0f).setDuration(host.animDuration);
	}

	public void fadeOut()
	{
		// Visibility switches to GONE only when the fade ends, so isShown still returns true while
		// the fade-out runs.
		viewRoot.animate().alpha(0.0f).setDuration(host.animDuration).withEndAction(new Runnable() {
			@Override
			public void run() {
				viewRoot.setVisibility(View.GONE);
			}
		});
	}

	public boolean isShown()
	{
		return viewRoot.getVisibility()==View.VISIBLE;
	}

}
