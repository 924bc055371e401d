/*
 * Turns a pan/zoom rectangle into a viewport origin and picture size: updateViewportInfo stores
 * the rectangle, then calculateViewport applies it against the base size.
 */
package org.webrtc.video;

public class ViewportInfo {
    public float viewPortX = 0.0f;
    public float viewPortY = 0.0f;
    public float picW = 0.0f;
    public float picH = 0.0f;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public boolean updateInfo = false;

    public void calculateViewport(int viewPortBaseWidth, int viewPortBaseHeight) {
        if (!validPanZoom()) {
            viewPortX = 0.0f;
            viewPortY = 0.0f;
            picW = viewPortBaseWidth;
            picH = viewPortBaseHeight;
        }else {
            if (updateInfo) {
                viewPortX = left;
                picW = right - left;
                picH = bottom - top;
                // Flips from top-down to bottom-up Y, e.g. base height 1000, top 100, bottom 400
                // gives picH 300 and viewPortY 600.
                viewPortY = -(top + picH) + viewPortBaseHeight;//reverse Y axis
            }else {
                // The origin keeps its previous value here; only the size resets.
                picW = viewPortBaseWidth;
                picH = viewPortBaseHeight;
            }
        }
    }

    public void updateViewportInfo(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        updateInfo = true;
    }

    public void initNormarlize(){

    }

    public boolean validPanZoom() {
        // Zero-initialized fields fail this until a rectangle exceeding one unit each way is
        // stored.
        if (right - left > 1 && bottom - top > 1)
            return true;
        return false;
    }
}
