package com.baidu.meetkitlib.control.bean

import androidx.annotation.Keep

/**
 * PPT 客户端连接参数
 */
@Keep
class PPTClient(
    val clientid: String,
    val username: String,
    val password: String,
    val topic: String
)
