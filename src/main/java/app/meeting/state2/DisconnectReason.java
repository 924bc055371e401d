/*
 * Integer codes for why a conference connection ended, plus getReasonName, which turns a code into
 * its constant's name for logs. Small codes sit alongside larger ones that share their leading
 * digits, for example 101, 301–303, 401–403, 1401 and 5601–5603. getReasonName lists only the
 * descriptively named constants; every REASON_nn code and any unknown value yields "INVALID".
 */
package app.meeting.state2;

/**
 * 会议断开原因码
 */
public class DisconnectReason {

    /**
     * getReasonName also returns "INVALID" for any code it does not list, so that string alone
     * cannot tell -1 from an unlisted code.
     */
    public static final int INVALID = -1;

    /**
     * Zero means the connection has not ended, and it is a valid input to getReasonName.
     */
    public static final int NOT_DISCONNECTED = 0;

    public static final int LOCAL_HANGUP = 1;

    /**
     * No case in getReasonName, so getReasonName(101) returns "INVALID".
     */
    public static final int REASON_101 = 101;

    public static final int REMOTE_HANGUP = 2;

    public static final int LOCAL_REJECT = 3;

    public static final int REASON_301 = 301;

    public static final int REASON_302 = 302;

    public static final int REASON_303 = 303;

    public static final int REMOTE_REJECT = 4;

    public static final int REASON_401 = 401;

    public static final int REASON_402 = 402;

    public static final int REASON_403 = 403;

    public static final int LOCAL_CANCEL = 5;

    public static final int REMOTE_CANCEL = 6;

    public static final int CONNECT_TIMEOUT = 7;

    public static final int REMOTE_NO_JOIN_TIMEOUT = 8;

    public static final int LOCAL_NO_JOIN_TIMEOUT = 9;

    public static final int JOIN_TIMEOUT = 10;

    public static final int NETWORK_CHANGED_NONE = 11;

    public static final int MEDIA_STREAM_STOPPED = 12;

    public static final int TIMEOUT_CANCEL = 13;

    /**
     * 14 has no case in getReasonName, but 1401 below does and returns "LOCAL_HANGUP_ALL".
     */
    public static final int REASON_14 = 14;

    /**
     * 本地挂断全部
     */
    public static final int LOCAL_HANGUP_ALL = 1401;

    /**
     * REJECT_PSTN and SDK_MEDIA_SEIZE are named by getReasonName, but REASON_17 through REASON_20
     * are not.
     */
    public static final int REJECT_PSTN = 15;
    public static final int SDK_MEDIA_SEIZE = 16;
    public static final int REASON_17 = 17;
    public static final int REASON_18 = 18;
    public static final int REASON_19 = 19;
    public static final int REASON_20 = 20;

    /**
     * Codes from 51 upward in this block are mostly paired with a RESPONSE_ name, and
     * getReasonName lists those names.
     */
    public static final int RESPONSE_PROTOCOL_ERROR = 51;

    public static final int RESPONSE_ERROR_MEETING_ON = 52;
    public static final int RESPONSE_ERROR_EXCEED_MEMBER = 53;
    public static final int RESPONSE_CONF_RELEASE = 54;
    public static final int RESPONSE_ERROR_LOGIC_PRO_FAIL = 55;
    /**
     * REASON_56, REASON_81 and the 5601–5603 codes have no case in getReasonName and log as
     * "INVALID".
     */
    public static final int REASON_56 = 56;
    public static final int REASON_81 = 81;

    public static final int REASON_5601 = 5601;

    public static final int REASON_5602 = 5602;
    public static final int REASON_5603 = 5603;

    /**
     * 57 through 80 form one contiguous run. Only the RESPONSE_, VOIP_ and WAITING_ROOM_ entries
     * have names in getReasonName.
     */
    public static final int RESPONSE_NO_PHONE_NUMBER = 57;
    public static final int RESPONSE_NUMBER_ERROR = 58;
    public static final int RESPONSE_NUMBER_FORBIDDEN_DAIL = 59;
    public static final int RESPONSE_NUMBER_FORBIDDEN_INTERNATIONAL = 60;
    public static final int REASON_61 = 61;
    public static final int REASON_62 = 62;
    public static final int REASON_63 = 63;
    public static final int RESPONSE_VOICE_SERVER_ERROR = 64;
    public static final int RESPONSE_SERVER_ERROR = 65;
    public static final int REASON_66 = 66;
    public static final int REASON_67 = 67;
    public static final int RESPONSE_ERROR_UNKNOWN = 68;
    public static final int REASON_69 = 69;
    public static final int RESPONSE_LOW_VERSION = 70;
    public static final int REASON_71 = 71;
    public static final int REASON_72 = 72;
    public static final int REASON_73 = 73;
    /**
     * Declaration order has no effect. 74 and 75 are both plain REASON_ codes without names.
     */
    public static final int REASON_75 = 75;
    public static final int REASON_74 = 74;
    public static final int REASON_76 = 76;
    public static final int RESPONSE_CONFERENCE_LOCKED = 77;
    public static final int VOIP_SYNC_KEY_FAILED = 78;
    public static final int WAITING_ROOM_KICK_OUT = 79;
    public static final int WAITING_ROOM_CHECK_FAIL = 80;

    /**
     * Worked values: 7 returns "CONNECT_TIMEOUT", 1401 returns "LOCAL_HANGUP_ALL", and 101 or 999
     * return "INVALID".
     */
    public static String getReasonName(int reason) {
        // Case labels must stay distinct. Giving two listed constants the same value would stop
        // this switch from compiling.
        switch (reason) {
            case DisconnectReason.INVALID:
                return "INVALID";
            case DisconnectReason.NOT_DISCONNECTED:
                return "NOT_DISCONNECTED";
            case DisconnectReason.LOCAL_HANGUP:
                return "LOCAL_HANGUP";
            case DisconnectReason.REMOTE_HANGUP:
                return "REMOTE_HANGUP";
            case DisconnectReason.LOCAL_REJECT:
                return "LOCAL_REJECT";
            case DisconnectReason.REMOTE_REJECT:
                return "REMOTE_REJECT";
            case DisconnectReason.LOCAL_CANCEL:
                return "LOCAL_CANCEL";
            case DisconnectReason.REMOTE_CANCEL:
                return "REMOTE_CANCEL";
            case DisconnectReason.CONNECT_TIMEOUT:
                return "CONNECT_TIMEOUT";
            case DisconnectReason.REMOTE_NO_JOIN_TIMEOUT:
                return "REMOTE_NO_JOIN_TIMEOUT";
            case DisconnectReason.LOCAL_NO_JOIN_TIMEOUT:
                return "LOCAL_NO_JOIN_TIMEOUT";
            case DisconnectReason.JOIN_TIMEOUT:
                return "JOIN_TIMEOUT";
            case DisconnectReason.NETWORK_CHANGED_NONE:
                return "NETWORK_CHANGED_NONE";
            case DisconnectReason.MEDIA_STREAM_STOPPED:
                return "MEDIA_STREAM_STOPPED";
            case DisconnectReason.TIMEOUT_CANCEL:
                return "TIMEOUT_CANCEL";
            // The only four-digit code with a name here.
            case DisconnectReason.LOCAL_HANGUP_ALL:
                return "LOCAL_HANGUP_ALL";
            case DisconnectReason.REJECT_PSTN:
                return "REJECT_PSTN";
            case DisconnectReason.SDK_MEDIA_SEIZE:
                return "SDK_MEDIA_SEIZE";
            case DisconnectReason.RESPONSE_PROTOCOL_ERROR:
                return "RESPONSE_PROTOCOL_ERROR";
            case DisconnectReason.RESPONSE_ERROR_MEETING_ON:
                return "RESPONSE_ERROR_MEETING_ON";
            case DisconnectReason.RESPONSE_ERROR_EXCEED_MEMBER:
                return "RESPONSE_ERROR_EXCEED_MEMBER";
            case DisconnectReason.RESPONSE_CONF_RELEASE:
                return "RESPONSE_CONF_RELEASE";
            case DisconnectReason.RESPONSE_ERROR_LOGIC_PRO_FAIL:
                return "RESPONSE_ERROR_LOGIC_PRO_FAIL";
            case DisconnectReason.RESPONSE_NO_PHONE_NUMBER:
                return "RESPONSE_NO_PHONE_NUMBER";
            case DisconnectReason.RESPONSE_NUMBER_ERROR:
                return "RESPONSE_NUMBER_ERROR";
            case DisconnectReason.RESPONSE_NUMBER_FORBIDDEN_DAIL:
                return "RESPONSE_NUMBER_FORBIDDEN_DAIL";
            case DisconnectReason.RESPONSE_NUMBER_FORBIDDEN_INTERNATIONAL:
                return "RESPONSE_NUMBER_FORBIDDEN_INTERNATIONAL";
            case DisconnectReason.RESPONSE_VOICE_SERVER_ERROR:
                return "RESPONSE_VOICE_SERVER_ERROR";
            case DisconnectReason.RESPONSE_SERVER_ERROR:
                return "RESPONSE_SERVER_ERROR";
            case DisconnectReason.RESPONSE_ERROR_UNKNOWN:
                return "RESPONSE_ERROR_UNKNOWN";
            case DisconnectReason.RESPONSE_LOW_VERSION:
                return "RESPONSE_LOW_VERSION";
            case DisconnectReason.RESPONSE_CONFERENCE_LOCKED:
                return "RESPONSE_CONFERENCE_LOCKED";
            case DisconnectReason.VOIP_SYNC_KEY_FAILED:
                return "VOIP_SYNC_KEY_FAILED";
            case DisconnectReason.WAITING_ROOM_KICK_OUT:
                return "WAITING_ROOM_KICK_OUT";
            case DisconnectReason.WAITING_ROOM_CHECK_FAIL:
                return "WAITING_ROOM_CHECK_FAIL";
            // Unlisted codes fall through to the shared return below.
            default:
                break;
        }
        // Reached by INVALID's own case only through its return, and by every unlisted code
        // through the default.
        return "INVALID";
    }
}
