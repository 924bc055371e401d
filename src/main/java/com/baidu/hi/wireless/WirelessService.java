/*
 * Bound service that carries out the wireless screen's requests inside the hosting app. For a
 * location refresh, its binder fetches the calendar location list for the next ten minutes and
 * broadcasts the outcome to this app's own package. It also opens the help page in an in-app web
 * activity and forwards JSON report payloads to one of two reporters.
 */
package com.baidu.hi.wireless;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.hicalendar.HiCalLocationListResult;
import com.baidu.hi.logic.CalendarCommonLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.util.Calendar;

import app.dns.ServerUrls;

public class WirelessService extends Service {
    public static final String TAG = "WirelessService";

    public static final String HELP_URL = "/helper-center#/questions?tag=8";

    public final IWirelessService binder = new IWirelessService.Stub() {
        @Override
        public void getLocationList(String refreshType) {
            LogUtil.w(TAG, "wireless getLocationList refreshType" + refreshType);
            // Window in epoch seconds from now to ten minutes ahead; a start of 1000 gives an end
            // of 1600.
            long start = Calendar.getInstance().getTimeInMillis() / 1000;
            long end = start + 10 * 60; //now +10mins
            CalendarCommonLogic.getInstance().fetchLocationList(start, end, new CalendarCommonLogic.CalendarLocationCallback() {
                @Override
                public void onSuccess5(final HiCalLocationListResult hiCalLocationListResult) {
                    String action = "com.baidu.hi.wireless.event.REFRESH_LOCATION";
                    // refreshType picks the broadcast action: "back" and "stop" map to their own
                    // actions, and anything else, including "default", uses REFRESH_LOCATION.
                    switch (refreshType) {
                        case "back":
                            action = "com.baidu.hi.wireless.event.REFRESH_LOCATION_BACK";
                            break;
                        case "stop":
                            action = "com.baidu.hi.wireless.event.REFRESH_LOCATION_STOP";
                            break;
                        case "default":
                        default:
                            break;
                    }

                    Intent hilocation = new Intent(action);
                    // The extra holds the sorted meeting room data, or null when the result or its
                    // data is missing.
                    hilocation.putExtra("locations", hiCalLocationListResult != null && hiCalLocationListResult.getData() != null ? hiCalLocationListResult.getData().fetchSortMeetingRoom() : null);
                    // setPackage limits delivery of the broadcast to receivers in this app's
                    // package.
                    hilocation.setPackage(HiApplication.getInstance().getPackageName());
                    HiApplication.getInstance().sendBroadcast(hilocation);
                }

                @Override
                public void onFailure() {
                    String action = "com.baidu.hi.wireless.event.REFRESH_LOCATION";
                    switch (refreshType) {
                        case "back":
                            action = "com.baidu.hi.wireless.event.REFRESH_LOCATION_BACK";
                            break;
                        case "stop":
                            action = "com.baidu.hi.wireless.event.REFRESH_LOCATION_STOP";
                            break;
                        case "default":
                        default:
                            break;
                    }
                    // Failure sends the same action with no locations extra, so the refresh still
                    // produces an event, just without data.
                    Intent hilocation = new Intent(action);
                    hilocation.setPackage(HiApplication.getInstance().getPackageName());
                    HiApplication.getInstance().sendBroadcast(hilocation);
                }
            });

        }

        @Override
        public void openHelp() {
            // Opens the help page at the server's infoflow base URL followed by HELP_URL.
            HiAppActivity.launchHiAppActivity(HiApplication.context,  ServerUrls.getInstance().infoflowUrl + HELP_URL, true);
        }

        @Override
        public void report(String key) {
            // key is a JSON object whose "key" field chooses the reporter. For
            // {"key":"key_so_big_data","content":{"rep_id":..,"rep_type":..,"rep_params":{..}}} a
            // SoBigDataReport is sent. Any other non-null key becomes a BusinessReport of its
            // content, and a missing key sends nothing.
            JSONObject jsonObject = JSON.parseObject(key);
            String event = jsonObject.getString("key");

            LogUtil.w(TAG, "wireless business report:" + key);
            if ("key_so_big_data".equals(event)) {
                JSONObject contentObject = jsonObject.getJSONObject("content");
                String repType = contentObject.getString("rep_type");
                String repId = contentObject.getString("rep_id");
                JSONObject paramsObject = contentObject.getJSONObject("rep_params");
                SoBigDataReport.builder(repId).setType(repType).putAll(paramsObject).report();
            } else if (event != null) {
                JSONObject contentObject = jsonObject.getJSONObject("content");
                BusinessReport report = new BusinessReport(event, contentObject);
                ReportManager.getInstance().reportLog(report);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The Stub is itself the Binder, so every bind receives this same object.
        return binder.asBinder();
    }


}
