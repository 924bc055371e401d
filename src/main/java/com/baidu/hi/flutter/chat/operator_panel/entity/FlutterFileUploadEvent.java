/*
 * Event carrying a chat id, a chat type and a list of file paths. All three fields are final and
 * are set only by the constructor.
 */
package com.baidu.hi.flutter.chat.operator_panel.entity;

import java.util.List;

import newhome.BaseEvent;

/**
 * @ClassName   : FlutterFileUploadEvent
 * @Description : flutter 上传的文件列表
 */
public class FlutterFileUploadEvent extends BaseEvent {
    private final long chatId;
    private final int chatType;
    /**
     * The caller's list reference is stored as is. Later changes to that list will show through
     * getPaths, and a null list stays null.
     */
    private final List<String> paths;

    public FlutterFileUploadEvent(long chatId, int chatType, List<String> paths) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.paths = paths;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public List<String> getPaths() {
        return paths;
    }
}
