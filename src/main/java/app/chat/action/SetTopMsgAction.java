/*
 * Pins a chat message on top by handing it to LabelMsgLogic with the current top activity. It
 * first checks that the message exists and that the network is connected.
 */
package app.chat.action;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

import app.labelmsg.LabelMsgLogic;

/**
 * 消息置顶
 * 可多条
 *
 * @see app.labelmsg.LabelMsgLogic
 */
public class SetTopMsgAction implements LongClickAction {
    public final static String TAG = "TopMsgLongClickListener";

    public final ChatInformation information;

    public SetTopMsgAction(ChatInformation information) {
        this.information = information;
    }

    @Override
    public void perform() {
        if (null == information) {
            LogUtil.e(TAG, "chat information is null");
            return;
        }

        // Offline, only the network-error toast is shown.
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showToast(R.string.alert_network_error);
            return;
        }

        final BaseActivity activity = BaseActivity.getTopActivity();
        // With no activity in front, nothing happens and no message is shown.
        if (activity != null) {
            LabelMsgLogic.getInstance().addTopMsg(activity, information);
        }
    }
}
