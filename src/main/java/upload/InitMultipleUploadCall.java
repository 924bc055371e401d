/*
 * Starts a multipart upload on the file-share server; its reply is read into the
 * VideoInitMultipleUploadResponse that newResponse returns.
 */
package upload;

import app.fileshare.task.FShareTask;
import fileshare.loader.FShareBaseLoader;

/**
 * Starts a multipart upload on the file-share server.
 */
public class InitMultipleUploadCall extends FShareTask<VideoInitMultipleUploadResponse> {
    public InitMultipleUploadCall(FShareBaseLoader loader) {
        super(loader);
    }

    @Override
    public VideoInitMultipleUploadResponse newResponse() {
        return new VideoInitMultipleUploadResponse();
    }
}
