package app.serial;

public class ClassLoaderResolver implements ClassResolver {

    public final ClassLoader classLoader;

    /**
     * @param classLoader the {@link ClassLoader} which is used to lookup the {@link Class}es
     */
    public ClassLoaderResolver(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        try {
            return classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            return Class.forName(className, false, classLoader);
        }
    }
}
