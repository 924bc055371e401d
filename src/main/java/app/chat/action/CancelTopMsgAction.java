/*
 * Asks to remove a chat message from the pinned-on-top list by opening a confirmation dialog on
 * the top activity. It first checks that the message exists and that the network is connected.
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
 * 取消消息置顶
 * 可多条
 *
 * @see app.labelmsg.LabelMsgLogic
 */
public class CancelTopMsgAction implements LongClickAction {
    public final static String TAG = "TopMsgLongClickListener";

    public final ChatInformation information;

    public CancelTopMsgAction(ChatInformation information) {
        this.information = information;
    }

    @Override
    public void perform() {
        if (null == information) {
            LogUtil.e(TAG, "chat information is null");
            return;
        }

        // Offline, only the network-error toast is shown and no dialog opens.
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showToast(R.string.alert_network_error);
            return;
        }

        final BaseActivity activity = BaseActivity.getTopActivity();
        // With no activity in front, nothing happens and no message is shown.
        if (activity != null) {
            LabelMsgLogic.getInstance().showRemoveFromTopDialog(activity, information);
        }
    }
}
