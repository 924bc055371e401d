package sign;

import android.net.Uri;

/**
 * One signed request of the sign-in server: its path with query, and the reply type it parses into.
 */
public interface FileDownloadCallback<T> {

    Uri getUri();

    Class<T> getResponseClass();
}
