/*
 * Sends live-show requests to the voip manage server. Create, join and stats post a signed JSON
 * body, and the auth-status query sends a plain request. Each public entry point logs and posts a
 * task to ThreadDispatcher. That task builds the body from the current user in AccountManager2 and
 * a UserAgent, signs it with sign, sends it through VoipFacade and parses the reply with fastjson.
 * Results come back only through the LiveCallback, on whatever thread runs the posted work. The
 * signing id and code are read from preferences once, when the class loads.
 */
package app.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.videolive.channel.http.entity.BaseResponse;
import com.baidu.hi.videolive.channel.http.entity.LiveCreateResult;
import com.baidu.hi.videolive.channel.http.entity.LiveJoinResult;
import com.baidu.hi.videolive.channel.http.entity.LiveStatQueryResult;
import com.baidu.hi.videolive.channel.http.entity.UserAuthStatusResponse;
import com.baidu.hi.voice.booking.entity.OrganizerEntity;
import com.baidu.hi.voice.booking.entity.UserAgent;

import account2.AccountManager2;
import app.dns.ServerUrls;
import live.model.LiveRoom;
import app.messaging.HttpResponse2;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LiveHttpChannel {
    public static final String TAG = "LiveHttpChannel";
    public static final String CREATE_PATH = "/voip/live/api/shows?op=create";
    public static final String JOIN_PATH = "/voip/live/api/shows?op=join&id=";
    public static final String STAT_PATH = "/voip/live/api/shows?op=stat&id=";
    public static final String AUTH_STATUS_PATH = "/voip/live/api/user_auth_status?op=query";
    public static final int PLATFORM_FLAG = 3;
    /**
     * Both values are read a single time at class load, so later preference changes are not seen
     * by sign unless these public fields are reassigned.
     */
    public static String liveInfoId = PreferenceUtil.getString("live_info_id", "");
    public static String liveInfoCode = PreferenceUtil.getString("live_info_code", "");
    /**
     * T is the success payload: the whole BaseResponse for create, join and stats, but only its
     * data part for auth status. The do* methods take a raw LiveCallback, so this type is not
     * checked there.
     */
    public interface LiveCallback<T> {
        /**
         * 成功回调, 数据不能为空.
         *
         * @param data 获取成功的数据, 不能为空.
         */
        void onSuccess(T data);

        /**
         * 失败回调.
         *
         * @param statusCode 服务端返回的错误码，未知错误返回0.
         */
        void onFailure(int statusCode);
    }

    /**
     * Returns at once, and the request and both callbacks happen later on the dispatcher's worker,
     * so callers must not expect a result before this returns.
     */
    public static void createLive(final LiveRoom liveRoom, final LiveCallback<BaseResponse<LiveCreateResult>> callback) {
        VoipFacade.logCallNotice(TAG, "LIVE::CREATE");

        Runnable doTask = new Runnable() {
            @Override
            public void run() {
                doCreateLive(liveRoom, callback);
            }
        };
        ThreadDispatcher.getInstance().postWork(doTask);

    }

    /**
     * Builds the Authorization value as v1/id/time/hash, where the hash from Utils.md5Hex covers
     * id, code, current millis and the exact body text, in that order. With id a, code b, time
     * 1000 and body {}, the hash input is ab1000{} and the result is v1/a/1000/ followed by that
     * hash. Each call uses the current time, so two calls on the same body give different values.
     */
    public static String sign(String params) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String sign = Utils.md5Hex(liveInfoId + liveInfoCode + currentTime + params);
        return "v1/" + liveInfoId + "/" + currentTime + "/" + sign;
    }

    /**
     * Returns null when no user is signed in, and sets email and phone only when employee info
     * exists.
     */
    public static OrganizerEntity buildOrganizer() {
        User usr = AccountManager2.getInstance().getNowUser();
        if (usr == null)
            return null;
        OrganizerEntity organizerEntity = new OrganizerEntity();
        organizerEntity.setUid(usr.imid);
        organizerEntity.setName(usr.getNickOrDisplay());
        organizerEntity.setCorpId(usr.getCorpId());
        EmployeeEntity employeeEntity = usr.getEmployeeInfo();
        if (employeeEntity != null) {
            organizerEntity.setEmail(employeeEntity.getEmail());
            organizerEntity.setPhone(employeeEntity.getMobile());
        }
        return organizerEntity;
    }


    public static void doCreateLive(final LiveRoom liveRoom, LiveCallback callback) {
        HttpResponse2 resp;
        JSONObject params = new JSONObject();

        try {
            // No check here stops the request when there is no signed-in user; the organizer entry
            // then comes from JSON.toJSON of null.
            params.put("organizer", JSON.toJSON(buildOrganizer()));
            params.put("user_agent", JSON.toJSON(new UserAgent()));
            params.put("subject", liveRoom.getSubject());
            params.put("order_live", 0);
            params.put("ready_to_start", 1);
            params.put("public_level", liveRoom.getPublicLevel());
            // These flags map to 1 or 0: allow-join gives recording_level 1, and a disabled
            // comment section gives interaction_level 0.
            params.put("recording_level", liveRoom.isAllowJoin() ? 1 : 0);
            params.put("interaction_level", liveRoom.isCommentDisabled() ? 0 : 1);
            params.put("audienceSpeaking", liveRoom.isAudienceSpeaking());
            params.put("platFlag", PLATFORM_FLAG);
            // The context object is sent only when endTime is positive; otherwise the key is
            // absent from the body.
            if (liveRoom.endTime > 0) {
                JSONObject context = new JSONObject();
                context.put("chat_id", liveRoom.endTime);
                context.put("chat_type", liveRoom.reconnectCount);
                params.put("context", context);
            }
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "LIVE::CREATE", e);
            callback.onFailure(0);
            return;
        }

        // The body string is signed and sent exactly as is. It must not be rebuilt between sign
        // and send, or the hash would not match the text the server gets.
        String body = params.toString();
        VoipFacade.logCallNotice(TAG, "LIVE::CREATE:PARAMS" + body);
        String url = ServerUrls.getInstance().voipManageUrl + CREATE_PATH;
        String sign = sign(body);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", sign);
        resp = VoipFacade.requestWithBody(url, headers, body);
        if (resp.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "LIVE::CREATE::RESULT" + resp.getBody());
            // On HTTP success the whole BaseResponse goes to onSuccess without its own code field
            // being checked, so callers must read that code. Only a null parse result maps to 0.
            BaseResponse<LiveCreateResult> result = JSON.parseObject(resp.getBody(), new TypeReference<BaseResponse<LiveCreateResult>>() {});
            if (result == null) {
                callback.onFailure(0);
                return;
            }
            callback.onSuccess(result);
        } else {
            VoipFacade.logCallNotice(TAG, "LIVE::CREATE::FAILED" + resp.getStatusCode());
            // Transport failures pass the HTTP status code through.
            callback.onFailure(resp.getStatusCode());
        }
    }

    /**
     * The argument order differs from doJoinLive: channel becomes the id in the join URL and uuid
     * the optional scene.
     */
    public static void joinLive(final String channel, final LiveCallback<BaseResponse<LiveJoinResult>> callback, final String uuid) {
        VoipFacade.logCallNotice(TAG, "LIVE::JOIN LIVE");
        Runnable doTask = new Runnable() {
            @Override
            public void run() {
                doJoinLive(uuid, callback, channel);
            }
        };
        ThreadDispatcher.getInstance().postWork(doTask);
    }
    public static void doJoinLive(String uuid, LiveCallback callback, String chatId) {
        HttpResponse2 resp;
        JSONObject params = new JSONObject();
        try {
            params.put("user", JSON.toJSON(buildOrganizer()));
            params.put("user_agent", JSON.toJSON(new UserAgent()));
            // A null uuid leaves the scene key out entirely rather than sending null.
            if (uuid != null) {
                params.put("scene", uuid);
            }
            params.put("platFlag", PLATFORM_FLAG);
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "LIVE::JOIN LIVE", e);
            callback.onFailure(0);
            return;
        }

        String body = params.toString();
        VoipFacade.logCallNotice(TAG, "LIVE::JOIN LIVE:PARAMS" + body);
        // chatId is appended raw after id=, with no URL encoding here.
        String url = ServerUrls.getInstance().voipManageUrl + JOIN_PATH + chatId;
        String sign = sign(body);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", sign);
        resp = VoipFacade.requestWithBody(url, headers, body);
        if (resp.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "LIVE::JOIN LIVE::RESULT" + resp.getBody());
            BaseResponse<LiveJoinResult> result = JSON.parseObject(resp.getBody(), new TypeReference<BaseResponse<LiveJoinResult>>() {});
            if (result == null) {
                callback.onFailure(0);
                return;
            }
            callback.onSuccess(result);
        } else {
            VoipFacade.logCallNotice(TAG, "LIVE::JOIN LIVE::FAILED" + resp.getStatusCode());
            callback.onFailure(resp.getStatusCode());
        }
    }

    /**
     * chatId becomes the id in the stats URL, and liveUrl goes in the body as live_url.
     */
    public static void queryLiveStats(final String chatId, final String liveUrl, final LiveCallback<BaseResponse<LiveStatQueryResult>> callback) {
        VoipFacade.logCallNotice(TAG, "LIVE::queryLiveStatisticInfo" + ", liveId=" + chatId + ", liveUrl=" + liveUrl);
        Runnable doTask = new Runnable() {
            @Override
            public void run() {
                doQueryStats(liveUrl, callback, chatId);
            }
        };
        ThreadDispatcher.getInstance().postWork(doTask);
    }

    public static void doQueryStats(String liveUrl, LiveCallback callback, String liveId) {
        HttpResponse2 resp;
        JSONObject params = new JSONObject();
        try {
            params.put("user", JSON.toJSON(buildOrganizer()));
            params.put("user_agent", JSON.toJSON(new UserAgent()));
            params.put("live_url", liveUrl);
        } catch (JSONException e) {
            VoipFacade.logCallError(TAG, "LIVE::queryLiveStatisticInfo", e);
            callback.onFailure(0);
            return;
        }
        String body = params.toString();
        VoipFacade.logCallNotice(TAG, "LIVE::queryLiveStatisticInfo" + body);
        String url = ServerUrls.getInstance().voipManageUrl + STAT_PATH + liveId;
        String sign = sign(body);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", sign);
        resp = VoipFacade.requestWithBody(url, headers, body);
        if (resp.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "LIVE::queryLiveStatisticInfo" + resp.getBody());
            BaseResponse<LiveStatQueryResult> result = JSON.parseObject(resp.getBody(), new TypeReference<BaseResponse<LiveStatQueryResult>>() {});
            if (result == null) {
                callback.onFailure(0);
                return;
            }
            callback.onSuccess(result);
        } else {
            VoipFacade.logCallNotice(TAG, "LIVE::queryLiveStatisticInfo::FAILED" + resp.getStatusCode());
            callback.onFailure(resp.getStatusCode());
        }
    }

    public static void queryAuthStatus(final LiveCallback<UserAuthStatusResponse> callback) {
        VoipFacade.logCallNotice(TAG, "queryUsrAuthStatus");
        Runnable doTask = new Runnable() {
            @Override
            public void run() {
                doQueryAuthStatus(callback);
            }
        };
        ThreadDispatcher.getInstance().postWork(doTask);
    }


    /**
     * Unlike the other requests, this one sends no body and no Authorization header, since headers
     * is null.
     */
    public static void doQueryAuthStatus(LiveCallback callback) {
        HttpResponse2 resp;
        String url = ServerUrls.getInstance().voipManageUrl + AUTH_STATUS_PATH;
        resp = VoipFacade.requestWithParams(url, null, null);
        if (resp.isSuccess()) {
            VoipFacade.logCallNotice(TAG, "LIVE::queryUsrAuthStatus" + resp.getBody());
            BaseResponse<UserAuthStatusResponse> result = JSON.parseObject(resp.getBody(), new TypeReference<BaseResponse<UserAuthStatusResponse>>() {});
            // A reply counts only when its body code is 200. Otherwise onFailure gets the status
            // code of a transport that succeeded, not the body's code. On success only the data
            // part reaches the callback.
            if (result == null || result.getCode() != 200) {
                callback.onFailure(resp.getStatusCode());
                return;
            }
            callback.onSuccess(result.getData());
        } else {
            VoipFacade.logCallNotice(TAG, "LIVE::queryUsrAuthStatus::FAILED" + resp.getStatusCode());
            callback.onFailure(resp.getStatusCode());
        }
    }
}
