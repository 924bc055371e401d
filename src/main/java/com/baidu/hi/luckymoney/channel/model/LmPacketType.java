/*
 * Packet kinds keyed by service code; parse decodes raw type fields.
 */
package com.baidu.hi.luckymoney.channel.model;

public enum LmPacketType {

	// 红包类型，1为普通，2为拼手气，3为点赞
	NORMAL(1),
	RANDOM(2),
	LIKE(3); // LIKE表示点赞

	private final int code;

	LmPacketType(int code) {
		this.code = code;
	}

	public static LmPacketType parse(int code) {
		for (LmPacketType item : LmPacketType.values()) {
			if (item.getCode() == code) {
				return item;
			}
		}
		// Unknown codes become RANDOM, so they are never reported as LIKE.
		return RANDOM;
	}

	public int getCode() {
		return code;
	}

}
