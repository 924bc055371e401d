/*
 * Subclass of DataBus that adds only its own serial version id.
 */
package com.baidu.hi.context;

public class HashDataBus extends DataBus {

	private static final long serialVersionUID = 200511110101002001L;
}
