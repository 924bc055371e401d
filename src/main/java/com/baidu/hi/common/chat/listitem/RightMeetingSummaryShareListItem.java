/*
 * Shows a shared meeting summary or record message on the right side. createContentView inflates
 * the layout and finds the title, icon and meeting-name views inside the outer layout. resetViews
 * binds the avatar. When the chat has a summary entity, it also fills the title from the current
 * user's name and the entity, sets the meeting name, and picks an icon by type.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import account2.AccountManager2;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MeetingSummeryShareEntity;
import com.baidu.hi.entity.User;

/**
 * 视频会议总结消息，右边显示的item
 *
 */
public class RightMeetingSummaryShareListItem extends ChatListRightItem {
    public View summaryLayout; // item内外层layout
    public TextView titleView;
    public ImageView iconView;
    public TextView confNameView;

    public RightMeetingSummaryShareListItem(Context mContext, int mLayoutMode, ChatListItemListener mListener) {
        super(mContext, mLayoutMode, mListener);
        layoutMode = R.layout.chat_listitem_right_meeting_summary_share;
        msgType = 88;
    }

    @Override
    public View createContentView(View convertView) {
        convertView = LayoutInflater.from(context).inflate(layoutMode, null);

        imageView = convertView.findViewById(R.id.chat_item_right_text_head);
        summaryLayout = convertView.findViewById(R.id.chat_item_right_meeting_sum_share_layout);
        // The child views are looked up inside summaryLayout rather than in the whole item view.
        titleView = summaryLayout.findViewById(R.id.tv_meeting_sum_share_title);
        iconView = summaryLayout.findViewById(R.id.iv_meeting_sum_share);
        confNameView = summaryLayout.findViewById(R.id.tv_meeting_sum_share_conf_name);

        convertView.setTag(this);
        return convertView;
    }


    @Override
    public void resetViews() {
        super.bindAvatarAndClick();

        MeetingSummeryShareEntity entity = chatInfo.getMeetingSummeryShareEntity();
        if (entity != null) {
            User user = AccountManager2.getInstance().getNowUser();

            String userName = user == null ? "" : user.getNickOrDisplay();

            // Names longer than 12 characters are cut to 10 plus "...", so a 15-character name
            // becomes 13 characters; names of 12 or fewer stay whole.
            if(userName != null && userName.length() > 12){
                userName = userName.substring(0, 10) + "...";
            }

            // The digits in the pattern are minimum widths, not argument positions, so the name
            // and the title appear in order, separated by a space.
            titleView.setText(String.format("%1s %2s", userName, entity.getTitle()));
            confNameView.setText(entity.getConfName());

            // Type "1" picks the summary icon; any other value, null included, picks the record
            // icon.
            iconView.setImageResource("1".equals(entity.getType()) ?
                    R.drawable.meeting_summary_share_icon : R.drawable.meeting_record_share_icon);
        }
    }

    @Override
    public void bindData(ChatInformation info) {

    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }

    @Override
    public View getFooterView() {
        return summaryLayout;
    }

    @Override
    public View getHeaderView() {
        return summaryLayout;
    }
}
