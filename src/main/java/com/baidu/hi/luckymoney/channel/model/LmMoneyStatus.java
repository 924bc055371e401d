/*
 * Lifecycle states of a red packet, decoded from the service's integer codes.
 */
package com.baidu.hi.luckymoney.channel.model;

public enum  LmMoneyStatus {
	
	UNPAID(1),              // 等待发红包人支付
	UNFINISHED(2),          // 红包等待领取
	FINISHED(3),            // 红包已领完
	EXPIRED(4);             // 红包过期且未全部领完

	private final int code;
	
	LmMoneyStatus(int code) {
		this.code = code;
	}
	
	public static LmMoneyStatus parse(int code) {
		for (LmMoneyStatus item : LmMoneyStatus.values()) {
			if (item.getCode() == code) {
				return item;
			}
		}
		// Any unrecognised code, such as 0, is treated as EXPIRED.
		return EXPIRED;
	}
	
	private int getCode() {
		return code;
	}

}
