/*
 * Holds the entity list fastjson reads from the reply's "result" key; getResult returns null when
 * that key is absent.
 */
package com.baidu.hi.voice.ai.record.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.util.List;

/**
 * 智能记录文本查询结果
 */
public class JaldeNiaTextResult extends ArHolderA {

    @JSONField(name = "result")
    private List<JaldeNiaEntity> result;

    public List<JaldeNiaEntity> getResult() {
        return result;
    }

    public void setResult(List<JaldeNiaEntity> result) {
        this.result = result;
    }
}
