/*
 * Maps a headset hook or media play/pause button release onto the current voice call. It answers
 * an incoming call and ends an active or connected one with reason code 1. Key-down events, other
 * key codes and other intent actions are ignored.
 */
package com.baidu.hi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

public class MediaButtonReceiver extends BroadcastReceiver {
    public MediaButtonReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }

        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }

        // Only the key release acts, so one press, which sends both a down and an up event,
        // answers or ends the call once.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }

        int action = event.getKeyCode();

        switch (action) {
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                Call call = InCallPresenter.getInstance().getCall();
                if (call != null) {
                    if (call.getState() == Call.State.INCOMING) {
                        // Double-type calls are answered by the current member's imid. Other calls
                        // are answered by slot code and call kind.
                        if (call.isDoubleType()) {
                            InCallPresenter.getInstance().answerCall(call.getCurrentMember().imid);
                        } else {
                            InCallPresenter.getInstance().answerCallWithMode(call.getSlotCode(), call.getCallKind());
                        }
                    } else if (call.getState() == Call.State.ACTIVE) {
                        // Active and connected calls are ended the same way, with reason 1 and
                        // both flags false.
                        InCallPresenter.getInstance().endCallWithReason(1, false, false);
                    } else if (call.getState() == Call.State.CONNECTED) {
                        InCallPresenter.getInstance().endCallWithReason(1, false, false);
                    }
                }
                break;
        }
    }

}
