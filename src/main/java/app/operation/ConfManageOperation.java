/*
 * Handles replies from a linked device to conference-control commands. Function type 1 forwards
 * the entity through NetManager, and type 2 decodes the reply and acts on its action string and
 * result code. Camera, microphone and volume replies update the media entity in
 * DralaLiaLogic.sMeetingState and the self member before notifying listeners, and picture replies
 * change state only on code 200. Failures show up as listener callbacks or toasts, and a reply is
 * processed only while at least one self-mic listener is registered, apart from code 15007.
 */
package app.operation;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.activities.PhoneContactActivity;
import com.baidu.hi.hitvlink.json.BaseJsonBean;
import com.baidu.hi.hitvlink.json.ConfManageResponseBean;
import com.baidu.hi.hitvlink.json.ConfMediaEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.view.AddPhoneNumActivity;

import java.util.List;

import app.meeting.state.DeviceEventEntity;
import dralalia.DralaLiaLogic;
import request.OperationRequest;
import listener.ConfEventListener;
import listener.ConfNotifyCallback;
import listener.ConfManageListener;
import crypto3.ByteEncoder;
import com.baidu.hi.net.NetManager;

public class ConfManageOperation extends BaseOperation {

    public static final String TAG = "ManageCallOperation";

    @Override
    public void handle(DeviceEventEntity entity) {
        switch (entity.getFuncType()) {
            case 1:
                LogUtil.d(TAG, "request entity:" + entity);
                OperationRequest meetingControlRequest = new OperationRequest(entity);
                NetManager.getInstance().sendCommandDefault(meetingControlRequest);
                break;
            case 2:
                // Code 15007 is handled before the payload is decoded: every observer gets
                // onConfCancelNotify and the data is never parsed.
                if (entity.getResCode() == 15007) {
                    // 通知会议已结束
                    List<ConfManageListener> confListeners = DralaLiaLogic.sMeetingState.observers;
                    for (ConfManageListener callback : confListeners) {
                        callback.onConfCancelNotify();
                    }
                    return;
                }
                String responseData = ByteEncoder.encodeBase64Utf8(entity.getData());
                LogUtil.w(TAG, "notify data:" + responseData);
                try {
                    BaseJsonBean jsonBean = JSON.parseObject(responseData, BaseJsonBean.class);
                    // Only the confManageResponse part is used. If it is missing, bean.getAction()
                    // throws NullPointerException, which the catch logs.
                    ConfManageResponseBean bean = jsonBean.getConfManageResponse();
                    List<ConfEventListener> microConfListeners = DralaLiaLogic.sMeetingState
                            .selfMicListeners;
                    // With no self-mic listeners the whole reply is dropped. This includes the
                    // picture state updates and the add_member and trans_admin toasts, not only
                    // the listener calls.
                    if (microConfListeners.size() == 0) {
                        return;
                    }
                    String action = bean.getAction();
                    switch (action) {
                        case "camera_close":
                            // Camera, microphone and volume replies are applied without checking
                            // the result code.
                            selfCameraChange(microConfListeners, false);
                            break;
                        case "camera_open":
                            selfCameraChange(microConfListeners, true);
                            break;
                        case "microphone_open":
                            selfMicroChange(microConfListeners, true);
                            break;
                        case "microphone_close":
                            selfMicroChange(microConfListeners, false);
                            break;
                        case "volume_adjust": // 控制大屏音量
                            microVolumeChange(microConfListeners, bean.getSize());
                            break;
                        case "local_fullscreen_mode": // 全屏
                        case "local_nornal_mode": // 同屏
                        case "local_gallery_mode": // 分组
                            // Mode switches change no state here. Only a code other than 200 is
                            // reported, as a log line and a toast.
                            if (200 != entity.getResCode()) {
                                tvModeSwitchFail(entity.getResCode(), entity.getResMsg());
                            }
                            break;
                        case "auto_focus": // 自动对焦
                        case "auto_trace": //自动追踪
                            if (200 != entity.getResCode()) {
                                autoFocusFail(microConfListeners, bean.getAction(),
                                        entity.getResCode(), entity.getResMsg());
                            }
                            break;
                        case "master_picture": //set master
                            // Each picture action changes state only on code 200, and any other
                            // code is ignored without a message.
                            if (entity.getResCode() == 200) { // ok
                                DralaLiaLogic.sMeetingState
                                        .updateMaster(bean.getMemberSet(), true);
                            }
                            break;
                        case "float_picture": //unset master
                            if (entity.getResCode() == 200) { // ok
                                DralaLiaLogic.sMeetingState
                                        .updateMaster(bean.getMemberSet(), false);
                            }
                            break;
                        case "local_master_picture": // set speaker
                            if (entity.getResCode() == 200) { // ok
                                DralaLiaLogic.sMeetingState
                                        .updateSpeaker(bean.getMemberSet(), true);
                            }
                            break;
                        case "local_float_picture": // unset speaker
                            if (entity.getResCode() == 200) { // ok
                                DralaLiaLogic.sMeetingState
                                        .updateSpeaker(bean.getMemberSet(), false);
                            }
                            break;
                        case "real_master_picture"://set spotlight
                            if (entity.getResCode() == 200) { // ok
                                DralaLiaLogic.sMeetingState
                                        .updateSpotlight(bean.getMemberSet(), true);
                            }
                            break;
                        case "real_float_picture": // unset spotlight
                            if (entity.getResCode() == 200) { // ok
                                DralaLiaLogic.sMeetingState
                                        .updateSpotlight(bean.getMemberSet(), false);
                            }
                            break;
                        case "add_member":
                            addMemberResult(entity);
                            break;
                        case "trans_admin":
                            transferAdminResult(entity);
                            break;
                        case "ptz_up": // ptz当前视角上移
                        case "ptz_down": // ptz当前视角下移
                        case "ptz_left": // ptz当前视角左移
                        case "ptz_right": // ptz当前视角右移
                        case "ptz_zoom_in": //放大
                        case "ptz_zoom_out": //缩小
                            // 触发边界
                            if (15015
                                    == entity.getResCode()) {
                                // For PTZ moves only code 15015 reaches the listeners. Every other
                                // code is ignored.
                                ptzBoundaryReached(microConfListeners, bean.getAction(),
                                        entity.getResCode(), entity.getResMsg());
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Decoding and handler exceptions are logged and the reply is dropped.
                    LogUtil.e(TAG, "opration notify", e);
                }
                break;
            default:
                break;
        }
    }

    public final void microVolumeChange(List<ConfEventListener> microConfListeners, Float vol) {
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        // A null volume or a missing media entity leaves everything unchanged. Otherwise the
        // volume is stored and passed on with true, where volumeAdjust on the notify path passes
        // false.
        if (mediaEntity == null || vol == null) {
            return;
        }

        mediaEntity.setAudioSize(vol);
        for (ConfEventListener listener : microConfListeners) {
            listener.onMicroVolChange(vol, true);
        }
    }

    public final void selfMicroChange(List<ConfEventListener> microConfListeners, boolean toOpen) {
        // Writes 0 when opening and 2 when closing to both the media entity and the self member,
        // so both copies agree. ListListeners get updateUI(null), a refresh without a bean, only
        // when a self member exists. Mic listeners are told whenever a media entity is present.
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return;
        }
        mediaEntity.setMute(toOpen ? 0 : 2);
        ConferenceMember member = DralaLiaLogic.sMeetingState.selfMember;
        if (member != null) {
            member.setMuteState(toOpen ? 0 : 2);
            List<ConfNotifyCallback> listeners
                    = DralaLiaLogic.sMeetingState.listListeners;
            for (ConfNotifyCallback callback : listeners) {
                callback.updateUI(null);
            }
        }

        for (ConfEventListener listener : microConfListeners) {
            listener.onSelfMicroChange(toOpen);
        }
    }

    public final void selfCameraChange(List<ConfEventListener> microConfListeners,
                                  boolean toOpen) {
        // Same pattern as selfMicroChange, for video: setVideoMute on the media entity and
        // setMuteMode on the self member, 0 for open and 2 for closed.
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return;
        }

        mediaEntity.setVideoMute(
                toOpen ? 0 : 2);
        ConferenceMember member = DralaLiaLogic.sMeetingState.selfMember;
        if (member != null) {
            member.setMuteMode(toOpen ? 0 : 2);
            List<ConfNotifyCallback> listeners
                    = DralaLiaLogic.sMeetingState.listListeners;
            for (ConfNotifyCallback callback : listeners) {
                callback.updateUI(null);
            }
        }

        for (ConfEventListener listener : microConfListeners) {
            listener.onSelfCameraChange(toOpen);
        }
    }

    /**
     * 自动追踪或自动对焦切换失败
     */
    public final void autoFocusFail(List<ConfEventListener> microConfListeners, String mode,
                               int resCode, String resMsg) {
        // Passes the failing mode with the raw result code and message to each listener. The
        // stored auto-track and auto-focus values are not touched.
        for (ConfEventListener listener : microConfListeners) {
            listener.onAutoTrackOrFocusChangeFail(mode, resCode, resMsg);
        }
    }

    /**
     * 触发ptz边界
     */
    public final void ptzBoundaryReached(List<ConfEventListener> microConfListeners,
                                    String mode, int resCode, String resMsg) {
        // Reports the boundary code and message per listener without changing the stored camera
        // zoom or offsets.
        for (ConfEventListener listener : microConfListeners) {
            listener.onPtzMoveOrZoomReachingBoundary(mode, resCode, resMsg);
        }
    }

    public final void tvModeSwitchFail(int resCode, String resMsg) {
        // Logs the failure with its code, then shows only the message text to the user.
        LogUtil.w(TAG, "TV模式切换失败,resCode=" + resCode + ", resMsg=" + resMsg);
        Utils.postShortToast(resMsg);
    }

    public final void transferAdminResult(DeviceEventEntity entity) {
        // Code 10003 gets a fixed failure text, any other non-200 code shows the server's message,
        // and 200 shows nothing.
        if (entity.getResCode() == 10003) {
            Utils.postShortToast("转移主持人失败");
        } else if (entity.getResCode() != 200) {
            Utils.postShortToast(entity.getResMsg());
        }
    }

    public final void addMemberResult(DeviceEventEntity entity) {
        // Codes 200 and 10281 both count as success. Anything else shows a failure toast and
        // leaves the screens open.
        if (entity.getResCode() != 200 && entity.getResCode() != 10281) {
            Utils.postToastText("添加失败");
            return;
        }
        BaseActivity baseActivity = BaseActivity.getTopActivity();
        BaseActivity secondActivity = BaseActivity.getSecondActivity();
        // If the top activity is one of the three pickers, it is removed and finished, and a
        // ContactsSelect right beneath it is closed too. Example: AddPhoneNumActivity over
        // ContactsSelect closes both, while a ContactsSelect under any other top activity stays.
        if (baseActivity instanceof ContactsSelect ||
                baseActivity instanceof AddPhoneNumActivity ||
                baseActivity instanceof PhoneContactActivity) {
            BaseActivity.removeActivity(baseActivity);
            baseActivity.cleanOrignalFinish();
            if (secondActivity instanceof ContactsSelect) {
                BaseActivity.removeActivity(secondActivity);
                secondActivity.cleanOrignalFinish();
            }
        }

    }

}
