package com.baidu.hi.common.chat.listitem.dcflutter;

import com.baidu.hi.BaseParams;

/**
 * 时间选择器参数
 */
public class TimeSelectorParams extends BaseParams {
}
