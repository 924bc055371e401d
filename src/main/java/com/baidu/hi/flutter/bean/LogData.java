/*
 * Holds one log line sent as JSON with the keys msg and log_level; both fields are public and also
 * reachable through getters and setters.
 */
package com.baidu.hi.flutter.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * flutter层log上送的struct数据结构
 */
public class LogData extends ArHolderA {
	@JSONField(name = "msg")
	public String msg;
	@JSONField(name = "log_level")
	public String logLevel;

	public String getLogLevel() {
		return logLevel;
	}

	public String getMsg() {
		return msg;
	}


	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
