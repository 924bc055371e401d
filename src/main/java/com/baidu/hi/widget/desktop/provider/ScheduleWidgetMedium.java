/*
 * Provider for the medium schedule widget. Each update sends a report event and asks
 * ScheduleWidgetLogic to fetch fresh events asynchronously. It then redraws the medium layout at
 * once from what is already cached, and a successful fetch later redraws it again.
 */
package com.baidu.hi.widget.desktop.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.desktop.ScheduleWidgetDelegate;
import com.baidu.hi.widget.desktop.ScheduleWidgetLogic;

import com.baidu.hi.utils.LogUtil;

public class ScheduleWidgetMedium extends AppWidgetProvider {

    public static final String TAG = "ScheduleWidgetMedium";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        LogUtil.i(TAG, "onUpdate");

        SoBigDataReport.repId("60001.2.50")
                .put("type", "2")
                .setAction("click")
                .send();

        // getData returns before any reply arrives, so updateLayout below shows the schedule
        // already cached.
        ScheduleWidgetLogic.getInstance().getData();
        new ScheduleWidgetDelegate(ScheduleWidgetLogic.WIDGET_TYPE_MEDIUM).updateLayout();
    }
}
