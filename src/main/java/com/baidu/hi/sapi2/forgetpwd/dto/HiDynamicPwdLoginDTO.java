/*
 * Request parameters for logging in with a dynamic password, carried as public fields.
 */
package com.baidu.hi.sapi2.forgetpwd.dto;

public class HiDynamicPwdLoginDTO extends HiSapiDTO {
    /**
     * 手机号
     */
    public String phoneNum;

    /**
     * 图片验证码
     */
    public String captcha;

    /**
     * 短信验证码
     */
    public String smsCode;

    /**
     * 国际码
     */
    public String  countryCode;
}
