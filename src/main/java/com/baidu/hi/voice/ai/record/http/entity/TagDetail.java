/*
 * Describes one transcript item under a tag, as parsed by fastjson: its text id, original and
 * refined text, start timestamp, speaker and the members who applied the tag.
 * JaldeNiaLogic.fillTexts turns each item into a list entry and resolves the speaker through the
 * current call. Both fillTexts and applyTagMembers turn each member's uid and timestamp into a
 * sort key stored under the group's tag type.
 */
package com.baidu.hi.voice.ai.record.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.util.List;

/**
 * @description 某一条ai智能记录实体类
 */
public class TagDetail extends ArHolderA {

    /**
     * 标签成员信息
     */
    @JSONField(name = "infos")
    private List<TagMember> members;

    /**
     * 后处理后的语音识别内容
     */
    @JSONField(name = "refined_text")
    private String refinedText;

    /**
     * 发言人信息
     */
    @JSONField(name = "user")
    private SpeakerInfo speakerInfo;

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
     * 消息时间戳
     */
    @JSONField(name = "start_timestamp")
    private long timestamp;

    /**
     * May be null or empty; JaldeNiaLogic then adds no tag keys for this entry.
     */
    public List<TagMember> getMembers() {
        return members;
    }

    public String getRefinedText() {
        return refinedText;
    }

    /**
     * fillTexts reads only the speaker's uid from this and skips the speaker lookup when it is
     * null.
     */
    public SpeakerInfo getSpeakerInfo() {
        return speakerInfo;
    }

    public String getText() {
        return text;
    }

    /**
     * JaldeNiaLogic looks up the list entry whose order equals this value.
     */
    public int getTextId() {
        return textId;
    }

    /**
     * Read from start_timestamp; fillTexts uses it as the entry's join time.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setMembers(List<TagMember> members) {
        this.members = members;
    }

    public void setRefinedText(String refinedText) {
        this.refinedText = refinedText;
    }

    public void setSpeakerInfo(SpeakerInfo speakerInfo) {
        this.speakerInfo = speakerInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
