/*
 * Declares a single callback, onVerification, carrying a string and an int.
 */
package ae;

/**
 * 验证监听者
 */
public interface VerificationListener {

    public void onVerification(final String from, final int to);
}
