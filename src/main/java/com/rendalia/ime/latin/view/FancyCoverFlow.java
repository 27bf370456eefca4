/*
 * The reflection setters accept their arguments and discard them, so callers may call them in any
 * order without any effect on layout or drawing.
 */
package com.rendalia.ime.latin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The skin picker's gallery. SkinMainView turns reflection off, so items draw as a plain Gallery
 * draws them and the reflection settings are not kept.
 */
public class FancyCoverFlow extends Gallery {
	public FancyCoverFlow(Context context) {
		super(context);
	}

	/**
	 * This constructor is the one used when the gallery is inflated from XML.
	 */
	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setReflectionEnabled(boolean reflectionEnabled) {
	}

	public void setReflectionRatio(float reflectionRatio) {
	}

	public void setReflectionGap(int reflectionGap) {
	}
}
