/*
 * Checks device and app queries against Robolectric shadows. Each test seeds a system service,
 * package manager, setting or usage-stats shadow, calls the query and asserts the result, often
 * flipping the seeded state to see the result follow. Window attachment and broadcast delivery are
 * checked only after the main looper is idled. Tests share only the application context and its
 * package name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.rendalia.ime.latin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Collections;

import com.rendalia.ime.latin.KeyboardTest;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The app's own package name, used to reinstall its package info and for usage-stats and
	 * app-ops setup.
	 */
	private final String self = context.getPackageName();

	@Test
	public void ownPackage() throws Exception {
		// The app's own package info is edited and reinstalled, so the install times come from the
		// shadow.
		PackageInfo info = context.getPackageManager().getPackageInfo(self, 0);
		info.firstInstallTime = 1500000000000L;
		info.lastUpdateTime = 1500000000L;
		shadowOf(context.getPackageManager()).installPackage(info);
		// The expected values treat first-install as the stored 1500000000000 divided by 1000.
		// Last-update comes back exactly as stored.
		assertEquals(1500000000L, DeviceInfo.getFirstInstallTime(context));
		assertEquals(1500000000L, DeviceInfo.getLastUpdateTime(context));
		assertEquals(1, DeviceInfo.getAppVersionCode(context));
		// Unknown packages give -1 rather than an exception. getAppIcon likewise gives null for an
		// unknown or empty name.
		assertEquals(-1, DeviceInfo.getPackageVersionCode(context, "com.missing"));
		assertEquals(R.drawable.ic_launcher, DeviceInfo.getAppIconResId(context));
		assertEquals(R.string.app_name, DeviceInfo.getAppLabelResId(context));
		assertNotNull(DeviceInfo.getAppIcon(context, self));
		assertNull(DeviceInfo.getAppIcon(context, "com.missing"));
		assertNull(DeviceInfo.getAppIcon(context, ""));
		assertEquals("com.rendalia.ime.latin", DeviceInfo.getCurrentPackageName(context));
		// A null context gives an empty name.
		assertEquals("", DeviceInfo.getCurrentPackageName(null));
	}

	@Test
	public void connectivityAndPhone() {
		// The default shadow has an active network, and clearing it makes the check report none.
		assertTrue(DeviceInfo.isNetworkAvailable(context));
		shadowOf((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(DeviceInfo.isNetworkAvailable(context));

		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setNetworkOperator("310260");
		shadowOf(telephony).setSubscriberId("4711");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals("310260", DeviceInfo.getNetworkOperator(context));
		assertEquals("4711", DeviceInfo.getSubscriberId(context));
		assertEquals(TelephonyManager.CALL_STATE_RINGING, DeviceInfo.getCallState(context));
		// Without the phone-state permission, the subscriber id reads as empty instead of failing.
		shadowOf(telephony).setReadPhoneStatePermission(false);
		assertEquals("", DeviceInfo.getSubscriberId(context));

		assertFalse(DeviceInfo.isAirplaneModeOn(context));
		// Airplane mode follows the global setting, which reads as off until set to 1.
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		assertTrue(DeviceInfo.isAirplaneModeOn(context));
	}

	@Test
	public void deviceIdentity() {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		// The device key is pinned to a fixed string for this identifier and must be the same on
		// repeated calls. The device code is the identifier's String hash.
		assertEquals("abc", DeviceInfo.getDeviceIdentifier(context));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DeviceInfo.getDeviceKey(context));
		assertEquals("abc".hashCode(), DeviceInfo.getDeviceCode(context));
		assertEquals(DeviceInfo.getDeviceKey(context), DeviceInfo.getDeviceKey(context));
	}

	@Test
	public void memory() throws Exception {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = 1000;
		info.totalMem = 4000;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		assertEquals(1000, DeviceInfo.getAvailableMemory(context));
		assertEquals(4000, DeviceInfo.getTotalMemory(context));
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			// The first meminfo line holds the total in kB as its second field, and the method
			// must return bytes, so kb times 1024.
			long kb = Long.parseLong(reader.readLine().split("\\s+")[1]);
			assertEquals(kb * 1024, DeviceInfo.getTotalMemoryFromProc(context));
		}
	}

	@Test
	public void overlays() {
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, DeviceInfo.getOverlayWindowType());
		View overlay = new View(context);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(DeviceInfo.getOverlayWindowType());
		// addOverlayView returns the window type it used and logs the outcome, so the log is
		// captured while it runs.
		String log = KeyboardTest.captureLog(() -> assertEquals(params.type,
				DeviceInfo.addOverlayView(DeviceInfo.getWindowManager(), overlay, params, "bubble")));
		// The main looper is idled before checking attachment, so queued window work has run.
		ShadowLooper.idleMainLooper();
		assertTrue(overlay.isAttachedToWindow());
		// The log line must carry the event name, a success status and the window type's number.
		assertTrue(log.contains("event=bubble status=success code=2038"));

		ShadowSettings.setCanDrawOverlays(false);
		assertFalse(DeviceInfo.canDrawOverlays(context));
		ShadowSettings.setCanDrawOverlays(true);
		assertTrue(DeviceInfo.canDrawOverlays(context));

		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout root = new FrameLayout(activity);
		View view = new View(activity);
		// A 50 by 40 view in a laid-out activity, so it gets a real screen location.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(50, 40);
		lp.leftMargin = 100;
		lp.topMargin = 200;
		root.addView(view, lp);
		activity.setContentView(root);
		ShadowLooper.idleMainLooper();
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// Both far edges count as inside: the corner at +50, +40 matches, while +51 to the right
		// or 1 above misses. A null view gives false.
		assertTrue(DeviceInfo.isPointInView(view, at[0], at[1]));
		assertTrue(DeviceInfo.isPointInView(view, at[0] + 50, at[1] + 40));
		assertFalse(DeviceInfo.isPointInView(view, at[0] + 51, at[1]));
		assertFalse(DeviceInfo.isPointInView(view, at[0], at[1] - 1));
		assertFalse(DeviceInfo.isPointInView(null, 0, 0));
	}

	@Test
	public void foreground() {
		ActivityManager.RunningServiceInfo a = new ActivityManager.RunningServiceInfo();
		a.service = new ComponentName("com.launcher", "S1");
		ActivityManager.RunningServiceInfo b = new ActivityManager.RunningServiceInfo();
		b.service = new ComponentName("com.launcher", "S2");
		// Two services of one package yield its name once.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(a, b));
		assertEquals(Collections.singletonList("com.launcher"), DeviceInfo.getRunningPackageNames(context));

		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		// MODE_IGNORED denies access. With MODE_DEFAULT and PACKAGE_USAGE_STATS granted, the check
		// reports access.
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), self, AppOpsManager.MODE_IGNORED);
		assertFalse(DeviceInfo.hasUsageStatsPermission(context));
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), self, AppOpsManager.MODE_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.PACKAGE_USAGE_STATS);
		assertTrue(DeviceInfo.hasUsageStatsPermission(context));

		// No home activity resolves and no usage event exists yet, so the launcher is not reported
		// in front.
		assertFalse(DeviceInfo.isLauncherForeground(context));
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.launcher";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(home, launcher);
		assertEquals(Collections.singletonList("com.launcher"), DeviceInfo.getLauncherPackageNames(context));

		long now = System.currentTimeMillis();
		ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
		usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
				.setPackageName("com.launcher").setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000)
				.setLastTimeUsed(now - 1000).build());
		// The latest event decides. A pause leaves no foreground package, so the result is empty.
		// A later move to foreground names com.launcher, which is also the resolved home package.
		usage.addEvent("com.launcher", now - 1000, UsageEvents.Event.ACTIVITY_PAUSED);
		assertEquals("", DeviceInfo.getForegroundPackageName(context));
		usage.addEvent("com.launcher", now - 500, UsageEvents.Event.MOVE_TO_FOREGROUND);
		assertEquals("com.launcher", DeviceInfo.getForegroundPackageName(context));
		assertTrue(DeviceInfo.isLauncherForeground(context));

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(self, "Main");
		assertFalse(DeviceInfo.isAppInForeground(context));
		// This check reads the top activity of running tasks and turns true once a task is topped
		// by this app's own package.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		assertTrue(DeviceInfo.isAppInForeground(context));
	}

	/**
	 * The hdpi qualifier sets density to 1.5, which the dpToPx check below depends on.
	 */
	@Test
	@Config(qualifiers = "hdpi")
	public void screenAndSystemUi() {
		shadowOf((android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		assertFalse(DeviceInfo.isScreenOn(context));
		assertFalse(DeviceInfo.isKeyguardLocked(context));
		// The keyguard counts as locked once restricted input mode is on.
		shadowOf((android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		assertTrue(DeviceInfo.isKeyguardLocked(context));
		// Only checked to run without throwing.
		DeviceInfo.collapseStatusBar(context);

		// A permanent menu key means no soft navigation bar and height 0. Without one, the height
		// equals the platform's navigation_bar_height dimension.
		ShadowViewConfiguration.setHasPermanentMenuKey(true);
		assertEquals(0, DeviceInfo.getNavigationBarHeight(context));
		assertFalse(DeviceInfo.hasSoftNavigationBar(context));
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		assertEquals(context.getResources().getDimensionPixelSize(id), DeviceInfo.getNavigationBarHeight(context));
		assertTrue(DeviceInfo.getNavigationBarHeight(context) > 0);
		// At density 1.5, 3 dp is 4.5 px and is expected as 5, so halves round up.
		assertEquals(5, DeviceInfo.dpToPx(context, 3));
		assertNotNull(DeviceInfo.getWindowManager());
	}

	@Test
	public void theRest() throws Exception {
		// A JSON object is accepted and a top-level array is rejected.
		assertTrue(DeviceInfo.isValidJson("{\"a\":1}".getBytes("utf-8")));
		assertFalse(DeviceInfo.isValidJson("[1]".getBytes("utf-8")));

		// The name is resolved under the external storage directory, so creating the file there
		// flips the result.
		assertFalse(DeviceInfo.fileExistsOnExternalStorage("note.txt"));
		File file = new File(Environment.getExternalStorageDirectory(), "note.txt");
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
		assertTrue(DeviceInfo.fileExistsOnExternalStorage("note.txt"));

		assertNull(DeviceInfo.getAddressFromLocation(context, 0, 0));

		// A one-element array lets the anonymous receiver record delivery.
		final boolean[] received = new boolean[1];
		ReceiverUtils.registerReceiver(context, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received[0] = true;
			}
		}, new IntentFilter("ping"));
		DeviceInfo.sendLocalBroadcast(context, "ping");
		// Delivery is checked only after the main looper is idled, so the queued broadcast has
		// been dispatched.
		ShadowLooper.idleMainLooper();
		assertTrue(received[0]);
	}
}
