/*
 * Keeps enterprise cloud-disk state as a singleton: the agent id, optional chat overrides,
 * progress pollers keyed by task id, pending MessageChat entries and one BoothCardCallback
 * listener. The notify methods mostly stop and drop a task's poller before forwarding to the
 * listener, and report whether a listener was set. checkProgress creates pollers lazily for
 * booth-card messages, while pollAllProgress and clearPending restart or stop every stored poller.
 * Session-context requests post to "app/sessioncontextget" filled with agent and chat data, and
 * requestSession relays the answer to JavaScript. sendFiles blocks on a CountDownLatch while
 * ShareFileTask jobs run on TaskExecutor.
 */
package com.baidu.hi.eapp.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.json.EEShareFileEntity;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.RecentConversationLogic;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import boothcard.BoothCardCallback;
import boothcard.BoothCardTask;

import app.bos.client.HttpClient;

import app.bos.http.HttpHeader;

import app.entity.ResourceKey;

import net.HttpResponseHandler;

import app.dns.ServerUrls;

import sharefile.ShareFileTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业网盘逻辑类
 */
public class EnterpriseCloudLogic {

    public static final String TAG = "EnterpriseCloudLogic";

    /**
     * chatId and chatType override the current chat in requestSessionContext only when they are
     * positive.
     */
    public long chatId;
    public int chatType;
    /**
     * Set through setAgentId or recordUsage; used in session requests and in the ResourceKeys
     * built by sendFiles.
     */
    public long agentId;

    /**
     * 返回错误码常量  400
     */
    public static final int CODE_BAD_REQUEST = 400;

    /**
     * 返回错误码常量  401
     */
    public static final int CODE_UNAUTHORIZED = 401;

    /**
     * 返回错误码常量  403
     */
    public static final int CODE_FORBIDDEN = 403;

    public static volatile EnterpriseCloudLogic instance;

    /**
     * Double-checked lazy singleton; volatile on instance makes the unlocked first read valid.
     */
    public static EnterpriseCloudLogic getInstance() {
        if (instance == null) {
            synchronized (EnterpriseCloudLogic.class) {
                if (instance == null) {
                    instance = new EnterpriseCloudLogic();
                }
            }
        }
        return instance;
    }

    public boolean notifyDownloadProgress(String taskKey, String state) {
        // The state argument is not read. After the poller is removed, fixed values 99, 99 and 100
        // go into the taskId, type and percent positions that notifyResult uses.
        notifyRemoveProgress(taskKey);
        if (listener != null) {
            listener.onUploadProgress(taskKey, 99, 99, 100);
            return true;
        } else {
            return false;
        }
    }

    public boolean notifyBoothCard(String taskKey, ChatInformation message) {
        // The poller is removed even when there is no listener. With a listener set, message must
        // be non-null because its booth-card file is read.
        notifyRemoveProgress(taskKey);
        if (listener != null) {
            listener.onBoothCardUpdated(message, message.getBoothCardFile());
            return true;
        } else {
            return false;
        }

    }

    public boolean notifyMessage(String taskKey, int first, int second) {
        notifyRemoveProgress(taskKey);
        if (listener != null) {
            listener.onMessage(first, second);
            return true;
        } else {
            return false;
        }
    }

    public boolean notifyResult(String taskKey, int taskId, int type, int percent) {
        LogUtil.d(TAG, "--eappResultListener--" + listener);
        // Unlike the other notify methods, this one leaves the poller running. It forwards only
        // when taskId and type are both positive, so a taskId of 0 returns false.
        if (listener != null && taskId > 0 && type > 0) {
            listener.onUploadProgress(taskKey, taskId, type, percent);
            return true;
        } else {
            return false;
        }

    }

    public void clearPending() {
        // Pollers are stopped but kept in the map, so pollAllProgress can start them again later.
        pendingMessages.clear();
        for (TaskProgressPoller poller : progressTasks.values()) {
            if (poller != null) {
                poller.stop();
            }
        }
    }

    public void pollAllProgress() {
        for (TaskProgressPoller poller : progressTasks.values()) {
            if (poller != null) {
                poller.start();
            }
        }
    }

    public boolean checkProgress(ChatInformation message) {
        // A null message or a null taskId returns false before the map is consulted.
        if (message == null || message.taskId == null) {
            return false;
        }
        TaskProgressPoller poller = progressTasks.get(message.taskId);
        LogUtil.d(TAG, "----queryProgress--" + poller);
        if (poller == null) {
            // Only display type 52 gets a new poller. Such a message with no booth-card file still
            // returns true but starts nothing.
            if (message.getDisplayMsgType() == 52) {
                if (message.getBoothCardFile() == null) {
                    return true;
                }
                // The poller is keyed in the map by message.taskId, but its ResourceKey uses the
                // booth-card file's own task id and agent id.
                ResourceKey key = new ResourceKey(message.getBoothCardFile().getTaskId(), message.getBoothCardFile().getAgentId());
                TaskProgressPoller taskProgressPoller = new TaskProgressPoller(new BoothCardTask(message), key);
                taskProgressPoller.start();
                progressTasks.put(message.taskId, taskProgressPoller);
                return true;
            } else {
                return false;
            }
        } else {
            // An existing poller is restarted only when its status is 0; otherwise the call
            // returns false and nothing changes.
            if (poller.getStatus() == 0) {
                poller.start();
                return true;
            } else {
                return false;
            }
        }

    }

    public void updateConversation(ChatInformation message) {
        // The conversation is refreshed first, then the task's poller is stopped and removed.
        RecentConversationLogic
                .getInstance()
                .refresh(
                        message.getChatId(),
                        message.msgType);
        notifyRemoveProgress(message.taskId);

    }

    public void notifyRemoveProgress(String taskKey) {

        if (taskKey == null) {
            return;
        }
        TaskProgressPoller poller = progressTasks.get(taskKey);
        // A poller is removed only if its own getTaskKey matches the lookup key; it is stopped
        // before it leaves the map.
        if (poller != null && poller.getTaskKey().equals(taskKey)) {
            poller.stop();
            progressTasks.remove(taskKey);
        }

    }

    public void setChat(long chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    /**
     * Filled by collectDeletedChats, searched by containsTaskId and emptied by clearPending.
     * addAll does not de-duplicate, so repeated collection can add the same entries again.
     */
    public final List<MessageChat> pendingMessages = new ArrayList<MessageChat>();

    /**
     * 收集session context需要删除的相应企业网盘session
     */
    public void collectDeletedChats(Map<String, List<MessageChat>> messageChats) {
        List<MessageChat> neeDeleteChats;
        // The map key is a prefix plus the current chat id from ChatLogic: "group@" for type 2,
        // "topic@" for type 6 and "normal@" otherwise. For example, type 6 with id 77 gives
        // "topic@77". The default label placed before case 6 still catches only unmatched types.
        switch (ChatLogic.getInstance().getCurrentChatType()) {
            case 2:
                neeDeleteChats = messageChats.get("group" + "@" + getChatId());
                if (neeDeleteChats != null) {
                    for (MessageChat item : neeDeleteChats) {
                        LogUtil.d(TAG, "---neeDeleteChat--" + item.taskId);
                    }
                    pendingMessages.addAll(neeDeleteChats);
                }
                break;
            default:
                neeDeleteChats = messageChats.get("normal" + "@" + getChatId());
                if (neeDeleteChats != null) {
                    for (MessageChat item : neeDeleteChats) {
                        LogUtil.d(TAG, "---neeDeleteChat--" + item.taskId);
                    }
                    pendingMessages.addAll(neeDeleteChats);
                }
                break;
            case 6:
                neeDeleteChats = messageChats.get("topic" + "@" + getChatId());
                if (neeDeleteChats != null) {
                    for (MessageChat item : neeDeleteChats) {
                        LogUtil.d(TAG, "---neeDeleteChat--" + item.taskId);
                    }
                    pendingMessages.addAll(neeDeleteChats);
                }
                break;
        }
    }

    public long getChatId() {
        // Always reads ChatLogic's current chat, never the chatId field set by setChat.
        return ChatLogic.getInstance().getCurrentChatId();
    }

    /**
     * 根据错误码返回错误信息字符串
     * @param code 错误码
     */
    public String getErrorMessage(int code) {
        int result = 0;
        // 400, 401 and 403 map to specific strings and every other code falls back to
        // unkown_error; the resource id is resolved to text through HiApplication.
        switch (code) {
            case CODE_BAD_REQUEST:
                result = R.string.app_not_support;
                break;
            case CODE_UNAUTHORIZED:
                result = R.string.not_in_corp;
                break;
            case CODE_FORBIDDEN:
                result = R.string.not_use_app;
                break;
            default:
                result = R.string.unkown_error;
                break;
        }
        return HiApplication.getInstance().getString(result);
    }

    public void requestSession(JSONObject entity) {
        requestSessionContext(entity, new HttpResponseHandler() {
            @Override
            public void onFailure(int i, HttpHeader[] arg1, String arg2) {
                LogUtil.e(TAG, "---getSessionFaile---" + i);
                // 失败后回调
                CallJsFunctionEvent.callFunction("LISTENER_EE_SESSION_GET",
                        "{\"code\":" + i + "}");
            }

            @Override
            public void onSuccess(int i, HttpHeader[] arg1, String arg2) {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(arg2);
                LogUtil.d(TAG, "---getSessionReceive--" + json.toString());
                // A code of 200 sends the "data" object with "code":200 added. Any other code
                // sends the whole reply with a "msg" text from getErrorMessage, so 403 gets the
                // not_use_app string.
                if (json.getInteger("code") == 200) {
                    com.alibaba.fastjson.JSONObject dataJson = json.getJSONObject("data");
                    dataJson.put("code", 200);
                    CallJsFunctionEvent.callFunction("LISTENER_EE_SESSION_GET",
                            dataJson.toString());
                } else {
                    json.put("msg", getErrorMessage(json.getInteger("code")));

                    CallJsFunctionEvent.callFunction("LISTENER_EE_SESSION_GET",
                            json.toString());
                }
            }

        });
    }

    public boolean containsTaskId(String taskId) {
        for (MessageChat item : pendingMessages) {
            // A linear scan that skips entries with a null taskId; the first match wins.
            if (item.taskId != null && item.taskId.equals(taskId)) {
                LogUtil.d(TAG, "---containsTaskId--" + taskId + "true");
                return true;
            }
        }
        LogUtil.d(TAG, "---containsTaskId--" + taskId + "false");
        return false;
    }

    /**
     * 根据taskKey获取回话成功的件进行分享
     * @param countDownLatch 用于同步的锁
     * @param content 企业网盘文件信息
     * @param chatId 接收方ID
     * @param chatType 消息类型
     */
    public final void sendFileTask(final CountDownLatch countDownLatch, final EEShareFileEntity content, final long chatId, final int chatType,
            final ResourceKey key) {
        // The extension is taken from the file name by FileTypeUtil. The latch is handed to
        // ShareFileTask, and sendFiles's wait ends only once the latch reaches zero.
        TaskExecutor.getInstance().execute(new ShareFileTask(countDownLatch, chatId, chatType, FileTypeUtil.getExtension(content.getFname()
        ), content.getFname(), content.getFsize(), key
        ));
    }

    /**
     * 调用相关分享的api分享相应的企业网盘文件
     */
    public void sendFiles(List<EEShareFileEntity> files) {
        if (files == null) {
            return;
        }

        // The latch is sized to the file count, so an empty list makes await return at once. A
        // non-empty list blocks the calling thread until every task's count is in.
        CountDownLatch countDownLatch = new CountDownLatch(files.size());
        for (EEShareFileEntity item : files) {
            LogUtil.d(TAG, "---createMessageArray--" + item.getTaskid() + "   name:" + item.getFname());
             // Each key pairs the file's task id with the agentId field current at the time of the
             // call.
             ResourceKey key = new ResourceKey(item.getTaskid(), agentId);
            sendFileTask(countDownLatch, item, getChatId(), ChatLogic.getInstance().getCurrentChatType(), key
            );
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // An interrupt is logged and ends the wait early, possibly before all tasks have
            // finished.
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 调用企业网盘相应接口，获取相应应用对应的session信息
     * @param response 参数实体
     * @param responseHandler 逻辑处理结果回控类
     */
    public final void requestSessionContext(JSONObject response, HttpResponseHandler responseHandler) {
        LogUtil.d(TAG, "--entity--" + response.toString());

        try {
            // The caller's object is modified in place. A non-positive chatId or chatType field
            // falls back to ChatLogic's current values, so a chatId of 0 sends getChatId().
            response.put("agent_id", agentId);
            response.put("chat_id", chatId > 0 ? chatId : getChatId());
            response.put("chat_type", chatType > 0 ? chatType : ChatLogic.getInstance().getCurrentChatType());
        } catch (JSONException e) {
            LogUtil.e(TAG, "---putJSON error--" + e.getMessage());

        }
        LogUtil.d(TAG, "params:" + response);
        HttpClient.getInstance().post(ServerUrls.getInstance().eappUrl + "app/sessioncontextget", response.toString(), null, responseHandler);
    }

    /**
     * 调用企业网盘接口获取相应应用保存的session信息
     * @param context 安卓context
     * @param agentId 应用id
     * @param response 请求相应json实体
     * @param responseHandler 请求业务回调
     */
    public void requestSessionContextForAgent(final Context context, long agentId, com.alibaba.fastjson.JSONObject response, HttpResponseHandler responseHandler) {
        // Unlike requestSessionContext, this version takes the agent id as a parameter, always
        // uses the current chat, adds context_type 1 and works on a fastjson object.
        response.put("agent_id", agentId);
        response.put("chat_id", getChatId());
        response.put("chat_type", ChatLogic.getInstance().getCurrentChatType());
        response.put("context_type", 1);
        LogUtil.d("EappLogic", response.toString());
        HttpClient.getInstance().post(ServerUrls.getInstance().eappUrl + "app/sessioncontextget", response.toString(), null, responseHandler);
    }

    /**
     * Keyed by task id and replaceable through setProgressTasks. Every method here reads whichever
     * map is currently set.
     */
    public Map<String, TaskProgressPoller> progressTasks = new HashMap<>();

    public void setProgressTasks(Map<String, TaskProgressPoller> progressTasks) {
        this.progressTasks = progressTasks;
    }

    public Map<String, TaskProgressPoller> getProgressTasks() {
        return this.progressTasks;
    }

    /**
     * May be null; the notify methods then skip forwarding and return false.
     */
    public BoothCardCallback listener;

    public void setListener(BoothCardCallback listener) {
        this.listener = listener;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    /** 记下用户打开的企业网盘应用 */
    public void recordUsage(long agentId) {
        setAgentId(agentId);
    }

    /** 网络恢复后继续查询任务进度 */
    public void onNetworkConnected() {
        // Restarts every stored poller, including those clearPending stopped.
        pollAllProgress();
    }

    /** 任务消息已同步，不再查询其进度 */
    public void onTaskSynced(String taskId) {
        notifyRemoveProgress(taskId);
    }

    public void processBatchMap(Map<String, List<MessageChat>> messageChats) {
        collectDeletedChats(messageChats);
    }

    /**
     * refreshBoothCardFile and refreshTaskMessage both return checkProgress's result unchanged.
     */
    public boolean refreshBoothCardFile(ChatInformation message) {
        return checkProgress(message);
    }

    public boolean refreshTaskMessage(ChatInformation message) {
        return checkProgress(message);
    }

    public void shareFiles(List<EEShareFileEntity> files) {
        // Inherits sendFiles's blocking wait, so it should not be called on a thread that must
        // stay responsive.
        sendFiles(files);
    }

}
