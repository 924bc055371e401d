package app.meeting.callback;

/**
 * 音频状态监听接口
 * 麦克风和扬声器的静音状态回调
 */
public interface AudioStateListener {

    /**
     * 麦克风静音状态变化
     *
     * @param isMute true=静音，false=取消静音
     */
    void onMicMuteChanged(boolean isMute);

    /**
     * 扬声器静音状态变化
     *
     * @param isMute true=静音，false=取消静音
     */
    void onSpeakerMuteChanged(boolean isMute);
}
