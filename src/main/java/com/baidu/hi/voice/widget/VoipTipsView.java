/*
 * A tip overlay made of an image above an optional text line. load() sets a still image. loadGif()
 * loads through FrescoImageLoader with cached resize options, and the controller listener starts
 * any animation once the final image is set and keeps it in mAnimation. Hiding the view with GONE
 * stops that animation and clears the drawee's request, controller, image and tag. The remaining
 * setters adjust the text style and the content's position, and they assume specific parent
 * layouts for the image, the text and the content.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.R.ViewIds;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import com.facebook.drawee.controller.BaseControllerListener;

import app.messaging.VoipFacade;

import org.jetbrains.annotations.Nullable;

import com.facebook.imagepipeline.image.ImageInfo;

public class VoipTipsView extends FrameLayout {
    private static final String TAG = "VoipTipsView";
    private SimpleDraweeView imgView;
    private TextView tvTips;
    private View contentView;

    /**
     * Set by the loadGif listener when an animated image arrives, and cleared by releaseAnimation
     * when the view goes GONE.
     */
    public Animatable mAnimation;

    /**
     * Stays null until setResizeOptions or the first loadGif. After that, every later loadGif
     * reuses it, so setResizeOptions must be called before loadGif to take effect.
     */
    private ResizeOptions mResizeOptions = null;

    public VoipTipsView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VoipTipsView(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.voip_tips_view_layout, this);
        imgView = rootView.findViewById(ViewIds.img_tip_view);
        tvTips = rootView.findViewById(ViewIds.tv_tips);
        contentView = rootView.findViewById(ViewIds.voip_tips_content);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void releaseAnimation() {
        if (mAnimation == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "releaseAnimation");
        mAnimation.stop();
        mAnimation = null;
    }

    private void setText(int strResId) {
        // An id of 0 or below means no text, and the text is cleared. This avoids passing 0 to
        // setText(int), which would throw Resources.NotFoundException.
        if (strResId <= 0) {
            tvTips.setText("");
        } else {
            tvTips.setText(strResId);
        }
    }

    public void load(int imgResId, int strResId) {
        imgView.setImageResource(imgResId);
        setText(strResId);
    }

    public void setResizeOptions(int width, int height) {
        mResizeOptions = new ResizeOptions(width, height);
    }

    public void loadGif(int imgResId, int strResId) {
        if (mResizeOptions == null) {
            // Falls back to the image's own layout size. The cast requires the image's parent to
            // be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgView.getLayoutParams();
            mResizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
        }
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Still images give a null animatable, so only animated results are started and
                // kept.
                if (animatable != null) {
                    animatable.start();
                    VoipTipsView.this.mAnimation = animatable;
                }
            }
        };
        FrescoImageLoader.getInstance().loadImageWithCallback(imgResId, mResizeOptions, imgView, listener);
        setText(strResId);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE releases resources, not INVISIBLE. The visibility passed in is that of
        // changedView, which may be an ancestor of this view.
        if (visibility == GONE) {
            releaseAnimation();
            // Clearing the request, controller, resource and tag leaves the drawee empty, so the
            // next load starts fresh instead of reusing the previous image.
            imgView.setImageRequest(null);
            imgView.setController(null);
            imgView.setImageResource(0);
            imgView.setTag(null);
        }
    }

    public void setContentVerticalBias(float bias) {
        float newBias = bias;
        // Clamps the bias to the ConstraintLayout range 0 to 1, so 1.4 becomes 1.0 and -0.2
        // becomes 0.0.
        if (bias < 0) {
            newBias = 0.0f;
        }
        if (bias > 1) {
            newBias = 1.0f;
        }
        // The cast requires the content view's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)contentView.getLayoutParams();
        params.verticalBias = newBias;
        contentView.setLayoutParams(params);
    }

    public void setTipsTextColor(@ColorInt int textColor) {
        tvTips.setTextColor(textColor);
    }

    public void setTipsTextMargin(int topMargin) {
        // The cast requires the tip text's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tvTips.getLayoutParams();
        layoutParams.topMargin = topMargin;
        tvTips.setLayoutParams(layoutParams);
    }

    public void setTipsTextSize(float textSize) {
        // TextView.setTextSize(float) reads the value in sp, not pixels.
        tvTips.setTextSize(textSize);
    }
}
