/*
 * Outcome of opening a packet, decoded from an integer code.
 */
package com.baidu.hi.luckymoney.channel.model;

public enum LmOpenStatus {
	
	SUCCESS(1),                 // 拆包成功
	FAILURE(2),                 // 拆包失败
	SUCCESS_DEFERRED(3);        // 拆包成功，延迟处理
	
	private final int code;
	
	LmOpenStatus(int code) {
		this.code = code;
	}
	
	public static LmOpenStatus parse(int code) {
		for (LmOpenStatus item : LmOpenStatus.values()) {
			if (item.getCode() == code) {
				return item;
			}
		}
		// Unrecognised codes such as 0 count as FAILURE rather than success.
		return FAILURE;
	}
	
	private int getCode() {
		return code;
	}

}
