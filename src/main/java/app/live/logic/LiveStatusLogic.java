/*
 * Sends the local camera and mic mute states for the current live room, and applies mute and
 * screen-share notifications to room members. createStatusMessage builds a VoiceRecord from
 * LivePresenter's current room, the mute flag sets its index, and sendWithTimeout passes it with a
 * timeout task to the protocol channel, moving off the main thread through the serial queue.
 * Incoming notifications are handled under one lock. Member fields are changed on the calling
 * thread, while listeners and stream logic are notified by posting to the main thread.
 */
package app.live.logic;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.ConferenceMember;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import app.live.channel.LiveProtocolChannel;
import app.voice.request.VoiceRecord;
import app.meeting.callback.ConferenceStateListener;
import app.meeting.callback.LiveEventListener;
import app.multimedia.MediaStatus;
import app.multimedia.ResponseStatus;
import app.multimedia.Task;
import conference.video.VideoStreamLogic;
import live.model.LiveRoom;
import live.presenter.LivePresenter;

import java.util.ArrayList;

/**
 * 直播会中多媒体状态控制逻辑类，管理发送端&接收端的静音及共享屏幕状态
 */
public class LiveStatusLogic {

    public static final String TAG = "LiveStatusLogic";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    public static volatile LiveStatusLogic instance;

    /**
     * Serializes onStatusNotify so that concurrent notifications do not interleave their member
     * updates.
     */
    public final Object lock = new Object();

    public static LiveStatusLogic getInstance() {
        if (instance == null) {
            synchronized (LiveStatusLogic.class) {
                if (instance == null) {
                    instance = new LiveStatusLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 发送摄像头静音状态
     *
     * @param mute 是否静音
     */
    public void sendCameraMute(boolean mute) {
        VoipFacade.logCallNotice(TAG, "send camera mute status  = " + mute);
        VoiceRecord record = createStatusMessage();
        // With no current room there is nothing to address, so nothing is sent.
        if (record == null) {
            return;
        }
        // Muted sets index 32 and unmuted sets 16; sendMicMute uses 4 and 8 in the same way.
        record.setIndex(mute ? 32 : 16);
        sendWithTimeout(record);
    }

    public void sendMicMute(boolean mute) {
        VoipFacade.logCallNotice(TAG, "send mic mute status = " + mute);
        VoiceRecord record = createStatusMessage();
        if (record == null) {
            return;
        }
        int state = mute ? 4 : 8;
        record.setIndex(state);
        sendWithTimeout(record);
    }

    /**
     * 处理多媒体状态同步通知
     *
     * @param notify 服务器通知
     */
    @WorkerThread
    public void onStatusNotify(@NonNull LiveRoom live, MediaStatus notify) {
        String status = "onStatusNotify: status=" + notify.getType()
                + ", ability = " + notify.getAbility() + ",uid=" + notify.getFromUid()
                + ", action = " + notify.getSelfAction();
        VoipFacade.logCallNotice(TAG, status);
        synchronized (lock) {
            // The branches are exclusive and tested in this order; a notification that matches
            // none of them is only logged.
            if (notify.isAbilityWhiteboard()) {
                // 摄像头静音状态变化
                this.handleCameraState(live, notify);
            } else if (notify.isAbilityShare()) {
                // 麦克风静音状态变化
                this.handleMicState(live, notify);
            } else if (!TextUtils.isEmpty(notify.getSelfAction())) {
                // 处理共享屏幕状态
                this.handleShareAction(live, notify);
            }
        }
    }

    @WorkerThread
    public void handleStatusResponse(@NonNull LiveRoom live, ResponseStatus response) {
        VoipFacade.logCallNotice(TAG, "processStatusResponse");
        // Success is silent, and only a failed response shows a toast.
        if (!response.isSuccess()) {
            // 失败弹toast提示
            showOperationFailed(response.getMessage());
        }
    }

    public VoiceRecord createStatusMessage() {
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            return null;
        }
        VoiceRecord record = new VoiceRecord(live.getConfId(), live.getChannelId());
        record.setThumbnail(live.liveId);
        // The name is "live" only in CASTING state; any other state sends "prepare_live".
        record.setName(live.getLiveState() == LiveRoom.LiveState.CASTING ? "live" : "prepare_live");
        return record;
    }

    public final void sendWithTimeout(final VoiceRecord message) {
        // 设置超时回调
        Task timeoutTask = new Task() {
            @Override
            public void execute() {
                VoipFacade.logCallNotice(TAG, "status timeout");
                // On timeout the user sees the same generic failure toast as for a failed
                // response.
                showOperationFailed(message.getTitle());
            }
        };
        final Runnable runnable = () -> sendStatusRequest(message, timeoutTask);

        // From the main thread the request moves to the serial queue; from any other thread it
        // runs synchronously on the caller.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ThreadDispatcher.getInstance().postSerial(runnable);
        } else {
            runnable.run();
        }
    }

    public static void applyMuteState(final long uid, final boolean sharing) {
        // The screen-share change goes to VideoStreamLogic when canUseFlutter is true, and
        // otherwise to LiveConfStreamLogic.
        if (LiveAbManager.canUseFlutter()) {
            VideoStreamLogic.getInstance().onShareScreenChanged(uid, sharing);
        } else {
            LiveConfStreamLogic.getInstance().onScreenShareChanged(uid, sharing);
        }
    }

    public static void notifyCameraChanged(ConferenceMember member) {
        getLiveManager().onMemberMuted(member);
    }

    public static void notifyMicChanged(ConferenceMember member) {
        getLiveManager().onMemberUnmuted(member);
    }

    public static void sendStatusRequest(VoiceRecord message, Task timeoutTask) {
        getConferenceManager().onRecordResult(message, timeoutTask);
    }

    public final void setShareScreenState(@NonNull LiveRoom live, long uid, boolean add) {
        if (add) {
            // Iterates a copy of the online list and marks only the uid as sharing while clearing
            // every other member; for example, with members 3, 7 and 9 and uid 7, only 7 ends up
            // sharing.
            for (ConferenceMember tmp : new ArrayList<>(live.getOnlineMembers())) {
                tmp.sharing = uid == tmp.imid;
            }
        } else {
            // Cancelling clears only that member's flag and leaves the others unchanged.
            ConferenceMember member = live.getMemberById(uid);
            if (member != null) {
                member.sharing = false;
            }
        }
        ThreadDispatcher.getInstance().postMain(() -> applyMuteState(uid, add));
    }

    public final void handleShareAction(@NonNull LiveRoom live, @NonNull final MediaStatus notify) {
        // Share actions are ignored outside a conference.
        if (!LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        String action = notify.getSelfAction();

        switch (action) {
            case "share_screen":
                setShareScreenState(live, notify.getFromUid(), true);
                break;
            case "cancel_share":
                setShareScreenState(live, notify.getFromUid(), false);
                break;
            default:
                break;
        }
    }

    public final void handleCameraState(@NonNull LiveRoom live, @NonNull MediaStatus notify) {
        // 摄像头状态变化
        ConferenceMember member = live.getMemberById(notify.getFromUid());
        // A notification for an unknown member is only logged.
        if (member == null) {
            VoipFacade.logCallNotice(TAG, "processStatusNotify::isCameraState member is null");
        } else {
            member.setMuteMode(notify.getMemberRole());
            // When the notification is flagged as requested, the local camera is also set through
            // LiveMediaManager using the same role value.
            if (notify.isRequested()) {
                LiveMediaManager.getInstance().setCameraMute(notify.getMemberRole());
            }
            ThreadDispatcher.getInstance().postMain(() -> notifyCameraChanged(member));
        }
    }

    public final void handleMicState(@NonNull LiveRoom live, @NonNull MediaStatus notify) {
        // 麦克风状态变化
        ConferenceMember member = live.getMemberById(notify.getFromUid());
        if (member == null) {
            VoipFacade.logCallNotice(TAG, "processStatusNotify::isMicState member is null");
        } else {
            member.setMuteState(notify.getMemberRole());
            ThreadDispatcher.getInstance().postMain(() -> notifyMicChanged(member));
        }
    }

    public void showOperationFailed(String act) {
        // Every failure, whatever its message, shows the same common failure string.
        Utils.postToastResShort(R.string.common_operation_failed);
    }

    public static ConferenceStateListener getLiveManager() {
        return LivePresenter.getInstance();
    }

    public static LiveEventListener getConferenceManager() {
        return LiveProtocolChannel.getInstance();
    }
}
