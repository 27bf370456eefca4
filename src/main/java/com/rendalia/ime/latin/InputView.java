/*
 * Adds nothing to LinearLayout: one constructor serves creation in code, as SkinPreviewHelper
 * does, and the other serves inflation from XML with attributes.
 */
package com.rendalia.ime.latin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the input view and of each skin preview.
 */
public class InputView extends LinearLayout {

	public InputView(Context context) {
		super(context);
	}

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
