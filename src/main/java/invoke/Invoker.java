/*
 * Calls a method chosen by name with the given arguments and returns T.
 */
package invoke;

public interface Invoker<T> {
    T invoke(String methodName, Object... args);
}
