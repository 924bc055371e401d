/*
 * Toggles the pinned state of a chat message through LabelMsgLogic, using the topmost activity. It
 * stops with a log on a null chat, with a network-error toast when offline, and silently when no
 * top activity exists.
 */
package app.chat.action;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

import app.labelmsg.LabelMsgLogic;

public class PinMessageAction implements LongClickAction {

    public static final String TAG = "PinMsgLongClickListener";

    public final ChatInformation chatInfo;

    public PinMessageAction(ChatInformation chatInfo) {
        this.chatInfo = chatInfo;
    }

    @Override
    public void perform() {
        if (chatInfo == null) {
            LogUtil.e(TAG, "chat information is null");
            return;
        }
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.alert_network_error);
            return;
        }
        BaseActivity topActivity = BaseActivity.getTopActivity();
        if (topActivity != null) {
            LabelMsgLogic.getInstance().togglePinMsg(topActivity, chatInfo);
        }
    }
}
