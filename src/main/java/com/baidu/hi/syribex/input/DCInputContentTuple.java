/*
 * Bundles the input state of one card: its id, a map of text items by key, the time it was saved,
 * a scene id and two content strings. The three-argument constructor snapshots the given map,
 * while setInputContents stores the caller's map as it is. getInputContentsJsonString serializes
 * whichever map is currently held, using fastjson.
 */
package com.baidu.hi.syribex.input;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.parser.TextItem;

import java.util.HashMap;
import java.util.Map;

import newhome.BaseEntity;

public class DCInputContentTuple extends BaseEntity {

    private String personalContent;
    private String dynamicContent;
    private Map<String, TextItem> inputContents;
    private String cardId;
    private long saveTime;
    private String sceneId;

    public DCInputContentTuple() {

    }

    public String getCardId() {
        return cardId;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public Map<String, TextItem> getInputContents() {
        return inputContents;
    }

    public String getInputContentsJsonString() {
        return JSON.toJSONString(inputContents);
    }

    public String getPersonalContent() {
        return personalContent;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }

    public void setInputContents(Map<String, TextItem> inputContents) {
        this.inputContents = inputContents;
    }

    public void setPersonalContent(String personalContent) {
        this.personalContent = personalContent;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * Copies the map into a new HashMap, so later puts or removes on the caller's map do not show
     * here; the TextItem values themselves are shared, not copied. A null map throws
     * NullPointerException from the HashMap copy.
     */
    public DCInputContentTuple(String cardId, @NonNull HashMap<String, TextItem> inputContents, long saveTime) {
        this.cardId = cardId;
        this.inputContents = new HashMap<>(inputContents);
        this.saveTime = saveTime;
    }

}
