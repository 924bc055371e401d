/*
 * Pairs a remote user id with the renderer that draws that user's video.
 */
package app.voice;

import java.util.Objects;

import org.webrtc.video.render.SurfaceTextureRenderer;

public class FlutterVideoBean {

    public SurfaceTextureRenderer mSurfaceTextureRenderer;

    public String mUid;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FlutterVideoBean that = (FlutterVideoBean) o;
        // Equality and hashCode use only mUid, so beans with the same uid but different renderers
        // are equal; two null uids are also equal and hash to 0.
        return Objects.equals(mUid, that.mUid);
    }

    @Override
    public int hashCode() {
        return mUid != null ? mUid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "FlutterVideoBean{" +
                "uid='" + mUid + '\'' +
                ", mSurfaceTextureRenderer=" + mSurfaceTextureRenderer +
                '}';
    }
}
