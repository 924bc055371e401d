/*
 * Wraps a text-to-speech engine and an audio player behind one object. synthesize() only fetches
 * audio, while speak() also plays it; both go through startSynthesis, which checks the text, feeds
 * it to a lazily built SynthesizeEngine and, when speaking, starts an AudioPlayer that reads from
 * that same engine. Engine and player events come back through the inner EngineCallback and
 * PlayerCallback, which forward them to the optional SpeechSynthesizerListener and move the shared
 * state field between 1 (idle), 2 (working) and 3 (paused). Values given to setParam live in one
 * RequestParams object, which is handed to the engine when it is first built and to each new
 * player.
 */
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.speechsynthesizer.param.RequestParams;
import com.baidu.speechsynthesizer.engine.SynthesizeEngine;
import com.baidu.speechsynthesizer.engine.SynthesizeListener;
import com.baidu.speechsynthesizer.player.AudioPlayer;
import com.baidu.speechsynthesizer.player.Player;
import com.baidu.speechsynthesizer.player.PlayerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.baidu.speechsynthesizer.utility.ApiKeyManager;
import com.baidu.speechsynthesizer.utility.ServerConfig;

import java.io.UnsupportedEncodingException;

/**
 * The string constants are values for setParam. Bitrate codes restart at "0" for each format, so
 * the same value names a different rate depending on PARAM_AUDIO_ENCODE: "1" is AMR 8.85 kbps or
 * opus 16 kbps. The int codes come in groups: 0 for success, 1001–1006 for local checks, 2001–2002
 * for connection and parsing, 3001–3005 for the player, and 4501–4503 for synthesis failures
 * reported by the engine.
 */
public class SpeechSynthesizer {

    /**
     * 参数设置, 播发人声音
     */
    public final static String PARAM_SPEAKER = "per";
    /**
     * 参数设置, 播放语言
     */
    public final static String PARAM_LANGUAGE = "lan";
    /**
     * 参数设置, 音频采样率
     */
    public final static String PARAM_AUDIO_RATE = "rate";
    /**
     * 参数设置, 音频压缩格式
     */
    public final static String PARAM_AUDIO_ENCODE = "aue";
    /**
     * 参数设置, 串编码
     */
    public final static String PARAM_TEXT_ENCODE = "cod";
    /**
     * 参数设置, 数字发音方式
     */
    public final static String PARAM_NUM_PRON = "num";
    /**
     * 参数设置, 英文发音方式
     */
    public final static String PARAM_ENG_PRON = "en";
    /**
     * 参数设置, 合成语音背景音
     */
    public final static String PARAM_BACKGROUND = "bcg";
    /**
     * 参数设置, 合成语音音量
     */
    public final static String PARAM_VOLUME = "vol";
    /**
     * 参数设置, 合成语音语速
     */
    public final static String PARAM_SPEED = "spd";
    /**
     * 参数设置, 合成语音音调
     */
    public final static String PARAM_PITCH = "pit";
    /**
     * 参数设置, 合成语音的产品名称
     */
    public final static String PARAM_PRODUCT_ID = "pdt";
    /**
     * 参数设置, 合成语音的风格
     */
    public final static String PARAM_STYLE = "sty";
    /**
     * 参数设置, 合成语音的地域
     */
    public final static String PARAM_TERRITORY = "ter";
    /**
     * 参数设置, 是否发音标点符号
     */
    public final static String PARAM_PUNC = "puc";

    /**
     * 设置语言, 中文
     */
    public final static String LANGUAGE_ZH = "ZH";
    /**
     * 设置语言, 英文
     */
    public final static String LANGUAGE_EN = "EN";
    /**
     * 设置播发人为男性
     */
    public final static String SPEAKER_MALE = "1";
    /**
     * 设置播发人为女性
     */
    public final static String SPEAKER_FEMALE = "0";
    /**
     * 设置串编码为gbk
     */
    public final static String TEXT_ENCODE_GBK = "0";
    /**
     * 设置串编码为big5
     */
    public final static String TEXT_ENCODE_BIG5 = "1";
    /**
     * 设置串编码为utf8
     */
    public final static String TEXT_ENCODE_UTF8 = "2";
    /**
     * 格式: bv, 码率: 16kbps
     */
    public final static String AUDIO_ENCODE_BV = "0";
    /**
     * 格式: bv, 码率: 16kbps
     */
    public final static String AUDIO_BITRATE_BV_16K = "0";
    /**
     * 格式: amr, 码率: 6.6kbp
     */
    public final static String AUDIO_BITRATE_AMR_6K6 = "0";
    /**
     * 格式: amr, 码率: 8.85kbps
     */
    public final static String AUDIO_BITRATE_AMR_8K85 = "1";
    /**
     * 格式: amr, 码率: 12.65kbps
     */
    public final static String AUDIO_BITRATE_AMR_12K65 = "2";
    /**
     * 格式: amr, 码率: 14.25kbps
     */
    public final static String AUDIO_BITRATE_AMR_14K25 = "3";
    /**
     * 格式: amr, 码率: 15.85kbps
     */
    public final static String AUDIO_BITRATE_AMR_15K85 = "4";
    /**
     * 格式: amr, 码率: 18.25kbps
     */
    public final static String AUDIO_BITRATE_AMR_18K25 = "5";
    /**
     * 格式: amr, 码率: 19.85kbps
     */
    public final static String AUDIO_BITRATE_AMR_19K85 = "6";
    /**
     * 格式: amr, 码率: 23.05kbps
     */
    public final static String AUDIO_BITRATE_AMR_23K05 = "7";
    /**
     * 格式: amr, 码率: 23.85kbps
     */
    public final static String AUDIO_BITRATE_AMR_23K85 = "8";
    /**
     * 格式: opus, 码率: 8kbps
     */
    public final static String AUDIO_BITRATE_OPUS_8K = "0";
    /**
     * 格式: opus, 码率: 16kbps
     */
    public final static String AUDIO_BITRATE_OPUS_16K = "1";
    /**
     * 格式: opus, 码率: 18kbps
     */
    public final static String AUDIO_BITRATE_OPUS_18K = "2";
    /**
     * 格式: opus, 码率: 20kbps
     */
    public final static String AUDIO_BITRATE_OPUS_20K = "3";
    /**
     * 格式: opus, 码率: 24kbps
     */
    public final static String AUDIO_BITRATE_OPUS_24K = "4";
    /**
     * 格式: opus, 码率: 32kbps
     */
    public final static String AUDIO_BITRATE_OPUS_32K = "5";
    /**
     * 格式: mp3, 码率: 8kbps
     */
    public final static String AUDIO_BITRATE_MP3_8K = "0";
    /**
     * 格式: mp3, 码率: 11kbps
     */
    public final static String AUDIO_BITRATE_MP3_11K = "1";
    /**
     * 格式: mp3, 码率: 16kbps
     */
    public final static String AUDIO_BITRATE_MP3_16K = "2";
    /**
     * 格式：mp3, 码率：24kbps
     */
    public final static String AUDIO_BITRATE_MP3_24K = "3";
    /**
     * 格式：mp3, 码率：32kbps
     */
    public final static String AUDIO_BITRATE_MP3_32K = "4";
    /**
     * 格式: amr, 码率: 6.6k - 23.85k
     */
    public final static String AUDIO_ENCODE_AMR = "1";
    /**
     * 格式: opus, 码率: 8K - 32K
     */
    public final static String AUDIO_ENCODE_OPUS = "2";
    /**
     * 格式: mp3, 码率: 8K - 32K
     */
    public final static String AUDIO_ENCODE_MP3 = "3";

    /**
     * 合成成功
     */
    public final static int SYNTHESIZER_REQUEST_SUCCESS = 0;
    /**
     * 参数配置出现问题
     */
    public final static int SYNTHESIZER_PARAM_ERROR = 4501;
    /**
     * 账号授权失败
     */
    public final static int SYNTHESIZER_VERIFY_ERROR = 4502;
    /**
     * 后端合成出现错误
     */
    public final static int SYNTHESIZER_BACKEND_ERROR = 4503;
    /**
     * 连接错误
     */
    public final static int SYNTHESIZER_ERROR_CONNECT_ERROR = 2001;
    /**
     * 响应内容解析错误
     */
    public final static int SYNTHESIZER_ERROR_RESPONSE_PARSE_ERROR = 2002;
    /**
     * 参数不合理
     */
    public final static int SYNTHESIZER_ERROR_INIT_PARAM_ERROR = 1001;
    /**
     * 未初始化
     */
    public final static int SYNTHESIZER_ERROR_UNINITIALIZED_ERROR = 1002;
    /**
     * 发音串为空
     */
    public final static int SYNTHESIZER_ERROR_EMPTY_TEXT_ERROR = 1003;
    /**
     * 发音串超过1024字节限制(gbk编码)
     */
    public final static int SYNTHESIZER_ERROR_TOO_LONG_TEXT_ERROR = 1004;
    /**
     * 播放器尚未启动, 此时执行暂停/继续操作是错误的
     */
    public final static int SYNTHESIZER_ERROR_PLAYER_NOT_STARTED = 1005;
    /**
     * 串编码错误
     */
    public final static int SYNTHESIZER_TEXT_ENCODE_ERROR = 1006;

    /**
     * 没有播放任何数据
     */
    public final static int SPEECH_PLAYER_ERROR_NO_DATA_PLAYED = 3001;
    /**
     * 播放器出现异常
     */
    public final static int SPEECH_PLAYER_ERROR_PLAYER_DIED = 3002;
    /**
     * 播放器初始化失败
     */
    public final static int SPEECH_PLAYER_ERROR_INIT_FAILED = 3003;
    /**
     * 播放器未知错误
     */
    public final static int SPEECH_PLAYER_ERROR_UNKNOWN = 3004;
    /**
     * 播放器已释放
     */
    public final static int SPEECH_PLAYER_ERROR_RELEASED = 3005;
    /**
     * May be null. Every notification in this class checks it before use, so a synthesizer without
     * a listener still runs, just without reporting anything.
     */
    private SpeechSynthesizerListener listener;
    protected String mInitParams = "1";

    /**
     * 当前AUDIO_STREAM_TYPE
     */
    private int audioStreamType = AudioManager.STREAM_MUSIC;

    /**
     * Engine
     */
    private SynthesizeEngine synthesizeEngine = null;
    /**
     * 播放器状态
     */
    private boolean playing = false;
    /**
     * 播放器状态常量
     *
     * 0=合成未初始化
     *
     * 1=合成已初始化
     *
     * 2=正在合成
     *
     * 3=播放暂停
     *
     * 4=出错
     */
    protected static final int PLAYER_STATE_ERROR = 4;

    /**
     * 当前TTS 状态
     */
    private volatile int state = 0;
    /**
     * 当前播放器
     */
    private Player player;
    /**
     * 当前发音参数
     */
    private RequestParams params = null;

    /**
     * Used to reach ApiKeyManager, to build the engine and to build each player.
     */
    private Context context;

    public SpeechSynthesizer(Context context, String initParms, SpeechSynthesizerListener listener) {
        this.context = context;
        mInitParams = initParms;
        this.listener = listener;
        params = new RequestParams();
        // State starts at 1, so the state == 0 guards in startSynthesis, pause, resume and cancel
        // pass right after construction.
        setState(1);
    }

    public String libVersion() {
        // A fixed string that is logged and returned; neither the engine nor the network is
        // involved.
        String version = "A1.1.3-15081+";
        SpeechLogger.logD("SDK Version: " + version);
        return version;
    }

    public void setApiKey(String apiKey, String secretKey) {
        final Context context = this.context;
        // Both keys go onto the same ApiKeyManager instance for this context before save() is
        // called once, so they are persisted together.
        ApiKeyManager.getInstance(context).apiKey = apiKey;
        ApiKeyManager.getInstance(context).secretKey = secretKey;
        ApiKeyManager.getInstance(context).save();
    }

    /**
     * 设置合成参数, 详细的参数含义请查看SpeechSynthesizer中的PARAM_开头的常量
     *
     * @param par 参数名
     * @param val 参数值
     * @return 返回0表示设置成功，其他值为设置失败
     */
    public int setParam(String par, String val) {
        int result = 0;
        // The key "server" is matched case-insensitively and never reaches RequestParams; it
        // replaces the static ServerConfig.serverAddress, which is shared by every
        // SpeechSynthesizer in the process. An empty value returns 2 and leaves the address as it
        // was.
        if (par.equalsIgnoreCase("server")) {
            if (val.length() == 0) {
                result = 2;
            } else {
                ServerConfig.serverAddress = val;
            }
        } else {
            // Any other key is passed on, and RequestParams decides the result code returned to
            // the caller.
            result = params.setValue(par, val);
        }
        return result;
    }

    /*
     * 播放音频时使用的声音类型对应的int值，缺省是AudioManager.STREAM_MUSIC 取值为AudioManager定义的类型
     */
    public void setAudioStreamType(int audioStreamType) {
        // Only read in startPlayer, so a new value applies to the next speak() and not to a player
        // that is already running.
        this.audioStreamType = audioStreamType;
    }

    /**
     * 设置状态(同步)
     *
     * @param state
     */
    private synchronized void setState(int state) {
        // Writers are serialized here, and the field is volatile, so the unsynchronized reads in
        // startSynthesis, pause, resume, cancel and the callbacks see the latest value.
        SpeechLogger.logD("player status changed: " + state);
        this.state = state;
    }

    /**
     * 合成并返回Audio数据(0)
     *
     * @return 合成状态码, 合成开始后的状态码请见状态码常量
     */
    public int synthesize(String text) {
        SpeechLogger.logD("synthesize text: " + text);
        // false means the engine runs without a player and any player left from an earlier speak()
        // is stopped; the audio reaches the caller only through onNewDataArrive.
        return startSynthesis(text, false);
    }

    /**
     * 合成后播放返回Audio数据(1)
     *
     * @return 合成状态码
     */
    public int speak(String text) {
        SpeechLogger.logD("speak text: " + text);
        // true means a fresh AudioPlayer is created after synthesis starts, pulling its audio from
        // the engine.
        return startSynthesis(text, true);
    }

    /**
     * 发起一次合成
     *
     * @param text
     * @param speak 是否播放
     * @return 返回状态码
     */
    private int startSynthesis(String text, boolean speak) {
        // The checks run in order and return early, so a call that fails them changes no state and
        // starts nothing. The success code returned at the end only means work began; later
        // failures arrive through onError.
        int result = SYNTHESIZER_REQUEST_SUCCESS;
        // 如果尚未初始化, 返回错误
        if (state == 0) {
            return SYNTHESIZER_ERROR_UNINITIALIZED_ERROR;
        }
        // 合成字符串为空
        if (text == null || text.length() == 0) {
            return SYNTHESIZER_ERROR_EMPTY_TEXT_ERROR;
        }

        // 合成字符串超过合成最大字符数(utf16 in gbk)
        int size = 0;
        try {
            // Length is measured in GBK bytes, not chars. "你好" is 4 bytes and "hello" is 5, so 512
            // Chinese characters (1024 bytes) pass while 513 (1026 bytes) return 1004.
            size = text.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            // If the platform lacks GBK, the char count is used instead, which lets through up to
            // 1024 characters of any script.
            size = text.length();
        }
        if (size > 1024) {
            return SYNTHESIZER_ERROR_TOO_LONG_TEXT_ERROR;
        }
        // State becomes 2 before the engine is touched; if the engine later finishes or fails
        // while nothing is playing, EngineCallback sets it back to 1.
        setState(2);
        // The engine must exist and carry this request's listener and speak flag before feedText
        // runs. It must also exist before startPlayer, because the player is built around it.
        initEngine(speak, new EngineCallback());
        synthesizeEngine.feedText(text);

        if (speak) {
            // The player is created only after the text has been fed to the engine it reads from.
            startPlayer(new PlayerCallback());
        } else {
            stopPlayer();
        }
        SpeechLogger.logD("synthesizer start working");
        if (listener != null) {
            // Sent once per accepted request, after the engine and the player have been started or
            // stopped.
            listener.onStartWorking(this);
        }
        return result;
    }

    /**
     * 初始化Engine
     *
     * @param callback
     */
    private void initEngine(boolean needSpeak, SynthesizeListener callback) {
        // One engine is built on first use and reused for every later request; each call only
        // swaps in a new EngineCallback and the speak flag.
        if (synthesizeEngine == null) {
            synthesizeEngine = new SynthesizeEngine(context, params);
        }
        synthesizeEngine.setSpeak(needSpeak);
        synthesizeEngine.setListener(callback);
    }

    /**
     * 初始化播放器并开始播放
     *
     * @param callback
     */
    private void startPlayer(PlayerListener callback) {
        // The previous player is stopped before its reference is replaced, so an older player does
        // not keep playing. This check uses the reference, not the playing flag.
        if (player != null) {
            player.stop();
        }
        player = new AudioPlayer(context, synthesizeEngine, params, callback);
        // The stream type is set before play(), so this player's output uses the current
        // audioStreamType.
        player.setStreamType(audioStreamType);
        player.play();
        // pause(), resume() and stopPlayer rely on this flag to know that player holds a started
        // AudioPlayer.
        playing = true;
    }

    /**
     * 播放暂停
     *
     * @return
     */
    public int pause() {
        SpeechLogger.logD("pause()");
        int status = SYNTHESIZER_REQUEST_SUCCESS;
        // Returns 1002 before initialization. It returns 1005 when no player is active, for
        // instance after synthesize() or cancel(), and the player is not touched in that case.
        if (state == 0) {
            status = SYNTHESIZER_ERROR_UNINITIALIZED_ERROR;
        } else if (!playing) {
            status = SYNTHESIZER_ERROR_PLAYER_NOT_STARTED;
        } else {
            player.pause();
            // PlayerCallback.onPause also sets state 3 when the player reports the pause.
            setState(3);
        }
        return status;
    }

    /**
     * 暂停后恢复播放
     *
     * @return
     */
    public int resume() {
        SpeechLogger.logD("resume()");
        int status = SYNTHESIZER_REQUEST_SUCCESS;
        if (state == 0) {
            status = SYNTHESIZER_ERROR_UNINITIALIZED_ERROR;
        } else if (!playing) {
            status = SYNTHESIZER_ERROR_PLAYER_NOT_STARTED;
        } else {
            // Resuming calls play() again on the same player and sets state back to 2; the same
            // guards as in pause apply.
            player.play();
            setState(2);
        }
        return status;
    }

    /**
     * 取消合成引擎和播放引擎
     */
    public void cancel() {
        SpeechLogger.logD("cancel()");
        // Before initialization there is nothing to stop, and no onCancel is sent.
        if (state == 0) {
            SpeechLogger.logD("cancel() ignored");
            return;
        }
        // The engine and player are stopped before onCancel fires, so the listener is told only
        // after output has been halted. State ends at 1, so a new speak() or synthesize() is
        // accepted.
        stopAll();
        setState(1);
        SpeechLogger.logD("synthesize canceled!");
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    /**
     * 停止合成与播放, 并回到未初始化状态
     */
    private void reset() {
        // stopAll leaves state at 1, so setState(0) must come after it for the reset to take
        // effect.
        stopAll();
        setState(0);
    }

    private void stopAll() {
        // The engine is cancelled before the player is stopped, and state is left at 1 in every
        // case.
        stopEngine();
        stopPlayer();
        setState(1);
    }

    private void stopEngine() {
        // There is nothing to cancel until the first request creates the engine.
        if (synthesizeEngine != null) {
            synthesizeEngine.cancel();
        }
    }

    private void stopPlayer() {
        // Guarded by the playing flag rather than a null check. Clearing the flag makes later
        // pause() and resume() calls return 1005.
        if (playing) {
            SpeechLogger.logD("stopPlayer!");
            player.stop();
            playing = false;
        }
    }

    /**
     * SynthesizeEngine回调, 解析回调, 并委托给外部接口
     */
    private class EngineCallback implements SynthesizeListener {

        /**
         * The engine reports the end of synthesis here, with status 0 for success or an error
         * code; onSynthesizeFinish follows in both cases.
         */
        @Override
        public void onSynthesisError(SynthesizeEngine engine, int status) {
            // With no player active, the end of synthesis ends the work, so state returns to 1.
            // While a player is active, the player callbacks drive the state instead.
            if (!playing) {
                setState(1);
            }

            // 合成失败的情况, 发给UI
            if (status != SYNTHESIZER_REQUEST_SUCCESS) {
                SpeechLogger.logE("synthesize error, code: " + status);
                // On a verification failure, ApiKeyManager saves its current data before the error
                // reaches the listener.
                if (status == SYNTHESIZER_VERIFY_ERROR) {
                    ApiKeyManager.getInstance(context).save();
                }
                if (listener != null) {
                    listener.onError(SpeechSynthesizer.this, new SpeechError(status));
                }
                // After the error is reported, the full reset runs only in state 0. In any other
                // state, only the engine's abort(true) is called, and the engine and player
                // references are kept.
                if (state == 0) {
                    reset();
                } else {
                    synthesizeEngine.abort(true);
                }
            }

            // 无论发生什么都需要调用onSynthesizeFinish回调
            if (listener != null) {
                listener.onSynthesizeFinish(SpeechSynthesizer.this);
            }

        }

        @Override
        public void onData(SynthesizeEngine engine, byte[] pcm, boolean hasPcmData) {
            // 有buffer, 发给UI
            if (listener != null) {
                // The audio bytes and the boolean pass through unchanged; the boolean lands in the
                // listener parameter named isLastData.
                listener.onNewDataArrive(SpeechSynthesizer.this, pcm, hasPcmData);
            }
        }

        @Override
        public void onProgress(SynthesizeEngine engine, int progress) {
            // 发给UI
            if (listener != null) {
                // Engine progress is reported as buffer progress. Playback progress goes
                // separately through onSpeechProgressChanged.
                listener.onBufferProgressChanged(SpeechSynthesizer.this, progress);
            }
        }
    }

    /**
     * 播放器调用回调
     */
    private class PlayerCallback implements PlayerListener {

        /**
         * Each player event is forwarded to the listener first and then mapped to a state: start
         * and resume give 2, pause gives 3 and finish gives 1. During the listener call, state
         * still holds its previous value.
         */
        @Override
        public void onStart(Player player) {
            SpeechLogger.logD("start playing");
            // 发给UI
            if (listener != null) {
                listener.onSpeechStart(SpeechSynthesizer.this);
            }
            setState(2);
        }

        @Override
        public void onProgress(Player player, int progress) {
            // 发给UI
            if (listener != null) {
                listener.onSpeechProgressChanged(SpeechSynthesizer.this, progress);
            }
        }

        @Override
        public void onPause(Player player) {
            SpeechLogger.logD("player paused");
            // 发给UI
            if (listener != null) {
                listener.onSpeechPause(SpeechSynthesizer.this);
            }
            setState(3);
        }

        @Override
        public void onResume(Player player) {
            SpeechLogger.logD("player resumed");
            // 发给UI
            if (listener != null) {
                listener.onSpeechResume(SpeechSynthesizer.this);
            }
            setState(2);
        }

        @Override
        public void onFinish(Player player) {
            SpeechLogger.logD("player finished");
            // 发给UI
            if (listener != null) {
                listener.onSpeechFinish(SpeechSynthesizer.this);
            }
            // Finished playback returns the state to idle (1).
            setState(1);
        }

        @Override
        public void onPlayerError(Player player, int status) {
            // Player errors are only logged and forwarded; neither state nor the playing flag
            // changes, and nothing is stopped here.
            SpeechLogger.logE("player error, code: " + status);
            // 发给UI
            if (listener != null) {
                listener.onError(SpeechSynthesizer.this, new SpeechError(status));
            }
        }
    }

}
