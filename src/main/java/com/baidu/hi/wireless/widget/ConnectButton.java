/*
 * Implements a connect/disconnect button as a compound view: a clickable container holding a label
 * and a progress spinner, inflated from a layout into this FrameLayout. Clicks on the container
 * reach the registered OnClickConnectButtonListener, but only while the spinner is hidden.
 * setStyle switches the background between the connect and disconnect looks, and enabled state and
 * text are passed through to the inner views.
 */
package com.baidu.hi.wireless.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.baidu.hi.wireless.R;

import util.AppLogger;

public class ConnectButton extends FrameLayout {

    public static final String TAG = "ConnectButton";
    public OnClickConnectButtonListener clickListener;
    public RelativeLayout container;
    public ProgressBar loadingView;
    public Button button;

    /**
     * Every constructor inflates the same layout, so the inner views exist no matter how the view
     * is created.
     */
    public ConnectButton(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ConnectButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConnectButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Passing true attaches the inflated layout directly under this view.
        LayoutInflater.from(context).inflate(R.layout.connect_button, this, true);
        container = findViewById(R.id.button);
        button = findViewById(R.id.wireless_button);
        loadingView = findViewById(R.id.loading);
        // Only the inner container takes clicks; they are not set on this FrameLayout itself.
        container.setOnClickListener(this::onButtonClick);
    }

    public void setStyle(boolean forDisconnect) {
        if (forDisconnect) {
            // Switching to the disconnect style also hides the spinner, so the button responds to
            // clicks again.
            showLoading(false);
        }
        container.setBackgroundResource(forDisconnect ? R.drawable.button_disconnect_bg_selector : R.drawable.button_connect_bg_selector);
    }

    private void onButtonClick(View view) {
        AppLogger.log(TAG, "OnClickListener");
        // A click while the spinner is visible is logged and ignored, so a repeated tap during
        // loading does not fire the listener twice.
        if (loadingView.getVisibility() == VISIBLE) {
            AppLogger.log(TAG, "正在loading 不响应点击事件");
            return;
        }
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    @Override
    public boolean isEnabled() {
        // Enabled state lives on the container, which is the view that handles clicks, not on this
        // FrameLayout.
        return container.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        container.setEnabled(enabled);
    }

    public void setOnClickConnectButtonListener(OnClickConnectButtonListener listener) {
        clickListener = listener;
    }

    public void setText(String text) {
        button.setText(text);
    }

    public void setText(@StringRes int stringRes) {
        button.setText(stringRes);
    }

    public void showLoading(boolean show) {
        // Hiding the spinner uses GONE, so it takes no space, and it also re-enables click
        // handling in onButtonClick.
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface OnClickConnectButtonListener {
        void onClick();
    }
}
