/*
 * Speaks text through a synthesizer that is configured once on a background thread. The
 * constructor calls init, which stores the application context and starts initRunnable. That
 * runnable assigns the synthesizer from c_2.d(), passes it key strings from buildKeyA, buildKeyB
 * and buildKeyC plus a series of settings, and finally sets the static initialized flag. Until
 * then, the speak methods return ERROR_NOT_INITIALIZED and setConfig and cancel do nothing. The
 * pt.d_2 methods f, j and k update speaking and forward start or finish to the stored
 * SpeakCallback.
 */
package speech.tts;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.texttospeech.R;
import com.baidu.tts.client.TtsMode;

import java.util.Random;

import ot.b_2;
import pt.a_2;
import pt.c_2;

/**
 * 在线语音合成
 */

public class OnlineTtsEngine implements SpeechEngine, pt.d_2 {

    public static final String EMPTY = "";
    /**
     * Set true by j and false by f, k and cancel; isSpeaking reports it.
     */
    public boolean speaking;
    public Context appContext;
    /**
     * Holds only the latest callback. f and k null it after onFinish, so one callback gets at most
     * one finish notice.
     */
    public SpeakCallback callback;
    /**
     * Static, so it is shared by every instance; written by the init thread and read by caller
     * threads.
     */
    public static volatile boolean initialized = false;
    public c_2 synthesizer;
    

    public OnlineTtsEngine(Context context) {
        init(context);
    }

    /**
     * Reads appContext through the buildKey methods and getKeyPart4, which is why init assigns
     * appContext before starting the thread.
     */
    public Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            // 获取完合成对象
            synthesizer = c_2.d();
            // 设置上下文
            synthesizer.r(appContext);
            synthesizer.n(buildKeyB());
            synthesizer.m(buildKeyA(), buildKeyC());
            // 音频流类型
            synthesizer.q(0);
            // 发音人（在线引擎）
            synthesizer.t(c_2.N, "0");
            // 设置合成的音量
            synthesizer.t(c_2.y, "15");
            // 设置合成的语速
            synthesizer.t(c_2.w, "5");
            // 设置合成的语调
            synthesizer.t(c_2.x, "5");
            synthesizer.t(c_2.L, c_2.P);
            synthesizer.t(c_2.M, c_2.q0);
            synthesizer.t(c_2.O, c_2.V);
            synthesizer.u(OnlineTtsEngine.this);
            synthesizer.t(c_2.l, "https");
            // 授权检测接口
            gt.a_2 authInfo = synthesizer.a(TtsMode.ONLINE);
            new StringBuilder().append("authInfo: ").append(authInfo.j());
            // 初始化在线引擎
            int initResult = synthesizer.e(TtsMode.ONLINE);
            initialized = true;
            new StringBuilder().append("INIT BD TTS VERSION: ").append(synthesizer.f()).append("  ").append(initResult);
        }

    };

    @Override
    public int speak(String speaker) {
        return speakWithCallback(speaker, null);
    }

    @Override
    public int speakWithCallback(String speaker, SpeakCallback callback) {
        new StringBuilder().append("speaker: ").append(speaker);
        // An uninitialized engine returns -1001 even for empty text; null or empty text returns
        // -1002 before the callback is stored. Example: a call right after construction, before
        // the init thread finishes, returns -1001.
        if (!initialized) {
            return SpeechErrorCodes.ERROR_NOT_INITIALIZED;
        }
        if (TextUtils.isEmpty(speaker)) {
            return SpeechErrorCodes.ERROR_EMPTY_TEXT;
        }
        // Replaces any earlier callback without notifying it; speak passes null, which clears it.
        this.callback = callback;
        // In packages whose name contains .debug, a value from 0 to 99 is passed as a string to x
        // alongside the text; otherwise w gets the text alone. Either call's int result is
        // returned as is.
        Random random = new Random();
        int i = random.nextInt(100);
        if (appContext.getPackageName().contains(".debug")) {
            return synthesizer.x(speaker, i + EMPTY);
        } else {
            return synthesizer.w(speaker);
        }
    }

    @Override
    public void setConfig(SpeakConfig config) {
        if (!initialized) {
            return;
        }
        // Female maps to "0" and anything else to "1", under the same key initRunnable sets to
        // "0".
        synthesizer.t(c_2.N, config.female ? "0" : "1");
        // streamType 0 passes 0 to q; 1 and any other value pass 3, so 2 or -1 behave like 1.
        switch (config.streamType) {
            case 0:
                synthesizer.q(0);
                break;
            case 1:
                synthesizer.q(3);
                break;
            default:
                synthesizer.q(3);
        }
        new StringBuilder().append("config:").append(config);
    }

    @Override
    public boolean isSpeaking() {
        return speaking;
    }

    @Override
    public void cancel() {
        if (!initialized) {
            return;
        }
        // Clears speaking before calling A, and leaves callback in place without an onFinish call.
        speaking = false;
        synthesizer.A();
    }

    @Override
    public void f(String utteranceId, a_2 speechError) {
        new StringBuilder().append("--onError--").append(utteranceId).append("|").append(speechError);
        speaking = false;
        if (callback != null) {
            callback.onFinish(true);
            callback = null;
        }
    }

    @Override
    public void init(Context context) {
        // Returns at once when any instance has already finished initializing.
        if (initialized) {
            return;
        }
        if (context.getPackageName().contains(".debug")) {
            b_2.d(true);
        }
        appContext = context.getApplicationContext();
        new Thread(initRunnable).start();
    }

    @Override
    public void j(String utteranceId) {
        new StringBuilder().append("--onSpeechStart--").append(utteranceId);
        // Unlike f and k, keeps the callback so that a later f or k can still deliver onFinish.
        speaking = true;
        if (callback != null) {
            callback.start();
        }
    }

    @Override
    public void k(String utteranceId) {
        new StringBuilder().append("--onSpeechFinish--").append(utteranceId);
        speaking = false;
        if (callback != null) {
            callback.onFinish(false);
            callback = null;
        }
    }

    @Override
    public void d(String s) {
        new StringBuilder().append("--onSynthesizeStart--").append(s);
    }

    @Override
    public void g(String s) {
        new StringBuilder().append("--onSynthesizeFinish--").append(s);
    }

    @Override
    public void h(String s, byte[] bytes, int i, int i2) {
        new StringBuilder().append("--onSynthesizeDataArrived-- utteranceId ").append(s).append(" progress ").append(i);
    }

    @Override
    public void i(String s, int i) {
        new StringBuilder().append("--onSpeechProgressChanged--").append(s).append("|").append(i);
    }

    /**
     * 按位置交换获取百度语音合成的密钥
     */
    public static final int INDEX_FIXED_FIRST = 100;
    public static final int INDEX_FIXED_SECOND = 97;

    /**
     * Concatenates the three characters from keyPrefix, the sorted pair from buildCharPair, the
     * output of toHex6 and the key_password_part4 string resource. The result is the AES secret
     * for the buildKey methods, so it must come to 16, 24 or 32 UTF-8 bytes or their decryption
     * returns EMPTY.
     */
    public String buildSecret() {
        //1. 第一部分
        String p1 = keyPrefix();
        //2.交换位置计算第二部分
        String p2 = buildCharPair(INDEX_FIXED_FIRST, INDEX_FIXED_SECOND);
        //3. 拼接第三部分的十六进制表示
        int value = 0xff888888;
        String p3 = toHex6(value);
        //4. 拼接第四部分
        String p4 = getKeyPart4();
        return p1 + p2 + p3 + p4;
    }

    public final String keyPrefix() {
        return (char) 64 + EMPTY + (char) 36 + EMPTY + (char) 35 + EMPTY;
    }

    /**
     * Bubble-sorts the two codes ascending before turning each into a char, so argument order does
     * not matter: (100, 97) and (97, 100) both yield code 97 followed by 100.
     */
    public final String buildCharPair(int first, int second) {
        int[] data = new int[2];
        data[0] = first;
        data[1] = second;
        //冒泡排序
        for (int i = 0; i < data.length - 1; i++) {
            for (int j = 0; j < data.length - 1 - i; j++) {
                if (data[j] > data[j + 1]) {
                    int tempData = data[j];
                    data[j] = data[j + 1];
                    data[j + 1] = tempData;
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            builder.append((char) data[i]);
        }
        return builder.toString();
    }

    public final String toHex6(int value) {
        // The mask keeps the low 24 bits: 0xff888888 becomes 0x888888.
        return String.format("", value & 0x00ffffff);
    }


    public final String getKeyPart4() {
        return appContext.getString(R.string.key_password_part4);
    }

    /**
     * Each of buildKeyA, buildKeyB and buildKeyC picks its input by whether the package name
     * contains .debug, then decrypts it with buildSecret; a failed decryption gives EMPTY.
     */
    public final String buildKeyA() {
        String secret = appContext.getPackageName().contains(".debug") ? EMPTY : EMPTY;
        return AesCrypto.decrypt(secret, buildSecret());
    }

    public final String buildKeyB() {
        String secret = appContext.getPackageName().contains(".debug") ? EMPTY : EMPTY;
        return AesCrypto.decrypt(secret, buildSecret());
    }

    public final String buildKeyC() {
        String secret = appContext.getPackageName().contains(".debug") ? EMPTY : EMPTY;
        return AesCrypto.decrypt(secret, buildSecret());
    }
}
