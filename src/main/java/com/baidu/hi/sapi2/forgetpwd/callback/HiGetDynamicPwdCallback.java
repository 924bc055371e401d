package com.baidu.hi.sapi2.forgetpwd.callback;

import com.baidu.hi.sapi2.forgetpwd.result.HiGetDynamicPwdResult;

/**
 * 获取动态口令的callback
 */
public abstract class HiGetDynamicPwdCallback implements HiSapiCallback<HiGetDynamicPwdResult>{

}
