// Stand-in for com.baidu.turbonet.base.annotations.CalledByNative (network engine): marks native bindings.
package com.baidu.turbonet.base.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    String value() default "";
}
