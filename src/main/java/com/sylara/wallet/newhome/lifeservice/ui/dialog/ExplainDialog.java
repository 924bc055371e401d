/*
 * Shows a non-cancelable dialog with a remote background image and a rich-text button; the button
 * and a close view both dismiss it. Callers construct it, call one of the setData overloads, then
 * show it. The shorter overloads pass an empty color and a zero ratio down to the four-argument
 * version. When a positive height-to-width ratio is given, the image height follows its layout
 * width, capped by a limit computed from the screen at construction.
 */
package com.sylara.wallet.newhome.lifeservice.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import newhome.ExposureTracker;
import app.statusbar.StatusBarUtil;

public class ExplainDialog extends Dialog {

    private GlideImageView mBackground;
    private RichTextView mButton;
    /**
     * Largest allowed background height in pixels, or -1 meaning no cap.
     */
    private int mMaxHeight = -1;

    public ExplainDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        init();
    }

    private void calculateMaxHeight() {
        // Screen height minus the status bar minus 50dp, computed once from the constructor
        // through init.
        mMaxHeight =
                DisplayUtils.getDisplayHeight(getContext()) - StatusBarUtil.getStatusBarHeight(getOwnerActivity()) - DisplayUtils.dip2px(getContext(), 50);
        // If the space left is under 375dp, the cap is dropped rather than squeezing the image.
        // For example, a 700dp screen with a 24dp bar gives 626dp, which is kept as the cap.
        if (mMaxHeight < DisplayUtils.dip2px(getContext(), 375)) {
            mMaxHeight = -1;
        }
    }

    private void init() {
        calculateMaxHeight();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_explain, null);
        setContentView(view);

        mBackground = (GlideImageView) view.findViewById(R.id.background);
        mButton = (RichTextView) view.findViewById(R.id.de_button);
        mButton.setOnClickListener(v -> dismiss());
        view.findViewById(R.id.de_close).setOnClickListener(v -> dismiss());

        // Exposure for the button is registered once, when the dialog is built.
        ExposureTracker.trackExposure(mButton);
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing, and any exception from the window
        // is swallowed.
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable off, back press and outside touches do not close the dialog; only the
        // button or the close view do.
        setCancelable(false);
    }

    public void setData(String url, String copywriter) {
        setData(url, copywriter, "");
    }

    @Override
    public void show() {
        try {
            // A second show while visible is a no-op; if showing throws, dismiss is attempted
            // instead.
            if (!isShowing()) {
                super.show();
            }
        } catch (Exception e) {
            dismiss();
        }
    }

    public void setData(String url, String copywriter, String hexColor) {
        setData(url, copywriter, hexColor, 0);
    }

    public void setData(String url, String copywriter, String hexColor, float hw) {
        // hw is height over width. For example, width 300px with hw 1.5 gives 450px, and with a
        // cap of 400px the height becomes 400px. A ratio of zero or below leaves the declared
        // height.
        if (hw > 0) {
            ViewGroup.LayoutParams layoutParams = mBackground.getLayoutParams();
            int target = (int) (layoutParams.width * hw);
            layoutParams.height = mMaxHeight != -1 && target > mMaxHeight ? mMaxHeight : target;
        }
        mBackground.setImageUrl(url);
        mButton.parseRichText(copywriter);

        if (!TextUtils.isEmpty(hexColor)) {
            try {
                int color = Color.parseColor(hexColor);
                // mutate keeps the color change from reaching other views that share the same
                // drawable state. A bad color string or a background that is not a
                // GradientDrawable falls into the catch, which restores the default resource.
                GradientDrawable gradientDrawable = (GradientDrawable) mButton.getBackground().mutate();
                gradientDrawable.setColor(color);
                mButton.setBackground(gradientDrawable);
            } catch (Exception e) {
                mButton.setBackgroundResource(R.drawable.bg_finance_hint_dialog_btn);
            }
        } else {
            // An empty color also resets to the default background, so a reused dialog does not
            // keep an earlier color.
            mButton.setBackgroundResource(R.drawable.bg_finance_hint_dialog_btn);
        }

    }
}
