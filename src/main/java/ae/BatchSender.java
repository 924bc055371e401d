/*
 * Declares one send operation. It takes a required context string, a url, a tag, a header array
 * and a DownloadCallback for the outcome.
 */
package ae;

import androidx.annotation.NonNull;

import app.bos.http.HttpHeader;
import net.DownloadCallback;

public interface BatchSender {

    void send(@NonNull final String context, final String url, final String tag, final HttpHeader[] header, final DownloadCallback listener);
}
