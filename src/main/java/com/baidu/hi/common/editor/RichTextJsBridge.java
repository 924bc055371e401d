package com.baidu.hi.common.editor;

import com.alibaba.fastjson.JSONArray;

import app.member.BaseJsBridge;

/**
 * 富文本编辑器对应的Js API接口
 *
 */
public interface RichTextJsBridge extends BaseJsBridge {

    /**
     * 发送消息
     */
    void sendMessage(long chatId, int chatType, String msgBody, String chatNumber, int msgType);

    /**
     * 获取草稿json数据
     */
    String getDraftJson();

    /**
     * 获取普通文本
     */
    CharSequence getPlainText();

    /**
     * 删除普通文本
     */
    void deleteNormalText(boolean isSend);

    /**
     * 设置文本链接
     */
    void setTextLinks(JSONArray textLinks);

    /**
     * 保存草稿
     */
    void saveDraft(long chatId, int chatType, String msgBody);

}
