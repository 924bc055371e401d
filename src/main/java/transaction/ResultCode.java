/*
 * Integer result codes for transactions, passed to TransactionCallback.notifyResult. The positive
 * codes include 200 and 500 in the style of HTTP status codes, while the local error codes run
 * from -1000 down to -1007, so none of them clashes with a positive code.
 */
package transaction;

/**
 * 结果CODE
 *
 */
public final class ResultCode {
    /**
     * ok
     */
    public static final int CODE_OK = 200;
    public static final int CODE_SUCCESS_PARTIAL = 210;//部分成功

    public static final int CODE_BUSINESS_2001 = 2001;
    public static final int CODE_BUSINESS_2002 = 2002;

    /** server error */
    public static final int CODE_SERVER_ERROR = 500;

    /** unknown error. */
    public static final int CODE_UNKNOWN_ERROR = -1000;

    /** exception */
    public static final int CODE_EXCEPTION = -1001;
    /** param error. */
    public static final int CODE_PARAMETER_ERROR = -1002;
    /* 参数错误信息 */
    public static final String MSG_PARAMETER_ERROR = "Local Parameters error.";
    /** timeout error. */
    public static final int CODE_TIMEOUT = -1003;
    /** network error */
    public static final int CODE_NETWORK_ERROR = -1004;
    /** transaction canceled */
    public static final int CODE_CANCELLED = -1005;
    /** transaction interrupted */
    public static final int CODE_INTERRUPTED = -1006;
    /** transaction state wrong */
    public static final int CODE_STATE_ERROR = -1007;

    /**
     * Seven consecutive step codes, 101 to 107, sit below CODE_OK and clash with no other value in
     * this class.
     */
    public static final int CODE_STEP_101 = 101;
    public static final int CODE_STEP_102 = 102;
    public static final int CODE_STEP_103 = 103;
    public static final int CODE_STEP_104 = 104;
    public static final int CODE_STEP_105 = 105;
    public static final int CODE_STEP_106 = 106;
    public static final int CODE_STEP_107 = 107;
}
