/*
 * Wraps the booking-meeting HTTP API of the VoIP manage server for creating, updating, managing,
 * querying and joining booked meetings. Each public request method posts a task through
 * ThreadDispatcher.postWork. The matching private send method builds a fastjson body that includes
 * the current user from buildOrganizer and a fresh UserAgent, posts it to voipManageUrl plus an
 * endpoint path, and reports the parsed result through a listener, a toast or InCallPresenter.
 * Join flows first query the meeting by uri sign, invitation url or pin, and reject invalid,
 * ended, locked or full meetings with toasts. They then pass through joinBookingMeeting, which
 * checks for active calls and ongoing conferences before requestPermissionAndLaunch opens the
 * entrance screen. Static helpers turn calendar entries or query data into
 * BookingMeetingCardEntity objects for copying to the clipboard or sharing to chat.
 */
package app.booking;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.feature.MeetingToggles;

import app.permission.PermissionCallback;

import app.dns.ServerUrls;

import app.multimedia.ConferenceManager;

import app.widget.DateFormatUtils;

import account2.AccountManager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.BookingMeetingCardEntity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.hicalendar.HiCalendar;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.booking.entity.BookingPreviewEntity;
import com.baidu.hi.voice.booking.entity.CreateBookingMeetingParam;
import com.baidu.hi.voice.booking.entity.CreateUpdateBookingMeetingData;
import com.baidu.hi.voice.booking.entity.CreateUpdateBookingMeetingResponse;
import com.baidu.hi.voice.booking.entity.ExtraInfo;
import com.baidu.hi.voice.booking.entity.JoinBookingMeetingResponse;
import com.baidu.hi.voice.booking.entity.BookingMeetingBaseResponse;
import com.baidu.hi.voice.booking.entity.OrganizerEntity;
import com.baidu.hi.voice.booking.entity.PadBookingMeetingData;
import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponse;
import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponseData;
import com.baidu.hi.voice.booking.entity.SingleQueryBookingMeetingResponse;
import com.baidu.hi.voice.booking.entity.SingleQueryBookingMeetingResponseData;
import com.baidu.hi.voice.booking.entity.UpdateBookingMeetingParam;
import com.baidu.hi.voice.booking.entity.UserAgent;
import com.baidu.hi.voice.booking.view.BookingMeetingDetailActivity;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.persenter.ConfEntrancePresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.MeetingEntranceHelper;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voice.view.ConferenceEntranceActivity;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;

import crypto3.Base64Util;

import live.presenter.LivePresenter;

import meeting2.FlutterAbTestLogic;

import app.messaging.HttpResponse2;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 预约会议逻辑
 */
public class BookingMeetingLogic {

    /**
     * Log tag passed to every LogUtil and VoipFacade log call in this class.
     */
    public static final String TAG = "BookingMeetingLogic";
    /**
     * Lazily created singleton; volatile so that the double-checked locking in getInstance hands
     * other threads a fully constructed object.
     */
    public static volatile BookingMeetingLogic instance;
    /**
     * Endpoint prefix that is completed by one of the OP_ values; for example, create requests go
     * to voipManageUrl + "/voip/api/meeting/booking?op=create".
     */
    public static final String BOOKING_URL_PREFIX = "/voip/api/meeting/booking?op=";

    /**
     * Business result codes read from the code field of response bodies, as distinct from HTTP
     * status codes; showErrorToast maps each non-zero code below to its own string resource.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_FAILED = 1000;
    public static final int CODE_PARAM_WRONG = 1002;
    public static final int CODE_ENDED = 1005;
    public static final int CODE_FULL = 1007;
    /**
     * Besides its toast, sendJoinByUrl gives this code a special meaning: on a meeting whose
     * confClass is 2 it opens the booking preview instead of reporting an error.
     */
    public static final int CODE_CANNOT_JOIN = 1008;
    public static final int CODE_NOT_EXIST = 1010;
    public static final int CODE_PIN_INVALID = 1011;
    public static final int CODE_URL_INVALID = 1012;
    public static final int CODE_LOCKED = 1014;
    public static final int CODE_URL_PERMISSION = 1015;
    public static final int CODE_CALL_NOT_EXIST = 1016;

    /**
     * create, update and manage are appended to BOOKING_URL_PREFIX, while delete, lock and unlock
     * are sent as the action field of a manage request.
     */
    public static final String OP_CREATE = "create";
    public static final String OP_UPDATE = "update";
    public static final String OP_JOIN = "join";
    public static final String OP_MANAGE = "manage";
    public static final String OP_DELETE = "delete";
    public static final String OP_LOCK = "lock";
    public static final String OP_UNLOCK = "unlock";

    /**
     * Used by sendQueryByCid to look up a meeting's invitation by conference id.
     */
    public static final String INVITATION_QUERY_URL = "/voip/api/meeting/invitation?op=query";
    @Deprecated
    public static final String SINGLE_QUERY_URL = "/voip/api/meeting/booking/?op=single_query";
    /**
     * Shared by both uri-sign and invitation-url lookups in sendQueryByUri; whichever key is not
     * in use is sent as an empty string.
     */
    public static final String URI_SIGN_QUERY_URL = "/voip/api/meeting/booking?op=uri_sign_query";
    /**
     * The uri sign is concatenated directly after "id=" with no encoding, e.g. a sign "abc" yields
     * ".../invite?id=abc".
     */
    public static final String INVITE_URL = "/voip/api/meeting/invite?id=";
    /**
     * Both pin queries, sendStartConfQueryByPin and sendQueryByPin, post to this endpoint.
     */
    public static final String PSTN_QUERY_URL = "/voip/api/meeting/booking/?op=pstn_query";

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_ALTERNATE = 1;

    /**
     * 单个预约会议查询回调
     * @see #queryBookingMeeting(String, String, SingleQueryListener)
     */
    public interface SingleQueryListener {
        /**
         * @param data 预约会议数据信息
         */
        void onResult(SingleQueryBookingMeetingResponseData data);

        /**
         * @param code 错误码
         */
        void onFailed(int code);
    }

    /**
     * 预约会议查询接口
     * @see #queryBookingMeetingByCidWithOrganizer(String, int, Long, QueryListener)
     */
    public interface QueryListener {
        /**
         * 会议查询失败
         *
         * @param code 错误码
         */
        void onFailed(int code);

        /**
         * 会议查询结果
         */
        void onResult(QueryBookingMeetingResponse response);
    }

    /**
     * 创建会议
     * @see #createBookingMeeting(HiCalendar, CreateUpdateListener)
     */
    public interface CreateUpdateListener {
        /**
         * 创建/更新会议失败
         *
         * @param code 错误码
         */
        void onFailed(int code);

        /**
         * 创建/更新会议成功
         *
         */
        void onSuccess(int code, CreateUpdateBookingMeetingData data);
    }

    /**
     * 管理会议
     * @see #lockBookingMeeting(String, ManageListener)
     */
    public interface ManageListener {
        /**
         * 会议管理失败
         *
         * @param code 错误码
         */
        void onFailed(int code);

        /**
         * 会议管理成功
         */
        void onSuccess();
    }


    /**
     * 会议查询结果回调
     * @see #queryBookingMeetingByPin(String, String, MeetingQueryListener)
     */
    public interface MeetingQueryListener {

        /**
         * Called by sendQueryByPin after a null parse, a non-OK code, an HTTP failure, or an
         * invalid, ended, locked or full meeting.
         */
        void queryMeetingFailed();

        /**
         * Called after joinBookingMeeting has been handed the data; the join itself may still stop
         * afterwards, for example when a call is already active.
         */
        void queryMeetingFinish();
    }

    /**
     * Double-checked lazy singleton; the instance is never replaced once it has been created.
     */
    public static BookingMeetingLogic getInstance() {
        // This first check runs without the lock, so once the instance exists callers do not
        // synchronize at all.
        if (instance == null) {
            synchronized (BookingMeetingLogic.class) {
                // Checked again inside the lock so that two threads that both passed the first
                // check create only one instance.
                if (instance == null) {
                    instance = new BookingMeetingLogic();
                }
            }
        }

        return instance;
    }

    /**
     * Encrypt starts from the calendar's video encrypt value unless that is -1, and conf class
     * starts at 1. A non-empty calBzContent then overwrites conf type, encrypt and conf class with
     * its parsed values. For example, videoEncrypt 1 together with calBzContent holding encrypt 0
     * ends with encrypt 0. JSON.parseObject throws JSONException on malformed content, and
     * sendCreateRequest turns that into CODE_FAILED.
     */
    public final CreateBookingMeetingParam buildCreateParam(final HiCalendar hiCalendar) {
        CreateBookingMeetingParam param = new CreateBookingMeetingParam();

        // set encrypt value
        if (hiCalendar.getVideoEncrypt() != -1) {
            param.setEncrypt(hiCalendar.getVideoEncrypt());
        }
        // Default conf class, kept only when calBzContent is empty.
        param.setConfClass(1);
        if (!TextUtils.isEmpty(hiCalendar.getCalBzContent())) {
            final CreateUpdateBookingMeetingData params =
                JSON.parseObject(hiCalendar.getCalBzContent(), CreateUpdateBookingMeetingData.class);
            param.setConfType(params.getConfType());
            param.setEncrypt(params.getEncrypt());
            param.setConfClass(params.getConfClass());
        }

        param.setSubject(hiCalendar.getSubjectect());
        // Calendar type 1 is sent as 2 and every other value passes through unchanged, e.g. 0
        // stays 0 and 3 stays 3.
        param.setType(hiCalendar.getType() != 1 ? hiCalendar.getType() : 2);

        param.setStart(hiCalendar.getStart());
        param.setEnd(hiCalendar.getEnd());
        // Integer division truncates the server time, e.g. 12345 becomes 12.
        param.setTime(ServerTimeSync.getInstance().getServerTime() / 1000);
        // The organizer is the signed-in user; with no user it is an empty OrganizerEntity, not
        // null.
        param.setOrganizer(buildOrganizer());
        param.setUserAgent(new UserAgent());

        // Body, body type, location, reminder settings and attendees are copied from the calendar
        // unchanged into the extra info object.
        ExtraInfo info = new ExtraInfo();
        info.setBody(hiCalendar.getBody());
        info.setBodyType(hiCalendar.getBodyType());
        info.setLocation(hiCalendar.getLocation());
        info.setReminderMinutesBeforStart(hiCalendar.getReminderMinutesBeforStart());
        info.setReminderSet(hiCalendar.getReminderSet());
        info.setAttendees(hiCalendar.getHiCalendarAttendees());
        param.setExtraInfo(info);

        param.setRecurrence(hiCalendar.getCurrenceRule());
        return param;
    }

    /**
     * Follows the same pattern as buildCreateParam, but takes uuid and conf type from
     * calBzContent, the appointment id from the calendar's master id, and stores the current user
     * under user instead of organizer. It sets no encrypt or conf class.
     */
    public final UpdateBookingMeetingParam buildUpdateParam(final HiCalendar hiCalendar) {
        UpdateBookingMeetingParam param = new UpdateBookingMeetingParam();

        // As in creation, only non-empty calBzContent is parsed here. uuid and conf type are only
        // set when it is present.
        if (!TextUtils.isEmpty(hiCalendar.getCalBzContent())) {
            final CreateUpdateBookingMeetingData params =
                JSON.parseObject(hiCalendar.getCalBzContent(), CreateUpdateBookingMeetingData.class);
            param.setUuid(params.getUuid());
            param.setConfType(params.getConfType());
        }

        // The calendar's master id identifies which booked appointment the server updates.
        param.setAppointmentId(hiCalendar.getMasterId());
        param.setSubject(hiCalendar.getSubjectect());
        param.setType(hiCalendar.getType() != 1 ? hiCalendar.getType() : 2);

        param.setStart(hiCalendar.getStart());
        param.setEnd(hiCalendar.getEnd());

        // Same truncated seconds value as in creation, taken at the moment the param is built.
        param.setTime(ServerTimeSync.getInstance().getServerTime() / 1000);
        param.setUser(buildOrganizer());
        param.setUserAgent(new UserAgent());

        ExtraInfo info = new ExtraInfo();
        info.setBody(hiCalendar.getBody());
        info.setBodyType(hiCalendar.getBodyType());
        info.setLocation(hiCalendar.getLocation());
        info.setReminderMinutesBeforStart(hiCalendar.getReminderMinutesBeforStart());
        info.setReminderSet(hiCalendar.getReminderSet());
        info.setAttendees(hiCalendar.getHiCalendarAttendees());
        param.setExtraInfo(info);

        param.setRecurrence(hiCalendar.getCurrenceRule());
        return param;
    }

    /**
     * Returns immediately; the body is built, the request is sent and the callback is invoked
     * inside the task given to ThreadDispatcher.postWork.
     */
    public void createBookingMeeting(final HiCalendar hiCalendar, final CreateUpdateListener callback) {
        VoipFacade.logCallDebug(TAG, "BM::createBookingMeeting");
        ThreadDispatcher.getInstance().postWork(() -> sendCreateRequest(hiCalendar, callback));
    }

    /**
     * Possible outcomes, in order: CODE_FAILED when building or converting the body throws
     * JSONException; the HTTP status when the request fails; the body's code when it is non-zero;
     * otherwise onSuccess with code 0 and the returned data.
     */
    private void sendCreateRequest(final HiCalendar hiCalendar, final CreateUpdateListener callback) {
        JSONObject postBody;
        try {
            CreateBookingMeetingParam param = buildCreateParam(hiCalendar);
            // The bean is converted to a JSONObject so it can be both logged and sent as text.
            postBody = (JSONObject) JSON.toJSON(param);
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "Cal::createBookingMeeting", e);
            callback.onFailed(CODE_FAILED);
            return;
        }
        VoipFacade.logCallNotice(TAG, "BM::createBookingMeeting param:" + postBody);
        HttpResponse2 response2 = VoipFacade.requestWithBody(
                ServerUrls.getInstance().voipManageUrl + BOOKING_URL_PREFIX + OP_CREATE, null, postBody.toString());
        if (response2.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "BM::createBookingMeeting onSuccess:" + response2);
            CreateUpdateBookingMeetingResponse response =
                JSON.parseObject(response2.getBody(), CreateUpdateBookingMeetingResponse.class);
            // An HTTP success can still carry a failing business code, which reaches onFailed
            // unchanged, e.g. 1007 for a full meeting.
            if (response.getCode() == CODE_OK) {
                CreateUpdateBookingMeetingData data = response.getData();
                callback.onSuccess(response.getCode(), data);
            } else {
                callback.onFailed(response.getCode());
            }
        } else {
            VoipFacade.logCallNotice(TAG, "BM::createBookingMeeting onFailure:" + response2.getStatusCode());
            // HTTP status codes and business codes share onFailed, so a listener can receive e.g.
            // 500 or 1000 through the same method.
            callback.onFailed(response2.getStatusCode());
        }
    }

    /**
     * Same threading as createBookingMeeting; the callback is invoked only from inside the posted
     * task.
     */
    public void updateBookingMeeting(final HiCalendar hiCalendar, final CreateUpdateListener callback) {
        VoipFacade.logCallDebug(TAG, "BM::updateBookingMeeting");
        ThreadDispatcher.getInstance().postWork(() -> sendUpdateRequest(hiCalendar, callback));
    }

    /**
     * Identical flow to sendCreateRequest, but the body comes from buildUpdateParam and the
     * endpoint is op=update.
     */
    private void sendUpdateRequest(final HiCalendar hiCalendar, final CreateUpdateListener callback) {
        JSONObject postBody;
        try {
            UpdateBookingMeetingParam param = buildUpdateParam(hiCalendar);
            postBody = (JSONObject) JSON.toJSON(param);
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "Cal::createBookingMeeting", e);
            callback.onFailed(CODE_FAILED);
            return;
        }
        VoipFacade.logCallNotice(TAG, "BM::updateBookingMeeting param:" + postBody);
        HttpResponse2 response2 = VoipFacade.requestWithBody(
                ServerUrls.getInstance().voipManageUrl + BOOKING_URL_PREFIX + OP_UPDATE, null, postBody.toString());
        if (response2.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "BM::updateBookingMeeting onSuccess:" + response2);
            CreateUpdateBookingMeetingResponse response =
                JSON.parseObject(response2.getBody(), CreateUpdateBookingMeetingResponse.class);
            if (response.getCode() == CODE_OK) {
                CreateUpdateBookingMeetingData data = response.getData();
                callback.onSuccess(response.getCode(), data);
            } else {
                callback.onFailed(response.getCode());
            }
        } else {
            VoipFacade.logCallNotice(TAG, "BM::updateBookingMeeting onFailure:" + response2.getStatusCode());
            callback.onFailed(response2.getStatusCode());
        }
    }

    /**
     * Built fresh on each call from AccountManager2's current user: uid from imid, the nick or
     * display name, and the corp id. Email and mobile are added only when employee info exists.
     * With no signed-in user it logs and returns an empty entity, so callers can serialize it
     * without a null check.
     */
    @VisibleForTesting
    public OrganizerEntity buildOrganizer() {
        OrganizerEntity organizer = new OrganizerEntity();

        User user = AccountManager2.getInstance().getNowUser();

        if (user == null) {
            LogUtil.e(TAG, "getSelfUser user is null");
            return organizer;
        }

        organizer.setUid(user.imid);
        organizer.setName(user.getNickOrDisplay());
        organizer.setCorpId(user.getCorpId());

        EmployeeEntity employeeInfo = user.getEmployeeInfo();
        if (employeeInfo != null) {
            organizer.setEmail(employeeInfo.getEmail());
            organizer.setPhone(employeeInfo.getMobile());
        }

        return organizer;
    }

    /**
     * Posts the invite-based join; there is no callback, so results surface only through
     * InCallPresenter, toasts or AnonymousJoinConfLogic.
     */
    public void joinBookingMeetingByUrl(BookingPreviewEntity bookingPreviewEntity) {
        VoipFacade.logCallDebug(TAG, "BM::joinBookingMeetingByUrl");
        ThreadDispatcher.getInstance().postWork(() -> sendJoinByUrl(bookingPreviewEntity));
    }

    /**
     * Joins through the invite endpoint keyed by the preview's uri sign. If building the body or
     * parsing the reply throws, the method only logs and returns, so no toast is shown and any
     * active call is left running.
     */
    private void sendJoinByUrl(BookingPreviewEntity bookingPreviewEntity) {
        JSONObject postBody;
        try {
            postBody = new JSONObject();
            // uuid and subject are sent empty because the meeting is identified by the uri sign in
            // the URL.
            postBody.put("uuid", "");
            postBody.put("subject", "");
            postBody.put("media_type", bookingPreviewEntity.confClass);
            postBody.put("media_dire", VoiceUtils.getVoiceIconSize(VoipContext.application));
            // Here user and user_agent are nested as JSON strings, whereas the query methods nest
            // them as JSON objects through JSON.toJSON.
            postBody.put("user", JSON.toJSONString(buildOrganizer()));
            postBody.put("user_agent", JSON.toJSONString(new UserAgent()));
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "Cal::joinBookingMeetingByUrl", e);
            return;
        }
        VoipFacade.logCallNotice(TAG,
            "BM::joinBookingMeetingByUrl param:" + postBody + " invitationId= " + bookingPreviewEntity.uriSign);
        // The target is voipManageUrl + "/voip/api/meeting/invite?id=" + uriSign.
        HttpResponse2 response2 =
            VoipFacade.requestWithBody(ServerUrls.getInstance().voipManageUrl + INVITE_URL + bookingPreviewEntity.uriSign,
                null, postBody.toString());
        JoinBookingMeetingResponse response;
        if (response2.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "BM::joinBookingMeetingByUrl onSuccess:" + response2);

            try {
                response = JSON.parseObject(response2.getBody(), JoinBookingMeetingResponse.class);
            } catch (JSONException e) {
                VoipFacade.logCallError(TAG, "joinBookingMeetingByUrl parseObject failed", e);
                return;
            }

            // The 1008 check comes before the OK check: 1008 on a class-2 meeting shows the
            // booking preview, while 1008 on any other class falls through to the error toast.
            if (response.getCode() == CODE_CANNOT_JOIN && bookingPreviewEntity.confClass == 2) {
                InCallPresenter.getInstance().showBookingPreview(bookingPreviewEntity);
            } else if (response.getCode() == CODE_OK) {
                // Joins with the server's returned data, keeping the preview's own subject and
                // status.
                InCallPresenter.getInstance().getCallHandler().joinExistedMultiConf(response.getData(),
                    bookingPreviewEntity.subject, bookingPreviewEntity.status);
            } else {
                // After a business error, the active call is ended only for users who are not
                // authorized through the anonymous join flow.
                showErrorToast(response.getCode(), response.getMsg());
                if (!AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                    InCallPresenter.getInstance().endActiveCall();
                }
            }
        } else {
            // On HTTP failure, the two checks take opposite conditions: non-anonymous users have
            // their active call ended, and anonymous users get a failed join report.
            VoipFacade.logCallNotice(TAG, "BM::joinBookingMeetingByUrl onFailure:" + response2.getStatusCode());
            if (!AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                InCallPresenter.getInstance().endActiveCall();
            }
            if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                AnonymousJoinConfLogic.getInstance().reportJoinResult(false);
            }
        }
    }

    /**
     * action is one of OP_LOCK, OP_UNLOCK or OP_DELETE when called through the wrappers below; the
     * endpoint is always op=manage.
     */
    public final void manageBookingMeeting(final String uuid, final String action, final ManageListener callback) {
        VoipFacade.logCallDebug(TAG, "BM::manageBookingMeeting");
        ThreadDispatcher.getInstance().postWork(() -> sendManageRequest(uuid, action, callback));
    }

    /**
     * If building the body throws, the method only logs and returns, so the callback is never
     * invoked in that case. Otherwise the callback is invoked exactly once: onSuccess for code 0,
     * or onFailed with the business code or the HTTP status.
     */
    private void sendManageRequest(final String uuid, final String action, final ManageListener callback) {
        JSONObject postBody;
        try {
            postBody = new JSONObject();
            postBody.put("user", JSON.toJSONString(buildOrganizer()));
            postBody.put("user_agent", JSON.toJSONString(new UserAgent()));
            postBody.put("uuid", uuid);
            postBody.put("action", action);
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "Cal::manageBookingMeeting", e);
            return;
        }
        VoipFacade.logCallNotice(TAG, "BM::manageBookingMeeting param:" + postBody);
        HttpResponse2 response2 = VoipFacade.requestWithBody(
                ServerUrls.getInstance().voipManageUrl + BOOKING_URL_PREFIX + OP_MANAGE, null, postBody.toString());
        if (response2.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "BM::manageBookingMeeting onSuccess:" + response2);
            BookingMeetingBaseResponse response =
                JSON.parseObject(response2.getBody(), BookingMeetingBaseResponse.class);
            // Success requires both an HTTP success and code 0; any other code is passed to
            // onFailed as it is.
            if (response.getCode() != CODE_OK) {
                callback.onFailed(response.getCode());
            } else {
                callback.onSuccess();
            }
        } else {
            VoipFacade.logCallNotice(TAG, "BM::manageBookingMeeting onFailure:" + response2.getStatusCode());
            callback.onFailed(response2.getStatusCode());
        }
    }

    /**
     * Exactly one of uriSign and invitationUrl is non-empty when called through
     * queryBookingMeetingByUriSign or queryBookingMeetingByInvitationUrl.
     */
    public final void queryBookingMeeting(final String uriSign, final String invitationUrl,
        final SingleQueryListener listener) {
        VoipFacade.logCallDebug(TAG, "BM::queryBookingMeeting");
        ThreadDispatcher.getInstance().postWork(() -> sendQueryByUri(uriSign, invitationUrl, listener));
    }

    /**
     * onResult is reached only by an OK response whose meeting passes the status checks. A null
     * parse gives onFailed(0), and an HTTP failure gives a toast followed by onFailed(status). A
     * non-OK code, or an invalid, ended, locked or full meeting, only shows a toast, so the
     * listener hears nothing in those cases.
     */
    private void sendQueryByUri(final String uriSign, final String invitationUrl, final SingleQueryListener listener) {
        JSONObject postBody;
        try {
            postBody = new JSONObject();
            postBody.put("user", JSON.toJSON(buildOrganizer()));
            postBody.put("user_agent", JSON.toJSON(new UserAgent()));
            postBody.put("uri_sign", uriSign);
            postBody.put("invitation_url", invitationUrl);
            // details is fixed at 0 for this query, as in both pin queries.
            postBody.put("details", 0);
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "Cal::queryBookingMeeting", e);
            return;
        }
        VoipFacade.logCallNotice(TAG, "BM::queryBookingMeeting param:" + postBody);
        HttpResponse2 response2 = VoipFacade.requestWithBody(
                ServerUrls.getInstance().voipManageUrl + URI_SIGN_QUERY_URL, null, postBody.toString());
        if (response2.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "BM::queryBookingMeeting onSuccess:" + response2);
            SingleQueryBookingMeetingResponse response =
                JSON.parseObject(response2.getBody(), SingleQueryBookingMeetingResponse.class);
            // A null parse result is reported as code 0, which showErrorToast would treat as an
            // unmapped code.
            if (response == null) {
                listener.onFailed(0);
                return;
            }
            if (response.getCode() != CODE_OK) {
                showErrorToast(response.getCode(), response.getMsg());
                return;
            } else {
                // 会议状态判断，涉及字段：status|flag|conf_status|conf_flag|conf_full
                SingleQueryBookingMeetingResponseData data = response.getData();
                // Status 0 means the booking is invalid; this check comes before the ended flag,
                // so an invalid booking that has also ended shows the invalid message.
                if (0 == data.getStatus()) {
                    //预约无效
                    Utils.postToastResShort(R.string.video_meeting_url_invalid);
                    return;
                } else if (1 == data.getFlag()) {
                    //预约结束
                    Utils.postToastResShort(R.string.video_meeting_ended);
                    return;
                } else if (StringCheckUtils.isNonBlankString(data.getConfId()) && Long.parseLong(data.getConfId()) > 0
                    && data.getConfStatus() != 0
                    && data.getConfStatus() != 4) {
                    // Reached only when the meeting has a non-blank conf id above 0 and a conf
                    // status that is neither 0 nor 4; in that case conf flag 1 means locked and
                    // conf full 1 means full. Example: conf id "88", status 2, flag 0, full 1
                    // shows the full toast, while status 4 skips both checks and the meeting goes
                    // on to onResult.
                    if (1 == data.getConfFlag()) {
                        //会议锁定
                        Utils.postToastResShort(R.string.video_meeting_locked);
                        return;
                    } else if (1 == data.getConfFull()) {
                        //会议已满
                        Utils.postToastResShort(R.string.video_meeting_full);
                        return;
                    }
                }

                // Hands over the same data object that passed the checks above.
                listener.onResult(response.getData());
            }
        } else {
            VoipFacade.logCallNotice(TAG, "BM::queryBookingMeeting onFailure:" + response2.getStatusCode()
                + " url:" + invitationUrl);
            // The query-failed text is shown only when the HTTP status matches none of the mapped
            // business codes.
            showErrorToast(response2.getStatusCode(), VoipContext.application.getResources().getString(
                R.string.query_bm_failed));
            listener.onFailed(response2.getStatusCode());
        }
    }

    /**
     * Convenience overload that sends no organizer, so the request body has no subject or
     * organizer fields.
     */
    public void queryBookingMeetingByCid(String cid, int confClass, QueryListener listener) {
        queryBookingMeetingByCidWithOrganizer(cid, confClass, null, listener);
    }

    public void queryBookingMeetingByCidWithOrganizer(String cid, int confClass, Long organizer,
        final QueryListener listener) {
        VoipFacade.logCallDebug(TAG, "BM::queryBookingMeetingByCid");
        // Only posts the task; the listener is invoked from inside sendQueryByCid.
        ThreadDispatcher.getInstance().postWork(() -> sendQueryByCid(cid, confClass, organizer, listener));
    }

    /**
     * Looks up a meeting's invitation by conference id and class. When an organizer id above 0 is
     * given, it also sends an organizer entity and a default subject formatted with that
     * organizer's name. The name and corp id come only from a cached friend; without a cached
     * friend, only the uid is set.
     */
    private void sendQueryByCid(String cid, int confClass, Long organizerId, QueryListener listener) {
        JSONObject postBody;
        try {
            postBody = new JSONObject();
            postBody.put("user", JSON.toJSON(buildOrganizer()));
            postBody.put("user_agent", JSON.toJSON(new UserAgent()));

            postBody.put("conf_id", cid);
            postBody.put("conf_class", confClass);
            // A null, zero or negative organizer id leaves out both the organizer and the subject
            // fields.
            if (organizerId != null && organizerId > 0) {
                final Friend friend = FriendLogic.getInstance().getCachedFriendSync(organizerId);
                OrganizerEntity organizer = new OrganizerEntity();
                organizer.setUid(organizerId);
                if (friend != null) {
                    organizer.setName(friend.getNameAlt2());
                    organizer.setCorpId(friend.getCorpId());
                }
                // The default start-conference title is formatted with the organizer name set
                // above.
                postBody.put("subject", VoipContext.getApplication().getResources().getString(R.string.start_conf_default_title, organizer.getName()));
                postBody.put("organizer", JSON.toJSON(organizer));
            }
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "Cal::queryBookingMeetingByCid", e);
            return;
        }
        VoipFacade.logCallNotice(TAG, "BM::queryBookingMeetingByCid param:" + postBody);
        HttpResponse2 response2 = VoipFacade.requestWithBody(
                ServerUrls.getInstance().voipManageUrl + INVITATION_QUERY_URL, null, postBody.toString());
        if (response2.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "BM::queryBookingMeetingByCid onSuccess:" + response2);
            QueryBookingMeetingResponse response;
            response = JSON.parseObject(response2.getBody(), QueryBookingMeetingResponse.class);

            // A null parse returns without calling the listener at all.
            if (response == null) {
                return;
            }
            // A reply without data or without a pin counts as a failure, and what reaches onFailed
            // is the HTTP status from a successful request.
            if (response.getData() == null || response.getData().getPin() == null) {
                VoipFacade.logCallNotice(TAG, "BM::queryBookingMeetingByCid getDataPin() is null");
                listener.onFailed(response2.getStatusCode());
            } else {
                listener.onResult(response);
            }
        } else {
            VoipFacade.logCallNotice(TAG, "BM::queryBookingMeetingByCid onFailure:" + response2.getStatusCode());
            listener.onFailed(response2.getStatusCode());
        }
    }

    /**
     * Known business codes map to fixed string resources; anything else, including HTTP status
     * codes such as 404 or code 0, shows msg as given. For example, 1014 shows the locked string,
     * while 404 shows the passed text.
     */
    public void showErrorToast(int code, String msg) {
        if (code == CODE_FAILED) {
            Utils.postToastResShort(R.string.video_meeting_failed);
        } else if (code == CODE_PARAM_WRONG) {
            Utils.postToastResShort(R.string.video_meeting_param_wrong);
        } else if (code == CODE_ENDED) {
            Utils.postToastResShort(R.string.video_meeting_ended);
        } else if (code == CODE_FULL) {
            Utils.postToastResShort(R.string.video_meeting_full);
        } else if (code == CODE_CANNOT_JOIN) {
            Utils.postToastResShort(R.string.video_meeting_cannot_join);
        } else if (code == CODE_NOT_EXIST) {
            Utils.postToastResShort(R.string.video_meeting_not_exite);
        } else if (code == CODE_PIN_INVALID) {
            Utils.postToastResShort(R.string.video_meeting_pin_invalid);
        } else if (code == CODE_URL_INVALID) {
            Utils.postToastResShort(R.string.video_meeting_url_invalid);
        } else if (code == CODE_LOCKED) {
            Utils.postToastResShort(R.string.video_meeting_locked);
        } else if (code == CODE_URL_PERMISSION) {
            Utils.postToastResShort(R.string.video_meeting_url_permission);
        } else if (code == CODE_CALL_NOT_EXIST) {
            Utils.postToastResShort(R.string.video_meeting_call_not_exit);
        } else {
            Utils.postToastTextShort(msg);
        }
    }

    /**
     * Lock, unlock and delete differ only in the action string passed to manageBookingMeeting.
     */
    public void lockBookingMeeting(final String uuid, final ManageListener callback) {
        manageBookingMeeting(uuid, OP_LOCK, callback);
    }

    public void unlockBookingMeeting(final String uuid, final ManageListener callback) {
        manageBookingMeeting(uuid, OP_UNLOCK, callback);
    }

    /**
     * Logs its own debug line first; the lock and unlock wrappers do not.
     */
    public void deleteBookingMeeting(final String uuid, final ManageListener callback) {
        VoipFacade.logCallDebug(TAG, "BM::deleteBookingMeeting");
        manageBookingMeeting(uuid, OP_DELETE, callback);
    }

    /**
     * Queries by conference id and, on success, opens the detail screen from the bottom. The
     * activity must be a BaseActivity, because the result handler casts it to call
     * startActivityBottom.
     */
    public void showBookingDetail(Activity activity, final String cid, final int confClass) {
        queryBookingMeetingByCid(cid, confClass, new QueryListener() {
            @Override
            public void onResult(QueryBookingMeetingResponse response) {
                final QueryBookingMeetingResponseData data = response.getData();
                // sendQueryByCid calls onResult only after it has checked that data and pin are
                // present; this guard covers any other caller of the listener.
                if (data != null) {
                    Intent intent =
                        BookingMeetingDetailActivity.generateIntent(activity, data, true);
                    ((BaseActivity) activity).startActivityBottom(intent);
                }
            }

            @Override
            public void onFailed(int code) {
                // The same query-failed text is shown regardless of the code received.
                Utils.postToastTextShort(VoipContext.application.getResources().getString(R.string.query_bm_failed));
            }
        });
    }

    /**
     * 从日历点击加入预约会议
     */
    public void joinFromCalendar(HiCalendar hiCalendar) {
        // calBzContent must be non-blank; its content is parsed and checked in joinWithCheck.
        if (StringCheckUtils.isNonBlankString(hiCalendar.getCalBzContent())) {
            getInstance().joinWithCheck(hiCalendar.getCalBzContent());
        } else {
            Utils.postToastResShort(R.string.invalid_parameter);
        }
    }

    /**
     * 通过邀请url查询后加入预约会议
     */
    public void joinWithInvitationUrl(String invitationUrl) {
        // Stops before any request is made when voice is unavailable, showing the no-network
        // toast.
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.error_create_voice_no_network);
            return;
        }
        queryBookingMeetingByInvitationUrl(invitationUrl, new SingleQueryListener() {
            @Override
            public void onResult(SingleQueryBookingMeetingResponseData data) {
                // Join place 2 is recorded in the BookingPreviewEntity built later by
                // requestPermissionAndLaunch.
                joinBookingMeeting(data, 2);
            }

            // Left empty because sendQueryByUri already shows a toast for HTTP failures; a null
            // parse passes here silently.
            @Override
            public void onFailed(int code) {
            }
        });
    }

    /**
     * 解析预约会议数据后校验并加入
     */
    public void joinWithCheck(String calBzContent) {
        // Parses the calendar's booking content and joins by the invitation url stored in it,
        // recording join place 4.
        VoipFacade.logCallDebug(TAG, "BM::joinBookingMeetingWithCheck");
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.error_create_voice_no_network);
            return;
        }
        // A JSONException from malformed content propagates to the caller; only a null parse
        // result is handled below.
        CreateUpdateBookingMeetingData createUpdateBookingMeetingData = JSON.parseObject(calBzContent, CreateUpdateBookingMeetingData.class);
        if (createUpdateBookingMeetingData == null) {
            VoipFacade.logCallNotice(TAG,
                "BM::joinBookingMeetingWithCheck:: createUpdateBookingMeetingData is null.");
            Utils.postToastResShort(R.string.invalid_parameter);
            return;
        }
        // The invitation url inside the booking content is the key for the query; whatever it
        // holds is sent as it is.
        queryBookingMeetingByInvitationUrl(createUpdateBookingMeetingData.getInvitationUrl(),
            new SingleQueryListener() {
                @Override
                public void onResult(SingleQueryBookingMeetingResponseData data) {
                    joinBookingMeeting(data, 4);
                }

                @Override
                public void onFailed(int code) {
                }
            });
    }

    /**
     * 网站点击加入预约会议
     */
    public void joinByWebWithCheck(final int mediaType, final long cid, final int conf_type, final int conf_class,
        final String subject, final String sid, final String uuid, final String invitationId, final long tid) {
        // The query is keyed by invitationId, sent as the uri sign, and a successful result joins
        // with place 1.
        VoipFacade.logCallDebug(TAG, "joinBookingMeetingByWebWithCheck:: mediaType:" + mediaType
            + " confId:" + cid + " confType:" + conf_type + " confClass:"
            + conf_class + "\n  subject:" + subject + "sid:" + sid + " uuid:" + uuid + " invitationId:"
            + invitationId + " tid:" + tid);
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.error_create_voice_no_network);
            return;
        }
        // A blank invitation id stops the join before any request, showing the query-failed toast.
        if (StringCheckUtils.isNullOrBlankText(invitationId)) {
            VoipFacade.logCallNotice(TAG, "joinBookingMeetingByWebWithCheck uuid is null.");
            Utils.postToastResShort(R.string.query_bm_failed);
            return;
        }

        queryBookingMeetingByUriSign(invitationId, new SingleQueryListener() {
            @Override
            public void onResult(SingleQueryBookingMeetingResponseData data) {
                joinBookingMeeting(data, 1);
            }

            @Override
            public void onFailed(int code) {
                // code is 0 for a null parse or an HTTP status; since neither is a mapped business
                // code, the query-failed text is shown.
                showErrorToast(code, VoipContext.application.getResources().getString(
                    R.string.query_bm_failed));
            }
        });
    }

    /**
     * 通过uriSign获取会议详情
     *
     * @param uriSign 预约会议id
     * @param listener 结果回调
     */
    public final void queryBookingMeetingByUriSign(String uriSign, SingleQueryListener listener) {
        // Sends an empty invitation url so the server looks the meeting up by uri sign.
        queryBookingMeeting(uriSign, "", listener);
    }

    /**
     * 通过邀请url获取会议详情
     */
    public final void queryBookingMeetingByInvitationUrl(String invitationUrl, SingleQueryListener listener) {
        // Sends an empty uri sign so the server looks the meeting up by invitation url.
        queryBookingMeeting("", invitationUrl, listener);
    }

    /**
     * 查询是否有正在进行的会议
     * 返回success进行加入其他会议
     */
    public void handleOngoingConference(ConferenceManager conferenceManager, OngoingConferenceListener listener) {
        // Decides whether a join may continue. listener.onSuccess runs when no host conference
        // exists, or after the user confirms in a dialog. Nothing happens when the manager is not
        // refreshing, and a toast ends the flow when a live conference exists or the host is on
        // pstn.
        VoipFacade.logCallDebug(TAG, "hasOnGoingConference");
        if (conferenceManager.isRefreshing()) {
            if (conferenceManager.getLiveConference() != null) {
                Utils.postShortToastRes(R.string.live_create_call_error_otherplat_live_exit);
                return;
            }

            // 有正在进行的会议
            Conference hostConference = conferenceManager.findHostConference();
            if (hostConference != null) {
                // Branches on the display name the manager gives this user in the host conference:
                // "android" ends the local call first, "pstn" cannot be transferred, and any other
                // value asks for confirmation before joining.
                switch (conferenceManager.getSelfDisplayName(hostConference)) {
                    case "android":
                        showOngoingConfirmDialog(
                            VoipContext.application.getResources().getString(R.string.voice_accept_another_incoming_call_hint),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean rightLogic() {
                                    // After the call is ended, onSuccess is posted to the main
                                    // looper 2500 ms later rather than run immediately.
                                    InCallPresenter.getInstance().endCallWithReason(5, true, false);
                                    new Handler(Looper.getMainLooper()).postDelayed(listener::onSuccess, 2500L);
                                    return true;
                                }

                                @Override
                                public boolean leftLogic() {
                                    // The cancel button only closes the dialog; the join is
                                    // dropped.
                                    return true;
                                }
                            });
                        break;
                    case "pstn":
                        Utils.postToastTextShort(VoipContext.application.getResources().getString(R.string.error_trans_call_unsupport));
                        break;
                    default:
                        showOngoingConfirmDialog(
                            VoipContext.application.getResources().getString(R.string.warning_other_client_incall_accept),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean rightLogic() {
                                    // Confirming here continues at once, with no local call to end
                                    // first.
                                    listener.onSuccess();
                                    return true;
                                }

                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }
                            });
                        break;
                }
            } else {
                // 没有正在进行的会议
                listener.onSuccess();
            }
        }
    }

    /**
     * 有其他正在进行的会议，需要弹窗提示
     */
    public final void showOngoingConfirmDialog(String title, DialogLogic.DialogListener listener) {
        // The button labels are read on the calling thread, and the dialog is shown through
        // postMain. Cancel is the left button and confirm the right, so rightLogic is the confirm
        // action.
        String buttonCancel = VoipContext.application.getResources().getString(R.string.voice_call_cancel);
        String buttonOk = VoipContext.application.getResources().getString(R.string.voice_call_confirm);
        ThreadDispatcher.getInstance().postMain(() -> showVoiceCallDialog(title, buttonCancel, buttonOk, listener));
    }

    /**
     * 显示双按钮确认弹窗
     */
    public static void showVoiceCallDialog(String title, String buttonLeft, String buttonRight, DialogLogic.DialogListener listener) {
        // The first argument is passed empty; the title string given by the caller is the dialog's
        // message.
        DialogLogic.getInstance().showResTwoButtonDialog("", title, buttonLeft, buttonRight, listener).show();
    }


    /**
     * 加入当前会议前的查询
     */
    public void joinBookingMeeting(SingleQueryBookingMeetingResponseData data, int joinedPlace) {
        // Returns silently when a call is already active or when the live-state check reports that
        // a call must not start.
        if (MeetingEntranceHelper.hasActiveCall()) {
            return;
        }
        if (LivePresenter.getInstance().checkLivingStateBeforeCall()) {
            return;
        }

        // The Flutter path skips the ongoing-conference negotiation and goes straight to the
        // permission request.
        if (FlutterAbTestLogic.useFlutterLogic()) {
            requestPermissionAndLaunch(data, joinedPlace);
        } else {
            // Blank fields become safe defaults: conf id 0 and empty uuid, uri sign and url. For
            // example, a blank conf id with uuid "u1" requests a join with conf id 0.
            int confClass = BookingPreviewEntity.convertConfClass(data.getConfClass());
            long confId = StringCheckUtils.isNonBlankString(data.getConfId()) ? Long.parseLong(data.getConfId()) : 0;
            String uuid = StringCheckUtils.isNonBlankString(data.getUuid()) ? data.getUuid() : "";
            String uriSign = StringCheckUtils.isNonBlankString(data.getUriSign()) ? data.getUriSign() : "";
            String url = StringCheckUtils.isNonBlankString(data.getInvitationUrl()) ? data.getInvitationUrl() : "";
            // onConferenceFound passes this same listener into handleOngoingConference, so a
            // confirmed dialog or an empty conference list leads to onSuccess and then to
            // launchEntrance.
            InCallPresenter.getInstance().requestConferenceJoin(confClass, confId, uuid, uriSign, url,
                new OngoingConferenceListener() {
                    @Override
                    public void onConferenceFound(ConferenceManager conferenceManager) {
                        handleOngoingConference(conferenceManager, this);
                    }

                    @Override
                    public void onSuccess() {
                        launchEntrance(data, joinedPlace);
                    }
                });
        }
    }

    /**
     * Launches only when the granted list contains both CAMERA and RECORD_AUDIO; a grant of just
     * one, a null list, or a denial does nothing. The second argument false is passed to
     * VoiceUtils.requestPermissionOn as it is.
     */
    public static void requestPermissionAndLaunch(
        final SingleQueryBookingMeetingResponseData data, final int joinedPlace) {
        VoiceUtils.requestPermissionOn(new PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, List<String> permissions, Object[] callbackParam) {
                if (permissions != null
                    && permissions.contains("android.permission.CAMERA")
                    && permissions.contains("android.permission.RECORD_AUDIO")) {
                    // Falls back to the application context when there is no top activity, so the
                    // intent always has a context.
                    ContextWrapper context = BaseActivity.getTopActivity();
                    if (context == null) {
                        context = VoipContext.application;
                    }
                    BookingPreviewEntity bookingPreviewEntity = new BookingPreviewEntity(data, joinedPlace);
                    Intent intent = new Intent(context, ConferenceEntranceActivity.class);
                    // from 6 and the preview entity are put on the intent before the path is
                    // chosen, although only the non-Flutter branch starts that intent.
                    intent.putExtra("from", 6);
                    intent.putExtra("booking_entity", bookingPreviewEntity);

                    // The A/B flag is read again here, at the time permissions are granted, not at
                    // the time of the request.
                    if (FlutterAbTestLogic.useFlutterLogic()) {
                        ConfEntrancePresenter.startJoinActivity(bookingPreviewEntity);
                    } else {
                        IntentUtil.startActivityWithFlags(context, intent);
                    }

                }
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> deniedPermissions, Object[] callbackParam, boolean[] shouldShowRequestPermissionRationale) {
                // no-op
            }

        }, false);
    }

    /**
     * Plain delegate used by the non-Flutter path in joinBookingMeeting once the
     * ongoing-conference check has passed.
     */
    public static void launchEntrance(final SingleQueryBookingMeetingResponseData data, final int joinedPlace) {
        requestPermissionAndLaunch(data, joinedPlace);
    }

    /**
     * Returns null when no user is signed in; otherwise every text field falls back to "" when its
     * source is blank. Phones, url, conference id and card type come from the parsed calBzContent,
     * with card type taken from its encrypt value.
     */
    @VisibleForTesting
    public static BookingMeetingCardEntity calendarToCardEntity(HiCalendar hiCalendar) {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "changeHiCalendarToMeetingCardEntity:user is null");
            return null;
        }
        String inviter = user.getNickOrDisplay();

        String title = StringCheckUtils.isNonBlankString(hiCalendar.getSubjectect()) ? hiCalendar.getSubjectect() : "";
        String time = "";
        // Time is filled only when both start and end are non-zero: the start as year-month-day
        // hours:minutes, a dash, then the end as formatted by formatTimeRange.
        if (hiCalendar.getStart() != 0 && hiCalendar.getEnd() != 0) {
            time = formatDateTime(hiCalendar.getStartInMilliseconds()) + "-"
                + formatTimeRange(hiCalendar.getStartInMilliseconds(), hiCalendar.getEndInMilliseconds());
        }

        String location = StringCheckUtils.isNonBlankString(hiCalendar.getLocation()) ? hiCalendar.getLocation() : "";
        // The description is used only for text-type bodies; other body types leave it empty.
        String description = hiCalendar.isBodyTextType() && StringCheckUtils.isNonBlankString(hiCalendar.getDisplayBody()) ? hiCalendar.getDisplayBody() : "";

        String phoneNumber = "", backupPhoneNumber = "";

        String url = "";
        String conferenceId = "";
        int cardType = 0;
        // When parsing yields null, url, both phones, conference id and card type keep their
        // defaults of "", "" and 0.
        CreateUpdateBookingMeetingData data1 = JSON.parseObject(hiCalendar.getCalBzContent(), CreateUpdateBookingMeetingData.class);
        if (data1 != null) {
            url = StringCheckUtils.isNonBlankString(data1.getInvitationUrl()) ? data1.getInvitationUrl() : "";

            if (data1.getInvitationPstns() != null && !data1.getInvitationPstns().isEmpty()) {
                // The first pstn number is the main phone and the second the backup, only when at
                // least two exist. For example, a list with one entry gives a blank backup.
                phoneNumber = StringCheckUtils.isNotBlank(data1.getInvitationPstns().get(0)) ? data1.getInvitationPstns().get(0) : "";
                backupPhoneNumber = (data1.getInvitationPstns().size() >= 2 && StringCheckUtils.isNotBlank(data1.getInvitationPstns().get(1))) ? data1.getInvitationPstns().get(1) : "";
            }
            conferenceId = StringCheckUtils.isNonBlankString(data1.getPin()) ? data1.getPin() : "";
            // buildCopyText lists the phone numbers only when this value is 0.
            cardType = data1.getEncrypt();
        }

        return new BookingMeetingCardEntity(title, inviter, time,
            location, description,
            url, phoneNumber, backupPhoneNumber,
            conferenceId, cardType);
    }

    /**
     * Same card layout as calendarToCardEntity, built from query data. Title, location and url are
     * used without blank checks, phone numbers are checked only for null, and the pin is turned
     * into text with String.valueOf.
     */
    public static BookingMeetingCardEntity responseToCardEntity(QueryBookingMeetingResponseData hiCalendar) {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "changeHiCalendarToMeetingCardEntity:user is null");
            return null;
        }
        String title = hiCalendar.getSubject();
        String location = hiCalendar.getLocation();
        String description = hiCalendar.isBodyTextType() && StringCheckUtils.isNonBlankString(hiCalendar.getBody())
            ? hiCalendar.getBody() : "";

        String inviter = user.getNickOrDisplay();

        String url = hiCalendar.getInvitationUrl();
        String conferenceId = String.valueOf(hiCalendar.getPin());
        // Booking times are multiplied by 1000 before formatting, e.g. 60 becomes 60000; only the
        // start is checked for zero.
        String time = (hiCalendar.getBookingStartTime() != 0) ? DateFormatUtils.format("yyyy-M-d HH:mm", hiCalendar.getBookingStartTime() * 1000) + "-"
            + formatTimeRange(hiCalendar.getBookingStartTime() * 1000, hiCalendar.getBookingEndTime() * 1000) : "";

        String phoneNumber = "", backupPhoneNumber = "";
        if (hiCalendar.getInvitationPstns() != null && !hiCalendar.getInvitationPstns().isEmpty()) {
            phoneNumber = hiCalendar.getInvitationPstns().get(0) != null ? hiCalendar.getInvitationPstns().get(0) : "";
            backupPhoneNumber = (hiCalendar.getInvitationPstns().size() >= 2 && hiCalendar.getInvitationPstns().get(1) != null)
                ? hiCalendar.getInvitationPstns().get(1) : "";
        }

        return new BookingMeetingCardEntity(title, inviter, time, location,
            description, url, phoneNumber, backupPhoneNumber, conferenceId, hiCalendar.getEncrypt());
    }

    /**
     * start conf: query booking meeting by pin
     *
     * @param pinNumber       pin
     */
    private void sendStartConfQueryByPin(String pinNumber) {
        // Pin lookup used to start a conference. It applies the same status checks as
        // sendQueryByUri, but a null parse shows the call-not-exist toast. A meeting that passes
        // is joined directly through joinBookingMeetingByUrl with join place 2, without
        // joinBookingMeeting's active-call and permission steps.
        JSONObject postBody;
        try {
            postBody = new JSONObject();
            postBody.put("user", JSON.toJSON(buildOrganizer()));
            postBody.put("user_agent", JSON.toJSON(new UserAgent()));
            // No recurrence id is given, so the field is sent empty.
            postBody.put("recurrence_id", "");
            postBody.put("pin", pinNumber);
            postBody.put("details", 0);
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "Cal::queryBookingMeeting", e);
            return;
        }
        VoipFacade.logCallNotice(TAG, "BM::startConfQueryBookMeetingByPin param:" + postBody);
        HttpResponse2 response2 = VoipFacade.requestWithBody(
                ServerUrls.getInstance().voipManageUrl + PSTN_QUERY_URL, null, postBody.toString());
        if (response2.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "BM::startConfQueryBookMeetingByPin onSuccess:" + response2);
            SingleQueryBookingMeetingResponse response =
                JSON.parseObject(response2.getBody(), SingleQueryBookingMeetingResponse.class);
            if (response == null) {
                Utils.postToastResShort(R.string.video_meeting_call_not_exit);
                return;
            }
            // The literal 0 here is the same value as CODE_OK.
            if (response.getCode() != 0) {
                showErrorToast(response.getCode(), response.getMsg());
                return;
            } else {
                SingleQueryBookingMeetingResponseData data = response.getData();
                //预约无效
                if (0 == data.getStatus()) {
                    Utils.postToastResShort(R.string.video_meeting_url_invalid);
                    return;
                } else if (1 == data.getFlag()) {
                    //预约结束
                    Utils.postToastResShort(R.string.video_meeting_ended);
                    return;
                } else if (StringCheckUtils.isNonBlankString(data.getConfId()) && Long.parseLong(data.getConfId()) > 0
                    && data.getConfStatus() != 0
                    && data.getConfStatus() != 4) {
                    if (1 == data.getConfFlag()) {
                        //会议锁定
                        Utils.postToastResShort(R.string.video_meeting_locked);
                        return;
                    } else if (1 == data.getConfFull()) {
                        //会议已满
                        Utils.postToastResShort(R.string.video_meeting_full);
                        return;
                    }
                }

                // The preview entity supplies the uri sign and conf class that sendJoinByUrl puts
                // into the invite request.
                BookingPreviewEntity entity = new BookingPreviewEntity(data, 2);
                joinBookingMeetingByUrl(entity);
            }
        } else {
            VoipFacade.logCallNotice(TAG, "BM::queryBookingMeeting onFailure:" + response2.getStatusCode());
            showErrorToast(response2.getStatusCode(), VoipContext.application.getResources().getString(
                R.string.query_bm_failed));
        }
    }

    /**
     * Only posts the task; the outcome appears as toasts or as a join through sendJoinByUrl.
     */
    public void startConfQueryBookingMeetingByPin(String pinNumber) {
        VoipFacade.logCallDebug(TAG, "BM::queryBookingMeetingByPin");
        ThreadDispatcher.getInstance().postWork(() -> sendStartConfQueryByPin(pinNumber));
    }

    /**
     * The private method takes recurrenceId before pin, so the two arguments swap places on this
     * call.
     */
    public void queryBookingMeetingByPin(String pin, @Nullable String recurrenceId, MeetingQueryListener listener) {
        VoipFacade.logCallDebug(TAG, "BM::queryBookingMeetingByPin");
        ThreadDispatcher.getInstance().postWork(() -> sendQueryByPin(recurrenceId, pin, listener));
    }

    /**
     * The listener is optional. After the body is built, exactly one of queryMeetingFailed or
     * queryMeetingFinish is called on every path, while a JSONException during body building only
     * logs. A passing meeting is joined with join place 2.
     */
    private void sendQueryByPin(final String recurrenceId, final String pin, final MeetingQueryListener listener) {
        JSONObject postBody;
        // A null recurrence id is sent as an empty string, matching sendStartConfQueryByPin.
        String currentRecurrenceId = recurrenceId == null ? "" : recurrenceId;
        try {
            postBody = new JSONObject();
            postBody.put("user", JSON.toJSON(buildOrganizer()));
            postBody.put("user_agent", JSON.toJSON(new UserAgent()));
            postBody.put("pin", pin);
            postBody.put("details", 0);
            postBody.put("recurrence_id", currentRecurrenceId);
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "Cal::queryBookingMeeting", e);
            return;
        }
        VoipFacade.logCallNotice(TAG, "BM::queryBookMeetingByPin param:" + postBody);
        HttpResponse2 response2 = VoipFacade.requestWithBody(
                ServerUrls.getInstance().voipManageUrl + PSTN_QUERY_URL, null, postBody.toString());
        if (response2.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "BM::queryBookMeetingByPin onSuccess:" + response2);
            SingleQueryBookingMeetingResponse response =
                JSON.parseObject(response2.getBody(), SingleQueryBookingMeetingResponse.class);
            if (response == null) {
                if (listener != null) {
                    listener.queryMeetingFailed();
                }
                return;
            }
            if (response.getCode() != CODE_OK) {
                showErrorToast(response.getCode(), response.getMsg());
                if (listener != null) {
                    listener.queryMeetingFailed();
                }
            } else {
                SingleQueryBookingMeetingResponseData data = response.getData();
                //预约无效
                if (0 == data.getStatus()) {
                    Utils.postToastResShort(R.string.video_meeting_url_invalid);
                    if (listener != null) {
                        listener.queryMeetingFailed();
                    }
                    return;
                } else if (1 == data.getFlag()) {
                    //预约结束
                    Utils.postToastResShort(R.string.video_meeting_ended);
                    if (listener != null) {
                        listener.queryMeetingFailed();
                    }
                    return;
                } else if (StringCheckUtils.isNonBlankString(data.getConfId()) && Long.parseLong(data.getConfId()) > 0
                    && data.getConfStatus() != 0
                    && data.getConfStatus() != 4) {
                    if (1 == data.getConfFlag()) {
                        //会议锁定
                        Utils.postToastResShort(R.string.video_meeting_locked);
                        if (listener != null) {
                            listener.queryMeetingFailed();
                        }
                        return;
                    } else if (1 == data.getConfFull()) {
                        //会议已满
                        Utils.postToastResShort(R.string.video_meeting_full);
                        if (listener != null) {
                            listener.queryMeetingFailed();
                        }
                        return;
                    }
                }

                // queryMeetingFinish follows even when joinBookingMeeting returns early because a
                // call is active or the live check stops it.
                joinBookingMeeting(data, 2);
                if (listener != null) {
                    listener.queryMeetingFinish();
                }
            }
        } else {
            VoipFacade.logCallNotice(TAG, "BM::queryBookMeetingByPin onFailure:" + response2.getStatusCode());
            showErrorToast(response2.getStatusCode(), VoipContext.application.getResources().getString(
                R.string.query_bm_failed));
            if (listener != null) {
                listener.queryMeetingFailed();
            }
        }
    }

    /**
     * Always starts with the inviter header, then adds subject, time, location, description,
     * conference id and web url in that order, each only when it is non-blank. Phone lines are
     * added only for card type 0 with pstn enabled; the backup phone follows a newline even when
     * there is no main phone.
     */
    @VisibleForTesting
    public static String buildCopyText(Context context, @NonNull BookingMeetingCardEntity entity) {
        StringBuilder stringBuilder = new StringBuilder();

        // The copy title format string takes the inviter's name as its single argument.
        stringBuilder.append(String.format(context.getString(R.string.video_meeting_copy_title), entity.getInviter()));
        if (StringCheckUtils.isNonBlankString(entity.getTitle())) {
            stringBuilder.append(context.getString(R.string.video_meeting_copy_subject));
            stringBuilder.append(entity.getTitle());
        }
        if (StringCheckUtils.isNonBlankString(entity.getTime())) {
            stringBuilder.append(context.getString(R.string.video_meeting_copy_time));
            stringBuilder.append(entity.getTime());
        }
        // The entity's subtitle is appended under the location label.
        if (StringCheckUtils.isNonBlankString(entity.getSubtitle())) {
            stringBuilder.append(context.getString(R.string.video_meeting_copy_location));
            stringBuilder.append(entity.getSubtitle());
        }
        if (StringCheckUtils.isNonBlankString(entity.getDescription())) {
            stringBuilder.append(context.getString(R.string.video_meeting_copy_des));
            stringBuilder.append(entity.getDescription());
        }
        if (StringCheckUtils.isNonBlankString(entity.getConfId())) {
            stringBuilder.append(context.getString(R.string.video_meeting_copy_conf_id));
            stringBuilder.append(entity.getConfId());
        }

        if (StringCheckUtils.isNonBlankString(entity.getUrl())) {
            stringBuilder.append(context.getString(R.string.video_meeting_copy_web));
            stringBuilder.append(entity.getUrl());
        }
        // Both conditions must hold: card type 0, which comes from the encrypt value, and the pstn
        // toggle turned on.
        if (entity.getCardType() == 0 && MeetingToggles.isVoipPstnEnabled()) {

            if (StringCheckUtils.isNonBlankString(entity.getPhone())) {
                stringBuilder.append(context.getString(R.string.video_meeting_copy_voip));
                stringBuilder.append(entity.getPhone());
            }
            if (StringCheckUtils.isNonBlankString(entity.getBackupPhone())) {
                stringBuilder.append("\n");
                stringBuilder.append(entity.getBackupPhone());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Does nothing when no user is signed in, because responseToCardEntity then returns null;
     * otherwise it copies the text and shows a success toast.
     */
    public static void copyMeetingInfo(Context context, QueryBookingMeetingResponseData data) {
        BookingMeetingCardEntity entity = responseToCardEntity(data);
        if (entity == null) {
            return;
        }
        CommonUtil.copyToClipboard(context, buildCopyText(context, entity));
        Utils.postToastText(context.getResources().getString(R.string.qr_diaplay_copy_success));
    }

    /**
     * Same as copyMeetingInfo, but the card is built from a calendar entry.
     */
    public static void copyCalendarMeetingInfo(Context context, HiCalendar hiCalendar) {
        BookingMeetingCardEntity entity = calendarToCardEntity(hiCalendar);
        if (entity == null) {
            return;
        }
        CommonUtil.copyToClipboard(context, buildCopyText(context, entity));
        Utils.postToastText(context.getResources().getString(R.string.qr_diaplay_copy_success));
    }

    /**
     * Base64-decodes the input, reads the result as PadBookingMeetingData JSON, and copies pin,
     * url, times, location, pstn list and subject into a new query data object. Empty input, a
     * null parse or any RuntimeException gives null; this includes fastjson's JSONException, which
     * is a RuntimeException.
     */
    @Nullable
    public static QueryBookingMeetingResponseData convertPadBookingData(String originalStr) {
        if (TextUtils.isEmpty(originalStr)) {
            LogUtil.w(TAG, "convert exception:originalStr is null");
            return null;
        }
        try {
            byte[] originalByte = Base64Util.decode(originalStr);
            // The decoded bytes are turned into text with the platform's default charset.
            String jsonStr = new String(originalByte);
            PadBookingMeetingData bookingMeetingData = JSON.parseObject(jsonStr, PadBookingMeetingData.class);
            if (bookingMeetingData == null) {
                LogUtil.w(TAG, "convert exception:bookingMeetingData is null");
                return null;
            }
            QueryBookingMeetingResponseData queryBookingMeetingResponseData = new QueryBookingMeetingResponseData();
            queryBookingMeetingResponseData.setPin(bookingMeetingData.getPin());
            queryBookingMeetingResponseData.setInvitationUrl(bookingMeetingData.getInvitationUrl());
            // Start and end are copied unchanged; responseToCardEntity later multiplies these
            // booking times by 1000 before formatting.
            queryBookingMeetingResponseData.setBookingStartTime(bookingMeetingData.getStartTime());
            queryBookingMeetingResponseData.setBookingEndTime(bookingMeetingData.getEndTime());
            queryBookingMeetingResponseData.setLocation(bookingMeetingData.getLocation());
            queryBookingMeetingResponseData.setInvitationPstns(bookingMeetingData.getPstn());
            queryBookingMeetingResponseData.setSubject(bookingMeetingData.getSubject());
            return queryBookingMeetingResponseData;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "convert exception", e);
            return null;
        }
    }

    /**
     * Passes whatever responseToCardEntity returns, which is null when no user is signed in, to
     * ChatLogic.
     */
    public static void shareToChat(Activity activity, SelectResultListener listener,
        QueryBookingMeetingResponseData data) {
        ChatLogic.getInstance().sendCardToChat(activity, listener, responseToCardEntity(data));
    }

    /**
     * Used by joinBookingMeeting: onConferenceFound lets the caller run handleOngoingConference,
     * and onSuccess continues to launchEntrance.
     */
    public interface OngoingConferenceListener {
        void onSuccess();

        void onConferenceFound(ConferenceManager conferenceManager);
    }

    /**
     * Month and day have no leading zero, and hours use a 24-hour clock.
     */
    @VisibleForTesting
    public static String formatDateTime(long timeInMilliseconds) {
        return DateFormatUtils.format("yyyy-M-d HH:mm", timeInMilliseconds);
    }

    /**
     * The end-time text comes from DateFormatUtils.formatTime as it is.
     */
    @VisibleForTesting
    public static String formatDate(long dateInMilliseconds) {
        return DateFormatUtils.formatTime(dateInMilliseconds);
    }

    /**
     * When start and end fall on the same day, only the end time is returned. For any other end,
     * the next-day label, a space and the end time are returned.
     */
    public static String formatTimeRange(long startInMilliseconds, long endInMilliseconds) {
        if (DateFormatUtils.isSameDay(startInMilliseconds, endInMilliseconds)) {
            return formatDate(endInMilliseconds);
        }
        return VoipContext.application.getString(R.string.chat_item_date_next_day) + " " + formatDate(endInMilliseconds);
    }

    /**
     * Returns true on the first pattern in VoiceConstant.webEntryUrlPatternsEncrypted that matches
     * the whole url, since matches() needs a full match. Empty input gives false. An exception
     * while compiling or matching is logged and gives false without trying the remaining patterns.
     */
    public static boolean isEncryptedMeetingUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Pattern pattern = null;
            // Each pattern is compiled again on every call.
            for (String regex : VoiceConstant.webEntryUrlPatternsEncrypted) {
                pattern = Pattern.compile(regex);
                if (pattern.matcher(url).matches()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isMatchEncryptBookingMeetingUrl error!", e);
        }
        return false;
    }
}
