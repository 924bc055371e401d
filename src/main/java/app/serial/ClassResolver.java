package app.serial;

/**
 * Interface which gets used during deserialization of {@link Object}s to resolve
 * {@link Class}es based on a {@link String}.
 */
public interface ClassResolver {

    /**
     * Resolve a {@link Class} based on the fully qualified class name.
     *
     * @param className the fully qualified class name to resolve
     * @return the {@link Class} that was resolved
     * @throws ClassNotFoundException if the {@link Class} could not be resolved
     */
    Class<?> loadClass(String className) throws ClassNotFoundException;
}
