/*
 * Holds the SDK's shared constants: API result codes, size limits, string keys, and numeric
 * enumerations for call, registration, device, media, network, codec and log states. It also maps
 * audio media failure statuses to readable messages for logs and error reports. The message table
 * is filled once, when the class is loaded, so it is ready before the first lookup.
 */
package com.baidu.speech.spil.sdk.comm;

import android.util.SparseArray;

public class PhoneConstants {
    /**
     * Negative values report API failures and SPIL_API_SUCCESS_CODE (0) reports success. The codes
     * are not declared in numeric order: -1 means the SDK is not running and -2 means too many
     * callee numbers. These fields are static but not final, so they are read at run time and
     * cannot be used as switch case labels; the constants in the nested classes are final.
     */
    public static int SPIL_API_ERROR_ACCOUNT_NOT_READY = -3; //未注册, SIP账号还没准备好使用
    public static int SPIL_API_ERROR_ACCOUNT_NOT_REGISTER = -4;
    public static int SPIL_API_ERROR_CLD_PARTY_REPEATED = -5; //重复的被叫
    public static int SPIL_API_ERROR_NO_FREE_CALL_CHANNEL = -6; //找不到一个可以用的通道
    public static int SPIL_API_ERROR_CANT_FIND_CALL_CHANNEL = -7; //找不到指定的通道
    public static int SPIL_API_ERROR_CALL_CHANNEL_NOT_USED = -8; //通道仍然在使用中, 不能当做空闲通道使用
    public static int SPIL_API_ERROR_CALL_DIRECTION_WRONG = -9; //通道方向错误
    public static int SPIL_API_ERROR_CALL_STATE_WRONG = -10; //呼叫状态错误
    public static int SPIL_API_ERROR_PARAM_INVALID = -11; //非法参数
    public static int SPIL_API_ERROR_LOG_CREATE_FAILED = -12; //日志模块创建失败
    public static int SPIL_API_ERROR_CALL_ENDPOINT_INIT_FAILED = -13; //呼叫sip端点模块初始化失败
    public static int SPIL_API_ERROR_ACCOUNT_INIT_FAILED = -14; //sip账号模块初始化失败
    public static int SPIL_API_ERROR_ACCOUNT_REGIST_FAILED = -15; //sip账号注册失败
    public static int SPIL_API_ERROR_TOO_MANY_CLD_PARTY = -2; //太多的被叫号码了
    public static int SPIL_API_ERROR_CREATE_AUDIO_ENGINE_FAILED = -50; //媒体引擎创建失败
    public static int SPIL_API_ERROR_SDK_ALREADY_RUNNING = -30; //重复运行sdk
    public static int SPIL_API_ERROR_SDK_CREATE_FAILED = -31; //创建实例失败
    public static int SPIL_API_ERROR_SDK_DESTROY_FAILED = -32; //重复关闭sdk
    public static int SPIL_API_ERROR_SDK_NOT_RUNNING = -1; //没有初始化sdk就执行功能
    public static int SPIL_API_ERROR_OTHER_ERROR_FAILED = -100; //未详列出的错误
    public static int SPIL_API_SUCCESS_CODE = 0; //成功的返回码

    /**
     * Upper bounds on string lengths and item counts. Nothing in this class enforces them, so
     * callers must check input against them.
     */
    public static int MAX_PHONE_NUM_LENGTH = 16;
    public static int MAX_MSG_CONTEXT_LENGTH = 512;
    public static int MAX_HOST_LENGTH = 128;
    public static int MAX_SPEAKER_ID_LENGTH = 64;
    public static int MAX_ACTIVE_SPEAKER_NUM = 4;
    public static int MAX_DEV_ID_LENGTH = 64;
    public static int MAX_CALL_STRATEGY_NUM = 10;
    public static int MAX_CALLEE_NUM = 4;
    public static int MAX_LOG_NAME_LENGTH = 256;
    public static int MAX_LOG_PATH_LENGTH = 256;
    public static int MAX_USER_NAME_LENGTH = 64;
    public static int MAX_USER_TOKEN_LENGTH = 64;

    /**
     * String keys for passing phone data by name. USER_ID is the literal key "uerId", so every
     * reader and writer must use this constant rather than retyping the spelling.
     */
    public static class Phone {
        public static final String COUNT = "count";
        public static final String USER_ID = "uerId";
        public static final String STATE = "state";
        public static final String PARTY_USER_NAME = "partyUserName";
        public static final String REMOTE_USER_NAME = "remoteUserName";
        public static final String CALL_INDEX = "callIndex";
        public static final String TIMEOUT = "timeout";
    }

    /**
     * Values 0 to 4 follow a call from start to disconnect, while INIT (100) lies outside that
     * range as the state before any call activity.
     */
    public static class CallState {
        public static final int SPIL_SDK_CALL_STATE_CALLING = 0;
        public static final int SPIL_SDK_CALL_STATE_INCOMING = 1;
        public static final int SPIL_SDK_CALL_STATE_RING = 2;
        public static final int SPIL_SDK_CALL_STATE_CONNECTED = 3;
        public static final int SPIL_SDK_CALL_STATE_DISCONNECTED = 4;
        public static final int SPIL_SDK_CALL_STATE_INIT = 100;
    }

    /**
     * The success and failure results of registering and unregistering an account, as reported
     * back to the app.
     */
    public static class RegisterState {
        public static final int SPIL_SDK_ACCOUNT_UNREGISTER_SUCCESS = 0;  //账号注销成功
        public static final int SPIL_SDK_ACCOUNT_REGISTER_SUCCESS = 1;  //账号注册成功
        public static final int SPIL_SDK_ACCOUNT_REGISTER_FAILED = 2;  //账号注册失败
        public static final int SPIL_SDK_ACCOUNT_UNREGISTER_FAILED = 3;  //账号注销失败
    }

    /**
     * The values are not contiguous (0, 1, 2, 3, 5, 7; there is no 4 or 6), so compare against
     * these constants instead of looping over a numeric range.
     */
    public static class DeviceType {
        public static final int SPIL_SDK_DEV_TYPE_MOBILE = 0x0;
        public static final int SPIL_SDK_DEV_TPYE_BOX = 0x1;
        public static final int SPIL_SDK_DEV_TYPE_PC = 0x2;
        public static final int SPIL_SDK_DEV_TYPE_PSTN = 0x3;
        public static final int SPIL_SDK_DEV_TYPE_ITV = 0x5;
        public static final int SPIL_SDK_DEV_TYPE_ITVBOX = 0x7;
    }

    public static class SystemType {
        public static final int SPIL_SDK_SYSTEM_TYPE_ANDROID = 0x0;
        public static final int SPIL_SDK_SYSTEM_TYPE_IOS = 0x1;
        public static final int SPIL_SDK_SYSTEM_TYPE_LINUX = 0x2;
        public static final int SPIL_SDK_SYSTEM_TYPE_WINDOWS = 0x3;
        public static final int SPIL_SDK_SYSTEM_TYPE_MAC = 0x4;
    }

    /**
     * Identifies which kind of audio media callback is firing, numbered 0 to 6.
     */
    public static class AudioMediaCallbackType {
        public static final int SPIL_SDK_AUDIO_MEDIA_ON_MEDIA_ENGINE_START_CB = 0;
        public static final int SPIL_SDK_AUDIO_MEDIA_ON_MEDIA_ENGINE_STOP_CB = 1;
        public static final int SPIL_SDK_AUDIO_MEDIA_ON_NETWORK_STATUS_CHANGED_CB = 2;
        public static final int SPIL_SDK_AUDIO_MEDIA_ON_SPEAKER_CHANGED_CB = 3;
        public static final int SPIL_SDK_AUDIO_MEDIA_ON_LOSS_RATE_CHANGED_CB = 4;
        public static final int SPIL_SDK_AUDIO_MEDIA_ON_MEDIA_STATUS_CB = 5;
        public static final int SPIL_SDK_AUDIO_MEDIA_ON_DEVICE_INFO_CB = 6;
    }

    /**
     * Even values 0 and 2 mean start or stop succeeded; the values from 1 and 3 upward, and 100,
     * are failures, and those are the keys in MEDIA_STOP_ERROR.
     */
    public static class AudioMediaStatus {
        public static final int SPIL_SDK_AUDIO_MEDIA_START_SUCCESS = 0;
        public static final int SPIL_SDK_AUDIO_MEDIA_START_FAILED = 1;
        public static final int SPIL_SDK_AUDIO_MEDIA_STOP_SUCCESS = 2;
        public static final int SPIL_SDK_AUDIO_MEDIA_STOP_FAILED = 3;
        public static final int SPIL_SDK_AUDIO_MEDIA_OPEN_DEVICE_FAILED = 4;
        public static final int SPIL_SDK_AUDIO_MEDIA_OPEN_DEVICE_INPUT_FAILED = 5;
        public static final int SPIL_SDK_AUDIO_MEDIA_OPEN_DEVICE_OUTPUT_FAILED = 6;
        public static final int SPIL_SDK_AUDIO_MEDIA_SOCKET_FAILED = 7;
        public static final int SPIL_SDK_AUDIO_MEDIA_PLAY_ERROR_TIMEOUT = 8;
        public static final int SPIL_SDK_AUDIO_MEDIA_RECORD_TIMEOUT = 9;
        public static final int SPIL_SDK_AUDIO_MEDIA_RECV_PACKET_TIMEOUT = 10;
        public static final int SPIL_SDK_AUDIO_MEDIA_SEND_PACKET_TIMEOUT = 11;
        public static final int SPIL_SDK_AUDIO_MEDIA_SEND_PACKET_FAILED = 12;
        public static final int SPIL_SDK_AUDIO_MEDIA_RECV_PACKET_CORRUPTED = 13;
        public static final int SPIL_SDK_AUDIO_MEDIA_RECV_PACKET_UNSUPPORTED = 14;
        public static final int SPIL_SDK_AUDIO_MEDIA_GENERAL_FAILED = 100;
    }

    /**
     * Network quality from 0 (good) to 3 (not usable), so a larger value means worse quality.
     */
    public static class AudioMediaNetworkStatus {
        public static final int SPIL_SDK_MEDIA_NETWORK_GOOD_STATUS = 0;
        public static final int SPIL_SDK_MEDIA_NETWORK_BAD_STATUS = 1;
        public static final int SPIL_SDK_MEDIA_NETWORK_VERYBAD_STATUS = 2;
        public static final int SPIL_SDK_MEDIA_NETWORK_NOTUSABLE_STATUS = 3;
    }

    public static class SdkNetType {
        public static final int SPIL_SDK_NETWORK_TYPE_CM = 0;
        public static final int SPIL_SDK_NETWORK_TYPE_CU = 1;
        public static final int SPIL_SDK_NETWORK_TYPE_CT = 2;
        public static final int SPIL_SDK_NETWORK_TYPE_IN = 3;
    }

    /**
     * Selects which kind of system information is requested or reported: device, network, or CPU
     * and memory.
     */
    public static class SystemInfoType {
        public static final int SPIL_SDK_DEV_INFO = 0;
        public static final int SPIL_SDK_NETWORK_INFO = 1;
        public static final int SPIL_SDK_CPU_MEM_INFO = 2;
    }

    /**
     * Bit flags that can be combined: CONF_MEDIA_AUDIO_VIDEO is 0x1 | 0x2 = 3. To test for a
     * medium, use a bitwise AND; for example (flag & CONF_MEDIA_VIDEO) != 0 is true for 2 and 3
     * and false for 1. CONF_MEDIA_INVALID (0) has no bits set.
     */
    public static class ConfMediaFlagType {
        public static final int CONF_MEDIA_INVALID = 0;
        public static final int CONF_MEDIA_AUDIO = 0x1;
        public static final int CONF_MEDIA_VIDEO = 0x2;
        public static final int CONF_MEDIA_AUDIO_VIDEO= (CONF_MEDIA_AUDIO | CONF_MEDIA_VIDEO);
    }

    /**
     * Uses the same bit layout as ConfMediaFlagType (audio 1, video 2, both 3) but has no zero
     * value.
     */
    public static class MediaType {
        public static final int ONLY_AUDIO = 0x1;
        public static final int ONLY_VIDEO = 0x2;
        public static final int AUDIO_WITH_VIDEO = (ONLY_AUDIO | ONLY_VIDEO);
    }

    /**
     * 0 means the call ended normally, 1 to 17 name specific causes, and 100 covers any cause not
     * listed.
     */
    public static class CallStateReason {
        public static final int SPIL_SDK_CALL_STATE_REASON_SUCCESS = 0;
        public static final int SPIL_SDK_CALL_STATE_REASON_BUSY = 1;
        public static final int SPIL_SDK_CALL_STATE_REASON_REJECT = 2;
        public static final int SPIL_SDK_CALL_STATE_REASON_TIMEOUT = 3;
        public static final int SPIL_SDK_CALL_STATE_REASON_USER_NOT_ONLINE = 4;
        public static final int SPIL_SDK_CALL_STATE_REASON_MEDIA_RESOURCE_FAILED = 5;
        public static final int SPIL_SDK_CALL_STATE_REASON_NETWORK_FAILED = 6;
        public static final int SPIL_SDK_CALL_STATE_REASON_CANCEL = 7; //语音模块主动取消
        public static final int SPIL_SDK_CALL_STATE_REASON_MAKE_CALL_FAILED = 8;
        public static final int SPIL_SDK_CALL_STATE_REASON_JOIN_CONF_FAILED = 9; //加入会议失败
        public static final int SPIL_SDK_CALL_STATE_REASON_OPEN_AUDIO_DEVICE_FAILED = 10;//打开音频设备失败
        public static final int SPIL_SDK_CALL_STATE_REASON_START_AUDIO_ENGINE_FAILED = 11; //打开音频引擎失败
        public static final int SPIL_SDK_CALL_STATE_REASON_DEVICE_CAPTURE_ERROR = 12; //摄像头捕获失败
        public static final int SPIL_SDK_CALL_STATE_REASON_REJECTED = 13; //对方已在通话中，拒绝通话
        public static final int SPIL_SDK_CALL_STATE_REASON_MEDIA_TIMEOUT = 14; //媒体流不正确
        public static final int SPIL_SDK_CALL_STATE_REASON_KICK_BY_OTHERS = 15; //被对方踢出会议
        public static final int SPIL_SDK_CALL_STATE_REASON_CANCEL_BY_SELF = 16; //呼叫等待中退出
        public static final int SPIL_SDK_CALL_STATE_REASON_CONF_NOT_EXIST = 17; //会议不存在
        public static final int SPIL_SDK_CALL_STATE_REASON_UNKNOWN = 100; //未知的错误
    }

    /**
     * The codec numbers are sparse (0, 17, then 19 to 24), so treat them as fixed identifiers, not
     * as an index or a range.
     */
    public static class AudioPayloadType {
        public static final int AUDIO_CODEC_G711 = 0;
        public static final int AUDIO_CODEC_OPUS_8KHZ = 17;
        public static final int AUDIO_CODEC_OPUS_16KHZ = 19;
        public static final int AUDIO_CODEC_OPUS_48KHZ = 20;
        public static final int AUDIO_CODEC_OPUS_SCALE_16KHZ = 21;
        public static final int AUDIO_CODEC_OPUS_SCALE_24KHZ = 22;
        public static final int AUDIO_CODEC_OPUS_SCALE_32KHZ = 23;
        public static final int AUDIO_CODEC_OPUS_SCALE_48KHZ = 24;
    }

    /**
     * Ordered so that a larger number means more verbose logging, from NON (0) to VERBOSE (5).
     */
    public static class SdkLogLevel {
        public static final int SPIL_SDK_LOG_LEVEL_NON =  0;
        public static final int SPIL_SDK_LOG_LEVEL_ERROR =  1;
        public static final int SPIL_SDK_LOG_LEVEL_WARNING =  2;
        public static final int SPIL_SDK_LOG_LEVEL_INFO =  3;
        public static final int SPIL_SDK_LOG_LEVEL_DEBUG =  4;
        public static final int SPIL_SDK_LOG_LEVEL_VERBOSE =  5;
    }

    /**
     * Maps failure values from AudioMediaStatus to English messages. It is filled by the static
     * initializer below and is only read after that.
     */
    private static final SparseArray<String> MEDIA_STOP_ERROR = new SparseArray<>();

    /**
     * SparseArray.get returns null for a key that is absent. For example, 7 (SOCKET_FAILED) gives
     * "failed to setup socket", but 0 (START_SUCCESS) gives null, so callers must handle a null
     * result.
     */
    public static String getMediaStopErrorMsg(int error) {
        return MEDIA_STOP_ERROR.get(error);
    }

    static {
        // The keys match AudioMediaStatus failure values; the success values 0 and 2 are left out
        // on purpose. Keys 4 and 5 share the same message text.
        MEDIA_STOP_ERROR.put(1,"start media engine failed");
        MEDIA_STOP_ERROR.put(3,"stop media engine stop failed");
        MEDIA_STOP_ERROR.put(4,"failed to setup audio input device");
        MEDIA_STOP_ERROR.put(5,"failed to setup audio input device");
        MEDIA_STOP_ERROR.put(6,"failed to setup audio output device");
        MEDIA_STOP_ERROR.put(7,"failed to setup socket");
        MEDIA_STOP_ERROR.put(10,"no incoming packets from socket for a long time");
        MEDIA_STOP_ERROR.put(9,"no audio input from device for a long time");
        MEDIA_STOP_ERROR.put(8,"no output requested from device for a long time");
        MEDIA_STOP_ERROR.put(11,"not sending packets for a long time");
        MEDIA_STOP_ERROR.put(12,"UDP send failure");
        MEDIA_STOP_ERROR.put(13,"received packets can't be interpreted");
        MEDIA_STOP_ERROR.put(14,"received packets are not supported");
        MEDIA_STOP_ERROR.put(100,"general failed status");
    }
}
