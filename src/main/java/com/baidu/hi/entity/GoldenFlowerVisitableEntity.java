/*
 * Pairs a tag string with a nested GoldenFlower object for JSON binding.
 */
package com.baidu.hi.entity;

import com.alibaba.fastjson.annotation.JSONField;

import newhome.BaseEntity;

public class GoldenFlowerVisitableEntity extends BaseEntity {


    /**
     * Binds the JSON key c_tag to this field.
     */
    @JSONField(name = "c_tag")
    private String cTag;

    /**
     * The JSON key flower holds a nested object read into a GoldenFlower.
     */
    @JSONField(name = "flower")
    private GoldenFlower goldenFlower;

    public String getCTag() {
        return cTag;
    }

    public GoldenFlower getGoldenFlower() {
        return goldenFlower;
    }

    public void setCTag(String cTag) {
        this.cTag = cTag;
    }

    public void setGoldenFlower(GoldenFlower goldenFlower) {
        this.goldenFlower = goldenFlower;
    }

}
