/*
 * Wraps a status code, message and an optional list of TpCodeData entries.
 */
package com.baidu.meetkitlib.bean

import androidx.annotation.Keep

@Keep
data class TpCodeBean(
    val status: Int,
    val result: ArrayList<com.baidu.meetkitlib.bean.TpCodeData>?,
    val message: String
)
