/*
 * Lazily created singleton that tells registered listeners, on the main thread, when conference
 * settings should be re-read. setJoinMuteLevel builds a "set_mute_level" CallSession for the
 * current call and sends it through CallHandler, and checkRequest turns the returned code into a
 * toast and a boolean. Listeners are notified when that request is not accepted, when
 * notifyConfSettingChanged reports a failed mute-level or lock/unlock action, or when
 * refreshConfSetting is called, so the UI can fall back to the actual state. The listener set is
 * shared by all callers and has no locking of its own.
 */
package meeting2;

import androidx.annotation.AnyThread;
import androidx.annotation.UiThread;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.CallSetting;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.voice.request.CallSession;

public class ConfSettingLogic {
    public static final String TAG = "ConfSettingLogic";
    /**
     * A HashSet, so adding the same listener twice registers it once, and the notification order
     * is unspecified.
     */
    public final Set<ConfSettingListener> listeners = new HashSet<>();

    public static volatile ConfSettingLogic instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ConfSettingLogic getInstance() {
        if (instance == null) {
            synchronized (ConfSettingLogic.class) {
                if (instance == null) {
                    instance = new ConfSettingLogic();
                }
            }
        }
        return instance;
    }


    public interface ConfSettingListener {
        void onConfSettingChanged();
    }

    /**
     * Only failures notify. For example, ("lock_conf", false) notifies, while ("lock_conf", true)
     * and any other action name do nothing.
     */
    private void handleSettingAction(String action, boolean success) {
        if ("set_mute_level".equals(action) && !success) {
            notifyListeners();
        }

        if (("lock_conf".equals(action) || "unlock_conf".equals(action)) && !success) {
            notifyListeners();
        }
    }

    /**
     * 检查请求响应结果
     *
     * @param callSession {@link CallSession}
     * @return true-正常响应，false-没有正常响应
     */
    public boolean checkRequest(final CallSession callSession) {
        // Code 1 shows the no-network toast and code 2 the not-logged-in toast. Only 0 counts as
        // accepted, and any other value returns false without a toast.
        int result = CallHandler.getInstance().manageMember(callSession);
        if (result == 1) {
            Utils.postToastResShort(R.string.error_create_voice_no_network);
            return false;
        }
        if (result == 2) {
            Utils.postToastResShort(R.string.error_create_voice_no_login);
            return false;
        }
        return result == 0;
    }


    @UiThread
    public void notifyListeners() {
        for (ConfSettingListener listener : listeners) {
            listener.onConfSettingChanged();
        }
    }

    @AnyThread
    public void notifyConfSettingChanged(String action, boolean success) {
        VoipFacade.logCallNotice(TAG, "onConfSettingChanged, action = " + action + ", success = " + success);
        // Posted to the main thread because handleSettingAction may call notifyListeners, which is
        // marked @UiThread.
        ThreadDispatcher.getInstance().postMain(() -> {
            handleSettingAction(action, success);
        });
    }


    /**
     * 刷新会议设置项
     */
    @AnyThread
    public void refreshConfSetting() {
        VoipFacade.logCallNotice(TAG, "refreshConfSetting");
        ThreadDispatcher.getInstance().postMain(this::notifyListeners);
    }


    /**
     * 设置入会禁音模式<{@link CallSetting.JOIN_MUTE_LEVEL }>
     *
     * @param level 禁音模式
     */
    public void setJoinMuteLevel(@CallSetting.JOIN_MUTE_LEVEL int level) {
        VoipFacade.logCallNotice(TAG, "setJoinMuteLevel:: level is " + level);
        Call call = InCallPresenter.getInstance().getCall();
        // With no call, or a disconnected one, this returns silently and listeners are not
        // notified.
        if (call == null || call.isDisconnected()) {
            return;
        }
        CallSession callSession = new CallSession(
                call.getCallType(),
                call.getConferenceIdValue(),
                call.getCallId(),
                call.getSlotCode(),
                "set_mute_level",
                new ArrayList<>());
        // The requested level travels in the session's status field.
        callSession.setStatus(level);
        // Only a rejected request notifies from here, so controls revert to the previous level; an
        // accepted request sends no notification from this method.
        if (!checkRequest(callSession)) {
            ThreadDispatcher.getInstance().postMain(this::notifyListeners);
        }
    }


    public void addListener(ConfSettingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfSettingListener listener) {
        listeners.remove(listener);
    }
}
