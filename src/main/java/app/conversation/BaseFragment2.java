/*
 * Abstract base whose reset hook does nothing unless a subclass overrides it.
 */
package app.conversation;

public abstract class BaseFragment2 {

    public void reset() {
    }

}
