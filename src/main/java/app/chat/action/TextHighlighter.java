package app.chat.action;

import android.content.Context;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.group.bean.GroupApp;

import app.cache2.GroupAppLogic;

/**
 * A group app's entry in a message's long-press menu: hands the message to the app's dialog_msg
 * extension with the given order (types count from 1).
 */
public class TextHighlighter implements LongClickAction {

    public final Context context;

    public final GroupApp groupApp;

    public final ChatInformation chatInfo;

    public final int order;

    public TextHighlighter(Context context, GroupApp groupApp, ChatInformation chatInfo, int order) {
        this.context = context;
        this.groupApp = groupApp;
        this.chatInfo = chatInfo;
        this.order = order;
    }

    @Override
    public void perform() {
        GroupAppLogic.getInstance().createTopicWithMessages(context, chatInfo.getOppositeOwner(), groupApp,
                new ChatInformation[]{chatInfo}, GroupApp.Extension.EXT_POINT_DIALOG_MSG, order);
    }
}
