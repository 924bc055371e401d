/*
 * Watches each loaded list of chat items for one message, matched on both msgKeyOne and msgId2,
 * and when that message has no expression replies it asks the attached ReplyListView to report
 * result action 6. setView must be called before any list arrives, because view is used directly
 * without a null check.
 */
package app.chat.reply;

import androidx.annotation.UiThread;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

/**
 * 表态回复定位失败
 *
 */

public class ZenmeRaLocationFailCallback implements ChatInformationListener {

    public ReplyListView view;

    public final long msgKeyOne;
    public final long msgId2;

    public ZenmeRaLocationFailCallback(long msgKeyOne, long msgId2) {
        this.msgKeyOne = msgKeyOne;
        this.msgId2 = msgId2;
        LogUtil.w("ZenmeRaLocationFailCallback", "[EXP_TIPS]" + msgId2);
    }
    @UiThread
    @Override
    public void onChatInformationLoaded(List<ChatInformation> chatInformationList) {
        for (ChatInformation chatInformation : chatInformationList) {
            // A null reply entity, a null expression list and an empty expression list all count
            // as no replies; every matching item in the list triggers its own call.
            if (chatInformation.getMsgid2() == msgId2 &&
                    chatInformation.getMsgKeyOne() == msgKeyOne &&
                    (null == chatInformation.getMsgReplyEntity()
                            || null == chatInformation.getMsgReplyEntity().getExpEntities()
                            || chatInformation.getMsgReplyEntity().getExpEntities().isEmpty())) {
                view.moveToMessageResult(6);
            }
        }
    }

    public void setView(ReplyListView view) {
        this.view = view;
    }

}
