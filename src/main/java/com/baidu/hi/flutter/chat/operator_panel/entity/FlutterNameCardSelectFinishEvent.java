/*
 * Event carrying a chat id and chat type. The id may arrive as any object and is parsed into a
 * long.
 */
package com.baidu.hi.flutter.chat.operator_panel.entity;

import com.baidu.hi.utils.LogUtil;

import newhome.BaseEvent;

public class FlutterNameCardSelectFinishEvent extends BaseEvent {

    public static final String TAG = "FlutterNameCardSelectFinishEvent";
    private long chatId;
    private int chatType;

    public FlutterNameCardSelectFinishEvent(Object chatId, int chatType) {
        try{
            // The id is parsed from its string form, so Long 42 and the text "42" both give 42. A
            // null or non-numeric value throws inside the try, is logged, and leaves chatId at 0.
            this.chatId = Long.parseLong(String.valueOf(chatId));
        }catch (Exception e){
            LogUtil.e(TAG,"",e);
        }
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
