package nativelibs.elveren;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the native library libelveren-jni (see elveren_jni.c): lists the
 * native methods of a class with their JNI signatures, so that the library can bind each one.
 */
public final class NativeMethods {

    private NativeMethods() {
    }

    /** Name and signature of each native method, in pairs: {name0, sig0, name1, sig1, ...}. */
    public static String[] of(Class<?> type) {
        List<String> pairs = new ArrayList<>();
        for (Method method : type.getDeclaredMethods()) {
            if (Modifier.isNative(method.getModifiers())) {
                pairs.add(method.getName());
                pairs.add(MethodType.methodType(method.getReturnType(), method.getParameterTypes())
                        .toMethodDescriptorString());
            }
        }
        return pairs.toArray(new String[0]);
    }
}
