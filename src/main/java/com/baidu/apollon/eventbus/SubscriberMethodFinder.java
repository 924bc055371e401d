/*
 * Finds, and caches per subscriber class, the public onModuleEvent method that takes one
 * EventBus.Event, walking up the class hierarchy until it reaches a class whose name starts with
 * java., javax., android. or androidx. findSubscriberMethods checks the static cache first,
 * searches on a miss and stores what it finds; clearCaches empties the cache shared by all
 * instances. A class with no matching method raises EventBusException.
 */
package com.baidu.apollon.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

class SubscriberMethodFinder {
    /**
     * Shared by all finders and guarded by locking on the map itself; only found methods are
     * stored.
     */
    private static Map<Class<?>, Method> methodCache = new HashMap<Class<?>, Method>();
    public static final String TAG = "EventBusMethodReflex";
    /**
     * Same bit values as the JVM access flags for bridge and synthetic methods, which Modifier
     * does not expose as public constants.
     */
    private static final int BRIDGE = 0x40;
    private static final int SYNTHETIC = 0x1000;

    /**
     * A candidate must have none of these bits set, so static, abstract, bridge and synthetic
     * methods are rejected.
     */
    private static final int MODIFIERS_IGNORE = Modifier.STATIC | Modifier.ABSTRACT | BRIDGE | SYNTHETIC;

    public SubscriberMethodFinder() {

    }

    public static void clearCaches() {

        synchronized (methodCache) {
            methodCache.clear();
        }
    }

    /**
     * Finds the public onModuleEvent(EventBus.Event) method of the subscriber class or its superclasses.
     */
    public Method findSubscriberMethods(Class<?> subscriberClass) {

        Method ret = null;
        Class<?> cls;

        // Lookup and store take the lock separately, so two threads that miss at once may both
        // search and both store an equal result.
        synchronized (methodCache) {
            ret = methodCache.get(subscriberClass);
        }
        if (ret != null) {
            return ret;
        }


        cls = subscriberClass;
        while (cls != null) {
            Method[] methods = new Method[1];
            boolean exception = false;

            // If subscriberClass itself has one of these prefixes, the loop ends at once and the
            // exception below is thrown.
            String name = cls.getName();
            // stop at framework classes
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("androidx.")) {
                break;
            }

            try {
                // getMethod also finds public methods inherited from superclasses, and throws when
                // none exists, which switches to the scan below.
                Method m = cls.getMethod("onModuleEvent", new Class[]{EventBus.Event.class});
                methods[0] = m;
            } catch (Throwable th) {
                try {
                    // If this also throws, methods keeps its single null entry, which the loop
                    // skips.
                    methods = cls.getMethods();
                } catch (Throwable th1) {

                }

                int length11 = methods.length;
                for (int i = 0; i < length11; i++) {

                    Method method = methods[i];
                    if (method == null) {
                        continue;
                    }
                    // method found
                    if (method.getName().equals("onModuleEvent")) {
                        int modifier = method.getModifiers();
                        if ((modifier & Modifier.PUBLIC) != 0 && (modifier & MODIFIERS_IGNORE) == 0) {
                            Class<?>[] params = method.getParameterTypes();
                            if (params.length == 1 && params[0] == EventBus.Event.class) {

                                ret = method;
                                break;
                            }
                        }
                    }
                }
                // Marks the fast path as failed so the check below is skipped; ret may already
                // have been set by the scan.
                exception = true;
            }

            // A method returned by getMethod may still be static or abstract, so it gets the same
            // modifier and parameter checks. If it fails them, ret stays null and the superclass
            // is tried next.
            if (!exception && methods[0] != null && methods[0].getName().equals("onModuleEvent")) {

                int modifier = methods[0].getModifiers();
                if ((modifier & Modifier.PUBLIC) != 0 && (modifier & MODIFIERS_IGNORE) == 0) {
                    Class<?>[] params = methods[0].getParameterTypes();
                    if (params.length == 1 && params[0] == EventBus.Event.class) {

                        ret = methods[0];
                    }

                }
            }


            if (ret != null) {
                break;
            }
            cls = cls.getSuperclass();
        }

        // Misses are not cached, so each later call for the same class repeats the search and
        // throws again.
        if (ret == null) {
            throw new EventBusException("Subscriber " + subscriberClass + " has no public methods called "
                    + "onModuleEvent");
        } else {
            synchronized (methodCache) {
                methodCache.put(subscriberClass, ret);
            }
        }

        return ret;
    }

}
