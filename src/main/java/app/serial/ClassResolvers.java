package app.serial;

import io.netty.util.internal.PlatformDependent;

import java.util.HashMap;

/**
 * Factory which creates {@link ClassResolver} implementations
 */
public final class ClassResolvers {

    /**
     * Return the {@link ClassLoader} if not {@code null}. If it is {@code null} it falls back to a
     * class loader from {@link PlatformDependent} and, if that does not exist, to the class loader
     * of {@link ClassResolvers}.
     */
    public static ClassLoader defaultClassLoader(ClassLoader classLoader) {
        if (classLoader != null) {
            return classLoader;
        }
        ClassLoader contextClassLoader = PlatformDependent.getContextClassLoader();
        if (contextClassLoader != null) {
            return contextClassLoader;
        } else {
            return PlatformDependent.getClassLoader(ClassResolvers.class);
        }
    }

    /**
     * Cache Disabled
     */
    public static ClassResolver newNoCacheResolver(ClassLoader classLoader) {
        return new ClassLoaderResolver(defaultClassLoader(classLoader));
    }

    /**
     * Use {@link java.lang.ref.SoftReference} to cache loaded classes in a concurrent map
     */
    public static ClassResolver newConcurrentSoftResolver(ClassLoader classLoader) {
        ClassLoader defaultClassLoader = defaultClassLoader(classLoader);

        return new CachingClassResolver(new ClassLoaderResolver(defaultClassLoader), new SoftValueMap<>(PlatformDependent.newConcurrentHashMap()));

    }

    /**
     * Use {@link java.lang.ref.SoftReference} to cache loaded classes
     */
    public static ClassResolver newSoftResolver(ClassLoader classLoader) {
        ClassLoader defaultClassLoader = defaultClassLoader(classLoader);

        return new CachingClassResolver(new ClassLoaderResolver(defaultClassLoader), new SoftValueMap<>(new HashMap<>()));
    }

    /**
     * Use {@link java.lang.ref.WeakReference} to cache loaded classes in a concurrent map
     */
    public static ClassResolver newConcurrentWeakResolver(ClassLoader classLoader) {
        ClassLoader defaultClassLoader = defaultClassLoader(classLoader);

        return new CachingClassResolver(new ClassLoaderResolver(defaultClassLoader),
                new WeakValueMap<>(PlatformDependent.newConcurrentHashMap()));

    }

    /**
     * Use {@link java.lang.ref.WeakReference} to cache loaded classes
     */
    public static ClassResolver newWeakResolver(ClassLoader classLoader) {
        ClassLoader defaultClassLoader = defaultClassLoader(classLoader);

        return new CachingClassResolver(new ClassLoaderResolver(defaultClassLoader), new WeakValueMap<>(new HashMap<>()));
    }

}
