/*
 * Hosts a video render view with an optional whiteboard surface and watermark above it, and lets
 * the user pinch-zoom and drag the video. Pinches go through a ScaleGestureDetector into setScale,
 * which sizes a centered picture rectangle; drags go through move, which shifts that rectangle
 * within limits. Both end in setView, which hands leftRec..bottomRec to each present renderer and
 * to the whiteboard viewport. Touches reach onTouchEvent only while zoomable is set. Detaching
 * schedules a reset to the unzoomed rectangle on the next attach or size change.
 */
package com.baidu.hi.voice.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.video.sdkwrapper.HiTextureView;
import com.baidu.hi.voice.whiteboard.IWhiteBoardControl;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.ui.view.WhiteBoardSurfaceView;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.privania.whiteboard.CommandBuilder;

import app.messaging.VoipFacade;

import app.render.VideoRenderer;

import org.webrtc.video.gles.RendererCommon;
import org.webrtc.video.render.SurfaceViewRenderer;

import app.flutter.rtc.FlutterTextureRenderer;

public class ScaleContentView extends FrameLayout {

    private static final String TAG = "ScaleContentView";

    private static final float SCALE_MIN = 1.0f;
    private static final float SCALE_MAX = 2.0f;

    /**
     * Picture rectangle in view pixels as given to the renderers; once setScale zooms in, it is
     * larger than the view and left/top are negative.
     */
    public float leftRec;
    public float topRec;
    public float rightRec;
    public float bottomRec;

    /**
     * True between onScaleBegin and onScaleEnd; while set, two-finger panning and forwarding
     * touches to the whiteboard are skipped.
     */
    public boolean scaleBegin;

    private SurfaceViewRenderer mContentView;
    private final FlutterTextureRenderer mContentRender;
    private final VideoRenderer mTextureView;
    private final Context mContext;

    private WhiteBoardSurfaceView mWhiteBoardSurfaceView;

    /**
     * Video area inside the view: after onSizeChanged, the width equals the view width and the
     * height follows the video aspect; move uses the gap to the view height to limit panning.
     */
    private int mContentWidth;
    private int mContentHeight;

    private WatermarkView mWatermarkView;

    private int mWidth; // view 本身的宽度
    public int mHeight; // view 本身的高度

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Last seen pointer positions; each move applies the delta since the previous event, then
     * stores the new positions.
     */
    private float downX1;
    private float downY1;
    private float downX2;
    private float downY2;

    /**
     * False once a second pointer appears; together with moved, it decides whether ACTION_UP
     * counts as a tap.
     */
    private boolean isSingleTouch;
    private boolean moved;

    /**
     * Annotation mode: one-finger touches go to the whiteboard instead of panning, and taps are
     * not reported.
     */
    private boolean mark;
    private boolean needHandleMove = true; // 多点触控有手指抬起后，直到全部抬起前不处理单指移动

    private BoardViewListener mWhiteBoardViewListener;
    private OnZoomedListener mOnZoomedListener;
    private OnTapListener onTapListener;
    private WhiteBoardDrawListener mWhiteBoardDrawListener;

    private boolean zoomable;

    /**
     * Accumulated pinch factor, clamped to SCALE_MIN..SCALE_MAX. It is not reset when the
     * rectangle snaps back or is restored by restoreScale.
     */
    public float scale = 1f;
    private float picWidth;
    public float picHeight;
    /**
     * Width applied by the last setScale, used to skip pinch steps that leave it unchanged;
     * restZoom sets it to 0 so the next call is applied.
     */
    private float lastPicWidth;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * When true, the next attach or size change calls restZoom; only restoreScale and setNeedReset
     * clear it.
     */
    private boolean mNeedReset;

    public ScaleContentView(@NonNull Context context) {
        this(context, null);
    }

    public ScaleContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mTextureView = new HiTextureView(context);
        mContentRender = mTextureView.getTextureRenderer();
        // 视频放在底下

        mContentRender.setScalingType(RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS);
        mContentRender.setFrameBackupEnable(true);
        initListener(context);
        addView(mTextureView.getRenderView());

    }

    private void initListener(Context context) {
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                // Per-step factors multiply into the running scale, which is then clamped: 1.8
                // with a factor of 1.2 gives 2.16, which becomes 2.0.
                scale *= detector.getScaleFactor();

                scale = Math.max(SCALE_MIN, Math.min(scale, SCALE_MAX));
                setScale(scale);

                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                scaleBegin = true;

                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);

                scaleBegin = false;

            }
        });
    }

    /**
     * Inflates the watermark once and reuses it. Each call updates the text and adds the view only
     * if it is not already a child. It hides the watermark while a whiteboard view exists in
     * WHITEBOARD mode.
     */
    @SuppressLint("InflateParams") public void showMarkView(String name) {
        if (mWatermarkView == null) {
            mWatermarkView = (WatermarkView) LayoutInflater.from(mContext)
                    .inflate(R.layout.screen_watermark_view, null, false);
        }
        mWatermarkView.setWatermarkText(name);
        int index = indexOfChild(mWatermarkView);
        if (index == -1) {
            addView(mWatermarkView);
            mWatermarkView.setVisibility(VISIBLE);
        }
        if (mWhiteBoardSurfaceView != null && WhiteBoardManager.getInstance().getMode() ==
                IWhiteBoardControl.WhiteBoardMode.WHITEBOARD) {
            mWatermarkView.setVisibility(GONE);
        }
    }

    private void move(float offsetX, float offsetY) {

        // A picture within 150 px of the view width counts as unzoomed, since setScale snaps such
        // sizes to the view size, so there is nothing to pan.
        if (Math.abs(picWidth - mWidth) < 150) {
            return;
        }

        float viewTopOffset = 0;
        float viewLeftOffset = 0;

        // Vertical slack is how far half the overflow exceeds the letterbox band, computed with
        // integer division. For example, with view height 1000, content height 562 and picture
        // height 2000, the slack is 500 - 219 = 281, so topRec ranges over -500 ± 281.
        if ((picHeight - mHeight) / 2 > (mHeight - mContentHeight) / 2) {
            viewTopOffset = (int) ((picHeight - mHeight) / 2 - (mHeight - mContentHeight) / 2);
        }

        // With mContentWidth equal to mWidth the band is 0 and the slack is the whole half
        // overflow: with width 1000 and picture 2000, leftRec ranges from -1000 to 0.
        if ((picWidth - mWidth) / 2 > (mWidth - mContentWidth) / 2) {
            viewLeftOffset = (int) ((picWidth - mWidth) / 2 - (mWidth - mContentWidth) / 2);
        }

        leftRec = leftRec + offsetX;
        topRec = topRec + offsetY;

        // Centered position on each axis; the clamps keep leftRec and topRec within their slack
        // around it, so an axis with no slack stays centered.
        float rightLimit = -(picWidth - mWidth) / 2;
        float topLimit = -(picHeight - mHeight) / 2;

        if (topRec < topLimit - viewTopOffset) {

            topRec = topLimit - viewTopOffset;

        } else if (topRec > topLimit + viewTopOffset) {

            topRec = topLimit + viewTopOffset;

        }

        if (leftRec < rightLimit - viewLeftOffset) {

            leftRec = rightLimit - viewLeftOffset;

        } else if (leftRec > rightLimit + viewLeftOffset) {

            leftRec = rightLimit + viewLeftOffset;
        }

        // The far edges are rebuilt from the unchanged picture size, so panning shifts the
        // rectangle without resizing it.
        rightRec = leftRec + picWidth;
        bottomRec = topRec + picHeight;
        setView();

    }

    private void setView() {

        if (mContentRender != null) {
            VoipFacade.logCallDebug(TAG, "leftRec：" + leftRec + "，topRec：" + topRec + "，rightRec" + rightRec +
                    "，bottomRec：" + bottomRec);
            SpeechSpilVoip.sdkConfigureRender(mContentRender, 1, 0, leftRec, topRec, rightRec, bottomRec);
        }
        if (mContentView != null) {
            VoipFacade.logCallDebug(TAG, "leftRec：" + leftRec + "，topRec：" + topRec + "，rightRec" + rightRec
                    + "，bottomRec：" + bottomRec);
            SpeechSpilVoip.sdkConfigureRender(mContentView, 1, 0, leftRec, topRec, rightRec, bottomRec);
        }
        if (mWhiteBoardSurfaceView != null) {
            // The lambda reads the fields when called, so later pans and zooms are seen without
            // installing it again.
            WhiteBoardManager.getInstance().setInfoProvider(() -> CommandBuilder.changeViewport(leftRec, topRec, rightRec, bottomRec));
        }

    }

    public void setScale(float scale) {

        int mWidth = this.mWidth;
        int mHeight = this.mHeight;

        float newPicWidth = mWidth * scale;
        float newPicHeight = mHeight * scale;

        // Sizes within 150 px of the view snap back to it: with width 1080, scale 1.1 gives 1188
        // (108 px over) and snaps to 1080, while 1.2 gives 1296 and stays.
        if (Math.abs(newPicWidth - mWidth) < 150) {
            newPicWidth = mWidth;
            newPicHeight = mHeight;
        }

        // Skips pinch steps that give the last applied width, such as every step while snapped or
        // clamped at SCALE_MAX.
        if (lastPicWidth == newPicWidth) {
            return;
        }

        lastPicWidth = newPicWidth;

        if (scale > SCALE_MIN) {

            // Zooming recenters the rectangle and drops any pan offset: 1296 wide in a 1080 view
            // gives leftRec -108 and rightRec 1188.
            leftRec = -(newPicWidth - mWidth) / 2;
            topRec = -(newPicHeight - mHeight) / 2;

        } else {

            leftRec = 0;
            topRec = 0;

        }

        rightRec = leftRec + newPicWidth;
        bottomRec = topRec + newPicHeight;

        picWidth = newPicWidth;
        picHeight = newPicHeight;

        if (mOnZoomedListener != null) {
            // The listener gets truncated values in the order width, height, top, left, before the
            // renderers are updated.
            mOnZoomedListener.onZoomed((int) newPicWidth, (int) newPicHeight, (int) topRec, (int) leftRec);
        }

        setView();

    }

    /**
     * Only stores the size; mContentHeight is recomputed from it on the next onSizeChanged.
     */
    public void setContentWidthAndHeight(int videoWidth, int videoHeight) {
        mVideoHeight = videoHeight;
        mVideoWidth = videoWidth;
    }

    /**
     * Does nothing before showMarkView(String) has inflated a watermark or after hideMarkView has
     * dropped it.
     */
    public void showMarkView() {
        if (mWatermarkView == null) {
            return;
        }
        mWatermarkView.setVisibility(VISIBLE);
    }

    public void hideMarkView() {
        if (mWatermarkView == null) {
            return;
        }
        removeView(mWatermarkView);
        mWatermarkView = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector sees each event first, so scaleBegin is current for the checks below.
        mScaleGestureDetector.onTouchEvent(event);
        if (mWhiteBoardViewListener != null) {
            mWhiteBoardViewListener.onClickWhiteBoardView();
        }

        int pointCount = event.getPointerCount();

        if (pointCount > 1) {
            isSingleTouch = false;
        }

        // In mark mode, a one-finger touch outside a pinch is passed raw to the whiteboard.
        if (mark && pointCount == 1 && !scaleBegin) {
            if (mWhiteBoardSurfaceView != null) {
                mWhiteBoardSurfaceView.onTouch(event);
            }
        }

        // ANDing with the masked action leaves just the masked action, so pointer-index bits are
        // dropped.
        int iAction = event.getAction() & event.getActionMasked();

        switch (iAction) {
            case MotionEvent.ACTION_DOWN:

                downX1 = event.getX();
                downY1 = event.getY();

                moved = false;
                isSingleTouch = true;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Only the arrival of the second finger records start points; a third finger is
                // ignored.
                if (pointCount == 2) {

                    downX1 = event.getX(0);
                    downY1 = event.getY(0);

                    downX2 = event.getX(1);
                    downY2 = event.getY(1);

                }
                break;
            case MotionEvent.ACTION_POINTER_UP:

                // The stored start points may belong to the finger that lifted, so a one-finger
                // delta from them could jump.
                needHandleMove = false;

                break;

            case MotionEvent.ACTION_MOVE:

                float offsetX = 0;
                float offsetY = 0;

                if (pointCount == 2) {

                    float moveX1 = event.getX(0);
                    float moveX2 = event.getX(1);
                    float moveY1 = event.getY(0);
                    float moveY2 = event.getY(1);

                    float offsetX1 = moveX1 - downX1;
                    float offsetY1 = moveY1 - downY1;

                    double offsetX2 = moveX2 - downX2;
                    double offsetY2 = moveY2 - downY2;

                    // Pans by the average of both fingers' deltas: deltas (10, 0) and (20, 4) move
                    // the picture by (15, 2).
                    offsetX = (float) (offsetX1 / 2 + offsetX2 / 2);

                    offsetY = (float) (offsetY1 / 2 + offsetY2 / 2);

                    // During a pinch, the event is consumed without panning, without updating
                    // stored positions and without touching moved.
                    if (scaleBegin) {
                        return true;
                    }

                    move(offsetX, offsetY);

                    downX1 = moveX1;
                    downY1 = moveY1;
                    downX2 = moveX2;
                    downY2 = moveY2;
                }

                if (pointCount == 1 && needHandleMove && !mark) {

                    float moveX1 = event.getX();
                    float moveY1 = event.getY(0);
                    offsetX = moveX1 - downX1;
                    offsetY = moveY1 - downY1;

                    move(offsetX, offsetY);

                    downX1 = moveX1;
                    downY1 = moveY1;

                }

                // Start points advance every event, so this tests one event's delta: a drag of 3
                // px per event never sets moved, and its release still counts as a tap.
                if (Math.abs(offsetX) > 5 || Math.abs(offsetY) > 5) {
                    moved = true;
                }

                if (mark && pointCount == 1) {

                    if (mWhiteBoardSurfaceView != null) {
                        // Requires a draw listener whenever a whiteboard view is present in mark
                        // mode.
                        mWhiteBoardDrawListener.onDraw();
                    }

                }

                break;
            case MotionEvent.ACTION_UP:

                // A tap is a gesture outside mark mode that never had a second finger and never
                // had a move step over 5 px.
                if (!mark) {
                    if (isSingleTouch) {
                        if (!moved) {
                            if (onTapListener != null) {
                                onTapListener.onTap();
                            }
                        }
                    }
                }

                if (mark && pointCount == 1) {
                    if (mWhiteBoardSurfaceView != null) {
                        mWhiteBoardDrawListener.onDrawEnd();
                    }

                }

                needHandleMove = true;

                downX1 = 0;
                downY1 = 0;

                downX2 = 0;
                downY2 = 0;

                break;
            default:
                break;
        }

        return true;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // When not zoomable, the event is reported unhandled without dispatching, so neither this
        // view nor its children see it.
        if (zoomable) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches directly; the whiteboard gets them only through
        // forwarding in onTouchEvent.
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mNeedReset) {
            restZoom();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Zoom and annotation are switched off, so a re-attached view ignores touches until they
        // are enabled again.
        mNeedReset = true;
        zoomable = false;
        mark = false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = getWidth();
        mHeight = getHeight();

        int contentWidth = mWidth;
        int contentHeight = mHeight;

        if (mVideoHeight != 0 && mVideoWidth != 0) {
            // Content height follows the video aspect at full view width: a 1080-wide view with
            // 1280x720 video gives 720*1080/1280 = 607.
            contentHeight = mVideoHeight * contentWidth / mVideoWidth;
        }

        mContentHeight = contentHeight;
        mContentWidth = contentWidth;

        if (mNeedReset) {

            restZoom();
        } else {
            // Without a reset, the existing rectangle is pushed again as is, not rescaled to the
            // new size.
            setView();
        }

        // Installs the viewport provider when the picture is taller than the view, even if no
        // whiteboard view is present.
        if (picHeight > mHeight) {
            WhiteBoardManager.getInstance().setInfoProvider(() -> CommandBuilder.changeViewport(leftRec, topRec, rightRec, bottomRec));
        }

    }

    /**
     * 恢复放大
     */
    public void restoreScale(int left, int top, int picWidth, int picHeight) {

        // Applies the rectangle as given, without move's clamping; scale and lastPicWidth are left
        // unchanged.
        leftRec = left;
        topRec = top;

        this.picWidth = picWidth;
        this.picHeight = picHeight;

        rightRec = left + picWidth;
        bottomRec = top + picHeight;
        mNeedReset = false;

        setView();
    }

    /**
     * 恢复初始放大
     */
    public void restZoom() {

        // Sets the rectangle to the view bounds and scale to SCALE_MIN; clearing lastPicWidth lets
        // the next setScale apply even at view width.
        leftRec = 0;
        topRec = 0;

        lastPicWidth = 0;

        bottomRec = mHeight;
        rightRec = mWidth;

        picWidth = mWidth;
        picHeight = mHeight;
        scale = SCALE_MIN;

        setView();

    }

    @Override
    public void addView(View view) {

        super.addView(view);

        if (view instanceof SurfaceViewRenderer) {
            mContentView = (SurfaceViewRenderer) view;
            // A SurfaceViewRenderer replaces the texture render view in the layout, while setView
            // and setScalingType still configure both renderers.
            removeView(mTextureView.getRenderView());
        } else if (view instanceof WhiteBoardSurfaceView) {
            if (mWatermarkView != null && WhiteBoardManager.getInstance().getMode() == IWhiteBoardControl.WhiteBoardMode.ANNOTATION) {
                mWatermarkView.bringToFront();
            }
            mWhiteBoardSurfaceView = (WhiteBoardSurfaceView) view;
        }

    }

    @Override
    public void removeView(View view) {

        super.removeView(view);

        if (view instanceof SurfaceViewRenderer) {
            mContentView = null;
        } else if (view instanceof WhiteBoardSurfaceView) {
            mWhiteBoardSurfaceView = null;
        }

    }

    public void removeWhiteBoardView() {

        if (mWhiteBoardSurfaceView == null) {
            return;
        }

        removeView(mWhiteBoardSurfaceView);

    }

    public FlutterTextureRenderer getContentRender() {
        return mContentRender;
    }

    public View getContentView() {
        return mTextureView.getRenderView();
    }

    public SurfaceViewRenderer getContentSurfaceView() {
        return mContentView;
    }

    @Nullable public WatermarkView getWatermarkView() {
        return mWatermarkView;
    }

    public WhiteBoardSurfaceView getWhiteBoardSurfaceView() {
        return mWhiteBoardSurfaceView;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        if (mContentRender != null) {
            mContentRender.setScalingType(scalingType);
        }
        if (mContentView != null) {
            mContentView.setScalingType(scalingType);
        }
    }

    /**
     * Only a SurfaceViewRenderer takes a z-order; without one this does nothing.
     */
    public void setZOrderOnTop(boolean onTop) {

        if (mContentView == null) {
            return;
        }

        mContentView.setZOrderOnTop(onTop);

    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {

        if (mContentView == null) {
            return;
        }

        mContentView.setZOrderMediaOverlay(isMediaOverlay);

    }

    public void release() {
        removeWhiteBoardView();
        this.removeView(mContentView);
        this.removeView(mTextureView.getRenderView());
    }

    @Override
    public String toString() {
        return "ScaleContentView{" +
                "mContentView=" + mTextureView.getRenderView() +
                ", mWhiteBoardSurfaceView=" + mWhiteBoardSurfaceView +
                '}';
    }

    public void setContentWidth(int contentWidth) {
        mContentWidth = contentWidth;
    }

    public void setContentHeight(int contentHeight) {
        mContentHeight = contentHeight;
    }

    public void setWhiteBoardViewListener(BoardViewListener listener) {
        mWhiteBoardViewListener = listener;
    }

    public void setZoomable(boolean zoom) {
        zoomable = zoom;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public void setOnZoomedListener(OnZoomedListener listener) {
        mOnZoomedListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    public void setWhiteBoardDrawListener(WhiteBoardDrawListener listener) {
        mWhiteBoardDrawListener = listener;
    }

    public void setNeedReset(boolean needReset) {
        mNeedReset = needReset;
    }

    public interface OnTapListener {
        void onTap();
    }

    public interface WhiteBoardDrawListener {
        void onDraw();

        void onDrawEnd();
    }

    public interface OnZoomedListener {
        void onZoomed(int width, int height, int top, int left);
    }

    public interface BoardViewListener {

        void onClickWhiteBoardView();

        void onMove(float distanceX, float distanceY);

        void onScale(float mScaleFactor);

        void onScale(int left, int top, int right, int bottom);

    }

}
