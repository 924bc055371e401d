/*
 * Forwards one chat message's files to an app target by wrapping the message in a one-element list
 * for EappLogic.forwardChatFilesToApp.
 */
package app.chat.action;

import android.content.Context;

import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatInformation;

import app.chat.image.ChatImageUtils;
import app.entity.EappDetail;

import java.util.ArrayList;
import java.util.List;

public class ForwardToContactAction implements LongClickAction {

    public final Context context;

    public final ChatInformation chatInfo;

    public final EappDetail target;

    public ForwardToContactAction(Context context, ChatInformation chatInfo,
            EappDetail target) {
        this.context = context;
        this.chatInfo = chatInfo;
        this.target = target;
    }

    @Override
    public void perform() {
        List<ChatInformation> chats = new ArrayList<>();
        chats.add(chatInfo);
        EappLogic.getInstance().forwardChatFilesToApp(context, chats, target);
        // After the forward, an image-share report with source "4" is sent only when the target's
        // agent id is 10668; target must be non-null for this check.
        if (target.getAgentId() == 10668L) {
            ChatImageUtils.reportImageShare(chatInfo, "4");
        }
    }
}
