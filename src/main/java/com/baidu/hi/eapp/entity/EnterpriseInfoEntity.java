/*
 * Holds an enterprise result: a result code, a last-modified time and a CorpEntity mapped from the
 * JSON key corp.
 */
package com.baidu.hi.eapp.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import app.entity.CorpEntity;

/**
 * 企业信息
 */
public class EnterpriseInfoEntity extends BaseEntity {

	// 最后修改时间
	private long lastModified;
	// 错误码
	private int code;
	// 返回信息
	@JSONField(name = "corp")
    private CorpEntity corp;

    /**
     * The accessor is named Lm rather than after the field, so bean-style mapping sees this
     * property as lm.
     */
    public long getLm() {
        return lastModified;
    }

    public void setLm(long lastModified) {
        this.lastModified = lastModified;
    }

    public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

    public CorpEntity getCorp() {
        return corp;
    }

    public void setCorp(CorpEntity corp) {
        this.corp = corp;
    }
}
