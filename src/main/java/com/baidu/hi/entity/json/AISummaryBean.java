/*
 * Maps an AI summary response onto fields by fastjson JSONField names. The response holds either a
 * single aiSummary string or an aiSummaryList of items. generateAiSummaryFromList joins that list
 * into one string; the other members only store and return values.
 */
package com.baidu.hi.entity.json;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class AISummaryBean extends BaseEntity {
    @JSONField(name = "aiSummaryKey")
    private String aiSummaryKey;
    /**
     * Kept as a raw JSONArray, so each item's type is checked for JSONObject when the list is
     * read.
     */
    @JSONField(name = "aiSummaryList")
    private JSONArray aiSummaryList;
    @JSONField(name = "code")
    private int code;
    @JSONField(name = "msg")
    private String msg;
    @JSONField(name = "aiSummary")
    private String aiSummary;
    @JSONField(name = "sourceChatId")
    private long sourceChatId;
    @JSONField(name = "sourceChatType")
    private int sourceChatType;
    @JSONField(name = "stream")
    private boolean stream;
    @JSONField(name = "isEnd")
    private boolean isEnd;

    /**
     * Appends each JSONObject item's aiSummary value in list order, skipping other item types and
     * items that lack the key. Returns null for a null or empty list, and an empty string when no
     * item contributes. Example: [{"aiSummary":"Hello "},{"x":1},{"aiSummary":"world"}] gives
     * "Hello world".
     */
    @Nullable
    public String generateAiSummaryFromList() {
        if ((this.aiSummaryList == null) || this.aiSummaryList.isEmpty()) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (Object arrayItem : this.aiSummaryList) {
                if (arrayItem instanceof JSONObject) {
                    JSONObject itemObject = (JSONObject) arrayItem;
                    if (itemObject.containsKey("aiSummary")) {
                        // Appended as an Object, so a key that is present with a null value adds
                        // the text "null".
                        sb.append(itemObject.get("aiSummary"));
                    }
                }
            }
            return sb.toString();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONArray getAiSummaryList() {
        return aiSummaryList;
    }

    public String getAiSummary() {
        return aiSummary;
    }

    public String getAiSummaryKey() {
        return aiSummaryKey;
    }

    public long getSourceChatId() {
        return sourceChatId;
    }

    public int getSourceChatType() {
        return sourceChatType;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public boolean isStream() {
        return stream;
    }

    public void setAiSummary(String aiSummary) {
        this.aiSummary = aiSummary;
    }

    public void setAiSummaryKey(String aiSummaryKey) {
        this.aiSummaryKey = aiSummaryKey;
    }

    public void setAiSummaryList(JSONArray aiSummaryList) {
        this.aiSummaryList = aiSummaryList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSourceChatId(long sourceChatId) {
        this.sourceChatId = sourceChatId;
    }

    public void setSourceChatType(int sourceChatType) {
        this.sourceChatType = sourceChatType;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }
}
