// Stand-in for com.baidu.megapp.util.ReflectUtils (plugin loader).
package com.baidu.megapp.util;

import java.lang.reflect.Field;

public class ReflectUtils {
    public static Object getFieldValue(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
