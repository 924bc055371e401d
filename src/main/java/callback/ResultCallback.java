/*
 * Callback interface with start, non-null string result and finish hooks.
 */
package callback;

import androidx.annotation.NonNull;

public interface ResultCallback {

    void onStart();

    void onResult(@NonNull String result);

    void onFinish();
}
