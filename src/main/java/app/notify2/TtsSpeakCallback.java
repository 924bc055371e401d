package app.notify2;

/**
 * 播放回调接口，用于接收播放开始，与播放状态变更回调
 */
public interface TtsSpeakCallback {

    /**
     * 播放开始
     */
    public void start();

    /**
     * true: 正在播放
     * false： 播放停止
     */
    public void onSpeakingChanged(boolean isSpeaking);
}
