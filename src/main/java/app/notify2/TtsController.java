package app.notify2;

import android.content.Context;

import androidx.annotation.StringRes;

import com.baidu.hi.tts.TTsConfig;

/**
 * 语音合成-播放接口类
 */
public interface TtsController {

    /**
     * 插件初始化
     * 合成引擎初始化
     */
    public void init(Context context);

    /**
     * 仅播放，不回调
     */
    public void speak(String text);

    /**
     * 播放资源，不回调
     */
    public void speakRes(@StringRes int resourceId);

    /**
     * 播放且播放开始后回调
     */
    public void speakWithCallback(String text, TtsSpeakCallback callback);

    /**
     * 按资源ID播放，并回调播放开始
     */
    public void speakResWithCallback(@StringRes int resourceId, TtsSpeakCallback callback);

    /**
     * 设置最新配置，合成将按照配置进行发生
     */
    public void sendConfig(String cfg);

    /**
     * 设置最新配置，合成将按照配置进行发生
     */
    public void setConfig(TTsConfig config);

    /**
     * 取消当前音频播放
     */

    public void cancel();
}
