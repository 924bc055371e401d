/*
 * Plain enum; ordinals follow declaration order, from START to DISMISS.
 */
package com.baidu.hi.voiceinput;

/**
 * 语音输入的状态：开始录音、识别就绪、取消、退出、面板已收起
 */
public enum VoiceStatus {
    START,
    READY,
    CANCEL,
    EXIT,
    DISMISS
}
