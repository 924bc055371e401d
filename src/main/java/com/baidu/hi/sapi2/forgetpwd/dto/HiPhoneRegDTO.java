/*
 * Request parameters for phone-number registration, carried as public fields. noPwd is a primitive
 * boolean, so it is false unless set.
 */
package com.baidu.hi.sapi2.forgetpwd.dto;

public class HiPhoneRegDTO extends HiSapiDTO {

    /**
     * 手机号
     */
    public String phoneNumber;

    /**
     * 短信注册码
     */
    public String regCode;

    /**
     * 密码
     */
    public String password;

    /**
     * 国际码
     */
    public String countryCode;

    /**
     * 图片验证码
     */
    public String captcha;

    /**
     * 是否免密码注册
     */
    public boolean noPwd;

}
