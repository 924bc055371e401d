/*
 * Contract for a screen that can close itself by calling finish.
 */
package com.baidu.hi.activities;

/**
 * 可结束自身的界面
 */
public interface ActivityFinisher {
    void finish();
}
