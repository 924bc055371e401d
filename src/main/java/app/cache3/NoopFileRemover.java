/*
 * FileRemover that leaves every file in place and never throws.
 */
package app.cache3;

import java.io.File;
import java.io.IOException;

public class NoopFileRemover implements FileRemover {

    @Override
    public void remove(File file) throws IOException {
        // do nothing!
    }
}
