/*
 * Binds one chat-history search hit, held as a string map of fields, into a list row: sender line,
 * hit time, hit count, avatar, chat name and member count. onBind passes the position to bindData,
 * which reads the map from the inherited matchResult and fills the views. It also copies
 * identifiers (chat id, type, imid, message ids, query, count) into public fields that stay
 * readable after binding. Rendering of a single hit's body is handed to
 * RoamMsgSearchLogic.bindSearchResultViews. When several messages hit, the row shows a count
 * instead and hides the message views.
 */
package com.baidu.hi.search.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import search.SearchResultUtils;

/**
 * 漫游消息ViewHolder
 */
public class ViewHolderRoamMsg extends ViewHolder {

    public static final String TAG = "ViewHolderRoamMsg";

    public final TextView nameView;
    public final TextView memberCountView;
    public final TextView messageView;
    public final TextView messageCountView;
    public final TextView lastMessageTimeView;
    public final SimpleDraweeView avatarView;
    public final LinearLayout picContainer;
    public final LinearLayout specialMsgContainer;

    //当前会话ID
    public String chatId;

    //当前会话类型
    public int chatType;

    //当前会话名称
    public String name;

    //当前用户IMid
    public long imid;

    //当前搜索项的命中条数
    public String count;

    /**
     * Message ids of the hit, read from s_msgid2 and s_basemsgid and passed to
     * bindSearchResultViews; they are written only when count is above zero.
     */
    public long msgId2;
    public long msgSbmid;
    /**
     * Written from the map's query entry on each non-null bind.
     */
    public String query;


    public ViewHolderRoamMsg(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_name);
        memberCountView = itemView.findViewById(R.id.tv_memNum);
        messageView = itemView.findViewById(R.id.tv_message);
        messageCountView = itemView.findViewById(R.id.tv_message_count);
        lastMessageTimeView = itemView.findViewById(R.id.tv_lastMessageTime);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        dividerView = itemView.findViewById(R.id.item_divider);
        picContainer = itemView.findViewById(R.id.pic_container);
        specialMsgContainer = itemView.findViewById(R.id.special_msg_container);
    }

    @Override
    public void onBind(final int position) {
        bindData(this, position);
    }

    /**
     * From onBind, viewHolderRoamMsg is always this, and all view writes go through it. When the
     * map at position is null, the method returns without touching any view, so the row keeps
     * whatever it showed before.
     */
    public void bindData(ViewHolderRoamMsg viewHolderRoamMsg, int position) {
        HashMap<String, String> valueHashMap = matchResult.valueAt(position);
        if (valueHashMap == null) {
            return;
        }
        final String countStr = valueHashMap.get("count");
        final int chatType = getIntValue(valueHashMap, "type");
        final String head = valueHashMap.get("head");
        String name = valueHashMap.get("name");
        String fromName = valueHashMap.get("fromName");

        // A missing or non-numeric count is logged and stays 0, which skips the whole time, body
        // and count block below.
        int count = 0;
        try {
            count = Integer.parseInt(countStr);
        } catch (Exception e) {
            LogUtil.e(TAG, "onbind numCount:", e);
        }

        // When the map has no sender name, it is looked up by sender id (from), group id and chat
        // type. A null lookup leaves fromName empty, so no "name: " prefix is written.
        if (TextUtils.isEmpty(fromName)) {
            long suid = getLongValue(valueHashMap, "from");
            long gid = getLongValue(valueHashMap, "gid");
            RoamMsgSearchLogic.SenderInfo senderInfo = RoamMsgSearchLogic.getInstance().getSenderInfoByType(suid, gid, chatType);
            if (senderInfo != null) {
                fromName = senderInfo.name;
            }
        }

        LogUtil.i("MSGSEARCHTEST" + TAG, "count: " + count);
        boolean containsMedia = false;
        if (count > 0) {
            String msgTime = valueHashMap.get("msgTime");
            viewHolderRoamMsg.msgId2 = getLongValue(valueHashMap, "s_msgid2");
            viewHolderRoamMsg.msgSbmid = getLongValue(valueHashMap, "s_basemsgid");
            if (!TextUtils.isEmpty(msgTime)) {

                try {
                    // The formatted day is compared with the inherited today, yesterday and
                    // dayBeforeYesterday strings. The same day shows HH:mm, the two previous days
                    // show localized words, and anything older shows yyyy/MM/dd.
                    String time = DateUtil2.formatMillisDefault(Long.parseLong(msgTime));
                    if (time.equals(today)) {
                        viewHolderRoamMsg.lastMessageTimeView.setText(DateUtil2.formatMillis(Long.parseLong(msgTime), "HH:mm"));

                    } else if (time.equals(yesterday)) {
                        viewHolderRoamMsg.lastMessageTimeView.setText(R.string.yestoday);
                    } else if (time.equals(dayBeforeYesterday)) {
                        viewHolderRoamMsg.lastMessageTimeView.setText(R.string.day_before_yestoday);
                    } else {
                        viewHolderRoamMsg.lastMessageTimeView.setText(DateUtil2.formatMillis(Long.parseLong(msgTime), "yyyy/MM/dd"));
                    }
                } catch (Exception e) {
                    // If msgTime does not parse as a long, the row shows the current clock time as
                    // HH:mm:ss and logs the exception.
                    viewHolderRoamMsg.lastMessageTimeView.setText(DateUtil2.formatMillis(System.currentTimeMillis(), "HH:mm:ss"));
                    LogUtil.e(TAG, "", e);
                }
            }

            String body = valueHashMap.get("body");
            String ctype = valueHashMap.get("ctype");

            // A ctype containing "40" hides the text line and keeps containsMedia false. Otherwise
            // the text is built as "fromName: " followed by the body.
            if (ctype != null && ctype.contains("40")) {
                viewHolderRoamMsg.messageView.setVisibility(View.GONE);
                containsMedia = false;
            } else {
                StringBuilder contentsBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(fromName)) {
                    contentsBuilder.append(fromName).append(": ");
                }
                // containsMedia comes from ctype but is cleared again when a body exists, so the
                // flag reaches bindSearchResultViews as true only for hits without text.
                containsMedia = RoamMsgSearchLogic.containsMediaType(ctype);
                if (!TextUtils.isEmpty(body)) {
                    contentsBuilder.append(body);
                    viewHolderRoamMsg.messageView.setText(SearchResultUtils.highlightFromHtml(contentsBuilder.toString()));
                    containsMedia = false;
                }
                viewHolderRoamMsg.messageView.setVisibility(View.VISIBLE);
            }

            // This call runs before the count check, so for rows with several hits the visibility
            // changes below override whatever it shows.
            RoamMsgSearchLogic.getInstance().bindSearchResultViews(context, valueHashMap, chatType, fromName,
                    viewHolderRoamMsg.msgSbmid, viewHolderRoamMsg.msgId2, viewHolderRoamMsg.messageView,
                    viewHolderRoamMsg.picContainer, viewHolderRoamMsg.specialMsgContainer, containsMedia, false);

            if (count > 1) { //命中多条数据
                // Example: count 3 puts "3" into the related-messages string, which is rendered as
                // HTML. The message, picture and special containers are then hidden.
                String relatedMsg = String.format(context.getString(R.string.roam_msg_search_related_msg_2), Integer.toString(count));
                viewHolderRoamMsg.messageCountView.setText(Html.fromHtml(relatedMsg));

                viewHolderRoamMsg.messageCountView.setVisibility(View.VISIBLE);
                viewHolderRoamMsg.messageView.setVisibility(View.GONE);
                viewHolderRoamMsg.picContainer.setVisibility(View.GONE);
                viewHolderRoamMsg.specialMsgContainer.setVisibility(View.GONE);
            } else {
                viewHolderRoamMsg.messageCountView.setVisibility(View.GONE);
            }

        }

        viewHolderRoamMsg.chatType = chatType;
        // Type 0 keys the row on suid. Types 1 and 2 key it on gid; type 1 uses the group header
        // image and type 2 uses loadAvatar. Any other type leaves chatId, imid, the avatar and
        // memberCountView unchanged.
        if (chatType == 0) {
            String suid = valueHashMap.get("suid");
            viewHolderRoamMsg.imid = getLongValue(valueHashMap, "suid");
            FrescoImageLoader.getInstance().loadDefaultAvatar(head, viewHolderRoamMsg.imid, viewHolderRoamMsg.avatarView);
            viewHolderRoamMsg.chatId = suid;
            // Clears any compound drawable on the name view for one-to-one chats.
            viewHolderRoamMsg.nameView.setCompoundDrawables(null, null, null, null);
            viewHolderRoamMsg.memberCountView.setVisibility(View.GONE);
        } else if (chatType == 1 || chatType == 2) {
            String gidStr = valueHashMap.get("gid");
            long gid = getLongValue(valueHashMap, "gid");
            viewHolderRoamMsg.imid = gid;
            viewHolderRoamMsg.chatId = gidStr;
            if (chatType == 1) {
                ViewHolder.setGroupHeaderImage(gid, head, name, viewHolderRoamMsg.avatarView);
            } else {
                loadAvatar(viewHolderRoamMsg.avatarView, gid, head);
            }
            String memberCount = valueHashMap.get("member_count");//讨论组成员数
            if (!TextUtils.isEmpty(memberCount)) {
                // member_count is parsed with Integer.valueOf, so it must be a decimal integer
                // string to fill the topic_member_num label.
                viewHolderRoamMsg.memberCountView.setText(context.getString(R.string.topic_member_num, Integer.valueOf(memberCount)));
                viewHolderRoamMsg.memberCountView.setVisibility(View.VISIBLE);
            } else {
                viewHolderRoamMsg.memberCountView.setVisibility(View.GONE);
            }

        }

        // An empty name leaves the earlier text in nameView.
        if (!TextUtils.isEmpty(name)) {
            viewHolderRoamMsg.nameView.setText(name);
        }

        viewHolderRoamMsg.type = "type_roam_msg";
        viewHolderRoamMsg.name = name;
        viewHolderRoamMsg.count = countStr;
        viewHolderRoamMsg.query = valueHashMap.get("query");

    }

    public final void loadAvatar(SimpleDraweeView avatarView, long gid, String head) {
        // Sets full opacity (255) before loading the group avatar, so an alpha value left on this
        // view does not carry over to the new image.
        avatarView.setImageAlpha(255);
        FrescoImageLoader.getInstance().loadGroupAvatar(head, gid, avatarView);
    }

}
