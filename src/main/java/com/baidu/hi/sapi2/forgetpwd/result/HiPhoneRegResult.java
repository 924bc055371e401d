/*
 * Result of phone registration and login. It adds local validation codes -101 to -106 and their
 * messages to the base code-to-message table. The message strings are loaded from resources
 * through HiApplication.context when the class initializes, so that context must already be set
 * before this class is first touched. Its own RESULT_MSG_SUCCESS hides the base constant, which
 * gives code 0 registration-specific text while 110000 keeps the base success text.
 */
package com.baidu.hi.sapi2.forgetpwd.result;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;

/**
 * 手机号快速注册和登陆封装类
 */
public class HiPhoneRegResult extends HiSapiResult {

    /**
     * Negative codes in the -10x range, kept apart from the base class's -201 and -202.
     */
    public static final int ERROR_CODE_EMPTY_PHONE_NUMBER = -101;
    public static final int ERROR_CODE_EMPTY_PASSWORD = -102;
    public static final int ERROR_CODE_EMPTY_REG_CODE = -103;
    public static final int ERROR_CODE_EMPTY_COUNTRY_CODE = -104;
    public static final int ERROR_CODE_EMPTY_CAPTCHA = -105;
    public static final int ERROR_CODE_NOT_REQUEST_SMS_VERIFICATION_CODE = -106;

    public static final String RESULT_MSG_SUCCESS = HiApplication.context.getResources().getString(R.string.hi_sapi_phone_reg_msg_success);
    public static final String ERROR_MSG_EMPTY_PHONE_NUMBER = HiApplication.context.getResources().getString(R.string.hi_sapi_phone_reg_msg_empty_phone_num);
    public static final String ERROR_MSG_EMPTY_PASSWORD = HiApplication.context.getResources().getString(R.string.hi_sapi_phone_reg_msg_empty_pwd);
    public static final String ERROR_MSG_EMPTY_REG_CODE = HiApplication.context.getResources().getString(R.string.hi_sapi_phone_reg_msg_empty_reg_code);
    public static final String ERROR_MSG_EMPTY_COUNTRY_CODE = HiApplication.context.getResources().getString(R.string.hi_sapi_phone_reg_msg_empty_country_code);
    public static final String ERROR_MSH_EMPTY_CAPTCHA = HiApplication.context.getResources().getString(R.string.hi_sapi_phone_reg_msg_empty_captcha);
    public static final String ERROR_MSH_NOT_REQUEST_SMS_VERIFICATION_CODE = HiApplication.context.getResources().getString(R.string.hi_sapi_phone_reg_msg_not_request_sms_verification_code);

    public static final String ERROR_MSH_PHONE_NUMBER_REGISTERED_ALREADY = HiApplication.context.getResources().getString(R.string.hi_sapi_phone_reg_msg_phone_number_registered_already);

    /**
     * The base constructor runs first, then these puts. Putting to an existing SparseArray key
     * replaces its value, so code 0 ends up with the registration success message, while -201,
     * -202 and 110000 keep their base messages.
     */
    public HiPhoneRegResult() {

        msgMap.put(RESULT_CODE_SUCCESS, RESULT_MSG_SUCCESS);
        msgMap.put(ERROR_CODE_EMPTY_PHONE_NUMBER, ERROR_MSG_EMPTY_PHONE_NUMBER);
        msgMap.put(ERROR_CODE_EMPTY_PASSWORD, ERROR_MSG_EMPTY_PASSWORD);
        msgMap.put(ERROR_CODE_EMPTY_REG_CODE, ERROR_MSG_EMPTY_REG_CODE);
        msgMap.put(ERROR_CODE_EMPTY_COUNTRY_CODE, ERROR_MSG_EMPTY_COUNTRY_CODE);
        msgMap.put(ERROR_CODE_EMPTY_CAPTCHA, ERROR_MSH_EMPTY_CAPTCHA);
        msgMap.put(ERROR_CODE_NOT_REQUEST_SMS_VERIFICATION_CODE, ERROR_MSH_NOT_REQUEST_SMS_VERIFICATION_CODE);
    }

}
