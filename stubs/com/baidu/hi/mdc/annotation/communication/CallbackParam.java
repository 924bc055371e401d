// Stand-in for com.baidu.hi.mdc.annotation.communication.CallbackParam (the module communication framework's annotation that registers a callback interface under a name).
package com.baidu.hi.mdc.annotation.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CallbackParam {
    String value();
}
