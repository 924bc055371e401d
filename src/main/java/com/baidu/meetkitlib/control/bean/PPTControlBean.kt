package com.baidu.meetkitlib.control.bean

import androidx.annotation.Keep

/**
 * PPT 控制消息实体类
 */
@Keep
data class PPTControlBean(
    val topic: String,
    val tpType: Int,
    val data: DataBean) {

}
