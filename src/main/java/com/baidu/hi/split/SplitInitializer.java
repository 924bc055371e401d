/*
 * Registers activity-embedding rules with the window library's RuleController at startup, so wide
 * windows can show MainActivity beside another activity. create picks one of two setups. On a fold
 * device that also passes the first PadCheckUtils brand check, one rule makes every activity fill
 * the window. Otherwise it loads the main_split_config XML rules and adds a split rule and a
 * placeholder rule that share one SplitAttributes.
 */
package com.baidu.hi.split;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;
import androidx.window.embedding.ActivityFilter;
import androidx.window.embedding.ActivityRule;
import androidx.window.embedding.EmbeddingRule;
import androidx.window.embedding.RuleController;
import androidx.window.embedding.SplitAttributes;
import androidx.window.embedding.SplitPairFilter;
import androidx.window.embedding.SplitPairRule;
import androidx.window.embedding.SplitPlaceholderRule;
import androidx.window.embedding.SplitRule;

import com.baidu.hi.R;
import com.baidu.hi.activities.PadBlankActivity;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.PadCheckUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class SplitInitializer implements Initializer<RuleController> {
    public static final String TAG = "SplitInitializer";

    @NonNull
    @Override
    public RuleController create(@NonNull Context context) {
        RuleController instance = RuleController.getInstance(context);
        // This branch uses addRule and returns early, so none of the split rules below are
        // installed; the wildcard filter with alwaysExpand makes every activity take the whole
        // task window.
        if (PadCheckUtils.isOppoBrand() && PadCheckUtils.isFoldDevice(context)) {
            ActivityFilter foldFilter = new ActivityFilter(new ComponentName("*", "*"), null);
            Set<ActivityFilter> foldFilterSet = new HashSet<>();
            foldFilterSet.add(foldFilter);
            ActivityRule rule = new ActivityRule.Builder(foldFilterSet)
                    .setAlwaysExpand(true)
                    .build();
            instance.addRule(rule);
            return instance;
        }
        // This is the share of the window given to MainActivity: 0.3 by default, 0.5 on fold
        // devices or when the second brand check holds. For example, a 1000dp window at 0.3 gives
        // MainActivity 300dp and the other pane 700dp.
        float s = 0.3f;
        if (PadCheckUtils.isFoldDevice(context) || PadCheckUtils.isSamsung()) {
            s = 0.5f;
        }
        SplitAttributes expandSplitAttrs = new SplitAttributes.Builder()
                .setSplitType(SplitAttributes.SplitType.ratio(s))
                .setLayoutDirection(SplitAttributes.LayoutDirection.LOCALE)
                .build();
        Set<SplitPairFilter> filterSet = new HashSet<>();
        filterSet.add(new SplitPairFilter(new ComponentName(context, MainActivity.class),
                new ComponentName("*", "*"), null));
        // Any activity started from MainActivity opens in the side pane, but only while the window
        // is at least 600dp wide and 400dp in smallest width. Closing it never closes
        // MainActivity, and clearTop drops the previous side container.
        SplitPairRule mainSplitPlaceholderRule = new SplitPairRule.Builder(filterSet)
                .setDefaultSplitAttributes(expandSplitAttrs)
                .setMinWidthDp(600)
                .setMinSmallestWidthDp(400)
                .setFinishPrimaryWithSecondary(SplitRule.FinishBehavior.NEVER)
                .setFinishSecondaryWithPrimary(SplitRule.FinishBehavior.ALWAYS)
                .setClearTop(true)
                .build();

        ActivityFilter activityFilter = new ActivityFilter(new ComponentName(context, MainActivity.class), null);
        Set<ActivityFilter> activityFilterSet = new HashSet<>();
        activityFilterSet.add(activityFilter);
        // While MainActivity has no partner, PadBlankActivity fills the side pane under the same
        // size limits; finishing it also finishes MainActivity.
        SplitPlaceholderRule splitPlaceholderRule = new SplitPlaceholderRule.Builder(activityFilterSet,
                new Intent(context, PadBlankActivity.class))
                .setDefaultSplitAttributes(expandSplitAttrs)
                .setMinWidthDp(600)
                .setMinSmallestWidthDp(400)
                .setFinishPrimaryWithPlaceholder(SplitRule.FinishBehavior.ALWAYS)
                .setSticky(false)
                .build();
        Set<EmbeddingRule> rules = RuleController.parseRules(context, R.xml.main_split_config);
        rules.add(mainSplitPlaceholderRule);
        rules.add(splitPlaceholderRule);
        // setRules replaces every rule registered before.
        instance.setRules(rules);
        return instance;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
