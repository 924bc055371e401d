/*
 * Static helpers for interview meetings that keep per-call state in call.cache of the current
 * InCallPresenter call. queryInterviewData is debounced to 3 s. When the cache already holds a cid
 * it queries file-and-summary info directly; otherwise it first looks up the booking, and
 * BookingCallback leads to applyBookingData, which stores the booking fields and then queries the
 * file info. MeetingFileCallback leads to applyFileInfo, which stores interviewDetail and, when it
 * is present, opens the interview page. parseInterviewInfo derives sortIndex, notesUrl and the
 * resume owner from that detail on demand. canOpenInterview and isInterviewHost gate the interview
 * UI, onInterviewModuleChange notifies one weakly held listener, and sortConferenceMembers numbers
 * the interviewers.
 */
package meeting2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.hicalendar.FileAndSummaryInfo;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponseData;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.messaging.VoipFacade;

import account2.AccountManager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterviewLogic {
    public static final String TAG = "InterviewLogic";
    /**
     * Time in ms of the last accepted query; it starts at 0, so the first call always passes.
     */
    public static long lastQueryTime;
    /**
     * Weakly held, so the listener is not kept alive by this class; setListener replaces any
     * earlier listener.
     */
    public static WeakReference<InterviewListener> listenerRef;

    public interface InterviewListener {
        void onDataReady();
    }


    /**
     * 面试数据就绪时通知监听者
     */
    @UiThread
    public static void onInterviewModuleChange() {
        if (InCallPresenter.getInstance().getCall() == null
                || !canOpenInterview()) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "queryInterviewDataSuccess:: weakReferenceListener is null ? " + (listenerRef == null));
        // Nothing happens if no listener is set or its referent has been collected.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onDataReady();
        }
    }


    public static void queryInterviewData() {
        // Example: calls at t=0 and t=2500 ms mean the second returns early, while a call at
        // t=3100 ms proceeds. The timestamp is set before the call check, so an attempt without a
        // call still uses up the window.
        if (System.currentTimeMillis() - lastQueryTime < 3000) {//3秒之内防抖
            return;
        }
        lastQueryTime = System.currentTimeMillis();
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        long cid = call.cache.getCid();
        // A positive cid means the booking was already resolved, so the booking lookup is skipped.
        if (cid > 0) {
            queryFileAndSummary(call.cache.getCid(), call);
        } else {
            queryMeetingData(call);
        }
    }

    //上报打开面试页面
    public static void postBigdata() {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        SoBigDataReport.builder("20003.15.1")
                .putLong("cid", call.getCallId())
                .putString("opt", "1")
                .report();
    }

    public static void openInterviewSpacePage() {
        String url = getInterviewPageUrl();
        // An empty URL triggers a fresh query. Its success path ends in applyFileInfo, which calls
        // this method again when interview detail exists, unless the 3 s debounce drops the query.
        if (TextUtils.isEmpty(url)) {
            VoipFacade.logCallNotice(TAG, "openInterviewSpacePage::interview url is empty！");
            queryInterviewData();
        } else {
            HiAppActivity.launchHiAppActivity(HiApplication.context, url, true);
            postBigdata();
        }
    }

    /**
     * 当前会议的面试类型是否为 3
     *
     * @return true-面试类型为 3，false-其他
     */
    public static boolean isLiveInterview(@NonNull Call call) {
        // A sortIndex of -1 is treated as "not parsed yet", and parsing runs only when the detail
        // exists.
        if (call.cache.interviewDetail != null && call.cache.sortIndex == -1) {
            parseInterviewInfo(call);
        }
        return call.cache.sortIndex == 3;
    }


    /**
     * uid 是否与当前会议缓存的简历所有者一致
     */
    public static boolean isUserOwner(long uid) {
        Call call = InCallPresenter.getInstance().getCall();
        // conferenceId in the cache holds the resume owner uid written by parseInterviewInfo, or 0
        // when there is none.
        return call != null && call.cache.conferenceId == uid;
    }

    public static boolean isCurrentUserOwner() {
        User user = AccountManager2.getInstance().getNowUser();
        return user != null && isUserOwner(user.imid);
    }


    @Nullable
    public static String getInterviewPageUrl() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            // Returns "" without a call, but may return null when parsing is skipped or the detail
            // has no URL.
            return "";
        }
        // A cached URL is returned directly; otherwise the detail is parsed again on every call
        // while the URL stays empty.
        if (!TextUtils.isEmpty(call.cache.notesUrl)) {
            return call.cache.notesUrl;
        }

        parseInterviewInfo(call);
        return call.cache.notesUrl;
    }

    public static boolean needInterviewJumpPage() {
        Call call = InCallPresenter.getInstance().getCall();
        boolean isInterviewSource = false;
        if (call != null) {
            if (call.isMeetingSource()) {
                isInterviewSource = true;
                // Meeting-source calls count for corporate accounts. For personal accounts,
                // personType 1 gives false, while a missing user or employee info gives true.
                if (CorpLogic.getInstance().isPersonalAccount()) {//自然人要看是否是面试类型
                    User user = AccountManager2.getInstance().getNowUser();
                    isInterviewSource = user == null
                            || user.getEmployeeInfo() == null
                            || user.getEmployeeInfo().getPersonType() != 1;
                }

            }
        }
        return isInterviewSource;
    }


    /**
     * 我是否是面试官
     *
     * @return true-是面试官，false-我不是面试官
     */
    public static boolean isInterviewHost() {
        User user = AccountManager2.getInstance().getNowUser();
        // Employee info is required even on the owner path. The user is host if the account is
        // personal with personType 1, or if the user owns the resume.
        return user != null
                && user.getEmployeeInfo() != null
                && ((CorpLogic.getInstance().isPersonalAccount()
                && user.getEmployeeInfo().getPersonType() == 1)
                || isCurrentUserOwner());


    }

    public static void parseInterviewInfo(@NonNull Call call) {
        User user = AccountManager2.getInstance().getNowUser();
        JSONObject interviewDetail = call.cache.interviewDetail;
        if (interviewDetail == null || user == null) {
            return;
        }
        String resumeUrl = interviewDetail.getString("resumeUrl");
        Long resumeUser = interviewDetail.getLong("resumeUrlOwner");
        String notesUrl = interviewDetail.getString("publicInterviewUrl");
        // The owner is null-checked before it is unboxed. When the current user owns the resume,
        // the resume URL replaces the public interview URL.
        if (resumeUser != null && resumeUser == user.imid) {
            notesUrl = resumeUrl;
        }
        // getIntValue yields 0 for a missing key, so sortIndex leaves -1 and isLiveInterview does
        // not parse again.
        call.cache.sortIndex = interviewDetail.getIntValue("interviewType");
        call.cache.notesUrl = notesUrl;
        call.cache.conferenceId = resumeUser == null ? 0 : resumeUser;
    }


    public static void setListener(InterviewListener listener) {
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new WeakReference<>(listener);
        }
    }

    public static boolean canOpenInterview() {
        Call call = InCallPresenter.getInstance().getCall();
        // isLiveInterview may parse and write the cache before isInterviewHost reads the owner
        // through isCurrentUserOwner.
        return call != null && call.isMeetingSource() && isLiveInterview(call)
                && isInterviewHost();

    }


    /**
     * 排序会议成员
     */
    public static void sortConferenceMembers() {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // Only the list is copied. The members are shared, so interviewerIndex writes land on the
        // call's own members.
        List<ConferenceMember> members = new ArrayList<>(call.getMembers());
        if (members.isEmpty()) {
            return;
        }
        List<ConferenceMember> interviewer = new ArrayList<>();
        for (ConferenceMember qm : members) {
            if (qm == null) {
                continue;
            }
            // Only members with personType 1 and a positive weight are ranked; the others keep
            // whatever index they had.
            if (qm.personType == 1 && qm.sortWeight > 0) {
                interviewer.add(qm);
            }
        }
        if (interviewer.size() == 0) {
            return;
        }
        // A single interviewer gets index 0, while several are numbered from 1. Example: weights 5
        // and 2 sort to 2, 5 and get indexes 1 and 2.
        if (interviewer.size() == 1) {
            interviewer.get(0).interviewerIndex = 0;
            return;
        }
        // Ascending weight. Collections.sort is stable, so equal weights keep their member-list
        // order.
        Collections.sort(interviewer, (q1, q2) -> compareMemberOrder(q1, q2));
        int order = 1;
        for (ConferenceMember q : interviewer) {
            q.interviewerIndex = order;
            order++;
        }
    }


    public static void onFileInfoLoaded(Call call, FileAndSummaryInfo info) {
        applyFileInfo(call, info);
    }

    public static void onBookingLoaded(Call call, QueryBookingMeetingResponseData data) {
        applyBookingData(call, data);
    }

    public static void applyBookingData(Call call, QueryBookingMeetingResponseData data) {
        call.cache.setCid(data.getAppointmentId());
        // The event id is stored as title, and queryFileAndSummary later sends it as event_id.
        call.cache.title = data.getEventId();
        call.cache.recurrenceId = data.getRecurrenceId();
        VoipFacade.logCallNotice(TAG, "get appointmentId " + data.getAppointmentId());
        queryFileAndSummary(data.getAppointmentId(), call);
    }


    public static void applyFileInfo(Call call, FileAndSummaryInfo info) {
        call.cache.applyInfo(info);
        // This overwrites any earlier detail even with null. sortIndex and notesUrl are not reset
        // here.
        call.cache.interviewDetail = info.getInterviewDetail();
        if (info.getInterviewDetail() != null) {
            openInterviewSpacePage();
        }
    }

    public static void queryMeetingData(@NonNull  Call call) {
        MeetingDocLogic
                .getInstance()
                .queryBookingMeeting(
                        call,
                        false,
                        new BookingCallback(call));
    }

    public static void queryFileAndSummary(long interviewId, @NonNull Call call) {
        MeetingDocLogic
                .getInstance()
                .queryFileAndSummaryInfo(
                        interviewId,
                        1,
                        call.cache.recurrenceId,
                        call.cache.title,
                        new MeetingFileCallback(call));
    }

    public static int compareMemberOrder(ConferenceMember m1, ConferenceMember m2) {
        // Both weights are positive where this is used, so the difference cannot overflow.
        return m1.sortWeight - m2.sortWeight;
    }

}
