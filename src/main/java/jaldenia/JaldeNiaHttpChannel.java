/*
 * Sends HTTP requests for AI meeting minutes and meeting recording. Each public entry method posts
 * a task through ThreadDispatcher, and the matching do-method builds a fastjson body, signs it,
 * sends it with VoipFacade.requestWithBody, parses the reply and reports through Callback on that
 * worker thread. The AI-minutes calls sign with signParams and buildHeaders, using confId and
 * confCode read from preferences at class load; the meeting-record call signs the body with
 * LiveHttpChannel.sign into an Authorization header. A body that cannot be built yields
 * onErrorMessage("") for meeting record but no callback at all for the AI-minutes calls.
 */
package jaldenia;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.videolive.channel.http.entity.BaseResponse;
import com.baidu.hi.voice.ai.record.http.entity.ScreenRecordPushUrlResult;
import com.baidu.hi.voice.ai.record.http.entity.JaldeNiaTextResult;
import com.baidu.hi.voice.ai.record.http.entity.TagListResult;
import com.baidu.hi.voice.booking.entity.UserAgent;
import com.baidu.hi.voip.VoipContext;

import app.live.LiveHttpChannel;
import app.messaging.HttpResponse2;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.dns.ServerUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 与AI相关的http请求辅助类
 */
public class JaldeNiaHttpChannel {
    /**
     * Page size the callers can pass as pageSize to queryJaldeNiaText; nothing in this class
     * applies it by itself.
     */
    public static final String TAG = "JaldeNiaHttpChannel";
    public static final int DEFAULT_PAGE_SIZE = 30;

    public static final String SET_TAG_PATH = "/ai-minutes/record/setTag";
    public static final String GET_TAG_PATH = "/ai-minutes/record/getTag";
    public static final String GET_RECORDS_PATH = "/ai-minutes/records/getRecords";
    public static final String RECORDS_PATH = "/ai-minutes/records";


    /**
     * Both values are read once, when the class loads; confId becomes the App-Key header and
     * confCode the secret_key in signatures, so a later preference change is not seen unless these
     * fields are reassigned.
     */
    public static String confId = PreferenceUtil.getString("voip_smart_record_conf_id", "");
    public static String confCode = PreferenceUtil.getString("voip_smart_record_conf_code", "");

    public static final String MEETING_RECORD_PATH = "/voip/live/api/shows?op=meeting_record";

    /**
     * 拼接请求头 获取验签
     *
     * @param signature 验签
     * @param timestamp 时间戳
     * @return 请求头
     */
    public static Map<String, String> buildHeaders(String signature, long timestamp) {
        // Returns a new map on each call, so callers may add headers without affecting other
        // requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json");
        headers.put("App-Key", confId);
        headers.put("Timestamp", String.valueOf(timestamp));
        headers.put("Signature", signature);
        return headers;
    }

    /**
     * 拼接签名
     *
     * @param params    http请求参数
     * @param timestamp 时间戳
     * @return 验签
     */
    public static String signParams(JSONObject params, long timestamp) {
        // Keys are sorted by String natural order, which is case-sensitive, so uppercase keys come
        // before lowercase ones.
        ArrayList<String> arrayList = new ArrayList<>(params.keySet());
        Collections.sort(arrayList);
        StringBuilder sb = new StringBuilder();
        for (String param : arrayList) {
            Object value = params.get(param);
            // Null values, arrays and nested JSONObjects are left out of the signed text; for
            // example, the int[] tag in doQueryTagText is sent in the body but not signed.
            if (null == value || value.getClass().isArray() || value instanceof JSONObject) {
                continue;
            }
            sb.append('&');
            sb.append(param);
            sb.append('=');
            sb.append(params.get(param));
        }
        // secret_key and timestamp always come after the sorted keys rather than being sorted in.
        // For {cid:5, tag:2} at time 100 the digested text is
        // "cid=5&tag=2&secret_key=<confCode>&timestamp=100".
        sb.append("&secret_key=");
        sb.append(confCode);
        sb.append("&timestamp=");
        sb.append(timestamp);
        // 删除开头的&
        sb.deleteCharAt(0);
        return Utils.digest(sb.toString());
    }


    /**
     * Every method is called on the worker thread that ran the request; nothing is posted back to
     * the main thread.
     */
    public interface Callback<T> {
        @WorkerThread
        void onSuccess(T response);

        @WorkerThread
        void onErrorCode(int errorCode);

        @WorkerThread
        void onErrorMessage(String errorMsg);
    }

    /**
     * 开启屏幕共享录屏
     * @param confId 会议id
     */
    public static void requestMeetingRecord(String confId, @NonNull Callback<ScreenRecordPushUrlResult> callback) {
        // The host is read on the calling thread, so the URL is fixed before the task is queued.
        final String hiHost = ServerUrls.getInstance().voipHost;
        final String url = hiHost + MEETING_RECORD_PATH;

        Runnable task = () -> doMeetingRecord(confId, callback, url);
        ThreadDispatcher.getInstance().postWork(task);
    }

    public static void doMeetingRecord(String confId, Callback callback, String url) {
        JSONObject param = new JSONObject();
        try {
            param.put("organizer", JSON.toJSON(LiveHttpChannel.buildOrganizer()));
            param.put("user_agent", JSON.toJSON(new UserAgent()));
            param.put("is_meeting_record", 1);
            param.put("conf_id", confId);
        } catch (JSONException e) {
            VoipFacade.logError(TAG, "SCREEN_RECORD::MEETING_RECORD:", e);
            // An empty message is the only signal of a body-building failure; details go only to
            // the log.
            callback.onErrorMessage("");
            return;
        }

        String body = param.toString();
        VoipFacade.logInfo(TAG, "SCREEN_RECORD::MEETING_RECORD:PARAMS" + body);

        // The signature covers the exact body string sent below, so the body must not change
        // between signing and sending.
        String authorization = LiveHttpChannel.sign(body);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", authorization);
        HttpResponse2 response = VoipFacade.requestWithBody(url, headers, body);

        if (response.isSuccess()) {
            VoipFacade.logInfo(TAG, "SCREEN_RECORD::MEETING_RECORD::RESULT"  + response.getBody());
            BaseResponse<ScreenRecordPushUrlResult> result = JSON.parseObject(response.getBody(), new TypeReference<BaseResponse<ScreenRecordPushUrlResult>>() {
            });
            // A null parse result, for example from an empty body, also reports an empty message.
            if (result == null) {
                callback.onErrorMessage("");
            } else if (result.success() && result.getData() != null) {
                callback.onSuccess(result.getData());
            } else {
                // The server message is chosen by app language: getMsg when Chinese, getMsgEn
                // otherwise.
                callback.onErrorMessage(VoipContext.isChinese() ? result.getMsg() : result.getMsgEn());
            }
        } else {
            VoipFacade.logInfo(TAG, "SCREEN_RECORD::MEETING_RECORD::FAILED"  + response.getStatusCode());
            // The HTTP status is only logged; the callback gets an empty message, not the code.
            callback.onErrorMessage("");
        }


    }

    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }


    /**
     * 标记智能会议记录内容
     *
     * @param cid       cid
     * @param textId    标记的文本id
     * @param timestamp 请求时间戳
     * @param tag       标记类别
     * @param add       true为添加标记 false为取消标记
     */
    public static void tagJaldeNiaText(long cid,
                                          int textId,
                                          long timestamp,
                                          int tag,
                                          boolean add,
                                          @NonNull Callback<com.baidu.hi.voice.ai.record.http.entity.BaseResponse<String>> callback) {
        VoipFacade.logDebug(TAG, "tagJaldeNiaText");
        // The lambda passes textId, timestamp and cid in the order doTagJaldeNiaText declares,
        // which differs from this method's own parameter order.
        Runnable task = () -> doTagJaldeNiaText(textId, timestamp, cid, tag, add, callback);
        ThreadDispatcher.getInstance().postWork(task);
    }

    public static void doTagJaldeNiaText(int textId,
                                            long timestamp,
                                            long cid,
                                            int tag,
                                            boolean add,
                                            Callback<com.baidu.hi.voice.ai.record.http.entity.BaseResponse<String>> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("text_id", textId);
            // The caller's timestamp is a signed body field; the separate request time from
            // currentTimestamp goes into the header and after secret_key.
            param.put("timestamp", timestamp);
            param.put("cid", cid);
            param.put("tag", tag);
            // action is 0 to add a tag and 1 to remove it.
            param.put("action", add ? 0 : 1);
        } catch (JSONException e) {
            VoipFacade.logError(TAG, "tagJaldeNiaText error", e);
            // No callback fires here, so the caller never hears about this failure.
            return;
        }
        VoipFacade.logInfo(TAG, "tagJaldeNiaText request param =" + param);

        long requestTimestamp = currentTimestamp();
        // One requestTimestamp feeds both the signature and the Timestamp header, so the two
        // always agree.
        String signature = signParams(param, requestTimestamp);

        final String hiHost = ServerUrls.getInstance().aiMinutesHost;
        final String url = hiHost + SET_TAG_PATH;
        final Map<String, String> headers = buildHeaders(signature, requestTimestamp);
        HttpResponse2 response = VoipFacade.requestWithBody(url, headers, param.toString());
        if (response.isSuccess()) {
            VoipFacade.logInfo(TAG, "tagJaldeNiaText request success" + response.getBody());
            com.baidu.hi.voice.ai.record.http.entity.BaseResponse<String> result = JSON.parseObject(response.getBody(), new TypeReference<com.baidu.hi.voice.ai.record.http.entity.BaseResponse<String>>() {
            });
            // The whole parsed response is handed over without checking its own success fields,
            // and it may be null for an empty body.
            callback.onSuccess(result);
        } else {
            // Any non-success HTTP response reports its status code through onErrorCode.
            callback.onErrorCode(response.getStatusCode());
        }
    }

    /**
     * 拉取智能会议记录内容
     *
     * @param cid         cid
     * @param direction   拉取方向
     * @param startTextId 文本起始编号
     * @param confClass   会议类型
     * @param pageSize    单页请求文本数量
     */
    public static void queryJaldeNiaText(long cid,
                                            long direction,
                                            int startTextId,
                                            int confClass,
                                            int pageSize,
                                            Callback<com.baidu.hi.voice.ai.record.http.entity.BaseResponse<JaldeNiaTextResult>> callback) {
        VoipFacade.logDebug(TAG, "queryJaldeNiaText");
        // Arguments are reordered here to match doQueryJaldeNiaText.
        Runnable task = () -> doQueryJaldeNiaText(cid, confClass, direction, startTextId, pageSize, callback);
        ThreadDispatcher.getInstance().postWork(task);
    }

    /**
     * Same contract as doTagJaldeNiaText: no callback if the params cannot be built, the raw
     * parsed body on HTTP success, and onErrorCode otherwise.
     */
    public static void doQueryJaldeNiaText(long cid,
                                              int confClass,
                                              long direction,
                                              int startTextId,
                                              int pageSize,
                                              Callback<com.baidu.hi.voice.ai.record.http.entity.BaseResponse<JaldeNiaTextResult>> callback) {
        JSONObject param = new JSONObject();
        try {
            // All five fields are scalars, so all are signed in sorted order: cid, conf_class,
            // direction, page_size, start_textid.
            param.put("cid", cid);
            param.put("conf_class", confClass);
            param.put("direction", direction);
            param.put("start_textid", startTextId);
            param.put("page_size", pageSize);
        } catch (JSONException e) {
            VoipFacade.logError(TAG, "queryJaldeNiaText param error", e);
            return;
        }
        VoipFacade.logInfo(TAG, "queryJaldeNiaText request param =" + param);

        long timestamp = currentTimestamp();
        String signature = signParams(param, timestamp);

        final String hiHost = ServerUrls.getInstance().aiMinutesHost;
        final String url = hiHost + GET_RECORDS_PATH;
        final Map<String, String> headers = buildHeaders(signature, timestamp);
        HttpResponse2 response = VoipFacade.requestWithBody(url, headers, param.toString());
        if (response.isSuccess()) {
            VoipFacade.logInfo(TAG, "queryJaldeNiaText = " + response.getBody());
            com.baidu.hi.voice.ai.record.http.entity.BaseResponse<JaldeNiaTextResult> result = JSON.parseObject(response.getBody(), new TypeReference<com.baidu.hi.voice.ai.record.http.entity.BaseResponse<JaldeNiaTextResult>>() {
            });
            callback.onSuccess(result);
        } else {
            // The code is delivered before logging, so a callback that throws skips the log line.
            callback.onErrorCode(response.getStatusCode());
            VoipFacade.logInfo(TAG, "queryJaldeNiaText server error, code = " + response.getStatusCode());
        }
    }

    /**
     * 查询智能会议记录标签标记内容
     *
     * @param cid cid
     * @param tag 会议标签
     */
    public static void queryTagText(long cid,
                                    @NonNull int[] tag,
                                    Callback<com.baidu.hi.voice.ai.record.http.entity.BaseResponse<TagListResult>> callback) {
        VoipFacade.logDebug(TAG, "tagJaldeNiaText");
        Runnable task = () -> doQueryTagText(cid, tag, callback);
        ThreadDispatcher.getInstance().postWork(task);
    }

    public static void doQueryTagText(long cid,
                                      int[] tag,
                                      Callback<com.baidu.hi.voice.ai.record.http.entity.BaseResponse<TagListResult>> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("cid", cid);
            // The array is serialized into the body as, for example, {"cid":5,"tag":[1,2]}, while
            // signParams signs only cid.
            param.put("tag", tag);
        } catch (JSONException e) {
            VoipFacade.logError(TAG, "queryTagText error", e);
            return;
        }
        VoipFacade.logInfo(TAG, "queryTagText request param =" + param);

        long timestamp = currentTimestamp();
        String signature = signParams(param, timestamp);

        final String hiHost = ServerUrls.getInstance().aiMinutesHost;
        final String url = hiHost + GET_TAG_PATH;
        final Map<String, String> headers = buildHeaders(signature, timestamp);
        HttpResponse2 response = VoipFacade.requestWithBody(url, headers, param.toString());
        if (response.isSuccess()) {
            VoipFacade.logInfo(TAG, "queryTagText = " + response.getBody());
            com.baidu.hi.voice.ai.record.http.entity.BaseResponse<TagListResult> result = JSON.parseObject(response.getBody(), new TypeReference<com.baidu.hi.voice.ai.record.http.entity.BaseResponse<TagListResult>>() {
            });
            callback.onSuccess(result);
        } else {
            VoipFacade.logInfo(TAG, "queryTagText server error, code = " + response.getStatusCode());
            // As in the other AI-minutes calls, only an HTTP failure reaches onErrorCode;
            // server-level errors arrive inside onSuccess.
            callback.onErrorCode(response.getStatusCode());
        }
    }


}
