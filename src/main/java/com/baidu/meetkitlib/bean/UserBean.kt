package com.baidu.meetkitlib.bean

import com.baidu.glyannotation.Keep

/**
 * 用户
 */
@Keep
data class UserBean(
    var username: String?,
    var serverUrl: String?
)
