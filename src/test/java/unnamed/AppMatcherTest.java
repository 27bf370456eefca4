/*
 * Tests package-rule matching on a simulated device. The run helper makes packages count as
 * running, and install gives them version codes for the version conditions. Tests cover rule order
 * and fallback, name and version forms of a single rule, and parsing and evaluating condition
 * groups.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppMatcherTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The first rule that accepts a running package decides. */
	@Test
	public void picksFirstPackageOfFirstMatchingRule() {
		// Trace: com.none is not running. The regex rule tries com.b at 200, which fails gt 250,
		// then com.c at 300, which passes, so the plain com.b rule is never reached.
		run("com.a", "com.b", "com.c");
		install("com.b", 200);
		install("com.c", 300);
		assertEquals("com.c", AppMatcher.getMatchingPackage(context,
				Arrays.asList("com.none", "@com\\.[bc]#gt 250", "com.b")));
		assertEquals("com.b", AppMatcher.findMatchingPackage(context, "fallback", Arrays.asList("@com\\.[bc]")));
		// An empty package part accepts any running package, so com.a, listed first and never
		// installed, still passes lt 100.
		assertEquals("com.a", AppMatcher.findMatchingPackage(context, "fallback", Arrays.asList("#lt 100")));
		// A rule naming the fallback fails because that package is not running, and com.b at 200
		// fails eq 1, so both return the fallback.
		assertEquals("fallback", AppMatcher.findMatchingPackage(context, "fallback", Arrays.asList("fallback")));
		assertEquals("fallback", AppMatcher.findMatchingPackage(context, "fallback", Arrays.asList("com.b#eq 1")));
	}

	@Test
	public void noRulesOrNoRunningPackagesGiveFallback() {
		// Nothing is running yet, so even a catch-all rule finds nothing.
		assertEquals("fallback", AppMatcher.findMatchingPackage(context, "fallback", Arrays.asList("#")));
		run("com.a");
		assertEquals("fallback", AppMatcher.findMatchingPackage(context, "fallback", null));
		assertEquals("fallback", AppMatcher.findMatchingPackage(context, "fallback", Collections.<String>emptyList()));
	}

	@Test
	public void ruleForms() {
		// Plain and regex names must match the whole package, so com.ab passes neither. Versions
		// compare as numbers, so 007 equals 7 but 7 is not 70.
		assertFalse(new AppMatcher.AppRule("com.a").matchesPackage("com.ab"));
		assertFalse(new AppMatcher.AppRule("@com\\.a").matchesPackage("com.ab"));
		assertTrue(new AppMatcher.AppRule("a#007").matchesVersion(7));
		assertFalse(new AppMatcher.AppRule("a#7").matchesVersion(70));
		assertTrue(new AppMatcher.AppRule("a#@1\\d").matchesVersion(12));
		assertFalse(new AppMatcher.AppRule("a#@1\\d").matchesVersion(120));
		assertFalse(new AppMatcher.AppRule("a").hasVersionConstraint());
		assertFalse(new AppMatcher.AppRule("a#newest").hasVersionConstraint());
	}

	@Test
	public void ruleGroups() {
		// bt includes the lower bound and excludes the upper: 10 matches, 20 does not.
		AppMatcher.RuleGroup between = AppMatcher.RuleGroup.parse("bt 10 20");
		assertTrue(between.matches(10));
		assertFalse(between.matches(20));
		AppMatcher.RuleGroup in = AppMatcher.RuleGroup.parse("in 1 3 5");
		assertTrue(in.matches(3));
		assertFalse(in.matches(4));
		// Alternatives split on | and match if any one holds, and ! negates one. So 0 passes
		// through !lt 0, while -1 fails all three.
		AppMatcher.RuleGroup alternatives = AppMatcher.RuleGroup.parse("gt 100|eq 50|!lt 0");
		assertTrue(alternatives.matches(101));
		assertTrue(alternatives.matches(50));
		assertTrue(alternatives.matches(0));
		assertFalse(alternatives.matches(-1));
		assertFalse(AppMatcher.RuleGroup.parse("!in 1 2").matches(2));
		// Operator names are case-sensitive, and empty text gives null. An unknown operator in a
		// later alternative throws instead. A doubled space leaves an empty number token, which
		// fails to parse.
		assertNull(AppMatcher.RuleGroup.parse("GT 1"));
		assertNull(AppMatcher.RuleGroup.parse(""));
		assertThrows(IllegalArgumentException.class, () -> AppMatcher.RuleGroup.parse("gt 1|xx 2"));
		assertThrows(NumberFormatException.class, () -> AppMatcher.RuleGroup.parse("in 1  2"));
	}

	/**
	 * Each name becomes a running service whose component is in that package, and the new list
	 * replaces any earlier one.
	 */
	private void run(String... packages) {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		for (String name : packages) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(name, name + ".Service");
			services.add(info);
		}
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
	}

	static void install(String name, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
