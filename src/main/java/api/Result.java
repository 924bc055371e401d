package api;

/**
 * The outcome of a call: a status code, 0 for success.
 */
public interface Result {

    int getCode();
}
