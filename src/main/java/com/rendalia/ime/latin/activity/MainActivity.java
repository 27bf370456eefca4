/*
 * Offers a static launcher that opens this activity on a named tab. FLAG_ACTIVITY_NEW_TASK lets a
 * non-activity context, such as the input method service, start it.
 */
package com.rendalia.ime.latin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MainActivity extends Activity {
	public static final String EXTRA_TAB = "tab";

	public static void start(Context context, String tab) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_TAB, tab);
		context.startActivity(intent);
	}
}
