/*
 * Receives named events sent from the Flutter side through the Flutter2HostApi bridge once
 * register() has been called, and answers each one through the Pigeon ApiResult it arrives with.
 * onReceivedMessage switches on the message token and reads the message region as the event
 * payload, which is usually a JSON string. Call updates and incoming calls go to FlutterCallLogic.
 * Rotation changes are forwarded on the main thread to the single AllowRotateListener set through
 * setListener. Feedback events return a record path, device info, or the outcome of an
 * asynchronous zip upload.
 */
package app.meeting.flutter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.event.DeviceInfoHandler;
import com.baidu.hi.utils.FeedbackLogUploader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UploadLogUtil;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import account2.AccountManager2;
import conference.video.FlutterCallLogic;
import flutter.bridge.FlutterRoutePredicates;

public class MeetingPigeonApi implements FlutterReceiver {

    public static final String TAG = "MeetingPigeonApi";

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * fully built instance.
     */
    public static volatile MeetingPigeonApi INSTANCE;

    /**
     * Only one listener is held: setListener replaces it and null clears it. It is read on the
     * bridge thread and again on the main thread.
     */
    public AllowRotateListener listener;

    public interface AllowRotateListener {
        void changeAllowRotate(boolean allowRotate);
    }

    public static MeetingPigeonApi getInstance() {
        if (INSTANCE == null) {
            synchronized (MeetingPigeonApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MeetingPigeonApi();
                }

            }
        }
        return INSTANCE;
    }

    @Override
    public boolean isAccumulating() {
        return FlutterRoutePredicates.alwaysFalse(this);
    }

    @Override
    public boolean isDisposable() {
        return FlutterRoutePredicates.alwaysTrue(this);
    }

    public static final String EVENT_CONFERENCE_STATUS_CHANGED = "conference_status_changed";

    public static final String EVENT_NEW_CONFERENCE_INCOMING = "on_new_conference_incoming";

    public static final String EVENT_CHANGE_ALLOW_ROTATE = "change_allow_rotate";

    public static final String EVENT_FEEDBACK_RECORD_FILE_PATH = "event_feedback_record_file_path";
    public static final String EVENT_FEEDBACK_SYSTEM_INFO = "event_feedback_system_info";

    public static final String EVENT_UPLOAD_ZIP_FILES_VOIP = "upload_zip_files_voip";

    /**
     * Event tokens this receiver handles; each needs a matching case in onReceivedMessage, or it
     * falls through to the default error reply.
     */
    @Override
    public List<String> getExpectedEventKeys() {
        List<String> list = new ArrayList<>();
        list.add(EVENT_CONFERENCE_STATUS_CHANGED);
        list.add(EVENT_NEW_CONFERENCE_INCOMING);

        list.add(EVENT_CHANGE_ALLOW_ROTATE);
        list.add(EVENT_FEEDBACK_RECORD_FILE_PATH);
        list.add(EVENT_FEEDBACK_SYSTEM_INFO);
        list.add(EVENT_UPLOAD_ZIP_FILES_VOIP);
        return list;
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo message, @NonNull Pigeon.ApiResult<Object> result) {
        // The token names the event and the region carries its payload.
        final String event = message.getToken();
        VoipFacade.logCallNotice(TAG, "Receive event from flutter, event is " + event
                + ", params:" + message.getRegion());
        // A message without a token gets no reply at all.
        if (event == null) {
            return;
        }
        switch (event) {
            case EVENT_CONFERENCE_STATUS_CHANGED:
                String jsonStr = message.getRegion();
                FlutterCallLogic.getInstance().onFlutterCallUpdate(jsonStr);
                result.success(null);
                break;
            case EVENT_NEW_CONFERENCE_INCOMING:
                FlutterCallLogic.getInstance().onFlutterIncomingCall(message.getRegion());
                break;

            case EVENT_CHANGE_ALLOW_ROTATE:
                // getBooleanValue yields false when "allow_rotate" is absent, so
                // {"allow_rotate":true} delivers true and {} delivers false.
                JSONObject jsonObject = JSON.parseObject(message.getRegion());
                boolean isLandscape = jsonObject.getBooleanValue("allow_rotate");
                // This check only avoids posting needlessly; the listener is read again on the
                // main thread because setListener may change it before the post runs.
                if (listener != null) {
                    ThreadDispatcher.getInstance().postMain(() -> notifyAllowRotate(isLandscape));
                }
                break;
            case EVENT_FEEDBACK_RECORD_FILE_PATH://  获取音频文件路径
                result.success(SpilVoiceModule.sdkRecordPathF);
                break;
            case EVENT_FEEDBACK_SYSTEM_INFO://  获取系统信息
                result.success(new DeviceInfoHandler().handleSync(message.getRegion()));
                break;
            case EVENT_UPLOAD_ZIP_FILES_VOIP://  上传文件，校验文件路径、traceId合法性
                uploadFeedbackFile(message, result);
                break;
            // Any token not handled above is answered with an error that names it.
            default:
                result.error(new Throwable("MeetingPigeonApi need implement event:" + event));
        }
    }

    private void notifyAllowRotate(boolean isLandscape) {
        // Copying the field once makes the null check and the call use the same listener even if
        // setListener runs in between.
        AllowRotateListener current = listener;
        if (current != null) {
            current.changeAllowRotate(isLandscape);
        }
    }

    /**
     * Must be called before events can arrive; the bridge then routes the tokens from
     * getExpectedEventKeys to this receiver.
     */
    public void register() {
        Flutter2HostApi.getInstance().registerReceiver(this);
    }

    public void setListener(@Nullable AllowRotateListener listener) {
        this.listener = listener;
    }

    /**
     * 上传反馈文件
     */
    public static void uploadFeedbackFile(@NonNull Pigeon.ConnectionInfo message, @NonNull final Pigeon.ApiResult<Object> result) {
        // The region must be a JSON object with non-empty "trace_id" and "zipFilePath"; otherwise
        // the result is answered false at once and no upload starts.
        String regionStr = message.getRegion();
        if (TextUtils.isEmpty(regionStr)) {
            result.success(false);
            return;
        }
        JSONObject jsonObject = JSON.parseObject(regionStr);
        String traceId = jsonObject.getString("trace_id");
        String zipFilePath = jsonObject.getString("zipFilePath");
        if (TextUtils.isEmpty(traceId) || TextUtils.isEmpty(zipFilePath)) {
            result.success(false);
            return;
        }

        // Upload parameters combine the trace id, the fixed "voip_feedback" category, the current
        // user id and a fixed client version string.
        String uploadParams = UploadLogUtil.buildUploadParams(traceId, "voip_feedback"
                , AccountManager2.getInstance().getUserIdValue(), "8.47.3.0");

        // The result is answered later from the upload callback, true on success and false on
        // failure, so Flutter receives a boolean on every path through this method.
        FeedbackLogUploader.uploadFlutterFeedbackAudioAsync(uploadParams, zipFilePath, new FeedbackLogUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                LogUtil.voipWarning(TAG, "flutter feedback audio file upload success!");
                result.success(true);
            }

            @Override
            public void onFailure(String error) {
                LogUtil.voipWarning(TAG, "flutter feedback audio file upload failure!" + error);
                result.success(false);
            }
        });
    }
}
