/*
 * Handles the box's leave-meeting event in two phases, chosen by the event's funcType. Type 1
 * reports the action, sends the command and opens a progress dialog titled with the name of the
 * employee whose imid is pending. Type 2 shows the server's reply in that dialog as a success or a
 * failure. The Otto subscriber below shares the dialog and DralaLiaLogic.pendingImid, and retitles
 * the dialog when fresh employee data arrives.
 */
package app.operation;

import com.baidu.hi.R;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.squareup.otto.Subscribe;

import dralalia.DralaLiaLogic;
import dralalia.dialog.LinkageDialogController;
import request.OperationRequest;
import app.meeting.state.DeviceEventEntity;

import java.util.Locale;

/**
 * 盒子离会操作
 */

public class MeetingOutOperation extends BaseOperation {
    public static final String TAG = "BaseOperation: MeetingOutOperation";

    public final LinkageDialogController dialog = new LinkageDialogController(3);


    @Override
    public void handle(final DeviceEventEntity entity) {
        // With no connection, only a toast appears; neither phase runs, so no command is sent and
        // no reply is shown.
        if (!NetworkUtil2.isNetworkConnected()) {
            // 网络未连接
            Utils.postToastText(getResString(R.string.alert_network_error));
            return;
        }
        long imid = DralaLiaLogic.pendingImid;
        switch (entity.getFuncType()) {
            case 1: {
                // 发送离会命令
                BusinessReport.reportWithHiboxFun(3);
                EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeSync(imid);
                // If the cache has no entry, the title shows a blank name until the subscriber
                // below updates it.
                String name = "";
                if (employee != null) {
                    name = employee.getName();
                }
                // This refresh is what can later produce the GetEmployeeEvent that corrects the
                // title.
                EmployeeLogic.getInstance().refreshEmployee(imid);
                dialog.showDialog(getFormattedString(
                        R.string.transfer_to_hibox_meeting_name, name),
                        "json/custom_bottom_dialog_mid_ani.json",
                        0,
                        getResString(R.string.transfer_to_hibox_connecting));
                final OperationRequest request = new OperationRequest(entity);
                NetManager.getInstance().sendCommandDefault(request);
            }
            break;

            case 2: {
                // 收到离会回复
                Locale locale = LocaleUtil.getCurrentLocale();
                String msg;
                // Locale.CHINESE is "zh" with no country and Locale.CHINA is zh_CN, so zh_TW or
                // en_US falls through to the internal message.
                if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)) {
                    msg = entity.getResMsg();
                } else {
                    msg = entity.getResInternalMsg();
                }
                // Only code 200 counts as success; any other code shows a failure with a cancel
                // button.
                if (entity.getResCode() == 200) {
                    dialog.showSuccess(msg);
                } else {
                    dialog.showFailureWithButton(msg, getResString(R.string.cancel));

                }
            }

            break;

            default:
                // ignore
                break;
        }
    }

    @Subscribe
    public void onGetEmployeeEvent(GetEmployeeEvent event) {
        LogUtil.d(TAG, "获取到盒子企业信息");
        EmployeeEntity employee = event.getEmployee();
        // Events for any uid other than the pending imid are ignored, so another lookup cannot
        // retitle this dialog.
        if (employee != null && employee.getUid() == DralaLiaLogic.pendingImid) {
            dialog.updateTitle(
                    getFormattedString(R.string.transfer_to_hibox_meeting_name, employee.getName()));
        }
    }
}
