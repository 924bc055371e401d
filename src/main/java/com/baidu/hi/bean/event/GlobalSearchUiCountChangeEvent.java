package com.baidu.hi.bean.event;

import com.baidu.hi.ArHolderB;

/**
 * 全局搜索UI计数变化
 */

public class GlobalSearchUiCountChangeEvent extends ArHolderB {
}
