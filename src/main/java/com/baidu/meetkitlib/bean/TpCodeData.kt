/*
 * Holds one device record; every field is nullable, and the two flags default to false and can be
 * set afterwards.
 */
package com.baidu.meetkitlib.bean

import androidx.annotation.Keep

@Keep
data class TpCodeData(
    val tp_code: String?,// 设备ID
    val lan_ip: String?,
    val room_name: String?,// name
    val port: String?,// 端口
    val box_status: String?,
    var no_exist: Boolean = false,//搜索时添加字段，设备服务器不存在为真
    var connect_fail: Boolean = false //搜索时添加字段，此设备不能连接
)
