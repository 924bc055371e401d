/*
 * Holds the MQTT broker address, PPT server topic and PPT client login parameters together.
 */
package com.baidu.meetkitlib.control.bean

import androidx.annotation.Keep

@Keep
data class PPTServerAndClientBean(
    // MQTT broker服务的地址和端口
    var mqtt: mqtt,
    // PPT服务端参数
    var pptserver: PPTServerData,
    // PPT客户端参数
    var pptclient: PPTClient
)
