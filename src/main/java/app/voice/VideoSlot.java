/*
 * Mutable holder for one video source's renderer, user id and enabled flag, with plain accessors
 * and no checks.
 */
package app.voice;

import app.flutter.rtc.FlutterTextureRenderer;

public class VideoSlot {


    public FlutterTextureRenderer view;


    public long uid;


    /**
     * VideoLayoutManager adds a camera layout only while this is false.
     */
    public boolean enabled;

    public FlutterTextureRenderer getView() {
        return view;
    }

    public long getUid() {
        return uid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setView(FlutterTextureRenderer view) {
        this.view = view;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
