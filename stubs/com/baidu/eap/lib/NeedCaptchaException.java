// Stand-in for com.baidu.eap.lib.NeedCaptchaException (enterprise sign-in SDK): the server wants a
// captcha answer first.
package com.baidu.eap.lib;

import android.content.Context;

public class NeedCaptchaException extends AuthException {
    private final String captchaKey;

    public NeedCaptchaException(Context context, Object response, String captchaKey) {
        super(context, response);
        this.captchaKey = captchaKey;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }
}
