package com.baidu.meetkitlib.control.bean

import androidx.annotation.Keep

/**
 * MQTT broker 的地址和端口
 */
@Keep
data class mqtt(
    val server: String,
    val port: String
)
