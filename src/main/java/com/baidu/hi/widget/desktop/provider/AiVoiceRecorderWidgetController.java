/*
 * Decides whether the AI voice recorder widget provider is enabled. That takes both the
 * "ai_recorder" gate being on and the user having a corp. A value seen in a gate update is kept as
 * an override that wins over the FeatureGatesLogic lookup. Clearing gates or calling release
 * disables the provider outright, and init refreshes only once until release resets the flag.
 */
package com.baidu.hi.widget.desktop.provider;

import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.FeatureGatesEntity;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

/**
 * AB/corp gate controller for AI voice recorder widget provider.
 */
public final class AiVoiceRecorderWidgetController {
    public static final String TAG = "AiVoiceRecorderWidgetController";
    public static final AiVoiceRecorderWidgetController instance = new AiVoiceRecorderWidgetController();

    /**
     * Three states: null means ask FeatureGatesLogic; TRUE or FALSE is the latest gate value seen
     * in an update. volatile because the gate-update methods read and write it without the object
     * lock.
     */
    public volatile Boolean aiRecorderOverride;
    public boolean initialized;

    public static AiVoiceRecorderWidgetController getInstance() {
        return instance;
    }

    /**
     * Initialize provider state with current AB/corp gate.
     */
    public synchronized void init() {
        // synchronized with release, so concurrent init calls refresh only once.
        if (initialized) {
            return;
        }
        initialized = true;
        refreshProviderState();
    }

    public void onFeatureGatesUpdated(List<FeatureGatesEntity> gates, List<String> removedNames) {
        // The override is updated first so the refresh below sees the new gate value.
        updateAiRecorderOverride(gates, removedNames);
        refreshProviderState();
    }

    public void onFeatureGatesCleared() {
        // Drops the override and disables the provider directly, without checking corp membership.
        aiRecorderOverride = null;
        AiVoiceRecorderWidget.updateProviderEnabled(HiApplication.context, false);
    }

    public void refreshProviderState() {
        final boolean abEnabled;
        final Boolean override = aiRecorderOverride;
        if (override != null) {
            abEnabled = override;
        } else {
            abEnabled = FeatureGatesLogic.getInstance().isFeatureEnabled("ai_recorder");
        }
        final boolean isCorpMember = CorpLogic.getInstance().hasCorp();
        // Example: gate on but hasCorp false gives enabled=false, so the provider is switched off.
        final boolean enabled = abEnabled && isCorpMember;
        LogUtil.i(TAG, "refreshProviderState: abEnabled=" + abEnabled
                + ", isCorpMember=" + isCorpMember + ", finalEnabled=" + enabled);
        AiVoiceRecorderWidget.updateProviderEnabled(HiApplication.context, enabled);
    }

    public final void updateAiRecorderOverride(List<FeatureGatesEntity> gates, List<String> removedNames) {
        // A removal wins over any matching entry in gates and forces the override to FALSE.
        if (removedNames != null && removedNames.contains("ai_recorder")) {
            aiRecorderOverride = Boolean.FALSE;
            LogUtil.i(TAG, "updateAiRecorderOverride: removed");
            return;
        }
        // A null list clears the override; a list with no "ai_recorder" entry leaves the previous
        // override unchanged.
        if (gates == null) {
            aiRecorderOverride = null;
            return;
        }
        for (FeatureGatesEntity gate : gates) {
            if (gate != null && "ai_recorder".equals(gate.getName())) {
                // The first matching entry decides.
                aiRecorderOverride = gate.isFeatureGatesEnable();
                LogUtil.i(TAG, "updateAiRecorderOverride: enabled=" + aiRecorderOverride);
                return;
            }
        }
    }

    /**
     * Reset controller state.
     */
    public synchronized void release() {
        // Disables the provider and clears initialized so the next init refreshes again.
        aiRecorderOverride = null;
        AiVoiceRecorderWidget.updateProviderEnabled(HiApplication.context, false);
        initialized = false;
    }
}
