/*
 * A keyboard view that paints itself in a skin's keyboard colour and holds two flags, input locked
 * and popup showing. LatinIME sets these flags as input starts and stops and as the skin picker
 * opens or closes.
 */
package com.rendalia.ime.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Skin;

public class MainKeyboardView extends View {
	private boolean inputLocked;
	private boolean popupShowing;

	public MainKeyboardView(Context context) {
		super(context);
	}

	public MainKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSkin(Skin skin) {
		setBackgroundColor(skin.keyboardColor);
	}

	public boolean isInputLocked() {
		return inputLocked;
	}

	public void setInputLocked(boolean inputLocked) {
		this.inputLocked = inputLocked;
	}

	public boolean isPopupShowing() {
		return popupShowing;
	}

	public void setPopupShowing(boolean popupShowing) {
		this.popupShowing = popupShowing;
	}
}
