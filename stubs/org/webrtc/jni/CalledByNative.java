// Stand-in for org.webrtc.jni.CalledByNative of the vendor-modified WebRTC (the app's media engine; not served):
// marks methods the native side calls.
package org.webrtc.jni;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    String value() default "";
}
