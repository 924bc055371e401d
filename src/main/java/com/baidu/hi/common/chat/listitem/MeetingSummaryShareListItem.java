/*
 * A left-side chat list item for a shared meeting summary or recording transcript. resetViews runs
 * the base binding, then builds a title from the sender's friend name and the entity title, and
 * picks the icon from the entity type.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.MeetingSummeryShareEntity;

/**
 * 会议纪要或录音转写分享
 * <p>
 */

public class MeetingSummaryShareListItem extends AppMsgBaseItem {

    public View meetingShareView;
    public TextView titleView;
    public ImageView iconView;
    public TextView confNameView;

    public MeetingSummaryShareListItem(Context context, int listItemType, ChatListItemListener listener) {
        super(context, listItemType, listener);
        layoutMode = R.layout.chat_listitem_left_meeting_sum_share_layout;
        msgType = 87;
    }

    /**
     * 获取内容视图
     *
     * @return 内容视图
     */
    @Override
    public View createContentView(View view) {
        view = LayoutInflater.from(context).inflate(layoutMode, null);
        imageView = view.findViewById(R.id.chat_item_left_text_head);
        textView = view.findViewById(R.id.chat_item_left_text_nickname);
        // The three detail views are looked up inside the share card rather than the whole item
        // view.
        meetingShareView = view.findViewById(R.id.chat_item_left_meeting_sum_share_layout);
        titleView = meetingShareView.findViewById(R.id.tv_meeting_sum_share_title);
        iconView = meetingShareView.findViewById(R.id.iv_meeting_sum_share);
        confNameView = meetingShareView.findViewById(R.id.tv_meeting_sum_share_conf_name);
        view.setTag(this);
        return view;
    }

    /**
     * 根据最新数据刷新界面
     */
    @Override
    public void resetViews() {
        super.bindContent(chatInfo);
        super.bindView(chatInfo);
        // A synchronous cache lookup. A missing friend gives an empty name.
        Friend friend = FriendCache.getInstance().getFriendSync(chatInfo.getOppositeUid());
        String name = friend != null ? friend.getShowName() : "";
        // Names longer than 12 characters are cut to 10 plus "...". For example, a 15-character
        // name becomes 13 characters, and a 12-character name is kept whole.
        if (name != null && name.length() > 12) {
            name = name.substring(0, 10) + "...";
        }
        MeetingSummeryShareEntity entity = chatInfo.getMeetingSummeryShareEntity();
        // With no entity, the title, name and icon views keep their previous content.
        if (entity != null) {
            // %1s and %2s are minimum widths, not argument positions. An empty name becomes one
            // space, so the title follows two spaces. A one-character title gets a leading space.
            titleView.setText(String.format("%1s %2s", name, entity.getTitle()));
            confNameView.setText(entity.getConfName());
            // Type "1" selects the summary icon; any other value, including null, selects the
            // recording icon.
            iconView.setImageResource("1".equals(entity.getType())
                    ? R.drawable.meeting_summary_share_icon : R.drawable.meeting_record_share_icon);
        }
    }

    /**
     * Empty; binding happens in resetViews.
     */
    @Override
    public void bindData(ChatInformation chatInfo) {
    }

    @Override
    public View getFooterView() {
        return meetingShareView;
    }

    @Override
    public View getHeaderView() {
        return meetingShareView;
    }

    @Override
    public View getMainView() {
        return null;
    }
}
