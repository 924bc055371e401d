/*
 * Request source with one constant, BAIDU_HI, sent as code 1.
 */
package com.baidu.hi.luckymoney.channel.model;

public enum  LmSourceType {
	
	BAIDU_HI(1);    // "来源，1：baidu hi"

	private final int code;

	LmSourceType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
