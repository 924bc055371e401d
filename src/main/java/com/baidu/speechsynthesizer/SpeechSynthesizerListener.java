package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

/**
 * 语音合成的回调接口
 */
public interface SpeechSynthesizerListener {

    /**
     * Receives each audio chunk from the engine in both synthesize() and speak() modes. The third
     * argument is the engine's hasPcmData flag, passed through unchanged. None of these callbacks
     * fire when the synthesizer was built with a null listener.
     */
    public void onNewDataArrive(SpeechSynthesizer speechSynthesizer, byte[] audioData, boolean isLastData);

    /**
     * 合成正式开始工作
     *
     * @param speechSynthesizer
     */
    public void onStartWorking(SpeechSynthesizer speechSynthesizer);

    /**
     * 合成已经结束
     *
     * @param speechSynthesizer
     */
    public void onSynthesizeFinish(SpeechSynthesizer speechSynthesizer);

    /**
     * 缓冲进度回调
     *
     * @param progress0_100
     */
    public void onBufferProgressChanged(SpeechSynthesizer speechSynthesizer, int progress0_100);

    /**
     * 语音播放开始时间，音频开始播放时触发
     *
     * @param speechSynthesizer
     */
    public void onSpeechStart(SpeechSynthesizer speechSynthesizer);

    /**
     * 播放进度回调接口，分批次回调
     *
     * @param progress0_100
     */
    public void onSpeechProgressChanged(SpeechSynthesizer speechSynthesizer, int progress0_100);

    /**
     * 播放暂停回调接口，对应pause()方法
     *
     * @param speechSynthesizer
     */
    public void onSpeechPause(SpeechSynthesizer speechSynthesizer);

    /**
     * 播放继续回调接口，对应resume()方法
     *
     * @param speechSynthesizer
     */
    public void onSpeechResume(SpeechSynthesizer speechSynthesizer);

    /**
     * 播放结束回调接口
     *
     * @param speechSynthesizer
     */
    public void onSpeechFinish(SpeechSynthesizer speechSynthesizer);

    /**
     * 发生错误时回调接口
     *
     * @param speechSynthesizer
     * @param speechError
     */
    public void onError(SpeechSynthesizer speechSynthesizer, SpeechError speechError);

    /**
     * 细化到取消后的一个事件，表示已经停止播放了
     *
     * @param speechSynthesizer
     */
    public void onCancel(SpeechSynthesizer speechSynthesizer);
}
