// Stand-in for pt.c_2 (speech synthesis SDK, shortened name): the speech synthesizer. Parameters are
// kept; the licence check is refused and there is no engine, so init fails and each speak request
// is answered with an error on the listener.
package pt;

import android.content.Context;

import com.baidu.tts.client.TtsMode;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    public static final String l = "PARAM_PROTOCOL";
    public static final String w = "PARAM_SPEED";
    public static final String x = "PARAM_PITCH";
    public static final String y = "PARAM_VOLUME";
    public static final String L = "PARAM_AUDIO_ENCODE";
    public static final String M = "PARAM_AUDIO_RATE";
    public static final String N = "PARAM_SPEAKER";
    public static final String O = "PARAM_MIX_MODE";
    public static final String P = "AUDIO_ENCODE_AMR";
    public static final String V = "MIX_MODE_DEFAULT";
    public static final String q0 = "AUDIO_BITRATE_AMR_15K85";
    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_NO_ENGINE = -2;

    private static volatile c_2 instance;

    public final Map<String, String> params = new HashMap<>();
    public Context context;
    public String appId;
    public String apiKey;
    public String secretKey;
    public int streamType;
    public d_2 listener;
    public boolean initialized;
    public int sequence;

    public static c_2 d() {
        if (instance == null) {
            synchronized (c_2.class) {
                if (instance == null) {
                    instance = new c_2();
                }
            }
        }
        return instance;
    }

    public void r(Context context) {
        this.context = context;
    }

    public int n(String appId) {
        this.appId = appId;
        return 0;
    }

    public int m(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int q(int streamType) {
        this.streamType = streamType;
        return 0;
    }

    public int t(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int u(d_2 listener) {
        this.listener = listener;
        return 0;
    }

    public gt.a_2 a(TtsMode mode) {
        return new gt.a_2(mode);
    }

    public int e(TtsMode mode) {
        initialized = a(mode).k();
        return initialized ? 0 : ERROR_NOT_INITIALIZED;
    }

    public String f() {
        return "stand-in";
    }

    public int w(String text) {
        return x(text, String.valueOf(++sequence));
    }

    public int x(String text, String utteranceId) {
        int code = initialized ? ERROR_NO_ENGINE : ERROR_NOT_INITIALIZED;
        if (listener != null) {
            listener.f(utteranceId, new a_2(code, "no synthesis engine for: " + text.length() + " chars"));
        }
        return code;
    }

    public int A() {
        return 0;
    }
}
