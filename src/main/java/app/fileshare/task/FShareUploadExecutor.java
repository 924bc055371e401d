package app.fileshare.task;

import fileshare.loader.FShareBaseLoader;

/**
 * Creates the upload task of a web-app picture and gets its sign.
 */
public class FShareUploadExecutor extends FShareExecutor {
    public FShareUploadExecutor(FShareBaseLoader loader) {
        super(loader);
    }
}
