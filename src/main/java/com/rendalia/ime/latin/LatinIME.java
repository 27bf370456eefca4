/*
 * Runs the input method: it inflates the input view, ties the toolbar to the keyboard, and toggles
 * the keyboard's input lock as editors attach and detach. The skin button shows the picker and
 * marks a popup on the keyboard. The picker reports back through onCodeInput with CODE_SKIN_DONE,
 * which hides it again and repaints the keyboard from ThemeManager's current skin.
 */
package com.rendalia.ime.latin;

import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.rendalia.ime.keyboard.MainKeyboardView;
import com.rendalia.ime.latin.view.SkinMainView;
import com.rendalia.ime.latin.view.TopToolBarView;

import unnamed.KeyboardController;
import unnamed.ThemeManager;

public class LatinIME extends InputMethodService implements KeyboardController {
	/** Sent by SkinMainView when the picker is done. */
	public static final int CODE_SKIN_DONE = -16;

	private TopToolBarView toolBar;
	private MainKeyboardView keyboardView;
	private SkinMainView skinMainView;

	@Override
	public View onCreateInputView() {
		View inputView = getLayoutInflater().inflate(R.layout.input_view, null);
		toolBar = inputView.findViewById(R.id.top_tool_bar);
		keyboardView = inputView.findViewById(R.id.keyboard_view);
		skinMainView = inputView.findViewById(R.id.skin_main_view);
		toolBar.setKeyboardView(keyboardView);
		// No editor until onStartInputView.
		keyboardView.setInputLocked(true);
		keyboardView.setSkin(ThemeManager.getInstance().getCurrentSkin());
		inputView.findViewById(R.id.skin_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSkinPicker();
			}
		});
		return inputView;
	}

	private void showSkinPicker() {
		skinMainView.setVisibility(View.VISIBLE);
		keyboardView.setPopupShowing(true);
		// The service is passed both as the context and as the KeyboardController that the picker
		// calls when it is done.
		skinMainView.setup(this, this);
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		toolBar.onComponentStart();
		keyboardView.setInputLocked(false);
	}

	@Override
	public void onFinishInputView(boolean finishingInput) {
		super.onFinishInputView(finishingInput);
		toolBar.onComponentStop();
		keyboardView.setInputLocked(true);
	}

	@Override
	public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
		if (primaryCode == CODE_SKIN_DONE) {
			skinMainView.setVisibility(View.GONE);
			keyboardView.setPopupShowing(false);
			// Rereads the current skin so that a choice made in the picker shows on the keyboard;
			// every other code is ignored.
			keyboardView.setSkin(ThemeManager.getInstance().getCurrentSkin());
		}
	}
}
