/*
 * Searches chat history on the server over HTTP, turns the JSON replies into message lists and
 * then into SparseArrays of string maps for result rows, and also pages a group member's messages
 * out of the local database. A request is built by chaining QueryUrlBuilder calls and sent through
 * HttpClient. The reply is read by one of three parsers, then either handed to a
 * MixerSearchCallback as raw entities or converted by buildGlobalSparseArray or
 * buildMoreSparseArray and delivered through SearchCallback. The singleton holds mutable paging
 * state and the last request URL, shared by every caller: response handlers advance the state, the
 * resume hooks reset it, and searchNextGlobalPage and searchMultiConversationPaged read it to
 * decide whether to send. bindSearchResultViews and its helpers fill a row's picture strip and
 * link line from the row's ext_info, and tapping a picture opens the image preview screen.
 */
package com.baidu.hi.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.album.BasePreviewImageDetails;
import com.baidu.hi.activities.album.PreviewImageDetails;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchVerticalJsonEntity;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.msgsearch.MemberRoamEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import account2.AccountManager2;
import app.cache2.GroupAppLogic;
import app.bos.client.HttpClient;
import app.dns.ServerUrls;
import app.feature.SearchToggles;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import im.message.BaseMsg;
import im.message.BaseMsg.ImageMsgBody;
import im.message.BaseMsg.MsgAttachment2;
import im.message.MsgCollection;
import net.HttpResponseHandler;
import app.search3.SearchResults;
import search.MixerSearchCallback;
import search.SearchResultUtils;
import search.config.SearchWeight;
import search.config.SearchWeightUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.BaseDao;
import app.command.ProtocolRequest;
import app.response.BaseResponse2;
import com.baidu.hi.net.CommandReceiver;
import app.db.GroupMessageDbUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Used as a process-wide singleton through getInstance, so the page counters, totals and
 * lastRequestUrl below are shared by every caller; two searches running at once read and advance
 * the same counters.
 */
public class RoamMsgSearchLogic implements CommandReceiver {

    public static final String TAG = "RoamMsgSearchLogic";

    //================================拼接URL参数=========================================//

    public static final String SEPARATOR = "&";

    public static final String SCOPE_GLOBAL = "global";
    public static final String SCOPE_GROUP = "group";
    public static final String SCOPE_DOUBLE = "double";

    public static final int DEFAULT_PAGE_SIZE = 15;
    public static final String SORT_COUNT = "count";
    public static final String VALUE_YES = "yes";
    public static final String SORT_TIME = "time";

    // global的每条结果命中的最大字符数
    public static final int FRAGMENT_SIZE = 14;

    //============================一些参数设置=========================================//

    // global模式下预览最大图片数
    public static final int MAX_PREVIEW_PICS = 3;

    public static final int MAX_RESULT_COUNT = 300;

    // 实例
    public static volatile RoamMsgSearchLogic instance;

    /**
     * Double-checked locking: the unlocked null check skips the lock once the instance exists, the
     * second check inside the lock keeps two threads from both constructing one, and the volatile
     * field makes the finished instance visible to other threads.
     */
    public static RoamMsgSearchLogic getInstance() {
        if (instance == null) {
            synchronized (RoamMsgSearchLogic.class) {
                if (instance == null) {
                    instance = new RoamMsgSearchLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Receives the results of the paged searches in this class; onResult carries rows keyed by
     * list position, each a map of display fields such as name, body and match_TYPE, and onFinish
     * follows onResult when the page just delivered was the last one.
     */
    public interface SearchCallback {

        void onResult(String query, String logId, SparseArray<HashMap<String, String>> msgSparseArray);

        void onError(int errCode);

        /**
         * Called when the reply parsed and reported success but held no items; the page counters
         * are not advanced.
         */
        void onEmpty(String query, String logId);

        /**
         * Called before any request is built, when NetworkUtil2 reports no connection.
         */
        void onNoNetwork();

        void onFinish(String query, String logId);
    }

    /** Roam searches go over HTTP, so no command key is registered for this logic. */
    @Override
    public List<String> getExpectedCommandKeys() {
        return Collections.emptyList();
    }

    /**
     * Only logs; no command keys are registered, so nothing is retried or passed on to search
     * callers here.
     */
    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        LogUtil.w(TAG, "command timed out: " + command);
    }

    /**
     * Only logs the command name; search replies arrive through the HTTP handlers instead.
     */
    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        LogUtil.d(TAG, "unexpected response: " + response.command);
    }

    /**
     * Next page to request for the multi-conversation search; starts at 1, goes up by one after
     * each non-empty page and goes back to 1 in resetMultiPaging.
     */
    public int multiPage = 1;

    /**
     * Next page to request for the global search, advanced by searchGlobalWithCallback's success
     * handler and read by searchNextGlobalPage.
     */
    public int globalPage = 1;


    public int getGlobalPage() {
        return globalPage;
    }

    /**
     * Returns the same field as getGlobalPage; after a page is delivered it already points at the
     * next page, not the one on screen.
     */
    public int getGlobalCurrentPage() {
        return globalPage;
    }

    public int getMultiPage() {
        return multiPage;
    }

    /**
     * Page counts taken from the last reply's totalPage field; the starting value of 1 lets the
     * first request pass the page-versus-total checks.
     */
    public int globalTotalPage = 1;
    public int multiTotalPage = 1;

    public int getGlobalTotalPage() {
        return globalTotalPage;

    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Total hit count from the last multi-conversation reply; stays at Integer.MAX_VALUE until the
     * first such reply arrives.
     */
    public int totalCount = Integer.MAX_VALUE;

    public int getMultiTotalPage() {
        return multiTotalPage;
    }

    // 最新的一次请求的URL
    public volatile String lastRequestUrl = null;

    /**
     * 中间层记录的服务器返回结构
     */
    public SearchResults parseMixerSearchResult(@NonNull com.alibaba.fastjson.JSONObject jsonObject) {
        // Reads a fastjson object that holds the msg block directly, rather than the code/data
        // wrapper the string parsers expect. A missing or empty msg yields a SearchResults with no
        // messages, and missing numeric fields come back as 0 from getIntValue and getLongValue.
        LogUtil.i(TAG, "mixerMsgSearchJsonParser::解析结果");
        SearchResults searchResults = new SearchResults();
        com.alibaba.fastjson.JSONObject msgData = jsonObject.getJSONObject("msg");
        if (msgData == null || msgData.isEmpty()) {
            return searchResults;
        }
        MsgCollection messages = new MsgCollection();
        messages.setCode(msgData.getIntValue("code"));
        messages.setMessage(msgData.getString("message"));
        messages.setPage(msgData.getIntValue("page"));
        messages.setPageSize(msgData.getIntValue("pageSize"));
        messages.setQTime(msgData.getLongValue("qTime"));
        messages.setElapsedTime(msgData.getLongValue("elapsedTime"));
        messages.setTotal(msgData.getIntValue("total"));
        messages.setPageCount(msgData.getIntValue("totalPage"));
        // Without an items array the collection keeps its paging fields but gets no item list.
        com.alibaba.fastjson.JSONArray items = msgData.getJSONArray("items");
        if (items == null) {
            searchResults.setMessages(messages);
            return searchResults;
        }
        List<BaseMsg> msgList = new ArrayList<>();
        for (int index = 0; index < items.size(); index++) {
            com.alibaba.fastjson.JSONObject item = items.getJSONObject(index);
            // The first null entry ends parsing, keeping the messages read so far.
            if (item == null) {
                messages.setItems(msgList);
                searchResults.setMessages(messages);
                return searchResults;
            }
            BaseMsg msg = new BaseMsg();
            msg.setType(item.getIntValue("type"));
            // Type 0 keeps chatid as the single-chat suid, types 1 and 2 keep it as the group id
            // in fromExt; any other type stores no chat id.
            switch (msg.getType()) {
                case 0:
                    msg.setSuid(item.getLongValue("chatid"));
                    break;
                case 1:
                    msg.setFromExt(item.getLongValue("chatid"));
                    break;
                case 2:
                    msg.setFromExt(item.getLongValue("chatid"));
                    break;
                default:
                    break;
            }
            int count = item.getIntValue("count");
            msg.setCount(count);
            // A count of 0 leaves only type, chat id and count on the message, so the row builders
            // later leave out the body fields.
            if (count > 0) {
                com.alibaba.fastjson.JSONObject messageId = item.getJSONObject("messageId");
                // Without a messageId block only the sender from the item's own fm is kept, and
                // the message has no body or ids.
                if (messageId == null) {
                    msg.setFrom(item.getLongValue("fm"));
                    msgList.add(msg);
                    continue;
                }
                // Ids, sender and recipient come from the nested messageId block, while the text
                // fields come from the item itself.
                msg.setCountExt(messageId.getLongValue("s_msgid2"));
                msg.setBaseMsgId(messageId.getLongValue("s_basemsgid"));
                fillMessageExtFast(msg, messageId);
                msg.setSuidExt(messageId.getLongValue("to"));
                msg.setFrom(messageId.getLongValue("fm"));
                msg.setBody(item.getString("body"));
                msg.setExtraText(item.getString("cardType"));
                msg.setSubject(item.getString("linkTitle"));
                msg.setStartTrimed(item.getBoolean("startTrimed"));
                msg.setEndTrimed(item.getBoolean("endTrimed"));
            }
            msgList.add(msg);
        }
        messages.setItems(msgList);
        searchResults.setMessages(messages);
        return searchResults;
    }

    /**
     * Copies ctype into the message tag and ext_info into the note; putExtInfoToMap writes them
     * back under the same keys for the result rows.
     */
    public final void fillMessageExtFast(BaseMsg msg, com.alibaba.fastjson.JSONObject jsonObject) {
        msg.setTag(jsonObject.getString("ctype"));
        msg.setNote(jsonObject.getString("ext_info"));
    }


// 解析服务器返回的结果json串

    public SearchResults parseGlobalSearchResult(String responseString, int type) {

        // Parses a single-conversation reply. Items carry no type of their own, so the caller's
        // type is stamped on each one, ids sit on the item rather than in a nested messageId, and
        // count is forced to 1 so the builders always write the body fields. Returns null for
        // empty or unparsable text, and never reads qid, so this method does not set the result's
        // source.
        LogUtil.i(TAG, "globalMsgSearchJsonParser::解析结果");

        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject;

        try {

            jsonObject = new JSONObject(responseString);

        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
            return null;
        }

        // 解析结果为总结构结果，其中包含着code及data
        SearchResults searchResults = new SearchResults();

        // 首先获取code，据此判断请求成功，还是有错误
        searchResults.setCode(jsonObject.optInt("code"));
        searchResults.setMessage(jsonObject.optString("message"));
        searchResults.setQuery(jsonObject.optString("query"));

        // A missing data or msg block returns just the top-level code, message and query, with no
        // MsgCollection attached.
        JSONObject data = jsonObject.optJSONObject("data");

        // 容错处理
        if (data == null) {
            return searchResults;
        }

        // data数据中获取消息数据
        JSONObject msgData = data.optJSONObject("msg");

        if (msgData == null) {
            return searchResults;
        }

        // 解析msg数据
        MsgCollection messages = new MsgCollection();

        // 首先获取code
        messages.setCode(msgData.optInt("code"));
        messages.setMessage(msgData.optString("message"));
        messages.setPage(msgData.optInt("page"));
        messages.setPageSize(msgData.optInt("pageSize"));
        messages.setQTime(msgData.optLong("qTime"));
        messages.setElapsedTime(msgData.optLong("elapsedTime"));
        messages.setTotal(msgData.optInt("total"));
        messages.setPageCount(msgData.optInt("totalPage"));

        JSONArray items = msgData.optJSONArray("items");

        // 容错处理
        if (items == null) {
            searchResults.setMessages(messages);
            return searchResults;
        }

        List<BaseMsg> msgList = new ArrayList<>();
        for (int index = 0; index < items.length(); index++) {
            JSONObject item = items.optJSONObject(index);
            // Parsing stops at the first entry that is not an object; earlier entries are kept.
            if (item == null) {
                // 容错处理
                break;
            }

            BaseMsg message = new BaseMsg();
            message.setType(type);

            // For single chats the suid comes from chatid and the other party from to; both group
            // types keep chatid as the group id.
            switch (type) {
                case 0:
                    message.setSuid(item.optLong("chatid"));
                    message.setSuidExt(item.optLong("to"));
                    break;

                case 1:
                    message.setFromExt(item.optLong("chatid"));
                    break;

                case 2:
                    message.setFromExt(item.optLong("chatid"));
                    break;

                default:
                    break;
            }

            message.setFrom(item.optLong("fm"));
            fillMessageExt(message, item);
            message.setCountExt(item.optLong("s_msgid2"));
            message.setBaseMsgId(item.optLong("s_basemsgid"));
            message.setBody(item.optString("body"));
            message.setExtraText(item.optString("cardType"));
            message.setSubject(item.optString("linkTitle"));
            message.setStartTrimed(item.optBoolean("startTrimed"));
            message.setEndTrimed(item.optBoolean("endTrimed"));

            message.setCount(1);

            msgList.add(message);
        }

        messages.setItems(msgList);

        searchResults.setMessages(messages);

        return searchResults;

    }

    public final void fillMessageExt(BaseMsg msg, JSONObject jsonObject) {
        msg.setTag(jsonObject.optString("ctype"));
        msg.setNote(jsonObject.optString("ext_info"));
    }

    /**
     * Reverse of fillMessageExt: the row map gets ctype and ext_info, and bindSearchResultViews
     * later reads ext_info to build the picture and link previews.
     */
    public final void putExtInfoToMap(BaseMsg msg, HashMap<String, String> map) {
        map.put("ctype", msg.getTag());
        map.put("ext_info", msg.getNote());
    }

    // 重置历史的page数据
    public void resetGlobalPaging() {
        globalTotalPage = 1;
        globalPage = 1;
    }

    /**
     * Called from onMultiActivityResumed, so a resumed multi-conversation screen starts again from
     * page 1 of 1.
     */
    public void resetMultiPaging() {
        multiTotalPage = 1;
        multiPage = 1;
    }

    /**
     * Only logs a label for the server codes it knows and a generic one for the rest; it changes
     * no state and does not notify the callback, which the caller has already done.
     */
    public void dealSearchError(int errCode) {
        LogUtil.i(TAG, "dealSearchError::出错::code->" + errCode);

        switch (errCode) {
            case 18050:
                LogUtil.i(TAG, "dealSearchError::服务器错误");
                break;

            case 18010:
                LogUtil.i(TAG, "dealSearchError::设备绑定认证失败");
                break;

            case 18011:
                LogUtil.i(TAG, "dealSearchError::设备绑定认证失败");
                break;

            case 18100:
                LogUtil.i(TAG, "dealSearchError::未知错误");
                break;

            case 18000:
                LogUtil.i(TAG, "dealSearchError::BDUSS错误");
                break;

            case 18001:
                LogUtil.i(TAG, "dealSearchError::没有查询权限");
                break;

            case 18002:
                LogUtil.i(TAG, "dealSearchError::参数错误");
                break;

            default:
                LogUtil.i(TAG, "dealSearchError::其他错误");
                break;
        }
    }

    //================================用户信息类================================================//

    public static class SenderInfo {

        /**
         * Display name and avatar value for a message sender; headUrl holds what the source
         * supplies, the current user's head field or a friend's head MD5.
         */
        public SenderInfo(String name, String headUrl) {
            this.name = name;
            this.headUrl = headUrl;
        }

        public final String name;
        public final String headUrl;
    }

    /**
     * Returns the current user's own nick and head when suid is theirs, else the friend's show
     * name and head MD5, or null when suid is not a known friend.
     */
    @Nullable
    public SenderInfo getUserSenderInfo(long suid) {
        // The current user is matched by id first, because their own account is not looked up as a
        // friend; a null current user goes straight to the friend lookup.
        if (AccountManager2.getInstance().getNowUser() != null && suid == AccountManager2.getInstance()
            .getUserIdValue()) { // 如果查到的是自己的suid，则不再进行好友判断
            return new SenderInfo(AccountManager2.getInstance().getNowUser().getNickOrDisplay(), AccountManager2.getInstance()
                .getNowUser().head);
        } else {
            Friend friend = FriendLogic.getInstance().getFriendById(suid);
            if (friend == null) {
                return null;
            }
            return new SenderInfo(friend.getShowName(), friend.getHeadMd5());
        }
    }

    public SenderInfo getGroupSenderInfo(long fromId, long gid) {
        // Robot senders are resolved through the group's app list; everyone else through the group
        // member lookup, then the friend list, giving null when neither knows the id.
        if (!ChatLogic.isRobot(fromId)) {
            Friend friend = FriendLogic.getInstance().getFriendOrRobot(fromId, gid);
            //如果群成员找不到，就去好友查找
            if (friend == null) {
                friend = FriendLogic.getInstance().getFriendById(fromId);
            }

            if (friend == null) {
                return null;
            }
            return new SenderInfo(friend.getNameForChat(), friend.getHeadMd5());
        } else {
            return getAppSenderInfo(fromId, gid);
        }
    }

    /**
     * Same lookup order as getGroupSenderInfo, returning only the name, or null when nothing is
     * found.
     */
    public String getGroupSenderName(long fromId, long gid) {
        if (!ChatLogic.isRobot(fromId)) {
            Friend friend = FriendLogic.getInstance().getFriendOrRobot(fromId, gid);
            //如果群成员找不到，就去好友查找
            if (friend == null) {
                friend = FriendLogic.getInstance().getFriendById(fromId);
            }

            if (friend == null) {
                return null;
            }

            return friend.getNameForChat();
        } else {
            return getAppSenderName(fromId, gid);
        }

    }

    /**
     * Dispatches on internal type: 0 resolves a user by id, 1 and 2 use the group lookup, and any
     * other type returns null.
     */
    public SenderInfo getSenderInfoByType(long id, long fromId, int type) {
        switch (type) {
            case 0:
                return getUserSenderInfo(id);

            case 1:
            case 2:
                return getGroupSenderInfo(id, fromId);
            default:
                return null;

        }
    }

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_DOUBLE = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_GLOBAL = 4;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;

    // 搜索过滤类型
    public static final int FILTER_ALL = 1;
    public static final int FILTER_PICS = 2;
    public static final int FILTER_LINKS = 3;
    public static final int FILTER_CARD = 4;
    public static final int FILTER_AT = 5;

    /**
     * Builds the compact preview block for the global search: a begin divider at the weight's
     * roamBeginType key, up to MAX_PREVIEW_PICS message rows at consecutive keys from
     * roamMsgStart, and an end divider with a load-more marker when the server total is larger
     * than what was shown. All keys come from the current SearchWeight.
     */
    public SparseArray<HashMap<String, String>> buildGlobalSparseArray(String query, MsgCollection msgColl) {
        LogUtil.i(TAG, "getGlobalSparseArray::适配结果");

        int total = msgColl.getTotal();
        SparseArray<HashMap<String, String>> globalMsgSpArr = new SparseArray<>();
        // 获取消息结果
        List<BaseMsg> messageList = msgColl.getItems();
        // A collection without an item list returns an empty array, without even the begin
        // divider.
        if (messageList == null) {
            return globalMsgSpArr;
        }

        // 插入头部节点
        HashMap<String, String> beginMap = new HashMap<>();
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        beginMap.put("match_TYPE", "type_roam_msg_divide_begin");
        globalMsgSpArr.put(searchWeight.roamBeginType, beginMap);
        // 生成list
        int weight = searchWeight.roamMsgStart;
        int msgsTotal = messageList.size();
        int count = 0;
        int num = 0;
        // Stops at three rows, when the server total is used up, or when the page runs out,
        // whichever comes first. Example: total 10 with 5 items gives 3 rows and leaves total at
        // 7, so the end divider is added; total 2 with 5 items gives 2 rows and leaves 0, so it is
        // not.
        while (count < MAX_PREVIEW_PICS && total > 0 && num < msgsTotal) {

            BaseMsg message = messageList.get(num);

            total--;
            num++;

            HashMap<String, String> map = new HashMap<>();

            int msgCount = message.getCount();

            map.put("count", String.valueOf(msgCount));

            // Rows with count 0 carry only the chat identity fields, with no body, time or ids.
            if (msgCount > 0) {

                map.put("to", String.valueOf(message.getSuidExt()));
                map.put("from", String.valueOf(message.getFrom()));

                // 消息内容
                map.put("body", String.valueOf(message.getBody()));
                map.put("startTrimed", String.valueOf(message.getStartTrimed()));
                map.put("endTrimed", String.valueOf(message.getEndTrimed()));

                // message扩展内容
                long baseMsgId = message.getBaseMsgId();
                // msgTime is the base message id with its low 20 bits dropped; for example
                // 3,145,728, which is 3 shifted left by 20, yields 3.
                map.put("msgTime", String.valueOf(baseMsgId >> 20));
                map.put("s_msgid2", String.valueOf(message.getCountExt()));
                map.put("s_basemsgid", String.valueOf(baseMsgId));

                putExtInfoToMap(message, map);
            }

            int type = message.getType();

            switch (type) {

                case 0: // 单聊
                {
                    map.put("type", String.valueOf(0));

                    long suid = message.getSuid();

                    long fromId = message.getFrom();

                    // When the server gave no suid, the chat partner is derived from the message:
                    // the recipient if the current user sent it, otherwise the sender.
                    if (suid == 0) {
                        if (fromId == AccountManager2.getInstance().getUserIdValue()) {
                            suid = message.getSuidExt();
                        } else {
                            suid = fromId;
                        }
                    }

                    map.put("suid", String.valueOf(suid));

                    SenderInfo suidInfo = getUserSenderInfo(suid);
                    SenderInfo fromIdInfo = getUserSenderInfo(fromId);

                    if (suidInfo != null) {
                        LogUtil.d(TAG, "getGlobalSparseArray::" + suidInfo.name);
                        map.put("name", suidInfo.name);
                        map.put("head", suidInfo.headUrl);
                    } else {
                        LogUtil.i(TAG, "getGlobalSparseArray::搜到的不存在的好友 suid->" + suid);
                    }
                    // fromName is stored even when the sender is unknown and the value is null,
                    // unlike the group branches, which fall back to an empty string.
                    map.put("fromName", fromIdInfo == null ? null : fromIdInfo.name);
                }
                break;

                case 1: {
                    map.put("type", String.valueOf(type));
                    long gid = message.getFromExt();
                    map.put("gid", String.valueOf(gid));

                    Group group = GroupLogic.getInstance().getGroup(gid);

                    // Name, head, member count and corpId are filled only when the group is cached
                    // locally; otherwise a group info request is sent and this row goes out
                    // without them.
                    if (group != null) {
                        map.put("head", group.getHeadFileName());
                        map.put("name", group.getDisplayName());
                        map.put("member_count", String.valueOf(group.memberCount));
                        map.put("corpId", String.valueOf(group.joinType));

                        // 取得消息发送人的信息
                        SenderInfo senderInfo = getGroupSenderInfo(message.getFrom(), gid);
                        String fromName = null;
                        if (senderInfo != null) {
                            fromName = senderInfo.name;
                        }
                        if (fromName == null) {
                            fromName = "";
                        }
                        map.put("fromName", fromName);
                    } else {
                        LogUtil.i(TAG, "getGlobalSparseArray::搜到的不存在的群 gid->" + gid);
                        GroupLogic.getInstance().requestGroupInfo("RoamMsgSearchLogic::getGlobalSparseArray", gid);
                    }

                }
                break;

                case 2: {
                    map.put("type", String.valueOf(type));
                    long gid = message.getFromExt();
                    map.put("gid", String.valueOf(gid));

                    Group group = GroupLogic.getInstance().getGroup(gid);

                    if (group != null) {
                        map.put("head", group.getHeadFileName());
                        map.put("name", group.getDisplayName());
                        map.put("member_count", String.valueOf(group.memberCount));
                        map.put("corpId", String.valueOf(group.joinType));

                        // 取得消息发送人的信息
                        SenderInfo senderInfo = getGroupSenderInfo(message.getFrom(), gid);
                        String fromName = null;
                        if (senderInfo != null) {
                            fromName = senderInfo.name;
                        }
                        if (fromName == null) {
                            fromName = "";
                        }
                        map.put("fromName", fromName);
                    } else {
                        LogUtil.i(TAG, "getGlobalSparseArray::搜到的不存在的群 gid->" + gid);
                        GroupLogic.getInstance().requestGroupInfo("RoamMsgSearchLogic::getGlobalSparseArray", gid);
                    }
                }
                break;
            }

            // Every row, whatever its type, carries the query both as query and as match_keywords,
            // plus the type_roam_msg match type.
            map.put("query", query);
            map.put("match_TYPE", "type_roam_msg");
            map.put("match_keywords", query);

            // Post-increment keeps the message rows on consecutive keys starting at roamMsgStart.
            globalMsgSpArr.put(weight++, map);

            count++;
        }

        // 插入尾部节点
        if (total > 0) {
            HashMap<String, String> endMap = new HashMap<>();
            endMap.put("match_TYPE", "type_roam_msg_divide_end");
            endMap.put("match_load_more_type", "type_roam_msg");
            globalMsgSpArr.put(searchWeight.roamEndType, endMap);
        }

        return globalMsgSpArr;
    }

    /**
     * 构建更多页SparseArray
     *
     * @param query 搜索的query
     * @param msgColl 消息结果
     * @param isGlobal 是否为global模式
     * @return SparseArray
     */
    public SparseArray<HashMap<String, String>> buildMoreSparseArray(String query, MsgCollection msgColl,
        boolean isGlobal) {
        // Builds rows for a full page. Each message becomes a map keyed by its absolute position,
        // offset = (page - 1) * pageSize, so pages added over time don't collide. Example: page 3
        // with size 15 gives keys 30 to 44. A page of 0, which the parsers return for a missing
        // field, gives keys starting at -pageSize.
        LogUtil.i(TAG, "getMoreRoamMsgSparseArray::适配结果");
        SparseArray<HashMap<String, String>> searchResults = new SparseArray<>();

        // 获取每一页有几项结果
        int pageSize = msgColl.getPageSize();
        // 获取当前的页数
        int currentPage = msgColl.getPage();
        // 计算起始项
        int offset = (currentPage - 1) * pageSize;
        // 获取消息结果
        List<BaseMsg> messageList = msgColl.getItems();
        // 处理接口无结果的情况
        int msgsTotal = 0;
        // A null item list gives an empty array.
        if (messageList != null) {
            msgsTotal = messageList.size();
        }
        for (int index = 0; index < msgsTotal; index++) {
            // 得到一项结果
            BaseMsg message = messageList.get(index);

            HashMap<String, String> map = new HashMap<>();

            int count = message.getCount();

            map.put("count", String.valueOf(count));

            if (count > 0) {
                map.put("to", String.valueOf(message.getSuidExt()));
                map.put("from", String.valueOf(message.getFrom()));

                // 消息内容
                map.put("body", String.valueOf(message.getBody()));
                map.put("startTrimed", String.valueOf(message.getStartTrimed()));
                map.put("endTrimed", String.valueOf(message.getEndTrimed()));

                // message扩展内容
                long baseMsgId = message.getBaseMsgId();
                map.put("msgTime", String.valueOf(baseMsgId >> 20));
                map.put("s_msgid2", String.valueOf(message.getCountExt()));
                map.put("s_basemsgid", String.valueOf(baseMsgId));

                putExtInfoToMap(message, map);
            }

            int type = message.getType();
            long from = message.getFrom();

            switch (type) {

                case 0: // 单聊
                {
                    map.put("type", String.valueOf(0));

                    // Here the suid is taken as the server gave it, without the partner derivation
                    // buildGlobalSparseArray does for suid 0.
                    long suid = message.getSuid();

                    map.put("suid", String.valueOf(suid));

                    SenderInfo suidInfo = getUserSenderInfo(suid);
                    SenderInfo fromIdInfo = getUserSenderInfo(from);

                    // fromName defaults to an empty string when the sender is unknown; name and
                    // head are set below.
                    map.put("fromName", fromIdInfo != null ? fromIdInfo.name : "");

                    if (suidInfo != null) {
                        // In global mode the row shows the chat partner; inside one conversation
                        // it shows the sender, and leaves name and head unset when the sender is
                        // unknown.
                        if (isGlobal) { //global模式
                            map.put("name", suidInfo.name);
                            map.put("head", suidInfo.headUrl);
                        } else if (fromIdInfo != null) {
                            map.put("name", fromIdInfo.name);
                            map.put("head", fromIdInfo.headUrl);
                        }
                        LogUtil.i(TAG, "getMoreRoamMsgSparseArray::" + suidInfo.name);
                    } else {
                        LogUtil.i(TAG, "getMoreRoamMsgSparseArray::搜到的不存在的好友 double suid->" + suid);
                    }
                }
                break;

                case 1: {
                    map.put("type", String.valueOf(type));
                    long gid = message.getFromExt();
                    map.put("gid", String.valueOf(gid));

                    if (isGlobal) { // global模式
                        Group group = GroupLogic.getInstance().getGroup(gid);

                        // A cached group whose timestamp is 0 is handled like a missing one: no
                        // group fields, and group info is requested.
                        if (group != null && group.timestamp > 0) {
                            map.put("head", group.getHeadFileName());
                            map.put("name", group.getDisplayName());
                            map.put("member_count", String.valueOf(group.memberCount));
                            map.put("corpId", String.valueOf(group.joinType));
                        } else {
                            LogUtil.i(TAG, "getMoreRoamMsgSparseArray::搜到的不存在的群 gid->" + gid);
                            GroupLogic.getInstance().requestGroupInfo("RoamMsgSearchLogic::getMoreRoamMsgSparseArray", gid);
                        }

                        // 取得消息发送人的信息
                        SenderInfo senderInfo = getGroupSenderInfo(from, gid);
                        if (senderInfo != null) {
                            String fromName = senderInfo.name;
                            LogUtil.d(TAG, "getMoreRoamMsgSparseArray::" + fromName);
                            map.put("fromName", fromName);
                        } else {
                            LogUtil.i(TAG, "getMoreRoamMsgSparseArray::未查找到fromId对应friend "
                                + "from: " + from + ", gid: " + gid);
                        }
                    } else {
                        // Inside a group conversation the row shows the sender under from,
                        // fromName and fromHead: the current user's own nick and head when they
                        // sent it, else the group sender lookup.
                        map.put("from", String.valueOf(from));
                        if (AccountManager2.getInstance().getNowUser() != null && from == AccountManager2.getInstance()
                            .getUserIdValue()) {
                            map.put("fromName", AccountManager2.getInstance().getNowUser().getNickOrDisplay());
                            map.put("fromHead", AccountManager2.getInstance().getNowUser().head);
                        } else {
                            // 取得消息发送人的信息
                            SenderInfo senderInfo = getGroupSenderInfo(from, gid);
                            if (senderInfo != null) {
                                String fromName = senderInfo.name;
                                LogUtil.d(TAG, "getMoreRoamMsgSparseArray::" + fromName);
                                map.put("fromName", fromName);
                                map.put("fromHead", senderInfo.headUrl);
                            } else {
                                LogUtil.i(TAG, "getMoreRoamMsgSparseArray::未查找到fromId对应friend "
                                    + "from: " + from + ", gid: " + gid);
                            }
                        }
                    }
                }
                break;

                case 2: {
                    map.put("type", String.valueOf(type));
                    long gid = message.getFromExt();
                    map.put("gid", String.valueOf(gid));

                    if (isGlobal) { // global模式
                        Group group = GroupLogic.getInstance().getGroup(gid);

                        if (group != null && group.timestamp > 0) {
                            map.put("head", group.getHeadFileName());
                            map.put("name", group.getDisplayName());
                            map.put("member_count", String.valueOf(group.memberCount));
                            map.put("corpId", String.valueOf(group.joinType));
                        } else {
                            LogUtil.i(TAG, "getMoreRoamMsgSparseArray::搜到的不存在的群 gid->" + gid);
                            GroupLogic.getInstance().requestGroupInfo("RoamMsgSearchLogic::getMoreRoamMsgSparseArray", gid);
                        }

                        // 取得消息发送人的信息
                        SenderInfo senderInfo = getGroupSenderInfo(from, gid);
                        if (senderInfo != null) {
                            String fromName = senderInfo.name;
                            LogUtil.d(TAG, "getMoreRoamMsgSparseArray::" + fromName);
                            map.put("fromName", fromName);
                        } else {
                            LogUtil.i(TAG, "getMoreRoamMsgSparseArray::未查找到fromId对应friend "
                                + "from: " + from + ", gid: " + gid);
                        }
                    } else {
                        map.put("from", String.valueOf(from));

                        if (AccountManager2.getInstance().getNowUser() != null && from == AccountManager2.getInstance()
                            .getUserIdValue()) {
                            map.put("fromName", AccountManager2.getInstance().getNowUser().getNickOrDisplay());
                            map.put("fromHead", AccountManager2.getInstance().getNowUser().head);
                        } else {
                            // 取得消息发送人的信息
                            SenderInfo senderInfo = getGroupSenderInfo(from, gid);
                            if (senderInfo != null) {
                                String fromName = senderInfo.name;
                                LogUtil.d(TAG, "getMoreRoamMsgSparseArray::" + fromName);
                                map.put("fromName", fromName);
                                map.put("fromHead", senderInfo.headUrl);
                            } else {
                                LogUtil.i(TAG, "getMoreRoamMsgSparseArray::未查找到fromId对应friend "
                                    + "from: " + from + ", gid: " + gid);
                            }
                        }
                    }
                }
                break;
            }

            map.put("query", query);
            map.put("match_TYPE", "type_roam_msg");
            map.put("match_keywords", query);

            searchResults.put(index + offset, map);
        }

        return searchResults;
    }

    /**
     * 获取群机器人信息
     */
    public final SenderInfo getAppSenderInfo(long robotimid, long gid) {
        // robotType 1 means the app itself is the sender and supplies name and logo; robotType 2
        // means the app holds several robots, and the one whose imid matches supplies them. Any
        // other type, or no matching robot, gives null.
        int robotType;
        GroupApp groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(gid, robotimid);
        if (groupApp != null) {
            robotType = groupApp.getRobotType();
            if (robotType == 1) {
                return new SenderInfo(groupApp.getName(), groupApp.getLogo());
            } else if (robotType == 2) {
                if (groupApp.getRobots() != null) {
                    for (GroupApp.Robots app : groupApp.getRobots()) {
                        if (app.getRobotImid() == robotimid) {
                            return new SenderInfo(app.getName(), app.getLogo());
                        }
                    }
                }
            }
        } else {
            // Not cached yet: starts an asynchronous load and returns null for this call.
            GroupAppLogic.getInstance().loadGroupAppAsync(robotimid, gid, null);
        }
        return null;
    }

    /**
     * 获取群机器人名称
     */
    public String getAppSenderName(long robotimid, long gid) {
        // Same resolution as getAppSenderInfo, returning only the name.
        int robotType;
        GroupApp groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(gid, robotimid);
        if (groupApp != null) {
            robotType = groupApp.getRobotType();
            if (robotType == 1) {
                return groupApp.getName();
            } else if (robotType == 2) {
                if (groupApp.getRobots() != null) {
                    for (GroupApp.Robots app : groupApp.getRobots()) {
                        if (app.getRobotImid() == robotimid) {
                            return app.getName();
                        }
                    }
                }
            }
        } else {
            GroupAppLogic.getInstance().loadGroupAppAsync(robotimid, gid, null);
        }
        return null;
    }

    //=========================URL拼接===================================//
    public static class QueryUrlBuilder {

        /**
         * Holds the request URL; it starts with the configured search endpoint and each append
         * adds one parameter.
         */
        public final StringBuilder sb;

        public QueryUrlBuilder() {
            sb = new StringBuilder();
            sb.append(ServerUrls.getInstance().searchMessageUrl);
        }

        /**
         * Joins the ids with commas, so [3, 5, 8] becomes doubleChatFilter=3,5,8; an empty list
         * still appends the parameter with an empty value.
         */
        public QueryUrlBuilder appendDoubleChatFilter(List<Long> value) {
            StringBuilder chatids = new StringBuilder();
            for (Long chatid : value) {
                chatids.append(chatid).append(",");
            }
            // Drops the trailing comma left by the loop.
            if (chatids.length() > 0) {
                chatids = new StringBuilder(chatids.substring(0, chatids.length() - 1));
            }
            sb.append(SEPARATOR).append("doubleChatFilter=").append(chatids);
            return this;
        }

        /**
         * Empty or null values add nothing; this value and the others below, all but q, are
         * appended without URL encoding.
         */
        public QueryUrlBuilder appendFrom(String value) {
            if (!TextUtils.isEmpty(value)) {
                sb.append(SEPARATOR).append("from=").append(value);
            }
            return this;
        }

        /**
         * Same joining as appendDoubleChatFilter, under the groupChatFilter name.
         */
        public QueryUrlBuilder appendGroupChatFilter(List<Long> value) {
            StringBuilder chatids = new StringBuilder();
            for (Long chatid : value) {
                chatids.append(chatid).append(",");
            }
            if (chatids.length() > 0) {
                chatids = new StringBuilder(chatids.substring(0, chatids.length() - 1));
            }
            sb.append(SEPARATOR).append("groupChatFilter=").append(chatids);
            return this;
        }

        public QueryUrlBuilder appendMode(String value) {
            if (!TextUtils.isEmpty(value)) {
                sb.append(SEPARATOR).append("mode=").append(value);
            }
            return this;
        }

        /**
         * Writes q with no leading separator, so it has to be the first parameter after the base
         * URL; every method here that creates a fresh builder calls it first. The value is UTF-8
         * URL-encoded, so "a b" becomes a+b, and skipimage=0 goes with it. An empty query writes
         * neither.
         */
        public QueryUrlBuilder appendQuery(String value) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    sb.append("q=").append(URLEncoder.encode(value, "utf-8")).append(SEPARATOR)
                        .append("skipimage=0");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
            return this;
        }

        /**
         * Zero or negative filter values add nothing to the URL.
         */
        public QueryUrlBuilder appendFilter(int type) {
            String typeText;
            if (type <= 0) {
                return this;
            }
            boolean isOcrPicEnabled = SearchToggles.isSearchOcrPicEnabled();
            // With the OCR picture, at-me and card toggles all on, each filter constant maps to
            // its own name; FILTER_AT also adds atUsers with the current user's id, and FILTER_ALL
            // or any unknown value sends filter=text.
            if (isOcrPicEnabled && SearchToggles.isSearchAtMeEnabled() && SearchToggles.isSearchCardEnabled()) {
                switch (type) {
                    case FILTER_PICS:
                        typeText = "pics";
                        break;
                    case FILTER_LINKS:
                        typeText = "links";
                        break;
                    case FILTER_CARD:
                        typeText = "card";
                        break;
                    case FILTER_AT:
                        sb.append(SEPARATOR)
                                .append("filter=")
                                .append("at")
                                .append(SEPARATOR)
                                .append("atUsers=")
                                .append(AccountManager2.getInstance().getUserIdValue());
                        return this;
                    default:
                        typeText = "text";
                        break;
                }
                sb.append(SEPARATOR).append("filter=").append(typeText);
            } else {
                switch (type) {
                    case FILTER_PICS:
                        typeText = "links";
                        break;
                    case FILTER_LINKS:
                        typeText = "card";
                        break;
                    case FILTER_CARD:
                        typeText = "at";
                        sb.append(SEPARATOR)
                                .append("filter=")
                                .append(typeText)
                                .append(SEPARATOR)
                                .append("atUsers=")
                                .append(AccountManager2.getInstance().getUserIdValue());
                        return this;
                    default:
                        typeText = "text";
                        break;
                }
                sb.append(SEPARATOR).append("filter=").append(typeText);
            }
            return this;
        }

        public QueryUrlBuilder appendSingleBody(String value) {
            if (!TextUtils.isEmpty(value)) {
                sb.append(SEPARATOR).append("singleBody=").append(value);
            }
            return this;
        }

        public QueryUrlBuilder appendSort(String value) {
            if (!TextUtils.isEmpty(value)) {
                sb.append(SEPARATOR).append("sort=").append(value);
            }
            return this;
        }

        public QueryUrlBuilder appendDays(int value) {
            // Zero or negative day counts fall back to 365, so the server always receives a day
            // range.
            int days = value > 0 ? value : 365;
            sb.append(SEPARATOR).append("days=").append(days);
            return this;
        }

        public QueryUrlBuilder appendDt(long value) {
            sb.append(SEPARATOR).append("dt=").append(value);
            return this;
        }

        public QueryUrlBuilder appendEt(long value) {
            sb.append(SEPARATOR).append("et=").append(value);
            return this;
        }

        public QueryUrlBuilder appendHlFragSize(int value) {
            sb.append(SEPARATOR).append("hl.fragsize=").append(value);
            return this;
        }

        public QueryUrlBuilder appendPage(int value) {
            sb.append(SEPARATOR).append("page=").append(value);
            return this;
        }

        public QueryUrlBuilder appendPageSize(int value) {
            sb.append(SEPARATOR).append("pageSize=").append(value);
            return this;
        }

        /**
         * Negative versions are left out of the URL.
         */
        public QueryUrlBuilder appendVersion(int version) {
            if (version >= 0) {
                sb.append(SEPARATOR).append("v=").append(version);
            }
            return this;
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }

    /**
     * Resets global paging whenever the global search screen resumes; the activity argument is not
     * used.
     */
    public void onGlobalActivityResumed(Activity activity) {
        resetGlobalPaging();
    }

    public void onMultiActivityResumed(Activity activity) {
        resetMultiPaging();
    }

    /**
     * Runs on the worker that searchGlobalAsync schedules and passes straight on to
     * searchGlobalWithCallback.
     */
    private void doSearchGlobal(final String queryStr,
        final UnifiedSearchReport.QueryProcess queryProcess, int page,
        final int pageSize, @NonNull final SearchCallback callback,
        final String from, final int days, final int filter) {
        searchGlobalWithCallback(queryStr, queryProcess, page, pageSize, callback, from, days, filter);
    }

    /**
     * Synchronized only while the URL is built and the request queued; the response handlers run
     * later, after the lock is released, and update globalPage, globalTotalPage and
     * lastRequestUrl.
     */
    public synchronized void searchGlobalWithCallback(final String queryStr, //关键词
        final UnifiedSearchReport.QueryProcess queryProcess, //query流程
        int page,
        final int pageSize,
        @NonNull final SearchCallback callback,
        final String from, //发送人
        final int days, //最近n天
        final int filter) { //过滤器
        if (!NetworkUtil2.isNetworkConnected()) {
            callback.onNoNetwork();
            return;
        }

        QueryUrlBuilder builder = new QueryUrlBuilder();
        builder.appendQuery(queryStr)
            .appendVersion(1)
            .appendMode(SCOPE_GLOBAL)
            .appendHlFragSize(FRAGMENT_SIZE)
            .appendPage(page)
            .appendPageSize(pageSize)
            .appendSort(SORT_COUNT)
            .appendSingleBody(VALUE_YES)
            .appendFrom(from)
            .appendDays(days)
            .appendFilter(filter);
        final String reqUrl = builder.toString();
        LogUtil.i(TAG, "searchGlobalConversation::reqUrl->" + reqUrl);
        LogUtil.i(TAG, "searchGlobalConversation::queryKey->" + queryStr);

        // Recorded so cancelLastRequest can cancel this request by URL; each exit from the two
        // handlers below clears it again.
        lastRequestUrl = reqUrl;

        HttpClient.getRequester().get(reqUrl, null, null,
            new HttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode,
                    HttpHeader[] headers, String content) {
                    LogUtil.i(TAG, "searchGlobalConversation::返回结果->" + content);
                    // 解析结果
                    SearchResults searchResults = parseMsgSearchResult(content);

                    // An empty or unparsable reply ends without invoking any callback method.
                    if (searchResults == null) {
                        lastRequestUrl = null;
                        return;
                    }

                    // A non-zero top-level code reports onError and logs the code; the paging
                    // state is left untouched.
                    if (searchResults.getCode() != 0) {
                        callback.onError(searchResults.getCode());

                        // 处理错误情况
                        dealSearchError(searchResults.getCode());
                    } else {
                        // Stamps the current time as the display end on the query process's show
                        // list 8, when a query process was supplied.
                        if (queryProcess != null) {
                            queryProcess.getOrCreateShowList(8).setTimestampShowEnd(System.currentTimeMillis());
                        }

                        //成功后逻辑
                        MsgCollection msgColl = searchResults.getMessages();
                        if (msgColl.getCode() != 0) {
                            callback.onError(msgColl.getCode());
                        } else {
                            // The server's page count replaces the stored total before the finish
                            // check below uses it.
                            globalTotalPage = msgColl.getPageCount();
                            List<BaseMsg> baseMsgs = msgColl.getItems();
                            if (baseMsgs == null || baseMsgs.isEmpty()) {
                                callback.onEmpty(queryStr, searchResults.getSource());
                            } else {
                                SparseArray<HashMap<String, String>> globalMsgSpArr = null;
                                // A page size equal to MAX_PREVIEW_PICS marks the three-row
                                // preview request; any other size builds full-page rows in global
                                // mode.
                                if (pageSize == MAX_PREVIEW_PICS) {
                                    //构建悬浮条数据
                                    globalMsgSpArr = buildGlobalSparseArray(queryStr, msgColl);
                                } else {
                                    //构建更多页面数据
                                    globalMsgSpArr = buildMoreSparseArray(queryStr, msgColl, true);
                                }

                                if (globalMsgSpArr != null) {
                                    callback.onResult(queryStr, searchResults.getSource(), globalMsgSpArr);
                                }

                                // Example: with 2 total pages, delivering page 2 calls onFinish
                                // and moves globalPage to 3, after which searchNextGlobalPage
                                // sends nothing.
                                if (globalPage >= globalTotalPage) {
                                    callback.onFinish(queryStr, "");
                                }
                                globalPage++;
                            }
                        }
                    }

                    lastRequestUrl = null;
                }

                @Override
                public void onFailure(int statusCode,
                    HttpHeader[] headers, String content) {
                    // Transport failures pass the HTTP status code to onError as the error code.
                    lastRequestUrl = null;
                    callback.onError(statusCode);
                }
            }, new RetryPolicy(1, 1, 3000L));
    }

    /**
     * Same URL as the global search, but sized DEFAULT_PAGE_SIZE and reported raw through
     * MixerSearchCallback: the whole reply is read into one vertical entity inside a result
     * entity, with no network check, no paging state and no SparseArray conversion.
     */
    public synchronized void searchGlobalMixer(final String queryStr, int page,
        final MixerSearchCallback callback, final String from, final int days, final int filter) {
        QueryUrlBuilder builder = new QueryUrlBuilder();
        builder.appendQuery(queryStr)
            .appendVersion(1)
            .appendMode(SCOPE_GLOBAL)
            .appendHlFragSize(FRAGMENT_SIZE)
            .appendPage(page)
            .appendPageSize(DEFAULT_PAGE_SIZE)
            .appendSort(SORT_COUNT)
            .appendSingleBody(VALUE_YES)
            .appendFrom(from)
            .appendDays(days)
            .appendFilter(filter);
        final String reqUrl = builder.toString();
        LogUtil.i(TAG, "searchGlobalConversation::reqUrl->" + reqUrl);
        LogUtil.i(TAG, "searchGlobalConversation::queryKey->" + queryStr);

        lastRequestUrl = reqUrl;

        HttpClient.getRequester().get(reqUrl, null, null,
            new HttpResponseHandler() {
                @Override
                public void onFailure(int statusCode,
                    HttpHeader[] headers, String content) {
                    LogUtil.e(TAG, "onFailure:" + statusCode + " " + content);
                    callback.onSearchFail(queryStr, null, statusCode);
                }

                @Override
                public void onSuccess(int statusCode,
                    HttpHeader[] headers, String content) {
                    // An empty body is passed to onFailure with the status code it arrived with.
                    if (TextUtils.isEmpty(content)) {
                        onFailure(statusCode, headers, content);
                        return;
                    }
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(content);
                    LogUtil.d(TAG, "searchGlobalConversation response:" + content);
                    MixerSearchJsonEntity resultEntity = new MixerSearchJsonEntity();
                    resultEntity.setCode(jsonObject.getString("code"));
                    resultEntity.setQuery(jsonObject.getString("query"));
                    resultEntity.setLogId(jsonObject.getString("qid"));
                    // The whole reply, not just its data block, is bound to the vertical entity.
                    MixerSearchVerticalJsonEntity searchVerticalJsonEntity =
                        JSON.parseObject(content, MixerSearchVerticalJsonEntity.class);
                    com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                    // The page is taken from data.page, and only when data also holds a msg block.
                    if (data != null && data.getJSONObject("msg") != null) {
                        searchVerticalJsonEntity.setPage(data.getIntValue("page")); //设置page
                    }
                    // Fixed display settings for this single vertical: no header and no load-more
                    // row, an end row, vertical type 8 and no limit on the items shown.
                    searchVerticalJsonEntity.setShowHead(false);
                    searchVerticalJsonEntity.setShowLoadMore(false);
                    searchVerticalJsonEntity.setShowEndItem(true);
                    searchVerticalJsonEntity.setVerticalType(8);
                    searchVerticalJsonEntity.setShowCount(Integer.MAX_VALUE);
                    List<MixerSearchVerticalJsonEntity> list = new ArrayList<>();
                    list.add(searchVerticalJsonEntity);
                    resultEntity.setItems(list);
                    // Success needs both HTTP 200 and a code equal to the string 0; anything else,
                    // including a missing code, goes to onSearchFail.
                    if (statusCode == 200 && "0".equals(resultEntity.getCode())) {
                        callback.onSearchSuccess(resultEntity.getQuery(), resultEntity.getLogId(),
                            resultEntity.getCallbackId(), resultEntity);
                    } else {
                        onFailure(statusCode, headers, content);
                    }
                }
            }, new RetryPolicy(1, 1, 3000L));
    }

    /**
     * Cancels the request whose URL was recorded last; does nothing when the field is null.
     */
    public void cancelLastRequest() {
        // Reads the volatile field once, so a response handler clearing it between the check and
        // the cancel can't lead to cancelling null.
        String url = lastRequestUrl;
        if (url != null) {
            HttpClient.getRequester().cancel(url);
            lastRequestUrl = null;
        }
    }

    /**
     * Checks the network before scheduling, so onNoNetwork runs on the caller's thread;
     * searchGlobalWithCallback checks again on the worker.
     */
    public void searchGlobalDefault(final String queryStr,
        final UnifiedSearchReport.QueryProcess queryProcess, int page,
        @NonNull final SearchCallback callback, final String from,
        final int days, final int filter) {
        if (!NetworkUtil2.isNetworkConnected()) {
            callback.onNoNetwork();
            return;
        }
        searchGlobalAsync(queryStr, queryProcess, page, DEFAULT_PAGE_SIZE, callback, from, days, filter);
    }

    /**
     * Moves building and queuing of the request onto TaskExecutor, off the caller's thread.
     */
    public void searchGlobalAsync(final String queryKey,
        final UnifiedSearchReport.QueryProcess queryProcess, final int page,
        int pageSize, @NonNull final SearchCallback callback,
        final String from, final int days, final int filter) {
        final RoamMsgSearchLogic roamSearch = this;
        TaskExecutor.getInstance().execute(() ->
            roamSearch.doSearchGlobal(queryKey, queryProcess, page, pageSize, callback,
                from, days, filter));
    }

    public void searchNextGlobalPage(final String queryStr,
        final UnifiedSearchReport.QueryProcess queryProcess,
        @NonNull final SearchCallback callback, final String from,
        final int days, final int filter) {

        if (!NetworkUtil2.isNetworkConnected()) {
            callback.onNoNetwork();
            return;
        }
        // Once globalPage has passed globalTotalPage the request is skipped and no callback method
        // is invoked.
        if (globalPage > globalTotalPage) {
            //如果请求的page不存在 则不发送请求
            LogUtil.i(TAG, "searchGlobalConversation::如果请求的page不存在 则不发送请求");
        } else {
            //发送请求
            LogUtil.i(TAG, "发送请求");
            searchGlobalAsync(queryStr, queryProcess, globalPage, DEFAULT_PAGE_SIZE, callback, from, days, filter);
        }
    }

    /**
     * 多人搜索
     *
     * @param id chatID
     * @param type 会话类型
     * @param queryKey 搜索内容
     * @param page 页数
     * @param callback callback
     */
    public void searchMultiConversation(String id, int type, final String queryKey,
        final int page, final MixerSearchCallback callback, QueryUrlBuilder builder,
        SparseArray<List<Long>> chatIdList) {
        // Picks the scope from the chat selection: exactly one type holding exactly one id
        // searches that conversation and posts its chatid and internal type in the body; anything
        // else, null included, searches globally and posts a null body. The caller's builder must
        // already hold q and any other leading parameters.
        String reqUrl;
        // 参数
        JSONObject params = new JSONObject();
        // 只选中一个会话
        if (chatIdList != null && chatIdList.size() == 1
            && chatIdList.valueAt(0).size() == 1) {
            // type is the chosen conversation's server type, mapped to internal 0, 1 or 2 for the
            // body and the mode.
            int actualType = toInternalType(type);
            try {
                params.put("chatid", id);
                params.put("type", Integer.toString(actualType));
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
            }
            // 修改url mode=
            if (actualType == 0) {
                builder.appendMode(SCOPE_DOUBLE);
            } else {
                builder.appendMode(SCOPE_GROUP);
            }
        } else {
            // global add param: double, group id chat filter
            builder.appendMode(SCOPE_GLOBAL);
            List<Long> groupChatIds;
            // Keys are server types. Example: {1: [10, 11], 2: [20], 6: [30]} appends
            // doubleChatFilter=10,11 and then groupChatFilter=20,30. Each key that maps to
            // internal 0 appends its own doubleChatFilter.
            if (chatIdList != null) {
                groupChatIds = new ArrayList<>();
                for (int i = 0; i < chatIdList.size(); i++) {
                    int chatType = chatIdList.keyAt(i);
                    int actualType = toInternalType(chatType);

                    if (actualType == 0) {
                        // 单聊idList
                        builder.appendDoubleChatFilter(chatIdList.valueAt(i));
                    } else {
                        // 群搜索
                        groupChatIds.addAll(chatIdList.valueAt(i));
                    }
                }
                // Group ids from every non-single type go into one groupChatFilter, appended even
                // when the list is empty.
                builder.appendGroupChatFilter(groupChatIds);
            }
        }

        // Conversation searches sort by time, while the global searches sort by count.
        reqUrl = builder.appendVersion(1)
            .appendHlFragSize(FRAGMENT_SIZE)
            .appendPage(page)
            .appendPageSize(DEFAULT_PAGE_SIZE)
            .appendSingleBody(VALUE_YES)
            .appendSort(SORT_TIME)
            .toString();

        LogUtil.i(TAG, "searchMultiConversation::reqUrl->" + reqUrl);
        LogUtil.i(TAG, "searchMultiConversation::queryKey->" + queryKey);
        LogUtil.i(TAG, "searchMultiConversation::params->" + params);

        lastRequestUrl = reqUrl;

        // An empty params object, which only the global branch leaves, is sent as a null body.
        HttpClient.getRequester().post(reqUrl,
            params.length() > 0 ? params.toString() : null,
            null, new HttpResponseHandler() {

                @Override
                public void onFailure(int statusCode,
                    HttpHeader[] headers, String content) {
                    LogUtil.e(TAG, "onFailure:" + statusCode + " " + content);
                    callback.onSearchFail(queryKey, null, statusCode);
                }

                @Override
                public void onSuccess(int statusCode,
                    HttpHeader[] headers, String content) {
                    if (TextUtils.isEmpty(content)) {
                        onFailure(statusCode, headers, content);
                        return;
                    }
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(content);
                    LogUtil.d(TAG, "searchGlobalConversation response:" + content);
                    MixerSearchJsonEntity resultEntity = new MixerSearchJsonEntity();
                    resultEntity.setCode(jsonObject.getString("code"));
                    resultEntity.setQuery(jsonObject.getString("query"));
                    resultEntity.setLogId(jsonObject.getString("qid"));
                    MixerSearchVerticalJsonEntity searchVerticalJsonEntity =
                        JSON.parseObject(content, MixerSearchVerticalJsonEntity.class);
                    com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null && data.getJSONObject("msg") != null) {
                        searchVerticalJsonEntity.setPage(data.getIntValue("page")); //设置page
                    }
                    searchVerticalJsonEntity.setShowHead(false);
                    searchVerticalJsonEntity.setShowLoadMore(false);
                    searchVerticalJsonEntity.setShowEndItem(true);
                    searchVerticalJsonEntity.setVerticalType(8);
                    searchVerticalJsonEntity.setShowCount(Integer.MAX_VALUE);
                    List<MixerSearchVerticalJsonEntity> list = new ArrayList<>();
                    list.add(searchVerticalJsonEntity);
                    resultEntity.setItems(list);
                    if (statusCode == 200 && "0".equals(resultEntity.getCode())) {
                        callback.onSearchSuccess(resultEntity.getQuery(), resultEntity.getLogId(),
                            resultEntity.getCallbackId(), resultEntity);
                    } else {
                        onFailure(statusCode, headers, content);
                    }
                }
            });
    }

    /**
     * 多人搜索
     *
     * @param id chatID
     * @param queryKey 搜索内容
     * @param callback callback
     */
    public void searchMultiConversationPaged(String id, int type, final String queryKey,
        @NonNull final SearchCallback callback, QueryUrlBuilder builder,
        SparseArray<List<Long>> chatIdList) {
        // Uses the shared multiPage and multiTotalPage counters: returns without a callback once
        // the next page is past the last, otherwise requests multiPage and advances it after a
        // non-empty reply.
        if (!NetworkUtil2.isNetworkConnected()) {
            callback.onNoNetwork();
            return;
        }
        if (multiPage > multiTotalPage) {
            return;
        }
        String reqUrl;
        // 参数
        JSONObject params = new JSONObject();
        // The body always carries chatid and type, even for the multi-conversation scope.
        int actualType = toInternalType(type);
        try {
            params.put("chatid", id);
            params.put("type", Integer.toString(actualType));
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        // A null selection counts as a single conversation here, so the mode comes from type; in
        // searchMultiConversation a null selection means global scope.
        boolean isGlobal = false;
        // 选中了多个会话
        if (chatIdList != null && (chatIdList.size() != 1
            || chatIdList.valueAt(0).size() != 1)) {
            isGlobal = true;
            // global add param: double, group id chat filter
            builder.appendMode(SCOPE_GLOBAL);
            List<Long> groupChatIds;
            groupChatIds = new ArrayList<>();
            for (int i = 0; i < chatIdList.size(); i++) {
                int chatType = chatIdList.keyAt(i);
                if (toInternalType(chatType) == 0) {
                    // 单聊idList
                    builder.appendDoubleChatFilter(chatIdList.valueAt(i));
                } else {
                    // 群搜索
                    groupChatIds.addAll(chatIdList.valueAt(i));
                }
            }
            builder.appendGroupChatFilter(groupChatIds);
        } else {
            // 修改url mode=
            if (actualType == 0) {
                builder.appendMode(SCOPE_DOUBLE);
            } else {
                builder.appendMode(SCOPE_GROUP);
            }
        }
        reqUrl = builder.appendVersion(1)
            .appendHlFragSize(FRAGMENT_SIZE)
            .appendPage(multiPage)
            .appendPageSize(DEFAULT_PAGE_SIZE)
            .appendSingleBody(VALUE_YES)
            .appendSort(SORT_TIME)
            .toString();
        LogUtil.i(TAG, "searchMultiConversation::reqUrl->" + reqUrl);
        LogUtil.i(TAG, "searchMultiConversation::queryKey->" + queryKey);
        LogUtil.i(TAG, "searchMultiConversation::params->" + params);
        final int internalType = actualType;
        final boolean globalFlag = isGlobal;
        // This request does not record lastRequestUrl, so cancelLastRequest does not reach it.
        HttpClient.getRequester().post(reqUrl, params.toString(), null, new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {

                LogUtil.i(TAG, "searchGlobalConversation::result->" + content);

                // Multi-conversation replies carry a type per item and are read by
                // parseMsgSearchResult; a single conversation's reply is read by
                // parseGlobalSearchResult with that conversation's internal type.
                SearchResults searchResults = null;
                if (globalFlag) {
                    //多个会话 global模式下
                    searchResults = parseMsgSearchResult(content);
                } else {
                    //只有一个会话
                    searchResults = parseGlobalSearchResult(content, internalType);
                }
                // An empty or unparsable reply ends without any callback.
                if (searchResults == null) {
                    return;
                }
                // 错误处理
                if (searchResults.getCode() != 0) {
                    callback.onError(searchResults.getCode());
                    dealSearchError(searchResults.getCode());
                    return;
                }
                // 成功后逻辑
                MsgCollection msgColl = searchResults.getMessages();
                if (msgColl.getCode() != 0) {
                    callback.onError(msgColl.getCode());
                    return;
                }
                // Total pages and hit count are replaced from every successful reply, including
                // one with no items.
                multiTotalPage = msgColl.getPageCount();
                totalCount = msgColl.getTotal();
                List<BaseMsg> baseMsgs = msgColl.getItems();
                if (baseMsgs == null || baseMsgs.isEmpty()) {
                    callback.onEmpty(queryKey, searchResults.getSource());
                } else {
                    SparseArray<HashMap<String, String>> globalMsgSpArr = buildMoreSparseArray(queryKey, msgColl, globalFlag);
                    callback.onResult(queryKey, searchResults.getSource(), globalMsgSpArr);
                    // Example: with multiTotalPage 4 and multiPage 4, onFinish follows onResult
                    // and multiPage becomes 5, so the next call returns before sending.
                    if (multiPage >= multiTotalPage) {
                        callback.onFinish(queryKey, "");
                    }
                    multiPage++;
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                // Transport failures report the HTTP status; multiPage is not advanced, so the
                // next call asks for the same page.
                callback.onError(statusCode);
            }
        });
    }

    /**
     * 多人搜索
     *
     * @param id chatID
     * @param queryKey 搜索内容
     * @param page 页数
     * @param callback callback
     * @param type 会话类型
     */
    public void searchMultiConversationSimple(String id, final String queryKey,
        final int page, final MixerSearchCallback callback, int type, String from,
        int days, int filter, SparseArray<List<Long>> chatIdList) {
        // Builds its own URL from query, sender, days and filter, picks the scope the same way as
        // searchMultiConversationPaged, and reports the raw reply through MixerSearchCallback
        // without touching the paging counters.
        String reqUrl;
        // 参数
        JSONObject params = new JSONObject();
        // q is appended first because appendQuery writes no separator before it.
        QueryUrlBuilder builder = new QueryUrlBuilder();
        builder.appendQuery(queryKey)
            .appendFrom(from)
            .appendDays(days)
            .appendFilter(filter);
        int actualType = toInternalType(type);
        try {
            params.put("chatid", id);
            params.put("type", Integer.toString(actualType));
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        // 选中了多个会话
        if (chatIdList != null && (chatIdList.size() != 1
            || chatIdList.valueAt(0).size() != 1)) {
            // global add param: double, group id chat filter
            builder.appendMode(SCOPE_GLOBAL);
            List<Long> groupChatIds;
            groupChatIds = new ArrayList<>();
            for (int i = 0; i < chatIdList.size(); i++) {
                int chatType = chatIdList.keyAt(i);
                if (toInternalType(chatType) == 0) {
                    // 单聊idList
                    builder.appendDoubleChatFilter(chatIdList.valueAt(i));
                } else {
                    // 群搜索
                    groupChatIds.addAll(chatIdList.valueAt(i));
                }
            }
            builder.appendGroupChatFilter(groupChatIds);
        } else {
            // 修改url mode=
            if (actualType == 0) {
                builder.appendMode(SCOPE_DOUBLE);
            } else {
                builder.appendMode(SCOPE_GROUP);
            }
        }

        reqUrl = builder.appendVersion(1)
            .appendHlFragSize(FRAGMENT_SIZE)
            .appendPage(page)
            .appendPageSize(DEFAULT_PAGE_SIZE)
            .appendSingleBody(VALUE_YES)
            .appendSort(SORT_TIME)
            .toString();

        LogUtil.i(TAG, "searchMultiConversation::reqUrl->" + reqUrl);
        LogUtil.i(TAG, "searchMultiConversation::queryKey->" + queryKey);
        LogUtil.i(TAG, "searchMultiConversation::params->" + params);

        lastRequestUrl = reqUrl;

        HttpClient.getRequester().post(reqUrl, params.toString(),
            null, new HttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode,
                    HttpHeader[] headers, String content) {
                    if (TextUtils.isEmpty(content)) {
                        onFailure(statusCode, headers, content);
                        return;
                    }
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(content);
                    LogUtil.d(TAG, "searchGlobalConversation response:" + content);
                    MixerSearchJsonEntity resultEntity = new MixerSearchJsonEntity();
                    resultEntity.setCode(jsonObject.getString("code"));
                    resultEntity.setQuery(jsonObject.getString("query"));
                    resultEntity.setLogId(jsonObject.getString("qid"));
                    MixerSearchVerticalJsonEntity searchVerticalJsonEntity =
                        JSON.parseObject(content, MixerSearchVerticalJsonEntity.class);
                    com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                    // Same rule as the other mixer handlers: data.page is used only when data
                    // holds a msg block.
                    if (data != null) {
                        com.alibaba.fastjson.JSONObject msg = data.getJSONObject("msg");
                        if (msg != null) {
                            searchVerticalJsonEntity.setPage(data.getIntValue("page")); //设置page
                        }
                    }
                    searchVerticalJsonEntity.setShowHead(false);
                    searchVerticalJsonEntity.setShowLoadMore(false);
                    searchVerticalJsonEntity.setShowEndItem(true);
                    searchVerticalJsonEntity.setVerticalType(8);
                    searchVerticalJsonEntity.setShowCount(Integer.MAX_VALUE);
                    List<MixerSearchVerticalJsonEntity> list = new ArrayList<>();
                    list.add(searchVerticalJsonEntity);
                    resultEntity.setItems(list);
                    if (statusCode == 200 && "0".equals(resultEntity.getCode())) {
                        callback.onSearchSuccess(resultEntity.getQuery(), resultEntity.getLogId(),
                            resultEntity.getCallbackId(), resultEntity);
                    } else {
                        onFailure(statusCode, headers, content);
                    }
                }

                @Override
                public void onFailure(int statusCode,
                    HttpHeader[] headers, String content) {
                    LogUtil.e(TAG, "onFailure:" + statusCode + " " + content);
                    callback.onSearchFail(queryKey, null, statusCode);
                }
            });
    }

    /**
     * Builds the leading part of the URL and leaves scope, paging and sorting to
     * searchMultiConversationPaged, which takes the page from multiPage.
     */
    public void searchMultiConversationWithParams(String id, final String queryKey,
        @NonNull final SearchCallback callback, int type, String from,
        int days, int filter, SparseArray<List<Long>> chatIdList) {
        final QueryUrlBuilder builder = new QueryUrlBuilder();
        builder.appendQuery(queryKey)
            .appendFrom(from)
            .appendDays(days)
            .appendFilter(filter);
        searchMultiConversationPaged(id, type, queryKey, callback, builder, chatIdList);
    }

    /**
     * 服务器类型转为内部类型
     */
    public int toInternalType(int type) {
        // Maps server conversation types 1, 2 and 6 to internal 0, 1 and 2; any other value,
        // internal ones included, passes through unchanged. toInternalType(toServerType(x)) gives
        // x back for 0, 1 and 2, but toInternalType(1) is 0, so a value already mapped must not be
        // mapped again.
        switch (type) {
            case 1:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
            case 6:
                type = 2;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Inverse of toInternalType for 0, 1 and 2; used where image bodies and the preview screen
     * need the server type.
     */
    public int toServerType(int type) {
        switch (type) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 6;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Fills the optional picture strip and link line of a result row from the row's ext_info JSON
     * array. Both sections are hidden first, so they stay hidden unless this item supplies
     * content; a missing ext_info or malformed JSON leaves them hidden. Picture entries go to
     * showRoamMsgPics, and only the first link entry is shown, through showSpecialMsgType.
     */
    public void bindSearchResultViews(Context context, HashMap<String, String> eachItemMap,
        int type, String name, long time, long fromId, final TextView infoView,
        final LinearLayout extraInfoGroup, final LinearLayout typeInfoLayout,
        boolean inlineFlag, boolean fromFlag) {
        extraInfoGroup.setVisibility(View.GONE);
        typeInfoLayout.setVisibility(View.GONE);

        String extInfo = eachItemMap.get("ext_info");
        if (TextUtils.isEmpty(extInfo)) {
            return;
        }
        long id = 0;
        // The preview's chat id is the suid for single chats and the gid for groups; any other
        // type leaves 0.
        switch (type) {
            case 0:
                id = ViewHolder.getLongValue(eachItemMap, "suid");
                break;
            case 1:
            case 2:
                id = ViewHolder.getLongValue(eachItemMap, "gid");
                break;
            default:
                break;
        }

        long from = ViewHolder.getLongValue(eachItemMap, "from");
        try {
            JSONArray jsonArray = new JSONArray(extInfo);
            List<ImageMsgBody> images = new ArrayList<>();
            List<ImageMsgBody> unknowExts = new ArrayList<>();
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                if (jsonObject == null) {
                    continue;
                }

                ImageMsgBody image = new ImageMsgBody();
                image.setSenderId(id);
                // Each image body records the server type and the sender uid, and keeps the time
                // and fromId arguments in its file length and file size fields.
                image.setFlag(getInstance().toServerType(type));

                image.setFromUid(from);
                image.setFileLength(time);
                image.setFileSize(fromId);

                image.setImageWidth(jsonObject.optInt("w"));
                image.setImageHeight(jsonObject.optInt("h"));
                image.setDisplayType(jsonObject.optInt("index"));
                image.setPath(jsonObject.optString("file_url"));
                image.setUrl(jsonObject.optString("fid"));
                image.setKind(jsonObject.optInt("ctype"));
                image.setCaption(jsonObject.optString("body"));
                image.setTitle(jsonObject.optString("cardType"));
                image.setContent(jsonObject.optString("linkTitle"));
                // textLinks entries become attachments; their link field is what joinLinkTexts
                // later joins and checks for highlight tags.
                JSONArray jsonArray2 = jsonObject.optJSONArray("textLinks");
                if (jsonArray2 != null && jsonArray2.length() > 0) {
                    List<MsgAttachment2> items = new ArrayList<>();
                    for (int index2 = 0; index2 < jsonArray2.length(); index2++) {
                        JSONObject jsonObject2 = jsonArray2.optJSONObject(index2);

                        if (jsonObject2 != null) {
                            MsgAttachment2 item2 = new MsgAttachment2();
                            item2.setTitle(jsonObject2.optString("textLinkUrl"));
                            item2.setLink(jsonObject2.optString("textLinkWord"));
                            item2.setDesc(jsonObject2.optString("textLinkIcon"));
                            items.add(item2);
                        }
                    }
                    image.setItems(items);
                }

                // Entries are split into pictures or links by kind; kinds in neither set are
                // dropped.
                if (isPicType(image.getKind())) {
                    images.add(image);
                } else if (isLinkType(image.getKind())) {
                    unknowExts.add(image);
                    // A kind 40 link entry without its own body takes the row's body as its
                    // caption.
                    if (image.getKind() == 40
                        && TextUtils.isEmpty(image.getCaption())) {
                        image.setCaption(eachItemMap.get("body"));
                    }
                }
            }

            //图片预览
            showRoamMsgPics(context, id, type, images, infoView, extraInfoGroup, inlineFlag, name, fromFlag);

            //链接富文本
            if (unknowExts.size() > 0) {
                // Only the first link entry is shown; it passes linkTitle as the raw content and
                // cardType as the label text.
                ImageMsgBody image = unknowExts.get(0);
                showSpecialMsgType(image.getKind(), image.getContent(), image.getTitle(),
                    image.getCaption(), image.getItems(), infoView, typeInfoLayout);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Sets the label and text for link kinds 10, 12 and 40 and makes the layout visible; other
     * kinds leave the layout as the caller left it. For kinds 10 and 12 the row's own text view is
     * hidden when the caption has no highlight tags, so only the highlighted link text remains.
     */
    public final void showSpecialMsgType(int kind, String rawContent, String content, String caption,
        List<MsgAttachment2> items, final TextView infoView, LinearLayout typeInfoLayout) {
        TextView typeFlagView = (TextView) typeInfoLayout.findViewById(R.id.special_msg_type);
        TextView typeTextView = (TextView) typeInfoLayout.findViewById(R.id.special_msg_content);

        switch (kind) {
            case 10:
            case 12:
            case 40: {
                if (kind == 10) {
                    typeFlagView.setText(R.string.group_msg_search_links);
                    // Kind 10 sets the text, and may hide the info view, only when there are link
                    // attachments; with none, the content view keeps the text it already had.
                    if (items != null && items.size() > 0) {
                        // 如果包含高亮内容，只显示链接中高亮部分
                        CharSequence hc = SearchResultUtils.toHighlightedSpannable(joinLinkTexts(items));
                        typeTextView.setText(hc);
                        // 如果链接内容不包含高亮，富文本部分就不显示了
                        if (!SearchResultUtils.hasHighlightTags(caption)) {
                            infoView.setVisibility(View.GONE);
                        }
                    }
                } else if (kind == 12) {
                    typeFlagView.setText(R.string.group_msg_search_links);
                    if (items != null && items.size() != 0) {
                        CharSequence hc = SearchResultUtils.toHighlightedSpannable(joinLinkTexts(items));
                        typeTextView.setText(hc);
                    } else {
                        // 如果link为空，使用rawContent顶替
                        CharSequence hc = SearchResultUtils.toHighlightedSpannable(rawContent);
                        typeTextView.setText(hc);
                    }
                    if (!SearchResultUtils.hasHighlightTags(caption)) {
                        infoView.setVisibility(View.GONE);
                    }
                } else {
                    // Kind 40 uses the card type as the label and the highlighted caption as the
                    // text, and never hides the info view.
                    typeFlagView.setText(content);
                    CharSequence hc = SearchResultUtils.toHighlightedSpannable(caption);
                    typeTextView.setText(hc);
                }
                typeInfoLayout.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Joins link texts with semicolons, keeping only the highlighted ones when at least one has
     * highlight tags. Example: links a, b, c where only b has tags give b; with none tagged they
     * give a;b;c. The list must be non-empty, since the final step trims the last semicolon; both
     * callers check the size first.
     */
    @NonNull
    public final String joinLinkTexts(@NonNull List<MsgAttachment2> atts) {
        StringBuilder sb = new StringBuilder();
        boolean containsHighlight = false;
        for (MsgAttachment2 att : atts) {
            if (SearchResultUtils.hasHighlightTags(att.getLink())) {
                containsHighlight = true;
                break;
            }
        }

        if (containsHighlight) {
            for (MsgAttachment2 att : atts) {
                if (SearchResultUtils.hasHighlightTags(att.getLink())) {
                    sb.append(att.getLink()).append(";");
                }
            }
        } else {
            for (MsgAttachment2 att : atts) {
                sb.append(att.getLink()).append(";");
            }
        }

        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Shows up to three thumbnails sorted by their index field, a +N badge when more exist, and a
     * caption line built from the first image's caption. Every part starts hidden and the method
     * returns early for an empty list, so a row without pictures shows none.
     */
    @SuppressLint("SetTextI18n")
    public final void showRoamMsgPics(final Context context, final long id, final int type,
        @NonNull final List<ImageMsgBody> msgBodies, TextView infoView,
        LinearLayout extraInfoGroup, boolean inlineFlag, String name, boolean fromFlag) {

        final List<SimpleDraweeView> imageViews = new ArrayList<>();
        SimpleDraweeView imageView1 = (SimpleDraweeView) extraInfoGroup.findViewById(R.id.image1);
        imageViews.add(imageView1);
        SimpleDraweeView imageView2 = (SimpleDraweeView) extraInfoGroup.findViewById(R.id.image2);
        imageViews.add(imageView2);
        SimpleDraweeView imageView3 = (SimpleDraweeView) extraInfoGroup.findViewById(R.id.image3);
        imageViews.add(imageView3);
        TextView imageInfoView = (TextView) extraInfoGroup.findViewById(R.id.pic_info);
        ConstraintLayout picLay = (ConstraintLayout) extraInfoGroup.findViewById(R.id.left_pic_container);
        TextView picNum = (TextView) extraInfoGroup.findViewById(R.id.left_pic_count);

        extraInfoGroup.setVisibility(View.GONE);
        picLay.setVisibility(View.GONE);
        picNum.setVisibility(View.GONE);
        for (SimpleDraweeView item : imageViews) {
            item.setVisibility(View.GONE);
        }

        if (msgBodies.isEmpty()) {
            return;
        }

        // 图片排序
        Collections.sort(msgBodies, (o1, o2) -> compareByIndex(o1, o2));

        // Each cell gets a third of the screen width left after subtracting 87dp, at a 16:9 ratio.
        // Example: a 1080px screen at density 3 gives (1080 - 261) / 3 = 273px wide and 273 * 9 /
        // 16 = 153px high.
        int cellWidth = (Utils.getScreenWidth(context) - Utils.dip2px(87.0F)) / 3;
        LogUtil.d(TAG, "showRoamMsgPic size:" + cellWidth);
        int cellHeight = cellWidth * 9 / 16;

        ResizeOptions resizeOptions = new ResizeOptions(cellWidth, cellHeight);
        extraInfoGroup.setVisibility(View.VISIBLE);

        // Example: five pictures fill all three cells and get a +2 badge.
        int visibleCount = Math.min(MAX_PREVIEW_PICS, msgBodies.size());
        for (int i = 0; i < visibleCount; i++) {
            SimpleDraweeView im = imageViews.get(i);
            im.setVisibility(View.VISIBLE);
            // The third cell's layout params are cast to ConstraintLayout's and it turns on the
            // container that also holds the count badge; the first two cells use LinearLayout
            // params.
            if (i == 2) {
                picLay.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) im.getLayoutParams();
                lp.width = cellWidth;
                lp.height = cellHeight;
                im.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) im.getLayoutParams();
                lp.width = cellWidth;
                lp.height = cellHeight;
                im.setLayoutParams(lp);
            }
            ImageMsgBody image = msgBodies.get(i);
            // The thumbnail URI is file_url plus fid, ctype and a thumb command sized to the cell;
            // only images with a fid are loaded and made clickable.
            Uri imageUri = Uri.parse(image.getPath());
            Uri.Builder uriBuilder = imageUri.buildUpon();
            if (!TextUtils.isEmpty(image.getUrl())) {
                // fid keeps the part before the first dot, so a.jpg becomes a; a value made only
                // of dots splits to an empty array, and the whole value is used.
                String[] fileId = image.getUrl().split("\\.");
                uriBuilder.appendQueryParameter("fid", fileId.length > 0 ? fileId[0] : image.getUrl());
                uriBuilder.appendQueryParameter("ctype", String.valueOf(image.getKind()));

                uriBuilder.appendQueryParameter("commands",
                    "@thumb," + "w_" + cellWidth + "," + "h_" + cellHeight);

                FrescoImageLoader.getInstance()
                    .loadImage(fileId.length > 0 ? fileId[0] : image.getUrl(), uriBuilder.toString(),
                        R.drawable.search_msg_ocr_img_load_failed, resizeOptions,
                        imageViews.get(i));
                // Copies the loop index into an effectively final local for the click lambda.
                final int j = i;
                imageViews.get(i).setOnClickListener(v -> openPreviewFromPic(context, id, type, msgBodies, j, v));
            }
        }

        // With more pictures than cells, the last visible cell's click handler is replaced so it
        // opens the preview at position 2 through openPreviewFromMore.
        if (msgBodies.size() > visibleCount) {
            picLay.setVisibility(View.VISIBLE);
            picNum.setVisibility(View.VISIBLE);
            picNum.setText("+" + (msgBodies.size() - visibleCount));
            imageViews.get(visibleCount - 1).setOnClickListener(v ->
                openPreviewFromMore(context, id, type, msgBodies, v));
        }

        // The caption template is split on ##, and the highlighted caption of the first sorted
        // image goes between the two parts; a template without ## falls back to the alternate
        // string with the caption appended after it.
        String replace = context.getString(R.string.roam_msg_search_related_pic_info);
        String[] picInfo = replace.split("##");
        if (picInfo.length < 2) {
            replace = context.getString(R.string.roam_msg_search_related_pic_info_origin);
            SpannableStringBuilder picSbb = new SpannableStringBuilder(replace);
            picSbb.append(SearchResultUtils.toHighlightedSpannable(msgBodies.get(0).getCaption()));
            imageInfoView.setText(picSbb);
        } else {
            SpannableStringBuilder picSbb = new SpannableStringBuilder("  ");
            picSbb.append(picInfo[0]);
            picSbb.append(SearchResultUtils
                .buildHighlightSpans(msgBodies.get(0).getCaption(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
            picSbb.append(picInfo[1]);

            // Inline mode hides the separate caption view and writes the caption into the row's
            // main text, prefixed with the name and a colon unless fromFlag is set or the name is
            // empty.
            if (inlineFlag) {
                imageInfoView.setVisibility(View.GONE);

                SpannableStringBuilder total = new SpannableStringBuilder();
                if (!TextUtils.isEmpty(name)) {
                    if (!fromFlag) {
                        total.append(name).append(": ");
                    }
                }
                total.append(picSbb);
                infoView.setText(total);
            } else {
                imageInfoView.setVisibility(View.VISIBLE);
                imageInfoView.setText(picSbb);
            }
        }
    }

    /**
     * Orders images ascending by the index value stored as their display type.
     */
    public static int compareByIndex(ImageMsgBody o1, ImageMsgBody o2) {
        return o1.getDisplayType() - o2.getDisplayType();
    }

    /**
     * 点击图片，打开预览
     */
    public static void openPreviewFromPic(Context context, long id, int type,
        List<ImageMsgBody> msgBodies, int currIndex, View view) {
        // Converts the internal type back to the server type the preview screen receives.
        getInstance().openPreviewDetails(context, id, getInstance().toServerType(type), msgBodies, currIndex);
    }

    /**
     * 点击更多图片，进入预览
     */
    public static void openPreviewFromMore(Context context, long id, int type,
        List<ImageMsgBody> msgBodies, View view) {
        getInstance().openPreviewDetails(context, id, getInstance().toServerType(type), msgBodies, 2);
    }

    /**
     * 展开预览图
     */
    public void openPreviewDetails(@NonNull Context context, long id, int type,
        List<ImageMsgBody> msgBodies, int currIndex) {
        // The image list goes to PreviewImageDetails through a static setter rather than the
        // intent, so it is set before the activity starts; the context must be a BaseActivity for
        // the cast below.
        Intent intent = new Intent(context, PreviewImageDetails.class);
        intent.putExtra("start_activity_from", "start_activity_from_global_search_roam_msg");
        intent.putExtra("key_image_position", currIndex);
        PreviewImageDetails.setSearchRoamMsgEntities(msgBodies);
        intent.putExtra("chat_intent_chatId", id);
        intent.putExtra("key_images_is_group", type);
        BasePreviewImageDetails.startActivity((BaseActivity) context, intent);
    }

    /**
     * Kinds 31 to 34 are the ones shown in the picture strip.
     */
    public static boolean isPicType(int kind) {
        return kind == 31 || kind == 32 || kind == 33 || kind == 34;
    }

    /**
     * Kinds 10, 12 and 40 are the ones showSpecialMsgType renders.
     */
    public static boolean isLinkType(int kind) {
        return kind == 10 || kind == 12 || kind == 40;
    }

    public SearchResults parseMsgSearchResult(String responseString) {
        // Parses a global or multi-conversation reply, where each item has its own type and chat
        // id and a nested messageId block. Unlike parseGlobalSearchResult it also stores qid as
        // the result's source, which the callbacks pass on as the log id. Returns null for empty
        // or unparsable text.
        LogUtil.i(TAG, "globalMsgSearchJsonParser::解析结果");

        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(responseString);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
            jsonObject = null;
        }

        if (jsonObject == null) {
            return null;
        }

        SearchResults searchResults = new SearchResults();
        searchResults.setCode(jsonObject.optInt("code"));
        searchResults.setMessage(jsonObject.optString("message"));
        searchResults.setQuery(jsonObject.optString("query"));
        searchResults.setSource(jsonObject.optString("qid"));

        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return searchResults;
        }

        JSONObject msgData = data.optJSONObject("msg");
        if (msgData == null) {
            return searchResults;
        }

        MsgCollection messages = new MsgCollection();
        messages.setCode(msgData.optInt("code"));
        messages.setMessage(msgData.optString("message"));
        messages.setPage(msgData.optInt("page"));
        messages.setPageSize(msgData.optInt("pageSize"));
        messages.setQTime(msgData.optLong("qTime"));
        messages.setElapsedTime(msgData.optLong("elapsedTime"));
        messages.setTotal(msgData.optInt("total"));
        messages.setPageCount(msgData.optInt("totalPage"));

        JSONArray items = msgData.optJSONArray("items");
        if (items == null) {
            searchResults.setMessages(messages);
            return searchResults;
        }

        List<BaseMsg> msgList = new ArrayList<>();
        for (int index = 0; index < items.length(); index++) {
            JSONObject item = items.optJSONObject(index);
            // The first entry that is not an object ends parsing, keeping the items gathered so
            // far.
            if (item == null) {
                messages.setItems(msgList);
                searchResults.setMessages(messages);
                return searchResults;
            }
            BaseMsg msg = new BaseMsg();
            msg.setType(item.optInt("type"));
            switch (msg.getType()) {
                case 0:
                    msg.setSuid(item.optLong("chatid"));
                    break;
                case 1:
                    msg.setFromExt(item.optLong("chatid"));
                    break;
                case 2:
                    msg.setFromExt(item.optLong("chatid"));
                    break;
                default:
                    break;
            }
            int count = item.optInt("count");
            msg.setCount(count);
            // Items with a count of 0 keep only type, chat id and count; without a messageId block
            // only the sender is added.
            if (count > 0) {
                JSONObject messageId = item.optJSONObject("messageId");
                if (messageId == null) {
                    msg.setFrom(item.optLong("fm"));
                    msgList.add(msg);
                    continue;
                }
                msg.setCountExt(messageId.optLong("s_msgid2"));
                msg.setBaseMsgId(messageId.optLong("s_basemsgid"));
                fillMessageExt(msg, messageId);
                msg.setSuidExt(messageId.optLong("to"));
                msg.setFrom(messageId.optLong("fm"));
                msg.setBody(item.optString("body"));
                msg.setExtraText(item.optString("cardType"));
                msg.setSubject(item.optString("linkTitle"));
                msg.setStartTrimed(item.optBoolean("startTrimed"));
                msg.setEndTrimed(item.optBoolean("endTrimed"));
            }
            msgList.add(msg);
        }
        messages.setItems(msgList);
        searchResults.setMessages(messages);
        return searchResults;
    }

    /**
     * 是否包含图片类型
     */
    public static boolean containsMediaType(String type) {
        // Substring test on a type string: "31,40" matches, and so does any text containing 31 to
        // 34, such as "134".
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return type.contains("31") || type.contains("32")
            || type.contains("33") || type.contains("34");
    }

    /**
     * 是否包含链接类型
     */
    public static boolean containsLinkType(String type) {
        // Only 12 and 40 count here, not 10, unlike isLinkType.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return type.contains("12") || type.contains("40");
    }

    /**
     * Pages through the messages imid sent in the group chatId, newest first, older than
     * (basemsgid, startMsgId). Replies 66064 with the next cursor when more remain, 66048 on the
     * last page, 66049 when there are none and 66816 on a failure.
     */
    public void searchMemberRoamMsg(final long chatId, final int chatType, final long imid,
                                    final long basemsgid, final long startMsgId) {
        // Runs the database query on TaskExecutor and reports only through UIEvent, so the caller
        // gets no return value.
        TaskExecutor.getInstance().execute(() -> {
            GroupMessageDbUtil dao = GroupMessageDbUtil.getInstance();
            // A missing DAO, like a null cursor below, ends with the failure event.
            if (dao == null) {
                UIEvent.getInstance().sendEmpty(66816);
                return;
            }
            // Column order matters: the reads below use positions 0 to 3.
            String[] columns = {"msg_key_one", "s_msg_id_2", "display_msg", "display_time"};
            String key = String.valueOf(basemsgid);
            // Keyset paging: rows strictly older than the (basemsgid, startMsgId) pair, newest
            // first, limited to DEFAULT_PAGE_SIZE + 1 = 16 rows so the extra row shows whether
            // another page exists.
            Cursor cursor = dao.queryOrdered(columns,
                    "opposite_owner=? and opposite_uid=? and (msg_key_one<? or (msg_key_one=? and s_msg_id_2<?))",
                    new String[]{String.valueOf(chatId), String.valueOf(imid), key, key, String.valueOf(startMsgId)},
                    "msg_key_one desc, s_msg_id_2 desc", String.valueOf(DEFAULT_PAGE_SIZE + 1));
            ArrayList<MemberRoamEntity> list = new ArrayList<>();
            try {
                if (cursor == null) {
                    UIEvent.getInstance().sendEmpty(66816);
                    return;
                }
                while (cursor.moveToNext()) {
                    // The row shows memberId as its text and memberName as its time; start and end
                    // carry the message's ids for opening the chat there.
                    MemberRoamEntity entity = new MemberRoamEntity();
                    entity.setStartTime(cursor.getLong(0));
                    entity.setEndTime(cursor.getLong(1));
                    entity.setMemberId(cursor.getString(2));
                    entity.setMemberName(cursor.getString(3));
                    list.add(entity);
                }
            } finally {
                // Runs on every path out of the try, including the early return for a null cursor.
                BaseDao.closeCursor(cursor);
            }
            LogUtil.d(TAG, "searchMemberRoamMsg chatType=" + chatType + " found=" + list.size());
            if (list.isEmpty()) {
                UIEvent.getInstance().sendEmpty(66049);
                return;
            }
            Bundle bundle = new Bundle();
            // Example: 16 rows found drops the 16th and sends the 15th row's keys as the next
            // cursor; 15 or fewer means this is the last page.
            if (list.size() > DEFAULT_PAGE_SIZE) {
                list.remove(DEFAULT_PAGE_SIZE);
                MemberRoamEntity last = list.get(DEFAULT_PAGE_SIZE - 1);
                // These two values are what the caller passes back as basemsgid and startMsgId to
                // fetch the next page.
                bundle.putLong("roam_msg_next_basemsgid", last.getStartTime());
                bundle.putLong("roam_msg_next_msgid2", last.getEndTime());
                bundle.putParcelableArrayList("search_member_roam_msg_list", list);
                UIEvent.getInstance().sendBundle(66064, bundle);
            } else {
                bundle.putParcelableArrayList("search_member_roam_msg_list", list);
                UIEvent.getInstance().sendBundle(66048, bundle);
            }
        });
    }
}
