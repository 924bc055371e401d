package com.baidu.meetkitlib.control.mymqtt;

/**
 * Receives events from MyMQTTService; none arrive while no callback is set.
 */
public interface IGetMessageCallBack {
    /**
     * 收到消息
     *
     * @param string 消息内容
     */
    void setMessage(String string);

    /**
     * 连接成功
     */
    void connectSuccess();

    /**
     * 连接断开
     */
    void lostConnect();

}
