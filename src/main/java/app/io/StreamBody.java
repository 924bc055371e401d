/*
 * Defines a body that is written through an okio Sink and can be aborted.
 */
package app.io;

import java.io.IOException;

import okio.Sink;

public interface StreamBody {
    Sink body() throws IOException;

    void abort();
}
