/*
 * Holds one transcript entry of a meeting's smart record, which fastjson fills by mapping each
 * snake_case JSON key onto a field through its JSONField annotation.
 * JaldeNiaLogic.mergeSmartRecords matches these entries against the call's text list. An entry
 * with empty text removes its match. Any other entry sets the list item's nickname from text, its
 * name from refinedText, its join time from the start timestamp and its speaker from uid.
 */
package com.baidu.hi.voice.ai.record.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * @description 智能记录实体类
 */
public class JaldeNiaEntity extends ArHolderA {

    /**
     * 会议id
     */
    @JSONField(name = "cid")
    private long cid;

    /**
     * 消息结束时间戳（毫秒）
     */
    @JSONField(name = "end_timestamp")
    private long endTime;

    /**
     * 消息id
     */
    @JSONField(name = "id")
    private long id;

    /**
     * 后处理后的语音识别内容
     */
    @JSONField(name = "refined_text")
    private String refinedText;

    /**
     * 消息开始时间戳（毫秒）
     */
    @JSONField(name = "start_timestamp")
    private long startTime;

    /**
     * 原始语音识别内容
     */
    @JSONField(name = "text")
    private String text;

    /**
     * 文本id
     */
    @JSONField(name = "text_id")
    private int textId;

    /**
     * 用户id
     */
    @JSONField(name = "uid")
    private long uid;

    public long getCid() {
        return cid;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    /**
     * May be null; JaldeNiaLogic stores it as the entry name without a null check.
     */
    public String getRefinedText() {
        return refinedText;
    }

    /**
     * Copied into the list entry's join time both when the entry is created and when an existing
     * one is updated, so a later fetch overwrites the earlier time.
     */
    public long getStartTime() {
        return startTime;
    }

    public String getText() {
        return text;
    }

    /**
     * JaldeNiaLogic matches entries by this value through getById, not by getId.
     */
    public int getTextId() {
        return textId;
    }

    public long getUid() {
        return uid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRefinedText(String refinedText) {
        this.refinedText = refinedText;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
