/*
 * Thin facade that forwards add, remove and dispatch to one CloudControlListenerCollection; init
 * and release have empty bodies.
 */
package app.norsanex;

import androidx.annotation.NonNull;

public class ListenerRegistry {

    public final CloudControlListenerCollection collection = new CloudControlListenerCollection();

    public void init(){

    }

    public boolean addListener(@NonNull String featureName, @NonNull CloudControlListener listener) {
        return collection.addListener(featureName, listener);
    }

    public boolean removeListener(@NonNull String featureName, @NonNull CloudControlListener listener) {
        return collection.removeListener(featureName, listener);
    }

    /**
     * The collection's boolean result is dropped, so callers cannot tell whether a listener
     * received the content.
     */
    public void dispatch(String featureName, String content) {
        collection.dispatch(featureName, content);
    }

    public void release() {
    }
}
