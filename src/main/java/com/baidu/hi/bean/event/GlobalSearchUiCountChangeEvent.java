package com.baidu.hi.bean.event;

import com.baidu.hi.OttoEvent;

/**
 * 全局搜索UI计数变化
 */

public class GlobalSearchUiCountChangeEvent extends OttoEvent {
}
