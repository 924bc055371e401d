/*
 * Forwards one message by wrapping it in a single-element list and handing it to
 * ChatLogic.forwardMessages with the SelectActivity context.
 */
package app.chat.action;

import android.content.Context;

import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.ChatLogic;

import java.util.ArrayList;
import java.util.List;

public class ForwardMsgAction implements LongClickAction {
    public final Context context;
    public final ChatInformation information;

    public ForwardMsgAction(Context context, ChatInformation information) {
        this.context = context;
        this.information = information;
    }

    @Override
    public void perform() {
        List<ChatInformation> information = new ArrayList<>();
        information.add(this.information);

        // The last flag is true for a message with a picture, a file-share or an info-flow file;
        // the two flags before it are fixed at true and false. context must be a SelectActivity or
        // the cast throws.
        ChatLogic.getInstance().forwardMessages((SelectActivity) context,
                information,
                true, false, this.information.hasPic()||this.information.isFshareMsg()||this.information.isInfoFlowFileMsg());
    }
}
