package app.fileshare.task;

import fileshare.loader.FShareBaseLoader;

/**
 * Reports a finished web-app picture upload.
 */
public class FShareReportExecutor extends FShareExecutor {
    public FShareReportExecutor(FShareBaseLoader loader) {
        super(loader);
    }
}
