package com.baidu.meetkitlib.bean

import androidx.annotation.Keep

/**
 * 用户
 */
@Keep
data class UserBean(
    var username: String?,
    var serverUrl: String?
)
