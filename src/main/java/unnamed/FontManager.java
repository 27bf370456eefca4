/*
 * An eagerly built singleton that hands out Typeface.DEFAULT for every request.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * No font is named anywhere, so every text takes the system default.
 */
public class FontManager {
	private static final FontManager instance = new FontManager();

	public static FontManager getInstance() {
		return instance;
	}

	public Typeface getTypeface() {
		return Typeface.DEFAULT;
	}
}
