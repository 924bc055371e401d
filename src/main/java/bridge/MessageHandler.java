package bridge;

/**
 * 收到jsapi的消息处理
 */
public interface MessageHandler {
    /**
     * @param data    接收到的消息
     * @param responseCallback H5回调函数
     */
    void handler(String data, ResponseCallback responseCallback);
}
