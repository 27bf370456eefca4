/*
 * A toolbar container that swallows touch and hover events while the linked keyboard view has
 * input locked or a popup showing, so its children receive nothing then. setKeyboardView must be
 * called before any event arrives, because both dispatch methods read the field without a null
 * check. The lifecycle callbacks only log.
 */
package com.rendalia.ime.latin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.rendalia.ime.keyboard.MainKeyboardView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ComponentLifecycle;

public class TopToolBarView extends FrameLayout implements ComponentLifecycle {
	static final Logger logger = LoggerFactory.getLogger("TopToolBarView");
	private MainKeyboardView keyboardView;

	public TopToolBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyboardView(MainKeyboardView keyboardView) {
		this.keyboardView = keyboardView;
	}

	@Override
	public void onComponentStart() {
		logger.debug("onComponentStart");
	}

	@Override
	public void onComponentStop() {
		logger.debug("onComponentStop");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true marks the event as handled without passing it to the children.
		if (keyboardView.isInputLocked() || keyboardView.isPopupShowing()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected boolean dispatchHoverEvent(MotionEvent event) {
		if (keyboardView.isInputLocked() || keyboardView.isPopupShowing()) {
			return true;
		}
		return super.dispatchHoverEvent(event);
	}
}
