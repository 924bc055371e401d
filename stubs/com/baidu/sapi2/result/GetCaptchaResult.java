// Stand-in for com.baidu.sapi2.result.GetCaptchaResult (passport account SDK): a captcha image.
package com.baidu.sapi2.result;

public class GetCaptchaResult extends SapiResult {
    public byte[] captchaImage = new byte[0];
}
