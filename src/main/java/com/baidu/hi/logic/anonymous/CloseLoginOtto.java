package com.baidu.hi.logic.anonymous;

import com.baidu.hi.ArHolderB;

/**
 * 关闭登录页面
 */
public class CloseLoginOtto extends ArHolderB {
}
