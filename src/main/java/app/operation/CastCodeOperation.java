/*
 * Runs the cast-code linkage feature for two device types. For HI_BOX, a request shows a progress
 * dialog titled with the target employee and is sent to the server. The HI_BOX response goes to
 * handleCastResult, which loads the cast app and opens it after a short delay. For HI_TV_NEW,
 * requests are sent without a dialog and responses are reposted on the event bus as
 * HiTvDeviceEventResult. Any other device type is ignored.
 */
package app.operation;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.devicelinkage.DeviceConstant;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.hitvlink.event.HiTvDeviceEventResult;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.squareup.otto.Subscribe;
import dralalia.dialog.LinkageDialogController;
import app.entity.EappDetail;
import dralalia.DralaLiaLogic;
import app.meeting.state.ConferenceMemberManager;
import app.meeting.state.DeviceEventEntity;
import request.OperationRequest;

import java.util.Locale;

public class CastCodeOperation extends BaseOperation {
    public static final String CAST_TAG = "BaseOperation: CastCodeOperation";

    public final LinkageDialogController dialogHelper = new LinkageDialogController(4);

    @Override
    public void handle(DeviceEventEntity entity) {
        long imid;
        // Only HI_BOX needs the network check and uses pendingImid. HI_TV_NEW takes selfImid from
        // the meeting state and quietly stops when there is no meeting state.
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
        // Function types other than 1 and 2 do nothing after the device checks.
        switch (entity.getFuncType()) {
            case 1: // 发起请求
                // 重置一下方式送码功能
                entity.setFuncId(4);
                if (entity.getDeviceType() == DeviceConstant.DeviceType.HI_BOX) {
                    // 上报联动业务方式送码日志
                    BusinessReport.reportWithHiboxFun(4);
                    // The cached name may be empty; onGetEmployeeEvent retitles the dialog once
                    // refreshed data for pendingImid arrives.
                    EmployeeEntity employeeEntity = EmployeeCache.getInstance()
                            .getEmployeeSync(imid);
                    String employeeName = "";
                    if (employeeEntity != null) {
                        employeeName = employeeEntity.getName();
                    }
                    // 向员工接口请求数据
                    EmployeeLogic.getInstance().refreshEmployee(imid);
                    String title = getFormattedString(R.string
                            .transfer_to_hibox_meeting_name, employeeName);
                    dialogHelper.showDialog(title, "json/custom_bottom_dialog_mid_ani.json",
                            0,
                            getResString(R.string.transfer_to_hibox_casting));
                } else if (entity.getDeviceType() == DeviceConstant.DeviceType.HI_TV_NEW) {
                    LogUtil.d(CAST_TAG, "联动HI_TV_NEW无线投屏");
                }
                final OperationRequest operationRequest = new OperationRequest(entity);
                NetManager.getInstance().sendCommandDefault(operationRequest);
                break;
            case 2: // 处理响应
                if (entity.getDeviceType() == DeviceConstant.DeviceType.HI_BOX) {
                    handleCastResult(entity);
                } else if (entity.getDeviceType() == DeviceConstant.DeviceType.HI_TV_NEW) {
                    LogUtil.d(CAST_TAG, "联动HI_TV_NEW无线投屏");
                    HiTvDeviceEventResult hiTvDeviceEventResult = new HiTvDeviceEventResult();
                    hiTvDeviceEventResult.setEntity(entity);
                    // Hands the raw response to bus subscribers of HiTvDeviceEventResult instead
                    // of showing a dialog here.
                    HiApplication.getInstance().ottoEventPost(hiTvDeviceEventResult);
                }
                break;
        }
    }

    /**
     * On code 200 with non-blank data, loads the app named in the data asynchronously. A blank
     * payload shows nothing and leaves the progress dialog as it is. Other codes show the
     * locale-chosen server message as a failure.
     */
    public final void handleCastResult(final DeviceEventEntity entity) {
        if (entity.getResCode() == 200) {
            final String data = entity.getData();
            if (StringCheckUtils.isNotBlank(data)) {
                // 数据格式: 应用id,渠道
                final String[] split = data.split(",");
                final long appId = Long.parseLong(split[0]);
                final String channel = split[1];
                EappLogic.getInstance().loadEappAsync(appId, new EappLogic.EappLoadCallback() {
                    @Override
                    public void onSuccess(EappDetail detail) {
                        dialogHelper.showSuccess(getResString(R.string.transfer_to_hibox_cast_success));
                        // 延迟打开投屏应用
                        TaskExecutor.getInstance().postDelayed(() -> openEapp(detail, channel), 1100L);
                    }

                    @Override
                    public void onFail() {
                        dialogHelper.showFailure(getResString(R.string.transfer_to_hibox_geting_castapp));
                    }
                });
            }
        } else {
            final Locale locale = LocaleUtil.getCurrentLocale();
            // This is an exact Locale match: only zh and zh_CN use getResMsg, and other locales,
            // including zh_TW, use getResInternalMsg.
            if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)) {
                dialogHelper.showFailure(entity.getResMsg());
            } else {
                dialogHelper.showFailure(entity.getResInternalMsg());
            }
        }

    }

    /**
     * Opens on whatever activity is on top when the delayed task runs, not when the response
     * arrived.
     */
    private static void openEapp(EappDetail detail, String channel) {
        EappLogic.getInstance().openEappWithoutChannel(BaseActivity.getTopActivity(), detail, channel);
    }

    @Subscribe
    public void onGetEmployeeEvent(final GetEmployeeEvent event) {
        LogUtil.d(CAST_TAG, "获取到盒子企业信息");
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
