package app.cloud.processor;

import app.cloud.response.SignResponse;
import fileshare.loader.FShareBaseLoader;

/**
 * Requests the download sign of a cloud file.
 */
public class DownloadSignProcessor extends CloudProcessor<SignResponse> {
    public DownloadSignProcessor(FShareBaseLoader loader) {
        super(loader);
    }

    @Override
    public SignResponse newResponse() {
        return new SignResponse();
    }
}
