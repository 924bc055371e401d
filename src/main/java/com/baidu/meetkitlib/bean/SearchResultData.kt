package com.baidu.meetkitlib.bean

import androidx.annotation.Keep

/**
 * 获取相关信息数据
 */
@Keep
data class SearchResultData(
    val tp_code: String,
    val room_name: String,// 名称
    val area_name: String,//区域
    val office_name: String,//办公地点
    val floor_name: String,//楼层
    val box_status: String,// 设备在線if online
    val lan_ip: String
)
