/*
 * Builds the ordered list of video layout parameters from a local slot, a remote slot and a list
 * of member beans. The remote entry comes first, then the local one, then one per member whose
 * render view is a VideoRenderer. reset clears both slots and the member list.
 */
package app.meeting.state2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.speech.spil.sdk.comm.VideoLayoutParam;

import account2.AccountManager2;
import app.render.VideoRenderer;

import java.util.ArrayList;
import java.util.List;

public class VideoLayoutBuilder{

    public final VideoRenderSlot localVideo = new VideoRenderSlot();

    public final VideoRenderSlot remoteVideo = new VideoRenderSlot();

    @NonNull
    public List<VideoLayoutParam> buildLayoutParams(boolean selectIsBroadcaster) {
        List<VideoLayoutParam> videoLayoutParams = new ArrayList<>();

        // The remote entry is added only when it has a renderer and a positive uid that is not the
        // signed-in user's.
        if (remoteVideo.getRenderer() != null
                && remoteVideo.getUid() > 0
                && remoteVideo.getUid() != AccountManager2.getInstance().getUserIdValue()) {
            videoLayoutParams.add(buildRemoteParam(remoteVideo.getRenderer()));
        }

        // The local entry is added only while the local slot is not active.
        if (localVideo.getRenderer() != null
                && !localVideo.isActive()) {

            VideoLayoutParam layoutParam = buildLocalParam(localVideo.getRenderer());
            // Global is 1 when the selected user is the broadcaster and 0 otherwise.
            layoutParam.setGlobal(selectIsBroadcaster ? 1 : 0);
            videoLayoutParams.add(layoutParam);
        }


        // The loop reads a snapshot of the list rather than the live field.
        List<VideoBean> members = new ArrayList<>(this.members);
        if (!members.isEmpty()) {
            for (VideoBean member : members) {
                VideoLayoutParam layoutParam = buildMemberParam(member);
                // Members without a usable render view are skipped, not added as nulls.
                if (layoutParam != null) {
                    videoLayoutParams.add(layoutParam);
                }
            }
        }

        return videoLayoutParams;
    }

    @Nullable
    public final VideoLayoutParam buildMemberParam(VideoBean member) {
        if (member == null || member.member == null || member.getRenderView() == null) {
            return null;
        }
        if (!(member.getRenderView() instanceof VideoRenderer)) {
            return null;
        }
        // The member's imid becomes the id string, and the third argument is 0.
        return new VideoLayoutParam( ((VideoRenderer)member.getRenderView()).getTextureRenderer(), String.valueOf(member.member.imid), 0, 0);
    }

    @NonNull
    public final VideoLayoutParam buildLocalParam(Object track) {
        // A local uid of 0 or less gives an empty id string. The third argument is 2.
        return new VideoLayoutParam(track,  localVideo.getUid() > 0 ? String.valueOf(localVideo.getUid()) : "", 2, 0);
    }

    @NonNull
    public final VideoLayoutParam buildRemoteParam(Object track) {
        // The remote uid goes in unchecked. The third argument is 1.
        return new VideoLayoutParam(track,  String.valueOf(remoteVideo.getUid()), 1, 0);
    }

    public void reset() {
        localVideo.setView(null);
        localVideo.setRenderer(null);
        localVideo.setUid(0);
        // Only the local slot's active flag is reset; the remote slot's flag is not touched.
        localVideo.setActive(false);

        remoteVideo.setView(null);
        remoteVideo.setRenderer(null);
        remoteVideo.setUid(0);

        members.clear();
    }

    public VideoRenderSlot getRemoteVideo() {
        return remoteVideo;
    }


    public VideoRenderSlot getLocalVideo() {
        return localVideo;
    }


    /**
     * Final, so its contents change only through add, remove or clear, as reset does.
     */
    public final List<VideoBean> members = new ArrayList<>();

}
