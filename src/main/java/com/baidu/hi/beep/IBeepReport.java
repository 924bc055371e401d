package com.baidu.hi.beep;

import java.io.Serializable;

public interface IBeepReport extends Serializable {
    /**
     * 单 数据指示
     * IND: BEEP 拉
     *        BEEP PUSH
     *        BEEP E_AUTH
     *        BEEP
     * @param probeEvent 单 类型
     * @param value 单 值
     */
    void reportSingleType(String probeEvent, int value);

    /**
     * 单 数据指示
     * IND: BEEP LBS PUSH
     * @param probeEvent 单 类型
     * @param value 单 值
     */
    void reportShowSingleType(String probeEvent, int value);
}
