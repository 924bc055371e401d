/*
 * Shows a payment-result dialog with a title, a message, a description and a header image, plus a
 * button that can be dragged or flung to the right. Setters store their text and URL in fields and
 * also apply them to views that exist. onCreate finds the views and applies the stored values
 * again, so values set before the dialog is shown still appear. The header image comes from the
 * image cache. If the URL is not cached, the last URL whose image was found in the cache is shown,
 * taken from SharedPreferences, while the new URL loads in the background. Back presses and
 * outside taps do not close the dialog.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.wallet.base.widget.PayResultProgressView;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.SharedPreferencesUtils;

public class PayResultDialog extends Dialog {
    Button actionButton;
    Context context;
    GestureDetector gestureDetector;
    private ImageView imageView;
    private String imageUrl = "";
    private String msg = "";
    private TextView msgDescView;
    private TextView msgView;
    private String msgDesc = "";
    private PayResultProgressView progressView;
    /**
     * Raw screen X of the last touch, used by onScroll to turn each move into a pixel delta.
     */
    int touchX = 0;
    private String title = "";
    private TextView titleView;

    /**
     * Gesture callbacks that drag the action button horizontally within bounds of 2 dp and 189 dp,
     * and dismiss the dialog when its right edge reaches the 189 dp bound.
     */
    static class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        final PayResultDialog dialog;

        SwipeGestureListener(PayResultDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Records the start point of a drag so the first onScroll measures from the
            // finger-down position.
            dialog.touchX = (int) e.getRawX();
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only a rightward fling, one ending further right than it began, starts the slide
            // animation.
            if (e1.getRawX() < e2.getRawX()) {
                if (dialog.actionButton.getRight() != DisplayUtils.dip2px(dialog.context, 189)) {
                    // The translation distance puts the right edge on the 189 dp bound. For
                    // example, with left 4, width 100 and bound 378 px, the distance is 274 and
                    // the right edge lands at 378. The animation listener receives true for
                    // isDissmiss.
                    dialog.slideview(0, DisplayUtils.dip2px(dialog.context, 189) - dialog.actionButton.getWidth()
                            - dialog.actionButton.getLeft(), true);
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {}

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // The delta is measured since the previous event, not since finger-down. For example,
            // touchX 100 and raw X 130 move the button right by 30 px.
            int margin = (int) e2.getRawX() - dialog.touchX;
            int left = dialog.actionButton.getLeft() + margin;
            int top = dialog.actionButton.getTop();

            int right = dialog.actionButton.getRight() + margin;

            int bottom = dialog.actionButton.getBottom();
            // left 边
            if (left < DisplayUtils.dip2px(dialog.context, 2)) {
                // Both clamps keep the button's width unchanged by recomputing the opposite edge
                // from the clamped one.
                left = DisplayUtils.dip2px(dialog.context, 2);
                right = left + dialog.actionButton.getWidth();
            }

            if (right > DisplayUtils.dip2px(dialog.context, 189)) {
                right = DisplayUtils.dip2px(dialog.context, 189);
                left = right - dialog.actionButton.getWidth();
            }

            dialog.actionButton.layout(left, top, right, bottom);
            dialog.touchX = (int) e2.getRawX();

            // Compares the laid-out position after the clamp, so dragging far enough to the right
            // closes the dialog during the scroll itself.
            if (dialog.actionButton.getRight() == DisplayUtils.dip2px(dialog.context, 189)) {
                dialog.dismiss();
            }

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {}

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    public PayResultDialog(Context context) {
        // Only this constructor creates the gesture detector. It uses the dialog style found by
        // name through ResUtils.
        super(context, ResUtils.style(context, "EbpayPromptDialog"));
        this.context = context;
        gestureDetector = new GestureDetector(this.context, new SwipeGestureListener(this));
    }

    public PayResultDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void dismiss() {
        // Removes the progress view's progress before the window is dismissed.
        if (progressView != null) {
            progressView.removeProgress();
        }
        super.dismiss();
    }

    public String getBitmapName() {
        // Returns "" when no name has been saved, and setImageUrl then clears the image instead of
        // using a fallback.
        String bmapName = (String) SharedPreferencesUtils.getParam(context, "com.baidu.wallet.preferences_name", "resultname", "");
        return bmapName;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.layout(context, "wallet_base_layout_payresult_dialog"));

        msgView = (TextView) findViewById(ResUtils.id(context, "pay_result_dialog_msg"));
        titleView = (TextView) findViewById(ResUtils.id(context, "pay_result_dialog_title"));
        msgDescView = (TextView) findViewById(ResUtils.id(context, "pay_result_dialog_desc"));
        actionButton = (Button) findViewById(ResUtils.id(context, "pay_result_dialog_button"));
        actionButton.setOnTouchListener(new PayResultButtonTouchListener(this));
        imageView = (ImageView) findViewById(ResUtils.id(context, "img_header"));
        progressView = (PayResultProgressView) findViewById(ResUtils.id(context, "pay_result_dialog_progress"));
        // Pushes values stored by setters called before onCreate into the newly found views.
        setImageUrl(imageUrl);
        setMsg(msg);
        setTitle(title);
        setMsgDesc(msgDesc);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void saveBitmapName(String bitmapNameString) {
        SharedPreferencesUtils.setParam(context, "com.baidu.wallet.preferences_name", "resultname", bitmapNameString);
    }

    /**
     * An empty or null URL clears the image. The imageView null checks let this run before
     * onCreate, when it only stores the URL.
     */
    public void setImageUrl(String url) {
        imageUrl = url;

        if (TextUtils.isEmpty(url)) {
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
        } else {
            // A cache hit also saves the URL as the fallback name for later dialogs whose image is
            // not cached yet.
            Bitmap bitmap = com.baidu.wallet.core.imagemanager.ImageLoader.getInstance(getContext()).getCachedBitmap(url, "", 0);

            if (bitmap != null) {
                saveBitmapName(url);
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                // On a cache miss, the image saved from an earlier cache hit is shown, if it is
                // still cached, while the real one loads.
                String bmapName = getBitmapName();

                if (!TextUtils.isEmpty(bmapName)) {
                    Bitmap bitmap2 = com.baidu.wallet.core.imagemanager.ImageLoader.getInstance(getContext()).getCachedBitmap(bmapName, "", 0);

                    if (bitmap2 != null) {
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap2);
                        }
                    } else if (imageView != null) {
                        imageView.setImageDrawable(null);
                    }

                } else if (imageView != null) {
                    imageView.setImageDrawable(null);
                }
                // Loading starts only on a cache miss, and ResultImageLoadListener receives the
                // result.
                com.baidu.wallet.core.imagemanager.ImageLoader.getInstance(getContext()).loadBitmap(url, new ResultImageLoadListener(this), "", 0);
            }
        }
    }

    public void setMsg(String message) {
        msg = message;
        if (null != msgView) {
            msgView.setText(message);
        }
    }

    public void setMsgDesc(String desc) {
        msgDesc = desc;
        if (null != msgDescView) {
            msgDescView.setText(desc);
        }
    }

    public void setTitle(String t) {
        title = t;
        if (null != titleView) {
            titleView.setText(t);
        }
    }

    /**
     * Animates the button horizontally from leftX to disposition with an overshoot over 200 ms.
     * fillAfter keeps the end position drawn after the animation finishes.
     */
    public void slideview(float leftX, float disposition, boolean isDissmiss) {
        TranslateAnimation anim = new TranslateAnimation(leftX, disposition, 0, 0);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new SlideAnimationListener(this, isDissmiss));
        actionButton.startAnimation(anim);
    }
}
