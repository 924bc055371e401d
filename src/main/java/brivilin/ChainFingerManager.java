/*
 * Sends star-link content requests for chat messages and handles the pushed notifications that
 * come back. parseMessage Base64-decodes each notification into a ChainFingerResponse. It caches
 * the items in a memory-bounded LRU map and writes the serialized response into the matching
 * message row. When that write succeeds, it posts an event so the UI refreshes and sends show
 * reports. When the write fails, the parse is retried once after 500 ms. Every incoming response
 * is dropped unless isAvailable holds, and the shared instance comes from a holder class.
 */
package brivilin;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.feature.KnowledgeToggles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chainfinger.KnowledgeLinkLog;
import com.baidu.hi.common.chainfinger.StarLinkContentChangedOttoEvent;
import com.baidu.hi.common.chat.itemrequest.entity.ChainFinger;
import com.baidu.hi.common.chat.itemrequest.response.ChainFingerResponse;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.ui.KnowledgeLinkActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.TaskExecutor;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.command.ProtocolRequest;
import app.command.StarLinkContentCommand;

import app.response.StarlinkContentNotifyResponse;
import app.response.BaseResponse2;
import app.response.StarlinkContentResponse;

import app.dns.ServerUrls;

import xml.XmlNode;

import account2.AccountManager2;

public class ChainFingerManager implements CommandReceiver {
    public static final String TAG = "ChainFingerLogic";
    /**
     * Keys are the "chatId_chatType_imId" strings built in parseMessage, and values are lists of
     * ChainFinger. The size budget is counted in JSON characters, because sizeOf returns a string
     * length.
     */
    public final LruCache<Object, Object> cache;

    // 开关状态
    public boolean enabled = (PreferenceUtil.getChainFingerSwitch() == 1);

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, so the
     * manager is built lazily and only once.
     */
    public static final class SingletonHolder {
        public static final ChainFingerManager instance = new ChainFingerManager();
    }

    public ChainFingerManager() {
        // 缓存上限为应用可用内存的八分之一
        int maxSize = ((ActivityManager) HiApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Example: a memory class of 256 gives 1024 * 1024 * 256 / 8 = 33,554,432 as the cache
        // limit.
        maxSize = 1024 * 1024 * maxSize / 8;
        cache = new LruCache<Object, Object>(maxSize) {
            @Override
            protected int sizeOf(Object key, Object value) {
                // Each put serializes the whole value again just to measure it, so large lists
                // make caching cost more.
                return JSON.toJSONString(value).length();
            }
        };
    }

    public static ChainFingerManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 判断 转发链相关能力是否可用。需要 个人账号 ， 转发链配置可用 和 全局开关 同时具备
     *
     * @return true 表示可用，false 表示不可用
     */
    public static boolean isAvailable() {
        // All three conditions must hold, and onReceivedMessage drops every response when any one
        // of them fails.
        return CorpLogic.getInstance().isPersonalAccount() && KnowledgeToggles.isKnowledgeLinkEnabled() &&
                getInstance().isEnabled();
    }

    public static void openKnowledgeLink(final Context context, final String url) {
        // KnowledgeLinkActivity reads the address from the "knowledge_link_url" extra.
        Intent intent = new Intent(context, KnowledgeLinkActivity.class);
        intent.putExtra("knowledge_link_url", url);
        context.startActivity(intent);
    }

    public static String buildUrl(final ChainFinger chainFinger, final ChatInformation chatInformation) {
        User loggedUser = AccountManager2.getInstance().getNowUser();
        // With no logged-in user, userId is left empty and imId becomes 0. The msgId parameter
        // comes from the message's first key.
        return ServerUrls.getInstance().knowledgeLinkWebUrl
                + "?entityId=" + chainFinger.getEntityId() + "&userId="
                + (loggedUser == null ? "" : loggedUser.getDisplayAccount())
                + "&imId=" + (loggedUser == null ? 0L : loggedUser.imid) + "&chatId=" + chatInformation.getChatId()
                + "&chatType=" + chatInformation.getMsgType() + "&msgId=" + chatInformation.getMsgKeyOne();
    }


    /**
     * 批量获取转发链
     */
    public void postChainFingerRequest(long chatId, int chatType, List<ChatInformation> chatInformations) {
        // Sends a single command covering every message in the list, with no display-text check.
        StarLinkContentCommand command = new StarLinkContentCommand(chatId, chatType, chatInformations);
        NetManager.getInstance().sendCommandDefault(command);
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // Registers the response command and the notify2 push, but onReceivedMessage acts only on
        // StarlinkContentNotifyResponse.
        List<String> commandKeys = new ArrayList<>(3);
        commandKeys.add(StarlinkContentResponse.getCommand());
        commandKeys.add("msg:starlink_content_notify2");
        return commandKeys;
    }

    /**
     * 为单条消息请求转发链
     */
    public void processSingleMessage(long chatId, int chatType, ChatInformation currentMessage) {
        // 此类消息没有可显示的内容时不请求
        if (StarLinkContentCommand.isDisplayableMsgType(currentMessage.getDisplayMsgType()) &&
                TextUtils.isEmpty(currentMessage.getDisplayMsg())) {
            LogUtil.w(TAG, "displayMsgType:" + currentMessage.getDisplayMsgType() +
                    ", rawMsg:" + currentMessage.getRawMsg());
            // No request is sent and no timer starts for such a message.
            return;
        }
        List<ChatInformation> chatInformations = new ArrayList<>();
        chatInformations.add(currentMessage);
        StarLinkContentCommand command = new StarLinkContentCommand(chatId, chatType, chatInformations);
        NetManager.getInstance().sendCommandDefault(command);
        // Starts the "totalShowTime" timer, which parseMessage ends once the result has been
        // stored.
        KnowledgeLinkLog.recordStart(currentMessage.getMessageUniqueKey(), "totalShowTime");
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response,
                                  @Nullable ProtocolRequest request) {
        if (!isAvailable()) {
            return;
        }
        if (response instanceof StarlinkContentNotifyResponse) {
            parseMessage((StarlinkContentNotifyResponse) response, false);
        }
    }

    /**
     * 解析转发链推送，入库并更新界面
     */
    public final void parseMessage(StarlinkContentNotifyResponse response, boolean isDelayed) {
        // Returns quietly when the payload, its content or the decoded text is empty.
        XmlNode node = response.getData();
        if (node == null) {
            return;
        }
        long chatId = response.getChatId();
        int chatType = response.getChatType();
        String dataRaw = node.getString("content");
        if (TextUtils.isEmpty(dataRaw)) {
            return;
        }
        // The base message id serves both as the row key for the database update and as part of
        // the cache key.
        long imId = node.getLong("s_basemsgid");
        // Example: chatId 1001, chatType 2, imId 55 give "1001_2_55".
        String sourceKey = chatId + "_" + chatType + "_" + imId;
        KnowledgeLinkLog.recordStart(sourceKey, "parseTime");
        // Android Base64.decode throws IllegalArgumentException on malformed input. The bytes are
        // then read with the platform default charset.
        byte[] b64Encodes = Base64.decode(dataRaw, Base64.DEFAULT);
        String jsonString = new String(b64Encodes);
        if (TextUtils.isEmpty(jsonString.trim())) {
            return;
        }
        ChainFingerResponse chainFingerResponse = JSON.parseObject(jsonString, ChainFingerResponse.class);
        // Stamps the response with the server clock before it is stored.
        chainFingerResponse.setChainFingerTime(ServerTimeSync.getInstance().getServerTime());
        ContentValues cv = new ContentValues();
        // A success goes to the cache. A "no entity" result skips the cache but is still written
        // to the row. Any other error code stops here, so nothing is stored.
        if (chainFingerResponse.isSuccessful()) {
            cacheFingers(sourceKey, chainFingerResponse.getData());
        } else if (!chainFingerResponse.isNoEntity()) {
            //错误码位置,不进行入库相关操作
            return;
        }
        // The whole response, including its time stamp, is stored as JSON in the chain_finger
        // column.
        cv.put("chain_finger", JSON.toJSONString(chainFingerResponse));
        boolean updateResult = updateChainFingerRecord(chatType, cv, imId, chatId);
        // The event, the timers and the reports happen only after the row update reports success.
        if (updateResult) {
            //更新UI
            StarLinkContentChangedOttoEvent event = new StarLinkContentChangedOttoEvent(chatId, chatType, false);
            event.addStruct(imId, chainFingerResponse.getData());
            HiApplication.getInstance().ottoEventPost(event);
            KnowledgeLinkLog.recordEnd(sourceKey, "parseTime");
            KnowledgeLinkLog.recordEnd(sourceKey, "totalShowTime");
            // Show reports are sent only when there is at least one item, so an empty result
            // updates the UI without reporting.
            if (chainFingerResponse.getData() != null && !chainFingerResponse.getData().isEmpty()) {
                reportShow(imId, chainFingerResponse);
                KnowledgeLinkLog.reportShow(sourceKey, chatId, chatType, imId);
            }
            // Drops the timing entries for this key once both timers have been closed.
            KnowledgeLinkLog.removeTiming(sourceKey);
        } else if (!isDelayed) {
            //延迟解析
            TaskExecutor.getInstance().postDelayed(() -> parseMessageDelayed(response), 500L);
        }
    }

    /**
     * Passes isDelayed as true, so a second failed update is not queued again; each notification
     * gets at most one retry.
     */
    private void parseMessageDelayed(StarlinkContentNotifyResponse response) {
        parseMessage(response, true);
    }

    /**
     * Sends one "show" report per item, carrying its name, entity id, open type, message id,
     * at-type, mention and log info.
     */
    public final void reportShow(long imId, ChainFingerResponse chainFingerResponse) {
        if (chainFingerResponse.getData() == null || chainFingerResponse.getData().isEmpty()) {
            return;
        }
        for (ChainFinger chainFinger : chainFingerResponse.getData()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", chainFinger.getEntityName());
            jsonObject.put("entityId", chainFinger.getEntityId());
            jsonObject.put("type", String.valueOf(chainFinger.getOpenTypeId()));
            jsonObject.put("msgid", String.valueOf(imId));
            jsonObject.put("atType", chainFinger.getCurrentAtType());
            jsonObject.put("mention", chainFinger.getMention());
            jsonObject.put("logInfo", chainFinger.getLogInfo());
            SoBigDataReport bigDataReport = new SoBigDataReport("30002.1.1", jsonObject, "show");
            bigDataReport.send();
        }
    }

    /**
     * Hands the timed-out request to MessageHelper instead of handling it here.
     */
    @Override
    public void onTimeout(ProtocolRequest request) {
        // Dispatch command to Message helper
        MessageHelper.dispatchMessage(this, request);
    }

    public void clearCache() {
        // Empties the cache, so later getCachedFingers calls return null until new notifications
        // arrive.
        cache.evictAll();
    }

    /**
     * 判断能力是否开放
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 从缓存里拿细项
     */
    public List<ChainFinger> getCachedFingers(Object sourceKey) {
        // Unchecked cast; returns null when the key was never cached or has been evicted.
        return (List<ChainFinger>) cache.get(sourceKey);
    }

    /**
     * 缓存更新
     */
    public void cacheFingers(Object sourceKey, List<ChainFinger> chainFingers) {
        // Android LruCache rejects a null key or value, so chainFingers must be non-null. A put
        // may evict the least recently used entries.
        cache.put(sourceKey, chainFingers);
    }

    /**
     * 更新本地表的转发链字段
     *
     */
    public boolean updateChainFingerRecord(int chatType, ContentValues chainFinger, long msgIdOfGetBySocket,
                                           long contactId) {
        boolean resultOfUpdateDB;
        // Chat type 2 updates the group table and 6 the topic table, both matched on
        // opposite_owner. Any other type updates the message table, matched on opposite_uid. Only
        // rows with next_sub_id 0 are touched.
        switch (chatType) {
            case 2:
                // 群聊
                resultOfUpdateDB = GroupMessageDbUtil.getInstance().updateWhere(chainFinger,
                        "msg_key_one=? and opposite_owner=? and next_sub_id=0",
                        new String[]{String.valueOf(msgIdOfGetBySocket), String.valueOf(contactId)});
                break;
            case 6:
                // 话题
                resultOfUpdateDB = TopicMessageDBUtil.getInstance().updateWhere(chainFinger,
                        "msg_key_one=? and opposite_owner=? and next_sub_id=0",
                        new String[]{String.valueOf(msgIdOfGetBySocket), String.valueOf(contactId)});
                break;
            default:
                resultOfUpdateDB = MessageDBUtil.getInstance().updateWhere(chainFinger,
                        "msg_key_one=? and opposite_uid=? and next_sub_id=0",
                        new String[]{String.valueOf(msgIdOfGetBySocket), String.valueOf(contactId)});
        }
        return resultOfUpdateDB;
    }

    /**
     * 设置开关状态
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Removes items from the given list in place and returns that same list; a null input gives an
     * immutable empty list.
     */
    public static List<ChainFinger> filterByVersion(List<ChainFinger> data) {
        if (data == null) {
            return Collections.emptyList();
        }
        if (data.isEmpty()) {
            return data;
        }
        // Walks backward so each removal does not shift the indices still to be visited.
        for (int i = data.size() - 1; i >= 0; i--) {
            // Removes a version only when it is above 0 and below 0x004b (75). For example, 64 is
            // removed, while 0 and 75 are kept.
            if (data.get(i).getJssdkVer() > 0 && data.get(i).getJssdkVer() < 0x004b) {
                data.remove(i);
            }
        }
        return data;
    }


}
