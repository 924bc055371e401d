/*
 * HTTP verbs a red-packet request can use, with no codes attached.
 */
package com.baidu.hi.luckymoney.channel.model;

/**
 * Http请求方式
 */
public enum LmRequestMethod {
	
	GET,
	POST
	
}
