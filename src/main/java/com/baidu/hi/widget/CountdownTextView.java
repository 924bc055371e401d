package com.baidu.hi.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 通用的可取消或倒计时的文本
 */
public class CountdownTextView extends AppCompatTextView {
    /**
     * The text present when setListener runs, unless this view displayed it itself, used as a
     * format with one integer argument, for example "Cancel (%d)".
     */
    public String formatText;

    public int remainingSeconds;

    public boolean cancelled;

    private final Runnable tickAction = this::tick;

    public interface CountdownEndListener {
        /**
         * 在倒计时结束的时候调用
         */
        void onCountdownEnd();
    }

    public CountdownEndListener endListener;

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void removeCountdown() {
        cancelled = true;
    }

    /**
     * A click cancels the countdown and fires the end listener immediately, unless it is already
     * cancelled or over.
     */
    private void onCountdownClick(View v) {
        if (cancelled) {
            return;
        }
        cancelled = true;
        endListener.onCountdownEnd();
    }

    /**
     * 设置相关参数
     *
     * @param listener 倒计时结束监听器
     * @param seconds  倒计时时长
     */
    public void setListener(@NonNull CountdownEndListener listener, @IntRange(from = 1, to = 300) int seconds) {
        CharSequence text = getText();
        // Empty text, or text this view displayed itself, keeps the previous format.
        if (!TextUtils.isEmpty(text) && (formatText == null
                || !text.toString().equals(String.format(formatText, remainingSeconds)))) {
            formatText = text.toString();
        }
        cancelled = false;
        removeCallbacks(tickAction);

        endListener = listener;
        remainingSeconds = seconds;

        setOnClickListener(this::onCountdownClick);
    }

    private void tick() {
        if (cancelled) {
            return;
        }

        // The display never reaches 0. With 3 seconds it shows 3, 2, 1, and the listener fires one
        // second after 1 appears.
        if (--remainingSeconds < 1) {
            remainingSeconds = 1;
            cancelled = true;
            setText(String.format(formatText, 1));
            endListener.onCountdownEnd();
        } else {
            startCountdown();
        }
    }

    /**
     * setListener must be called first. Each call posts one further tick.
     */
    public void startCountdown() {
        if (endListener == null) {
            throw new IllegalArgumentException("countdown need callback when end of countdown");
        }

        setText(String.format(formatText, remainingSeconds));
        postDelayed(tickAction, 1000);
    }
}
