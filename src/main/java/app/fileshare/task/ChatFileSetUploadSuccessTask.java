/*
 * Runs the loader it is given through FShareTask and returns the reply as a
 * ChatFileSetUploadSuccessResponse.
 */
package app.fileshare.task;

import app.fileshare.response.ChatFileSetUploadSuccessResponse;
import fileshare.loader.FShareBaseLoader;

/**
 * Tells the server that a chat file finished uploading.
 */
public class ChatFileSetUploadSuccessTask extends FShareTask<ChatFileSetUploadSuccessResponse> {
    public ChatFileSetUploadSuccessTask(FShareBaseLoader loader) {
        super(loader);
    }

    @Override
    public ChatFileSetUploadSuccessResponse newResponse() {
        return new ChatFileSetUploadSuccessResponse();
    }
}
