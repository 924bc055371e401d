package com.baidu.hi.hitvlink.event;

import com.baidu.hi.BaseEvent;

/**
 * hitv控制开始事件
 */
public class HiTvControlStartEvent extends BaseEvent {
}
