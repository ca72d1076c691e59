package com.belvitra.assistant;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own TabHost shadow keeps the tabs to itself, so getTabWidget() stays empty. This
 * shadow, set for all tests in robolectric.properties, replaces it with none of its own methods:
 * TabHost runs as on a phone.
 */
@Implements(TabHost.class)
public class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {

	/** The same for the tab specs, whose indicators Robolectric's shadow keeps too. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
