/*
 * User category, sent as code 1 or 2.
 */
package com.baidu.hi.luckymoney.channel.model;

public enum LmUserType {
	
	BAIDU_EMPLOYEE(1),
	OTHER(2);
	
	private final int code;
	
	LmUserType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
