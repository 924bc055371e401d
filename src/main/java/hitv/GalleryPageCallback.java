/*
 * Outgoing commands all build a ConfManageRequestBean, and send wraps it in a BaseJsonBean,
 * serializes it with fastjson, logs it and hands it to DralaLiaLogic. Incoming replies arrive as
 * DeviceEventEntity in the handleFunc methods. These check the result code, decode Base64 payloads
 * and then open apps, screens or dialogs. Rejected codes toast a message chosen by locale in
 * showResMsg. Member invites and share info go to a HiTvMemberPresenter built with the same
 * activity.
 */
package hitv;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.devicelinkage.DeviceConstant;
import com.baidu.hi.devicelinkage.entity.EventFuncEntity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.hitvlink.activity.HiTvControlActivity;
import com.baidu.hi.hitvlink.activity.HiTvIncomingCallActivity;
import com.baidu.hi.hitvlink.json.BaseJsonBean;
import com.baidu.hi.hitvlink.json.ConfManageRequestBean;
import com.baidu.hi.hitvlink.json.DeviceKickOutNotify;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.NfcQrLogic;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import java.util.List;
import java.util.Locale;

import account2.AccountManager2;
import app.entity.EappDetail;
import app.meeting.state.ConferenceMemberManager;
import app.meeting.state.DeviceEventEntity;
import crypto3.ByteEncoder;
import dralalia.DralaLiaLogic;

/**
 * Presenter of the TV control screen and its camera and gallery panels: conference-manage
 * commands go out as operation 19, and the TV's replies are handled by function id.
 */
public class GalleryPageCallback {
    public static final String TAG = "GalleryPageCallback";
    /**
     * Used for strings, intents, finishing the screen and as the presenter's context.
     */
    public final HiTvControlActivity activity;
    public final HiTvMemberPresenter memberPresenter;

    public GalleryPageCallback(HiTvControlActivity activity) {
        this.activity = activity;
        this.memberPresenter = new HiTvMemberPresenter(activity);
    }

    public void addMember() {
        memberPresenter.inviteMembers();
    }

    /**
     * Mute maps to one of two action strings; no value is sent with it.
     */
    public void setMute(boolean mute) {
        sendCommand(mute ? "microphone_close" : "microphone_open");
    }

    public void sendCommand(String action) {
        ConfManageRequestBean requestBean = new ConfManageRequestBean();
        requestBean.setAction(action);
        send(requestBean);
    }

    // The request carries size as text; the replies read it back as the new volume.
    public void sendCommandWithValue(String action, int value) {
        ConfManageRequestBean requestBean = new ConfManageRequestBean();
        requestBean.setAction(action);
        requestBean.setSize(String.valueOf(value));
        send(requestBean);
    }

    /**
     * Camera actions use the same plain action request as sendCommand.
     */
    public void sendCameraCommand(String action) {
        sendCommand(action);
    }

    public void setCameraSwitch(String action, boolean enable) {
        ConfManageRequestBean requestBean = new ConfManageRequestBean();
        requestBean.setAction(action);
        // The flag travels as 1 or 0, not as a boolean.
        requestBean.setEnable(enable ? 1 : 0);
        send(requestBean);
    }

    public void notifyPageChanged(int pageIndex) {
        ConfManageRequestBean requestBean = new ConfManageRequestBean();
        requestBean.setAction("gallery_page_set");
        // The page index is sent as given; there is no range check here.
        requestBean.setPageIndex(pageIndex);
        send(requestBean);
    }

    /**
     * All requests leave through this one method, and because it is final, subclasses cannot
     * change the transport.
     */
    public final void send(ConfManageRequestBean requestBean) {
        BaseJsonBean jsonRequestBean = new BaseJsonBean();
        jsonRequestBean.setConfManageRequest(requestBean);
        String requestStr = JSON.toJSONString(jsonRequestBean);
        LogUtil.i(TAG, "control action=" + requestStr);
        DralaLiaLogic.getInstance().sendTvOperationWithData(19, requestStr);
    }

    /**
     * Wireless cast reply: the payload is "agentId,data", and that app is opened with the data.
     */
    public void handleFunc4Event(DeviceEventEntity entity) {
        // Any code other than 200 toasts the server message and skips decoding.
        if (entity.getResCode() != 200) {
            showResMsg(entity);
            return;
        }
        try {
            String data = ByteEncoder.decodeBase64(entity.getData());
            if (StringCheckUtils.isNotBlank(data)) {
                // A limit of 2 keeps commas inside the data: "12,a,b" gives agentId 12 and data
                // "a,b". A payload without a comma throws at dataArray[1], and a non-numeric id
                // throws in parseLong; the catch below only logs both.
                String[] dataArray = data.split(",", 2);
                final long agentId = Long.parseLong(dataArray[0]);
                final String realData = dataArray[1];
                EappLogic.getInstance().loadEappAsync(agentId, new EappLogic.EappLoadCallback() {
                    @Override
                    public void onSuccess(EappDetail eappDetail) {
                        // Opening the app is handed to TaskExecutor from the load callback.
                        TaskExecutor.getInstance().execute(() ->
                                EappLogic.getInstance().openEappWithoutChannel(activity, eappDetail, realData));
                    }

                    @Override
                    public void onFail() {
                        Utils.postToastText(activity.getString(R.string.transfer_to_hibox_geting_castapp));
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "handleFunc4Event", e);
        }
    }

    /**
     * Function list reply: an incoming call on the TV (ids 15, 16, 17, 27) opens the incoming-call
     * screen with the list, as the entrance screen does.
     */
    public void handleFunc7Event(DeviceEventEntity entity) {
        int code = entity.getResCode();
        // Accepted codes are 200 and 17001 through 17006; any other code toasts and stops.
        if (code != 200 && (code < 17001 || code > 17006)) {
            showResMsg(entity);
            return;
        }
        List<EventFuncEntity> entityList = entity.getEventFuncs();
        // An empty or missing list ends silently, with no toast.
        if (entityList == null || entityList.isEmpty()) {
            return;
        }
        int[] funcs = new int[entityList.size()];
        boolean incomingCall = false;
        // Every id is copied, not just the call ids. For example, ids [3, 16] set incomingCall and
        // send funcList {3, 16}.
        for (int i = 0; i < entityList.size(); i++) {
            funcs[i] = entityList.get(i).getFuncId();
            incomingCall |= funcs[i] == 15 || funcs[i] == 16 || funcs[i] == 17 || funcs[i] == 27;
        }
        if (incomingCall) {
            Intent intent = new Intent(activity, HiTvIncomingCallActivity.class);
            intent.putExtra("startFrom", 2);
            intent.putExtra("funcList", funcs);
            activity.startActivity(intent);
        }
    }

    /**
     * Kick-out notice: reason 3 (taken by another user) closes the screen after a dialog, reason 1
     * links the TV again to the same conference.
     */
    public void handleFunc21Event(DeviceEventEntity entity) {
        try {
            String parsedData = ByteEncoder.decodeBase64(entity.getData());
            // A reply with no kick-out notice makes notify null, so getReason throws, and the
            // catch only logs it.
            DeviceKickOutNotify notify = JSON.parseObject(parsedData, BaseJsonBean.class).getKickOutNotify();
            if (notify.getReason() == 3) {
                // Both dialog buttons finish the activity, so any choice closes the screen.
                DialogLogic.getInstance().showSingleButtonDialog(null, activity.getString(R.string.hitv_kickout_by_others),
                        activity.getString(R.string.cal_ok), new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                activity.finish();
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                activity.finish();
                                return true;
                            }
                        }, false);
            } else if (notify.getReason() == 1) {
                // The reconnect reads the shared static meeting state, and a null conference name
                // is sent as an empty string.
                ConferenceMemberManager meeting = DralaLiaLogic.sMeetingState;
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("agent_id", meeting.confId);
                jsonObject.put("data", meeting.confName != null ? meeting.confName : "");
                // If the cache has no app, eappDetail.getName() throws, which the catch only logs.
                // Reasons other than 1 and 3 do nothing.
                EappDetail eappDetail = EappLogic.getInstance().getEappFromCache(meeting.confId,
                        AccountManager2.getInstance().getUserId());
                NfcQrLogic.getInstance().connectDevice(meeting.confId, eappDetail.getName(), jsonObject,
                        DeviceConstant.DeviceType.HI_TV_NEW);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "handleFunc21Event", e);
        }
    }

    /**
     * Share info reply: opens the conference detail to share.
     */
    public void handleFunc29Event(DeviceEventEntity entity) {
        memberPresenter.processShareInfo(entity);
    }

    public final void showResMsg(DeviceEventEntity entity) {
        Locale currentLocale = LocaleUtil.getCurrentLocale();
        // Locale equality compares the whole locale, so only zh and zh_CN get getResMsg. For
        // example, zh_TW or en_US gets getResInternalMsg.
        if (!Locale.CHINESE.equals(currentLocale) && !Locale.CHINA.equals(currentLocale)) {
            Utils.postToastText(entity.getResInternalMsg());
        } else {
            Utils.postToastText(entity.getResMsg());
        }
    }
}
