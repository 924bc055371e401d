/*
 * JavaScript bridge that lets web pages start, join, book and inspect meetings, open calendar
 * views, enter and replay live casts, drive AI record and conference timer features, show native
 * UI and submit call or live feedback. Each bridge method wraps the incoming JBMap in a
 * JsResponse, reads its data string as JSON with fastjson, passes the values to a singleton logic
 * class or to getWebSupport(), and answers through callSuccess, callSuccessWith, callFail or a raw
 * "onsuccess" callback. Several methods first offer the call to processByFlutter and use the
 * native path only when that returns false. Listener methods register a callback with
 * registerJsFunction under a fixed key, or under the calendar uuid plus KEY_BOOK_LISTENER, which
 * book and bookResult must share.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.syribex.engine.event.DCJssdkEvent;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.entity.User;
import com.baidu.hi.hicalendar.HiCalendar;
import com.baidu.hi.elveren.GetDynamicConfigInt64Reply;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.markdown.renderer.style.LEventSpan;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.ContactSelectReport;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.utils.LiveAIOMessageUtil;
import com.baidu.hi.voice.ai.record.view.FastRecordActivity;
import com.baidu.hi.voice.flutter.channel.MeetingFlutterApiHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.MeetingEntranceHelper;
import com.baidu.hi.voice.timer.RenriRelManager;
import com.baidu.hi.webapp.core.webview.presenters.MeetingCreateEntityFastJson;
import com.baidu.hi.webapp.utils.HiModule;

import account2.AccountManager2;
import app.booking.BookingMeetingLogic;
import business.BusinessInterface;
import app.channel.CoreChannelApi;
import encrypt.EncryptManager;
import hitv.HiTvFeedbackSender;
import app.webapp2.Callback;
import app.webapp2.JsResponse;
import live.presenter.LivePresenter;
import app.live.logic.LiveFeedbackManager;
import live.model.LiveRoom;
import app.calendar.CalendarLogic;
import galrator.JaldeNiaPresenter;
import app.messaging.VoipFacade;
import app.messaging.VoipFeedbackHelper;
import meeting2.VoipFeedbackLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridge module whose public methods marked with JSBridgeMethod are callable from the page; it
 * keeps no mutable fields of its own, so all shared state lives in the singletons and web support
 * it calls.
 */
public class ServiceMeetingModule extends HiModule {

    public static final String TAG = "ServiceMeetingModule";

    /**
     * Suffix joined to the uuid from startCreateCalendarSimple, giving one listener key per
     * booking, e.g. uuid "ab12" becomes "ab12key_book_listener".
     */
    public static final String KEY_BOOK_LISTENER = "key_book_listener"; //预定会议返回

    /**
     * Listener key registered by kuShareListener; whatever posts ku share data must use this exact
     * string to reach the page.
     */
    public static final String LISTENER_KU_SHARE_DATA = "LISTENER_KU_SHARE_DATA";

    /**
     * Listener key registered by updateRecordState for later auto-fill updates pushed to the page.
     */
    public static final String LISTENER_AI_SUMMARY_AUTO_FILL = "LISTENER_AI_SUMMARY_AUTO_FILL";

    /**
     * Listener key registered by listenAIGCList; content change events posted under it are
     * forwarded to the page as listener calls.
     */
    public static final String LISTENER_AIGC_CONTENT_CHANGE = "LISTENER_AIGC_CONTENT_CHANGE";
    /**
     * Listener key registered by confTimerListener for conference timer changes.
     */
    public static final String LISTENER_CONF_TIMER_CHANGE = "LISTENER_CONF_TIMER_CHANGE";

    @Override
    public String[] getMultiModule() {
        // The same methods are exposed under both module names, so a page can call either
        // service.x or meeting.x.
        return new String[]{"service", "meeting"};
    }

    /**
     * Returns true when the web support provides a BusinessInterface and the call was dispatched;
     * the return value does not depend on how the dispatch went. Callers that get true return at
     * once and leave the answer to the dispatched handler. The name is built from the module name,
     * e.g. module "meeting" and funName "submit" give "BdHiJs.meeting.submit".
     */
    private boolean processByFlutter(String funName, JBMap jbMap) {
        BusinessInterface businessInterface = getWebSupport().getBusinessInterface(BusinessInterface.class);
        if (businessInterface != null) {
            businessInterface.dispatch("BdHiJs." + getModuleName() + "." + funName,
                    new JsResponse(jbMap));
            return true;
        }
        return false;
    }

    @JSBridgeMethod
    public void close(JBMap HiMap) {
        // Quits the hosting web app; no callback is sent back to the page.
        getWebSupport().quitApp();
    }

    @JSBridgeMethod
    public void create(final JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        // Creation is handed to the web support and success is reported right after, without
        // waiting for any result.
        getWebSupport().createMeeting();
        hiMap.callSuccess();
    }

    @JSBridgeMethod
    public void createByTopicIdConfIdAndBoxId(final JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        try {
            // The payload is bound to MeetingCreateEntityFastJson; a malformed or missing payload
            // throws inside the try and is answered with "data fail".
            MeetingCreateEntityFastJson entity = JSON.parseObject(hiMap.getDataString(), MeetingCreateEntityFastJson.class);
            long topicId = entity.getTopicId();
            long cid = entity.getCid();
            long boxId = entity.getBoxId();
            String checkCode = entity.getCheckCode();
            // Unlike createByTopicIdAndConfId, this variant also passes the box id and check code
            // to the web support.
            getWebSupport().createMeetingByTopicIdConfIdAndBoxId(topicId, cid, boxId, checkCode);
            hiMap.callSuccess();
        } catch (Exception e) {
            hiMap.callFail("data fail");
            LogUtil.e(TAG, "", e);
        }
    }

    @JSBridgeMethod
    public void createByTopicIdAndConfId(final JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        try {
            MeetingCreateEntityFastJson entity = JSON.parseObject(hiMap.getDataString(), MeetingCreateEntityFastJson.class);
            long topicId = entity.getTopicId();
            long cid = entity.getCid();
            // Only the topic id and conference id are used from the parsed entity.
            getWebSupport().createMeetingByTopicIdAndConfId(topicId, cid);
            hiMap.callSuccess();
        } catch (Exception e) {
            hiMap.callFail("data fail");
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Join target is chosen by key priority: "url" joins by invitation link, otherwise "pin"
     * queries the booked meeting, otherwise the pin entry screen opens. A payload with both "url"
     * and "pin" uses the url.
     */
    @JSBridgeMethod
    public void join(final JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        String data = hiMap.getDataString();
        if (TextUtils.isEmpty(data)) {
            hiMap.callFail("data is null");
            return;
        }
        JSONObject object = JSON.parseObject(data);
        LogUtil.d(TAG, "join->" + object);
        // Subject stays empty when the key is absent and is only passed along on the pin path.
        String subject = "";
        if (object.containsKey("subject")) {
            subject = object.getString("subject");
        }
        if (object.containsKey("url")) {
            String url = object.getString("url");
            BookingMeetingLogic.getInstance().joinWithInvitationUrl(url);
        } else if (object.containsKey("pin")) {
            String pin = object.getString("pin");
            // recurrenceId is null when the key is missing; it is passed on as is to the pin
            // query.
            String recurrenceId = object.getString("recurrenceId");
            if (pin != null) {
                joinMeeting(pin, recurrenceId, subject, hiMap);
            }
        } else {
            MeetingEntranceHelper.startPinConference();
        }
    }

    @JSBridgeMethod
    public void detail(final JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        if (TextUtils.isEmpty(hiMap.getDataString())) {
            hiMap.callFail("data error");
            return;
        }
        JSONObject object = JSON.parseObject(hiMap.getDataString());
        // Missing keys default to 0 for calendar id, master id and recurrence start time before
        // the detail page is opened.
        long calendarMasterId = object.containsKey("calendarID") ? object.getLongValue("calendarID") : 0;
        long uid = object.containsKey("masterID") ? object.getLongValue("masterID") : 0;
        long startTime = object.containsKey("recurrenceID") ? object.getLongValue("recurrenceID") : 0;
        // The trailing 1 is a fixed argument passed to openDetailById on every call.
        CalendarLogic.getInstance().openDetailById(getContext(), calendarMasterId, uid, startTime, 1);
        hiMap.callSuccess();
    }

    /**
     * Parses chat id, chat type and optional member ids, then applies a throttle before starting a
     * call. Parsing comes first, so a malformed payload still reaches failDefault even when the
     * throttle would block.
     */
    @JSBridgeMethod
    public void initiateCall(JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        try {
            JSONObject object = JSONObject.parseObject(hiMap.getDataString());
            final long cid = object.getLongValue("chatId");
            // The raw chatType goes through switchChatType before the branch below.
            final int chatType = switchChatType(object.getIntValue("chatType"));
            final JSONArray imids = object.getJSONArray("imids");
            // ids stays null when "imids" is absent or empty, and that null is what the group call
            // receives.
            ArrayList<Long> ids = null;
            if (imids != null && imids.size() > 0) {
                ids = new ArrayList<>();
                for (int i = 0; i < imids.size(); i++) {
                    ids.add(imids.getLongValue(i));
                }
            }
            // When the throttle keyed on this module refuses, the method returns without any
            // callback to the page.
            if (!ThrottleGate.forKey(this).allow()) {
                return;
            }
            // A converted type of 1 starts a voice call, 2 or 6 starts a group call with the
            // member list, and any other value starts nothing but still answers success.
            if (chatType == 1) {//p2p
                InCallPresenter.getInstance().startVoiceCall(cid, 0);
            } else if (chatType == 6 || chatType == 2) {//group
                InCallPresenter.getInstance().startGroupCall(cid, 0, ids);
            }
            hiMap.callSuccess();
        } catch (Throwable e) {
            // Throwable is caught here, not only Exception, so any failure during parsing or call
            // start becomes failDefault.
            hiMap.failDefault();
        }
    }

    /**
     * Reports whether a calendar event is still usable, always through callSuccessWith with a
     * "status" field, so the page must read the status and not rely on the success or fail path.
     */
    @JSBridgeMethod
    public void valid(final JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        try {
            if (TextUtils.isEmpty(hiMap.getDataString())) {
                hiMap.callFail("data error");
                return;
            }
            JSONObject object = JSON.parseObject(hiMap.getDataString());
            // Same key defaults as detail: each missing id becomes 0.
            long calendarMasterId = object.containsKey("calendarID") ? object.getLongValue("calendarID") : 0;
            long uid = object.containsKey("masterID") ? object.getLongValue("masterID") : 0;
            long startTime = object.containsKey("recurrenceID") ? object.getLongValue("recurrenceID") : 0;
            CalendarLogic.getInstance().fetchHiCalendar(calendarMasterId, uid, startTime,
                    new CalendarLogic.CalendarCallback() {
                        @Override
                        public void onFailed() {
                            JSONObject object = new JSONObject();
                            // Status 2 means the calendar could not be fetched.
                            object.put("status", 2);
                            hiMap.callSuccessWith(object);
                        }

                        @Override
                        public void onSuccess(HiCalendar calendar) {
                            // Status 1 when the event is cancelled (flag equal to 1) or already
                            // ended, status 0 otherwise; e.g. a live event that is not cancelled
                            // gives {"status":0}.
                            boolean isInValid =
                                    calendar.getIsCancelled() == 1 || CalendarLogic.isEnded(calendar);
                            JSONObject object = new JSONObject();
                            object.put("status", isInValid ? 1 : 0);
                            hiMap.callSuccessWith(object);
                        }
                    });
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Looks up the booked meeting by pin and recurrence id; of the two listener methods, only a
     * failed query sends an answer to the page.
     */
    private void joinMeeting(String pin, String recurrenceId, final String subject, final JsResponse hiMap) {
        BookingMeetingLogic.getInstance().queryBookingMeetingByPin(pin, recurrenceId,
                new BookingMeetingLogic.MeetingQueryListener() {
                    @Override
                    public void queryMeetingFinish() {
                    }

                    @Override
                    public void queryMeetingFailed() {
                        hiMap.callFail("query meeting failed");
                    }
                });
    }

    /**
     * Starts an instant conference, with chosen members when "uids" is given.
     */
    @JSBridgeMethod
    public void start(final JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        final String data = hiMap.getDataString();
        try {
            if (TextUtils.isEmpty(data)) {
                hiMap.callFail("data is null");
                return;
            }

            LogUtil.d(TAG, "start->" + data);
            JSONObject object = JSON.parseObject(data);
            // Both lists start empty so that missing keys fall through to the no-member branch.
            List<Long> uids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            if (object.containsKey("uids")) {
                uids = JSON.parseArray(object.getString("uids"), Long.class);
            }
            if (object.containsKey("names")) {
                names = JSON.parseArray(object.getString("names"), String.class);
            }
            // An empty uid list, e.g. a payload without "uids", starts the conference without
            // preselected members.
            if (uids.isEmpty()) {
                MeetingEntranceHelper.startConferenceWithoutNames();
            } else {
                MeetingEntranceHelper.startConference(uids, names);
            }

            // Report entrance and source id are set only after the conference start has been
            // requested.
            ContactSelectReport.getInstance().setEntrance(5);
            ClickStatTracker.getInstance().setSourceId(1);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Opens the calendar booking flow and later forwards the booking outcome through a listener
     * keyed on the returned uuid.
     */
    @JSBridgeMethod
    public void book(final JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        final String data = hiMap.getDataString();
        try {
            if (TextUtils.isEmpty(data)) {
                hiMap.callFail("data is null");
                return;
            }

            User user = AccountManager2.getInstance().getNowUser();
            // A user whose corp id is below 1 only gets a warning toast; the booking flow still
            // continues.
            if (null != user && user.getCorpId() < 1) {
                //如果是个人版的，toast提醒没有发起会议的权限
                Utils.postLongToastRes(R.string.conference_risk_tips_for_non_corp_user);
            }
            JSONObject object = JSON.parseObject(data);
            // The uuid returned here ties this booking to the later bookResult call.
            String uuid = CalendarLogic.getInstance().startCreateCalendarSimple(getContext(),
                    1, 0, 0, 0, object);
            // Registered before answering success, so a result posted under uuid +
            // KEY_BOOK_LISTENER after that is handed to the page as a listener call, parsed from
            // string into JSON first.
            registerJsFunction(uuid + KEY_BOOK_LISTENER, (Callback<String>) result -> {
                JSONObject result1 = JSON.parseObject(result);
                LogUtil.d(TAG, "book data->" + result1);
                hiMap.callListener(result1);
            });
            // Success here only means the flow was opened; the booking outcome arrives later
            // through the listener.
            hiMap.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Receives the booking outcome from the booking page and sends it on to the page that called
     * book, matched by uuid.
     */
    @JSBridgeMethod
    public void bookResult(JBMap HiMap) {
        JsResponse hiMap = new JsResponse(HiMap);
        String data = hiMap.getDataString();
        if (TextUtils.isEmpty(data)) {
            hiMap.callFail("data is null");
            return;
        }
        JSONObject object = JSON.parseObject(data);
        LogUtil.d(TAG, "bookResult:" + object);
        // Without a uuid the result cannot be matched to any registered listener, so the call is
        // rejected.
        if (!object.containsKey("uuid")) {
            hiMap.callFail("uuid is null");
            return;
        }

        String uuid = object.getString("uuid");
        String result = object.getString("custom");
        // removeParam returns the nid stored for this uuid; onBookSuccess runs only when that nid
        // is non-empty and the "custom" JSON has status 0.
        String nid = CalendarLogic.getInstance().removeParam(uuid);
        if (!TextUtils.isEmpty(nid) && JSON.parseObject(result).getIntValue("status") == 0) {
            LEventSpan.onBookSuccess(nid);
        }
        // Uses the same key that book registered, e.g. uuid "ab12" calls the listener under
        // "ab12key_book_listener".
        CallJsFunctionEvent.callFunction(uuid + KEY_BOOK_LISTENER, result);
        //日历卡片，日历预定，将预订结果传回给H5
        DCJssdkEvent.invokeJsEventCallback(result);

    }

    @JSBridgeMethod
    public void bookData(JBMap HiMap) {
        // Returns the web support's calendar data string unchanged through the raw "onsuccess"
        // callback, without a JsResponse wrapper.
        String result = getWebSupport().getCalendarData();
        LogUtil.d(TAG, "bookData:" + result);
        HiMap.getCallback("onsuccess").apply(result);
    }

    /**
     * Builds one JSON object of feature flags for the page, e.g.
     * {"encryptStatus":1,"supportJaldeNia":0,"supportAutoAigc":0,"defaultAutoAigc":0}, and returns
     * it through the raw "onsuccess" callback.
     */
    @JSBridgeMethod
    public void getEncryptStatus(JBMap HiMap) {
        try {
            JSONObject object = new JSONObject();
            object.put("encryptStatus", EncryptManager.isEncryptEnabled() ? 1 : 0);
            // Encryption and JaldeNia support are turned into 1 or 0 integers.
            object.put("supportJaldeNia", InCallPresenter.getInstance()
                    .isJaldeNiaSupported(AccountManager2.getInstance().getUserId()) ? 1 : 0);
            GetDynamicConfigInt64Reply entrySwitch = CoreChannelApi.queryDynamicConfigInt64(ElveRenManager.env,
                    ":voip_aigc_setting/@auto_aigc_entry_switch");
            // Either dynamic config reply may be null, and then its field falls back to 0.
            object.put("supportAutoAigc", entrySwitch == null ? 0L : entrySwitch.getValue());
            GetDynamicConfigInt64Reply entryDefault = CoreChannelApi.queryDynamicConfigInt64(ElveRenManager.env,
                    ":voip_aigc_setting/@auto_aigc_entry_default_value");
            object.put("defaultAutoAigc", entryDefault != null ? entryDefault.getValue() : 0L);
            LogUtil.w(TAG, "getEncryptStatus:" + object);
            HiMap.getCallback("onsuccess").apply(object.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "bookData:initCalendarData error", e);
        }
    }


    @JSBridgeMethod
    public void calendar(JBMap hiMap) {
        // Reports calendar usage with code 2 before opening the main calendar page, then calls
        // "onsuccess" with no arguments.
        BusinessReport.reportCalendar(2);
        CalendarLogic.getInstance().openMainPage(getContext());
        hiMap.getCallback("onsuccess").apply();
    }

    @JSBridgeMethod
    public void startLiveCast(JBMap HiMap) {
        JsResponse hiMap = new JsResponse(HiMap);
        // Starts a live cast from the top activity with mode 2 and answers success at once with an
        // empty string.
        LivePresenter.getInstance().startLiveNow(BaseActivity.getTopActivity(), 2);
        hiMap.callSuccessWith("");
    }

    /**
     * Joins a live cast by "liveID" when it is present and non-empty, otherwise by "liveURL".
     */
    @JSBridgeMethod
    public void joinLiveCast(JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        try {
            if (TextUtils.isEmpty(hiMap.getDataString())) {
                hiMap.callFail("data error");
                return;
            }
            JSONObject object = JSON.parseObject(hiMap.getDataString());
            if (object.containsKey("liveID")) {
                String liveId = object.getString("liveID");
                if (!TextUtils.isEmpty(liveId)) {
                    LogUtil.w(TAG, "js joinLiveCast by liveID " + liveId);
                    // This branch returns early, so the callSuccessWith at the end of the method
                    // runs only on the URL path.
                    LivePresenter.getInstance().joinLiveWithCheck(liveId, false);
                    LiveBusinessReport.reportLiveSourceId(1, liveId);
                    return;
                }
            }
            // A missing "liveURL" becomes an empty string that is still passed to joinLiveFromUri.
            String liveUrl = object.containsKey("liveURL") ? object.getString("liveURL") : "";
            LogUtil.w(TAG, "js joinLiveCast by liveUrl " + liveUrl);
            LivePresenter.getInstance().joinLiveFromUri(liveUrl, 1);
        } catch (Exception e) {
            LogUtil.e(TAG, "joinLiveCast::", e);
            hiMap.callFail("error");
            return;
        }
        hiMap.callSuccessWith("");
    }

    /**
     * Replays a live cast, choosing the path from "refer", which is -1 when the key is absent.
     */
    @JSBridgeMethod
    public void playbackLiveCast(JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        try {
            if (TextUtils.isEmpty(hiMap.getDataString())) {
                hiMap.callFail("data error");
                return;
            }
            JSONObject object = JSON.parseObject(hiMap.getDataString());
            String liveId = object.containsKey("liveID") ? object.getString("liveID") : "";
            String liveUrl = object.containsKey("liveURL") ? object.getString("liveURL") : "";
            int refer = object.containsKey("refer") ? object.getInteger("refer") : -1;

            // refer 0 looks up live info from URL and id with source 3 instead of joining
            // directly.
            if (refer == 0) {
                LiveAIOMessageUtil.queryLiveInfo(getContext(), liveUrl, liveId, 3);
                return;
            }

            // refer 1, 2 or 3 joins by id; only refer 1 also reports source identity 3, e.g. refer
            // 2 joins without that report.
            if (refer == 1 || refer == 2 || refer == 3) {
                LivePresenter.getInstance().joinLiveWithReport(liveId, 2, true);
                if (refer == 1) {
                    LiveBusinessReport.reportLiveSourceIdentity(3, liveId);
                }
            } else {
                // Any other refer, including the -1 default, is rejected with a message that
                // contains the value.
                hiMap.callFail("refer 参数不正确，refer = " + refer);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "playbackLiveCast::", e);
        }
    }

    /**
     * Returns user and room details only for the live room that is currently open.
     */
    @JSBridgeMethod
    public void loadLiveInfo(JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        try {
            if (TextUtils.isEmpty(hiMap.getDataString())) {
                hiMap.callFail("data error");
                return;
            }
            LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
            JSONObject object = JSON.parseObject(hiMap.getDataString());
            String liveId = object.getString("liveID");
            // The requested liveID must be non-empty and equal to the current room's id; when no
            // room is open the call also fails.
            if (TextUtils.isEmpty(liveId) || liveRoom == null || !liveId.equals(liveRoom.liveId)) {
                hiMap.callFail("data error");
                return;
            }

            // Result shape is {"user":{"name","uid","corp_id"},"live_id","live_subject"},
            // serialized to a string before it is returned.
            JSONObject JsonData = new JSONObject();
            JSONObject userData = new JSONObject();
            userData.put("name", AccountManager2.getInstance().getUserKey());
            userData.put("uid", AccountManager2.getInstance().getUserIdValue());
            userData.put("corp_id", AccountManager2.getInstance().getUserId());
            JsonData.put("user", userData);
            JsonData.put("live_id", liveId);
            JsonData.put("live_subject", liveRoom.getSubject());
            String result = JsonData.toJSONString();
            LogUtil.w(TAG, "loadLiveInfo" + result);
            hiMap.callSuccessWith(result);
        } catch (Exception e) {
            hiMap.callFail("error");
            LogUtil.e(TAG, "loadLiveInfo::", e);
        }
    }

    @JSBridgeMethod
    public void showLiveEntry(JBMap HiMap) {
        JsResponse hiMap = new JsResponse(HiMap);
        JSONObject object = new JSONObject();
        // Entry visibility is sent as 1 or 0 rather than a boolean.
        object.put("showEntry", LivePresenter.getInstance().isLiveEntryEnabled() ? 1 : 0);
        hiMap.callSuccessWith(object);
    }

    /**
     * Forwards the raw data string, without parsing it, to Flutter as "js_data" on the
     * "meeting_js_api" channel; whatever Flutter replies is passed to callSuccessWith.
     */
    @JSBridgeMethod
    public void meetingAPI(JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        VoipFacade.logCallNotice("SUB_TAG_MEETING_API", "meetingAPI:" + hiMap.getDataString());
        Map<Object, Object> argument = new HashMap<>();
        argument.put("js_data", hiMap.getDataString());
        MeetingFlutterApiHandler.getInstance().sendToFlutter("meeting_js_api", argument, hiMap::callSuccessWith);
    }

    @JSBridgeMethod
    public void getAllAIGCList(JBMap HiMap) {
        VoipFacade.logCallNotice("SUB_TAG_AIGC", "getAllAIGCList");
        // No native fallback exists; the call is only offered to processByFlutter.
        processByFlutter("getAllAIGCList", HiMap);
    }

    @JSBridgeMethod
    public void locateAIGC(JBMap HiMap) {
        VoipFacade.logCallNotice("SUB_TAG_AIGC", "locateAIGC");
        // Same Flutter-only routing as getAllAIGCList.
        processByFlutter("locateAIGC", HiMap);
    }

    @JSBridgeMethod
    public void listenAIGCList(JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        // Success is sent before the listener is registered; later content changes under
        // LISTENER_AIGC_CONTENT_CHANGE are forwarded as listener calls.
        hiMap.callSuccess();
        VoipFacade.logCallNotice("SUB_TAG_AIGC", "listenAIGCList");

        registerJsFunction(LISTENER_AIGC_CONTENT_CHANGE, (Callback<String>) result -> {
            VoipFacade.logCallNotice("SUB_TAG_AIGC", "listenAIGCList data=" + result);
            hiMap.callListener(result);
        });
    }


    @JSBridgeMethod
    public void shorthand(JBMap hiMap) {
        JsResponse jsResponse = new JsResponse(hiMap);
        // Opens the fast record screen on the top activity and answers success with an empty
        // string.
        FastRecordActivity.startActivity(BaseActivity.getTopActivity());
        jsResponse.callSuccessWith("");
    }

    @JSBridgeMethod
    public void kuShareAction(JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        try {
            // The Flutter path is tried first; the data is validated only on the native path,
            // where the parsed object goes to the web support.
            if (processByFlutter("kuShareAction", HiMap)) {
                VoipFacade.logCallNotice("SUB_TAG_KU_SHARE_F", "kuShareAction data=" + hiMap.getDataString());
                return;
            }
            VoipFacade.logCallNotice("SUB_TAG_KU_SHARE", "kuShareAction data=" + hiMap.getDataString());
            if (TextUtils.isEmpty(hiMap.getDataString())) {
                hiMap.callFail("data error");
                return;
            }
            JSONObject object = JSON.parseObject(hiMap.getDataString());
            getWebSupport().receiveKuShareData(object);
            hiMap.callSuccess();
        } catch (Exception e) {
            hiMap.callFail("error");
            LogUtil.e(TAG, "kuShareAction::", e);
        }
    }

    @JSBridgeMethod
    public void kuShareListener(JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        // Same pattern as listenAIGCList: answer success first, then forward each event posted
        // under LISTENER_KU_SHARE_DATA.
        hiMap.callSuccess();
        VoipFacade.logCallNotice("SUB_TAG_KU_SHARE", "kuShareListener register");
        registerJsFunction(LISTENER_KU_SHARE_DATA, (Callback<String>) result -> {
            VoipFacade.logCallNotice("SUB_TAG_KU_SHARE", "kuShareListener data=" + result);
            hiMap.callListener(result);
        });
    }

    @JSBridgeMethod
    public void showToast(JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        try {
            if (TextUtils.isEmpty(hiMap.getDataString())) {
                hiMap.callFail("data error");
                return;
            }
            VoipFacade.logCallNotice("SUB_TAG_KU_SHARE", "showToast =" + hiMap.getDataString());
            JSONObject object = JSON.parseObject(hiMap.getDataString());
            String msg = object.getString("msg");
            // Both an empty payload and a missing or empty "msg" are rejected before any toast is
            // shown.
            if (TextUtils.isEmpty(msg)) {
                hiMap.callFail("empty msg");
                return;
            }
            Utils.postToast(msg);
            hiMap.callSuccess();
        } catch (Exception e) {
            hiMap.callFail("error");
            LogUtil.e(TAG, "showToast::", e);
        }
    }

    @JSBridgeMethod
    public void updateRecordState(JBMap hiMap) {
        final JsResponse hiMap1 = new JsResponse(hiMap);
        // Registered before the Flutter check, so both the Flutter and native paths receive later
        // auto-fill events under LISTENER_AI_SUMMARY_AUTO_FILL.
        registerJsFunction(LISTENER_AI_SUMMARY_AUTO_FILL, (Callback<String>) result -> {
            VoipFacade.logCallNotice(TAG, "updateRecordState result=" + result);
            hiMap1.callListener(result);
        });
        if (processByFlutter("updateRecordState", hiMap)) {
            VoipFacade.logCallNotice("SUB_TAG_TIMER", "updateRecordState flutter process");
            return;
        }
        // The native path answers with the current auto-fill state from JaldeNiaPresenter.
        hiMap1.callSuccessWith(JaldeNiaPresenter.getInstance().buildAutoFillState());
    }

    /**
     * Validates the record text id before routing to Flutter or to JaldeNiaPresenter.
     */
    @JSBridgeMethod
    public void locateClientAiRecord(JBMap hiMap) {
        final JsResponse hiMap1 = new JsResponse(hiMap);
        try {
            if (TextUtils.isEmpty(hiMap1.getDataString())) {
                hiMap1.callFail("data is empty");
                VoipFacade.logCallNotice(TAG, "locateClientAiRecord:: data is empty");
                return;
            }
            JSONObject object = JSON.parseObject(hiMap1.getDataString());
            // A missing "textid" reads as 0 and passes the check below; only negative values are
            // rejected, e.g. -1 gives "Illegal param text_id = -1". cid is only logged.
            int textId = object.getIntValue("textid");
            long cid = object.getLongValue("cid");
            VoipFacade.logCallNotice(TAG, "locateClientAiRecord::textId = " + textId + ", cid =" + cid);
            if (textId < 0) {
                hiMap1.callFail("Illegal param text_id = " + textId);
                return;
            }
            // Validation runs before the Flutter dispatch, so Flutter never receives a negative
            // text id.
            if (processByFlutter("locateClientAiRecord", hiMap)) {
                VoipFacade.logCallNotice("SUB_TAG_TIMER", "locateClientAiRecord flutter process");
                return;
            }
            JaldeNiaPresenter.getInstance().notifyViewRecordContext(textId);

            hiMap1.callSuccess();
        } catch (Exception e) {
            hiMap1.callFail("error");
            VoipFacade.logCallError(TAG, "locateClientAiRecord::", e);
        }
    }

    @JSBridgeMethod
    public void setRecordState(JBMap hiMap) {
        final JsResponse hiMap1 = new JsResponse(hiMap);
        try {
            if (TextUtils.isEmpty(hiMap1.getDataString())) {
                hiMap1.callFail("data error");
                VoipFacade.logCallNotice(TAG, "setRecordState::data error");
                return;
            }
            VoipFacade.logCallNotice(TAG, "setRecordState =" + hiMap1.getDataString());
            JSONObject object = JSON.parseObject(hiMap1.getDataString());
            // Read as a nullable Integer so a missing key can be told apart from 0; in that case
            // the method returns after logging, without a callback.
            Integer state = object.getInteger("ai_record_state");
            if (state == null) {
                VoipFacade.logCallNotice(TAG, "setRecordState::state == null");
                return;
            }
            if (processByFlutter("setRecordState", hiMap)) {
                VoipFacade.logCallNotice("SUB_TAG_TIMER", "setRecordState flutter process");
                return;
            }
            // Only a state of exactly 1 turns recording on; 0, 2 or any other value passes false.
            JaldeNiaPresenter.getInstance().sendAiRecordEvent(state == 1);

            hiMap1.callSuccess();
        } catch (Exception e) {
            hiMap1.callFail("error");
            LogUtil.e(TAG, "setRecordState::", e);
        }
    }

    @JSBridgeMethod
    public void showConfTimer(JBMap hiMap) {
        // Flutter gets the call before the timer feature check, so the flag below applies only to
        // the native path.
        if (processByFlutter("showConfTimer", hiMap)) {
            VoipFacade.logCallNotice("SUB_TAG_TIMER", "showConfTimer flutter process");
            return;
        }
        // When timers are disabled the method returns without any answer to the page.
        if (!RenriRelManager.getInstance().isTimerEnabled()) {
            return;
        }
        VoipFacade.logCallNotice("SUB_TAG_TIMER", "fe call showConfTimer");
        JsResponse hiMap1 = new JsResponse(hiMap);
        try {
            if (TextUtils.isEmpty(hiMap1.getDataString())) {
                hiMap1.callFail("data error");
                return;
            }
            VoipFacade.logCallNotice("SUB_TAG_TIMER", "showConfTimer =" + hiMap1.getDataString());
            JSONObject object = JSON.parseObject(hiMap1.getDataString());
            String timerId = object.getString("timerId");
            if (TextUtils.isEmpty(timerId)) {
                hiMap1.callFail("empty timerId");
                return;
            }
            // The timer list is refreshed before the timer is shown.
            RenriRelManager.getInstance().refreshTimerList();
            getWebSupport().showConfTimer(timerId);
            hiMap1.callSuccess();
        } catch (Exception e) {
            hiMap1.callFail("error");
            LogUtil.e(TAG, "showConfTimer::", e);
        }
    }

    @JSBridgeMethod
    public void confTimerListener(JBMap hiMap) {
        final JsResponse hiMap1 = new JsResponse(hiMap);
        VoipFacade.logCallNotice("SUB_TAG_TIMER", "LISTENER_CONF_TIMER_CHANGE confTimerListener register");
        // The listener is registered before the Flutter check, so timer changes reach the page on
        // either path.
        registerJsFunction(LISTENER_CONF_TIMER_CHANGE, (Callback<String>) result -> {
            VoipFacade.logCallNotice("SUB_TAG_TIMER", "confTimerListener result=" + result);
            hiMap1.callListener(result);
        });
        if (processByFlutter("confTimerListener", hiMap)) {
            VoipFacade.logCallNotice("SUB_TAG_TIMER", "confTimerListener data=" + hiMap1.getDataString());
            return;
        }
        hiMap1.callSuccess();
        // On the native path the timer list is refreshed after the listener is in place.
        RenriRelManager.getInstance().refreshTimerList();
    }

    @JSBridgeMethod
    public void showActionSheet(final JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        try {
            String data = hiMap.getDataString();
            if (data == null || data.length() == 0) {
                hiMap.callFail("no data");
                return;
            }
            JSONObject object = JSON.parseObject(data);
            if (object == null) {
                return;
            }
            // Type defaults to 4; a non-numeric "type" makes parseInt throw, which the catch
            // answers with "data error".
            int type = 4;
            if (StringCheckUtils.isNonBlankString(object.getString("type"))) {
                type = Integer.parseInt(object.getString("type"));
            }
            String subject = object.getString("subject");
            String inviter = object.getString("inviter");
            JSONArray conferencePhone = object.getJSONArray("phone");
            List<String> phoneArray = new ArrayList<>();
            if (conferencePhone != null) {
                for (int num = 0; num < conferencePhone.size(); num++) {
                    // Each phone entry is cast to String, so a non-string element also ends in the
                    // catch.
                    phoneArray.add((String) conferencePhone.get(num));
                }
            }
            String meetID = object.getString("meetID");
            String meetUrl = object.getString("meetUrl");

            getWebSupport().showActionSheet(type, subject, inviter, phoneArray, meetID, meetUrl);
            hiMap.callSuccess();
        } catch (Exception e) {
            hiMap.callFail("data error");
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Feedback submission goes first to Flutter; on the native path the target is chosen by "plat"
     * and then by "type".
     */
    @JSBridgeMethod
    public void submit(JBMap HiMap) {
        final JsResponse hiMap = new JsResponse(HiMap);
        if (processByFlutter("submit", HiMap)) {
            VoipFacade.logCallNotice("MeetingFeedBack", "submit data=" + hiMap.getDataString());
            return;
        }
        try {
            if (TextUtils.isEmpty(hiMap.getDataString())) {
                hiMap.callFail("data error");
                return;
            }
            JSONObject object = JSON.parseObject(hiMap.getDataString());
            String survey = object.containsKey("survey") ? object.getString("survey") : "";
            // upload is true only when the key is present and its value is true.
            boolean upLoad = object.containsKey("upload") && object.getBoolean("upload");
            String traceId = object.containsKey("trace_id") ? object.getString("trace_id") : "";
            String plat = object.containsKey("plat") ? object.getString("plat") : "";
            int type = object.containsKey("type") ? object.getIntValue("type") : 0;

            // plat "vhtv" wins over type, e.g. {"plat":"vhtv","type":2} goes to the HiTv sender,
            // not to live feedback.
            if (!TextUtils.isEmpty(plat) && plat.equals("vhtv")) {
                submitFeedBackToHiTv(hiMap, survey, upLoad, traceId);
                return;
            }

            // type 2 is live feedback; type 0 or 1 is call feedback; any other type sends nothing
            // and gives no answer.
            if (type == 2) {
                submitLiveFeedback(hiMap, survey, upLoad, traceId);
                return;
            }

            //音视频
            if (type == 0 || type == 1) {
                submitVoipFeedback(hiMap, survey, upLoad, traceId);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    private void submitVoipFeedback(JsResponse hiMap, String survey, boolean upLoad, String traceId) {
        // Answers asynchronously with status 0 when the commit succeeded and 1 otherwise.
        VoipFeedbackLogic.commitFeedbackAsync(survey, upLoad, traceId, result -> {
            JSONObject response = new JSONObject();
            response.put("status", result ? 0 : 1);
            hiMap.callSuccessWith(response);
        });
    }

    private void submitLiveFeedback(JsResponse hiMap, String survey, boolean upLoad, String traceId) {
        // Same status mapping as submitVoipFeedback, for live feedback.
        LiveFeedbackManager.submitFeedbackAsync(survey, upLoad, traceId, result -> {
            JSONObject response = new JSONObject();
            response.put("status", result ? 0 : 1);
            hiMap.callSuccessWith(response);
        });
    }

    private void submitFeedBackToHiTv(JsResponse hiMap, String survey, boolean upLoad, String traceId) {

        // Upload is sent as an integer 1 or 0 in the argument map, unlike the boolean used by the
        // other two senders.
        Map<String, Object> argument = new HashMap<>();
        argument.put("upload", upLoad ? 1 : 0);
        argument.put("survey", survey);
        argument.put("trace_id", traceId);

        HiTvFeedbackSender.sendFeedback(argument, result -> {
            JSONObject response = new JSONObject();
            // Written as a negation, but the mapping matches the other senders: success gives 0,
            // failure gives 1.
            response.put("status", !result ? 1 : 0);
            hiMap.callSuccessWith(response);
        });

        // Called right after sendFeedback returns, without waiting for its result callback.
        VoipFeedbackHelper.closeMultiTaskAsync(traceId);
    }

}
