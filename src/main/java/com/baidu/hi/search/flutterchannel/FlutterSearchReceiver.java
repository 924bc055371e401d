/*
 * Answers calls from the Flutter search page. onReceivedMessage switches on each incoming token
 * and does one of three things: forwards the region string to the channel object, runs view work
 * on the UI thread of the top activity, or builds JSON from local contacts, groups, apps and
 * caches and answers through the ApiResult. Group, user and app lookups reply with plain JSON
 * array text. Local-search replies are URL-safe Base64 with no line wraps of the JSON text.
 * processMatchResultToFlutter is the shared step that turns local match maps into one floor object
 * with a floor_id and a data array.
 */
package com.baidu.hi.search.flutterchannel;

import ae.SearchListener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.Group;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.search.entity.SearchOperateEntity;
import com.baidu.hi.utils.FlutterUnifiedSearchReport;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;

import app.entity.EappDetail;
import app.search.SearchOperateManager;
import app.search3.SearchRequest;

import im.message.BaseMsg;

import search.GroupSearchLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("AccessStaticViaInstance")
public class FlutterSearchReceiver implements FlutterReceiver {
    public static final String TAG = "FlutterSearchReceiver";

    //本地数据枚举
    public static final int ABILITY_ALL = 1;

    /**
     * Values of the ability field in global_search_local_data requests; processGetLocalData routes
     * only 1, 5 and 6.
     */
    public static final int ABILITY_LOCAL_GROUP = 5;
    public static final int ABILITY_LOCAL_RECENT = 6;

    /**
     * Every delegated action goes through this object; both constructors set it to a
     * FlutterSearchAllTabChannel.
     */
    public FlutterSearchChannel channel;

    /**
     * Returned by getExpectedEventKeys as the tokens this receiver subscribes to. A token acts
     * only if onReceivedMessage has a case for it; otherwise it reaches the default branch and
     * does nothing.
     */
    public static final String[] EVENT_KEYS = new String[]{"global_search_click",
            "global_search_list_scroll", "global_search_call", "global_search_intelligence_source_click",
            "global_search_intelligence_query_click", "global_search_eapp_add_common",
            "global_search_show_msg_img", "global_search_report",
            "global_search_start_search", "global_search_empty_click",
            "event_global_search_weekly_expand_collapse", "global_search_get_search_recent",
            "global_search_clear_history", "global_search_open_selector", "global_search_tap_cancel",
            "get_app_msg", "get_user_msg", "get_group_info", "global_search_local_data", "global_search_log_report"};

    public FlutterSearchReceiver(FlutterSearchAllTabChannel channel) {
        this.channel = channel;
    }

    public FlutterSearchReceiver() {
        // Without an argument, a new FlutterSearchAllTabChannel is built with 0.
        this.channel = new FlutterSearchAllTabChannel(0);
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Arrays.asList(EVENT_KEYS);
    }

    @Override
    public boolean isAccumulating() {
        return false;
    }

    @Override
    public boolean isDisposable() {
        return true;
    }

    @Override
    @WorkerThread
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo message, @NonNull Pigeon.ApiResult<Object> result) {
        // The method is marked as running on a worker thread, so handlers that touch views are
        // posted with runOnUiThread. A null token returns without answering result.
        LogUtil.d(TAG, "onReceivedMessage() called with: message = [" + message.getToken() + "," + message.getRegion() + "]");
        if (message.getToken() == null) {
            return;
        }

        switch (message.getToken()) {
            case "global_search_click":
                // If no BaseActivity is on top, the click is logged and dropped.
                BaseActivity activity = ActivityStackManager.getTopBaseActivity();
                if (activity == null) {
                    LogUtil.w(TAG, "onReceivedMessage: activity is null");
                }

                if (activity != null) {
                    // Posted to the UI thread because handling a click hides the soft keyboard and
                    // acts on views.
                    activity.runOnUiThread(() -> handleClick(activity, message));
                }
                break;
            case "global_search_start_search":
                channel.processStartSearch(message.getRegion());
                break;
            case "global_search_list_scroll":
                Activity act = ActivityStackManager.getTopBaseActivity();
                if (act == null) {
                    LogUtil.w(TAG, "onReceivedMessage: activity is null");
                }

                if (act != null) {
                    act.runOnUiThread(() -> handleListScroll(act));
                }
                break;
            case "global_search_call":
                // Unlike the other branches, any top Activity is accepted here, not just a
                // BaseActivity, and processSelectContact runs on the calling worker thread.
                Activity topActivity = ActivityStackManager.getTopActivity();
                if (topActivity == null) {
                    LogUtil.w(TAG, "onReceivedMessage: activity is null");
                }

                if (topActivity != null) {
                    channel.processSelectContact(topActivity, message.getRegion());
                }
                break;
            case "global_search_eapp_add_common":
                // The region must be a JSON object with appId, corpId and appAgentId; appAgentId
                // is passed as the uid argument.
                JSONObject jsonObject = JSON.parseObject(message.getRegion());
                final long appId = jsonObject.getLong("appId");
                final long corpId = jsonObject.getLong("corpId");
                final long uid = jsonObject.getLong("appAgentId");
                EappLogic.getInstance().addEappFromSearch(appId, uid, corpId);
                break;
            case "global_search_intelligence_source_click":
                BaseActivity topBaseActivity = ActivityStackManager.getTopBaseActivity();
                if (topBaseActivity == null) {
                    LogUtil.w(TAG, "onReceivedMessage: activity is null");
                }

                if (topBaseActivity != null) {
                    channel.processIntelligenceSource(topBaseActivity, message.getRegion());
                }
                break;
            case "global_search_intelligence_query_click":
                channel.searchIntelligent(message.getRegion());
                break;
            case "global_search_show_msg_img":
                BaseActivity baseActivity = ActivityStackManager.getTopBaseActivity();
                if (baseActivity == null) {
                    LogUtil.w(TAG, "onReceivedMessage: activity is null");
                }

                if (baseActivity != null) {
                    processShowMessageImages(baseActivity, message.getRegion());
                }
                break;
            case "global_search_report":
                channel.processReportData(message.getRegion());
                break;
            case "global_search_empty_click":
                channel.processRefreshSearch(message.getRegion());
                break;

            case "event_global_search_weekly_expand_collapse":
                channel.processExpand(message.getRegion());
                break;
            case "global_search_get_search_recent":
                channel.processGetSearchRecent(message.getRegion());
                break;
            case "global_search_clear_history":
                channel.processClearSearchRecent(message.getRegion());
                break;
            case "global_search_open_selector":
                channel.processOpenSelector(message.getRegion());
                break;
            // The four branches from here on that pass result are the only ones that answer the
            // Flutter call; the other tokens never call result.
            case "get_app_msg":
                processGetAppMsg(message.getRegion(), result);
                break;
            case "get_user_msg":
                processGetUserInfo(message.getRegion(), result);
                break;
            case "get_group_info":
                processGetGroupInfo(message.getRegion(), result);
                break;
            case "global_search_local_data":
                processGetLocalData(message.getRegion(), result);
                break;
            case "global_search_log_report":
                processLogReport(message.getRegion());
                break;
            default:
                break;
        }
    }

    private void handleClick(Activity act, Pigeon.ConnectionInfo message) {
        // The keyboard is closed before the channel handles the click or the scroll.
        hideKeyboard(act);
        channel.processClickItem(act, message.getRegion());
    }

    private void handleListScroll(Activity act) {
        hideKeyboard(act);
        channel.onListViewScroll();
    }

    public static void processGetGroupInfo(String jsonStr, Pigeon.ApiResult<Object> result) {
        // Expects {"gids":[...]} and returns one entry per id, in order and with duplicates kept.
        // For example, gids [7, 9] with 9 unknown gives
        // [{"id":7,"name":...,"md5":...,"memberCount":...,"bulletin":...},{"id":9}], and a fetch
        // for group 9 is started.
        JSONObject data = JSON.parseObject(jsonStr);
        final List<Long> ids = data.getJSONArray("gids").toJavaList(Long.class);
        final JSONArray listData = new JSONArray();
        for (final Long id : ids) {
            Group group = GroupLogic.getInstance().getGroup(id);
            JSONObject json = new JSONObject();
            json.put("id", id);
            if (group != null) {
                json.put("name", group.name);
                json.put("md5", group.getHeadFileName());
                json.put("memberCount", group.memberCount);
                json.put("bulletin", group.description);
            } else {
                LogUtil.i(TAG, "processGetGroupInfo::搜到的不存在的群 gid->" + id);
                GroupLogic.getInstance().requestGroupInfo("FlutterSearchReceiver::processGetGroupInfo", id);
            }
            listData.add(json);
        }

        result.success(listData.toJSONString());
    }

    public static void processGetUserInfo(String jsonStr, Pigeon.ApiResult<Object> result) {
        // Each person entry holds an id and an optional gid; a gid above 0 takes the group-member
        // branch, and a missing or zero gid takes the plain-user branch.
        JSONObject data = JSON.parseObject(jsonStr);
        final JSONArray ids = data.getJSONArray("person");
        final JSONArray listData = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            JSONObject obj = ids.getJSONObject(i);
            long id = obj.getLong("id");
            long gid = 0;
            if (obj.containsKey("gid")) {
                gid = obj.getLong("gid");
            }
            JSONObject json = new JSONObject();
            json.put("id", id);
            if (gid > 0) {
                //群成员
                RoamMsgSearchLogic.SenderInfo senderInfo = RoamMsgSearchLogic.getInstance().getGroupSenderInfo(id, gid);
                String name = senderInfo == null ? null : senderInfo.name;
                String logo = senderInfo == null ? null : senderInfo.headUrl;

                //name为空且为AI助手时改为默认名
                if (TextUtils.isEmpty(name) && ChatLogic.isRobot(id)) {
                    name = HiApplication.context.getString(R.string.group_app_robot_default_name);
                }
                //AI助手的logo放在headPath中，其余放在md5中
                if (ChatLogic.isRobot(id)) {
                    json.put("headPath", logo);
                } else {
                    json.put("md5", logo);
                }
                json.put("name", name);
            } else {
                // A plain user always gets a status; name and md5 are added only when sender info
                // is found.
                json.put("status", FlutterSearchChannel.getSearchStatus(id));
                RoamMsgSearchLogic.SenderInfo userInfo = RoamMsgSearchLogic.getInstance().getUserSenderInfo(id);
                if (userInfo != null) {
                    json.put("name", userInfo.name);
                    json.put("md5", userInfo.headUrl);
                }
            }
            listData.add(json);
        }
        LogUtil.d(TAG, "processGetUserInfo  + " + listData.toJSONString());
        result.success(listData.toJSONString());
    }

    public void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // If no view has focus, nothing is hidden.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View dummy = activity.getCurrentFocus();
        if (imm != null && dummy != null) {
            imm.hideSoftInputFromWindow(dummy.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public void processGetAppMsg(String jsonStr, Pigeon.ApiResult<Object> result) {
        final JSONArray listData = new JSONArray();
        // Only apps present in the cache for the current user are returned, so the reply can be
        // shorter than appIds; inCommonUse is taken from isEnabled.
        JSONObject data = JSON.parseObject(jsonStr);
        final List<Long> ids = data.getJSONArray("appIds").toJavaList(Long.class);
        for (Long appId : ids) {
            EappDetail app = EappLogic.getInstance().getEappFromCache(appId, AccountManager2.getInstance().getUserId());
            if (app != null) {
                JSONObject object = new JSONObject();
                object.put("id", appId);
                object.put("inCommonUse", app.isEnabled());
                listData.add(object);
            }
        }
        result.success(listData.toJSONString());
    }

    /**
     * 获取本地数据
     */
    public final void processGetLocalData(String jsonStr, Pigeon.ApiResult<Object> result) {
        final JSONObject data = JSON.parseObject(jsonStr);
        // getIntValue turns a missing ability into 0, which matches no case, and result is then
        // not called.
        int ability = data.getIntValue("ability");
        switch (ability) {
            case ABILITY_ALL:
                processGetLocalRecentData(data, result);
                break;
            case ABILITY_LOCAL_GROUP:
                processGetLocalOperateData(data, result);
                break;
            case ABILITY_LOCAL_RECENT:
                processGetLocalGroupData(data, result);
                break;
        }
    }

    public final void processGetLocalGroupData(JSONObject data, Pigeon.ApiResult<Object> result) {
        // Searches contacts and then groups for the query: pages of 3 per kind, cache off, forced
        // refresh, not offline. The contact search fills combinationPinYinsMap and localResult,
        // and both are then handed to the group search. The answer is sent from the listener
        // callback, not before this method returns.
        final String query = data.getString("query");
        final JSONObject info = data.getJSONObject("info");
        // Treated as false when info or the key is missing; its negation is passed as the first
        // argument of searchGlobal.
        final boolean commentNameOnly = info != null && info.containsKey("commentNameOnly") && info.getBoolean("commentNameOnly");

        HashMap<String, List<String>> combinationPinYinsMap = new HashMap<>();
        final SparseArray<HashMap<String, String>> localResult = new SparseArray<>();

        final SearchRequest searchRequest = new SearchRequest(query);
        searchRequest.setCacheEnabled(false)
                .setPageSize(3)//每类只查3个
                .setForceRefresh(true)
                .setOffline(false);
        ContactLogic.getInstance().searchContacts(combinationPinYinsMap, localResult, searchRequest);

        GroupSearchLogic.getInstance().searchGlobal(!commentNameOnly, combinationPinYinsMap, localResult,
                query, new SearchListener() {
                    @Override
                    public void onGlobalSearchFinish(@Nullable @org.jetbrains.annotations.Nullable String type, String keyword, SparseArray<HashMap<String, String>> result1) {
                        // A null match answers null instead of leaving the call unanswered.
                        if (result1 == null) {
                            LogUtil.e(TAG, "processGetLocalRecentData matchResult is null");
                            result.success(null);
                            return;
                        }
                        LogUtil.d(TAG, "processGetLocalGroupData:type->" + type + "  result->" + result1);
                        // Always formatted under "type_groups", whatever type the callback
                        // reports.
                        JSONObject obj = processMatchResultToFlutter("type_groups", result1);
                        LogUtil.d(TAG, "processGetLocalGroupData 解析完本地数据，发送给flutter:" + obj);
                        result.success(android.util.Base64.encodeToString(obj.toString().getBytes(), android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE));
                    }

                    @Override
                    public void setKeywords(String keywords) {

                    }
                });
    }

    public final void processGetLocalOperateData(JSONObject data, Pigeon.ApiResult<Object> result) {
        // A matching operate entity yields {"floor_id":-2,"data":[entity]}, where the
        // toJSONString/parseObject round trip turns the entity into a JSONObject. No match still
        // answers, with "{}" encoded.
        final String query = data.getString("query");
        SearchOperateEntity entity = SearchOperateManager.getInstance().findByQuery(query);
        JSONObject operateData = new JSONObject();
        if (entity != null) {
            operateData.put("floor_id", -2);
            JSONArray array = new JSONArray();
            array.add(JSON.parseObject(JSON.toJSONString(entity)));
            operateData.put("data", array);
        }
        LogUtil.d(TAG, "processGetLocalOperateData:" + operateData);
        result.success(android.util.Base64.encodeToString(operateData.toString().getBytes(), android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE));
    }

    public final void processGetLocalRecentData(JSONObject data, Pigeon.ApiResult<Object> result) {
        final String query = data.getString("query");
        final JSONObject info = data.getJSONObject("info");

        HashMap<String, List<String>> combinationPinYinsMap = new HashMap<>();
        // When recentFloorOnlyGroup is true, recent records filtered by "type_search_groups" load
        // synchronously, and result is answered before this method returns.
        if (info != null && info.containsKey("recentFloorOnlyGroup") && info.getBoolean("recentFloorOnlyGroup")) {
            final SparseArray<HashMap<String, String>> files = new SparseArray<>();
            GlobalSearchLogic.getInstance().loadRecentRecords(combinationPinYinsMap, files, query, "type_search_groups");

            // "type_recent_divide" makes processMatchResultToFlutter wrap each item with the floor
            // id of its own match type.
            JSONObject obj = processMatchResultToFlutter("type_recent_divide", files);
            LogUtil.d(TAG, "解析完本地群聊数据，发送给flutter:" + obj);
            result.success(android.util.Base64.encodeToString(obj.toString().getBytes(), android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE));

        } else {
            // Otherwise the contact search reports through the listener, and the type it passes
            // picks the floor.
            ContactLogic.getInstance().searchGlobalResults(combinationPinYinsMap,
                    query, new SearchListener() {

                        @Override
                        public void onGlobalSearchFinish(@Nullable String type, String keyword, SparseArray<HashMap<String, String>> result1) {
                            if (result1 == null) {
                                LogUtil.e(TAG, "processGetLocalRecentData matchResult is null");
                                result.success(null);
                                return;
                            }
                            LogUtil.d(TAG, "processGetLocalRecentData:type->" + type + "  result->" + result1);
                            JSONObject obj = processMatchResultToFlutter(type, result1);
                            LogUtil.d(TAG, "processGetLocalRecentData 解析完本地数据，发送给flutter:" + obj);
                            result.success(android.util.Base64.encodeToString(obj.toString().getBytes(), android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE));
                        }

                        @Override
                        public void setKeywords(String keywords) {

                        }
                    }, null);
        }
    }

    public final void processLogReport(String param) {
        // If the parse yields null, nothing is reported.
        JSONObject data = JSON.parseObject(param);

        if (data == null) {
            LogUtil.e(TAG, "processLogReport request is null");
            return;
        }

        FlutterUnifiedSearchReport request = new FlutterUnifiedSearchReport(data);
        ReportManager.getInstance().reportLog(request);

    }

    /**
     * 处理本地搜索结果 转为flutter可识别的结构
     */
    public JSONObject processMatchResultToFlutter(@Nullable String type, @NonNull SparseArray<HashMap<String, String>> matchResult) {
        // The result is an empty object for an empty match, an empty object when
        // matchTypeToFloorId returns -100000, and otherwise {"floor_id":n,"data":[...]}.
        LogUtil.d(TAG, "processMatchResultToFlutter called with: type = [" + type + "], matchResult = [" + matchResult.size() + "]");
        if (matchResult.size() == 0) {
            return new JSONObject();
        }
        int floor_id = FlutterSearchChannel.matchTypeToFloorId(type);
        JSONObject json = null;
        if (floor_id != -100000) {
            json = new JSONObject();
            json.put("floor_id", floor_id);
        }
        if (json == null) {
            return new JSONObject();
        }
        JSONArray data = new JSONArray();

        for (int i = 0; i < matchResult.size(); i++) {
            // Entries are read by index, so data follows the SparseArray's ascending key order.
            HashMap<String, String> user = matchResult.get(matchResult.keyAt(i));
            final String key_type = user.get("match_TYPE");
            // Entries with no match_TYPE, or whose type contains "divide" (which also covers
            // "divider"), are left out.
            if (key_type == null || key_type.contains("divider")
                    || key_type.contains("divide")) {//屏蔽分割线
                continue;
            }
            JSONObject item = FlutterSearchChannel.buildSearchItemJson(key_type, user);

            // For example, with type "type_recent_divide", a contact entry becomes {"type":<floor
            // of its match_TYPE>,"item":{...}}; for any other type the item is added bare.
            if ("type_recent_divide".equals(type)) {
                JSONObject obj = new JSONObject();
                obj.put("type", FlutterSearchChannel.matchTypeToFloorId(key_type));
                obj.put("item", item);
                data.add(obj);
            } else {
                data.add(item);
            }


        }
        json.put("data", data);

        return json;
    }


    /**
     * 预览列表前需要获取全部图片， 在此处获取
     */
    public void processShowMessageImages(Context context, String region) {
        // The region holds chatid, type, position and a messageId object with ext_info,
        // s_basemsgid, s_msgid2 and fm. A missing messageId, or a missing or empty ext_info,
        // returns without opening a preview.
        JSONObject data = JSON.parseObject(region);
        final long chatId = data.getLong("chatid");
        final int type = data.getIntValue("type");
        final int position = data.getIntValue("position");//预览时点击的图片的index

        JSONObject msg = data.getJSONObject("messageId");
        if (msg == null) {
            return;
        }
        JSONArray jsonArray = msg.getJSONArray("ext_info");
        if (jsonArray == null) {
            return;
        }
        if (jsonArray.isEmpty()) {
            return;
        }

        final long s_basemsgid = msg.getLong("s_basemsgid");
        final long s_msgid2 = msg.getLong("s_msgid2");
        final long fm = msg.getLong("fm");

        List<BaseMsg.ImageMsgBody> entities = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            if (json != null) {
                BaseMsg.ImageMsgBody imgsBody = new BaseMsg.ImageMsgBody();
                imgsBody.setSenderId(chatId);
                // The search type is converted with toServerType, both for each body's flag and
                // for openPreviewDetails.
                imgsBody.setFlag(RoamMsgSearchLogic.getInstance().toServerType(type));
                imgsBody.setFromUid(fm);
                // Message fields are carried in image-body setters: s_basemsgid in fileLength,
                // s_msgid2 in fileSize, index in displayType, file_url in path, fid in url, ctype
                // in kind, and body, cardType and linkTitle in caption, title and content.
                imgsBody.setFileLength(s_basemsgid);
                imgsBody.setFileSize(s_msgid2);
                imgsBody.setImageWidth(json.getIntValue("w"));
                imgsBody.setImageHeight(json.getIntValue("h"));
                imgsBody.setDisplayType(json.getIntValue("index"));
                imgsBody.setPath(json.getString("file_url"));
                imgsBody.setUrl(json.getString("fid"));
                imgsBody.setKind(json.getIntValue("ctype"));
                imgsBody.setCaption(json.getString("body"));
                imgsBody.setTitle(json.getString("cardType"));
                imgsBody.setContent(json.getString("linkTitle"));

                // Only kinds that isPicType accepts are kept; position is passed on unchanged.
                if (RoamMsgSearchLogic.isPicType(imgsBody.getKind())) {
                    entities.add(imgsBody);
                }

            }

        }
        // Called even when no entry is a picture, in which case the list is empty.
        RoamMsgSearchLogic.getInstance().openPreviewDetails(context, chatId,
                RoamMsgSearchLogic.getInstance().toServerType(type), entities, position);

    }

}
