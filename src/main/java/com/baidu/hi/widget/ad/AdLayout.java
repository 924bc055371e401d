/*
 * Shows one splash ad full-screen and reports how it ends through a ResultCallback. init builds
 * the ad view from the entity through AdViewFactory, then wires the click handler, the
 * countdown/skip view and the audio checkbox. show must come after init, since it reads adView and
 * the adCallback that setupClick stores. The ad ends in one of three ways: the countdown listener
 * runs hideAd and onFinish, a click runs interceptAd and then onResult with the link, or a failed
 * show calls onStart.
 */
package com.baidu.hi.widget.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.activities.Logo;
import com.baidu.hi.eapp.entity.SplashConfEntity;
import com.baidu.hi.logic.SplashUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.CountdownTextView;

import callback.ResultCallback;

public class AdLayout extends RelativeLayout {
    @Nullable
    public AdViewFactory.AdView adView;
    public ResultCallback adCallback;
    @Nullable
    public CountdownTextView countdownView;
    public AdLayout(@NonNull Context context) {
        super(context);
    }

    public final void setupCountdown(@NonNull SplashConfEntity entity) {
        countdownView = findViewById(R.id.text_countdown);
        if (countdownView == null) {
            return;
        }
        // Passes hideAd as the countdown's listener along with the configured duration; counting
        // starts only when show() calls startCountdown.
        countdownView.setListener(this::hideAd, entity.category.duration);
        // Hiding the skip button leaves the listener and the countdown in place; only the view's
        // visibility depends on the flag.
        countdownView.setVisibility(entity.isShowSkipButton() ? VISIBLE : GONE);
    }

    public final void addAdView(@NonNull SplashConfEntity entity, @NonNull ResultCallback callback) {
        adView = new AdViewFactory().createAdView(entity, callback);
        if (adView == null) {
            setVisibility(GONE);
            return;
        }
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Sized to the whole display in pixels, for example 1080 by 1920, rather than to the
        // parent.
        LayoutParams fullWindow = new LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Together with the screen-size params, this pins the ad to all four edges.
        fullWindow.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        fullWindow.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        fullWindow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        fullWindow.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Index 0 puts the ad beneath the children already in the layout, such as the countdown
        // and the audio checkbox, so those are drawn on top.
        addView(adView.getView(getContext()), 0, fullWindow);
    }

    private void hideAd() {
        if (adView != null) {
            adView.hide();
        }
        // adCallback is set only in setupClick, so this relies on init having run it before the
        // countdown fires.
        adCallback.onFinish();
    }

    public final void setupClick(@NonNull SplashConfEntity entity, @NonNull ResultCallback callback) {
        adCallback = callback;
        // With an empty or null link no click listener is set, so tapping the ad does nothing.
        if (TextUtils.isEmpty(entity.linkurl)) {
            LogUtil.d("[LOG_SPLASH]", "linkurl null");
        } else {
            setOnClickListener(v -> onAdClicked(entity, v));
        }
    }

    private void onAdClicked(SplashConfEntity entity, View view) {
        interceptAd();
        adCallback.onResult(entity.linkurl);
    }

    public final void setupAudioCheck(SplashConfEntity entity) {
        if (!entity.containsAudio) {
            return;
        }

        CheckBox checkBox = findViewById(R.id.check_audio);
        checkBox.setVisibility(VISIBLE);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAudioCheckChanged(buttonView, isChecked));
    }

    private void onAudioCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (adView != null) {
            // A checked box means muted; the call reaches every ad type, but only the video view
            // acts on it.
            adView.setMuted(isChecked);
        }
    }

    public void init(@Nullable SplashConfEntity entity, @NonNull ResultCallback callback) {
        if (entity == null) {
            LogUtil.w("[LOG_SPLASH]", "showAdView entity null");
            callback.onStart();
            return;
        }
        addAdView(entity, callback);
        setupClick(entity, callback);
        setupCountdown(entity);
        setupAudioCheck(entity);
    }

    public void interceptAd() {
        if (countdownView != null) {
            countdownView.removeCountdown();
        }
        if (adView != null) {
            adView.hide();
        }
        Logo logo = null;
        // The splash is finished only when this layout lives in a Logo activity; in any other
        // context the countdown and ad are still stopped.
        if (getContext() instanceof Logo) {
            logo = (Logo) getContext();
        }
        if (logo != null) {
            SplashUtil.finishSplash(logo);
        }
    }

    public boolean show() {
        if (adView == null) {
            return false;
        }
        // When the ad view reports failure, this layout's visibility is left as it is and onStart
        // lets the splash go on without the ad.
        boolean isShow = adView.show();
        if (isShow){
            setVisibility(VISIBLE);
        }else{
            adCallback.onStart();
        }
        if (countdownView != null) {
            countdownView.startCountdown();
        }
        return isShow;
    }

    public AdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
