/*
 * Holds one piece of business strategy data: a numeric type, a string subtype and its content
 * text.
 */
package com.baidu.hi.strategy.bizdata.bean;

import com.baidu.hi.BaseEntity;

import java.util.Objects;

public class BizDataInfoEntity extends BaseEntity {
    private int bizType;
    private String bizSubType;
    private String content;

    public BizDataInfoEntity() {
        super();
    }

    /**
     * Identity is the pair of bizType and bizSubType only; content is ignored. Two entries that
     * differ only in content are equal, so a HashSet keeps just one of them. The getClass check
     * keeps subclass instances from ever matching.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BizDataInfoEntity that = (BizDataInfoEntity) obj;
        return bizType == that.bizType && Objects.equals(bizSubType, that.bizSubType);
    }

    public BizDataInfoEntity(int bizType, String bizSubType, String content) {
        this.bizType = bizType;
        this.bizSubType = bizSubType;
        this.content = content;
    }

    public String getBizSubType() {
        return bizSubType;
    }

    public int getBizType() {
        return bizType;
    }

    public String getContent() {
        return content;
    }


    /**
     * This hashes the same two fields equals compares, which keeps hashed collections consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(bizType, bizSubType);
    }
}
