/*
 * Handles the result of an operation on a file-share or merged message. The Bundle is used only
 * when its chat matches the callback arguments. In that case the matching entry's body is replaced
 * and its file info cleared before the adapter refreshes.
 */
package app.chat.messages;

import android.os.Bundle;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新文件分享消息或合并消息的消息体和文件信息
 */
public class ChatMessageModifier implements MessageLogic.OpResultCallback {
    public final ChatListItemListener adapter;

    public ChatMessageModifier(ChatListItemListener messageAdapter) {
        this.adapter = messageAdapter;
    }

    @Override
    public void onResult(Bundle bundle, int chatType, long chatId) {
        if (bundle == null || adapter == null) {
            return;
        }

        // Both chat_type and chat_id from the Bundle must equal the arguments. Any mismatch
        // returns without touching or refreshing the list.
        int type = bundle.getInt("chat_type");
        if (chatType != type) {
            return;
        }

        long id = bundle.getLong("chat_id");
        if (chatId != id) {
            return;
        }

        String msgbody = bundle.getString("msg_body");
        long baseMsgId = bundle.getLong("base_msg_id");

        List<ChatInformation> chatInformations = new ArrayList<>(adapter.getMessages());
        for (ChatInformation chatInformation : chatInformations) {
            if (chatInformation.msgKeyOne == baseMsgId) {
                // Only the first file-share or merged entry with this key is updated. Other
                // entries with the same key are passed over and the scan goes on.
                if (chatInformation.isFshareMsg() || chatInformation.isMergedMessageMsgByHiRM()) {
                    chatInformation.setMsgBody(msgbody);
                    // The file info held for the old body is set to null before getFile is called,
                    // with its result unused.
                    chatInformation.setFile(null);
                    chatInformation.getFile();
                    LogUtil.i("MessageModifyPresenter", "updateChatInformationInList:" + baseMsgId);
                    break;
                }
            }
        }
        adapter.onItemNotifyDataSetChanged();
    }
}
