/*
 * Keeps one global user-scroll timestamp, zero until the first scroll, which any caller may update
 * or read.
 */
package unnamed;

import android.os.SystemClock;

public class CoordinatorUtils {
	private static long lastUserScrollTime;

	/** Keeps the time, in uptime milliseconds, of the user's latest scroll. */
	public static void onUserScroll() {
		lastUserScrollTime = SystemClock.uptimeMillis();
	}

	public static long getLastUserScrollTime() {
		return lastUserScrollTime;
	}
}
