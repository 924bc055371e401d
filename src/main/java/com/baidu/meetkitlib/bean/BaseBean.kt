package com.baidu.meetkitlib.bean

import androidx.annotation.Keep

/**
 * A plain outcome: status 1 for success, -1 for failure, with the message to show.
 */
@Keep
data class BaseBean(
    val status: Int,
    val message: String
)
