/*
 * Runs the function-list linkage feature. Both phases first resolve the target imid by device
 * type, read the employee name from the cache and ask for a refresh. A request then sends the
 * entity with function id 7; for HI_BOX it also reports usage and shows a connecting dialog. A
 * HI_BOX response goes to showFunctionList, while a HI_TV_NEW response may set the meeting title
 * and is reposted on the event bus. onGetEmployeeEvent retitles the shared dialog when fresher
 * data arrives.
 */
package app.operation;

import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.devicelinkage.DeviceConstant;
import com.baidu.hi.devicelinkage.entity.EventFuncEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.hitvlink.event.HiTvDeviceEventResult;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.squareup.otto.Subscribe;
import dralalia.dialog.LinkageDialogController;
import dralalia.DralaLiaLogic;
import app.meeting.state.ConferenceMemberManager;
import app.meeting.state.DeviceEventEntity;
import request.OperationRequest;

import java.util.List;

public class FunctionListOperation extends BaseOperation {
    public final LinkageDialogController dialogHelper = new LinkageDialogController(7);

    @Override
    public void handle(DeviceEventEntity entity) {
        long imid;
        // HI_BOX needs the network and uses pendingImid. HI_TV_NEW uses the meeting state's
        // selfImid and silently returns without it. Other device types do nothing.
        switch (entity.getDeviceType()) {
            case HI_BOX:
                if (!NetworkUtil2.isNetworkConnected()) {
                    dialogHelper.showFailure(getResString(R.string.alert_network_error));
                    return;
                }
                imid = DralaLiaLogic.pendingImid;
                break;
            case HI_TV_NEW:
                ConferenceMemberManager sMeetingState = DralaLiaLogic.sMeetingState;
                if (sMeetingState == null) {
                    return;
                }
                imid = sMeetingState.selfImid;
                break;
            default:
                return;
        }
        // Done before the function-type switch, so the cached name is read and a refresh is
        // requested on responses as well as requests.
        EmployeeEntity employeeEntity = EmployeeCache.getInstance()
                .getEmployeeSync(imid);
        String employeeName = "";
        if (employeeEntity != null) {
            employeeName = employeeEntity.getName();
        }
        // 向员工接口请求数据
        EmployeeLogic.getInstance().refreshEmployee(imid);
        switch (entity.getFuncType()) {
            case 1: // 发起请求
                // Overrides the incoming function id, so the request always carries 7.
                entity.setFuncId(7);
                if (entity.getDeviceType() == DeviceConstant.DeviceType.HI_BOX) {
                    // 上报联动业务功能列表日志
                    BusinessReport.reportWithHiboxEntry(3);
                    BusinessReport.reportWithHiboxFun(7);

                    // The title starts from the cached name, which may be empty, and is replaced
                    // by onGetEmployeeEvent.
                    String title = getFormattedString(R.string.transfer_to_hibox_meeting_name, employeeName);
                    dialogHelper.showDialog(title, "json/custom_bottom_dialog_mid_ani.json",
                            0,
                            getResString(R.string.transfer_to_hibox_connecting));
                }
                final OperationRequest operationRequest = new OperationRequest(entity);
                NetManager.getInstance().sendCommandDefault(operationRequest);
                break;
            case 2: // 处理响应
                if (entity.getDeviceType() == DeviceConstant.DeviceType.HI_BOX) {
                    // employeeName here is the cache value read above, not refreshed data.
                    showFunctionList(entity, employeeName);
                } else if (entity.getDeviceType() == DeviceConstant.DeviceType.HI_TV_NEW) {
                    HiTvDeviceEventResult hiTvDeviceEventResult = new HiTvDeviceEventResult();
                    // An empty cached name leaves the existing meetingTitle untouched.
                    if (!TextUtils.isEmpty(employeeName)) {
                        DralaLiaLogic.sMeetingState.meetingTitle = employeeName;
                    }
                    hiTvDeviceEventResult.setEntity(entity);
                    HiApplication.getInstance().ottoEventPost(hiTvDeviceEventResult);
                }
                break;
        }

    }

    /**
     * Code 200 shows the list of functions titled with the employee name. Code 17001 puts the
     * first function's localized name into the dialog message. Any other code shows the server
     * message as a failure.
     */
    public final void showFunctionList(DeviceEventEntity entity, String employeeName) {
        List<EventFuncEntity> eventFuncs = entity.getEventFuncs();
        int resCode = entity.getResCode();
        switch (resCode) {
            case 200:
                // With 200 or 17001, a null or empty function list shows a fixed Chinese success
                // text instead.
                if (eventFuncs == null || eventFuncs.isEmpty()) {
                    dialogHelper.showSuccess("盒子不支持任何功能");
                } else {
                    // 注入函数列表
                    String title = getFormattedString(R.string.transfer_to_hibox_meeting_name, employeeName);
                    dialogHelper.showListDialog(title,
                            getResString(R.string.transfer_to_hibox_funcList), eventFuncs);
                }
                break;
            case 17001:
                if (eventFuncs == null || eventFuncs.isEmpty()) {
                    dialogHelper.showSuccess("盒子不支持任何功能");
                } else {
                    // Only the first entry is used; for entries A and B, the message becomes A's
                    // Chinese or English name, depending on locale.
                    EventFuncEntity funcEntity = eventFuncs.get(0);
                    // Reports function 1, not 7, for this single-function case.
                    BusinessReport.reportWithHiboxFun(1);
                    String msg;
                    if (LocaleUtil.isChineseLocale()) {
                        msg = funcEntity.getNameCn();
                    } else {
                        msg = funcEntity.getNameEn();
                    }
                    dialogHelper.updateMessage(msg);
                }
                break;
            default:
                // When LocaleUtil.isChineseLocale is true, getResMsg is used; otherwise
                // getResInternalMsg.
                if (LocaleUtil.isChineseLocale()) {
                    dialogHelper.showFailure(entity.getResMsg());
                } else {
                    dialogHelper.showFailure(entity.getResInternalMsg());
                }
                break;
        }
    }

    @Subscribe
    public void onGetEmployeeEvent(final GetEmployeeEvent event) {
        final EmployeeEntity entity = event.getEmployee();
        if (entity != null) {
            // Only an event for pendingImid retitles the dialog; others are ignored.
            if (entity.getUid() == DralaLiaLogic.pendingImid) {
                dialogHelper.updateTitle(getFormattedString(R.string.transfer_to_hibox_meeting_name,
                        entity.getName()));
            }
        }
    }
}
