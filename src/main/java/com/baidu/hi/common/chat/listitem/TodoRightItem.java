/*
 * Renders an outgoing to-do message in the right column. createContentView hides the nickname and
 * caches the to-do views along with the send-error and sending-indicator views. resetViews binds
 * the avatar and send state and then calls bindTodoInfo. bindTodoInfo fills the views from the
 * current message's OATask and sets font sizes from TEXT_SIZES7 plus the user's text scale. Unlike
 * the left-column item, the recipient line names the signed-in user without checking the recipient
 * list.
 */
package com.baidu.hi.common.chat.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;

/**
 * 右边待办消息体
 */
public class TodoRightItem extends ChatListRightItem {
    public TextView creatorView;

    public TextView titleView;

    public TextView summaryView;

    public TextView endTimeView;

    public TextView recipientView;

    public TextView detailView;

    public View todoLayout;

    public TodoRightItem(Context context, int layoutId, ChatListItemListener listener) {
        super(context, layoutId, listener);
        this.layoutMode = R.layout.chat_listitem_right_todo;
        // The message type is 4 for group or topic chats and 0 otherwise, taken from chatInfo when
        // the item is constructed.
        this.msgType = chatInfo.isGroupOrTopicChat() ? 4 : 0;
    }

    @Override
    public View createContentView(View v) {
        View contentView = LayoutInflater.from(context).inflate(layoutMode, null);
        contentView.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = (SimpleDraweeView)contentView.findViewById(R.id.chat_item_right_text_head);
        todoLayout = contentView.findViewById(R.id.chat_item_right_todo_layout);
        creatorView = (TextView)contentView.findViewById(R.id.chat_item_creator_tv);
        titleView = (TextView)contentView.findViewById(R.id.chat_item_text_title);
        summaryView = (TextView)contentView.findViewById(R.id.chat_item_text_summary);
        endTimeView = (TextView)contentView.findViewById(R.id.chat_item_text_endtime);
        recipientView = (TextView)contentView.findViewById(R.id.chat_item_text_recipitent);
        detailView = (TextView)contentView.findViewById(R.id.chat_item_detail);
        sendErrorView = contentView.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = (ImageView) contentView.findViewById(R.id.chat_item_sending_display);
        contentView.setTag(this);
        return contentView;
    }


    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return todoLayout;
    }
    @Override
    public View getHeaderView() {
        return todoLayout;
    }
    @Override
    public View getBodyView() {
        // Returns the send-error view as this item's body view.
        return sendErrorView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void resetViews() {
        // The avatar and send state are bound before the to-do fields, so they are updated even
        // when the message has no task.
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        bindTodoInfo();
    }

    public final void bindTodoInfo() {
        final OATask task = chatInfo.getTodoMessage();
        // Leaves every to-do view unchanged when the message has no task.
        if (task == null){
            return;
        }
        String endTime;
        // A deadline of 0 is shown as non_end; any other value goes through
        // TaskLogic.formatTaskTime.
        if (task.deadline == 0) {
            endTime = HiApplication.context.getResources().getString(R.string.non_end);
        } else {
            endTime = TaskLogic.getInstance().formatTaskTime(task.deadline, HiApplication.context);
        }
        // The creator line is the display name that OATask resolves from the creator id, followed
        // by the item_create_todo string.
        String creatorName = OATask.getShowNameByStringId(task.creatorName)
                + HiApplication.context.getResources().getString(R.string.item_create_todo);
        creatorView.setText(creatorName);
        titleView.setText(task.title);
        // The summary is hidden for null, empty or literal "null" content; otherwise it is shown
        // as the label, a colon and the content.
        if (task.content == null || task.content.length() == 0 || task.content.equals("null")){
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(HiApplication.context.getResources().getString(R.string.todo_summary)
                    + ":" + ((task.content == null
                    || task.content.length() == 0
                    || task.content.equals("null")) ?
                    HiApplication.context.getResources().getString(R.string.non_end)
                    : task.content));
        }
        endTimeView.setText(HiApplication.context.getResources().getString(R.string.dead_line) + ":" + endTime);
        User user = AccountManager2.getInstance().getNowUser();
        // Always reads the label, ":@", the signed-in user's nickname or display name (empty when
        // no user is signed in), then total_friends filled with the recipient count. With three
        // recipients, that count argument is the string "3".
        recipientView.setText(HiApplication.context.getResources().getString(R.string.attendents)
                + ":@" + (user == null ? "" : user.getNickOrDisplay())
                + HiApplication.context.getResources().getString(R.string.total_friends, task.recipients.size() + ""));
        // Each view's size is its TEXT_SIZES7 entry plus the user's text scale; for example, at
        // scale 1 the title gets 16 + 1 = 17dip.
        creatorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES7[0] + getTextScale());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES7[1] + getTextScale());
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES7[2] + getTextScale());
        endTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES7[3] + getTextScale());
        recipientView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES7[4] + getTextScale());
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES7[5] + getTextScale());
    }

    @Override
    public void bindData(ChatInformation entity) {

    }

    /**
     * Base font sizes in dip, in the order creator, title, summary, deadline, recipients, detail.
     */
    public static final float[] TEXT_SIZES7 = {
            16f,16f,14f,14f,14f,16f};
}
