// Stand-in for com.baidu.searchbox.aps.base.utils.BaseConfiger (outside SDK).
package com.baidu.searchbox.aps.base.utils;

public class BaseConfiger {
}
