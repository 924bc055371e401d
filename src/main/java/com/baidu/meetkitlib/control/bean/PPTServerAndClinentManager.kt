package com.baidu.meetkitlib.control.bean

import android.content.Context

import util.AudioItemDelegate
import util.ConfigManager

object PPTServerAndClinentManager {
    fun getPPTServerAndClientBean(context: Context): PPTServerAndClientBean? {
        val pptServerClientConfig =
            AudioItemDelegate.Companion.getInstance(context)
                .getString("ppt_server_and_client", "")
        // Parses the JSON stored under ppt_server_and_client; the result is nullable, so callers
        // must handle a missing bean.
        return ConfigManager.Companion.fromJson(
            pptServerClientConfig,
            PPTServerAndClientBean::class.java
        )
    }
}
