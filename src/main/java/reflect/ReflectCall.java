package reflect;

/**
 * The outcome of a reflective call: success with the returned value, or the error that stopped it.
 */
public class ReflectCall<T> {
    public final boolean success;
    public final T value;
    public final Throwable error;

    public ReflectCall(boolean success, T value, Throwable error) {
        this.success = success;
        this.value = value;
        this.error = error;
    }
}
