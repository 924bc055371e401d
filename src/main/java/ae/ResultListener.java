/*
 * Declares a single callback reporting a boolean outcome with a message string.
 */
package ae;

/**
 * 回调
 */
public interface ResultListener {

    public void onResult(boolean b, String msg);

}
