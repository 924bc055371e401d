package com.baidu.hi.bean.event;

import com.baidu.hi.ArHolderB;

/**
 * 刷新cookie
 */
public class RefreshCookieEvent extends ArHolderB {
}
