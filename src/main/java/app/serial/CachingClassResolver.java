package app.serial;

import java.util.Map;

public class CachingClassResolver implements ClassResolver {

    public final ClassResolver delegate;
    public final Map<String, Class<?>> classCache;

    /**
     * @param delegate the {@link ClassResolver} which is used to lookup the {@link Class}es
     */
    public CachingClassResolver(ClassResolver delegate, Map<String, Class<?>> classCache) {
        this.delegate = delegate;
        this.classCache = classCache;
    }

    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        Class<?> clazz = classCache.get(className);
        if (clazz != null) {
            return clazz;
        }
        // Let's try to load it via the delegate
        Class<?> clazzFromDelegate = delegate.loadClass(className);
        classCache.put(className, clazzFromDelegate);

        return clazzFromDelegate;
    }
}
