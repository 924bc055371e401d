/*
 * Home-screen widget provider for the AI voice recorder. Each placed instance gets a layout whose
 * root click opens AiVoiceRecorderWidgetEntryActivity. The static updateProviderEnabled switches
 * the provider component on or off in the package manager, driven by
 * AiVoiceRecorderWidgetController from feature gates and corp membership. onEnabled and onDisabled
 * only log.
 */
package com.baidu.hi.widget.desktop.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;

/**
 * Widget provider for AI voice recorder.
 */
public class AiVoiceRecorderWidget extends AppWidgetProvider {
    public static final String TAG = "AiVoiceRecorderWidget";

    /**
     * Compares the component's current enabled setting with the wanted one and writes only when
     * they differ; a null context does nothing. A component still in its default state matches
     * neither constant, so the first call always writes.
     */
    public static void updateProviderEnabled(Context context, final boolean enabled) {
        if (context == null) {
            return;
        }
        final ComponentName componentName = new ComponentName(context, AiVoiceRecorderWidget.class);
        final int expectedState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        final PackageManager packageManager = context.getPackageManager();
        final int currentState = packageManager.getComponentEnabledSetting(componentName);
        if (currentState == expectedState) {
            LogUtil.i(TAG, "[AiVoiceRecorderWidget] provider state unchanged: enabled=" + enabled);
            return;
        }
        try {
            // DONT_KILL_APP keeps the running process alive while the component state flips. An
            // exception from the write is logged, not rethrown.
            packageManager.setComponentEnabledSetting(componentName, expectedState,
                    PackageManager.DONT_KILL_APP);
            LogUtil.i(TAG, "[AiVoiceRecorderWidget] provider state changed: enabled="
                    + enabled + ", oldState=" + currentState + ", newState=" + expectedState);
        } catch (Exception e) {
            LogUtil.e(TAG, "[AiVoiceRecorderWidget] update provider state failed: enabled=" + enabled, e);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        LogUtil.i(TAG, "[AiVoiceRecorderWidget] onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        LogUtil.i(TAG, "[AiVoiceRecorderWidget] onDisabled");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        LogUtil.i(TAG, "[AiVoiceRecorderWidget] onUpdate: count=" + appWidgetIds.length);
        // Each id gets its own RemoteViews from updateWidget.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_ai_voice_recorder);
        // The click target is the layout's root view, so a tap anywhere on the widget opens the
        // entry activity.
        remoteViews.setOnClickPendingIntent(R.id.widget_ai_voice_recorder_root,
                createPendingIntent(context));
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        LogUtil.i(TAG, "[AiVoiceRecorderWidget] updateWidget: id=" + appWidgetId);
    }

    public final PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, AiVoiceRecorderWidgetEntryActivity.class);
        // SINGLE_TOP reuses the entry activity if it is already on top instead of stacking another
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Request code 0 with FLAG_UPDATE_CURRENT makes all instances share one PendingIntent,
        // updated in place. FLAG_IMMUTABLE keeps the intent from being changed by whoever fires
        // it.
        return PendingIntent.getActivity(context, 0, intent, flags);
    }

}
