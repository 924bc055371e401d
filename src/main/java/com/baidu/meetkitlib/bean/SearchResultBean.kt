package com.baidu.meetkitlib.bean

import androidx.annotation.Keep

/**
 * 获取相关信息
 */
@Keep
data class SearchResultBean(
    val status: Int,
    val result: ArrayList<com.baidu.meetkitlib.bean.SearchResultData>?,
    val message: String
)
