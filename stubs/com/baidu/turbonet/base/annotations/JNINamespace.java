// Stand-in for com.baidu.turbonet.base.annotations.JNINamespace (network engine): marks native bindings.
package com.baidu.turbonet.base.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface JNINamespace {
    String value() default "";
}
