package com.baidu.hi.sapi2.forgetpwd.callback;

import com.baidu.hi.sapi2.forgetpwd.result.HiDynamicPwdLoginResult;

/**
 * 点击登陆完成动态口令验证并登录的callback
 */
public abstract class HiDynamicPwdLoginCallback implements HiSapiCallback<HiDynamicPwdLoginResult>{

}
