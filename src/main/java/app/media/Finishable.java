/*
 * Lets callers close something through one finish method.
 */
package app.media;

public interface Finishable {
    void finish();
}
