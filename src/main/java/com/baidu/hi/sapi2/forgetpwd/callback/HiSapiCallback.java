package com.baidu.hi.sapi2.forgetpwd.callback;

import com.baidu.hi.sapi2.forgetpwd.result.HiSapiResult;

/**
 * 接口结果回调
 */
public interface HiSapiCallback<R extends HiSapiResult> {

    /**
     * 启动
     */
    void onStart();

    /**
     * 异步接口完成时回调
     */
    void onFinish();

    /**
     * 成功回调
     *
     * @param r 接口返回信息
     */
    void onSuccess(R r);

    /**
     * 失败回调
     *
     * @param r 接口返回信息
     */
    void onFailure(R r);

}
