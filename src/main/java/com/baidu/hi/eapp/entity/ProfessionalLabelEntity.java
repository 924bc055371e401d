/*
 * Holds one label parsed by fastjson, with six string fields mapped to the keys @value, source,
 * score, type, @id and actors. It also implements Serializable so instances can go through Java
 * serialization.
 */
package com.baidu.hi.eapp.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.io.Serializable;

public class ProfessionalLabelEntity extends ArHolderA implements Serializable {
    @JSONField(name = "@value")
    private String mValue;
    @JSONField(name = "source")
    private String mSource;
    /**
     * score is kept as a String, so any numeric use must parse it first.
     */
    @JSONField(name = "score")
    private String mScore;
    @JSONField(name = "type")
    private String mType;
    @JSONField(name = "@id")
    private String mId;
    @JSONField(name = "actors")
    private String mActors;

    /**
     * Explicit public no-argument constructor, which fastjson uses to build an instance before
     * setting its fields.
     */
    public ProfessionalLabelEntity() {
    }

    public String getActors() {
        return mActors;
    }

    public String getId() {
        return mId;
    }

    public String getScore() {
        return mScore;
    }

    public String getSource() {
        return mSource;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public void setActors(final String actors) {
        this.mActors = actors;
    }

    public void setId(final String id) {
        this.mId = id;
    }

    public void setScore(final String score) {
        this.mScore = score;
    }

    public void setSource(final String source) {
        this.mSource = source;
    }

    public void setType(final String type) {
        this.mType = type;
    }

    public void setValue(final String value) {
        this.mValue = value;
    }

    @Override
    public String toString() {
        // Prints every field under its m-prefixed name.
        return "ProfessionalLabelEntity{" +
                "mValue='" + mValue + '\'' +
                ", mSource='" + mSource + '\'' +
                ", mScore='" + mScore + '\'' +
                ", mType='" + mType + '\'' +
                ", mId='" + mId + '\'' +
                ", mActors='" + mActors + '\'' +
                '}';
    }
}
