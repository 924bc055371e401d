package app.fileshare.task;

import app.fileshare.response.GroupGetUploadSignResponse;
import fileshare.loader.FShareBaseLoader;

/**
 * Asks for the upload sign of a chat file.
 */
public class GroupGetUploadSignLoader extends FShareTask<GroupGetUploadSignResponse> {
    public GroupGetUploadSignLoader(FShareBaseLoader loader) {
        super(loader);
    }

    @Override
    public GroupGetUploadSignResponse newResponse() {
        return new GroupGetUploadSignResponse();
    }
}
