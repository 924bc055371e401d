/*
 * Ties a conference member to the views that show its video, plus a size and four margins.
 * VideoLayoutBuilder reads renderView and lays the member out only when that view is a
 * VideoRenderer. Ordering defers to ConferenceMember, and isLocal checks the member against the
 * signed-in account.
 */
package app.meeting.state2;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.entities.ConferenceMember;

import account2.AccountManager2;
import app.flutter.rtc.FlutterTextureRenderer;

public class VideoBean implements Comparable<VideoBean>, Cloneable {

    public static final String TAG = "VideoBean";

    public View surfaceView;
    public ConferenceMember member;
    public View renderView;
    public FlutterTextureRenderer renderInfo ;
    public int width;
    public int height;

    /**
     * margin
     */
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;

    /**
     * VideoLayoutBuilder.buildMemberParam reads this view.
     */
    public View getRenderView() {
        return renderView;
    }
    public VideoBean(@Nullable View surfaceView , ConferenceMember member) {
        this.surfaceView = surfaceView;
        this.member = member;
    }
    @NonNull
    @Override
    public VideoBean clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares its member and its views
            // with the original.
            return (VideoBean) super.clone();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            // Fallback: a new bean with no surface view, holding a clone of the member or an empty
            // ConferenceMember.
            return member != null ? new VideoBean(null, member.clone()) : new VideoBean(null, new ConferenceMember());
        }
    }

    public void resetMargins() {
        marginLeft = 0;
        marginTop = 0;
        marginRight = 0;
        marginBottom = 0;
    }



    @Override
    public int compareTo(VideoBean o) {
        // Both beans need a non-null member.
        return this.member.compareTo(o.member);
    }


    public boolean isWidescreen() {
        // True only for an exact 16:9 size. With 1280x720, 1280*9 and 720*16 are both 11520, so it
        // is true; with 1280x721 it is false.
        return width * 9 == height * 16;
    }

    public boolean isLocal() {
        // Compares the member's imid with the signed-in account's user id.
        return member.imid == AccountManager2.getInstance().getUserIdValue();
    }


    public void setRenderView(View textureView) {
        this.renderView = textureView;
    }

    public void setSurfaceView(@Nullable SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

}
