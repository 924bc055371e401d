package com.baidu.meetkitlib.control.bean

import androidx.annotation.Keep

/**
 * PPTControlBean 中 data 的具体数据
 */
@Keep
data class DataBean(
    val clientID: String?,
    val msgType: Int?,
    val msg: String?,
    val ts: String?,
    val curPage: String?,
    val totalPage: String?)
