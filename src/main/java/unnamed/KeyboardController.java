/*
 * LatinIME implements this to receive key codes, including the picker's done code.
 */
package unnamed;

public interface KeyboardController {
	void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);
}
