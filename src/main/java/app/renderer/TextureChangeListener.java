/*
 * Callbacks for texture rotation, mirroring and video size changes; the constants match the event
 * names RtcVideoRenderer sends to Flutter.
 */
package app.renderer;

public interface TextureChangeListener {
    String ROTATION_EVENT = "didTextureChangeRotation";
    String VIDEO_SIZE_EVENT = "didTextureChangeVideoSize";
    String MIRRORED_EVENT = "didTextureChangeMirrored";
    void onRotationChanged(int rotation);

    void onMirrorChanged(boolean isMirrored);

    void onVideoSizeChanged(int w, int h);

}
