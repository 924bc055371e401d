package newhome;

import java.io.IOException;

/** What carries a sign-in SDK request: it compresses the body it sends. */
public interface RequestHandler {
    byte[] compress(byte[] data) throws IOException;
}
