package common;

/**
 * A loaded value, or the error that kept it from loading.
 */
public final class Result<T> {
    public final T value;
    public final Throwable error;

    public Result(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }
}
