/*
 * Gives each log level a fixed int from 0 to 5. getValue returns that stored number, which here
 * equals the ordinal.
 */
package com.baidu.speech.spil.sdk.comm;

/**
 * 日志等级（打印）
 */
public enum LogLevel {
    SPIL_SDK_LOG_LEVEL_NON(0),
    SPIL_SDK_LOG_LEVEL_ERROR(1),
    SPIL_SDK_LOG_LEVEL_WARNING(2),
    SPIL_SDK_LOG_LEVEL_INFO(3),
    SPIL_SDK_LOG_LEVEL_DEBUG(4),
    SPIL_SDK_LOG_LEVEL_VERBOSE(5);

    private int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
