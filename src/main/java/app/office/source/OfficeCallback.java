/*
 * Receives the progress and results of an office-file conversion. Each viewer acts on the events
 * it needs and leaves the rest empty.
 */
package app.office.source;

import java.util.List;

public interface OfficeCallback {

    void onSizeChanged(int width, int height);

    void onError(String errorMsg);

    void onSheetInfo(int totalSheet, String html, int totalRow);

    void onHtmlReady(String html);

    void onTabs(List<String> tabs);

    void onSheetComplete(int index, int rowCount);
}
