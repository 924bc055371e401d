/*
 * Collects the local screen-share slot, the local camera slot and the remote video beans, and
 * turns them into an ordered VideoLayoutParam list. Callers set views and ids on the slots through
 * the getters and add beans to remoteVideos. buildLayoutParams reads all of them, and reset drops
 * every view and remote entry.
 */
package app.voice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.speech.spil.sdk.comm.VideoLayoutParam;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.video.render.SurfaceTextureRenderer;

public class VideoLayoutManager {

    public final List<FlutterVideoBean> remoteVideos = new ArrayList<>();

    @NonNull
    public List<VideoLayoutParam> buildLayoutParams(boolean isMaster) {
        List<VideoLayoutParam> params = new ArrayList<>();
        if (screenSlot.getView() != null
                && screenSlot.getUid() > 0
        ) {
            params.add(createScreenLayout());
        }
        if (cameraSlot.getView() != null
                && !cameraSlot.isEnabled()
        ) {
            VideoLayoutParam layoutParam = createCameraLayout();
            layoutParam.setGlobal(isMaster ? 1 : 0);
            params.add(layoutParam);
        }

        if (!remoteVideos.isEmpty()) {
            // Loops over a copy rather than over remoteVideos itself.
            List<FlutterVideoBean> videos = new ArrayList<>(remoteVideos);

            for (FlutterVideoBean video : videos) {
                VideoLayoutParam param = createRemoteLayout(video);
                if (param != null) {
                    params.add(param);
                }
            }
        }
        return params;
    }

    public void reset() {
        // Slot uids and enabled flags are left unchanged.
        cameraSlot.setView(null);
        screenSlot.setView(null);
        remoteVideos.clear();
    }

    @Nullable
    public final VideoLayoutParam createRemoteLayout(FlutterVideoBean video) {
        SurfaceTextureRenderer renderer = video.mSurfaceTextureRenderer;
        if (renderer == null) return null;
        return new VideoLayoutParam(
                renderer,
                String.valueOf(video.mUid),
                0, 0
        );
    }

    @NonNull
    public final VideoLayoutParam createCameraLayout() {
        return new VideoLayoutParam(
                cameraSlot.getView(),
                cameraSlot.getUid() > 0 ? String.valueOf(cameraSlot.getUid()) : "",
                2, 0
        );
    }

    @NonNull
    public final VideoLayoutParam createScreenLayout() {
        return new VideoLayoutParam(
                screenSlot.getView(),
                String.valueOf(screenSlot.getUid()),
                1, 0
        );
    }

    public VideoSlot getScreenSlot() {
        return screenSlot;
    }

    public VideoSlot getCameraSlot() {
        return cameraSlot;
    }

    public final VideoSlot screenSlot = new VideoSlot();

    public final VideoSlot cameraSlot = new VideoSlot();
}
