/*
 * Reports system info to the voice SDK every ten seconds while a call context exists. Message code
 * 98 on ThreadDispatcher's serial queue identifies the loop: sendInfoOnce starts it only if no
 * such message is pending, and cancelSendInfo removes it.
 */
package voiceinfo;

import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.messaging.ThreadDispatcher;

import conference.video.FlutterCallLogic;

public class SdkInfoScheduler {

    public static void sendInfoIfReady() {
        if (FlutterCallLogic.getInstance().getCallContext() == null) {
            return;
        }
        sendInfo();
    }

    public static void sendInfo() {
        SpilVoiceModule.sdkSetSystemInfo(2);
        // Reschedules through sendInfoIfReady, so the loop ends on its own once the call context
        // is gone.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> sendInfoIfReady(), 98, 10 * 1000L);
    }

    public static void sendInfoOnce() {
        if (ThreadDispatcher.getInstance().hasWorkMessages(98)){
            return;
        }
        sendInfo();
    }

    public static void cancelSendInfo() {
        ThreadDispatcher.getInstance().cancelWorkMessages(98);
    }
}
