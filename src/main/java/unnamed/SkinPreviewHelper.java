/*
 * Each getInputView call builds a new InputView and keyboard and keeps only the latest pair in
 * fields. So setPreviewSize must come first, and applySkin and getKeyboardView act only on the
 * newest preview.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.rendalia.ime.keyboard.MainKeyboardView;
import com.rendalia.ime.latin.InputView;
import com.rendalia.ime.latin.LatinIME;

/**
 * Builds the skin picker's previews: a small input view whose keyboard takes its lower two thirds.
 */
public class SkinPreviewHelper {
	private final LatinIME latinIME;
	private int previewWidth;
	private int previewHeight;
	private InputView inputView;
	private MainKeyboardView keyboardView;

	public SkinPreviewHelper(LatinIME latinIME) {
		this.latinIME = latinIME;
	}

	/**
	 * Takes the sizes in the order SkinMainView's adapter passes them: each item's frame is as tall
	 * as the first and as wide as the second, and the preview fills it.
	 */
	public void setPreviewSize(int height, int width) {
		this.previewHeight = height;
		this.previewWidth = width;
	}

	/** A new preview on each call; applySkin and getKeyboardView act on the latest. */
	public View getInputView() {
		inputView = new InputView(latinIME);
		keyboardView = new MainKeyboardView(latinIME);
		// Integer division rounds the keyboard height down. A 300 px frame gives a 200 px keyboard
		// and a 100 px top margin; a 100 px frame gives 66 px and a 34 px margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(previewWidth, previewHeight * 2 / 3);
		params.topMargin = previewHeight - params.height;
		inputView.addView(keyboardView, params);
		return inputView;
	}

	public void applySkin(Skin skin) {
		// Needs a prior getInputView call. Only the root's background changes here, not the
		// keyboard's colour.
		inputView.setBackgroundColor(skin.backgroundColor);
	}

	public MainKeyboardView getKeyboardView() {
		return keyboardView;
	}
}
