/*
 * Resizes the measured box of a SurfaceView to follow a video frame size given through
 * setVideoSize. The rule it uses depends on three things: whether the view spans the full screen
 * width, whether it is square, and the current orientation. Until a nonzero video width is set,
 * the size from super.onMeasure is kept.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.baidu.hi.utils.Utils;

public class LocalSurfaceView extends SurfaceView {

    /**
     * Video frame size from setVideoSize; a videoWidth of 0 leaves measuring to the superclass.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Size from the last onMeasure that passed the zero check, used as the base of each rule.
     */
    public int width;
    public int height;

    public LocalSurfaceView(Context context) {
        this(context, null);
    }

    public LocalSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LocalSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(videoWidth == 0){
            return;
        }
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        int measuredWidth;
        int measuredHeight;
        if(width == Utils.getScreenWidth(getContext())){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                measuredHeight = height;
                // Full screen width in portrait: the height is kept and the width follows the
                // frame with its sides swapped. For example, a 640x480 video at height 1920 gives
                // 480*1920/640 = 1440.
                measuredWidth = videoHeight * measuredHeight / videoWidth;
            }else{
                measuredWidth = width;
                measuredHeight = videoHeight*measuredWidth/videoWidth;
            }
        }else if(width == height){
            measuredWidth = width;
            // Square view: the width is kept and the height is width*videoWidth/videoHeight, so
            // 300 wide with 640x480 gives 400.
            measuredHeight = videoWidth*measuredWidth/videoHeight;
        }else{

            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                measuredWidth = width;
                measuredHeight = videoWidth*measuredWidth/videoHeight;
            }else {
                measuredWidth = width;
                // Narrower than the screen in landscape: the measured size is kept unchanged.
                measuredHeight = height;
            }

        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setVideoSize(int videoWidth, int videoHeight){

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;


    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
