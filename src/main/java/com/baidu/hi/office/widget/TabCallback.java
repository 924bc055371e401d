/*
 * Receives a sheet tab action with its path, sheet name and code.
 */
package com.baidu.hi.office.widget;

public interface TabCallback {

	void onTabAction(String path, String sheetName, int action);
	
}
