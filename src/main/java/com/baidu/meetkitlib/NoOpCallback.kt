/*
 * An HttpCallback whose response and failure handlers both do nothing, used for requests whose
 * outcome is ignored.
 */
package com.baidu.meetkitlib

import http.HttpCall
import http.HttpCallback
import http.HttpResponse

class NoOpCallback : HttpCallback {
    override fun onResponse(call: HttpCall?, response: HttpResponse?) {}
    override fun onFailure(call: HttpCall?, e: Throwable?) {}
}
