/*
 * Static helpers that read device and app state: package metadata for this or another app, network
 * and telephony status, memory, system settings, usage-stats-based foreground detection, launcher
 * lookup, and overlay window handling. Most methods catch failures and return a fixed default
 * instead (0, -1, "", null, false, or true for network availability), so callers cannot tell a
 * failure from a real value. The methods share no state; each call goes straight to the system
 * service it needs. getWindowManager is the only one that uses the global context from
 * AppContextHolder rather than a passed-in context.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class DeviceInfo {

	/**
	 * Values of at least 10^12 are taken as milliseconds and divided down to seconds:
	 * 1,600,000,000,000 becomes 1,600,000,000. Smaller values are returned unchanged, and 0 means
	 * the lookup failed.
	 */
	public static long getFirstInstallTime(Context context) {
		try{
			PackageInfo packageInfo = getPackageManager(context).getPackageInfo(context.getPackageName(), 0);

			long time = packageInfo.firstInstallTime;
			return time >= 1000000000000L ? time/1000 : time;

		}catch (Exception e){
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Uses the same milliseconds-to-seconds rule as getFirstInstallTime, and also returns 0 on
	 * failure.
	 */
	public static long getLastUpdateTime(Context context) {
		try{
			PackageInfo packageInfo = getPackageManager(context).getPackageInfo(context.getPackageName(), 0);

			long time = packageInfo.lastUpdateTime;
			return time >= 1000000000000L ? time/1000 : time;

		}catch (Exception e){
			e.printStackTrace();
		}

		return 0;
	}
	/**
	 * Returns false only when there is no active network or it is neither connected nor
	 * connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			// 檢查網路是否開啟
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = conMan.getActiveNetworkInfo();

			if( activeNetworkInfo == null
					|| !activeNetworkInfo.isConnectedOrConnecting()){

				return false;
			}

			return true;

		} catch (Exception e) {
			// Assume connected when the state cannot be read
			e.printStackTrace();
		}
		return true;
	}


	/**
	 * Returns null on failure, unlike getSubscriberId, which returns "".
	 */
	public static String getNetworkOperator(Context ctx) {
		try {
			return getTelephonyManager(ctx).getNetworkOperator();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getSubscriberId(Context ctx){
		try {
			String id = getTelephonyManager(ctx).getSubscriberId();
			// Never returns null: a missing ID and a failed read both give "".
			// getNetworkOperator, by contrast, returns null on failure.
			return id != null ? id : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns -1 on failure, which keeps it apart from any real version code.
	 */
	public static int getAppVersionCode(Context context) {
		try{
			PackageInfo pi = getPackageManager(context).getPackageInfo(context.getPackageName(), 0);
			return pi.versionCode;
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns -1 when the package is not installed or the lookup throws. AppMatcher caches and
	 * compares this -1 like any other code.
	 */
	public static int getPackageVersionCode(Context context, String pkgName){
		try{
			PackageInfo pi = getPackageManager(context).getPackageInfo(pkgName, 0);
			return pi.versionCode;
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns the icon resource id from this app's manifest, or 0 when it is unset or the lookup
	 * fails.
	 */
	public static int getAppIconResId(Context context){
		try{
			PackageInfo packageInfo = getPackageManager(context).getPackageInfo(context.getPackageName(), 0);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			return applicationInfo.icon;
		}catch (Exception e){
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Returns the label resource id, or 0 when the label is unset (for example, a literal string
	 * label) or the lookup fails.
	 */
	public static int getAppLabelResId(Context context){
		try{
			PackageInfo packageInfo = getPackageManager(context).getPackageInfo(context.getPackageName(), 0);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			return applicationInfo.labelRes;
		}catch (Exception e){
			e.printStackTrace();
		}

		return 0;
	}

	private static TelephonyManager getTelephonyManager(Context ctx) {
		return (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static PackageManager getPackageManager(Context ctx) {
		return ctx.getPackageManager();
	}


	/**
	 * Delegates to DeviceIdentity; the next two methods do the same.
	 */
	public static String getDeviceIdentifier(Context context) {
		return DeviceIdentity.getDeviceIdentifier(context);
	}

	public static String getDeviceKey(Context context) {
		return DeviceIdentity.getDeviceKey(context);
	}

	public static int getDeviceCode(Context context) {
		return DeviceIdentity.getDeviceCode(context);
	}


    /**
     * The name is resolved against the external storage root. Any failure, such as storage being
     * unavailable, reports false.
     */
    public static boolean fileExistsOnExternalStorage(String filename){
        boolean exists = false;

        try{
            File file = new File(Environment.getExternalStorageDirectory(), filename);
            exists = file.exists();
        }catch (Exception e){

        }

        return exists;
    }

    /**
     * The exact point (0, 0) is treated as "no location" and skips the geocoder. Only the first
     * result is used. Null comes back when there is no result or the lookup throws.
     */
    public static Address getAddressFromLocation(Context context, double latitude, double longitude) {

        if(latitude == 0 && longitude == 0){
            return null;
        }

        Address addr = null;

        try {
            Geocoder geo = new Geocoder(context, Locale.US);

            List<Address> addrList = geo.getFromLocation(latitude, longitude, 1);

            if (addrList != null && addrList.size() > 0) {
                addr = addrList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addr;
    }



    /**
     * Below API 23 this collects every package hosted by each running process, since one process
     * can host several packages. From API 23 on, it uses the packages of running services instead.
     * Duplicates are removed by a linear contains check, so order is first-seen. The list is
     * always new and mutable, and empty rather than null when nothing is found.
     */
    public static List<String> getRunningPackageNames(Context context){

        List<String> names;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

            if( list != null && list.size() > 0){
                names = new ArrayList<>(list.size());

                for(ActivityManager.RunningAppProcessInfo info : list) {
                    if(info.pkgList != null && info.pkgList.length > 0) {
                        for(String name : info.pkgList) {
                            if (!names.contains(name)) {
                                names.add(name);
                            }
                        }
                    }
                }
            }else{
                names = new ArrayList<>();
            }
        }else{
            List<ActivityManager.RunningServiceInfo> list = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);

            if( list != null && list.size() > 0){
                names = new ArrayList<>();

                for(ActivityManager.RunningServiceInfo info : list) {
                    String name = info.service.getPackageName();
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            }else{
                names = new ArrayList<>();
            }
        }

        return names;
    }




    /**
     * Decodes the bytes as UTF-8 and tries to parse a JSON object. A top-level array, malformed
     * text or null input all give false.
     */
    public static boolean isValidJson(byte[] bytesJson) {
        boolean ret = false;
        try {
            String str = new String(bytesJson, "utf-8");
            new JSONObject(str);

            ret = true;
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Returns null for a null or empty name or an uninstalled package. Other exceptions from
     * loadIcon are not caught.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            return applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Compares this app's package with the package of the top activity in the single most recent
	 * task. A null context, or an empty task list (get(0) throws), gives false.
	 */
	public static boolean isAppInForeground(Context context){
		boolean isForeground = false;
		Context appContext;
		if( context != null){
            try
            {

                appContext = context.getApplicationContext();

                String packageNameCurrent = getCurrentPackageName(appContext);


                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

                ActivityManager.RunningTaskInfo foregroundTaskInfo = taskList.get(0);
                String topPackageName = foregroundTaskInfo.topActivity.getPackageName();

                if( topPackageName != null && topPackageName.equals(packageNameCurrent)){
                    isForeground = true;
                }

			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return isForeground;
	}

    /**
     * Returns "" for a null context or when the package manager lookup fails. Otherwise it returns
     * the package name recorded in ApplicationInfo.
     */
    public static String getCurrentPackageName(Context context){

        if( context == null){
            return "";
        }

		String packageName="";

			synchronized (context){
				ApplicationInfo app = null;
				try {
					app = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);

				} catch (final PackageManager.NameNotFoundException e) {

				}
				catch (Exception e)
				{

				}

				if(app!=null)
					packageName = app.packageName;

			}

		return packageName;
	}




	/**
	 * Returns the system's currently available memory in bytes.
	 */
	public static long getAvailableMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * Reads only the first line of /proc/meminfo and takes its second token as kilobytes.
	 * "MemTotal: 2048000 kB" gives 2048000 × 1024 = 2,097,152,000 bytes. On any failure it returns
	 * available memory, not total.
	 */
	public static long getTotalMemoryFromProc(Context context) {
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try{
			fileReader = new FileReader("/proc/meminfo");
			bufferedReader = new BufferedReader(fileReader,
					8192);
			String firstLine = bufferedReader.readLine();
			String[] tokens = firstLine.split("\\s+");
			return Long.parseLong(tokens[1]) * 1024L;
		}catch(Throwable e){
			e.printStackTrace();
			return getAvailableMemory(context);
		}finally{
			IoUtils.closeQuietly(fileReader);
			IoUtils.closeQuietly(bufferedReader);
		}
	}

	/**
	 * API 16 and above report totalMem directly; older versions parse /proc/meminfo.
	 */
	public static long getTotalMemory(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			return memoryInfo.totalMem;
		} else {
			return getTotalMemoryFromProc(context);
		}
	}


    /**
     * Returns whether the Aeroplane/Airplane Mode On
     */
    public static boolean isAirplaneModeOn(Context context) {
        // The setting moved from Settings.System to Settings.Global in API 17, so the version
        // check picks the table. A missing value counts as off.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
            } else {
                return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            }
        } catch (Exception e) {
            return false;
        }
    }



    /**
     * Returns false when the power service is unavailable or the call throws.
     */
    public static boolean isScreenOn(Context context) {

        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Falls back to CALL_STATE_IDLE when the telephony service cannot be read.
     */
    public static int getCallState(Context ctx) {

        int state = TelephonyManager.CALL_STATE_IDLE; // default value

        try {
            state = getTelephonyManager(ctx).getCallState();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return state;
    }


    @SuppressWarnings("deprecation")
	public static int getOverlayWindowType(){

        int type = WindowManager.LayoutParams.TYPE_TOAST;

        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        return  type;
    }


    /**
     * 加入WindowManager, 同時記錄Log
     *
     * @return 返回所使用的 TYPE
     */
	public static int addOverlayView(WindowManager windowManager, View v, WindowManager.LayoutParams params, String event){

		// On API 25 it tries a toast-type window first and then a phone-type one, logging each
		// attempt with the event name, the outcome and a type tag. If both fail, the view is not
		// shown and the returned type is the phone type. On other versions, params.type is used as
		// the caller set it, addView exceptions propagate, and the logged tag is the value of
		// getOverlayWindowType.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
			try{
				params.type = WindowManager.LayoutParams.TYPE_TOAST;
				windowManager.addView(v, params);
				StatsReporter.logEvent(event, "success", "2005");
			}catch (Exception e){
				StatsReporter.logEvent(event, "failed", "2005");
				try{
					// Fall back to TYPE_PHONE
					params.type = WindowManager.LayoutParams.TYPE_PHONE;
					windowManager.addView(v, params);
					StatsReporter.logEvent(event, "success", "2002");
				}catch (Exception e2){
					StatsReporter.logEvent(event, "failed", "2002");
				}
			}

		}else{
			windowManager.addView(v, params);
			StatsReporter.logEvent(event, "success", getOverlayWindowType()+"");
		}

		return params.type;
	}


	/**
	 * Check if point (x,y) is inside the area of View
	 * @param view view
	 * @param x x-axis point in screen
	 * @param y y-axis point in screen
	 */
	public static boolean isPointInView(View view, int x, int y){

		// A null view gives false. The bounds are inclusive on all edges and use the measured
		// size. A view at (100, 200) measuring 50×40 accepts x from 100 to 150 and y from 200 to
		// 240.
		if(view != null){

			final int[] location = new int[2];
			view.getLocationOnScreen(location);

			int viewX = location[0];
			int viewY = location[1];
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();

			if( y >= viewY && y <= (viewY+height)
					&& x >= viewX && x <= (viewX+width)){
				return true;
			}
		}

		return false;
	}



	/**
	 * Starts at true, which stays the answer below API 19 and whenever the reflective check on API
	 * 19 to 22 throws. API 23 and above use the platform permission check.
	 */
	public static boolean canDrawOverlays(Context context){
		boolean res = true;
		Context ctx = context.getApplicationContext();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ // just check on API 19 to API 22
			AppOpsManager manager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
			try {
				Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
				method.setAccessible(true);

				// 24 is the system alert window op
				Integer i =(Integer) method.invoke(manager,
						24, Binder.getCallingUid(),
						ctx.getPackageName()
				);

				res = (i == AppOpsManager.MODE_ALLOWED);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			res = Settings.canDrawOverlays(ctx);
		}

		return res;

	}


	/**
	 * Looks up the collapse method by reflection: "collapse" up to API 16, "collapsePanels" after.
	 * Any failure, such as a missing method or permission, is printed and ignored.
	 */
	public static void collapseStatusBar( Context context ) {
		Object statusBarService = context.getSystemService( "statusbar" );
		if( statusBarService != null ) {
			try {
				Class<?> statusbarManager = Class.forName( "android.app.StatusBarManager" );

				Method collapse;

				if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN )
					collapse = statusbarManager.getMethod( "collapse" );
				else
					collapse = statusbarManager.getMethod( "collapsePanels" );

				collapse.setAccessible( true );
				collapse.invoke( statusBarService );
			} catch( Exception ex ) {
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Returns true when the keyguard is restricting input. A missing service or any exception
	 * reports false.
	 */
	public static boolean isKeyguardLocked(Context context){

        boolean locked = false;
		try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    locked = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return locked;
	}

	/**
	 * Always false below API 21. An explicit app-op mode decides the result. MODE_DEFAULT defers
	 * to whether the PACKAGE_USAGE_STATS permission is granted.
	 */
	public static boolean hasUsageStatsPermission(Context context) {
		boolean isPermitted = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
					android.os.Process.myUid(), context.getPackageName());
			boolean granted = mode == AppOpsManager.MODE_ALLOWED;

			if (mode == AppOpsManager.MODE_DEFAULT) {
				granted = (context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
			}

			isPermitted = granted;

		}

		return isPermitted;
	}





	/**
	 * Below API 21, or when the check fails, this returns "". It first picks the usage-stats entry
	 * with the latest last-used time from the recent window; the TreeMap is keyed by that time, so
	 * equal times overwrite each other. It then reads the whole event stream for the same window
	 * to reach the newest event. The name is kept only when that newest event is this same package
	 * moving to the foreground.
	 */
	public static String getForegroundPackageName(Context context) {
		String topPackageName = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
			long time = System.currentTimeMillis();
			// The window is 1000 × 11 × 60 = 660,000 ms, the last 11 minutes.
			List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 11 * 60, time);

			if (stats != null) {
				SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
				for (UsageStats usageStats : stats) {
					runningTask.put(usageStats.getLastTimeUsed(), usageStats);
				}
				if (!runningTask.isEmpty()) {
					topPackageName = runningTask.get(runningTask.lastKey()).getPackageName();
				}
			}

			UsageEvents usageEvents = usageStatsManager.queryEvents(time - 1000 * 11 * 60, time);
			UsageEvents.Event currentEvent = new UsageEvents.Event();
			// The same Event object is refilled on each pass, so after the loop it holds the
			// newest event. If there were no events, it stays empty and the check below clears the
			// name.
			while (usageEvents.hasNextEvent()) {
				usageEvents.getNextEvent(currentEvent);
			}

			// The last event must be this package moving to the foreground
			if (!topPackageName.equals(currentEvent.getPackageName()) || currentEvent.getEventType() != UsageEvents.Event.MOVE_TO_FOREGROUND)  {
				topPackageName = "";
			}
		}
		return topPackageName;
	}



	/**
	 * Lists the packages of all activities that handle the home intent, so a device with several
	 * launchers yields several names.
	 */
	public static List<String> getLauncherPackageNames(Context context) {

		List<String> packageNames = new ArrayList<String>();

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_HOME);

		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);

		for (int i = 0; i < resolveInfos.size(); i++) {
			ResolveInfo resolveInfo = resolveInfos.get(i);
			packageNames.add(resolveInfo.activityInfo.packageName);
		}

		return packageNames;
	}

	/**
	 * With no home activities found, it falls back to checking whether the foreground name
	 * contains "launcher". Otherwise it needs an exact match with one of the launcher packages.
	 */
	public static boolean isLauncherForeground(Context context){

		List<String> launchers = getLauncherPackageNames(context);
		boolean isLauncherForeground = false;

		if(launchers == null || launchers.isEmpty()){
			isLauncherForeground = getForegroundPackageName(context).contains("launcher");
		}else {
			for (String launcher : launchers) {
				if (launcher.equals(getForegroundPackageName(context))) {
					isLauncherForeground = true;
				}
			}
		}

		return isLauncherForeground;
	}

	/**
	 * Returns 0 when the device has a permanent menu key or the system dimension is missing.
	 * Otherwise it returns the system's navigation bar height in pixels.
	 */
	public static int getNavigationBarHeight(Context context) {
		int result = 0;

		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (id > 0 && !hasMenuKey) {
			result = context.getResources().getDimensionPixelSize(id);
		}
		return result;
	}

	/**
	 * Reports a soft bar only when the device has neither a permanent menu key nor a hardware back
	 * key.
	 */
	public static boolean hasSoftNavigationBar(Context context) {

		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

		if (!hasMenuKey && !hasBackKey) {
			// 判斷方法：用於觸摸屏的設備就有軟體虛擬按鈕了
			return true;
		} else {
			// 判斷方法：是否有物實體的按鈕
			return false;
		}
	}


	/**
	 * Depends on AppContextHolder already holding a context; the cast result is what the system
	 * service lookup returns.
	 */
	@Nullable
	public static WindowManager getWindowManager() {
		return (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	public static void sendLocalBroadcast(Context context, String action) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
