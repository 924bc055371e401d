package com.baidu.hi.logic.anonymous;

import com.baidu.hi.ArHolderB;

/**
 * 关闭验证页面
 */
public class CloseVerifyOtto extends ArHolderB {
}
