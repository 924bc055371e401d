package com.baidu.meetkitlib.bean

import androidx.annotation.Keep

/**
 * 获取共享状态
 */
@Keep
data class ScreenStateBean(
    val status: Int = 0,// 状态
    val message: String,
    val room_name: String = "",// name
    val tp_code: String = "" // 设备ID
)
