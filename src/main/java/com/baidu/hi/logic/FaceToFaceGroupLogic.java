/*
 * Runs the face-to-face group flow over HTTP: it fetches a short code, creates a temporary group
 * from that code and the user's avatar hash, lists the temporary group's members, joins a real
 * group, or leaves the temporary group. Every request goes through the HttpClient singleton, with
 * a URL made from ServerUrls' faceToFaceUrl plus a path constant. Results are never returned; each
 * response callback posts a UIEvent carrying a numeric id and sometimes a string, an int or a
 * Bundle. State shared across calls is the lazily built singleton and the static createCode. The
 * code does not enforce a call order: each method takes the ids it needs as arguments.
 */
package com.baidu.hi.logic;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.F2FMembersEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;

import account2.AccountManager2;
import app.dns.ServerUrls;
import app.bos.http.HttpHeader;
import app.bos.client.HttpClient;
import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * 面对面建群
 */
public class FaceToFaceGroupLogic {

    public static final String TAG = "FaceToFaceCreateLogic";

    /**
     * Each path is appended directly to faceToFaceUrl, so that base must not end with a slash
     * unless a double slash is acceptable.
     */
    public static final String CODE_PATH = "/f2f-group/code";
    public static final String TMP_GROUP_PATH = "/f2f-group/tmp-group";
    /**
     * {tmpGroupId} is a literal placeholder filled in with String.replace; the _2 constant below
     * holds the same text and serves quitTempGroup's DELETE, while this one serves the GET in
     * getTempGroupMembers.
     */
    public static final String TMP_GROUP_MEMBERS_PATH = "/f2f-group/tmp-group/{tmpGroupId}/members";
    public static final String TMP_GROUP_MEMBERS_PATH_2 = "/f2f-group/tmp-group/{tmpGroupId}/members";
    public static final String GROUP_PATH = "/f2f-group/group";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile FaceToFaceGroupLogic instance;
    /**
     * Holds the last code given to createTempGroup; being static, it is shared by every caller and
     * outlives the instance.
     */
    public static String createCode;

    /**
     * get instance
     * @return FaceToFaceGroupLogic
     */
    public static FaceToFaceGroupLogic getInstance() {
        // The first null check skips locking once the singleton exists; the second, under the
        // class lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (FaceToFaceGroupLogic.class) {
                if (instance == null) {
                    instance = new FaceToFaceGroupLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 发送网络请求获取建群码
     */
    public void fetchCode() {
        // Asynchronous GET with no parameters or headers; the outcome arrives only through the
        // handler below, never as a return value.
        HttpClient.getInstance().get(ServerUrls.getInstance().faceToFaceUrl
                + CODE_PATH, null, null, new HttpResponseHandler() {

            @Override
            public void onFailure(int code, HttpHeader[] headers, String res) {
                LogUtil.e(TAG, "getCode onFailure code --> " + code);
                // A transport failure posts the same event id as an unrecognised status in
                // onSuccess, so the UI cannot tell the two apart.
                UIEvent.getInstance().send(16417);
            }

            @Override
            public void onSuccess(int code, HttpHeader[] headers, String res) {
                LogUtil.d(TAG, "getCode response: " + res);
                JSONObject rep = JSON.parseObject(res);
                // This is the status field inside the JSON body, separate from the HTTP code;
                // getIntValue yields 0 when the field is absent, which falls to the default
                // branch.
                int status = rep.getIntValue("status");
                switch (status) {
                    case 200:
                        JSONObject result = rep.getJSONObject("result");
                        int codeInt = result.getIntValue("code");
                        String codeString;
                        // Left-pads the code to four digits: 7 becomes "0007", 42 becomes "0042",
                        // 305 becomes "0305". Zero, negatives and values of 1000 or more go to the
                        // last branch unchanged, for example 0 becomes "0" and 12345 becomes
                        // "12345".
                        if (codeInt > 0 && codeInt < 10) {
                            codeString = "000" + codeInt;
                        } else if (codeInt >= 10 && codeInt < 100) {
                            codeString = "00" + codeInt;
                        } else if (codeInt >= 100 && codeInt < 1000) {
                            codeString = "0" + codeInt;
                        } else {
                            codeString = String.valueOf(codeInt);
                        }

                        // Delivers the padded string, not the int, so leading zeros reach the UI.
                        UIEvent.getInstance().sendString(262168, codeString);
                        break;
                    case 400:
                        UIEvent.getInstance().send(16416);
                        break;
                    case 503:
                        UIEvent.getInstance().send(16409);
                        break;
                    default:
                        UIEvent.getInstance().send(16417);
                        break;
                }
            }
        });
    }

    /**
     * 发送网络请求创建临时群组
     */
    public void createTempGroup(final String code) {
        // Stored before the user check below, so createCode changes even when the method returns
        // early without sending anything.
        createCode = code;

        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "sendCreateTempGroup user is null");
            return;
        }

        // The avatar field is cut at its first dot to keep only the hash, for example "ab12cd.jpg"
        // becomes "ab12cd"; a blank value or one with no dot is sent as it is.
        String avatarMd5 = user.head;
        if (StringCheckUtils.isNonBlankString(avatarMd5) && avatarMd5.contains(".")) {
            avatarMd5 = avatarMd5.substring(0,avatarMd5.indexOf("."));
        }

        org.json.JSONObject params = new org.json.JSONObject();
        try {
            // The code must parse as a decimal int, and leading zeros are lost: "0042" is sent as
            // 42.
            params.put("code", Integer.valueOf(code));
            params.put("avatarMd5", avatarMd5);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }

        LogUtil.d(TAG, "URL--> " + ServerUrls.getInstance().faceToFaceUrl
                + TMP_GROUP_PATH + " params-->" + params);
        // The request body is the JSON object serialised to a string.
        HttpClient.getInstance().post(ServerUrls.getInstance().faceToFaceUrl
                + TMP_GROUP_PATH, params.toString(), null, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String res) {
                LogUtil.e(TAG, "sendCreateTempGroup onFailure code --> " + statusCode);
                UIEvent.getInstance().send(16400);
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String res) {
                LogUtil.d(TAG, "sendCreateTempGroup response: " + res);
                // Only fastjson parse errors are caught here. In that case the error is logged and
                // the failure event is sent.
                try {
                    JSONObject rep = JSON.parseObject(res);
                    int status = rep.getIntValue("status");
                    switch (status) {
                        case 200:
                            JSONObject result = rep.getJSONObject("result");
                            int tmpGroupId = result.getIntValue("tmpGroupId");
                            Bundle bundle = new Bundle();
                            // The original code string is put back into the bundle alongside the
                            // server's tmpGroupId, so whoever handles event 16390 gets both.
                            bundle.putString("code", code);
                            bundle.putInt("tmpGroupId", tmpGroupId);
                            UIEvent.getInstance().sendBundle(16390, bundle);
                            break;
                        case 400:
                            UIEvent.getInstance().send(16418);
                            break;
                        case 503:
                            UIEvent.getInstance().send(16391);
                            break;
                        default:
                            UIEvent.getInstance().send(16400);
                            break;
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    LogUtil.e(TAG, "", e);
                    UIEvent.getInstance().send(16400);
                }
            }
        });
    }

    /**
     * 获取临时群组成员列表
     * @param tmpGroupId 临时群ID
     */
    public void getTempGroupMembers(int tmpGroupId) {
        // The base URL and path are joined first and then the placeholder is replaced, for example
        // tmpGroupId 57 gives ".../f2f-group/tmp-group/57/members".
        String path = (ServerUrls.getInstance().faceToFaceUrl + TMP_GROUP_MEMBERS_PATH)
                .replace("{tmpGroupId}", String.valueOf(tmpGroupId));
        HttpClient.getInstance().get(path, null, null, new HttpResponseHandler() {
            @Override
            public void onFailure(int code, HttpHeader[] headers, String res) {
                LogUtil.e(TAG, "sendGetTempGroupMembers onFailure code --> " + code);
                UIEvent.getInstance().send(16404);
            }

            @Override
            public void onSuccess(int code, HttpHeader[] headers, String res) {
                LogUtil.d(TAG, "sendGetTempGroupMembers response: " + res);
                try {
                    JSONObject rep = JSON.parseObject(res);
                    int status = rep.getIntValue("status");
                    switch (status) {
                        case 200:
                            JSONObject result = rep.getJSONObject("result");
                            // groupId is read as a string so that a blank value or the literal
                            // text "null" can map to 0L; "123" becomes 123.
                            String groupIdString = result.getString("groupId");
                            long groupId;
                            if (StringCheckUtils.isNonBlankString(groupIdString) && !"null".equals(groupIdString)) {
                                groupId = Long.parseLong(groupIdString);
                            } else {
                                groupId = 0L;
                            }
                            String type = result.getString("type");
                            JSONArray usersArray = result.getJSONArray("users");
                            // The users array is serialised back to text and then bound to
                            // F2FMembersEntity objects by fastjson.
                            List<F2FMembersEntity> list = JSON
                                    .parseArray(usersArray.toString(), F2FMembersEntity.class);
                            // The list is reordered in place before it is put into the bundle, so
                            // the UI receives the current user first.
                            sortMembers(list);
                            Bundle bundle = new Bundle();
                            bundle.putLong("groupId", groupId);
                            bundle.putString("type", type);
                            bundle.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) list);
                            UIEvent.getInstance().sendBundle(16392,
                                    bundle);
                            break;
                        default:
                            // Only status 200 is treated as success here; every other status
                            // shares the generic failure event.
                            UIEvent.getInstance().send(16404);
                            break;
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    LogUtil.e(TAG, "", e);
                    UIEvent.getInstance().send(16404);
                }
            }
        });
    }

    /**
     * 加入正式群
     * @param tmpGroupId 临时群组ID
     * @param type 群组类型
     */
    public void joinGroup(int tmpGroupId, final String type) {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            // The temporary group id and type are both sent in the PUT body; the URL has no
            // placeholder.
            params.put("tmpGroupId", tmpGroupId);
            params.put("type", type);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }

        HttpClient.getInstance().put(ServerUrls.getInstance().faceToFaceUrl
                + GROUP_PATH, params.toString(), null, new HttpResponseHandler() {
            @Override
            public void onFailure(int code, HttpHeader[] headers, String res) {
                LogUtil.e(TAG, "sendJoinGroup onFailure code --> " + code);
                UIEvent.getInstance().send(16404);
            }

            @Override
            public void onSuccess(int code, HttpHeader[] headers, String res) {
                LogUtil.d(TAG, "sendJoinGroup response: " + res);
                JSONObject rep = JSON.parseObject(res);
                int status = rep.getIntValue("status");
                switch (status) {
                    case 200:
                        JSONObject result = rep.getJSONObject("result");
                        // The groupId, type and created flag from the server decide, in
                        // handleJoinGroup, which event is posted, if any.
                        long groupId = result.getLong("groupId");
                        String groupType = result.getString("type");
                        boolean created = result.getBoolean("created");
                        handleJoinGroup(groupId, groupType, created);
                        break;
                    case 401:
                        UIEvent.getInstance().send(16402);
                        break;
                    case 402:
                        UIEvent.getInstance().send(16403);
                        break;
                    case 403:
                        UIEvent.getInstance().send(16419);
                        break;
                    default:
                        // Unlike the other branches, this one passes the raw server status as
                        // arg1, so the receiver can see which status it was.
                        UIEvent.getInstance().sendArg1(16404, status);
                        break;
                }
            }
        });
    }

    /**
     * 临时群组成员退出群
     * @param tmpGroupId 临时群组ID
     */
    public void quitTempGroup(int tmpGroupId) {
        // Same members URL as getTempGroupMembers, but sent as a DELETE with no body.
        String quitTmpGroupPath = (ServerUrls.getInstance().faceToFaceUrl + TMP_GROUP_MEMBERS_PATH_2)
                .replace("{tmpGroupId}", String.valueOf(tmpGroupId));
        HttpClient.getInstance().delete(quitTmpGroupPath, null, new HttpResponseHandler() {
                    @Override
                    public void onFailure(int code, HttpHeader[] headers, String res) {
                        LogUtil.e(TAG, "sendQuitTempGroup onFailure code --> " + code);
                        UIEvent.getInstance().send(16404);
                    }

                    @Override
                    public void onSuccess(int code, HttpHeader[] headers, String res) {
                        LogUtil.d(TAG, "sendQuitTempGroup response:" + res);
                        JSONObject rep = JSON.parseObject(res);
                        int status = rep.getIntValue("status");
                        switch (status) {
                            case 200:
                                UIEvent.getInstance().send(16393);
                                break;
                            default:
                                UIEvent.getInstance().send(16404);
                                break;
                        }
                    }
                });
    }

    /**
     * 处理加入正式群
     * @param groupId 群组ID
     * @param type 群组类型
     * @param created 是否新创建群
     */
    public void handleJoinGroup(long groupId, String type, boolean created) {
        // A blank type or a zero groupId returns without posting any event, so the UI gets no
        // reply for this join.
        if (StringCheckUtils.isNullOrBlankText(type) || groupId == 0) {
            return;
        }

        // Only these three type strings are handled; any other type also ends with no event.
        if ("hchat".equals(type) || "group".equals(type) || "topic".equals(type)) {
            // A group not yet in the local database is requested from the server by id. A group
            // already stored forces created to false, so event 16401 is posted instead of 4124
            // even when the server reported a new group.
            if (GroupLogic.getInstance().loadGroupFromDb(groupId) == null) {
                GroupLogic.getInstance().requestGroupInfo("FaceToFaceCreateLogic::processJoinGorup", groupId);
            } else {
                created = false;
            }
            // 2: group chat, 6: topic
            int chatType = ("hchat".equals(type) || "group".equals(type)) ? 2 : 6;
            Bundle bundle = new Bundle();
            bundle.putLong("group_id", groupId);
            bundle.putInt("chat_type", chatType);

            if (created) {
                UIEvent.getInstance().sendBundle(4124, bundle);
            } else {
                UIEvent.getInstance().sendBundle(16401, bundle);
            }
        }
    }

    /**
     * 成员列表排序,本人置最前
     * @param members 成员列表
     */
    public void sortMembers(List<F2FMembersEntity> members) {
        // Sorts by F2FMembersEntity's natural ordering, then moves the first member whose uid
        // matches the current user to index 0. For example, [A, B, Me, C] becomes [Me, A, B, C].
        Collections.sort(members);
        for (int i = 0; i < members.size(); i++) {
            F2FMembersEntity entity = members.get(i);
            if (entity.getUid() == AccountManager2.getInstance().getUserIdValue()) {
                // Removing and re-inserting while looping is fine only because the loop breaks
                // right after; the remaining members keep their sorted order.
                members.remove(entity);
                members.add(0, entity);
                break;
            }
        }
    }
}
