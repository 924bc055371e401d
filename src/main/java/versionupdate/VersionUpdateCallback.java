package versionupdate;

/**
 * The user's answer in the version update dialog.
 */
public interface VersionUpdateCallback {

    void onUpdate();

    void onCancel();
}
