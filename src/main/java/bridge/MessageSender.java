package bridge;

/**
 * Both overloads push to the H5 page; only the second expects a reply.
 */
public interface MessageSender {
    /**
     * 发送消息
     * 注：不是js调用，是自己发送消息给H5
     * @param data    发送的消息
     */
    void send(String data);

    /**
     * 发送消息
     * 注：不是js调用，是自己发送消息给H5
     * @param data            发送的消息
     * @param responseCallback H5回调
     */
    void send(String data, ResponseCallback responseCallback);

}
