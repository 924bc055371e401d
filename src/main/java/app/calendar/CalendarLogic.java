/*
 * Provides the app's calendar features: opening the web calendar pages in HiAppActivity, adding
 * and removing events in the device calendar, and fetching one event from the calendar server.
 * Page URLs come from getUrl, which decodes them from a server config stored in preferences.
 * Device-calendar writes run only after a calendar permission check. Each owner, keyed by type,
 * page id and page segment, is linked to its device event id through a CalendarRecord kept in the
 * database. Shared state is the singleton and pendingParams, which startCreateCalendar fills and
 * removeParam drains.
 */
package app.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.db.CalendarDBUtil;
import app.dns.ServerUrls;
import app.permission.PermissionCallback;
import app.permission.PermissionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.taskflow.TFConstant;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.json.PublicCalendar;
import com.baidu.hi.hicalendar.HiCalRetResult;
import com.baidu.hi.hicalendar.HiCalendar;
import com.baidu.hi.hicalendar.ottoevent.GetCalendarRespEvent;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.task.logics.LocalCalendarLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import crypto3.Base64Util;

import xml.XmlNode;
import xml.XmlParser;

import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 定位：
 *      HI 日历业务
 *
 * 使用方式
 * CalendarLogic.getInstance().X()
 *
 */
public class CalendarLogic {
    public static final String TAG = "CalendarLogic";

    /**
     * Created lazily by getInstance; volatile so the double-checked lock below hands other threads
     * a fully built object.
     */
    public static volatile  CalendarLogic sInstance;
    public static CalendarLogic getInstance() {
        // The outer check skips locking once the instance is set; the inner check under the class
        // lock stops two threads that both saw null from each creating one.
        if(sInstance==null) {
            synchronized (CalendarLogic.class) {
                if (sInstance == null) {
                    sInstance = new CalendarLogic();
                }
            }
        }
        return sInstance;
    }



    //打开日程
    public static void openAppointment(@NonNull Context context, long id, boolean isGroup) {
        //构建跳转链接
        String appointmentUrl = TFConstant.FREE_BUSY_URL;
        // Group appointments use type 2 and all others type 1; the same value goes into the URL
        // and the click report. For id 42 in a group the query is
        // ?type=2&id=42&hi_web_can_scroll=false&hi_webcore=0&hi_navi_style=2.
        int appointmentType = isGroup ? 2 : 1;
        appointmentUrl += (String.format("?type=%s&id=%s", Integer.valueOf(appointmentType), Long.valueOf(id))
                + "&hi_web_can_scroll=false&hi_webcore=0&hi_navi_style=2");
        //收集点击数据
        new SoBigDataReport.Builder().withId("10008.4.7")
                .setType("click")
                .putInt("source", appointmentType)
                .send();
        //打开日程页面
        HiAppActivity.launchHiAppActivity(context, appointmentUrl, false);
    }

    /**
     * 判断是否有日历权限,请求日历权限
     *
     * @param activity
     *            : 当前的Activity
     */
    public void requestAddToCalendar(final Context activity, final int type, final String pageId, final  String pageSegment,  final String title, final String desc, final String location, final long start, final long end, final boolean remindAlarm, final int remindAlarmInterval, final boolean amJson) {
        // The permission helper needs an Activity, so a non-Activity context falls back to the top
        // activity, while the original context is still what addToCalendar receives.
        Activity act = activity instanceof Activity ? (Activity)activity : BaseActivity.getTopActivity();
        PermissionUtil.PermissionRequestImpl.of(act).calendar().setCallback(new PermissionCallback() {
            @Override
            public void onPermissionGranted(int token, List<String> permissions, Object[] data) {
                // Runs only once the calendar permission is granted; on denial nothing is added
                // and no message is shown.
                getInstance().addToCalendar(activity, type,pageId,pageSegment, title, desc, location, start, end,
                        remindAlarm, remindAlarmInterval,amJson);
            }

            @Override
            public void onPermissionDenied(int token, List<String> permissions, Object[] data, boolean[] checkResult) {

            }
        }).setMainThread(true).check2();
    }

    //添加到本机日历
    public long insertLocalCalendar(final Context activity,final int type, final String pageId, final String pageSegment,
                                    String title, String desc, String location, long start, long end,
                                    boolean remindAlarm, int remindAlarmInterval) {
        // A null or empty title or description falls back to default strings from resources.
        String defaultTitle = TextUtils.isEmpty(title) ? activity.getString(R.string.calendar_title) :
                title;
        String defaultDesc = TextUtils.isEmpty(desc) ? activity.getString(R.string.calendar_description) :
                desc;
        // A non-positive start means now. End is kept only if it is positive and not before start;
        // otherwise it becomes one minute after the current time. Example: start 0 and end 0 give
        // start = now and end = now + 60000 ms.
        start = start > 0 ?  start:System.currentTimeMillis();
        end = end > 0 && end >= start ? end:System.currentTimeMillis() + 60 * 1000;
        LocalCalendarLogic.CalendarEvent event = new LocalCalendarLogic.CalendarEvent(defaultTitle, defaultDesc, start, end);
        if(remindAlarm) {
            // A reminder with a non-positive interval defaults to 5 minutes; without remindAlarm
            // no alarm is set on the event here.
            remindAlarmInterval = remindAlarmInterval > 0 ? remindAlarmInterval : 5;
            event.hasAlarm = true;
            event.reminderMinutes = remindAlarmInterval;
        }
        // An existing record means this owner already has a device event. That event is deleted
        // first, so the owner keeps a single event, and the same record is reused to hold the new
        // local id.
        final CalendarRecord existRecord = CalendarDBUtil.getInstance().findByOwner(type,pageId, pageSegment);
        CalendarRecord record;
        if(existRecord == null) {
            record = new CalendarRecord();
            // New owners store pageSegment as the source key and pageId as the uuid.
            record.setSourceKey(pageSegment);
            record.setUuid(pageId);
            record.setType(type);
        } else {
            record = existRecord;
            LocalCalendarLogic.getInstance().deleteEvent(activity, existRecord.getLocalId());
        }

        // The new event id is saved on the record and written back; callers treat a negative id as
        // failure.
        long localId = LocalCalendarLogic.getInstance().insertEvent(activity, event);
        record.setLocalId(localId);
        CalendarDBUtil.getInstance().upsert(record);
        return localId;
    }

    /**
     *
     * @param activity 当前的Activity
     * @param title 标题
     * @param desc 描述
     * @param start  开始时间戳（毫秒为单位）
     * @param remindAlarm 是否打开提醒
     * @param remindAlarmInterval 提醒时间间隔（分钟为单位）
     */
    public void addToCalendar(final Context activity, final int type, final String pageId,
                              final String pageSegment, final  String title, final String desc,
                              final String location, final long start, final long end,
                              final boolean remindAlarm, final int remindAlarmInterval, boolean amJson) {
        // With amJson the user confirms first, in a dialog titled with a prefix plus the title
        // (empty when null), and cancelling adds nothing. Without it the event is inserted at
        // once. In both paths a negative id shows a failure toast.
        if(amJson){
            String displayTitle = null == title?"":title;
            displayTitle = "创建提醒："+displayTitle;
            DialogLogic.getInstance().showSafeDialog(activity, displayTitle, desc, "取消", "确定", new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    long ret = insertLocalCalendar(activity, type, pageId,
                            pageSegment, title, desc, location, start, end, remindAlarm, remindAlarmInterval);
                    if (ret < 0){
                        Toast.makeText(activity, "添加到手机日历失败", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });
        } else {
            long ret = insertLocalCalendar(activity, type, pageId,
                    pageSegment, title, desc, location, start, end, remindAlarm, remindAlarmInterval);
            if (ret < 0){
                Toast.makeText(activity, "添加到手机日历失败", Toast.LENGTH_LONG).show();
            }
        }

    }

    public static final String APPOINTMENT_PATH = "/appointment/";
    public static final String GET_ACTION = "get";

    /**
     * appt server url
     */
    public String getUrl(String key) {
        String result = null;
        // The config is an XML string from preferences. Each key is a child node whose mobile
        // value is Base64 text, decoded with the platform default charset.
        String serverUrlConfig = PreferenceUtil.getServerUrlConfig();
        XmlParser xmlParser = new XmlParser();
        
        XmlNode rootNode = xmlParser.parse(serverUrlConfig);
        // Returns null when the config does not parse, the key is absent or the decoded URL is
        // empty; the detail and main page openers check for this before use.
        if(null != rootNode){
            XmlNode childNode = rootNode.getChild(key);
            if(null != childNode){
                String str64 = childNode.getString("mobile");
                result = new String(Base64Util.decode(str64));
                if(!TextUtils.isEmpty(result)){
                    return result;
                }
            }
        }
        
        return null;
    }
    
    public interface CalendarCallback{
        void onSuccess(HiCalendar calendar);
        void onFailed();
    }
    
    public void fetchHiCalendar(long id,long masterId,long recurrenceId,final CalendarCallback callback){
        LogUtil.d(TAG,"Cal::getHiCalendar start id:"+id+" masterId:"+masterId+" recurrenceId:"+recurrenceId);
        // The request body carries id, master_id and recurrence_id; a JSON error ends the call
        // without invoking the callback.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("id",id);
            jsonObject.put("master_id",masterId);
            jsonObject.put("recurrence_id",recurrenceId);
        }catch (JSONException e){
            LogUtil.e(TAG,"Cal::getHiCalendar",e);
            return;
        }
        // respEvent records the requested ids and, once a reply arrives, its code and calendar.
        final GetCalendarRespEvent respEvent = new GetCalendarRespEvent();
        respEvent.setId(id);
        respEvent.setMasterId(masterId);
        respEvent.setRecurrenceId(recurrenceId);
        LogUtil.w(TAG,"Cal::getHiCalendar param:"+jsonObject);
        // Posts to the calendar server base URL plus /appointment/get.
        HttpClient.getInstance().post(ServerUrls.getInstance().hiCalendarServerUrl
                        +CalendarLogic.APPOINTMENT_PATH+CalendarLogic.GET_ACTION,
                jsonObject.toString(), null, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int responseCode, HttpHeader[] headers, String responseBodyContent) {
                        LogUtil.d(TAG,"Cal::getHiCalendar onSuccess:"+responseBodyContent);
                        HiCalRetResult retResult =
                                JSON.parseObject(responseBodyContent, HiCalRetResult.class);
                        respEvent.setMaster(false);
                        respEvent.setCode(retResult.getCode());
                        // Only code 200 yields a calendar, and a positive group id marks it as
                        // bound to a group before it goes to onSuccess. Other codes are only
                        // logged, and neither callback method runs.
                        if (retResult.getCode() == 200) {
                            respEvent.setHiCalendar(retResult.getData());
                            HiCalendar hiCalendar = respEvent.getHiCalendar();
                            if (hiCalendar.getGroupId() > 0){
                                hiCalendar.setBindGroup(1);
                            }
                            if(null != callback){
                                callback.onSuccess(hiCalendar);
                            }
                        }else{
                          LogUtil.e(TAG,"Cal::getHiCalendar onSuccess:"+responseBodyContent);
                        }

                    }

                    @Override
                    public void onFailure(int responseCode, HttpHeader[] headers, String responseBodyContent) {
                        LogUtil.e(TAG,"Cal::getHiCalendar onFailure:"+responseCode);
                        // A transport failure reaches the caller through onFailed when a callback
                        // was given.
                        if(null != callback){
                            callback.onFailed();
                        }
                    }
                });
    }
    
    

    public void requestDeleteCalendar(final Activity activity, final int type,final String pageId,final String pageSegment) {
        PermissionUtil.PermissionRequestImpl.of(activity).calendar().setCallback(new PermissionCallback() {
            @Override
            public void onPermissionGranted(int token, List<String> permissions, Object[] data) {
                // Runs only after the calendar permission is granted; denial does nothing.
                getInstance().deleteLocalCalendar(activity, type,pageId,pageSegment);
            }

            @Override
            public void onPermissionDenied(int token, List<String> permissions, Object[] data, boolean[] checkResult) {

            }
        }).setMainThread(true).check2();
    }

    public long deleteLocalCalendar(Context activity, int type, String pageId,
                                    final String pageSegment) {
        // Returns -1 when the owner has no record; otherwise it deletes the device event and
        // returns that event's former local id.
        final CalendarRecord existRecord = CalendarDBUtil.getInstance().findByOwner(type,
                pageId, pageSegment);
        if (existRecord == null) {
            // 没有找到
            return -1;
        }
        LocalCalendarLogic.getInstance().deleteEvent(activity, existRecord.getLocalId());
        CalendarDBUtil.getInstance().findExistingId(existRecord);
        return existRecord.getLocalId();
    }

    /**
     * A null calendar counts as not ended; otherwise the calendar has ended when its end time is
     * strictly earlier than now.
     */
    public static boolean isEnded(HiCalendar hiCalendar){
        if (null == hiCalendar){
            return false;
        }
        return hiCalendar.getEndInMilliseconds() < System.currentTimeMillis();
    }

    /**
     * Extra params for calendars being created, keyed by the uuid that startCreateCalendar
     * returns; removeParam returns and drops the entry, or returns null if there is none.
     */
    public final Map<String, String> pendingParams = new HashMap<>();

    public String removeParam(String uuid) {
        return pendingParams.remove(uuid);
    }

    public void putParam(String uuid, String data) {
        pendingParams.put(uuid, data);
    }

    /**
     * Maps incoming chat types to the calendar page's codes: 2 stays 2, 6 becomes 3, 7 becomes 4,
     * and anything else, including 0 or 1, becomes 1.
     */
    public int toChatType(int chatType) {
        switch (chatType) {
            case 2:
                chatType = 2;
                break;
            case 6:
                chatType = 3;
                break;
            case 7:
                chatType = 4;
                break;
            default:
                chatType = 1;
                break;
        }
        return chatType;
    }

    public String startCreateCalendarSimple(Context context, final int source, long chatId,
                                            int chatType, long sourceMsgId,
                                            JSONObject custom) {
        // Passes null params, so nothing is stored in pendingParams.
        return startCreateCalendar(context, source, chatId, chatType, sourceMsgId, custom, null);
    }
    //创建日历
    public String startCreateCalendar(Context context, final int source, long chatId,                                              int chatType, long sessionMsgId,
                                      JSONObject custom,String params) {
        // The uuid is a random UUID with its dashes removed, 32 hex characters. It goes into the
        // payload and is returned so the caller can match later results and params.
        String uuid = UUID.randomUUID().toString().replaceAll("-","");
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", uuid);
        jsonObject.put("source", source);
        // Chat fields are sent only when both id and type are positive, as strings, with the type
        // run through toChatType; for example chatType 6 is sent as "3".
        if (chatId > 0 && chatType > 0) {
            jsonObject.put("chatID", chatId + "");
            jsonObject.put("chatType", (toChatType(chatType)) + "");
        }
        if (sessionMsgId > 0) {
            jsonObject.put("s_basemsg_id", sessionMsgId);
        }
        if(null != custom){
            jsonObject.put("custom", custom);
        }

        LogUtil.d(TAG, "startCreateCalendar:" + jsonObject);
        // params is saved before the page starts, under the same uuid that the payload carries.
        if(null != params){
            putParam(uuid,params);
        }
        Intent intent = new Intent(context, HiAppActivity.class);
        // The create page URL comes from the create_url config key and the payload travels as the
        // send_to_calendar_data extra; NEW_TASK lets a non-Activity context start the page.
        intent.putExtra("hi_app_url", CalendarLogic.getInstance().getUrl("create_url"));
        intent.putExtra("type", 0);
        intent.putExtra("send_to_calendar_data", jsonObject.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);


        return uuid;
    }

   




    public void createCalendarWithAttendees(final Context context, final int chatType, ArrayList<ContactsSelectSort> contactsSelectSorts) {
        JSONObject custom = new JSONObject();
        // The custom object marks source "4" and lists each selected contact's friend id as an
        // attendee imid string. Passing 0 for the chat id and type leaves the chat fields out.
        custom.put("source", "4");
        if (null != contactsSelectSorts && !contactsSelectSorts.isEmpty()){
            JSONArray attendees = new JSONArray();
            for (ContactsSelectSort contactsSelectSort : contactsSelectSorts){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imid",String.valueOf(contactsSelectSort.getFriendId()));
                attendees.add(jsonObject);
            }
            custom.put("attendees",attendees);
        }
        startCreateCalendar(context, chatType, 0, 0, 0, custom,null);
    }

    public void openDetailById(Context context, long id,long masterId,long recurrenceId,final int source){
                // Appends id, masterId, recurrenceId and source as query parameters to the
                // detail_url config; an empty config shows a toast and opens nothing.
                String url = getInstance().getUrl("detail_url");
                if(TextUtils.isEmpty(url)){
                    Utils.postToastText("url empty");
                    return;
                }
                Uri uri = Uri.parse(url);
                Uri.Builder uriBuilder = uri.buildUpon();
                uriBuilder.appendQueryParameter("id",String.valueOf(id));
                uriBuilder.appendQueryParameter("masterId",String.valueOf(masterId));
                uriBuilder.appendQueryParameter("recurrenceId",String.valueOf(recurrenceId));
                uriBuilder.appendQueryParameter("source",String.valueOf(source));
                LogUtil.d(TAG,"detail:"+uriBuilder);
                Intent intent = new Intent(context, HiAppActivity.class);
                intent.putExtra("hi_app_url", uriBuilder.toString());
                intent.putExtra("type", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
    }

    public void openDetail(Context context, PublicCalendar hiCalendar,final int source){
        // hiCalendar must be non-null, since it is dereferenced at once.
        if(TextUtils.isEmpty(hiCalendar.getCalendarId()) || TextUtils.isEmpty(hiCalendar.getEventId())){
            // calendarId 或 eventId 为空时按 id 跳转
            openDetailById(context,hiCalendar.getId(),hiCalendar.getMasterId(),hiCalendar.getRecurrenceId(),source);
            return;
        }
        openDetailByEventId(context,hiCalendar.getCalendarId(),hiCalendar.getEventId(),source);
    }

    public void openDetailByEventId(Context context,String cal,String eventId,final int source){
        String url = getInstance().getUrl("detail_url");
        if(TextUtils.isEmpty(url)){
            Utils.postToastText("url empty");
            return;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder uriBuilder = uri.buildUpon();
        // calendarId is added only when it is non-empty; eventId and source are always appended.
        if(!TextUtils.isEmpty(cal)){
            uriBuilder.appendQueryParameter("calendarId",cal);
        }
        uriBuilder.appendQueryParameter("eventId",eventId);
        uriBuilder.appendQueryParameter("source",String.valueOf(source));
        LogUtil.d(TAG,"detail:"+uriBuilder);
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", uriBuilder.toString());
        intent.putExtra("type", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openMainPage(Context context) {
        // Opens the main_url page with hiAppKey "11"; an empty config shows a toast instead.
        String url = getInstance().getUrl("main_url");
        if(TextUtils.isEmpty(url)){
            Utils.postToastText("url empty");
            return;
        }
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("type", 0);
        intent.putExtra("hiAppKey", "11");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
