package voice.calllog;

import androidx.annotation.NonNull;

import com.baidu.hi.voice.flutter.entitie.FCallLogMessage;

/**
 * 处理通话记录消息
 */
public interface CallLogHandler {

    /**
     * 处理通话记录消息
     */
    void onCallLogMessage(@NonNull FCallLogMessage message);

    /**
     * 沉淀会议流程
     */
    void onPrecipitationEndMeeting(@NonNull FCallLogMessage message);
}
