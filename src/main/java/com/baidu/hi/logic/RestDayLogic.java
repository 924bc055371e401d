package com.baidu.hi.logic;

import android.text.TextUtils;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import net.HttpResponseHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import microsoft.exchange.webservices.data.util.TimeZoneUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理节假日的操作
 */
public class RestDayLogic {

    public static final String TAG = "MainTabLogic";
    public static final String REST_WORK_DAY_PATH = "/workflow/api/calendar/v1/restWorkDay";
    /*放假补班天数记录*/
    public static String restDayStr;
    public volatile static RestDayLogic instance;

    /**
     * fetchTodayRestWorkDay never sets this flag. Only the setter does.
     */
    public boolean restDayFetched;

    public static RestDayLogic getInstance() {
        if (instance == null) {
            synchronized (RestDayLogic.class) {
                if (instance == null) {
                    instance = new RestDayLogic();
                }
            }
        }
        return instance;
    }

    public void fetchTodayRestWorkDay() {

        // Compared with Calendar.MONTH, which runs from 0 to 11.
        final long fecthedMonth = PreferenceUtil.getRestDayFetchedMonth();

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);

        //获取当前月份
        int month = calendar.get(Calendar.MONTH);
        if (fecthedMonth == month) {
            LogUtil.w(TAG, "这个月已经拉过了，不拉了");
            return;
        }
        //避免一个月拉取多次
        PreferenceUtil.setRestDayFetchedMonth(month);

        //开始时间
        long startTime = calendar.getTimeInMillis() / 1000;

        //结束时间
        calendar.set(Calendar.MONTH, month + 2);
        calendar.set(Calendar.DATE, 1);
        long endTime = calendar.getTimeInMillis() / 1000;

        // The time zone is sent under its Exchange-style name, not its Java id.
        String timeZone = TimeZoneUtils.getMicrosoftTimeZoneName(TimeZone.getDefault());

        Map<String, String> params = new HashMap<>();
        params.put("beginTime", String.valueOf(startTime));
        params.put("endTime", String.valueOf(endTime));
        params.put("timeZone", timeZone);
        LogUtil.d(TAG, "initTodayRestWorkDay params: " + params);

        HttpClient.getInstance().get(ServerUrls.getInstance().taskflowUrl + REST_WORK_DAY_PATH, params, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.d(TAG, "success " + content);
                try {
                    JSONObject root = new JSONObject(content);
                    // getString throws when the key is missing, and the catch below only logs it.
                    String data = root.getString("data");
                    if (TextUtils.isEmpty(data)) {
                        LogUtil.w(TAG, "onSuccess: data is null");
                        return;
                    }
                    JSONObject dataObj = new JSONObject(data);

                    String restDays = dataObj.getString("restDays");
                    // An empty value is only logged. It is still stored, and it replaces the
                    // cached days.
                    if (TextUtils.isEmpty(restDays)) {
                        LogUtil.w(TAG, "onSuccess: restDays is null");
                    }

                    PreferenceUtil.setRestDays(restDays);
                    restDayStr = restDays;
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String errorContent) {
                LogUtil.w(TAG, "onFailure body=" + errorContent);
            }
        });
    }

    /**
     * Plain substring match, so dateTime must use the server's format, and a shorter value can
     * match part of a longer entry.
     */
    public boolean isRestDay(String dateTime) {
        if (TextUtils.isEmpty(restDayStr)) {
            restDayStr = PreferenceUtil.getRestDays();
        }

        LogUtil.w(TAG, "restDayStr:" + restDayStr + " | date:" + dateTime);
        return restDayStr.contains(dateTime);
    }

    public void clearRestDayCache() {
        // The next isRestDay call reloads from preferences.
        restDayStr = null;
    }

    public boolean isRestDayFetched() {
        return restDayFetched;
    }

    public void setRestDayFetched(boolean restDayFetched) {
        this.restDayFetched = restDayFetched;
    }
}
