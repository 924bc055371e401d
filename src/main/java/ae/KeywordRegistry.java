/*
 * Declares registering a KeywordListener together with a string argument.
 */
package ae;

public interface KeywordRegistry {

    void register(String examples, KeywordListener listener);
}
