/*
 * Builds preview text for messages in the conversation list. One method turns a receipt
 * read-notify body into display text, with a fixed label as fallback; one wraps a body in a
 * status-dependent red span and may prefix the sender's name; one rewrites call log bodies of the
 * form code-rest into a localized summary. All are static and share no state.
 */
package com.baidu.hi.conversation.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.receipt.MsgReceiptReadNotify;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.persenter.VoiceCallLogPresenter;

import app.receipt.Log2;

import app.response.MsgReceiptAckNotifyResponse;

/**
 * 会话列表消息体的文本生成工具
 */
public class ConversationMsgBodySpanUtil {

    public static final String TAG = "ConvMsgBodySpanUtil";

    /**
     * 生成消息体的文案显示
     *
     * @param msgBody 消息体
     * @return 生成文案的内容
     */
    public static String createMsgBodySpan (String msgBody) {
        // Default result, returned as is when the body is empty or when parsing or the text lookup
        // throws.
        String receiptDisplay = "回执消息";
        if (TextUtils.isEmpty(msgBody)) {
            LogUtil.e(TAG, "RECEIPT::createMsgBodySpan:: error ");
            return receiptDisplay;
        }
        MsgReceiptReadNotify notifyData;
        try {
            Log2.debug(TAG, "RECEIPT::createMsgBodySpan:: msgBody->" + msgBody);
            notifyData = MsgReceiptAckNotifyResponse.parseReadNotify(msgBody);
            receiptDisplay = MessageLogic.getInstance().getReceiptDisplayText(notifyData);
        } catch (Exception e) {
            LogUtil.e(TAG, "RECEIPT::createMsgBodySpan:: error->" + e.getMessage());
        }
        return receiptDisplay;
    }

    /**
     * 特殊样式的Span
     *
     * @param reType     消息类型
     * @param fromId     消息来源
     * @param msgId      消息ID
     * @param convKey    会话ID
     * @param applicationContext 上下文
     * @param msgBody    消息体
     * @return 样式生成的文本内容
     */
    public static SpannableStringBuilder createNamedPromptSpan(int reType, long fromId, long msgId, String convKey,
                                                               Context applicationContext, String msgBody) {
        String cookedKey = null;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(msgBody);
        // msgBody must be non-empty: setSpan rejects a zero-length SPAN_EXCLUSIVE_EXCLUSIVE span.
        // With these flags, text inserted later at index 0 falls outside the span, so only the
        // body can turn red.
        ssb.setSpan(new ConvAudioPromptColorSpan(applicationContext.getResources().
                getColor(R.color.prompt_red, null), convKey), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // reType 2 uses getFriendOrFetch and the chat name, 6 uses getCachedFriendSync and the
        // show name; any other type, or a null friend, leaves cookedKey null and the body
        // unprefixed.
        if (reType == 2) {
            Friend friend = FriendLogic.getInstance().getFriendOrFetch(fromId);
            cookedKey = null != friend ? friend.getNameForChat() : null;
        } else if (reType == 6) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(fromId);
            cookedKey = null != friend ? friend.getShowName() : null;
        }
        if (!TextUtils.isEmpty(cookedKey)) {
            String name = CommonUtil.formatShowName(cookedKey);
            // Inserts the separator first and then the name in front of it: if formatShowName
            // returns Ann and the body is hi, the result is Ann: hi.
            ssb.insert(0, ":\u0020").insert(0, name);
        }
        return ssb;
    }

    /**
     * 处理语音/视频通话记录消息的文案
     *
     * @param msgType 消息类型
     * @param context 上下文
     * @param body    消息体
     * @return 处理消息的结果
     */
    public static String buildCallSummary(int msgType, Context context, String body) {
        // body must be non-null, since split is called on it directly.
        String msgBody = body;
        // The limit 2 splits at the first hyphen only, so 30-a-b gives 30 and a-b; a body with no
        // hyphen is returned unchanged.
        String[] split = msgBody.split("-", 2);
        if (split.length > 1) {
            // The text before the hyphen must be an integer, or parseInt throws
            // NumberFormatException out of this method.
            int errorCode = Integer.parseInt(split[0]);
            if (errorCode == 30) {
                // Types 72 and 73 select the video prefix; every other type gets the voice prefix.
                boolean videoCall = msgType == 72
                        || msgType == 73;
                String callPrefix = context.getString(videoCall
                        ? R.string.video_call_conversation_prefix : R.string.voice_call_conversation_prefix);
                // Only code 30 is rewritten: 30-x becomes the prefix plus buildPlainLogText(x,
                // videoCall); other codes keep the raw body, code included.
                msgBody = callPrefix + VoiceCallLogPresenter.buildPlainLogText(split[1], videoCall);
            }
        }
        return msgBody;
    }
}
