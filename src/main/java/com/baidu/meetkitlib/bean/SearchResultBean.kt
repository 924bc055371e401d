package com.baidu.meetkitlib.bean

import com.baidu.glyannotation.Keep

/**
 * 获取相关信息
 */
@Keep
data class SearchResultBean(
    val status: Int,
    val result: ArrayList<com.baidu.meetkitlib.bean.SearchResultData>?,
    val message: String
)
