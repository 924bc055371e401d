package com.baidu.meetkitlib.bean

import androidx.annotation.Keep

/**
 * A mirroring result for one box, parsed from the cast SDK's text: the box address, the
 * description and the state code.
 */
@Keep
data class IpAndDescBean(
    val ip: String,
    val desc: String,
    val code: Int
)
