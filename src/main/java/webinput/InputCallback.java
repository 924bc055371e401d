package webinput;

/**
 * Receives input bar events. Each call carries the input's sender id, which may be empty.
 */
public interface InputCallback {

    /**
     * 发送内容返回
     *
     * @param senderId 发送者的标识
     * @param content  发送的类容
     */
    void sendInputContent(String senderId, String content);

    /**
     * 发送表情
     *
     * @param senderId 发送者的标识
     * @param imageId  表情ID
     */
    void sendInputEmotion(String senderId, String imageId);

    /**
     * 布局高度的改变
     *
     * @param height 当前增加的高度 单位dp
     */
    void onGlobalChange(String senderd, int height);

}
