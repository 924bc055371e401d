/*
 * Keeps a pan/tilt/zoom position and the crop rectangle it maps to, in coordinates normalized to
 * the frame, where 0..1 is the full frame, and turns that rectangle into a pixel viewport. Move
 * methods add a step to pan, tilt or zoom, convert the result through
 * transformPtzNormalCoorToViewportCoor, and store the rectangle in mNormalCoor.
 * calculateViewportInfo is called per frame with the frame size to scale mNormalCoor to pixels.
 * The class has no locking of its own, so callers serialize access, as PTZAdaptor does by
 * synchronizing on the instance.
 */
package com.baidu.speech.spil.sdk.plugin.ptzfilter;

import java.util.Objects;

import org.webrtc.video.ViewportInfo;

public class PTZCalculater {

    private static String TAG = "PTZCalculater";

    /**
     * Zoom limits: at 1 the rectangle equals the frame, and at 2 it is twice the frame size in
     * each direction.
     */
    public static final float PTZ_ZOOM_MIN = 1.0f;
    public static final float PTZ_ZOOM_MAX = 2.0f;
    private int mViewportRealWidth;
    private int mViewportRealHeight;
    /**
     * Current position, with pan and tilt at 0.5 when centred. mNormalCoor is the rectangle it
     * maps to, read on every frame by calculateViewportInfo.
     */
    private final PTZParam mPTZParam = new PTZParam();
    private final NormalCoor mNormalCoor = new NormalCoor(0.0f, 0.0f,1.0f, 1.0f);
    private final ViewportInfo mNormalizedViewportInfo = new ViewportInfo();

    private float mTopRec = 0.000f;
    private float mBottonRec = 1.0f;
    private float mLeftRec = 0.000f;
    private float mRightRec = 1.0f;


    public static class NormalCoor {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public NormalCoor(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public NormalCoor() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NormalCoor that = (NormalCoor) o;
            return Float.compare(that.left, left) == 0
                    && Float.compare(that.top, top) == 0
                    && Float.compare(that.right, right) == 0
                    && Float.compare(that.bottom, bottom) == 0;
        }

        @Override
        public int hashCode() {
            return Objects.hash(left, top, right, bottom);
        }

        public void update(NormalCoor b) {

            this.left = b.left;
            this.top = b.top;
            this.right = b.right;
            this.bottom = b.bottom;
        }
    }

    /**
     * Scales the normalized rectangle by the last frame size. At 1280x720 with zoom 2 centred,
     * (-0.5,-0.5,1.5,1.5) becomes edges -640, -360, 1920, 1080.
     */
    private ViewportInfo transformPtzCoorToViewportCoor(NormalCoor nCoor) {
        float nleft = nCoor.left * mViewportRealWidth;
        float nright = nCoor.right * mViewportRealWidth;
        float ntop = nCoor.top * mViewportRealHeight;
        float nbottom = nCoor.bottom * mViewportRealHeight;
        ViewportInfo viewportInfo = new ViewportInfo();
        viewportInfo.updateViewportInfo(nleft, ntop, nright, nbottom);
        viewportInfo.calculateViewport(mViewportRealWidth, mViewportRealHeight);
        return viewportInfo;
    }

    /**
     * When the step yields the same rectangle, pan is already at its limit: it returns true and
     * leaves pan and the rectangle untouched. Otherwise it stores both and returns false. At zoom
     * 2, pan 1.0 and pan 1.5 both give left 0 and right 2, so a further step right reports the
     * limit.
     */
    private boolean updatePTZParam_pan(float progress) {
        float new_pan_pos = mPTZParam.pan + progress;

        NormalCoor new_coor = transformPtzNormalCoorToViewportCoor(new_pan_pos, mPTZParam.tilt, mPTZParam.zoom);
        if (mNormalCoor.equals(new_coor)) {
            return true;
        } else {
            mPTZParam.pan = new_pan_pos;
            mNormalCoor.update(new_coor);
            return false;
        }
    }

    /**
     * Same limit check as for pan, applied to tilt.
     */
    private boolean updatePTZParam_titl(float progress) {
        float newTilt = mPTZParam.tilt + progress;
        NormalCoor new_coor = transformPtzNormalCoorToViewportCoor(mPTZParam.pan, newTilt, mPTZParam.zoom);
        if (mNormalCoor.equals(new_coor)) {
            return true;
        } else {
            mPTZParam.tilt = newTilt;
            mNormalCoor.update(new_coor);
            return false;
        }
    }

    /**
     * Sets the rectangle directly without touching pan, tilt or zoom, and returns true if it was
     * already equal.
     */
    public boolean update(float left, float top, float right, float bottom) {
        NormalCoor bCord = new NormalCoor(left, top, right, bottom);
        if (mNormalCoor.equals(bCord)) {
            return true;
        }
        mNormalCoor.update(bCord);
        return false;
    }

    public void updateReset() {
        mPTZParam.pan = 0.5f;
        mPTZParam.tilt = 0.5f;
        mPTZParam.zoom = 1.0f;
        mNormalCoor.left = 0.0f;
        mNormalCoor.top = 0.0f;
        mNormalCoor.right = 1.0f;
        mNormalCoor.bottom = 1.0f;
    }

    /**
     * Adds progress to zoom and clamps it to the limits. It then derives pan and tilt back from
     * the clamped rectangle, so they snap to reachable values: at zoom 2 a stored pan of 1.5 maps
     * to left 0 and right 2, so pan becomes 1.0. Tilt is flipped because a higher tilt moves the
     * rectangle up.
     */
    public boolean updateZoom(float progress) {
        float progress_zoom = mPTZParam.zoom + progress;
        boolean movelimit = false;
        if (progress_zoom < PTZ_ZOOM_MIN) {
            progress_zoom = PTZ_ZOOM_MIN;
            movelimit = true;
        } else if (progress_zoom > PTZ_ZOOM_MAX){
            progress_zoom = PTZ_ZOOM_MAX;
            movelimit = true;
        } else{
            movelimit = false;
        }
        NormalCoor nCoord = transformPtzNormalCoorToViewportCoor(mPTZParam.pan, mPTZParam.tilt, progress_zoom);
        mPTZParam.zoom = progress_zoom;
        mPTZParam.pan = (nCoord.left + nCoord.right)/2;
        mPTZParam.tilt = 1 - (nCoord.top + nCoord.bottom)/2;

        mNormalCoor.update(nCoord);
        return movelimit;
    }

    /**
     * 云台变焦 初始化
     *
     * @param pan  ：水平位置
     * @param tilt ：竖直位置
     * @param zoom ：缩放的比例
     */
    public void initPTZ(final float pan, final float tilt, final float zoom) {
        // Values are stored as given, without the clamp that updateZoom applies.
        mPTZParam.pan = pan;
        mPTZParam.tilt = tilt;
        mPTZParam.zoom = zoom;
        NormalCoor nCoord = transformPtzNormalCoorToViewportCoor(mPTZParam.pan, mPTZParam.tilt, mPTZParam.zoom);
        mNormalCoor.update(nCoord);
    }

    /**
     * Called per frame. It records the frame size for scaling and returns a new ViewportInfo each
     * time.
     */
    public ViewportInfo calculateViewportInfo(int vp_width, int vp_height) {
        mViewportRealWidth = vp_width;
        mViewportRealHeight = vp_height;
        return transformPtzCoorToViewportCoor(mNormalCoor);
    }

    public boolean updatePan(final float progress) {
        return updatePTZParam_pan(progress);
    }

    public boolean updateTilt(final float progress) {
        return updatePTZParam_titl(progress);
    }

    /**
     * 返回一个云台变焦参数 对象
     *
     * @return ：
     */
    public PTZParam getPTZParam() {
        // Returns the live instance, which later moves change; PTZAdaptor.getPTZParam copies it.
        return mPTZParam;
    }

    /* 云台变焦参数：pan、tilt 为位置，zoom 为缩放比例 */
    public static class PTZParam {

        private float pan ;
        private float tilt ;
        private float zoom ;
        public PTZParam(float pan, float tilt, float zoom) {
            this.pan = pan;
            this.tilt = tilt;
            this.zoom = zoom;
        }

        public PTZParam() {
            this.pan = 0.5f;
            this.tilt = 0.5f;
            this.zoom = 1.0f;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (!(o instanceof PTZParam)) {
                return false;
            }

            if (((PTZParam)o).pan == this.pan &&
                    ((PTZParam)o).tilt == this.tilt &&
                    ((PTZParam)o).zoom == this.zoom) {
                return true;
            }
            return false;
        }

        public float getPan() {
            return pan;
        }


        public float getTilt() {
            return tilt;
        }

        public float getZoom() {
            return zoom;
        }
    }


    /* Converts pan/tilt/zoom into normalized left/top/right/bottom coordinates */
    public NormalCoor transformPtzNormalCoorToViewportCoor(float ptzx, float ptzy, float ptzz) {
        float x_left;
        float y_top;

        // Pan and tilt become offsets from centre, and the rectangle of size ptzz is shifted by
        // them. y is inverted, so a larger tilt moves the rectangle up.
        float x_center = ptzx - 0.5f;
        float y_center = ptzy - 0.5f;

        x_left = x_center + (1-ptzz)/2.0f;
        y_top = - y_center + (1-ptzz)/2.0f;

        // These clamps keep left and top at most 0 and right and bottom at least 1, so the
        // rectangle always contains the unit square. At zoom 1, every pan and tilt gives
        // (0,0,1,1).
        if (y_top >= 0) {
            y_top = 0.0f;
        }
        if (x_left >= 0) {
            x_left = 0.0f;
        }

        float x_right = x_left + ptzz;
        float y_bottom = y_top + ptzz;

        if (x_right <= 1 ) {
            x_right = 1.0f;
        }
        if (y_bottom <= 1) {
            y_bottom = 1.0f;
        }
        // When a clamp made a side longer than ptzz, the opposite edge is pulled back to keep the
        // size ptzz. With zoom 1.5 and pan -1, left is -1.75 and right -0.25 is raised to 1, a
        // width of 2.75, so left becomes -0.5.
        if (Math.abs(y_bottom - y_top) > ptzz) {
            y_top = y_bottom - ptzz;
        }
        if (Math.abs(x_right - x_left) > ptzz) {
            x_left = x_right - ptzz;
        }

        if (mTopRec!=y_top || mRightRec != x_right || mLeftRec != x_left || mBottonRec != y_bottom) {
            mTopRec = y_top;
            mRightRec = x_right;
            mLeftRec = x_left;
            mBottonRec = y_bottom;
        }
        // Returns a new object; callers compare it with mNormalCoor to detect a limit.
        return new NormalCoor(x_left, y_top, x_right, y_bottom);
    }

}
