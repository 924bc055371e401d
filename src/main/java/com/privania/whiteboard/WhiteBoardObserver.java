/*
 * Event callbacks for a whiteboard; an implementation is handed to native code when
 * WhiteBoard.initialize creates the whiteboard.
 */
package com.privania.whiteboard;

public interface WhiteBoardObserver {
    void onTransportState(String state);
    void onContentLoaded();
    void onMasterCanvasCoordsChanged(float offset_x, float offset_y,
                                     float ratio_width,
                                     float ratio_height);
    void onPageState(int page, String state);
    void onPageSelected(int page);
    void onEditState(boolean canEdit);
}
