/*
 * Reads the PPT server and client settings stored as JSON under one preferences key and parses
 * them into one object.
 */
package com.baidu.meetkitlib.control.bean

import android.content.Context

import util.JsonUtils
import util.SpStore

object PPTServerAndClinentManager {
    fun getPPTServerAndClientBean(context: Context): PPTServerAndClientBean? {
        val pptServerClientConfig =
            SpStore.instance(context)
                .getString("ppt_server_and_client", "")
        // The result is nullable, so callers must check it before use.
        return JsonUtils.fromJson(
            pptServerClientConfig,
            PPTServerAndClientBean::class.java
        )
    }
}
