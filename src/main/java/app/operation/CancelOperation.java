/*
 * Shows the outcome of a cancel response from a device in a linkage dialog, or a toast when
 * offline. Request events (function type 1) are ignored.
 */
package app.operation;

import com.baidu.hi.R;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import dralalia.dialog.LinkageDialogController;
import app.meeting.state.DeviceEventEntity;

import java.util.Locale;

public class CancelOperation extends BaseOperation {
    // 取消操作功能
    public final LinkageDialogController dialogHelper = new LinkageDialogController(
            1);

    @Override
    public void handle(DeviceEventEntity entity) {
        // The offline check comes first, so a response that arrives while offline only toasts and
        // never reaches the dialog.
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.postToastText(getResString(R.string.alert_network_error));
            return;
        }
        // 2: 处理响应
        if (entity.getFuncType() == 2) {
            final Locale locale = LocaleUtil.getCurrentLocale();
            String responseMsg;
            // This is an exact Locale match: zh and zh_CN get getResMsg, while zh_TW or en fall
            // back to getResInternalMsg.
            if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)) {
                responseMsg = entity.getResMsg();
            } else {
                responseMsg = entity.getResInternalMsg();
            }
            if (entity.getResCode() == 200) {
                dialogHelper.showSuccess(responseMsg);
            } else {
                dialogHelper.showFailureWithButton(responseMsg,
                        getResString(R.string.cancel));
            }
        }
    }
}
