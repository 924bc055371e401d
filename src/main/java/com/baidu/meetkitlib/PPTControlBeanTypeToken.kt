/*
 * Type token that carries PPTControlBean's generic type for JSON parsing through TypeHolder.
 */
package com.baidu.meetkitlib

import com.baidu.meetkitlib.control.bean.PPTControlBean
import reflect.TypeHolder

class PPTControlBeanTypeToken : TypeHolder<PPTControlBean>()
