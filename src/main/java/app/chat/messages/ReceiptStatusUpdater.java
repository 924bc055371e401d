/*
 * Writes send-status and read-receipt updates from Bundles onto entries in the adapter's live
 * list. The adapter is refreshed only when an entry actually changed.
 */
package app.chat.messages;

import android.os.Bundle;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.MessageLogic;

import java.util.List;

public class ReceiptStatusUpdater implements MessageLogic.BundleCallback {
    public final ChatListItemListener adapter;

    public ReceiptStatusUpdater(ChatListItemListener messageAdapter) {
        this.adapter = messageAdapter;
    }

    @Override
    public void onDataAvailable(Bundle bundle) {
        if (bundle == null || adapter == null) {
            return;
        }
        long dbMsgId = bundle.getLong("_id");
        long baseMsgId = bundle.getLong("base_msg_id");
        int sendStatus = bundle.getInt("sent_status");
        List<ChatInformation> chatInformations = adapter.getMessages();
        // The scan runs from the end backwards and stops at the first hit. When several entries
        // match, only the last one in the list gets the status.
        for (int i = chatInformations.size() - 1; i >= 0; i--) {
            ChatInformation chatInformation = chatInformations.get(i);
            // Either key is enough: an entry whose database id matches is updated even when its
            // base id differs, and the reverse.
            if (chatInformation.msgDbId == dbMsgId || chatInformation.msgKeyOne == baseMsgId) {
                chatInformation.setSentStatus(sendStatus);
                adapter.onItemNotifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDataChanged(Bundle bundle) {
        if (bundle == null || adapter == null) {
            return;
        }
        long dbMsgId = bundle.getLong("_id");
        int readCount = bundle.getInt("receipt_unread_count");
        List<ChatInformation> chatInformations = adapter.getMessages();
        for (ChatInformation chatInformation : chatInformations) {
            // Unlike the send-status path, only the database id is compared. The scan runs front
            // to back and updates the first match.
            if (chatInformation.msgDbId == dbMsgId) {
                chatInformation.receiptMsgUnreadCount = readCount;
                adapter.onItemNotifyDataSetChanged();
                break;
            }
        }
    }
}
