package video;

import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.VideoPresenter;

import app.multimedia.IncomingNotify;

/**
 * Starts a pending second incoming call that is a video call: the video presenter is made ready
 * first, so it listens when the call is answered, then the call is answered through CallHandler.
 */
public class ConfigManager {

    public static void startVideoCall(IncomingNotify call) {
        VideoPresenter.getInstance();
        CallHandler.getInstance().acceptAnotherIncomingCall(call.getPriority(), call.getMediaType());
    }
}
