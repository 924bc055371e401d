// Stand-in for androidx.window.embedding.RuleController (window 1.1.0+, not served): holds the
// app's activity-embedding rules and reads rules from an XML resource. No window-manager
// embedding extension is present here, so the rules are kept but splits never form.
package androidx.window.embedding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class RuleController {
    private static RuleController instance;

    private final Set<EmbeddingRule> rules = new LinkedHashSet<>();

    private RuleController() {
    }

    /**
     * The context argument is ignored in this stub.
     */
    public static synchronized RuleController getInstance(Context context) {
        if (instance == null) {
            instance = new RuleController();
        }
        return instance;
    }

    public synchronized void addRule(EmbeddingRule rule) {
        rules.add(rule);
    }

    public synchronized void removeRule(EmbeddingRule rule) {
        rules.remove(rule);
    }

    /** Replaces every registered rule with the given ones. */
    public synchronized void setRules(Set<EmbeddingRule> newRules) {
        rules.clear();
        rules.addAll(newRules);
    }

    public synchronized Set<EmbeddingRule> getRules() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(rules));
    }

    public synchronized void clearRules() {
        rules.clear();
    }

    /**
     * Reads SplitPairRule, SplitPlaceholderRule and ActivityRule elements (with their
     * SplitPairFilter / ActivityFilter children) from an XML resource into a new mutable set.
     */
    public static Set<EmbeddingRule> parseRules(Context context, int staticRuleResourceId) {
        Set<EmbeddingRule> result = new LinkedHashSet<>();
        XmlResourceParser parser;
        try {
            parser = context.getResources().getXml(staticRuleResourceId);
        } catch (RuntimeException e) {
            return result;
        }
        try {
            String pkg = context.getPackageName();
            Map<String, String> ruleAttrs = null;
            String ruleTag = null;
            Set<ActivityFilter> activityFilters = new HashSet<>();
            Set<SplitPairFilter> pairFilters = new HashSet<>();
            // Filters found outside a rule are kept here and land in the next rule or in none,
            // whereas AndroidX throws for an orphaned filter.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // Raw attribute strings are read, so a resource reference such as a dimension
                    // falls back to the default in number(), while AndroidX resolves typed
                    // attributes.
                    Map<String, String> a = attributes(parser);
                    if ("SplitPairRule".equals(tag) || "SplitPlaceholderRule".equals(tag) || "ActivityRule".equals(tag)) {
                        ruleTag = tag;
                        ruleAttrs = a;
                        activityFilters = new HashSet<>();
                        pairFilters = new HashSet<>();
                    } else if ("ActivityFilter".equals(tag)) {
                        activityFilters.add(new ActivityFilter(component(pkg, a.get("activityName")), a.get("activityAction")));
                    } else if ("SplitPairFilter".equals(tag)) {
                        pairFilters.add(new SplitPairFilter(component(pkg, a.get("primaryActivityName")),
                                component(pkg, a.get("secondaryActivityName")), a.get("secondaryActivityAction")));
                    }
                } else if (type == XmlPullParser.END_TAG && parser.getName().equals(ruleTag)) {
                    result.add(buildRule(pkg, ruleTag, ruleAttrs, activityFilters, pairFilters));
                    ruleTag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Unable to parse embedding rules", e);
        } finally {
            parser.close();
        }
        return result;
    }

    private static EmbeddingRule buildRule(String pkg, String tag, Map<String, String> a,
            Set<ActivityFilter> activityFilters, Set<SplitPairFilter> pairFilters) {
        if ("ActivityRule".equals(tag)) {
            return new ActivityRule.Builder(activityFilters).setAlwaysExpand(bool(a.get("alwaysExpand"), false)).build();
        }
        // No max aspect ratio attributes are read or set here, unlike the AndroidX split rules.
        SplitAttributes attrs = new SplitAttributes.Builder()
                .setSplitType(SplitAttributes.SplitType.ratio(number(a.get("splitRatio"), 0.5f)))
                .setLayoutDirection(SplitAttributes.LayoutDirection.of((int) number(a.get("splitLayoutDirection"), 0)))
                .build();
        int minWidth = (int) number(a.get("splitMinWidthDp"), 600);
        int minSmallest = (int) number(a.get("splitMinSmallestWidthDp"), 600);
        if ("SplitPairRule".equals(tag)) {
            return new SplitPairRule.Builder(pairFilters)
                    .setMinWidthDp(minWidth)
                    .setMinSmallestWidthDp(minSmallest)
                    .setDefaultSplitAttributes(attrs)
                    .setFinishPrimaryWithSecondary(SplitRule.FinishBehavior.of((int) number(a.get("finishPrimaryWithSecondary"), 0)))
                    .setFinishSecondaryWithPrimary(SplitRule.FinishBehavior.of((int) number(a.get("finishSecondaryWithPrimary"), 1)))
                    .setClearTop(bool(a.get("clearTop"), false))
                    .build();
        }
        Intent placeholder = new Intent().setComponent(component(pkg, a.get("placeholderActivityName")));
        return new SplitPlaceholderRule.Builder(activityFilters, placeholder)
                .setMinWidthDp(minWidth)
                .setMinSmallestWidthDp(minSmallest)
                .setDefaultSplitAttributes(attrs)
                .setFinishPrimaryWithPlaceholder(SplitRule.FinishBehavior.of((int) number(a.get("finishPrimaryWithPlaceholder"), 1)))
                .setSticky(bool(a.get("stickyPlaceholder"), false))
                .build();
    }

    private static Map<String, String> attributes(XmlResourceParser parser) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return map;
    }

    /** "pkg/.Cls", "pkg/pkg.Cls", ".Cls", "pkg.Cls" or "*" wildcards, as the XML rules write them. */
    private static ComponentName component(String appPackage, String name) {
        if (name == null) {
            return new ComponentName("*", "*");
        }
        String pkg = appPackage;
        String cls = name;
        int slash = name.indexOf('/');
        if (slash >= 0) {
            pkg = name.substring(0, slash);
            cls = name.substring(slash + 1);
        }
        if (cls.startsWith(".")) {
            cls = pkg + cls;
        }
        return new ComponentName(pkg, cls);
    }

    private static boolean bool(String value, boolean def) {
        return value == null ? def : Boolean.parseBoolean(value);
    }

    private static float number(String value, float def) {
        if (value == null) {
            return def;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
