/*
 * Selects received or sent packets for list queries; it offers getCode but no parse.
 */
package com.baidu.hi.luckymoney.channel.model;

public enum LmQueryListType {

	// 查询列表类型，1：已领取  2：已发出
	RECEIVED(1),
	SENT(2);

	private final int code;

	LmQueryListType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
