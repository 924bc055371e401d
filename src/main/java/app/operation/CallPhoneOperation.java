/*
 * Handles the linkage call feature in the two phases of a device event. A request (function type
 * 1) either opens the contact picker or, when DralaLiaLogic.transferType is 5, shows a progress
 * dialog titled with the target's name and sends the selected imids and phones to the server. A
 * response (function type 2) maps the result code onto a success or failure dialog.
 * onGetEmployeeEvent shares dialogHelper and refreshes the title once fresher employee data for
 * the pending imid arrives.
 */
package app.operation;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.voice.entities.Call;
import com.squareup.otto.Subscribe;
import dralalia.dialog.LinkageDialogController;
import dralalia.DralaLiaLogic;
import app.meeting.state.DeviceEventEntity;
import request.OperationRequest;

import java.util.List;

public class CallPhoneOperation extends BaseOperation {
    public static final String TAG = "BaseOperation:CallPhoneOperation";

    public final LinkageDialogController dialogHelper = new LinkageDialogController(5);

    @Override
    public void handle(DeviceEventEntity entity) {
        long imid = DralaLiaLogic.pendingImid;
        // Checked before the function type, so a response that arrives while offline shows the
        // network error instead of its result.
        if (!NetworkUtil2.isNetworkConnected()) {
            dialogHelper.showFailure(getResString(R.string.alert_network_error));
            return;
        }
        switch (entity.getFuncType()) {
            case 1: // 发起请求
                // 上报联动呼叫功能点
                BusinessReport.reportWithHiboxFun(5);
                // Any transfer type other than 5 opens the picker and returns without building or
                // sending a request.
                if (DralaLiaLogic.transferType != 5) {
                    new IntentUtil.ContactsSelectBuilder(HiApplication.context)
                            .startFrom("start_from_nfc_hibox_call")
                            .memberNum(1)
                            .maxMemberNum(Call.maxMultiConfMembers)
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start();
                    return;
                }
                EmployeeEntity employeeEntity = EmployeeCache.getInstance()
                        .getEmployeeSync(imid);
                // Stays empty when the cache has no entry, so the first title is formatted with an
                // empty name until onGetEmployeeEvent replaces it.
                String employeeName = "";
                if (employeeEntity != null) {
                    employeeName = employeeEntity.getName();
                }
                // 向员工接口请求数据
                EmployeeLogic.getInstance().refreshEmployee(imid);
                String title = getFormattedString(R.string.transfer_to_hibox_meeting_name,
                        employeeName);
                dialogHelper.showDialog(title, "json/custom_bottom_dialog_mid_ani.json", 0, getResString(R.string.transfer_to_hibox_call));
                List<Long> selectedImids = DralaLiaLogic.getInstance().getSelectedImids();
                List<String> selectedPhones = DralaLiaLogic.getInstance().getSelectedPhones();
                JSONObject dataJson = new JSONObject();
                // Each key is added only for a non-empty list. With imids [1, 2] and no phones,
                // the data becomes {"imids":[1,2]}, and with neither list it is {}.
                if (selectedImids != null && !selectedImids.isEmpty()) {
                    // Round-trips through a JSON string to turn the Java list into a fastjson
                    // JSONArray.
                    final JSONArray jsonArray = JSON.parseArray(JSON.toJSONString
                            (selectedImids));
                    dataJson.put("imids", jsonArray);
                }
                if (selectedPhones != null && !selectedPhones.isEmpty()) {
                    final JSONArray jsonArray = JSON.parseArray(JSON.toJSONString
                            (selectedPhones));
                    dataJson.put("phones", jsonArray);
                }
                // The data is written into the incoming entity, which then becomes the request
                // payload.
                entity.setData(dataJson.toString());
                LogUtil.d(TAG, "entity: " + entity);
                final OperationRequest operationRequest = new OperationRequest(entity);
                NetManager.getInstance().sendCommandDefault(operationRequest);
                break;
            case 2: // 处理响应
                LogUtil.d(TAG, "response entity:" + entity);
                final int resCode = entity.getResCode();
                // 10281 shows the partial-success text, 200 the connected text, 15002 a failure
                // with an OK button, and any other code a plain failure.
                switch (resCode) {
                    case 10281:
                        dialogHelper.showSuccess(getResString(R.string.transfer_to_hibox_call_partsuccess));
                        break;
                    case 200:
                        dialogHelper.showSuccess(getResString(R.string.transfer_to_hibox_connect_success));
                        break;
                    case 15002:
                        // The server text is chosen by locale: getResMsg for Chinese,
                        // getResInternalMsg otherwise.
                        if (LocaleUtil.isChineseLocale()) {
                            dialogHelper.showFailureWithButton(entity.getResMsg(), getResString(R.string
                                    .transfer_to_hibox_ok));
                        } else {
                            dialogHelper.showFailureWithButton(entity.getResInternalMsg(),
                                    getResString(R.string.transfer_to_hibox_ok));
                        }
                        break;
                    default:
                        if (LocaleUtil.isChineseLocale()) {
                            dialogHelper.showFailure(entity.getResMsg());
                        } else {
                            dialogHelper.showFailure(entity.getResInternalMsg());
                        }
                        break;
                }
                break;
        }
    }


    /**
     * Receives events through the bus registration done in the BaseOperation constructor.
     */
    @Subscribe
    public void onGetEmployeeEvent(final GetEmployeeEvent event) {
        LogUtil.d(TAG, "获取到盒子企业信息");
        final EmployeeEntity entity = event.getEmployee();
        if (entity != null) {
            // Only an event for the current pendingImid retitles the dialog; events for other
            // employees are ignored.
            if (entity.getUid() == DralaLiaLogic.pendingImid) {
                String title = getFormattedString(R.string.transfer_to_hibox_meeting_name,
                        entity.getName());
                dialogHelper.updateTitle(title);
            }
        }
    }
}
