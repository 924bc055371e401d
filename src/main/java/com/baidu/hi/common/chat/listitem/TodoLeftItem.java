/*
 * Renders a received to-do message in the left column. createContentView inflates the layout and
 * caches the creator, title, summary, deadline, attendee and detail views. resetViews reads the
 * OATask from the current ChatInformation, fills those views, and then sets font sizes from
 * TEXT_SIZES6 offset by the user's text scale. The attendee line depends on whether the signed-in
 * user's imid is among the task's recipients.
 */
package com.baidu.hi.common.chat.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;

/**
 * 左边待办消息体
 */
public class TodoLeftItem  extends AppMsgBaseItem {
    /**
     * 创建文本左边
     */
    public TextView creatorView;

    public TextView titleView;

    public TextView summaryView;

    public TextView endTimeView;

    public TextView attendeesView;

    public TextView detailView;

    public View todoLayout;

    public TodoLeftItem(Context context, int layoutId, ChatListItemListener listener) {
        super(context, layoutId, listener);
        this.layoutMode = R.layout.chat_listitem_left_todo;
        // The message type becomes 4 when the chat is a group or topic chat and 0 otherwise, as
        // read from chatInfo at construction time.
        this.msgType = chatInfo.isGroupOrTopicChat() ? 4 : 0;
    }

    @Override
    public View createContentView(View v) {
        View contentView = LayoutInflater.from(context).inflate(layoutMode, null);
        imageView = (SimpleDraweeView) contentView.findViewById(R.id.chat_item_left_text_head);
        textView = (TextView) contentView.findViewById(R.id.chat_item_left_text_nickname);
        todoLayout = contentView.findViewById(R.id.chat_item_left_todo_layout);
        creatorView = (TextView) contentView.findViewById(R.id.chat_item_creator_tv);
        titleView = (TextView) contentView.findViewById(R.id.chat_item_text_title);
        summaryView = (TextView) contentView.findViewById(R.id.chat_item_text_summary);
        endTimeView = (TextView) contentView.findViewById(R.id.chat_item_text_endtime);
        attendeesView = (TextView) contentView.findViewById(R.id.chat_item_text_recipitent);
        detailView = (TextView) contentView.findViewById(R.id.chat_item_detail);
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

    @SuppressLint("SetTextI18n")
    @Override
    public void resetViews() {
        // Content is bound before the null check. A message without a task still gets this
        // binding, but skips bindView and every to-do field.
        super.bindContent(chatInfo);
        final OATask task = chatInfo.getTodoMessage();
        if (task == null){
            return;
        }
        String endTime;
        // A deadline of 0 shows the non_end string; any other value is formatted by TaskLogic.
        if (task.deadline == 0) {
            endTime = HiApplication.context.getResources().getString(R.string.non_end);
        } else {
            endTime = TaskLogic.getInstance().formatTaskTime(task.deadline, HiApplication.context);
        }
        bindView(chatInfo);
        creatorView.setText(OATask.getShowNameByStringId(task.creatorName)
                + HiApplication.context.getResources().getString(R.string.item_create_todo));
        titleView.setText(task.title);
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
        // Scans the recipients for an entry whose friend id equals the signed-in user's imid. With
        // no signed-in user nothing matches, and containSelf stays false.
        User user = AccountManager2.getInstance().getNowUser();
        boolean containSelf = false;
        for (ContactsSelectSort contactsSelectSort : task.recipients){
            if (user != null && contactsSelectSort.getFriendId() == user.imid) {
                containSelf = true;
                break;
            }
        }
        // When the user is a recipient, the line reads the label, ":@", the user's nickname or
        // display name, then total_friends filled with the recipient count as text. Otherwise it
        // reads the label, ":" and not_include.
        if (containSelf) {
            attendeesView.setText(HiApplication.context.getResources().getString(R.string.attendents) + ":@"
                    + AccountManager2.getInstance().getNowUser().getNickOrDisplay()
                    + HiApplication.context.getResources().getString(R.string.total_friends, task.recipients.size() + ""));
        } else {
            attendeesView.setText(HiApplication.context.getResources().getString(R.string.attendents) + ":"
                    + HiApplication.context.getResources().getString(R.string.not_include));
        }
        // Each view's size is its TEXT_SIZES6 entry plus the text scale; for example, at scale 2
        // the summary gets 14 + 2 = 16dip.
        creatorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES6[0] + getTextScale());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES6[1] + getTextScale());
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES6[2] + getTextScale());
        endTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES6[3] + getTextScale());
        attendeesView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES6[4] + getTextScale());
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES6[5] + getTextScale());
    }
    @Override
    public void bindData(ChatInformation entity) {

    }
    /**
     * Base font sizes in dip, in the order creator, title, summary, deadline, attendees, detail.
     */
    public static final float[] TEXT_SIZES6 = {
            16f,16f,14f,14f,14f,16f};
}
