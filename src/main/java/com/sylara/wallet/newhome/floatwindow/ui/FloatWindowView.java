/*
 * Shows a float window card filled from a FloatWindowData, then closes it after a countdown, on an
 * upward swipe or after a tap, logging both the show and the close. setData binds text, icon and
 * click handlers. show then makes the view visible, registers it with FloatWindowController, logs
 * the show and starts the timer. The timer, the swipe and both click handlers request closing
 * through FloatWindowController rather than calling close(int) directly. close(int) cancels the
 * pending timer, logs a close event tagged with the close type and hides the view. One touch
 * listener separates taps from swipes and routes taps to the button or the whole card.
 */
package com.sylara.wallet.newhome.floatwindow.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.floatwindow.data.FloatWindowData;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.common.datamodel.Stat;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import java.util.HashMap;
import java.util.Map;

import newhome.ClickBinder;
import newhome.EventLogger;
import com.sylara.wallet.newhome.floatwindow.FloatWindowController;

public class FloatWindowView extends ConstraintLayout {

    public static final String FLOAT_WINDOW_CLOSE = "jxj001_SDK-native_sdk-homepage_window_leave";
    public static final String FLOAT_WINDOW_CLOSE_EVENT_NAME = "线上信贷_SDK原生_sdk首页_浮窗_离开";
    public static final String DEFAULT_BACKGROUND_COLOR = "#CC000F4D";
    /**
     * Key under which the click position is added to the item's click stat params.
     */
    public static final String CLICK_POSITION = "##{click_position}##";

    /**
     * 关闭的方式
     */
    // 自动关闭
    public static final int CLOSE_TYPE_AUTO = 0;
    // 手动滑动关闭
    public static final int CLOSE_TYPE_MANUAL_SWIPE = 1;
    // 其他方式关闭
    public static final int CLOSE_TYPE_OTHER = 2;

    /**
     * Values stored under CLICK_POSITION: 0 for a button tap, 1 for a tap anywhere else on the
     * card.
     */
    public static final int CLICK_POSITION_BUTTON = 0;
    public static final int CLICK_POSITION_OTHER = 1;

    /**
     * 滑动过程中累计超过这个值即认为不是点击了，需要拦截此手势
     */
    public static final int SWIPE_SLOP = 20;
    /**
     * 向上滑动超过这个值即认为需要关闭
     */
    public static final float SWIPE_CLOSE_DISTANCE = 50.0F;

    public FloatWindowView(Context context) {
        this(context, null);
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Bound to the main looper, so the auto-close runnable runs on the UI thread.
     */
    public Handler handler;
    /**
     * Set by scheduleAutoClose and cleared by close(int). It is kept so the pending timer can be
     * removed.
     */
    public Runnable autoCloseTask;
    public ConstraintLayout container;
    public GlideImageView icon;
    public RichTextView title;
    public RichTextView subTitle;
    public RichTextView button;

    private void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
        inflateViews(context);
    }

    private void scheduleAutoClose() {
        // Without data there is no duration, so no timer is posted.
        if (data == null) {
            return;
        }

        // Seconds become milliseconds, so the default 3 becomes 3000 ms.
        int durationTimeMills = data.getDurationTime() * 1000;
        autoCloseTask = new Runnable() {
            @Override
            public void run() {
                FloatWindowController.getInstance().close(CLOSE_TYPE_AUTO);
            }
        };
        handler.postDelayed(autoCloseTask, durationTimeMills);
    }

    /**
     * 关闭
     */
    public void close(int closeType) {
        // Removing the timer first stops it from requesting another close after a swipe or tap has
        // already closed the window.
        if (autoCloseTask  != null) {
            handler.removeCallbacks(autoCloseTask);
            autoCloseTask = null;
        }
        reportClose(closeType);
        setVisibility(GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer from firing for a view that has left the window. autoCloseTask itself
        // stays set.
        if (autoCloseTask != null) {
            handler.removeCallbacks(autoCloseTask);
        }
    }

    public final void inflateViews(Context context) {
        // Inflates into this view as parent and caches the children that bindContent fills. This
        // runs from the constructor, so the children exist before setData.
        inflate(context, R.layout.float_window_layout, this);
        container = findViewById(R.id.float_window_container);
        icon = findViewById(R.id.float_window_icon);
        title = findViewById(R.id.float_window_title);
        subTitle = findViewById(R.id.float_window_sub_title);
        button = findViewById(R.id.float_window_button);
    }


    public FloatWindowData data;

    public final void addClickPosition(int position, FloatWindowData data) {
        // If any link of the stat chain is null, the position is not recorded.
        if (data != null && data.new_stat != null && data.new_stat.click_stat != null) {
            data.new_stat.click_stat.addNewParam(CLICK_POSITION, String.valueOf(position));
        }
    }

    public final void reportClose(int closeType) {
        // A fresh Stat carries the fixed close id and event name. Only the item's new_values are
        // carried over.
        Stat stat = new Stat();
        Stat track = new Stat();
        stat.click_stat = track;
        track.sa = FLOAT_WINDOW_CLOSE;
        track.event_name = FLOAT_WINDOW_CLOSE_EVENT_NAME;
        Map<String, String> map = new HashMap<>();
        // Copying into a new map leaves the item's own params untouched. value0 is then set to the
        // close type, for example 1 for a swipe, overwriting any copied value0.
        if (data != null && data.new_stat != null && data.new_stat.click_stat != null && data.new_stat.click_stat.new_values != null) {
            map.putAll(data.new_stat.click_stat.new_values);
        }
        map.put("value0", String.valueOf(closeType));
        track.new_values = map;
        EventLogger.logClick(stat);
    }

    public void setData(FloatWindowData data) {
        this.data = data;
        // With null data only the field is cleared, and the previously bound content and handlers
        // stay.
        if (data != null) {
            bindContent();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Registration comes before the timer starts, since the timer, the swipe and the clicks
        // close only through the controller.
        FloatWindowController.getInstance().attach(this);
        if (data != null && data.new_stat != null) {
            EventLogger.logShow(data.new_stat);
        }
        // The countdown runs from when the window becomes visible, not from setData.
        scheduleAutoClose();
    }

    public final void bindContent() {
        // Dereferences data directly; setData calls this only with non-null data.
        title.parseRichText(data.title);
        subTitle.parseRichText(data.sub_title);
        button.parseRichText(data.button_title);
        // An empty icon URL leaves the image view unchanged.
        if (!TextUtils.isEmpty(data.icon)) {
            icon.setImageUrl(data.icon);
        }


        // Click handlers are bound only for clickable items, but the touch listener below is set
        // either way.
        if (data.isClickable()) {
            ClickBinder.bind(button, data, true, new ClickBinder.OnItemClickListener(){
                @Override
                public boolean onClick(View view) {
                    // A button tap records position 0, then requests a close of type 2.
                    addClickPosition(CLICK_POSITION_BUTTON, data);
                    FloatWindowController.getInstance().close(FloatWindowView.CLOSE_TYPE_OTHER);
                    return false;
                }
            });
            ClickBinder.bind(FloatWindowView.this, data, true, new ClickBinder.OnItemClickListener(){
                @Override
                public boolean onClick(View view) {
                    // When the passed view is the button, that case is left to the button's own
                    // listener.
                    if (view == button) {
                        return false;
                    }

                    addClickPosition(CLICK_POSITION_OTHER, data);
                    FloatWindowController.getInstance().close(FloatWindowView.CLOSE_TYPE_OTHER);
                    return false;
                }
            });
        }
        // Returns true for every event, so this listener consumes all touches. Taps reach the
        // click handlers only through the performClick calls below.
        setOnTouchListener(new OnTouchListener() {

            public float downX;
            public float downY;
            // Set once vertical movement passes SWIPE_SLOP. A moved gesture is never treated as a
            // tap.
            public boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float curX = event.getX();
                        float curY = event.getY();
                        // Only vertical distance counts, and a negative value means the finger
                        // went up. From y=100, moving to y=40 gives -60, which passes 20 and -50,
                        // so a swipe close is requested. Moving to y=70 gives -30, which marks the
                        // gesture moved but does not close.
                        float distanceY = curY - downY;
                        if (Math.abs(distanceY) > SWIPE_SLOP) {
                            moved = true;
                        }

                        if (distanceY < -SWIPE_CLOSE_DISTANCE) {
                            // 手动滑动上去关闭
                            FloatWindowController.getInstance().close(CLOSE_TYPE_MANUAL_SWIPE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 判定点击
                        if (!moved && event.getAction() == MotionEvent.ACTION_UP) {
                            // A tap is an UP with no movement past the slop; CANCEL never counts.
                            float upX = event.getX();
                            float upY = event.getY();
                            // A tap inside the button's bounds, edges included, goes to the
                            // button. Any other tap goes to the whole card.
                            if (upX >= button.getLeft() && upX <= button.getRight()
                                    && upY >= button.getTop() && upY <= button.getBottom()) {
                                // 按钮被点击
                                if (data != null && data.isClickable()) {
                                    // Non-clickable data makes the tap do nothing.
                                    FloatWindowView.this.button.performClick();
                                }
                            } else {
                                // 点击了非按钮区域
                                if (data != null && data.isClickable()) {
                                    performClick();
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }
}
