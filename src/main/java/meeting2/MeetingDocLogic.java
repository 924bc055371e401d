/*
 * Singleton that resolves a call's booked meeting and its file-and-summary info, then opens the
 * matching document. The appointment id kept as cid in call.cache is the key: when it is positive,
 * the booking lookup is skipped. queryBookingMeeting asks BookingMeetingLogic by call id, and
 * queryFileAndSummaryInfo sends form parameters to the infoflow prefix plus FILE_INFO_PATH and
 * parses a JSON body with code, msg and data. The booking success paths store appointmentId,
 * eventId (as title) and recurrenceId in the cache before the second request, which reads them
 * back from there. openDocument opens the calendar detail when files exist, while
 * openDocumentWithNetworkCheck opens a notes URL, building it from the cache or fetching the info
 * first.
 */
package meeting2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.hicalendar.FileAndSummaryInfo;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponse;
import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponseData;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.booking.BookingMeetingLogic;
import app.calendar.CalendarLogic;
import app.dns.ServerUrls;
import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;
import app.voice.request.CallSession;

import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MeetingDocLogic {
    public static final String TAG = "MeetingDocLogic";
    /**
     * Relative path, appended to ServerUrls' infoflow prefix.
     */
    public static final String FILE_INFO_PATH = "appointment/get/fileAndSummaryInfo";

    public static volatile MeetingDocLogic instance;

    public static MeetingDocLogic getInstance() {
        if (instance == null) {
            synchronized (MeetingDocLogic.class) {
                if (instance == null) {
                    instance = new MeetingDocLogic();
                }
            }
        }

        return instance;
    }

    public void openDocument(@NonNull final Call call) {
        // A cached appointment id skips the booking lookup.
        if (call.cache.getCid() > 0) {
            showFileInfo(call);
            return;
        }
        queryBookingMeeting(call, false, new MeetingDocCallback<QueryBookingMeetingResponseData>() {
            @Override
            public void onSuccess(QueryBookingMeetingResponseData data) {
                // These fields must be set before showFileInfo, which reads cid, recurrenceId and
                // title from the cache.
                call.cache.setCid(data.getAppointmentId());
                call.cache.title = data.getEventId();
                call.cache.recurrenceId = data.getRecurrenceId();
                showFileInfo(call);
            }

            @Override
            public void onFailure(String reason) {
                Utils.postToastResShort(R.string.voip_conf_no_doc);
            }
        });
    }

    public void openDocumentWithNetworkCheck(@NonNull final Call call) {
        // Checked first, so no request is made while voice is unavailable.
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.network_bad);
            return;
        }

        // An empty URL means the info has not been applied to the cache yet.
        String notesUrl = call.cache.buildNotesUrl(call.getCallId());
        if (!TextUtils.isEmpty(notesUrl)) {
            openDocumentUrl(notesUrl);
            return;
        }

        if (call.cache.getCid() > 0) {
            openDocumentUrlFromInfo(call);
            return;
        }

        // Passing true sends the focus uid as organizer and may send a "trans_meeting" request.
        queryBookingMeeting(call, true, new MeetingDocCallback<QueryBookingMeetingResponseData>() {
            @Override
            public void onSuccess(QueryBookingMeetingResponseData data) {
                call.cache.setCid(data.getAppointmentId());
                call.cache.title = data.getEventId();
                call.cache.recurrenceId = data.getRecurrenceId();
                openDocumentUrlFromInfo(call);
            }

            @Override
            public void onFailure(String reason) {
                Utils.postToastResShort(R.string.common_operation_failed);
            }
        });
    }

    public void openDocumentUrl(String url) {
        BaseActivity baseActivity = BaseActivity.getTopActivity();
        // With no top activity or an empty URL, nothing opens and no toast is shown.
        if (baseActivity == null || TextUtils.isEmpty(url)) {
            return;
        }
        HiAppActivity.launchHiAppActivity(baseActivity, url, true);
    }

    public void queryBookingMeeting(@NonNull Call call,
                                    boolean needReqToCore,
                                    @NonNull final MeetingDocCallback<QueryBookingMeetingResponseData> callback) {
        long cid = call.getCallId();
        int calendarSource = call.isSpecialMode() ? 1 : 0;
        // The organizer is null unless needReqToCore is set.
        Long cmid = needReqToCore ? Long.valueOf(call.getFocusUid()) : null;
        BookingMeetingLogic.getInstance().queryBookingMeetingByCidWithOrganizer(String.valueOf(cid), calendarSource, cmid, new BookingMeetingLogic.QueryListener() {
            @Override
            public void onResult(QueryBookingMeetingResponse queryBookingMeetingResponse) {
                QueryBookingMeetingResponseData data = queryBookingMeetingResponse.getData();
                // Missing data or a non-positive appointment id goes through onFailed(0), so the
                // callback receives onFailure("").
                if (data == null || data.getAppointmentId() <= 0) {
                    onFailed(0);
                    return;
                }
                // For a call that is not single-role with needReqToCore set, "trans_meeting" is
                // sent with the subject as summary before success is reported; its result is
                // ignored.
                if (!call.isSingleRole() && needReqToCore) {
                    CallSession callSession = new CallSession(call.getCallType(), call.getConferenceIdValue(),
                            call.getCallId(), call.getSlotCode(), "trans_meeting", new ArrayList<>());
                    callSession.setSummary(data.getSubject());
                    InCallPresenter.getInstance().getCallHandler().manageMember(callSession);
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(int errorCode) {
                callback.onFailure("");
            }
        });
    }

    public void queryFileAndSummaryInfo(long id,
                                        int bizType,
                                        @Nullable String recurrenceId,
                                        @Nullable String eventId,
                                        @NonNull final MeetingDocCallback<FileAndSummaryInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("appointmentId", String.valueOf(id));
        map.put("bzType", String.valueOf(bizType));
        // Unix time in seconds.
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // An empty or null value is sent as the literal text "null"; the same applies to event_id.
        map.put("recurrence_id", TextUtils.isEmpty(recurrenceId) ? "null" : recurrenceId);
        map.put("event_id", TextUtils.isEmpty(eventId) ? "null" : eventId);
        final String DID_INFO = ServerUrls.getInstance().infoflowPrefixUrl + FILE_INFO_PATH;
        HttpClient.getInstance().request(DID_INFO, map, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int i, HttpHeader[] httpHeaders, String s) {
                VoipFacade.logCallNotice(TAG, "getMeetingFileAndSummaryInfo onSuccess:" + s);
                // Guarantees one callback per response. An exception before delivery, such as from
                // a malformed body, ends in onFailure. An exception thrown by the callback itself
                // after delivered is set is only logged.
                boolean delivered = false;
                try {
                    final JSONObject resObj = JSON.parseObject(s);
                    int code = resObj.getIntValue("code");
                    String msg = resObj.getString("msg");
                    // A non-200 code passes the server's msg as the failure reason.
                    if (code != 200) {
                        delivered = true;
                        callback.onFailure(msg);
                        return;
                    }

                    String fileAndSummaryInfoStr = resObj.getString("data");
                    FileAndSummaryInfo fileAndSummaryInfo = JSON.parseObject(fileAndSummaryInfoStr, FileAndSummaryInfo.class);
                    // Set before invoking the callback, so an exception thrown inside onSuccess is
                    // not followed by onFailure.
                    delivered = true;
                    if (fileAndSummaryInfo != null) {
                        callback.onSuccess(fileAndSummaryInfo);
                        return;
                    }
                    // Reached when parsing the data yields null.
                    callback.onFailure("");
                } catch (Exception e) {
                    VoipFacade.logCallError(TAG, "queryMeetingFileAndSummaryInfo error", e);
                    if (!delivered) {
                        callback.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(int i, HttpHeader[] httpHeaders, String s) {
                VoipFacade.logCallNotice(TAG, "getMeetingFileAndSummaryInfo onFailure:" + i);
                // The reason is empty; the HTTP status is only logged.
                callback.onFailure("");
            }
        });
    }

    public void showFileInfo(@NonNull final Call call) {
        queryFileAndSummaryInfo(
                call.cache.getCid(),
                1,
                call.cache.recurrenceId,
                call.cache.title,
                new MeetingDocCallback<FileAndSummaryInfo>() {
                    @Override
                    public void onSuccess(FileAndSummaryInfo fileAndSummaryInfo) {
                        // A file count of zero or less is treated as having no document.
                        if (fileAndSummaryInfo == null
                                || fileAndSummaryInfo.getFileCount() <= 0
                        ) {
                            onFailure("");
                            return;
                        }
                        // The cache is updated before the activity check, so the info is kept even
                        // when nothing is shown.
                        call.cache.applyInfo(fileAndSummaryInfo);
                        BaseActivity baseActivity = BaseActivity.getTopActivity();
                        if (baseActivity == null) {
                            return;
                        }

                        CalendarLogic.getInstance().openDetailById(baseActivity,
                                fileAndSummaryInfo.getId(),
                                fileAndSummaryInfo.getMasterId(),
                                fileAndSummaryInfo.getRecurrenceId(),
                                3);
                    }

                    @Override
                    public void onFailure(String reason) {
                        Utils.postToastResShort(R.string.voip_conf_no_doc);
                    }
                }
        );
    }

    public void openDocumentUrlFromInfo(@NonNull final Call call) {
        queryFileAndSummaryInfo(
                call.cache.getCid(),
                1,
                call.cache.recurrenceId,
                call.cache.title,
                new MeetingDocCallback<FileAndSummaryInfo>() {
                    @Override
                    public void onSuccess(FileAndSummaryInfo fileAndSummaryInfo) {
                        // Unlike showFileInfo, this does not check the file count; the URL is
                        // built only after the info is applied.
                        if (fileAndSummaryInfo == null) {
                            onFailure("");
                            return;
                        }
                        call.cache.applyInfo(fileAndSummaryInfo);
                        // openDocumentUrl does nothing if the built URL is still empty.
                        openDocumentUrl(call.cache.buildNotesUrl(call.getCallId()));
                    }

                    @Override
                    public void onFailure(String reason) {
                        Utils.postToastResShort(R.string.common_operation_failed);
                    }
                }
        );
    }

    /**
     * Each request ends in at most one of these two calls. A parse exception ends in onFailure.
     */
    public interface MeetingDocCallback<T> {
        void onSuccess(T data);

        void onFailure(String reason);
    }
}
