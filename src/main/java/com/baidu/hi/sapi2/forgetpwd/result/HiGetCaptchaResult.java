package com.baidu.hi.sapi2.forgetpwd.result;

/**
 * 获取图片验证码结果封装类
 */

public class HiGetCaptchaResult extends HiSapiResult {

    /**
     * 图片验证码
     */
    public byte[] captchaImage;
}
