/*
 * Holds a File as a ValueResource by passing it straight to the superclass constructor.
 */
package app.file;

import app.resource.ValueResource;

import java.io.File;

public class FileDataFetcher extends ValueResource<File> {

    public FileDataFetcher(File file) {
        super(file);
    }
}
