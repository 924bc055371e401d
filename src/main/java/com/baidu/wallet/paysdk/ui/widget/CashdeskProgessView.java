/*
 * Draws a horizontal bar split into totalStep equal segments separated by padding pixels, filling
 * segments in selectColor up to a fractional progress value and animating that value toward
 * currentStep. Every redraw repaints an offscreen bitmap and posts message 1 to ProgressHandler
 * after 5 ms. The handler moves progress 0.1 toward currentStep, marks the view dirty and
 * invalidates it, so onDraw and the handler keep calling each other until progress equals
 * currentStep. Callers set the start point with configPreviousStep and the target with
 * configCurrentStep, then call update() to start the loop.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.wallet.core.utils.DisplayUtils;

@SuppressLint("DrawAllocation")
public class CashdeskProgessView extends View {
    /**
     * Receives the zero-based step passed to configCurrentStep each time it is called, before any
     * animation runs.
     */
    public interface ProgressListener {
        public void onStepChanged(int step);
    }

    // 节点数
    private int totalStep = 4;
    // 节点间距
    private int padding = 2;

    /**
     * One-based target that progress animates toward. configCurrentStep stores the caller's value
     * plus one and getCurrentStep subtracts it again.
     */
    int currentStep = 1;
    /**
     * Start of the current animation, used only to choose its direction. It is set to currentStep
     * once progress arrives.
     */
    int previousStep = 0;
    private ProgressListener progressListener = null;

    /**
     * These color ints carry no alpha byte, which is why every setColor in onDraw is followed by
     * setAlpha(255).
     */
    private int selectColor = 0xe94643;
    private int unselectColor = 0xcccccc;

    private ProgressHandler handler;
    private Paint paint = new Paint();
    private Path path = new Path();
    private Rect rect = new Rect();
    /**
     * Number of filled segments, possibly fractional. For example, 2.5 means two full segments
     * plus half of the third.
     */
    float progress = 0f;
    private Bitmap bitmap = null;
    /**
     * Forces onDraw to rebuild the bitmap. It is set by invalidate() and by the handler, and
     * cleared once the bitmap is rebuilt.
     */
    boolean dirty = false;
    private float stepWidth;

    /**
     * Runs on the thread whose Looper was current when initValue created it. It advances the
     * animation by one 0.1 increment per message.
     */
    static class ProgressHandler extends Handler {

        final CashdeskProgessView view;
        // 动画执行次数
        private int step = 0;

        ProgressHandler(CashdeskProgessView view) {
            this.view = view;
        }

        public void setStep(int step) {
            this.step = step;
        }

        /**
         * Does nothing while the view is hidden except drop pending messages. The loop only
         * restarts after a later redraw or update().
         */
        public void handleMessage(Message msg) {
            if (view.getVisibility() == View.VISIBLE) {

                // Both branches below clamp progress to exactly currentStep, so this float
                // equality is reached and ends the loop.
                if (view.currentStep == view.progress) {
                    view.previousStep = view.currentStep;
                    removeCallbacksAndMessages(null);
                    return;
                }

                // Direction is taken from currentStep versus previousStep, not from progress. For
                // example, going from 1 to 3 adds 0.1 per tick, which takes about 20 ticks with
                // the last one clamped.
                if (view.currentStep > view.previousStep) {
                    step++;
                    view.progress += 0.1f;
                    if (view.progress > view.currentStep) {
                        view.progress = view.currentStep;
                    }

                } else if (view.currentStep < view.previousStep) {
                    step++;
                    view.progress -= 0.1f;
                    if (view.progress < view.currentStep) {
                        view.progress = view.currentStep;
                    }
                }

                // 刷新UI
                view.dirty = true;
                // postInvalidate leads to an onDraw call, and that call sends the next message,
                // which keeps the animation going.
                view.postInvalidate();
            } else { // view is not visible
                removeCallbacksAndMessages(null);
            }

            super.handleMessage(msg);
        }
    }

    public CashdeskProgessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValue();
    }

    public CashdeskProgessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initValue();
    }

    public CashdeskProgessView(Context context) {
        super(context);
        initValue();
    }

    /**
     * The listener is notified right away with the zero-based value, not when the animation
     * finishes.
     */
    public void configCurrentStep(int step) {
        currentStep = step + 1;
        if (progressListener != null) {
            progressListener.onStepChanged(step);
        }
    }

    public void configPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Unlike configCurrentStep, no +1 is applied here. Progress also jumps to this value
     * immediately, so the next animation starts from it.
     */
    public void configPreviousStep(int step) {
        previousStep = step;
        progress = step;
    }

    public void configTotalStep(int total) {
        totalStep = total;
    }

    public int getCurrentStep() {
        return currentStep - 1;
    }

    public void initValue() {
        handler = new ProgressHandler(this);
        // Replaces the pixel default of the field with 2 dp converted to pixels for the screen
        // density.
        padding = DisplayUtils.dip2px(getContext(), 2);
    }

    @Override
    public void invalidate() {
        this.dirty = true;
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The division is done in ints before the result is stored as a float. For example, width
        // 400, padding 2 and 4 steps give (400 - 6) / 4 = 98, and segment i starts at 100 * (i -
        // 1).
        stepWidth = (getWidth() - padding * (totalStep - 1)) / totalStep;

        /**
         * 每次绘制参考bitmap，如果当前不是脏的，则上次脏的
         */
        if (bitmap == null || dirty) {

            // Runs only when no bitmap exists yet or the view is dirty. Otherwise the previous
            // bitmap is drawn unchanged and no new message is scheduled.
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);

            tempCanvas.drawColor(Color.TRANSPARENT);

            rect = new Rect();
            path.reset();

            // 画底色
            rect.set(0, 0, getWidth(), 1);
            path.addRect(new RectF(rect.left - padding, rect.top, rect.right + padding, rect.bottom), Path.Direction.CW);
            paint.setColor(unselectColor);
            // Paints a 1-pixel-high strip across the full width in unselectColor before the
            // segments are drawn over it.
            paint.setAlpha(255);
            tempCanvas.drawRect(rect, paint);

            // Each segment i covers progress from i - 1 to i and falls into exactly one case:
            // partly filled, full, or empty. For example, at progress 2.5 with stepWidth 98,
            // segment 3 gets select color from 200 to 249 and unselect color from 249 to 298.
            for (int i = 1; i < totalStep + 1; i++) {

                // 画小于 当前step的的leftRect
                if (progress > (i - 1) && progress < (i)) {
                    // 画选择颜色进度条
                    rect.set((int) ((padding + stepWidth) * (i - 1)), 0, (int) ((padding + stepWidth) * (i - 1) + stepWidth * (progress - (i - 1))),
                            getHeight());
                    path.addRect(new RectF(rect.left - padding, rect.top, rect.right + padding, rect.bottom), Path.Direction.CW);
                    paint.setColor(selectColor);
                    paint.setAlpha(255);
                    tempCanvas.drawRect(rect, paint);

                    // 画底色进度条
                    rect.set((int) ((padding + stepWidth) * (i - 1) + stepWidth * (progress - (i - 1))), 0,
                            (int) ((padding + stepWidth) * (i - 1) + stepWidth), getHeight());
                    path.addRect(new RectF(rect.left - padding, rect.top, rect.right + padding, rect.bottom), Path.Direction.CW);
                    paint.setColor(unselectColor);
                    paint.setAlpha(255);
                    tempCanvas.drawRect(rect, paint);
                }
                // 直接画选中颜色
                else if (progress >= i) {
                    rect.set((int) ((padding + stepWidth) * (i - 1)), 0, (int) ((padding + stepWidth) * (i - 1) + stepWidth), getHeight());
                    path.addRect(new RectF(rect.left - padding, rect.top, rect.right + padding, rect.bottom), Path.Direction.CW);
                    paint.setColor(selectColor);
                    paint.setAlpha(255);
                    tempCanvas.drawRect(rect, paint);
                }

                // 直接画底色
                else if (progress <= (i - 1)) {
                    rect.set((int) ((padding + stepWidth) * (i - 1)), 0, (int) ((padding + stepWidth) * (i - 1) + stepWidth), getHeight());
                    path.addRect(new RectF(rect.left - padding, rect.top, rect.right + padding, rect.bottom), Path.Direction.CW);
                    paint.setColor(unselectColor);
                    paint.setAlpha(255);
                    tempCanvas.drawRect(rect, paint);
                }
            }

            // Replaces any pending tick, so each rebuild keeps at most one message from this call.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5);
            dirty = false;
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    public void setProgressChangeListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setSelectcolor(int color) {
        this.selectColor = color;
    }

    public void setUnselectcolor(int color) {
        this.unselectColor = color;
    }

    /**
     * Restarts the animation at once by clearing queued messages and sending one immediately,
     * without waiting for a redraw.
     */
    public void update() {
        handler.setStep(0);
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(1);
    }
}
