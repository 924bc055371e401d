package upload;

import app.cloud.response.CloudResponse;
import app.fileshare.task.FShareTask;
import fileshare.loader.FShareBaseLoader;

/**
 * Tells the file-share server that all parts are uploaded, so it merges them.
 */
public class NotifyMultipartUploadCall extends FShareTask<CloudResponse> {
    public NotifyMultipartUploadCall(FShareBaseLoader loader) {
        super(loader);
    }

    @Override
    public CloudResponse newResponse() {
        return new CloudResponse();
    }
}
