/*
 * Holds one process-wide Context, which MainApp sets at startup; it is null before then.
 */
package unnamed;

import android.content.Context;

public class AppContextHolder {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		AppContextHolder.context = context;
	}
}
