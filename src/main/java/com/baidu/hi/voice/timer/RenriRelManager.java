/*
 * Keeps the active call's meeting timer list in step with the server and tells registered reminder
 * listeners and the embedded web page when it changes. A fetch starts from a server push, a
 * refresh or a booking or schedule lookup. It resolves the call's event id, either directly,
 * through the appointment id, or through a booking query. It then runs an asynchronous GET whose
 * result is applied on the main thread, unless its version is older than the one already held.
 * Start, pause and stop actions are blocking POSTs on a worker thread; each returned bean is
 * applied on the main thread and reported as a status request. The list responses also calibrate a
 * server clock offset (timeGap, lastNetCostTime) that getServerTime uses, and timerCache is a
 * single shared state object for the current timer.
 */
package com.baidu.hi.voice.timer;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.hicalendar.FileAndSummaryInfo;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponseData;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.ai.record.http.entity.BaseResponse;
import com.baidu.hi.voice.timer.entity.TimerBean;
import com.baidu.hi.voice.timer.entity.TimerListBean;
import com.baidu.hi.voice.timer.entity.TimerStateInfo;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import account2.AccountManager2;

import app.bos.client.HttpClient;

import app.bos.http.HttpHeader;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import app.multimedia.MediaStatus;
import app.multimedia.StatusRequest;

import app.voice.request.VoiceRecord;

import app.dns.ServerUrls;

import meeting2.InterviewLogic;
import meeting2.MeetingDocLogic;

import renrirel.BookingQueryCallback;
import renrirel.TimerCallback;
import renrirel.TimerSoundManager;

import net.HttpResponse2;
import net.HttpResponseHandler;

import reminder.ReminderListener;

import app.meeting.state2.MeetingNotesInfo;

import timerdata.EventEmitter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton with no call reference of its own: most methods look up the active call
 * through InCallPresenter each time they run.
 */
public class RenriRelManager {
    public static final String LOG_TAG = "RenriRelLogic";
    public static final String TIMER_LIST_PATH = "workflow/api/meeting/web/timer/list";
    public static final String TIMER_ACTION_PATH = "workflow/api/meeting/web/timer/action";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    public static volatile RenriRelManager instance = null;

    //客户端的网络请求花费的最短时间
    public long lastNetCostTime = 2000;

    /**
     * Null until calibrateClock accepts its first sample. After that it holds the offset in
     * milliseconds that getServerTime adds to the local clock.
     */
    public Long timeGap;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check stops two racing threads from each creating one.
     */
    public static RenriRelManager getInstance() {
        if (instance == null) {
            synchronized (RenriRelManager.class) {
                if (instance == null) {
                    instance = new RenriRelManager();
                }
            }
        }
        return instance;
    }

    /**
     * A HashSet, so a listener added twice is registered once. It is not synchronized, and it is
     * iterated directly by notifyTimerChanged, handleTimerEnded and reset.
     */
    public final Set<ReminderListener> listeners = new HashSet<>();

    /**
     * A single reused instance: getCurrentTimerEntity and getTimerEntity return this object
     * itself, so callers holding it see every later reload or reset.
     */
    public final TimerStateInfo timerCache = new TimerStateInfo();

    /**
     * Set back to true by reset.
     */
    public boolean needRefresh = true;

    public String getString(@StringRes int stringRes) {
        return VoipContext.application.getResources().getString(stringRes);
    }


    //获取到日程信息后回调此方法
    private void handleTimerQueryResult(Call call, FileAndSummaryInfo result) {
        call.cache.applyInfo(result);
        VoipFacade.logCallNotice(LOG_TAG, "get eventId " + result.getEventId());
        queryTimerListByEvent(result.getEventId());
        if (call.isInterview()) {
            ThreadDispatcher.getInstance().postMain(InterviewLogic::onInterviewModuleChange);
        }
    }

    //通过预约id 查询日程后的回调
    private void handleBokingQueryResult(Call call, QueryBookingMeetingResponseData data) {
        call.cache.setCid(data.getAppointmentId());
        call.cache.eventId = data.getEventId();
        call.cache.recurrenceId = data.getRecurrenceId();
        VoipFacade.logCallNotice(LOG_TAG, "get appointmentId " + data.getAppointmentId());
        queryTimerListByAppointment(data.getAppointmentId(), call);
    }


    /**
     * Blocks on two sequential network calls, so it must run off the main thread. If stop fails,
     * start is never attempted. Each successful step is reported with its own operation timestamp
     * before the next one begins.
     */
    private void switchTimer(String oldTimerId, String newTimerId) {
        TimerBean oldTimer = sendTimerAction(oldTimerId, TimerConstant.ACTION_STOP);
        if (oldTimer == null) {
            Utils.postToastTextShort(getActionFailMessage(TimerConstant.ACTION_STOP));
            return;
        }
        reportTimerUpdate(oldTimerId, oldTimer.getOpTimestamp());
        TimerBean newTimer = sendTimerAction(newTimerId, TimerConstant.ACTION_START);
        if (newTimer == null) {
            Utils.postToastTextShort(getActionFailMessage(TimerConstant.ACTION_START));
            return;
        }
        reportTimerUpdate(newTimerId, newTimer.getOpTimestamp());
    }

    @UiThread
    public final void notifyTimerChanged() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.isEnded()) {
            return;
        }
        VoipFacade.logCallNotice(LOG_TAG, "onTimerChanged");
        TimerBean current = call.timerData.getCurrentTimer();
        String timerId = current == null ? "" : current.getTimerId();
        if (TextUtils.isEmpty(timerId)) {
            timerCache.reset();
        } else {
            timerCache.loadTimer(timerId, call.timerData);
        }

        for (ReminderListener listener : listeners) {
            listener.onTimerChanged();
        }
    }

    /**
     * 打开倒计时页
     * @param context 上下文
     * @param timerId 计时器id，可空
     */
    public void openTimerPage(Context context, @Nullable String timerId) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // When the notes URL is empty nothing is opened; a non-empty timerId is added as the
        // locateTimerId parameter.
        String url = call.cache.buildNotesUrl(call.getCid());
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(timerId)) {
                url = url + "&locateTimerId=" + timerId;
            }
            HiAppActivity.launchHiAppActivity(context, url, true);
        }
    }

    /**
     * 打开计时器详情
     * @param context 上下文
     * @param timerId 计时器ID,可空，为空则使用计时器数据中的计时器ID
     */
    public void openTimerDetail(Context context, @Nullable String timerId) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || context == null) {
            return;
        }
        // With no timerId given, the latest timer is used; if there is none, the empty id opens
        // the page without the locate parameter.
        if (TextUtils.isEmpty(timerId)) {
            TimerBean bean = call.timerData.getLatestTimer();
            timerId = bean == null ? "" : bean.getTimerId();
        }
        openTimerPage(context, timerId);
    }


    @WorkerThread
    public void onTimerPush(MediaStatus push) {
        // 忽略来自本端的计时器变化，避免重复提示
        if (push.isRequested() && push.getTimerSource() == 0) {
            VoipFacade.logCallNotice(LOG_TAG, "ignore timer change from self plat");
            return;
        }
        if (push.getTimerSource() == 0) {
            notifyWebViewTimerChanged(push.getTimestamp());
        }
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            queryTimerListByCall(call);
        }
    }


    @UiThread
    public void onTimerListResponse(BaseResponse<TimerListBean> responseBean) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        long oldVersion = call.timerData.getVersion();
        // The check is strictly older, so equal versions are still applied. Example: with version
        // 5 held, a response of 4 is dropped and a response of 5 replaces the list.
        if (responseBean.getData().getVersion() < oldVersion) {
            VoipFacade.logCallNotice(LOG_TAG, "current data is newest, current version=" + oldVersion);
            return;
        }
        // Must run before setTimerList, because the tips compare the old emitter state against the
        // new list.
        showTimerOpTips(oldVersion, call.timerData, responseBean.getData());
        call.timerData.setTimerList(responseBean.getData());
        notifyTimerChanged();
    }

    @AnyThread
    public final void notifyTimerModified(@NonNull TimerBean timerBean) {
        Call call = InCallPresenter.getInstance().getCall();
        // Beans for a different event than the active call's are dropped.
        if (call == null || !TextUtils.equals(timerBean.getEventId(), call.cache.getEventId())) {
            return;
        }
        // Posted to the main thread because sendTimerAction calls this from a worker thread, and
        // the timer data and listeners are updated on the main thread.
        ThreadDispatcher.getInstance().postMain(() -> applyBeanChange(timerBean, call));
    }

    private void applyBeanChange(TimerBean timerBean, Call call) {
        //修改计时器属性后需要通知界面版刷新界面
        notifyWebViewTimerChanged(timerBean.getOpTimestamp());
        //更新数据
        call.timerData.updateTimer(timerBean);
        //通知监听器更新显示
        notifyTimerChanged();
    }

    /**
     * Asynchronous GET. A non-200 status is routed to onFailure, which only logs, so a failed
     * fetch leaves the held list unchanged.
     */
    public final void queryTimerListByEvent(@NonNull String eventId) {
        Map<String, String> params = new HashMap<>();
        params.put("eventId", eventId);
        final String url = ServerUrls.getInstance().apiBaseUrl + TIMER_LIST_PATH;
        // The start time is taken just before the request, so the elapsed time includes both the
        // network time and the server's own processing time.
        final long startTime = System.currentTimeMillis();
        HttpClient.getInstance().get(url, params, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String result) {
                final long endTime = System.currentTimeMillis();
                final long cost = endTime - startTime;
                VoipFacade.logCallNotice(LOG_TAG, "queryConfTimerList onSuccess code=" + statusCode + ", result=" + result + ",cost=" + cost);
                if (statusCode != 200) {
                    onFailure(statusCode, headers, result);
                    return;
                }
                BaseResponse<TimerListBean> responseBean = JSON.parseObject(result, new TypeReference<BaseResponse<TimerListBean>>() {
                });
                if (responseBean == null || responseBean.failed() || responseBean.getData() == null) {
                    VoipFacade.logCallNotice(LOG_TAG, "queryConfTimerList failed");
                    return;
                }
                VoipFacade.logCallNotice(LOG_TAG, "queryConfTimerList success");
                // Calibration runs on the callback thread before the list is posted to the main
                // thread. The server-reported cost is passed so that calibrateClock can remove it
                // from the elapsed time.
                calibrateClock(cost,responseBean.getData().getCostTime(),responseBean.getData().getResponseTimestamp(),endTime);
                ThreadDispatcher.getInstance().postMain(() -> handleResponse(responseBean));
            }

            private void handleResponse(BaseResponse<TimerListBean> bean) {
                onTimerListResponse(bean);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String result) {
                VoipFacade.logCallNotice(LOG_TAG, "queryConfTimerList code=" + statusCode + ", result=" + result);
            }
        });
    }



    //每次查询定时列表时可以校准hi云端的时间戳
    public void calibrateClock(long clientCost,long serverCost,long responseTimeStamp,long responseReceiveTimeStamp){
        if(responseTimeStamp==0){
            //没有时间戳 直接忽略
            return;
        }
        long realCost = clientCost-serverCost;
        if(realCost>lastNetCostTime){
            VoipFacade.logCallNotice(LOG_TAG, "网络请求占用时间过长 弃用本次校准 net cost= "
                    +realCost+",lastNetCostTime="+lastNetCostTime);
            return;
        }
        lastNetCostTime = realCost;
        //计算时间差
        timeGap = realCost/2+responseTimeStamp-responseReceiveTimeStamp;
        VoipFacade.logCallNotice(LOG_TAG, "本次校准 net cost= "
                +realCost+",timeGap="+timeGap);
    }

    @AnyThread
    public void queryTimerListByCall(@NonNull Call call) {
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            VoipFacade.logCallNotice(LOG_TAG, "匿名用户不查询计时器信息");
            return;
        }
        final String eventId = call.cache.getEventId();
        final long appointmentId = call.cache.getCid();
        VoipFacade.logCallNotice(LOG_TAG, "queryTimerListByCall cid=" + call.getCid() + ", eventId=" + eventId + ", appointmentId=" + appointmentId);
        if (eventId != null) {
            queryTimerListByEvent(eventId);
        } else if (appointmentId > 0) {
            queryTimerListByAppointment(appointmentId, call);
        } else {
            MeetingDocLogic.getInstance().queryBookingMeeting(call,false,new BookingQueryCallback(this,call));
        }
    }

    @AnyThread
    public void refreshTimerList() {
        Call call = InCallPresenter.getInstance().getCall();
        // Only an ACTIVE call refreshes; other states are ignored without logging.
        if (call != null && call.getState() == Call.State.ACTIVE) {
            VoipFacade.logCallNotice(LOG_TAG, "refresh timerList");
            queryTimerListByCall(call);
        }
    }


    public final void queryTimerListByAppointment(long appointmentId, @NonNull Call call) {
        MeetingDocLogic docLogic = MeetingDocLogic.getInstance();
        MeetingNotesInfo scheduleInfo = call.cache;
        // The result is delivered to a TimerCallback bound to this manager and the call.
        docLogic.queryFileAndSummaryInfo(appointmentId, 1,
                scheduleInfo.recurrenceId, scheduleInfo.eventId, new TimerCallback(this,call));
    }


    /** Meeting timers run only in an active call. */
    public boolean isTimerEnabled() {
        Call call = InCallPresenter.getInstance().getCall();
        return call != null && call.getState() == Call.State.ACTIVE;
    }

    /**
     * True when the call has either a current timer or a latest timer; false when there is no
     * call.
     */
    public boolean hasActiveTimer() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return false;
        }
        return call.timerData.getCurrentTimer() != null || call.timerData.getLatestTimer() != null;
    }

    /**
     * Shows no tips when oldVersion is negative. If the new list has no current timer but the old
     * one did, that timer is looked up in the new list and a stop tip names its operator. If a
     * current timer exists, a start tip (status 10) or a pause tip (any other status) is shown
     * when the status differs from the old current timer's, or there was none. The operator must
     * differ from the local user for any tip to show.
     */
    public final void showTimerOpTips(long oldVersion, EventEmitter oldEmitter, TimerListBean newListBean) {
        if (oldVersion < 0) {
            return;
        }
        EventEmitter newEmitter = new EventEmitter();
        newEmitter.setTimerList(newListBean);

        TimerBean bean1 = oldEmitter.getCurrentTimer();
        TimerBean bean2 = newEmitter.getCurrentTimer();


        if (bean2 == null) {
            if (bean1 == null) {
                return;
            }
            bean2 = newEmitter.getTimer(bean1.getTimerId());
            if (bean2 == null || bean2.getOpUser() == null) {
                return;
            }
            if (bean2.getOpUser().uid != AccountManager2.getInstance().getUserIdValue()) {
                Utils.postToastTextShort(getMemberName(bean2.getOpUser().uid) + getString(R.string.meeting_template_timer_stop_tips));
            }

        } else if ((bean2.getOpUser() != null && bean2.getOpUser().uid != AccountManager2.getInstance().getUserIdValue())
                && (bean1 == null || bean1.getStatus() != bean2.getStatus())) {
            String userName = getMemberName(bean2.getOpUser().uid);
            if (bean2.getStatus() == 10) {
                Utils.postToastTextShort(userName + getString(R.string.meeting_template_timer_start_tips));
            } else {
                Utils.postToastTextShort(userName + getString(R.string.meeting_template_timer_pause_tips));
            }
        }
    }

    @AnyThread
    public void switchTimerAsync(@NonNull final String oldTimerId, @NonNull final String newTimerId) {
        Runnable runnable = () -> switchTimer(oldTimerId, newTimerId);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadDispatcher.getInstance().postWork(runnable);
        } else {
            runnable.run();
        }
    }

    @AnyThread
    public void postTimerAction(@NonNull final String timerId, String action) {
        Runnable runnable = () -> applyTimerAction(timerId, action);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadDispatcher.getInstance().postWork(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * A failure shows a toast for the specific action; a success is reported with the operation
     * timestamp from the server.
     */
    private void applyTimerAction(@NonNull final String timeId, String action) {
        final TimerBean timerBean = sendTimerAction(timeId, action);
        if (timerBean == null) {
            Utils.postToastTextShort(getActionFailMessage(action));
            return;
        }
        reportTimerUpdate(timeId, timerBean.getOpTimestamp());
    }


    /**
     * Any value outside the three actions returns an empty message.
     */
    public final String getActionFailMessage(@NonNull @TimerConstant.TimerAction String action) {
        switch (action) {
            case TimerConstant.ACTION_PAUSE:
                return getString(R.string.meeting_template_timer_pause_fail);
            case TimerConstant.ACTION_START:
                return getString(R.string.meeting_template_timer_start_fail);
            case TimerConstant.ACTION_STOP:
                return getString(R.string.meeting_template_timer_stop_fail);
            default:
                return "";
        }
    }


    /**
     * Shows a "conference over" toast as well as returning false when there is no call or it has
     * ended.
     */
    public boolean checkCallActive() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.isEnded()) {
            //call 已结束
            Utils.postToastResShort(R.string.multi_conf_over);
            return false;
        }
        return true;
    }

    /**
     * Strong reminders go to listeners only when requested, but the countdown sound for
     * remindSecond always plays.
     */
    public void handleTimerEnded(boolean needStrongRemind, int remindSecond) {
        if (needStrongRemind) {
            Iterator<ReminderListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ReminderListener listener = iterator.next();
                listener.endingStrongRemind();
            }
        }
        TimerSoundManager.getInstance().playNumberSound(remindSecond);
    }

    @NonNull
    public String getMemberName(long memberId) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return "";
        }
        // Ids not found among the call's members fall back to a new member built from the id
        // alone, so a name is still produced.
        ConferenceMember member = call.getMember(memberId);
        if (member == null) {
            member = new ConferenceMember(memberId);
        }
        return member.getDisplayName();
    }

    /**
     * Uses the calibrated offset once one exists, and otherwise falls back to ServerTimeSync.
     */
    public long getServerTime() {
        if (timeGap == null) {
            return ServerTimeSync.getInstance().getServerTime();
        }
        return System.currentTimeMillis()+timeGap;
    }

    /**
     * 获取当前计时器的数据（状态）
     * @return 当前计时器的数据，如无当前计时器，返回null
     */
    @Nullable
    public TimerStateInfo getCurrentTimerEntity() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.isEnded()) {
            //call 已结束
            return null;
        }
        TimerBean timerBean = call.timerData.getCurrentTimer();
        if (timerBean == null) {
            return null;
        }
        // The cache is reloaded only when the current timer id differs from the cached one;
        // changes to the same timer are picked up by notifyTimerChanged instead.
        if (!TextUtils.equals(timerBean.getTimerId(), timerCache.timerId)) {
            timerCache.loadTimer(timerBean.getTimerId(), call.timerData);
        }
        return timerCache;
    }

    @Nullable
    public TimerStateInfo getTimerEntity(String timerId) {
        // timerId must be non-null, since trim is called on it. Blank ids give null.
        if (TextUtils.isEmpty(timerId.trim())) {
            return null;
        }
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.isEnded() || !call.timerData.hasTimerList()) {
            //call 已结束
            return null;
        }


        // A matching id returns the shared cache. Any other id gets a fresh TimerStateInfo that is
        // not stored, so each call builds a new one.
        if (TextUtils.equals(timerId, timerCache.timerId)) {
            return timerCache;
        } else {
            TimerStateInfo other = new TimerStateInfo();
            other.loadTimer(timerId, call.timerData);
            return other;
        }
    }

    @Nullable
    @WorkerThread
    public final TimerBean sendTimerAction(@NonNull final String timerId, String action) {
        String jsonStr = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", action);
            obj.put("timerId", timerId);
            obj.put("opSource", "android");
            jsonStr = obj.toString();
        } catch (Exception e) {
            VoipFacade.logCallError(LOG_TAG, "modify error", e);
        }
        if (jsonStr == null) {
            return null;
        }


        final String url = ServerUrls.getInstance().apiBaseUrl + TIMER_ACTION_PATH;
        HttpResponse2 response2 = HttpClient.getInstance().postSync(url, jsonStr, null);
        VoipFacade.logCallNotice(LOG_TAG, "modifyConfTimer timerId=" + timerId + ", action=" + action + ", code=" + response2.getCode() + ", result=" + response2.getResult());
        if (response2.getCode() != 200) {
            return null;
        }
        BaseResponse<TimerBean> responseBean = JSON.parseObject(response2.getResult(), new TypeReference<BaseResponse<TimerBean>>() {});
        if (responseBean == null || responseBean.failed() || responseBean.getData() == null) {
            return null;
        }
        notifyTimerModified(responseBean.getData());
        return responseBean.getData();
    }

    @WorkerThread
    public final void reportTimerUpdate(@NonNull final String timerId, long timestamp) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        VoiceRecord voiceRecord = new VoiceRecord("update_timer", 0, timerId, timestamp, call.getCid(), call
                .getSessionId());
        VoipFacade.enqueueRequest(new StatusRequest(voiceRecord));
    }

    public void notifyWebViewTimerChanged(long opTimestamp) {
        VoipFacade.logCallNotice(LOG_TAG, "notifyWebViewTimerChange opTimestamp" + opTimestamp);
        JSONObject json = new JSONObject();
        try {
            // The timestamp is sent to the page as a string.
            json.put("opTimestamp", String.valueOf(opTimestamp));
            CallJsFunctionEvent.callFunction("LISTENER_CONF_TIMER_CHANGE", json.toString());
        } catch (JSONException e) {
            VoipFacade.logCallError(LOG_TAG, "onTimerChange notify fe error", e);
        }
    }

    /**
     * Clears the shared cache and gives every listener an onTick so it redraws from the empty
     * state.
     */
    public void reset() {
        timerCache.reset();
        needRefresh = true;
        for (ReminderListener reminderListener : listeners) {
            reminderListener.onTick();
        }
    }

    // 供外部回调转发日程信息查询结果
    public static void onTimerQueryResult(RenriRelManager manager, Call call, FileAndSummaryInfo result) {
        manager.handleTimerQueryResult(call, result);
    }

    // 供外部回调转发预约会议查询结果
    public static void onBookingQueryResult(RenriRelManager manager, Call call, QueryBookingMeetingResponseData data) {
        manager.handleBokingQueryResult(call, data);
    }

    public void removeListener(ReminderListener reminderListener) {
        listeners.remove(reminderListener);
    }

    public void addListener(ReminderListener reminderListener) {
        listeners.add(reminderListener);
    }

    public TimerStateInfo getTimerCache() {
        return timerCache;
    }
}
