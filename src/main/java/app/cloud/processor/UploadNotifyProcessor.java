package app.cloud.processor;

import app.cloud.response.UploadNotifyResponse;
import fileshare.loader.FShareBaseLoader;

/**
 * Requests the notice that a cloud upload finished.
 */
public class UploadNotifyProcessor extends CloudProcessor<UploadNotifyResponse> {
    public UploadNotifyProcessor(FShareBaseLoader loader) {
        super(loader);
    }

    @Override
    public UploadNotifyResponse newResponse() {
        return new UploadNotifyResponse();
    }
}
