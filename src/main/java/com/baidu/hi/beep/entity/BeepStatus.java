/*
 * The result of a confirmation-code check: not yet known, passed or failed.
 */
package com.baidu.hi.beep.entity;

/**
 * 确认码校验的结果
 */
public enum BeepStatus {
    DEFAULT,
    SUCCESS,
    FAILED
}
