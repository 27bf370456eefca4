/*
 * Picks one package name from a list of text rules: each rule names a package (exact or regex) and
 * optionally a version condition, and is tested against the packages seen running plus a fallback
 * name. findMatchingPackage tries the rules in list order and the packages in sorted order,
 * returning the first package that passes both the name and the version test. AppRule parses one
 * rule string. RuleGroup and its Rule class evaluate "eq/lt/gt/bt/in" version conditions joined by
 * "|". Version codes are looked up once per call and cached in a per-call map.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class AppMatcher {

    /**
     * Uses the calling app's own package as the fallback, so it is returned when no rule matches.
     */
    public static String getMatchingPackage(Context context, List<String> ruleList) {
        return findMatchingPackage(context, context.getPackageName(), ruleList);
    }

    /**
     * The fallback is returned unchanged when the rule list is null or empty, when reading the
     * package list throws, or when that list is empty. A null entry in the rule list is skipped.
     */
    public static String findMatchingPackage(Context context, String fallbackPackageName, List<String> ruleList) {
        String matchingPackageName = fallbackPackageName;

        if (ruleList != null && ruleList.size() > 0) {
            long start = System.currentTimeMillis();
            List<String> installedPackages;
            try {
                // The list comes back as a fresh ArrayList from DeviceInfo, so adding to it and
                // sorting it in place below does not disturb any shared state.
                installedPackages = DeviceInfo.getRunningPackageNames(context);
            } catch (Exception ignore) {
                return matchingPackageName;
            }

            if (installedPackages != null && installedPackages.size() > 0) {
                // The fallback is added as a candidate so a rule can select it even when it is not
                // among the running packages.
                if (!installedPackages.contains(fallbackPackageName)) {
                    installedPackages.add(fallbackPackageName);
                }
                // Sorting fixes the scan order. When one rule matches several packages, the
                // alphabetically first one wins, independent of the order the system reported them
                // in.
                Collections.sort(installedPackages);

                // The cache is local to this call. A package checked by several version rules
                // costs only one package-manager lookup.
                Map<String, Integer> cachedVersions = new HashMap<>();

                for (String rule : ruleList) {
                    if (rule != null) {
                        // A malformed version condition makes this constructor throw, for example
                        // "eq" with no number or an unknown operator after "|". Nothing here
                        // catches it, so the exception leaves findMatchingPackage.
                        AppRule app = new AppRule(rule);
                        for (String pkg : installedPackages) {
                            if (app.matchesPackage(pkg)) {
                                // A rule with no version part accepts the first name match
                                // outright, with no version lookup.
                                if (!app.hasVersionConstraint()) {
                                    matchingPackageName = pkg;
                                    return matchingPackageName;
                                } else {
                                    int version = getCachedVersionCode(context, pkg, cachedVersions);
                                    if (app.matchesVersion(version)) {
                                        matchingPackageName = pkg;
                                        return matchingPackageName;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return matchingPackageName;
    }

    /**
     * A failed lookup yields -1 from DeviceInfo, and that -1 is cached as well. Rules are then
     * tested against -1, for example "lt 0" would match an unreadable package.
     */
    private static Integer getCachedVersionCode(Context context, String packageName, Map<String, Integer> cachedVersions) {
        Integer version = cachedVersions.get(packageName);
        if (version == null) {
            version = DeviceInfo.getPackageVersionCode(context, packageName);
            cachedVersions.put(packageName, version);
        }
        return version;
    }

    /**
     * Holds one or more Rule objects parsed from text separated by "|". The group matches when any
     * single rule matches (logical OR).
     */
    public static class RuleGroup {
        final List<Rule> rules;

        public RuleGroup(String ruleStr) {
            this.rules = new ArrayList<>();

            // Items are not trimmed before parsing. In "eq 3 | in 5" the second item starts with a
            // space, matches no operator, and throws IllegalArgumentException. An empty string
            // still yields one item, which also throws, so a constructed group is never empty.
            for (String ruleItem : ruleStr.split("\\|")) {
                rules.add(new Rule(ruleItem));
            }
        }

        public boolean matches(int input) {
            for (Rule rule : this.rules) {
                if (rule.matches(input)) return true;
            }
            return false;
        }

        static class Rule {
            /**
             * Operator codes: 1 eq, 2 lt, 3 gt, 4 bt (between), 5 in. The constructor sets no
             * other value, so the default branch in matches is not reached.
             */
            final int operator;
            final boolean negated;
            final List<Integer> values;

            public Rule(String ruleStr) {
                this.values = new ArrayList<>();

                // Null input becomes "", which matches no operator and ends in the "Invalid Type"
                // exception.
                String input = ruleStr == null ? "" : ruleStr;
                input = input.toLowerCase(Locale.ENGLISH);

                // Lowercasing first means "!EQ 3" and "eq 3" both parse. Spaces after "!" are
                // trimmed, so "! gt 5" works too.
                if (input.startsWith("!")) {
                    this.negated = true;
                    input = input.substring("!".length(), input.length()).trim();
                } else {
                    this.negated = false;
                }

                String items;
                if (input.startsWith("eq")) {
                    this.operator = 1;
                    items = input.substring("eq".length(), input.length()).trim();

                } else if (input.startsWith("lt")) {
                    this.operator = 2;
                    items = input.substring("lt".length(), input.length()).trim();

                } else if (input.startsWith("gt")) {
                    this.operator = 3;
                    items = input.substring("gt".length(), input.length()).trim();

                } else if (input.startsWith("bt")) {
                    this.operator = 4;
                    items = input.substring("bt".length(), input.length()).trim();

                } else if (input.startsWith("in")) {
                    this.operator = 5;
                    items = input.substring("in".length(), input.length()).trim();

                } else {
                    throw new IllegalArgumentException("Invalid Type");
                }

                // Values must be separated by single spaces. "in 3  4" (two spaces) produces an
                // empty token and a NumberFormatException. For "bt 5 10" the values are [5, 10].
                for (String item : items.split(" ")) {
                    this.values.add(Integer.parseInt(item));
                }
            }

            public boolean matches(int input) {
                boolean matches = false;
                // Any exception during evaluation leaves the result false, and the negation step
                // is skipped. "!bt 5" has no second value, so it is false for every input rather
                // than true.
                try {
                    switch (
                            this.operator) {
                        // equal
                        case 1:
                            matches = Integer.valueOf(input).equals(this.values.get(0));
                            break;

                        // less than
                        case 2:
                            matches = (input < this.values.get(0));
                            break;

                        // greater than
                        case 3:
                            matches = (input > this.values.get(0));
                            break;

                        // between
                        case 4:
                            // The range is half-open: with "bt 5 10", 5 and 9 match but 10 does
                            // not.
                            matches = (input >= this.values.get(0) && input < this.values.get(1));
                            break;

                        // in
                        case 5:
                            matches = this.values.contains(input);
                            break;

                        default:
                            return false;
                    }

                    if (this.negated) {
                        matches = !matches;
                    }
                } catch (Exception ignore) {
                }

                return matches;
            }
        }

        /**
         * Returns null for null, empty, or text that does not start with one of the ten operator
         * prefixes. The prefix test is case-sensitive and does not skip leading spaces, so "42"
         * and "EQ 3" both give null here.
         */
        public static RuleGroup parse(String ruleGroupStr) {
            if (ruleGroupStr == null || ruleGroupStr.isEmpty()) {
                return null;
            }

            if (ruleGroupStr.startsWith("eq") || ruleGroupStr.startsWith("lt") || ruleGroupStr.startsWith("gt") || ruleGroupStr.startsWith("bt") || ruleGroupStr.startsWith("in")
                    || ruleGroupStr.startsWith("!eq") || ruleGroupStr.startsWith("!lt") || ruleGroupStr.startsWith("!gt") || ruleGroupStr.startsWith("!bt") || ruleGroupStr.startsWith("!in")) {
                return new RuleGroup(ruleGroupStr);
            }
            return null;
        }
    }

    /**
     * A rule string is "package#version". Either part may start with "@" to mean a regex that must
     * match the whole text. A plain version part is either an integer for exact match or a
     * RuleGroup expression.
     */
    public static class AppRule {
        final String packageName;
        final String versionSpec;
        final Pattern packageNamePattern;
        final Pattern versionPattern;
        final RuleGroup versionRules;

        public AppRule(String appMatchSpec) {
            // String.split drops trailing empty parts. "a#" gives ["a"] (no version part), and "#"
            // gives an empty array, so both name fields stay null and any package matches.
            final String[] specs = appMatchSpec.split("#");
            // An empty package part, as in "#5", is kept as "" and matches every package.
            this.packageName = specs.length > 0 && !specs[0].startsWith("@") ? specs[0] : null;
            this.packageNamePattern = specs.length > 0 && specs[0].startsWith("@") ? Pattern.compile(specs[0].substring(1)) : null;
            // Only a plain integer survives normalizeNumber: "007" becomes "7". "gt 10" becomes
            // null, and the same text is then parsed into versionRules on the next lines.
            this.versionSpec = specs.length > 1 && !specs[1].startsWith("@") ? normalizeNumber(specs[1]) : null;
            this.versionPattern = specs.length > 1 && specs[1].startsWith("@") ? Pattern.compile(specs[1].substring(1)) : null;
            this.versionRules = specs.length > 1 && !specs[1].startsWith("@") ? RuleGroup.parse(specs[1]) : null;
        }

        /**
         * The exact name is checked first, then the regex. A rule with neither accepts every
         * package.
         */
        public boolean matchesPackage(String packageName) {
            if (this.packageName != null) {
                return this.packageName.isEmpty() || this.packageName.equals(packageName);
            } else if (this.packageNamePattern != null) {
                return this.packageNamePattern.matcher(packageName).matches();
            }
            return true;
        }

        public boolean hasVersionConstraint() {
            return this.versionSpec != null || this.versionPattern != null || this.versionRules != null;
        }

        /**
         * Returns the integer in canonical form, or null when the text is not a whole int
         * (including text with spaces or an operator).
         */
        static String normalizeNumber(String versionSpec) {
            try {
                versionSpec = Integer.toString(Integer.parseInt(versionSpec));
            } catch (Exception ignore) {
                versionSpec = null;
            }
            return versionSpec;
        }

        public boolean matchesVersion(int versionCode) {
            String versionCodeStr = Integer.toString(versionCode);
            if (this.versionSpec != null) {
                return this.versionSpec.isEmpty() || this.versionSpec.equals(versionCodeStr);
            } else if (this.versionPattern != null) {
                return this.versionPattern.matcher(Integer.toString(versionCode)).matches();
            } else if (this.versionRules != null) {
                return this.versionRules.matches(versionCode);
            }
            return true;
        }
    }
}
