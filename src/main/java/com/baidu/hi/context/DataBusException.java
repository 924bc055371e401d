/*
 * Exception raised by the data bus. Three error-name constants, prefixed D001 to D003, cover empty
 * keys, bad formats and missing items, and both constructors pass straight to HiException.
 */
package com.baidu.hi.context;

import com.baidu.hi.exception.HiException;

public class DataBusException extends HiException {
	public static final String DATABUS_KEY_ISNULL = "D001:关键字内容为空";
	public static final String DATABUS_FORMAT_ERROR = "D002:数据格式错误";
	public static final String DATABUS_DATA_NOTFOUND = "D003:数据项不存在";

	public DataBusException(String errName, String errMsg) {
		super(errName, errMsg);
	}

	public DataBusException(String errName, String errMsg, Throwable cause) {
		super(errName, errMsg, cause);
	}
}
