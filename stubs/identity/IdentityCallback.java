// Stand-in for identity.IdentityCallback (device identity SDK): the answer to an identity request.
package identity;

import android.os.Bundle;

public interface IdentityCallback<T> {
    void onResult(T result, Bundle extra);

    void onError(int code, Throwable error, Bundle extra);
}
