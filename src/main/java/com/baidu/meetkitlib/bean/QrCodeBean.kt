package com.baidu.meetkitlib.bean

import androidx.annotation.Keep

/**
 * The answer for the connection code: status 200 with the hex-coded result, or a message.
 */
@Keep
data class QrCodeBean(
    val status: Int,
    val result: String?,
    val message: String
)
