/*
 * Two mutable flags for whiteboard annotation: whether annotation is on and whether it shows in
 * the small window. isAnnotateVisible is true only when both are set.
 */
package whiteboard2;

import androidx.annotation.NonNull;

/**
 * 白板批注控制状态
 */
public class WhiteBoardAnnotateState {
    public boolean annotateEnabled;

    /**
     * Starts false and the constructor does not set it, so a new state is never visible until
     * setShowInSmallWindow(true) is called.
     */
    public boolean showInSmallWindow;

    /**
     * @param annotateEnabled 是否开启了批注
     */
    public WhiteBoardAnnotateState(boolean annotateEnabled) {
        this.annotateEnabled = annotateEnabled;
    }

    public boolean getAnnotateEnabled() {
        return annotateEnabled;
    }

    public boolean getShowInSmallWindow() {
        return showInSmallWindow;
    }

    /**
     * 是否可见
     */
    public boolean isAnnotateVisible() {
        return showInSmallWindow && annotateEnabled;
    }

    /**
     * 开启或关闭批注
     */
    public void setAnnotateEnabled(boolean annotateEnabled) {
        this.annotateEnabled = annotateEnabled;
    }

    /**
     * 是否显示在小窗
     */
    public void setShowInSmallWindow(boolean showInSmallWindow) {
        this.showInSmallWindow = showInSmallWindow;
    }


    @NonNull
    @Override
    public String toString() {
        // The annotateEnabled flag is printed under the label enAnnotate.
        return "WhiteBoardAnnotateState{" +
                "enAnnotate=" + annotateEnabled +
                ", showInSmallWindow=" + showInSmallWindow +
                '}';
    }
}
