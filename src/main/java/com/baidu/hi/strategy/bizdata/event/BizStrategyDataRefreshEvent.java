/*
 * Carries no data; delivering the event is the whole signal.
 */
package com.baidu.hi.strategy.bizdata.event;

import com.baidu.hi.BaseEvent;

/**
 * 配置状态更新时的通知事件
 *
 */
public class BizStrategyDataRefreshEvent extends BaseEvent {
    public BizStrategyDataRefreshEvent() {
    }
}
