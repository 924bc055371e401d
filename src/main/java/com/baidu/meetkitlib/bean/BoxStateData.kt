package com.baidu.meetkitlib.bean

import androidx.annotation.Keep

/**
 * One screen box: its device code, the room it stands in and its state as the server reports it.
 */
@Keep
data class BoxStateData(
    val tp_code: String?,
    val room_name: String?,
    val box_status: String?
)
