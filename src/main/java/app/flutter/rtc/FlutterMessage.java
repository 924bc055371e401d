/*
 * Sends a message to Flutter by broadcasting a Pigeon FlutterMessage whose title is the builder's
 * command and whose body is the builder's message object serialized to JSON. MessageBuilder fills
 * that body: setCommand writes a "cmd" key that is separate from the title, and putParam collects
 * entries in params and rewrites the whole params object under "data".
 */
package app.flutter.rtc;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;

/**
 * 用于向Flutter通道发送消息类
 */

public class FlutterMessage {

    public static void sendMessage(MessageBuilder builder) {
        // A null builder is dropped without broadcasting.
        if (builder == null) return;

        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle(builder.command);
        message.setBody(builder.message.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    public static MessageBuilder createMessage(@NonNull String command) {
        return new MessageBuilder(command);
    }

    public static class MessageBuilder {
        public final String command;
        public final JSONObject message;
        public final JSONObject params;

        public MessageBuilder(@NonNull String command) {
            this.command = command;
            message = new JSONObject();
            params = new JSONObject();
        }

        public MessageBuilder setCommand(@NonNull String cmd) {
            message.put("cmd", cmd);
            return this;
        }

        /**
         * A later setData replaces the params object under "data", and the next putParam puts
         * params back with every entry collected so far, so setData("x") followed by putParam("a",
         * 1) leaves data as {"a":1}.
         */
        public MessageBuilder setData(Object data) {
            message.put("data", data);
            return this;
        }

        public MessageBuilder putParam(String key, Object value) {
            params.put(key, value);
            //参数集合整体写回data
            setData(params);
            return this;
        }

        public MessageBuilder putField(String key, Object data) {
            message.put(key, data);
            return this;
        }

        public void send() {
            sendMessage(this);
        }
    }
}
