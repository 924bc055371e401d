/*
 * Holds one recognition text with its language code and text flag. The values can be set through
 * the constructor, the public fields or the setters, and the object can be turned into a map keyed
 * by the field names.
 */
package com.baidu.speech.spil.sdk.comm;

import java.util.HashMap;
import java.util.Map;

public class AsrInfo {

    public AsrInfo(){}

    public AsrInfo(String asrResult, int lanType, String textFlag) {
        this.asrResult = asrResult;
        this.lanType = lanType;
        this.textFlag = textFlag;
    }

    public String asrResult;
    public int lanType;
    public String textFlag;

    public String getAsrResult() {
        return asrResult;
    }

    public void setAsrResult(String asrResult) {
        this.asrResult = asrResult;
    }

    public int getLanType() {
        return lanType;
    }

    public void setLanType(int lanType) {
        this.lanType = lanType;
    }

    public String getTextFlag() {
        return textFlag;
    }

    public void setTextFlag(String textFlag) {
        this.textFlag = textFlag;
    }

    @Override
    public String toString() {
        return "AsrInfo{" +
                "asrResult='" + asrResult + '\'' +
                ", lanType=" + lanType +
                ", textFlag='" + textFlag + '\'' +
                '}';
    }

    /**
     * Builds a new HashMap on each call and boxes lanType to Integer; null strings are kept as
     * null values. For example, new AsrInfo("a", 1, "b") gives asrResult=a, lanType=1, textFlag=b.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("asrResult", asrResult);
        result.put("lanType", lanType);
        result.put("textFlag", textFlag);
        return result;
    }
}
