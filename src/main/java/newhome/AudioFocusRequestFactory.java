/*
 * Gives callers on API 26 and up an audio focus request builder already set to the requested focus
 * gain.
 */
package newhome;

import android.annotation.TargetApi;
import android.media.AudioFocusRequest;
import android.os.Build;

/**
 * 音频焦点请求构造（API 26 起）：返回按焦点类型建好的 Builder，由调用方补充属性与监听。
 */
public class AudioFocusRequestFactory {

    @TargetApi(Build.VERSION_CODES.O)
    public static AudioFocusRequest.Builder create(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
