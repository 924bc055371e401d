package app.cloud.processor;

import app.cloud.response.UploadSignResponse;
import fileshare.loader.FShareBaseLoader;

/**
 * Requests the upload sign of a cloud file.
 */
public class UploadSignProcessor extends CloudProcessor<UploadSignResponse> {
    public UploadSignProcessor(FShareBaseLoader loader) {
        super(loader);
    }

    @Override
    public UploadSignResponse newResponse() {
        return new UploadSignResponse();
    }
}
