package app.email.task;

/**
 * The mail folders of an account as a JSON array string.
 */
public class FolderListResult extends TaskResult {

    public String folderJson;

    public String getFolderJson() {
        return folderJson;
    }

    public void setFolderJson(String folderJson) {
        this.folderJson = folderJson;
    }
}
