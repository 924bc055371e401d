package com.baidu.hi.common.chat.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.models.OperationType;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;
import app.db.OATaskAttendeeDBUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共待办消息项
 */
public class TodoListItem extends CommonListItem {

    public static final String TAG = "ChatListitemPublicTodo";

    // 各字体号的大小基准
    public static final float[] TEXT_SIZES5 = new float[] { 16, 16, 16, 16, 16, 16, 16, 16, 12 };

    /**
     * Written in resetViews and read by updateStatus: 3 selects expired, 4 done, 6 deleted. Only
     * the matching branches assign it; its starting value 0 selects no badge.
     */
    public int statusType;    // 状态类型
    /**
     * Seconds, as read from edit_time, or 0 when the key is missing; updateStatus multiplies it by
     * 1000 for milliseconds.
     */
    public long editTime;         // 编辑时间

    public TextView titleView;    // 标题框
    public TextView creatorView; // 操作信息展示框
    public TextView organizerView; // 参与人展示框
    public TextView summaryView; // 摘要展示框
    public TextView deadTimeView; // 结束日期展示框
    public TextView detailView; // 点击查看详情
    public TextView editorView; // 来源展示框
    public LinearLayout totalLayout;
    public LinearLayout statusLayout;
    public TextView statusView;
    public TextView statusTimeView;

    public TodoListItem(Context context, int layoutMode, ChatListItemListener listener) {
        super(context, layoutMode, listener);
        this.layoutMode = R.layout.chat_listitem_public_todo;
        // Group and topic chats get type 4, every other chat 0.
        msgType =  chatInfo.isGroupOrTopicChat() ? 4 : 0;
    }

    @Override
    public void bindData(ChatInformation chatInformation) {

    }

    @Override
    public View createContentView(final View convertView) {

        // convertView is not used; every call inflates a new tree with no parent.
        View view = LayoutInflater.from(context).inflate(layoutMode, null);
        titleView = (TextView) view.findViewById(R.id.title);
        summaryView = (TextView) view.findViewById(R.id.tvSummary);
        deadTimeView = (TextView) view.findViewById(R.id.tvDeadTime);
        creatorView = (TextView) view.findViewById(R.id.tvCreator);
        organizerView = (TextView) view.findViewById(R.id.tvOrgnizer);
        detailView = (TextView) view.findViewById(R.id.detail);
        totalLayout = (LinearLayout) view.findViewById(R.id.lay_total_todo);
        statusLayout = (LinearLayout) view.findViewById(R.id.statusLay);
        statusView = (TextView) view.findViewById(R.id.tvStatus);
        statusTimeView = (TextView) view.findViewById(R.id.tvStatusTime);
        editorView = (TextView) view.findViewById(R.id.tvEditor);
        view.setTag(this);
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void resetViews() {
        try {
            // A malformed body throws JSONException, caught at the end, so nothing below runs and
            // the views keep their earlier contents and sizes.
            JSONObject obj = new JSONObject(chatInfo.getMsgBody());
            OATask taskMessage = chatInfo.getTodoMessage();
            // The opt getters return 0 or an empty string for missing keys instead of throwing.
            long editorId = obj.optLong("editor");
            String editorName = obj.optString("editor_name");
            String creator = obj.optString("creator");
            editTime = obj.optLong("edit_time");
            // creator must hold a numeric id: Long.parseLong throws NumberFormatException
            // otherwise, including when the key is missing, and only JSONException is caught.
            String creatorName = OATaskAttendeeDBUtil.getInstance().getContactFromMsg(Long.parseLong(creator)).getDisplayName();
            // The contact's display name wins; creator_name from the body is the fallback and is
            // also copied into the task's creatorShowName.
            if (creatorName == null || creatorName.length() == 0) {
                creatorName = obj.optString("creator_name");
                if (null != taskMessage) {
                    taskMessage.creatorShowName = creatorName;
                }
            }

            int members = obj.optInt("members");
            int operatType = obj.optInt("type");
            // Deadline gives expired, delete gives deleted, finish gives done only when the editor
            // is the signed-in user, and all-finished always gives done.
            if (operatType == OperationType.DEADLINE.getValue()) {
                statusType = 3;
            }else if (operatType == OperationType.DELETE.getValue()) {
                statusType = 6;
            }else if (operatType == OperationType.FINISH.getValue()) {
                User user = AccountManager2.getInstance().getNowUser();
                if (null != user) {
                    if (editorId == user.imid) {
                        statusType = 4;
                    }
                }
            }else if (operatType == OperationType.AllFINISHED.getValue()) {
                statusType = 4;
            }

            if (null != taskMessage) {
                String deadLineTime = "";
                // A deadline of 0 shows the non_end text instead of a formatted time.
                if (taskMessage.deadline == 0) {
                    deadLineTime = HiApplication.context
                            .getResources().getString(R.string.non_end);
                }else {
                    deadLineTime = TaskLogic.getInstance().formatTaskTime(taskMessage.deadline, HiApplication.context);
                }
                //区分是所有的操作还是提醒的和过期的
                if (operatType == OperationType.DEADLINE.getValue() || operatType == OperationType.REMIND.getValue()
                        || operatType == OperationType.AllFINISHED.getValue()) {
                    // Deadline, remind and all-finished notices show only the operation label;
                    // other operations prefix it with the editor's display name.
                    creatorView.setText(OperationType.getStringValue(operatType) + ":");
                }else {
                    creatorView.setText(OATask.getShowNameByStringId(editorName) + " " + OperationType.getStringValue(operatType) + ":");
                }
                titleView.setText(taskMessage.title);
                // A DELETED operation marks attendees as not included; otherwise the line names
                // the signed-in user and the member count, so members 5 fills total_friends with
                // "5".
                if (operatType == OperationType.DELETED.getValue()) {
                    organizerView.setText(HiApplication.context.getResources().getString(R.string.attendents) + ":"
                            + HiApplication.context.getResources().getString(R.string.not_include));
                }else {
                    User nowUser = AccountManager2.getInstance().getNowUser();
                    organizerView.setText(HiApplication.context.getResources().getString(R.string.attendents)
                            + ":@" + (nowUser == null ? "" : nowUser.getNickOrDisplay()) + " "
                            + HiApplication.context.getResources().getString(R.string.total_friends, Integer.toString(members)));
                }

                // The summary row appears only when the task has non-empty content.
                if (taskMessage.content != null && taskMessage.content.length() != 0) {
                    summaryView.setVisibility(View.VISIBLE);
                    summaryView.setText(HiApplication.context.getResources()
                            .getString(R.string.todo_summary) + ":" +
                            (null != taskMessage.content && taskMessage.content.length() > 0 ? taskMessage.content
                                    : HiApplication.context.getResources().getString(R.string.non_end)));
                }else {
                    summaryView.setVisibility(View.GONE);
                }
                deadTimeView.setText(HiApplication.context.getResources().getString(R.string.end_time) + ":" + deadLineTime);
                editorView.setText(HiApplication.context.getResources().getString(R.string.from) + ":" + creatorName);
            }


            // Each size is its TEXT_SIZES5 base plus getTextScale() in dip: with a scale of 2 the
            // title gets 18 and the status time 14. Applied even when there is no task message.
            creatorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES5[0] + getTextScale());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES5[1] + getTextScale());
            editorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES5[2] + getTextScale());
            organizerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES5[3] + getTextScale());
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES5[4] + getTextScale());
            deadTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES5[5] + getTextScale());
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES5[6] + getTextScale());
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES5[7] + getTextScale());
            statusTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES5[8] + getTextScale());

            // Without a task message no badge is drawn.
            if (taskMessage != null) {
                updateStatus(taskMessage.taskId, statusType);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Values 3, 4 and 6 each set the badge background, text colour, label and date; any other
     * value leaves the status row as it was.
     */
    public final void updateStatus(long taskId, int statusType) {
        if (statusType == 4) {//完成
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setBackgroundResource(R.drawable.circle_green);
            ColorStateList color12 = AppCompatResources.getColorStateList(context, R.color.s_12);
            statusView.setTextColor(color12);
            statusTimeView.setTextColor(color12);
            statusView.setText(context.getResources().getString(R.string.todo_done));
            // editTime is in seconds, so it is scaled to milliseconds; substring(2) drops the
            // century digits of the year, leaving a yy-MM-dd date.
            String time = com.baidu.hi.utils.DateUtil2.formatMillis(editTime * 1000, "yyyy-MM-dd").substring(2);
            statusTimeView.setText(time);
        }else if (statusType == 6) {//删除
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setBackgroundResource(R.drawable.circle_grey);
            ColorStateList greyColor = AppCompatResources.getColorStateList(context, R.color.L_5);
            statusView.setTextColor(greyColor);
            statusTimeView.setTextColor(greyColor);
            statusView.setText(context.getResources().getString(R.string.todo_deleted));
            String time = com.baidu.hi.utils.DateUtil2.formatMillis(editTime * 1000, "yyyy-MM-dd").substring(2);
            statusTimeView.setText(time);
        }else if (statusType == 3) { //过期通知
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setBackgroundResource(R.drawable.circle_red);
            ColorStateList redColor = AppCompatResources.getColorStateList(context, R.color.C_1);
            statusView.setTextColor(redColor);
            statusTimeView.setTextColor(redColor);
            statusView.setText(context.getResources().getString(R.string.todo_expired));
            String time = com.baidu.hi.utils.DateUtil2.formatMillis(editTime * 1000, "yyyy-MM-dd").substring(2);
            statusTimeView.setText(time);
        }
    }


    /**
     * The whole card layout is reported as the footer view.
     */
    @Override
    public View getFooterView() {
        return totalLayout;
    }
}
