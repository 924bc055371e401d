package com.baidu.hi.luckymoney.channel.model;

/**
 * 红包通道
 */
public enum LmChannelType {

	/**
	 * Only ONLINE pays through the wallet; a TEST channel skips the wallet and reports the payment
	 * as done.
	 */
	ONLINE,
	TEST

}
