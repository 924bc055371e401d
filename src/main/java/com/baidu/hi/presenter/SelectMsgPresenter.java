/*
 * Drives the share-to-group mode of the message selection screen, and forwards the selected
 * messages as one merged message. setupShareView must run first: it stores the chat, decides share
 * mode from the launching intent, and wires the share button. For groups that support it, a
 * checkbox lets the user attach an AI summary. Sharing reads the selection held by MessageLogic.
 * Without a summary it forwards at once; with one it requests the summary and forwards from
 * onSummaryResult.
 */
package com.baidu.hi.presenter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.message.mergedmessage.MergedMessageForwarder;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ShareDispatcher;

import ui.span.PaddedDrawableSpan;

import java.util.ArrayList;
import java.util.List;

public class SelectMsgPresenter {
    public static final String TAG = "SelectMsgPresenter";

    /**
     * Set only by setupShareView; true when the launching intent carries a nonzero group id.
     */
    public boolean shareToGroup;

    public Chat chat;
    public Button shareButton;

    public void disableShareButton() {
        if (shareButton != null) {
            shareButton.setEnabled(false);
            // Dimmed to 40% opacity as a visual cue while disabled; both toggles do nothing before
            // setupShareView has found the button.
            shareButton.setAlpha(0.4f);
        }
    }

    public void enableShareButton() {
        if (shareButton != null) {
            shareButton.setEnabled(true);
            shareButton.setAlpha(1f);
        }
    }

    public void setupShareView(Chat chat) {
        this.chat = chat;
        // 分享到群
        final long groupId = IntentUtil.readLongExtra(chat, "select_msg_to_share_group_id");
        // A missing extra reads as 0, which keeps the screen in plain selection mode and leaves
        // shareButton null.
        shareToGroup = groupId != 0;
        if (shareToGroup) {
            Group group = GroupLogic.getInstance().getGroup(groupId);
            // An unknown group counts as not supporting the summary.
            final boolean isIncludeAiSummary = group != null && group.joinType > 0;
            ViewStub summaryStub = chat.findViewById(R.id.vs_msg_ai_summary);
            summaryStub.inflate();
            CheckBox cbSelectMsg = chat.findViewById(R.id.cb_select_msg);
            shareButton = chat.findViewById(R.id.btn_share_select_msg);
            shareButton.setOnClickListener(v -> onShareClick(isIncludeAiSummary, cbSelectMsg, groupId, chat, v));
            // Checked by default, so in a summary-capable group sharing includes the summary
            // unless the user unticks it.
            cbSelectMsg.setChecked(true);
            if (!isIncludeAiSummary) {
                cbSelectMsg.setVisibility(View.GONE);
                LogUtil.w(TAG, "init: group is not corp");
                // Returns before building the tips text, so only the checkbox is hidden in this
                // case; the share button stays wired.
                return;
            }

            TextView tvTips = chat.findViewById(R.id.tv_select_msg_tips);
            SpannableStringBuilder builder = new SpannableStringBuilder(chat.getString(R.string.select_msg_base_on));

            // 占位图
            int placeHolderStart = builder.length();
            // The literal "icon" only reserves characters for the span set below, which draws the
            // drawable over that range.
            builder.append("icon");
            int placeHolderEnd = builder.length();
            PaddedDrawableSpan placeHolderSpan = new PaddedDrawableSpan(8, 0, 0, 6) {
                @Override
                public Drawable getDrawable() {
                    Drawable drawable = HiApplication.context.getDrawable(R.drawable.summary_content_icon);
                    // The cast assumes the resource loads as a BitmapDrawable. Bounds are set to
                    // the intrinsic size because a drawable has empty bounds until they are given.
                    drawable.setBounds(0, 0, ((BitmapDrawable) drawable).getIntrinsicWidth(),
                            ((BitmapDrawable) drawable).getIntrinsicHeight());
                    return drawable;
                }
            };
            builder.setSpan(placeHolderSpan, placeHolderStart, placeHolderEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // Summary Link
            int summaryLinkStart = builder.length();
            builder.append(chat.getString(R.string.select_msg_ai_summary));
            int summaryLinkEnd = builder.length();
            // Covers the whole appended summary label, unlike the four-character placeholder
            // above, with its own padding values.
            PaddedDrawableSpan summarySpan = new PaddedDrawableSpan(0, 8, 0, 6) {
                @Override
                public Drawable getDrawable() {
                    Drawable drawable = HiApplication.context.getDrawable(R.drawable.icon_share_ai_summary);
                    drawable.setBounds(0, 0, ((BitmapDrawable) drawable).getIntrinsicWidth(),
                            ((BitmapDrawable) drawable).getIntrinsicHeight());
                    return drawable;
                }
            };
            builder.setSpan(summarySpan, summaryLinkStart, summaryLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(chat.getString(R.string.select_msg_to_show));
            tvTips.setText(builder);
            // Lets the TextView dispatch taps to any clickable spans in its text.
            tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public boolean isShareMode() {
        return shareToGroup;
    }

    private void onShareClick(boolean isIncludeSummaryAi, CheckBox cbSelectMsg, long groupId, Chat chat, View v) {
        // The summary is requested only when the group supports it and the box is still ticked.
        shareSelectedMessages(isIncludeSummaryAi && cbSelectMsg.isChecked(), groupId);
        // Closes the screen straight after starting the share; the summary path finishes later in
        // a callback that does not use this activity.
        chat.finish();
    }

    public final void shareSelectedMessages(boolean isIncludeAiSummary, long groupId) {
        LogUtil.d(TAG, "shareSelectMsgToGroup isIncludeAiSummary:" + isIncludeAiSummary + ", groupId=" + groupId);
        List<ChatInformation> chatInformations = MessageLogic.getInstance().selectedMessages;
        // An empty or missing selection forwards nothing, although onShareClick still closes the
        // screen.
        if (chatInformations == null || chatInformations.isEmpty()) {
            return;
        }
        // Chat type and name come from the first selected message, so the selection is taken to
        // come from a single chat.
        int chatType = chatInformations.get(0).getMsgType();
        String chatName = ConversationLogic.getInstance().getConversationName(chatType, chatInformations.get(0).getChatId());
        SparseArray<List<Long>> sparseArray = new SparseArray<>();
        List<Long> chatIds = new ArrayList<>();
        chatIds.add(groupId);
        // The target map holds one entry: key 2 with a single-element list containing the group
        // id.
        sparseArray.put(2, chatIds);
        if (isIncludeAiSummary) {
            // The callback gets its own copy, so later changes to the shared selection list do not
            // alter what is forwarded.
            List<ChatInformation> messagesCopy = new ArrayList<>(chatInformations);
            ShareDispatcher.getInstance().requestSummaryWithCallback(messagesCopy, false,
                    result -> onSummaryResult(messagesCopy, chatName, sparseArray, result));
        } else {
            // Forwards with empty summary text and key and type 2, the same type used when a
            // summary request returns no key.
            new MergedMessageForwarder().forward(chat, chatInformations, chatName, sparseArray, "", "", 2);
        }
    }

    public static void onSummaryResult(List<ChatInformation> messagesCopy, String chatName,
                                       SparseArray<List<Long>> finalSparseArray, JSONObject jsonObject) {
        LogUtil.d(TAG, "getSummaryMessages result:" + jsonObject);
        long code = jsonObject.getLongValue("code");
        // Any code other than 200 drops the share silently, even though the screen has already
        // closed.
        if (code != 200L) {
            return;
        }
        String aiSummaryKey = jsonObject.getJSONObject("data").getString("aiSummaryKey");
        long aiSummaryType = 1;
        // A successful reply without a key still forwards, but as type 2 with an empty key. For
        // example, {"code":200,"data":{"aiSummaryKey":""}} forwards with type 2, and a non-empty
        // key forwards with type 1.
        if (TextUtils.isEmpty(aiSummaryKey)) {
            aiSummaryType = 2;
            aiSummaryKey = "";
        }
        // The application context is passed because the Chat activity has usually finished by the
        // time this callback runs.
        new MergedMessageForwarder().forward(HiApplication.context,
                messagesCopy, chatName,
                finalSparseArray,
                "", aiSummaryKey, (int) aiSummaryType);
    }
}
