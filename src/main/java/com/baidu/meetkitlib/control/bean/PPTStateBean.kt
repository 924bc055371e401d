package com.baidu.meetkitlib.control.bean

import androidx.annotation.Keep

/**
 * PPT 状态数据
 */
@Keep
data class PPTStateBean(
    val msg: String?,
    val curPage: String?,
    val totalPage: String?)
