// Stand-in for com.baidu.sapi2.result.SapiResult (passport account SDK): a request's code and message.
package com.baidu.sapi2.result;

public class SapiResult {
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_NETWORK_UNAVAILABLE = -201;
    public static final String ERROR_MSG_NETWORK_UNAVAILABLE = "passport service unavailable";
    public static final int ERROR_CODE_SMS_CODE = 3;
    public static final String ERROR_MSG_SMS_CODE = "wrong SMS code";
    public static final int ERROR_CODE_BDUSS_EXPIRED = 400021;
    public static final String ERROR_MSG_BDUSS_EXPIRED = "login expired";

    private int resultCode = ERROR_CODE_NETWORK_UNAVAILABLE;
    private String resultMsg = ERROR_MSG_NETWORK_UNAVAILABLE;

    public int getResultCode() { return resultCode; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
    public String getResultMsg() { return resultMsg; }
    public void setResultMsg(String resultMsg) { this.resultMsg = resultMsg; }
}
