/*
 * Applies a message update carried in a Bundle to the adapter's message list, then asks the
 * adapter to refresh. The Bundle supplies the new display body, display type and recall time, and
 * base_msg_id selects which entries receive them.
 */
package app.chat.messages;

import android.os.Bundle;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.MessageLogic;

import java.util.ArrayList;
import java.util.List;

public class ChatInformationUpdater implements MessageLogic.ChatInfoUpdateListener {
    public final ChatListItemListener adapter;

    public ChatInformationUpdater(ChatListItemListener messageAdapter) {
        this.adapter = messageAdapter;
    }

    @Override
    public void updateChatInformationInList(Bundle bundle) {
        if (bundle == null || adapter == null) {
            return;
        }
        String msgBody = bundle.getString("msg_body");
        int msgType = bundle.getInt("msg_type");
        long recallTime = bundle.getLong("recall_time");
        long baseMsgId = bundle.getLong("base_msg_id");

        // The loop runs over a copy of the list, but the ChatInformation objects in it are shared,
        // so the setters below change what the adapter shows.
        List<ChatInformation> chatInformationList = new ArrayList<>(adapter.getMessages());
        for (ChatInformation chatInformation : chatInformationList) {
            // The loop has no break, so every entry with this key is updated. A missing
            // base_msg_id reads as 0, which matches entries whose key is 0.
            if (chatInformation.msgKeyOne == baseMsgId) {
                if (!chatInformation.isNotDateMsg()) {
                    continue;
                }
                if (chatInformation.getDisplayMsgType() == 23) {
                    continue;
                }
                chatInformation.setDisplayMsgType(msgType);
                chatInformation.setDisplayMsg(msgBody);
                chatInformation.setRecallTime(recallTime);
            }
        }
        // The refresh is requested even when no entry matched.
        adapter.onItemNotifyDataSetChanged();
    }
}
