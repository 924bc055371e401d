/*
 * Fetches today's schedule events from two sources and refreshes the home-screen schedule widgets
 * with them. getData runs only if at least one small or medium widget is placed. It builds a
 * per-source events URL with getUrl and a day-range query with buildQueryParams, then
 * fetchSchedule sends one asynchronous GET per source. On success the items array is parsed and
 * each calendarId is Base64-URL-decoded. The list is then stored in ScheduleCache under its
 * source, and updateSchedule redraws each placed widget size on the main thread; a push whose
 * appPushMsg.type is 11 also starts getData.
 */
package com.baidu.hi.widget.desktop;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.desktop.provider.ScheduleWidgetMedium;
import com.baidu.hi.widget.desktop.provider.ScheduleWidgetSmall;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import microsoft.exchange.webservices.data.util.TimeZoneUtils;

import account2.AccountManager2;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.command.ProtocolRequest;
import app.dns.ServerUrls;
import app.response.AppMsgPushNotifyResponse;
import app.response.BaseResponse2;
import com.baidu.hi.net.CommandReceiver;
import java.util.Base64;
import net.HttpResponseHandler;

public class ScheduleWidgetLogic implements CommandReceiver {

    public static final String TAG = "ScheduleWidgetLogic";

    /**
     * The %s placeholder receives the URL-safe Base64 form of the calendar identifier built in
     * getUrl.
     */
    public static final String EVENTS_URL_FORMAT = "/workflow/api/calendar/v1/calendars/%s/events";

    public static final int WIDGET_TYPE_SMALL = 0;

    public static final int WIDGET_TYPE_MEDIUM = 1;

    public static final int SOURCE_RULIU = 0;

    public static final int SOURCE_OUTLOOK = 1;

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully constructed instance once the reference is non-null.
     */
    public static volatile ScheduleWidgetLogic instance;

    public static ScheduleWidgetLogic getInstance() {
        if (instance == null) {
            synchronized (ScheduleWidgetLogic.class) {
                if (instance == null) {
                    instance = new ScheduleWidgetLogic();
                }
            }
        }

        return instance;
    }

    /**
     * 查看是否添加过Widget.
     */
    public static boolean isWidgetAdded(int type) {

        AppWidgetManager appWidgetManager =
                AppWidgetManager.getInstance(HiApplication.context);

        ComponentName componentName = null;

        if (WIDGET_TYPE_SMALL == type) {
            componentName = new ComponentName(HiApplication.context,
                    ScheduleWidgetSmall.class);

        } else if (WIDGET_TYPE_MEDIUM == type) {
            componentName = new ComponentName(HiApplication.context,
                    ScheduleWidgetMedium.class);
        }

        // Asks the launcher for the ids placed for the provider class chosen by type; true when at
        // least one id comes back.
        int[] ids = appWidgetManager.getAppWidgetIds(componentName);

        return ids != null && ids.length > 0;
    }

    /**
     * 获取日历/Outlook 日程.
     *
     * @param url 请求URL
     * @param bodyMap 参数
     */
    public final void fetchSchedule(String url, Map<String, String> bodyMap, final int source) {
        // Headers are passed as null and the reply arrives later through the handler, so this
        // method returns before the cache changes. A failure is only logged, and the cached list
        // for that source stays as it was.
        HttpClient.getInstance().get(url, bodyMap, null, new HttpResponseHandler() {
            @Override
            public void onFailure(int i, HttpHeader[] headers, String s) {
                LogUtil.w(TAG, "fetchData Error code: " + i + " body: " + s);
            }

            @Override
            public void onSuccess(int i, HttpHeader[] headers, String s) {
                LogUtil.d(TAG, "source -> " + source + " body -> " + s);
                // An empty body returns without touching the cache.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                try {
                    // Expects a body shaped like {"data":{"items":[...]}}. A missing data object
                    // or malformed JSON throws into the catch below, so nothing is cached for that
                    // reply.
                    JSONObject json = JSON.parseObject(s);
                    // 处理 data.items
                    JSONObject dataJson = json.getJSONObject("data");
                    String dataStr = dataJson.getString("items");
                    List<ScheduleEntity> schedules = JSON.parseArray(dataStr, ScheduleEntity.class);
                    updateScheduleCache(schedules, source);
                } catch (Exception e) {
                    LogUtil.w(TAG, "Parse Schedule Data Error");
                }
            }
        });
    }

    /**
     * 构造一个获取当天日程的param内容.
     */
    public final Map<String, String> buildQueryParams() {

        // 当天的开始时间
        long start = getTimeStamp(0);

        // 当天的结束时间
        long end = getTimeStamp(1);

        // 微软格式的时区名
        String timeZone = TimeZoneUtils.getMicrosoftTimeZoneName(TimeZone.getDefault());

        // beginTime and endTime are epoch seconds from getTimeStamp, spanning local 00:00:00 to
        // 23:59:59 of today in the device time zone. On a 24-hour day endTime is beginTime +
        // 86399. The time zone name comes from TimeZoneUtils rather than the Java zone id.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("beginTime", String.valueOf(start));
        bodyMap.put("endTime", String.valueOf(end));
        bodyMap.put("timeZone", timeZone);
        return bodyMap;
    }

    /**
     * 获取数据.
     */
    public void getData() {

        // Skips all network work when neither widget size is on the home screen.
        if (!isWidgetAdded(WIDGET_TYPE_SMALL) && !isWidgetAdded(WIDGET_TYPE_MEDIUM)) {
            LogUtil.d(TAG, "All widget not added");
            return;
        }

        LogUtil.d(TAG, "getData");

        // 如流日程
        String liukUid = String.valueOf(AccountManager2.getInstance().getUid());

        // Each source is fetched on its own; an empty URL from getUrl skips only that source.
        String liuEvents = getUrl(liukUid);
        if (!TextUtils.isEmpty(liuEvents)) {
            Map<String, String> queryParams = buildQueryParams();
            fetchSchedule(liuEvents, queryParams, SOURCE_RULIU);
        }

        // Outlook日程
        if (AccountManager2.getInstance().getNowUser() != null) {
            EmployeeEntity employee = AccountManager2.getInstance().getNowUser().getEmployeeInfo();
            if (employee != null) {
                String outLookEvents = getUrl(employee.getEmail());
                if (!TextUtils.isEmpty(outLookEvents)) {
                    Map<String, String> queryParams = buildQueryParams();
                    fetchSchedule(outLookEvents, queryParams, SOURCE_OUTLOOK);
                }
            }
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // Subscribes this receiver to the "app:msg_push_notify" command only; onReceivedMessage
        // then filters by push type.
        List<String> commandKeys = new ArrayList<String>(1);
        commandKeys.add("app:msg_push_notify");
        return commandKeys;
    }

    /**
     * 获取当天的开始/结束时间戳(秒).
     */
    public long getTimeStamp(int type) {
        Calendar calendar = Calendar.getInstance();
        // type 0 selects the start of today; any other value selects the end of today.
        if (type == 0) {
            // 从00:00:00开始
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            // 到23:59:59结束
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
        }

        // Dividing by 1000 truncates to whole seconds, so the end stamp's 999 ms are dropped,
        // giving start S and end S + 86399 on a normal day.
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 获取Url.
     */
    @Nullable
    public String getUrl(String employeeNickname) {
        // A null or empty identifier yields "", which getData treats as "skip this source".
        if (TextUtils.isEmpty(employeeNickname)) {
            LogUtil.d(TAG, "calendarId is empty");
            return "";
        }
        // Encodes the identifier's bytes, in the platform default charset, as URL-safe Base64 with
        // padding. updateScheduleCache applies the matching URL decoder to each returned
        // calendarId.
        String calendarId = new String(Base64.getUrlEncoder().encode(employeeNickname.getBytes()));
        return ServerUrls.getInstance().apiBaseUrl + String.format(EVENTS_URL_FORMAT, calendarId);
    }

    /**
     * 获取数据是否成功.
     */
    public boolean isSuccess(JSONObject json) {

        try {
            // True only when the "code" field equals 200. A null json throws inside the try and so
            // gives false.
            return json.getIntValue("code") == 200;
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        return false;
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        // this logic sends no commands; it only listens for pushes
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 message, @Nullable ProtocolRequest extraData) {
        if (message instanceof AppMsgPushNotifyResponse) {
            LogUtil.i(TAG, "onReceivedMessage:: msg_push_notify");
            AppMsgPushNotifyResponse pushMsg = (AppMsgPushNotifyResponse) message;

            // Only push type 11 starts a refresh; other push messages are ignored.
            if (pushMsg.appPushMsg.type == 11) {
                getData();
            }
        }
    }

    /**
     * 刷新Schedule Widgets.
     */
    public void updateSchedule() {

        // Layout updates are posted to the main looper whatever thread delivered the response.
        // Each placed size is redrawn through a fresh ScheduleWidgetDelegate.
        new Handler(Looper.getMainLooper()).post(() -> {
                    if (isWidgetAdded(WIDGET_TYPE_SMALL)) {
                        new ScheduleWidgetDelegate(WIDGET_TYPE_SMALL).updateLayout();
                    }
                    if (isWidgetAdded(WIDGET_TYPE_MEDIUM)) {
                        new ScheduleWidgetDelegate(WIDGET_TYPE_MEDIUM).updateLayout();
                    }
                }
        );
    }

    /**
     * 更新日程缓存.
     *
     * @param schedules 获取的日程列表
     * @param source 日历来源
     */
    public void updateScheduleCache(List<ScheduleEntity> schedules, int source) {
        // Turns each calendarId back from URL-safe Base64 before caching. A null id or invalid
        // Base64 throws; on the fetchSchedule path that is caught and logged, so the whole list is
        // dropped.
        for (ScheduleEntity schedule : schedules) {
            String id = new String(Base64.getUrlDecoder().decode(schedule.getCalendarId().getBytes()));
            schedule.setCalendarId(id);
        }
        // Any source other than SOURCE_RULIU is stored as the SOURCE_OUTLOOK list.
        if (SOURCE_RULIU == source) {
            ScheduleCache.getInstance().updateRuliuScheduleList(schedules);
        } else {
            ScheduleCache.getInstance().updateOutLookScheduleList(schedules);
        }
        // The redraw comes after the cache write, so the widgets read the lists just stored.
        updateSchedule();
    }
}
