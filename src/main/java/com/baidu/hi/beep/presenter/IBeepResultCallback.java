package com.baidu.hi.beep.presenter;

import java.io.Serializable;

/**
 * Serializable, so any state an implementation holds must be serializable too.
 */
public interface IBeepResultCallback extends Serializable {
    /**
     * 返回验证结果
     *
     * @param status 结果状态
     * @param eid 加密之后的eid
     */
    void onResult(int status, String eid);
}
