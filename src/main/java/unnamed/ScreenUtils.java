/*
 * Reads the display's width and height in pixels from the given resources' metrics.
 */
package unnamed;

import android.content.res.Resources;

public class ScreenUtils {

	public static int getScreenWidth(Resources resources) {
		return resources.getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Resources resources) {
		return resources.getDisplayMetrics().heightPixels;
	}
}
