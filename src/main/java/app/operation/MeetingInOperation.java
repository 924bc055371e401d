/*
 * Drives the dialog for moving a meeting onto a linked device. A type 1 event reports usage, shows
 * a connecting dialog titled with the target's employee name, and sends the request. A type 2
 * event turns the reply into a success or failure state of the same dialog, and onGetEmployeeEvent
 * fixes the title once a refreshed employee record arrives.
 */
package app.operation;

import com.baidu.hi.HiApplication;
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

import java.util.Locale;

import app.meeting.state.DeviceEventEntity;
import dralalia.DralaLiaLogic;
import dralalia.dialog.LinkageDialogController;
import request.OperationRequest;

public class MeetingInOperation extends BaseOperation {

    /**
     * One dialog instance serves both the request and the reply, so the reply changes the dialog
     * the request opened.
     */
    public final LinkageDialogController dialog = new LinkageDialogController(2);

    public static final String TAG = "BaseOperation: MeetingInOperation";

    public MeetingInOperation() {
    }

    @Override
    public void handle(DeviceEventEntity entity) {
        // Without a network connection both requests and replies are dropped after a toast, so a
        // reply arriving while offline leaves the dialog as it was.
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.postToastText(getResString(R.string.alert_network_error));
            return;
        }
        long pendingImid = DralaLiaLogic.pendingImid;
        switch (entity.getFuncType()) {
            case 1:
                BusinessReport.reportWithHiboxFun(2);
                EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeSync(pendingImid);
                // On a cache miss the title starts with an empty name. refreshEmployee asks for
                // fresh data, which onGetEmployeeEvent then uses for the title.
                String name = employee != null ? employee.getName() : "";
                EmployeeLogic.getInstance().refreshEmployee(pendingImid);
                dialog.showDialog(HiApplication.context.getString(R.string.transfer_to_hibox_meeting_name, name),
                        "json/custom_bottom_dialog_mid_ani.json", 0,
                        getResString(R.string.transfer_to_hibox_connecting));

                OperationRequest requestEntity = new OperationRequest(entity);
                NetManager.getInstance().sendCommandDefault(requestEntity);
                break;
            case 2:
                String wording;
                Locale locale = LocaleUtil.getCurrentLocale();
                // Only Locale.CHINESE (zh) and Locale.CHINA (zh_CN) use resMsg. Other locales,
                // including zh_TW, show resInternalMsg.
                if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)) {
                    wording = entity.getResMsg();
                } else {
                    wording = entity.getResInternalMsg();
                }
                if (entity.getResCode() == 200) {
                    dialog.showSuccess(wording);
                } else {
                    dialog.showFailureWithButton(wording, getResString(R.string.cancel));
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onGetEmployeeEvent(GetEmployeeEvent event) {
        LogUtil.d(TAG, "获取到盒子企业信息");
        EmployeeEntity entity = event.getEmployee();
        // Events for any other uid are ignored, so only the pending target can retitle the dialog.
        if (entity != null && entity.getUid() == DralaLiaLogic.pendingImid) {
            dialog.updateTitle(HiApplication.context.getString(R.string.transfer_to_hibox_meeting_name, entity.getName()));
        }
    }
}
