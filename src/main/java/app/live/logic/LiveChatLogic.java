/*
 * Sends chat text for the current live room, reports the send result, and batches incoming chat
 * messages. Sending posts a 5-second timeout toast with what 77 on the serial queue before handing
 * the text to the protocol channel, and handleSendResult cancels work messages with that what.
 * Each incoming message is appended to the room's label list, and only one main-thread dispatch
 * with what 72 is kept pending. A burst of messages within 500 ms therefore produces a single
 * onNewMsgReceived call.
 */
package app.live.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voip.VoipContext;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import app.meeting.callback.ConferenceStateListener;
import app.meeting.callback.LiveEventListener;
import app.multimedia.MultimediaMsgNotify;
import app.multimedia.SceneNotifyResponse;
import live.model.LiveRoom;
import live.model.SpanLabel;
import live.presenter.LivePresenter;
import app.live.channel.LiveProtocolChannel;

/**
 * 直播间消息发送&接收服务类
 */
public class LiveChatLogic {

    public static final String TAG = "LiveChatLogic";

    public static void sendChatMessage(String text) {
        LiveRoom live = LiveInteractor.getInstance().getLive();
        if (live == null) {
            return;
        }
        // The timeout is posted before sending so that a quick response can already cancel it.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(LiveChatLogic::showSendTimeout, 77, 5 * 1000L);
        getConferenceManager().onRoomMessage(live, text);
    }

    @WorkerThread
    public static void handleSendResult(@NonNull SceneNotifyResponse response) {
        ThreadDispatcher.getInstance().cancelWorkMessages(77);
        String errorMsg;
        if (VoipContext.isChineseLocale()) {
            errorMsg = response.zhMsg;
        } else {
            errorMsg = response.enMsg;
        }
        // A non-empty server message is shown even when the code is 200; without one, only non-200
        // codes show the generic error.
        if (!TextUtils.isEmpty(errorMsg)) {
            VoipFacade.logCallNotice(TAG, "live chat send failed, code::" + response.getCode());
            Utils.postToastTextShort(errorMsg);
        } else if (response.getCode() != 200) {
            VoipFacade.logCallNotice(TAG, "live chat send failed, code::" + response.getCode());
            Utils.postToastResShort(R.string.live_msg_send_error);
        }
    }

    public static void showSendTimeout() {
        VoipFacade.logCallNotice(TAG, "live chat send time out");
        Utils.postToastResShort(R.string.live_msg_send_error);
    }

    @WorkerThread
    public static void handleMessage(@NonNull LiveRoom live, @NonNull final MultimediaMsgNotify notify) {
        SpanLabel label = new SpanLabel(notify.uid, notify.name, notify.content, notify.lid, notify.corpId, notify.referFrom);
        live.getLabels().add(label);
        // While a dispatch is pending, the new label simply joins the list and is picked up when
        // that dispatch runs.
        if (ThreadDispatcher.getInstance().hasMainMessages(72)) {
            return;
        }
        ThreadDispatcher.getInstance().postMainDelayedWhat(() -> dispatchNewMessage(live), 72, 500L);
    }

    public static ConferenceStateListener getLiveManager() {
        return LivePresenter.getInstance();
    }
    
    public static LiveEventListener getConferenceManager() {
        return LiveProtocolChannel.getInstance();
    }

    public static void dispatchNewMessage(LiveRoom live) {
        getLiveManager().onNewMsgReceived(live);
    }
}
