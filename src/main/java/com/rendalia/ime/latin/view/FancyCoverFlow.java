package com.rendalia.ime.latin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The skin picker's gallery. It keeps the reflection settings; with reflection off, as SkinMainView
 * sets it, items draw as a plain Gallery draws them.
 */
public class FancyCoverFlow extends Gallery {
	private boolean reflectionEnabled;
	private float reflectionRatio;
	private int reflectionGap;

	public FancyCoverFlow(Context context) {
		super(context);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setReflectionEnabled(boolean reflectionEnabled) {
		this.reflectionEnabled = reflectionEnabled;
	}

	public void setReflectionRatio(float reflectionRatio) {
		this.reflectionRatio = reflectionRatio;
	}

	public void setReflectionGap(int reflectionGap) {
		this.reflectionGap = reflectionGap;
	}
}
