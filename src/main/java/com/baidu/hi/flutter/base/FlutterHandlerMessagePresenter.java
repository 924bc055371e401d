/*
 * Turns host-side Handler messages into Flutter messages and broadcasts them to every attached
 * engine through HostToFlutterRouter. handleMessage picks a branch by msg.what and reads that
 * branch's fields from the message's Bundle, or from arg1. It packs those fields into a fastjson
 * JSONObject and sends the JSON string as the body of a titled Pigeon.FlutterMessage. The five pin
 * codes are handed to TaskExecutor, where sendPinUnreadUpdate reloads the pin record from
 * PinInfoDBUtil before broadcasting its unread count. Codes with no matching case are ignored.
 */
package com.baidu.hi.flutter.base;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.utils.TaskExecutor;

import pin.PinInfoDBUtil;

public class FlutterHandlerMessagePresenter {

    public final static String LOG_TAG = "FlutterHandlerMessagePresenter";

    /**
     * Every branch that reads a Bundle stops when getData returns null, so such a message sends
     * nothing. The 4126 branch reads only arg1 and always sends.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4116: {
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    break;
                }
                // Bundle.getLong returns 0 when a key is absent, so a missing gid is sent as group
                // id 0. For example, gid 123 and timestamp 456 give a body carrying group_id 123
                // and member_timestamp 456.
                long groupId = bundle.getLong("gid");
                long timestamp = bundle.getLong("timestamp", 0);
                JSONObject object = new JSONObject();
                object.put("group_id", groupId);
                object.put("member_timestamp", timestamp);

                Pigeon.FlutterMessage flutterMessage = new Pigeon.FlutterMessage();
                // 话题名
                flutterMessage.setTitle("get_group_member_from_server");
                // 消息内容
                flutterMessage.setBody(object.toJSONString());
                // 发送给flutter，指定发送到所有engine
                HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
            }
            break;
            case 2097240:
            case 2097241:
            case 2097248:
            case 2097250:
            // All five codes share one path. The bundled pin_info only supplies the chat key, and
            // the database lookup runs on TaskExecutor rather than on the handler's thread.
            case 2097251: {
                Bundle data = msg.getData();
                if (data == null) {
                    break;
                }
                final PinInfoEntity pinInfoEntity = data.getParcelable("pin_info");
                if (pinInfoEntity != null) {
                    TaskExecutor.getInstance().execute(() -> sendPinUnreadUpdate(pinInfoEntity));
                }
            }
            break;
            case 2097270: {
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    // Returning here ends handling just as break would, since nothing follows the
                    // switch.
                    return;
                }
                long chatId = bundle.getLong("chat_id");
                int chatType = bundle.getInt("chat_type");
                // getString yields null when head_file_path is absent, and that value is put into
                // the JSON object unchanged.
                String headFilePath = bundle.getString("head_file_path");
                JSONObject object = new JSONObject();
                object.put("chat_id", chatId);
                object.put("chat_type", chatType);
                object.put("head_file_path", headFilePath);

                Pigeon.FlutterMessage flutterMessage = new Pigeon.FlutterMessage();
                // 话题名
                flutterMessage.setTitle("head_update");
                // 消息内容
                flutterMessage.setBody(object.toJSONString());
                // 发送给flutter，指定发送到所有engine
                HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
            }
            break;
            case 12407: {
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    break;
                }
                long groupId = bundle.getLong("group_id");
                long cardTimestamp = bundle.getLong("card_timestamp", 0);
                JSONObject object = new JSONObject();
                object.put("group_id", groupId);
                object.put("card_timestamp", cardTimestamp);

                Pigeon.FlutterMessage flutterMessage = new Pigeon.FlutterMessage();
                // 话题名
                flutterMessage.setTitle("get_group_member_card_from_server");
                // 消息内容
                flutterMessage.setBody(object.toJSONString());
                // 发送给flutter，指定发送到所有engine
                HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
            }
            break;
            case 4126: {
                // arg1 carries the code directly, so no Bundle is read and the message is
                // broadcast even when the Message has no data.
                int code = msg.arg1;
                JSONObject object = new JSONObject();
                object.put("code", code);

                Pigeon.FlutterMessage flutterMessage = new Pigeon.FlutterMessage();
                // 话题名
                flutterMessage.setTitle("transfer_group_owner");
                // 消息内容
                flutterMessage.setBody(object.toJSONString());
                // 发送给flutter，指定发送到所有engine
                HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
            }
            break;
        }
    }

    /**
     * 小卡片未读数变更
     *
     * @param pinInfoEntity 小卡片实体
     */
    public static void sendPinUnreadUpdate(PinInfoEntity pinInfoEntity) {
        // Only the chat id and chat type of the argument are used; the argument's own unread count
        // is never sent. The values come from the stored record, and if nothing is stored for that
        // chat the method returns without sending. For example, a stored record for chat 42, type
        // 2, with 5 unread gives a body of chat_id 42, chat_type 2 and pin_unread_count 5. The
        // query runs on the calling thread, which is why handleMessage calls this method through
        // TaskExecutor.
        PinInfoEntity pinInfo = PinInfoDBUtil.getInstance().queryByChat(pinInfoEntity.getChatId(), pinInfoEntity.getChatType());
        if (pinInfo == null) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("chat_id", pinInfo.getChatId());
        object.put("chat_type", pinInfo.getChatType());
        object.put("pin_unread_count", pinInfo.getUnreadCount());
        Pigeon.FlutterMessage flutterMessage = new Pigeon.FlutterMessage();
        // 话题名
        flutterMessage.setTitle("update_pin_msg");
        // 消息内容，JSON字符串对象
        flutterMessage.setBody(object.toJSONString());
        // 发送给flutter，指定发送到所有engine
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
    }
}
