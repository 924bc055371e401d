package com.baidu.meetkitlib.control.bean

import androidx.annotation.Keep

/**
 * PPT 服务端 topic 参数
 */
@Keep
data class PPTServerData(
    val topic: String
)
