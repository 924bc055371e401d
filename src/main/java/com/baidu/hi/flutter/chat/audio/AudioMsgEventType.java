package com.baidu.hi.flutter.chat.audio;

/**
 * Event kinds for recording, playing, uploading and downloading audio messages, each paired with a
 * fixed int code from 0 to 15 held in value.
 */
public enum AudioMsgEventType {
    //默认
    DEFAULT(0),

    startRecord(1),

    recordProgress(2),

    stopRecord(3),

    startPlay(4),

    playProgress(5),

    stopPlay(6),

    startUpload(7),

    endUpload(8),

    startDownload(9),

    endDownload(10),

    cancelRecord(11),

    pausePlay(12),

    tooShort(13),

    reUpload(14),

    uploadFail(15);

    public final int value ;

    // 构造函数，枚举类型只能为私有
    private AudioMsgEventType(int value) {
        this.value = value;
    }

    /**
     * Maps an int code back to its constant through an explicit switch. For example, 12 gives
     * pausePlay, while 0 and any code outside 1 to 15, such as 16 or -1, give DEFAULT. A new
     * constant needs its own case here or it decodes as DEFAULT. This overloads the built-in
     * valueOf(String) rather than replacing it.
     */
    public static AudioMsgEventType valueOf(int value) {    // 手写的从int到enum的转换函数
        switch (value) {
            case 1:
                return startRecord;
            case 2:
                return recordProgress;
            case 3:
                return stopRecord;
            case 4:
                return startPlay;
            case 5:
                return playProgress;
            case 6:
                return stopPlay;
            case 7:
                return startUpload;
            case 8:
                return endUpload;
            case 9:
                return startDownload;
            case 10:
                return endDownload;
            case 11:
                return cancelRecord;
            case 12:
                return pausePlay;
            case 13:
                return tooShort;
            case 14:
                return reUpload;
            case 15:
                return uploadFail;
            default:
                return DEFAULT;
        }
    }


}
