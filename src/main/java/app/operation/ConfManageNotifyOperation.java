/*
 * Handles conference events from a linked device. Function type 1 forwards the entity to the
 * server as a request, and type 2 carries a JSON notification whose action string picks a handler.
 * Most handlers first change the shared state in DralaLiaLogic.sMeetingState (member states, host,
 * lock flag, media entity) and only then call listeners, so callbacks see the updated state.
 * Membership actions go to the observers list, moderation actions to listListeners, and display
 * and camera actions to selfMicListeners. A notification that adds this user or that this user
 * left becomes a conference start or end.
 */
package app.operation;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.hitvlink.activity.HiTvControlActivity;
import com.baidu.hi.hitvlink.event.HiTvSecondCallEndEvent;
import com.baidu.hi.hitvlink.json.BaseJsonBean;
import com.baidu.hi.hitvlink.json.ConfManageNotifyBean;
import com.baidu.hi.hitvlink.json.ConfMediaEntity;
import com.baidu.hi.hitvlink.json.MemberEntity;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.List;

import app.meeting.state.ConferenceMemberManager;
import app.meeting.state.DeviceEventEntity;
import account2.AccountManager2;
import crypto3.ByteEncoder;
import dralalia.DralaLiaLogic;
import request.OperationRequest;
import monitor.ActivityMonitor;
import listener.ConfEventListener;
import listener.ConfManageListener;
import listener.ConfNotifyCallback;
import devicecast.DeviceCastManager;

/**
 * Applies conference-management notifications to the shared meeting state in
 * DralaLiaLogic.sMeetingState, then fans them out to that state's listener lists.
 */
public class ConfManageNotifyOperation extends BaseOperation {

    public static final String TAG = "ManageCallNotifyOperation";

    @Override
    public void handle(DeviceEventEntity entity) {
        // Type 1 is wrapped in an OperationRequest and sent on through NetManager unchanged. Type
        // 2 is decoded and dispatched, and any other type is ignored.
        switch (entity.getFuncType()) {
            case 1:
                LogUtil.d(TAG, "request entity:" + entity);
                OperationRequest meetingControlRequest = new OperationRequest(entity);
                NetManager.getInstance().sendCommandDefault(meetingControlRequest);
                break;
            case 2:
                // The raw payload is turned into a string with ByteEncoder.encodeBase64Utf8 and
                // parsed by fastjson as a BaseJsonBean. Only its confManageNotify part is used,
                // and a payload without it is dropped without a log line.
                String notifyData = ByteEncoder.encodeBase64Utf8(entity.getData());
                LogUtil.d(TAG, "notify data:" + notifyData);
                try {
                    BaseJsonBean baseJsonBean = JSON.parseObject(notifyData, BaseJsonBean.class);
                    ConfManageNotifyBean bean = baseJsonBean.getConfManageNotify();
                    if (bean == null) {
                        return;
                    }
                    // Both lists are read from the state object current at this moment. If
                    // endConference later replaces sMeetingState, the handlers still loop over
                    // these lists from the old state.
                    List<ConfManageListener> confManageListeners = DralaLiaLogic.sMeetingState.observers;
                    List<ConfNotifyCallback> confNotifyCallbacks = DralaLiaLogic.sMeetingState
                            .listListeners;
                    String action = bean.getAction();
                    // A null action makes the String switch throw NullPointerException, which the
                    // catch below logs. Unknown actions fall to default and do nothing.
                    switch (action) {
                        case "create": // 创建会议
                            createConference(confManageListeners, bean);
                            break;
                        case "add_member": //添加与会人员
                            addMember(confManageListeners, bean);
                            break;
                        case "leave": //会议成员离开
                            memberLeave(confManageListeners, bean);
                            break;
                        case "join": //加入成员
                            joinMember(confManageListeners, bean);
                            break;
                        case "reject": //拒绝加入会议
                            memberReject(confManageListeners, bean);
                            break;
                        case "cancel": //会议结束
                            endConference(confManageListeners);
                            break;
                        case "remove_member": //移除会议成员
                            removeMember(confManageListeners, bean);
                            break;
                        case "cancel_add": //取消与会人员邀请
                            cancelAdd(confManageListeners, bean);
                            break;
                        case "mute": // 主持人静音
                            muteMember(confNotifyCallbacks, bean);
                            break;
                        case "unmute": // 主持人取消静音
                            unmuteMember(confNotifyCallbacks, bean);
                            break;
                        case "mute_video": // 主持人关闭视频
                            muteVideoMember(confNotifyCallbacks, bean);
                            break;
                        case "unmute_video": //主持人打开视频
                            unmuteVideoMember(confNotifyCallbacks, bean);
                            break;
                        case "trans_admin": //会议转让管理员
                            transferAdmin(confNotifyCallbacks, bean);
                            break;
                        case "lock_conf": //会议锁定
                            // Lock and unlock carry no member data, so only the boolean taken from
                            // the action name is passed on.
                            updateLock(confNotifyCallbacks, true);
                            break;
                        case "unlock_conf": //会议解锁
                            updateLock(confNotifyCallbacks, false);
                            break;
                        // The six picture actions mark the listed members as master, speaker or
                        // spotlight in the state, and no listener is called here.
                        case "master_picture": //set master
                            DralaLiaLogic.sMeetingState
                                    .updateMaster(bean.getMemberSet(), true);
                            break;
                        case "float_picture": //unset master
                            DralaLiaLogic.sMeetingState
                                    .updateMaster(bean.getMemberSet(), false);
                            break;
                        case "local_master_picture": //set speaker
                            DralaLiaLogic.sMeetingState
                                    .updateSpeaker(bean.getMemberSet(), true);
                            break;
                        case "local_float_picture": // unset speaker
                            DralaLiaLogic.sMeetingState
                                    .updateSpeaker(bean.getMemberSet(), false);
                            break;
                        case "real_master_picture": // set spotlight
                            DralaLiaLogic.sMeetingState
                                    .updateSpotlight(bean.getMemberSet(), true);
                            break;
                        case "real_float_picture": //unset spotlight
                            DralaLiaLogic.sMeetingState
                                    .updateSpotlight(bean.getMemberSet(), false);
                            break;
                        case "share_screen": //会议进行屏幕共享
                            shareScreen(confNotifyCallbacks, bean, true);
                            break;
                        case "cancel_share": //会议结束屏幕共享
                            shareScreen(confNotifyCallbacks, bean, false);
                            break;
                        case "another_incoming_cancel": //来自二端来电的cancel通知
                            // This goes through the application's Otto bus rather than the state's
                            // listener lists, and it touches no meeting state.
                            HiApplication.getInstance()
                                    .ottoEventPost(new HiTvSecondCallEndEvent());
                            break;
                        case "volume_adjust":// 大屏音量调节
                            // 非自己触发的通知
                            if (entity.getFromUid() != AccountManager2.getInstance().getUserIdValue()) {
                                volumeAdjust(bean.getSize());
                            }
                            break;
                        case "local_fullscreen_mode": // 切换全屏
                        case "local_nornal_mode": // 切换同屏
                        case "local_gallery_mode": //切换分组
                            // All three mode actions share one handler. The page fields are stored
                            // only for local_gallery_mode, inside applyMode.
                            applyMode(DralaLiaLogic.sMeetingState.selfMicListeners,
                                    bean.getAction(), bean.getPageNum(),
                                    bean.getPageIndex());
                            break;
                        case "auto_focus": // 自动对焦
                        case "auto_trace": // 自动追踪
                            // The Integer is checked for null here because autoTrackOrFocus takes
                            // an int, and unboxing null would throw NullPointerException.
                            if (bean.getEnable() != null) {
                                autoTrackOrFocus(DralaLiaLogic.sMeetingState.selfMicListeners,
                                        bean.getAction(), bean.getEnable());
                            }
                            break;
                        case "gallery_page_set": // 切换分组页
                            // Both Integers are checked because galleryPageChanged takes ints and
                            // unboxing a null would throw. If either is missing, nothing happens.
                            if (bean.getPageIndex() != null && bean.getPageNum() != null) {
                                galleryPageChanged(DralaLiaLogic.sMeetingState.selfMicListeners,
                                        bean.getPageIndex(), bean.getPageNum());
                            }
                            break;
                        case "ptz_reset": // ptz重置
                            // Reset ignores any values in the bean and sends a fixed zoom of 100
                            // with zero offsets, which ptzMove stores like any other move.
                            ptzMove(DralaLiaLogic.sMeetingState.selfMicListeners, bean.getAction(),
                                    100.0F, 0, 0);
                            break;
                        case "ptz_up": // ptz当前视角上移
                        case "ptz_down": // ptz当前视角下移
                        case "ptz_left": // ptz当前视角左移
                        case "ptz_right": // ptz当前视角右移
                        case "ptz_zoom_in": // ptz当前视角放大
                        case "ptz_zoom_out": // ptz当前视角缩小
                            // Direction and zoom actions pass the bean's scale and offsets
                            // straight through. ptzMove stores them, and only the action name
                            // reaches the listeners.
                            ptzMove(DralaLiaLogic.sMeetingState.selfMicListeners, bean.getAction(),
                                    bean.getScale(),bean.getX(), bean.getY());
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any parse error or handler exception, such as a non-numeric imid in
                    // Long.parseLong, is logged and the notification is dropped. State changes
                    // made before the exception stay applied.
                    LogUtil.e(TAG, "opration notify", e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the share flag on the listed members (true for share_screen, false for cancel_share),
     * then hands the whole bean to every ConfNotifyCallback.
     */
    public final void shareScreen(List<ConfNotifyCallback> listeners,
                             ConfManageNotifyBean bean, boolean share) {
        DralaLiaLogic.sMeetingState.setMemberFlag(bean.getMemberSet(), share);
        for (ConfNotifyCallback callback : listeners) {
            callback.updateUI(bean);
        }
    }

    /**
     * Writes the state value 3 for the bean's members through applyMemberState, then tells the
     * observers about the rejection.
     */
    public final void memberReject(List<ConfManageListener> listeners, ConfManageNotifyBean bean) {
        DralaLiaLogic.sMeetingState.applyMemberState(bean, 3);
        for (ConfManageListener callback : listeners) {
            callback.onMemberRejectNotify(bean);
        }
    }

    public final void transferAdmin(List<ConfNotifyCallback> listeners, ConfManageNotifyBean bean) {
        // The host is taken from the first listed member only. An empty list throws
        // IndexOutOfBoundsException and a bad imid throws NumberFormatException, both before the
        // assignment, so the old host stays.
        DralaLiaLogic.sMeetingState.hostImid = Long.parseLong(bean.getMemberSet().get(0).getImid());
        for (ConfNotifyCallback callback : listeners) {
            callback.updateUI(bean);
        }
    }

    /**
     * Stores the flag, then pushes it to each ConfNotifyCallback through updateLockUI rather than
     * updateUI.
     */
    public final void updateLock(List<ConfNotifyCallback> listeners, boolean value) {
        // The flag is stored before the callbacks, so a listener that reads the lock flag (ended)
        // agrees with the value it is passed.
        DralaLiaLogic.sMeetingState.ended = value;
        for (ConfNotifyCallback callback : listeners) {
            callback.updateLockUI(value);
        }
    }

    /**
     * Mute and unmute differ only in the value given to applyAudioMute (1 or 0). Both refresh
     * every ConfNotifyCallback with the bean.
     */
    public final void muteMember(List<ConfNotifyCallback> listeners, ConfManageNotifyBean bean) {
        DralaLiaLogic.sMeetingState.applyAudioMute(bean, 1);
        for (ConfNotifyCallback callback : listeners) {
            callback.updateUI(bean);
        }
    }

    public final void unmuteMember(List<ConfNotifyCallback> listeners, ConfManageNotifyBean bean) {
        DralaLiaLogic.sMeetingState.applyAudioMute(bean, 0);
        for (ConfNotifyCallback callback : listeners) {
            callback.updateUI(bean);
        }
    }

    /**
     * The video pair follows the same pattern as the audio pair, through applyVideoMute with 1 to
     * mute and 0 to unmute.
     */
    public final void muteVideoMember(List<ConfNotifyCallback> listeners, ConfManageNotifyBean bean) {
        DralaLiaLogic.sMeetingState.applyVideoMute(bean, 1);
        for (ConfNotifyCallback callback : listeners) {
            callback.updateUI(bean);
        }
    }

    public final void unmuteVideoMember(List<ConfNotifyCallback> listeners, ConfManageNotifyBean bean) {
        DralaLiaLogic.sMeetingState.applyVideoMute(bean, 0);
        for (ConfNotifyCallback callback : listeners) {
            callback.updateUI(bean);
        }
    }

    public final void removeMember(List<ConfManageListener> listeners, ConfManageNotifyBean bean) {
        // The members are removed from the state before observers get onMemberRemoveNotify, so a
        // listener that reads the member list no longer finds them.
        DralaLiaLogic.sMeetingState.removeMembers(bean);
        for (ConfManageListener callback : listeners) {
            callback.onMemberRemoveNotify(bean);
        }
    }

    public final void cancelAdd(List<ConfManageListener> listeners, ConfManageNotifyBean bean) {
        // Unlike removeMember, this goes through applyMemberState with the value 1000 instead of
        // removeMembers. Observers still get the same onMemberRemoveNotify callback.
        DralaLiaLogic.sMeetingState
                .applyMemberState(bean, 1000);
        for (ConfManageListener callback : listeners) {
            callback.onMemberRemoveNotify(bean);
        }
    }

    /**
     * In TV mode the end is shown as a toast only while the app is in the foreground, release is
     * passed to runOnUIThread, and sMeetingState is replaced by a fresh ConferenceMemberManager.
     * Outside TV mode the state is kept. Observers are notified in both cases, from the list
     * passed in, which for calls from handle belongs to the state before the swap.
     */
    public final void endConference(List<ConfManageListener> listeners) {

        if (DeviceCastManager.isTvMode) {
            if (!ActivityMonitor.getInstance().isInBackground()) {
                Utils.postToastText(getResString(R.string.device_hitv_conf_end));
            }
            HiApplication.getInstance().runOnUIThread(ConfManageNotifyOperation::release);
            DralaLiaLogic.sMeetingState = new ConferenceMemberManager();
        }
        for (ConfManageListener callback : listeners) {
            callback.onConfCancelNotify();
        }
    }

    public final void memberLeave(List<ConfManageListener> listeners, ConfManageNotifyBean bean) {
        // Only the first listed member decides the branch. Example: a leave for imid 42 with
        // selfImid 42 goes to endConference and no leave callback fires. Any other imid writes
        // state 6 and calls onMemberLeaveNotify.
        long imid = Long.parseLong(bean.getMemberSet().get(0).getImid());
        if (imid == DralaLiaLogic.sMeetingState.selfImid) {
            endConference(listeners);
        } else {
            DralaLiaLogic.sMeetingState.applyMemberState(bean, 6);
            for (ConfManageListener callback : listeners) {
                callback.onMemberLeaveNotify(bean);
            }
        }
    }

    public final void joinMember(List<ConfManageListener> listeners, ConfManageNotifyBean bean) {
        List<MemberEntity> members = bean.getMemberSet();
        // A null or empty member list is ignored and no callback fires. Otherwise the members are
        // merged into the state before onMemberJoinNotify.
        if (members != null && members.size() != 0) {
            DralaLiaLogic.sMeetingState.mergeMembers(members);
            for (ConfManageListener callback : listeners) {
                callback.onMemberJoinNotify(bean);
            }
        }
    }

    public final void addMember(List<ConfManageListener> listeners, ConfManageNotifyBean bean) {
        List<MemberEntity> members = bean.getMemberSet();
        if (members == null || members.size() == 0) {
            return;
        }
        // If any added member is this user, the whole notification is handled by createConference,
        // and both updateMembers and onAddMemberNotify are skipped. Example: imids 7 and 9 with
        // selfImid 9 reach createConference on the second pass. A non-numeric imid throws before
        // the state changes.
        for (MemberEntity memberEntity : members) {
            long imid = Long.parseLong(memberEntity.getImid());
            if (imid == DralaLiaLogic.sMeetingState.selfImid) {
                createConference(listeners, bean);
                return;
            }
        }
        DralaLiaLogic.sMeetingState.updateMembers(bean.getMemberSet());
        for (ConfManageListener callback : listeners) {
            callback.onAddMemberNotify(bean);
        }
    }

    public final void createConference(List<ConfManageListener> listeners,
                                  ConfManageNotifyBean bean
    ) {
        // In TV mode only HiTvControlActivity is started, with FLAG_ACTIVITY_NEW_TASK because the
        // start comes from the application context, not an Activity, and observers are not called.
        // Otherwise only onCreateNotify fires and no activity starts.
        if (DeviceCastManager.isTvMode) {
            Intent mIntent = new Intent(HiApplication.getInstance(), HiTvControlActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HiApplication.getInstance().startActivity(mIntent);
        } else {
            for (ConfManageListener callback : listeners) {
                callback.onCreateNotify(bean);
            }
        }
    }

    public static void release() {
        // Releases DeviceCastManager first, then calls closeHiAppIfMatch on DralaLiaLogic.
        DeviceCastManager.getInstance().release();
        DralaLiaLogic.getInstance().closeHiAppIfMatch();
    }

    public final void volumeAdjust(Float vol) {
        // Nothing changes when there is no media entity or the volume is null. Otherwise the
        // volume is stored and reported with false, where ConfManageOperation's response path
        // passes true.
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null || vol == null) {
            return;
        }
        mediaEntity.setAudioSize(vol);
        for (ConfEventListener listener
                : DralaLiaLogic.sMeetingState.selfMicListeners) {
            listener.onMicroVolChange(vol, false);
        }
    }

    /**
     * 会议回调，模式切换
     */
    public static void applyMode(List<ConfEventListener> listeners,
                           String modeStr, Integer pageNum, Integer pageIndex) {
        // Without a media entity nothing is stored or sent. The page values come unchecked from
        // the bean and may be null. Example: local_fullscreen_mode leaves any earlier gallery page
        // values in place.
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return;
        }
        mediaEntity.setMode(modeStr);
        if ("local_gallery_mode".equals(modeStr)) {
            mediaEntity.setGalleryPageNum(pageNum);
            mediaEntity.setGalleryPageIndex(pageIndex);
        }
        for (ConfEventListener listener : listeners) {
            listener.onSelfModeChange(modeStr);
        }
    }

    /**
     * 分组页码改变
     */
    public final void galleryPageChanged(List<ConfEventListener> listeners,
                                    int pageIndex, int pageNum) {
        // The media entity is only checked for presence, not written. So, unlike in applyMode, the
        // page change reaches listeners without being stored.
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return;
        }
        for (ConfEventListener listener : listeners) {
            listener.onGalleryPageChanged(pageIndex, pageNum);
        }
    }

    /**
     * 自动跟踪或自动对焦开关
     */
    public final void autoTrackOrFocus(List<ConfEventListener> listeners,
                                  String modeStr, int enable) {
        // auto_trace writes setAutoTrack, and every other mode (from handle, auto_focus) writes
        // setAutoFocus, before the listeners are told.
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return;
        }
        if ("auto_trace".equals(modeStr)) {
            mediaEntity.setAutoTrack(enable);
        } else {
            mediaEntity.setAutoFocus(enable);
        }
        for (ConfEventListener listener : listeners) {
            listener.onAutoTrackOrFocusChanged(modeStr, enable);
        }
    }

    /**
     * ptz移动
     *
     * @param modeStr   重置：ptz_reset；向上：ptz_up；向下：ptz_down；向左：ptz_left；向右：ptz_right；放大：ptz_zoom_in；缩小：ptz_zoom_out;
     * @param targetSize 相机缩放大小
     * @param x 相机x偏移
     * @param y 相机y偏移
     */
    public final void ptzMove(List<ConfEventListener> listeners, String modeStr,
                         float targetSize, float x, float y) {
        // Zoom and both offsets are overwritten together, so a reset and a move share one path.
        // Listeners receive only the action name, not the values.
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return;
        }
        mediaEntity.setCameraZoomSize(targetSize);
        mediaEntity.setCameraMoveX(x);
        mediaEntity.setCameraMoveY(y);
        for (ConfEventListener listener : listeners) {
            listener.onPtzChanged(modeStr);
        }
    }
}
