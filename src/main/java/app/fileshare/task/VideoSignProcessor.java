package app.fileshare.task;

import app.fileshare.response.VideoSignResponse;
import fileshare.loader.FShareBaseLoader;

/**
 * Asks for the download sign of a chat file.
 */
public class VideoSignProcessor extends FShareTask<VideoSignResponse> {
    public VideoSignProcessor(FShareBaseLoader loader) {
        super(loader);
    }

    @Override
    public VideoSignResponse newResponse() {
        return new VideoSignResponse();
    }
}
