package com.baidu.meetkitlib.bean

import androidx.annotation.Keep

/**
 * The state of the asked screen boxes: status 1 with their states, -1 with no list and the reason.
 */
@Keep
data class BoxStateBean(
    val status: Int,
    val result: ArrayList<BoxStateData>?,
    val message: String
)
