package com.baidu.hi.sapi2.forgetpwd.callback;

import com.baidu.hi.sapi2.forgetpwd.result.HiGetRegCodeResult;

/**
 * 获取注册码的callback
 */
public abstract class HiGetRegCodeCallback implements HiSapiCallback<HiGetRegCodeResult> {

    /**
     * 手机号已经存在
     */
    public abstract void onPhoneNumberExist(HiGetRegCodeResult result);

}
