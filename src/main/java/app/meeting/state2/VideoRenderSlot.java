/*
 * One video slot: a view, a SurfaceTextureRenderer, an active flag and a uid. VideoLayoutBuilder
 * checks the renderer, uid and active flag to decide whether to emit a layout entry, and reset
 * clears them.
 */
package app.meeting.state2;

import android.view.View;

import org.webrtc.video.render.SurfaceTextureRenderer;

public class VideoRenderSlot {
    public View view;
    public SurfaceTextureRenderer renderer;
    public boolean active;
    public long uid;


    public SurfaceTextureRenderer getRenderer() {
        return renderer;
    }

    public long getUid() {
        return uid;
    }


    public View getView() {
        return view;
    }


    public boolean isActive() {
        return active;
    }


    public void setActive(boolean active) {
        this.active = active;
    }



    public void setRenderer(SurfaceTextureRenderer renderer) {
        this.renderer = renderer;
    }


    public void setUid(long uid) {
        this.uid = uid;
    }


    public void setView(View view) {
        this.view = view;
    }

}
