/*
 * Draws the small and medium home-screen schedule widgets from ScheduleCache through RemoteViews.
 * updateLayout is the entry point. It shows a login view, an empty view, or the schedule layout
 * for the widget size fixed at construction. The small widget shows only the earliest merged
 * entry, and the medium one shows up to three rows plus a count of the rest. Each view gets click
 * PendingIntents to WidgetOpenAppActivity, built by buildPendingIntent and tagged with a click
 * type. Every update is pushed to all placed instances of the matching provider.
 */
package com.baidu.hi.widget.desktop;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.WidgetOpenAppActivity;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.desktop.provider.ScheduleWidgetMedium;
import com.baidu.hi.widget.desktop.provider.ScheduleWidgetSmall;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;

public class ScheduleWidgetDelegate {
    public static final String TAG = "ScheduleWidgetDelegate";
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_LOGIN = 2;

    // 点击类型 TYPE_SCHEDULE，TYPE_EMPTY，TYPE_LOGIN 分别为 有日程，无日程，未登录；小组件类型 0，1 分别为 小尺寸，中尺寸
    public static final int TYPE_SCHEDULE = 0;
    public static final int TYPE_SCHEDULE_MEDIUM = 1;
    public static final int TYPE_SCHEDULE_SMALL = 0;

    /**
     * Chooses the branch in updateLayout, updateEmptyWidget and updateLoginView: 0 means small, 1
     * means medium, and any other value makes those methods draw nothing.
     */
    public final int widgetType;

    /**
     * Must not exceed the length of containerIds, titleIds and timeIds, which are indexed in
     * parallel from 0 up to this size minus one.
     */
    public static final int MEDIUM_WIDGET_LIST_SIZE = 3;
    /**
     * A location equal to either of these values is treated as no real place and is not added to a
     * row's time text.
     */
    public static final String DEFAULT_PLACE_EN = "hi_calendar_location_default";
    public static final String DEFAULT_PLACE_ZN = "远程会议";

    /**
     * Row i of the medium layout uses containerIds[i], titleIds[i] and timeIds[i] together.
     */
    public final int[] containerIds = new int[]{
            R.id.item1,
            R.id.item2,
            R.id.item3
    };

    public final int[] titleIds = new int[]{
            R.id.desktop_widget_item_title1,
            R.id.desktop_widget_item_title2,
            R.id.desktop_widget_item_title3
    };

    public final int[] timeIds = new int[]{
            R.id.desktop_widget_item_time_range1,
            R.id.desktop_widget_item_time_range2,
            R.id.desktop_widget_item_time_range3
    };

    public ScheduleWidgetDelegate(@ScheduleWidgetType int type) {
        this.widgetType = type;
    }

    /**
     * Each call to getAllSchedule below re-merges and re-sorts the cache, so the rows and the
     * remaining count come from the same ordering. The layout's logo and empty views are hidden
     * first, because a RemoteViews update may replace an earlier login or empty state.
     */
    public final void buildMediumLayout(AppWidgetManager appWidgetManager) {
        LogUtil.d(TAG, "buildMediumLayout");
        ComponentName componentName = new ComponentName(HiApplication.context,
                ScheduleWidgetMedium.class);
        int[] appWidgeIds = appWidgetManager.getAppWidgetIds(componentName);
        RemoteViews remoteViews = new RemoteViews(HiApplication.context.getPackageName(),
                R.layout.schedule_widget_medium);
        remoteViews.setViewVisibility(R.id.rl_desktop_widget_logo, View.GONE);
        remoteViews.setViewVisibility(R.id.empty_view, View.GONE);
        remoteViews.setViewVisibility(R.id.desktop_widget_list, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.rl_desktop_widget_container, View.VISIBLE);
        List<ScheduleEntity> mediumSchedules = ScheduleCache.getInstance().getAllSchedule();
        for (int i = 0; i < MEDIUM_WIDGET_LIST_SIZE; i++) {
            if (i < mediumSchedules.size()) {
                remoteViews.setViewVisibility(containerIds[i], View.VISIBLE);
                ScheduleEntity item = mediumSchedules.get(i);
                remoteViews.setTextViewText(titleIds[i], item.getTitle());
                // Holds the time range first and gains the place only when one is shown, e.g.
                // "09:00-10:00  |  Room A".
                String location = getTimeStr(item.getStartTime(), item.getEndTime());
                if (!TextUtils.isEmpty(item.getLocation())
                        && !DEFAULT_PLACE_EN.equals(item.getLocation())
                        && !DEFAULT_PLACE_ZN.equals(item.getLocation())) {
                    location += "  |  " + item.getLocation();
                }
                remoteViews.setTextViewText(timeIds[i], location);
                remoteViews.setOnClickPendingIntent(containerIds[i],
                        buildPendingIntent(item, TYPE_SCHEDULE));
            } else {
                // INVISIBLE keeps the row's space, so rows do not move when there are fewer than
                // three entries. An unfilled row still opens the app with the empty-click type.
                remoteViews.setViewVisibility(containerIds[i], View.INVISIBLE);
                remoteViews.setOnClickPendingIntent(containerIds[i],
                        buildPendingIntent(null, TYPE_EMPTY));
            }
        }
        remoteViews.setTextViewText(R.id.tv_desktop_widget_date, getDateStr());
        remoteViews.setTextViewText(R.id.tv_desktop_widget_weekday, getWeekStr());

        // Example: five merged schedules fill three rows and pass 2 into the schedule_widget_left
        // string.
        if (ScheduleCache.getInstance().getAllSchedule().size() > MEDIUM_WIDGET_LIST_SIZE) {
            int left = ScheduleCache.getInstance().getAllSchedule().size() - MEDIUM_WIDGET_LIST_SIZE;
            remoteViews.setViewVisibility(R.id.tv_desktop_widget_schedule_left, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tv_desktop_widget_schedule_left,
                    HiApplication.context.getString(com.baidu.hi.widget.R.string.schedule_widget_left, left));
        } else {
            remoteViews.setViewVisibility(R.id.tv_desktop_widget_schedule_left, View.GONE);
        }
        remoteViews.setOnClickPendingIntent(R.id.background, buildPendingIntent(null, TYPE_EMPTY));
        appWidgetManager.updateAppWidget(appWidgeIds, remoteViews);
    }

    /**
     * scheduleEntity must not be null, since its title is read at once. updateLayout passes the
     * first sorted entry, the one with the earliest start.
     */
    public final void buildSmallLayout(AppWidgetManager appWidgetManager, ScheduleEntity scheduleEntity) {
        LogUtil.d(TAG, "buildSmallLayout");
        ComponentName componentName = new ComponentName(HiApplication.context,
                ScheduleWidgetSmall.class);
        int[] appWidgeIds = appWidgetManager.getAppWidgetIds(componentName);
        RemoteViews remoteViews = new RemoteViews(HiApplication.context.getPackageName(),
                R.layout.schedule_widget_small);
        remoteViews.setViewVisibility(R.id.iv_desktop_widget_logo, View.GONE);
        remoteViews.setViewVisibility(R.id.rl_desktop_widget_container, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.ll_desktop_widget_schedule_empty, View.GONE);
        remoteViews.setViewVisibility(R.id.ll_desktop_widget_schedule, View.VISIBLE);
        remoteViews.setTextViewText(R.id.tv_desktop_widget_title, scheduleEntity.getTitle());
        remoteViews.setTextViewText(R.id.tv_desktop_widget_time_range,
                getTimeStr(scheduleEntity.getStartTime(), scheduleEntity.getEndTime()));
        remoteViews.setTextViewText(R.id.tv_desktop_widget_date, getDateStr());
        remoteViews.setTextViewText(R.id.tv_desktop_widget_weekday, getWeekStr());
        remoteViews.setOnClickPendingIntent(R.id.rl_desktop_widget_container,
                buildPendingIntent(scheduleEntity, TYPE_SCHEDULE));
        appWidgetManager.updateAppWidget(appWidgeIds, remoteViews);
    }

    /**
     * Returns null for an unknown click type, or for TYPE_SCHEDULE with no item. Schedule clicks
     * use the hash of the event id as request code, so different events keep separate
     * PendingIntents. A repeated code replaces the extras because of FLAG_UPDATE_CURRENT. Empty
     * and login clicks use their type values, 1 and 2, as request codes.
     */
    @Nullable
    public PendingIntent buildPendingIntent(ScheduleEntity item, int content) {
        PendingIntent pendingIntent = null;
        Intent intent = new Intent(HiApplication.context, WidgetOpenAppActivity.class);
        switch (content) {
            case TYPE_SCHEDULE:
                if (item == null) {
                    break;
                }
                intent.putExtra("type", content);
                intent.putExtra("eventID", item.getEventId());
                if (item.getAppointmentIds() != null) {
                    intent.putExtra("masterID", item.getAppointmentIds().getMasterId());
                    intent.putExtra("recurrenceID", item.getAppointmentIds().getRecurrenceId());
                }
                // getEventId must be non-null here, or the hashCode call throws.
                pendingIntent = PendingIntent.getActivity(HiApplication.context, item.getEventId().hashCode(), intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case TYPE_EMPTY:
                intent.putExtra("type", content);
                pendingIntent = PendingIntent.getActivity(HiApplication.context, content, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case TYPE_LOGIN:
                intent.putExtra("type", content);
                pendingIntent = PendingIntent.getActivity(HiApplication.context, content, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            default:
                break;
        }
        return pendingIntent;
    }

    public String getDateStr() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so it indexes the abbreviation array directly, and that
        // array needs twelve entries. Example: month value 2 with day 5 gives cal_months_abbr[2]
        // followed by "5日".
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        String[] cal_months_abbr = HiApplication.context.getResources().
                getStringArray(com.baidu.hi.widget.R.array.cal_months_abbr2);
        String monthStr;
        String dayStr;
        monthStr = cal_months_abbr[month];
        dayStr = day + "日";
        return monthStr + dayStr;
    }

    /**
     * Reads start and end as epoch seconds in the system zone. An entry within one day gives
     * "HH:mm-HH:mm", such as "09:00-10:30". When the end falls on another day, the end part is
     * written as "MM月dd日 HH:mm" so that the day is visible.
     */
    public String getTimeStr(long start, long end) {
        ZoneId current = ZoneId.systemDefault();
        LocalDateTime startTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(start), current);
        LocalDateTime endTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(end), current);
        LocalDate startDate = startTime.toLocalDate();
        LocalDate endDate = endTime.toLocalDate();
        if (startDate.equals(endDate)) {
            return startTime.format(DateTimeFormatter
                    .ofPattern("HH:mm")) +
                    "-" + endTime.format(DateTimeFormatter
                    .ofPattern("HH:mm"));
        }
        return startTime.format(DateTimeFormatter
                .ofPattern("HH:mm")) +
                "-" + endTime.format(DateTimeFormatter
                .ofPattern("MM月dd日 HH:mm"));
    }

    public String getWeekStr() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives indexes 0
        // to 6 in an array that starts with Sunday.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        return "" + HiApplication.context.getResources().
                getStringArray(com.baidu.hi.widget.R.array.cal_day_of_week_abbr2)[week - 1];
    }

    /**
     * Shows the no-schedule state while still updating the date and weekday. A click anywhere on
     * the container opens the app with the empty-click type.
     */
    public void updateEmptyWidget(AppWidgetManager appWidgetManager) {
        LogUtil.d(TAG, "updateEmptyWidget type = " + widgetType);
        switch (widgetType) {
            case TYPE_SCHEDULE:
                ComponentName componentNameSmall = new ComponentName(HiApplication.context,
                        ScheduleWidgetSmall.class);
                int[] appWidgeIdsSmall = appWidgetManager.getAppWidgetIds(componentNameSmall);
                RemoteViews remoteViewsSmall = new RemoteViews(HiApplication.context.getPackageName(),
                        R.layout.schedule_widget_small);
                remoteViewsSmall.setViewVisibility(R.id.rl_desktop_widget_container, View.VISIBLE);
                remoteViewsSmall.setViewVisibility(R.id.iv_desktop_widget_logo, View.GONE);
                remoteViewsSmall.setViewVisibility(R.id.ll_desktop_widget_schedule, View.GONE);
                remoteViewsSmall.setViewVisibility(R.id.ll_desktop_widget_schedule_empty, View.VISIBLE);
                remoteViewsSmall.setTextViewText(R.id.tv_desktop_widget_date, getDateStr());
                remoteViewsSmall.setTextViewText(R.id.tv_desktop_widget_weekday, getWeekStr());
                remoteViewsSmall.setOnClickPendingIntent(R.id.rl_desktop_widget_container,
                        buildPendingIntent(null, TYPE_EMPTY));
                appWidgetManager.updateAppWidget(appWidgeIdsSmall, remoteViewsSmall);
                break;
            case TYPE_SCHEDULE_MEDIUM:
                ComponentName componentNameMedium = new ComponentName(HiApplication.context,
                        ScheduleWidgetMedium.class);
                int[] appWidgeIdsMedium = appWidgetManager.getAppWidgetIds(componentNameMedium);
                RemoteViews remoteViews = new RemoteViews(HiApplication.context.getPackageName(),
                        R.layout.schedule_widget_medium);
                remoteViews.setTextViewText(R.id.tv_desktop_widget_date, getDateStr());
                remoteViews.setTextViewText(R.id.tv_desktop_widget_weekday, getWeekStr());
                remoteViews.setViewVisibility(R.id.rl_desktop_widget_container, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.empty_view, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.desktop_widget_list, View.GONE);
                remoteViews.setViewVisibility(R.id.rl_desktop_widget_logo, View.GONE);
                // Hidden here because the medium empty state has no rows and so no remaining
                // count.
                remoteViews.setViewVisibility(R.id.tv_desktop_widget_schedule_left, View.GONE);
                remoteViews.setOnClickPendingIntent(R.id.rl_desktop_widget_container,
                        buildPendingIntent(null, TYPE_EMPTY));
                appWidgetManager.updateAppWidget(appWidgeIdsMedium, remoteViews);
                break;
            default:
                break;
        }
    }

    /**
     * Source-only marker on the constructor's size argument; it declares no values of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScheduleWidgetType {
    }

    @Nullable
    public void updateLayout() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(HiApplication.context);
        // When canAutoLogin(false) returns true, the login view is drawn and nothing is read from
        // the cache.
        if (LoginLogic.getInstance().canAutoLogin(false)) {
            LogUtil.d(TAG, "need goto login");
            updateLoginView(appWidgetManager);
            return;
        }
        // The checks run in order: login first, then an empty cache, then a null first entry. Only
        // after all three does the size-specific layout run.
        List<ScheduleEntity> scheduleList = ScheduleCache.getInstance().getAllSchedule();
        if (scheduleList == null || scheduleList.isEmpty()) {
            LogUtil.d(TAG, "no schedule");
            updateEmptyWidget(appWidgetManager);
            return;
        }
        ScheduleEntity scheduleEntity = scheduleList.get(0);
        if (scheduleEntity == null) {
            LogUtil.d(TAG, "scheduleEntity is null");
            updateEmptyWidget(appWidgetManager);
            return;
        }
        switch (widgetType) {
            case TYPE_SCHEDULE:
                buildSmallLayout(appWidgetManager, scheduleEntity);
                break;
            case TYPE_SCHEDULE_MEDIUM:
                buildMediumLayout(appWidgetManager);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the schedule container and shows only the logo. The logo's click carries the login
     * type, so the activity can tell this tap apart from a schedule or empty tap.
     */
    public void updateLoginView(AppWidgetManager appWidgetManager) {
        LogUtil.d(TAG, "updateLoginView");
        switch (widgetType) {
            case TYPE_SCHEDULE:
                ComponentName componentNameSmall = new ComponentName(HiApplication.context,
                        ScheduleWidgetSmall.class);
                int[] appWidgeIdsSmall = appWidgetManager.getAppWidgetIds(componentNameSmall);
                RemoteViews remoteViewsSmall = new RemoteViews(HiApplication.context.getPackageName(),
                        R.layout.schedule_widget_small);
                remoteViewsSmall.setViewVisibility(R.id.rl_desktop_widget_container, View.GONE);
                remoteViewsSmall.setViewVisibility(R.id.iv_desktop_widget_logo, View.VISIBLE);
                remoteViewsSmall.setOnClickPendingIntent(R.id.iv_desktop_widget_logo,
                        buildPendingIntent(null, TYPE_LOGIN));
                appWidgetManager.updateAppWidget(appWidgeIdsSmall, remoteViewsSmall);
                break;
            case TYPE_SCHEDULE_MEDIUM:
                ComponentName componentNameMedium = new ComponentName(HiApplication.context,
                        ScheduleWidgetMedium.class);
                int[] appWidgeIdsMedium = appWidgetManager.getAppWidgetIds(componentNameMedium);
                RemoteViews remoteViews = new RemoteViews(HiApplication.context.getPackageName(),
                        R.layout.schedule_widget_medium);
                remoteViews.setViewVisibility(R.id.rl_desktop_widget_container, View.GONE);
                remoteViews.setViewVisibility(R.id.rl_desktop_widget_logo, View.VISIBLE);
                remoteViews.setOnClickPendingIntent(R.id.rl_desktop_widget_logo,
                        buildPendingIntent(null, TYPE_LOGIN));
                appWidgetManager.updateAppWidget(appWidgeIdsMedium, remoteViews);
                break;
            default:
                break;
        }
    }

}
