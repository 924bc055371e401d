package com.baidu.hi.flutter.main.receiver;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;

/**
 * 首页各接收器把原生侧的结果发给Flutter页面：标题为事件名，内容为JSON
 */
public final class FlutterMessageSender {

    private FlutterMessageSender() {
    }

    public static void send(String title, Object body) {
        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle(title);
        message.setBody(body instanceof String ? (String) body : JSON.toJSONString(body));
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }
}
