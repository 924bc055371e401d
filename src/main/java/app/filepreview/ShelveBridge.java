/*
 * The operations a shelve presenter offers its view: entering, cancelling and querying shelve
 * mode, shelving a page or a task, showing a page, UI resume and stop hooks, and scroll restore.
 * FilePreviewShelveableImpl drives it through a ShelvePresenter and forwards plugin callbacks to
 * it.
 */
package app.filepreview;

public interface ShelveBridge {
    void startShelve(final String subtitle, final String reason, final String shelveId, final boolean forceShelve);

    void shelveWithInfo(final String fileId, final long msgId, final String subt, final String shelveId, final String sourceFilePath, final boolean createFileIfNull);

    boolean isInShelveMode();

    void cancelShelve();

    void showPage(String subtitle, String shelveId, String hashCode, boolean isTask);

    void shelveAsTask(String filename, String fileId, long chatId, int chatType, String shelveId, boolean coveredFrontPage);

    boolean isTaskShelved(long chatId);

    void onUiResume();

    void onUiStop(String shelveId, String hashCode);

    boolean hasShelved(String shelveId);

    boolean isShelvedPage(String fileId);

    String getShelveState();

    void restoreScrollY(final String sY);
}
