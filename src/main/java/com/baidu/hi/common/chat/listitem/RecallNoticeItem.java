/*
 * Renders the centered notice for a recalled message. For the sender's own recall it appends a
 * clickable edit link while the five-minute window lasts. resetViews builds the text from the
 * cached friend name or the display name. checkRecallEditable decides whether to offer the link
 * and schedules a RecallExpiryTask for when the window closes. A click re-checks the window
 * against server time and posts a RecallMsgEditAgainEvent. Rich text is passed as the raw body;
 * plain text is rewritten so that reply and quote matches become readable lines.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.RecallMsgEditAgainEvent;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.RecallMessageUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecallNoticeItem extends CommonListItem {

    /**
     * Base size in sp, added to the user text scale.
     */
    public static final float TEXT_SIZE_SP = 12.0F;
    /**
     * 300000 ms is 5 minutes, the window for editing a recalled message again.
     */
    public static final long RECALL_EDIT_WINDOW_MILLIS = 300000L;
    public TextView centerText;

    public RecallNoticeItem(Context mContext, int layoutRes, ChatListItemListener mListener) {
        super(mContext, layoutRes, mListener);
        // The layout passed in is overridden, so every instance uses the center text layout and
        // reports type 71.
        this.layoutMode = R.layout.chat_listitem_center_text;
        this.msgType = 71;
    }

    @Override
    public View createContentView(View parentView) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(layoutMode, null);

        centerText = view.findViewById(R.id.chat_item_center_text);

        // The inflated view's tag holds the item itself.
        view.setTag(this);
        return view;
    }

    /**
     * Does nothing; the text for this row is built in resetViews.
     */
    @Override
    public void bindData(ChatInformation chatInfo) {

    }

    @Override
    public void resetViews() {
        String displayName;

        Friend friend = FriendLogic.getInstance().getCachedFriendSync(chatInfo.oppositeUid);
        if (friend != null) {
            displayName = friend.getShowName();
        } else {
            displayName = chatInfo.getDisplayName();
        }
        if (TextUtils.isEmpty(displayName)) {
            // A null name becomes empty, so the concatenation below never prints "null".
            displayName = "";
        }
        String msgEdit = context.getResources().getString(R.string.recall_msg_body_edit);
        // Only the user's own recall can offer the edit link. Others see the name followed by the
        // other-party recall text.
        if (chatInfo.msgInOut) {
            String youMsgBody = context.getResources().getString(R.string.display_name_prefix_you)
                    + context.getResources().getString(R.string.recall_msg_body);
            // The link is offered only inside the window and only when the body is not a recall
            // placeholder. checkRecallEditable may also schedule the expiry refresh.
            if (checkRecallEditable(chatInfo, this) && !RecallMessageUtils.isRecallPlaceholder(
                    chatInfo.getMsgBody())) {
                // Kept so the plain text can be restored when the click comes after the window.
                String whithoutEditMsg = youMsgBody;
                SpannableString spannableString = new SpannableString(youMsgBody
                        + "\uFF0C" + msgEdit);
                ClickableSpan editClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The window is checked again at click time because the row may have been
                        // drawn before it expired.
                        if (ServerTimeSync.getInstance().getServerTime() - chatInfo.getRecallTime()
                                <= RECALL_EDIT_WINDOW_MILLIS) {
                            //重新编辑撤回的消息
                            if (chatInfo.isRichText()) {
                                RecallMsgEditAgainEvent event = new RecallMsgEditAgainEvent(
                                        chatInfo.getChatId(), chatInfo.getMsgType(),
                                        chatInfo.getMsgBody(), true);
                                HiApplication.getInstance().ottoEventPost(event);
                            } else {
                                CharSequence contentToSend = RecallMessageUtils.getRecallMessageText(
                                        context, chatInfo);
                                StringBuilder messageBuilder = new StringBuilder();
                                // Walks every match, copying the plain text between matches and
                                // turning each match into readable lines. Group 2, a reply, is
                                // split at its first semicolon: for example "a;b" becomes "[回复]
                                // a:" followed by a line "    b". Group 10 is a quote.
                                final Pattern patternElrilor = MessagePatterns.elriLorPattern;
                                Matcher matcher = patternElrilor.matcher(contentToSend);
                                int end = 0;
                                while (matcher.find()) {
                                    if (end < matcher.start()) {
                                        CharSequence lastCS =
                                                contentToSend.subSequence(end, matcher.start());
                                        if (!TextUtils.isEmpty(lastCS)) {
                                            messageBuilder.append(lastCS);
                                        }
                                    }
                                    // A newline separates each match from what precedes it, but
                                    // none is added at the very start.
                                    if (messageBuilder.length() > 0) {
                                        messageBuilder.append("\n");
                                    }
                                    String reply = matcher.group(2);
                                    if (!TextUtils.isEmpty(reply)) {
                                        int index = reply.indexOf(";");
                                        // A reply without a semicolon adds nothing.
                                        if (index != -1) {
                                            messageBuilder.append("[回复] ")
                                                    .append(reply.substring(0, index))
                                                    .append(":\n")
                                                    .append("    ")
                                                    .append(reply.substring(index + 1));
                                        }
                                    }
                                    String quote = matcher.group(10);
                                    if (!TextUtils.isEmpty(quote)) {
                                        messageBuilder.append("[引用] ")
                                                .append(":\n")
                                                .append("    ")
                                                .append(quote);
                                    }
                                    // Advances past the match so the next gap starts after it.
                                    end = matcher.end();
                                }
                                // Keeps any text after the last match.
                                if (contentToSend.length() > end) {
                                    messageBuilder.append(contentToSend.subSequence(end, contentToSend.length()));
                                }
                                // 有处理结果时使用处理后的文本
                                if (messageBuilder.length() > 0) {
                                    contentToSend = messageBuilder.toString();
                                }
                                RecallMsgEditAgainEvent event = new RecallMsgEditAgainEvent(
                                        chatInfo.getChatId(), chatInfo.getMsgType(), contentToSend);
                                HiApplication.getInstance().ottoEventPost(event);
                            }
                        } else {
                            // Past the window, shows a toast and resets the clicked view to the
                            // text without the link.
                            Toast.makeText(context, context.getString(R.string.recall_msg_over_time),
                                    Toast.LENGTH_SHORT).show();
                            TextView textView = (TextView) widget;
                            textView.setText(whithoutEditMsg);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link is drawn in color C_7 with no underline.
                        ds.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
                        ds.setUnderlineText(false);
                    }
                };

                // The span starts after the one-character comma, so only the edit word is
                // clickable. A 5-character prefix gives a span from 6 to the end.
                spannableString.setSpan(editClickableSpan, youMsgBody.length() + 1,
                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                centerText.setText(spannableString);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                centerText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                centerText.setText(youMsgBody);
            }
        } else {
            centerText.setText(displayName + context.getResources().getString(R.string.recall_msg_body_other));
        }
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextScale() + TEXT_SIZE_SP);
        centerText.setTag("tag_recall" + chatInfo.getDiffKey());
    }

    /**
     * 检查是否在重新编辑时间范围内
     *
     * @return true > 在编辑时间范围  false > 不在编辑时间范围
     */
    public final boolean checkRecallEditable(ChatInformation chatInfo, RecallNoticeItem container) {
        // Returns false when the container or its bubble style is missing, or when the recall time
        // is zero or less.
        if (container == null || container.getBubbleStyle() == null
                || chatInfo.getRecallTime() <= 0) {
            return false;
        }
        long recallTime = chatInfo.getRecallTime();
        long diffTime = ServerTimeSync.getInstance().getServerTime() - recallTime;
        if (diffTime <= RECALL_EDIT_WINDOW_MILLIS) {
            // A diff key is recorded only the first time it is seen, so each message schedules at
            // most one expiry task.
            if (getBubbleStyle() != null
                    && !getBubbleStyle().getSelectedNames().contains(chatInfo.getDiffKey())) {
                getBubbleStyle().getSelectedNames().add(chatInfo.getDiffKey());
                RecallExpiryTask task = new RecallExpiryTask(chatInfo);
                // View.postDelayed runs the task on the main thread after the remaining time: a
                // recall 60000 ms ago gives a delay of 240000 ms.
                centerText.postDelayed(task, RECALL_EDIT_WINDOW_MILLIS - diffTime);
            }
            return true;
        }
        return false;
    }

    /**
     * 在撤回编辑时间窗口结束后通知列表刷新样式。
     */
    public static class RecallExpiryTask implements Runnable {

        public final ChatInformation chatInfo;

        public RecallExpiryTask(ChatInformation chatInfo) {
            this.chatInfo = chatInfo;
        }

        @Override
        public void run() {
            // Packs the chat id, message type and diff key into a bundle sent as UI event 16406.
            Bundle bundle = new Bundle();
            bundle.putLong("chat_id", chatInfo.getChatId());
            bundle.putInt("chat_type", chatInfo.getMsgType());
            bundle.putString("diff_key", chatInfo.getDiffKey());
            UIEvent.getInstance().sendBundle(16406, bundle);
        }
    }
}
