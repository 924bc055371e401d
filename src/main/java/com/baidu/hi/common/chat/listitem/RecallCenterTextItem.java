/*
 * Shows a centered notice that a message was recalled. resetViews tags the text view with the
 * message and hands buildRecallText to TaskExecutor. buildRecallText resolves the sender name and
 * appends a recall phrase, then posts the text to the UI thread. There, applyTextIfTarget applies
 * it only if the view still shows the same message.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.TaskExecutor;

/**
 * 撤回消息展示
 */

public class RecallCenterTextItem extends CommonListItem {

    public static final float TEXT_SIZE_DP = 12f;
    public TextView textView;

    /**
     * 创建chatlistitem对象.
     *
     * @param context      上下文
     * @param res          布局资源
     * @param itemListener 事件监听
     */
    public RecallCenterTextItem(Context context, int res, ChatListItemListener itemListener) {
        super(context, res, itemListener);
        this.layoutMode = R.layout.chat_listitem_center_text;
        this.msgType = 43;
    }

    @Override
    public View createContentView(View convertView) {
        View contentView = LayoutInflater.from(context).inflate(layoutMode, null);
        textView = contentView.findViewById(R.ViewIds.chat_item_center_text);
        contentView.setTag(this);
        return contentView;
    }

    @Override
    public void resetViews() {
        // Copied into locals so the task uses this bind's message and view even if the fields
        // change when the item is rebound.
        ChatInformation chatInformation = this.chatInfo;
        TextView textView = this.textView;
        // The message tag is checked on the UI thread before the result is applied.
        textView.setTag(chatInformation);

        TaskExecutor.getInstance().execute(() -> {
            buildRecallText(chatInformation, textView);
        });
    }

    private void buildRecallText(ChatInformation chatInfo, TextView tvRecall) {
        String displayName;
        String suffix;
        // The two branches differ only in where the name comes from: here the cached friend's show
        // name, and for msgType 7 the cached public account's name. Either one falls back to
        // chatInfo's display name and then to an empty string.
        if (chatInfo.msgType != 7) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(chatInfo.oppositeUid);
            if (friend != null) {
                displayName = friend.getShowName();
            } else {
                displayName = chatInfo.getDisplayName();
            }
            if (TextUtils.isEmpty(displayName)) {
                displayName = "";
            }

            // For an outgoing message the resolved name is replaced by the "you" prefix, and the
            // self-recall phrase is used.
            if (chatInfo.msgInOut) {
                displayName = context.getResources().getString(R.string.display_name_prefix_you);
                suffix = context.getResources().getString(R.string.recall_msg_body);
            } else {
                suffix = context.getResources().getString(R.string.recall_msg_body_other);
            }
        } else {
            //服务号
            PublicAccount publicAccount = PublicAccountLogic.getInstance().getCachedAccountByImid(chatInfo.oppositeUid);
            if (publicAccount != null) {
                displayName = publicAccount.getName();
            } else {
                displayName = chatInfo.getDisplayName();
            }
            if (TextUtils.isEmpty(displayName)) {
                displayName = "";
            }
            if (chatInfo.msgInOut) {
                displayName = context.getResources().getString(R.string.display_name_prefix_you);
                suffix = context.getResources().getString(R.string.recall_msg_body);
            } else {
                suffix = context.getResources().getString(R.string.recall_msg_body_other);
            }
        }

        // The notice is just name plus phrase; an incoming message with no resolvable name shows
        // the phrase alone.
        String finalDisplayName = displayName + suffix;
        HiApplication.getInstance().runOnUIThread(() -> applyTextIfTarget(tvRecall, chatInfo, finalDisplayName));
    }

    private void applyTextIfTarget(TextView tvRecall, ChatInformation chatInfo, String displayName) {
        Object tag = tvRecall.getTag();
        // The text is applied only if the view's tag still holds this message, so a view rebound to
        // another message drops the stale result.
        if (tag == chatInfo) {
            tvRecall.setText(displayName);
            // The text size (12dp plus the text scale) is set together with the text, so a dropped
            // result changes neither.
            tvRecall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextScale() + TEXT_SIZE_DP);
        }
    }

    @Override
    public void bindData(ChatInformation chatInfo) {

    }
}
