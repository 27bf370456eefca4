/*
 * Registers and unregisters receivers with the process-local LocalBroadcastManager, so they hear
 * only intents sent through that manager and never system-wide broadcasts. A receiver registered
 * here must be unregistered here too.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The app's own broadcasts are local, as DeviceInfo.sendLocalBroadcast sends them.
 */
public class ReceiverUtils {

	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}
}
