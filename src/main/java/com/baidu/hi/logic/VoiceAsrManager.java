/*
 * Converts voice messages to text, keyed by the audio md5. getCachedText looks in a small
 * in-memory map, then in the key-value table under type "asr_text". requestConvertWithDelay sends
 * a VoiceAsrCommand and counts attempts per md5. onReceivedMessage saves successful text and
 * retries 404 and 500 results after 2 s until the count passes maxRetryCount. Each final outcome
 * is posted to the app event bus as a VoiceAsrEvent. openTranslation marks the voice read in the
 * background and opens the text screen, needing network only when nothing is cached.
 */
package com.baidu.hi.logic;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.TextDetailActivity;
import com.baidu.hi.asr.VoiceAsrEvent;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.KeyValue;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;

import app.db.KeyValueDBUtil;
import app.command.ProtocolRequest;
import app.command.VoiceAsrCommand;
import app.response.BaseResponse2;
import app.response.VoiceAsrResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 语音转文字
 */
public class VoiceAsrManager implements CommandReceiver {

    public final static String logTag = "VoiceAsrLogic";
    /**
     * Code carried by the event posted when a request times out.
     */
    public final static int convertEventType = 1;
    /**
     * Trace: the first send sets the count to 1. After failures at counts 1, 2 and 3 the command
     * is resent, and a failure at count 4 is reported. That makes four requests in total.
     */
    public static final int maxRetryCount = 3;
    public static volatile VoiceAsrManager instance;

    /**
     * Attempts per md5. An entry is removed on success and reset to 1 when the caller passes true.
     */
    public final ConcurrentHashMap<String, Integer> retryCounts;
    /**
     * A plain HashMap, touched from the response path and from callers of getCachedText; it is
     * bounded by saveConvertResult.
     */
    public final HashMap<String, String> textCache;

    /**
     * 最后一条请求的key，返回中没有key时使用
     */
    public String lastRequestKey = null;

    public VoiceAsrManager() {
        retryCounts = new ConcurrentHashMap<>();
        textCache = new HashMap<>();
        NetManager.getInstance().getResponseProcessor().registerReceiver(this);
    }

    /**
     * Database hits are returned without being copied into textCache, so repeated lookups of such
     * keys keep reading the table.
     */
    public final String getCachedText(String md5) {
        LogUtil.d(logTag, "query text: md5=" + md5);

        String text = textCache.get(md5);
        if (text != null) {
            LogUtil.d(logTag, "query result: " + md5 + "=" + text);
            return text;
        }

        KeyValue keyValue = KeyValueDBUtil.getInstance().findOne(md5, "asr_text");
        if (keyValue == null) {
            return null;
        }

        LogUtil.d(logTag, "db query result: " + md5 + "=" + keyValue.content);
        return keyValue.content;
    }

    public final void saveConvertResult(String md5, String asrText) {
        LogUtil.d(logTag, "save convert result: " + md5 + "=" + asrText);

        // The cache is emptied only when it already holds more than 100 entries, so it peaks at
        // 101 entries and then drops to 1. The database row is written every time.
        if (textCache.size() > 100) {
            textCache.clear();
        }

        textCache.put(md5, asrText);

        KeyValue keyValue = new KeyValue();
        keyValue.setKey(md5);
        keyValue.setType("asr_text");
        keyValue.setContent(asrText);
        KeyValueDBUtil.getInstance().insertEntity(keyValue);
    }

    public void incrementRetry(String md5, boolean hasDifferentDuration) {
        // Examples: no entry gives 1, an entry of 2 gives 3, and true resets the count to 1
        // whatever it was.
        Integer count = retryCounts.get(md5);
        retryCounts.put(md5, (count == null || hasDifferentDuration) ? 1 : count + 1);
    }

    private void sendConvertRequest(String md5, boolean hasDifferentDuration, VoiceAsrCommand command) {
        // Recorded before sending, so a response without an md5 is attributed to the most recent
        // request.
        lastRequestKey = md5;
        incrementRetry(md5, hasDifferentDuration);
        NetManager.getInstance().sendCommand(command, this);
    }

    public static VoiceAsrManager getInstance() {
        if (instance == null) {
            synchronized (VoiceAsrManager.class) {
                if (instance == null) {
                    instance = new VoiceAsrManager();
                }
            }
        }
        return instance;
    }

    /**
     * 打开文字翻译页面
     *
     * @param info              语音
     * @param chatItemBase      语音的viewholder
     * @param markedAsRead      已经标记为已读
     * @param refreshViewImmediately 是否立即刷新该viewholder
     */
    public void openTranslation(ChatInformation info, ChatItemBase chatItemBase,
                                boolean markedAsRead, boolean refreshViewImmediately) {
        // Expects info.audioObject to be set. With non-blank cached text the screen opens even
        // offline. Otherwise it needs both a usable network and an online app, and shows a toast
        // when either is missing.
        if (info == null) {
            return;
        }

        markReadAsync(info, markedAsRead, refreshViewImmediately);

        String cachedText = VoiceAsrManager.getInstance().getCachedText(info.audioObject.md5);
        if (StringCheckUtils.isNullOrBlankText(cachedText)) {
            if (!NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
                Toast.makeText(HiApplication.context, R.string.alert_network_error_and_retry, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!HiApplication.isOnline()) {
                Toast.makeText(HiApplication.context, R.string.alert_network_error_and_retry, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        TextDetailActivity.launch4Translation(HiApplication.context, info, chatItemBase, cachedText);
    }

    public final void markReadAsync(ChatInformation info, boolean markedAsRead, boolean refreshViewImmediately) {
        TaskExecutor.getInstance().execute(() -> {
            markAudioRead(markedAsRead, info, refreshViewImmediately);
        });
    }

    /**
     * Only the in-memory isRead flag changes here. When refreshViewImmediately is set and the
     * message is found by its database id, the conversation cache entry is flagged through
     * markConversationDeleted.
     */
    public static void markAudioRead(boolean markedAsRead, ChatInformation info, boolean refreshViewImmediately) {
        if (!markedAsRead && info != null) {
            AudioObject audioObj = info.audioObject;
            if (audioObj != null && !audioObj.isRead) {
                // 把未读语音变成已读
                audioObj.isRead = true;

                MessageChat message = ChatLogic.getInstance().getMessageByDbId(info.msgDbId, info.getMsgType());
                if (refreshViewImmediately && message != null) {
                    ConversationCache.getInstance().markConversationDeleted(info.getChatId(), info.getMsgType());
                }
            }
        }
    }

    /**
     * 请求语音的文字内容
     *
     * @param md5               语音的md5
     * @param duration          语音的秒数
     * @param delay             延迟毫秒数时间后再请求
     * @param replyTime         等待结果的最长毫秒数时间
     * @param hasDifferentMd5   此语音是否和文字翻译对话框正在显示的语音不同
     */
    public void requestConvertWithDelay(String md5, long duration, long delay, long replyTime, boolean hasDifferentMd5) {
        // hasDifferentMd5 is passed on as incrementRetry's reset flag, so true starts the count at
        // 1 again.
        LogUtil.d(logTag, "requestConvertWithDelay md5=" + md5 + ", delay=" + delay);
        VoiceAsrCommand command = new VoiceAsrCommand(md5, duration);
        command.setReplyTime(replyTime);

        // A delay of 0 or 1 sends on the caller's thread; a larger delay posts the send to
        // TaskExecutor.
        if (delay <= 1) {
            sendConvertRequest(md5, hasDifferentMd5, command);
        } else {
            TaskExecutor.getInstance().postDelayed(() -> {
                sendConvertRequest(md5, hasDifferentMd5, command);
            }, delay);
        }
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        if (!(response instanceof VoiceAsrResponse)) {
            return;
        }

        VoiceAsrResponse asrResponse = (VoiceAsrResponse) response;
        int code = asrResponse.code;

        // A response without an md5 falls back to the last requested key, so with several requests
        // in flight it can be matched to the wrong voice.
        if (TextUtils.isEmpty(asrResponse.md5)) {
            asrResponse.md5 = lastRequestKey;
        }

        boolean failed = false;
        // 200 clears the count and stores the text. 500 and 404 are failures. Any other code falls
        // through and is posted as an event.
        switch (code) {
            case 200:
                retryCounts.remove(asrResponse.md5);
                saveConvertResult(asrResponse.md5, asrResponse.asrResult);
                break;
            case 500:
            case 404:
                failed = true;
                break;
        }

        Integer count = retryCounts.get(asrResponse.md5);
        // Retries only a failure whose count is present and at most maxRetryCount. The retry waits
        // 2000 ms, passes duration 0, allows 10000 ms for the reply and increments the count.
        if (!failed || count == null || count > maxRetryCount) {
            VoiceAsrEvent event = new VoiceAsrEvent(code, asrResponse.fid, asrResponse.md5,
                    asrResponse.asrResult);
            HiApplication.getInstance().ottoEventPost(event);
        } else {
            requestConvertWithDelay(asrResponse.md5, 0, 2000, 10000, false);
        }
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest request) {
        // A timeout posts a code-only event without an md5 and is not retried, and its retry count
        // is left in place.
        if (!(request instanceof VoiceAsrCommand)) {
            return;
        }

        VoiceAsrEvent event = new VoiceAsrEvent(convertEventType);
        HiApplication.getInstance().ottoEventPost(event);
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> protocols = new ArrayList<>(1);
        protocols.add(VoiceAsrCommand.getCommandKey());
        return protocols;
    }
}
