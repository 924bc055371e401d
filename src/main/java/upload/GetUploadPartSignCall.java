package upload;

import app.fileshare.task.FShareTask;
import fileshare.loader.FShareBaseLoader;

/**
 * Asks the file-share server for the upload signs of some parts.
 */
public class GetUploadPartSignCall extends FShareTask<VideoGetUploadPartSignResponse> {
    public GetUploadPartSignCall(FShareBaseLoader loader) {
        super(loader);
    }

    @Override
    public VideoGetUploadPartSignResponse newResponse() {
        return new VideoGetUploadPartSignResponse();
    }
}
