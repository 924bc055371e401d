/*
 * Carries a pencil's stroke size and color as two integers.
 */
package com.baidu.meetkitlib.control.bean

import androidx.annotation.Keep

@Keep
data class PencilControlDataBean(val size: Int, val color: Int)
