package com.baidu.hi.flutter.base.splash;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import newhome.SplashScreen;

/**
 * A {@link SplashScreen} that displays a {@link Drawable}.
 */
public final class DrawableSplashScreen implements SplashScreen {
    @NonNull
    public final Drawable drawable;
    @NonNull
    public final ImageView.ScaleType scaleType;
    /**
     * Length of the fade-out run by dismiss, in milliseconds.
     */
    public final long durationMillis;
    /**
     * Null until createView runs; dismiss checks this to decide whether there is anything to fade.
     */
    @Nullable
    public DrawableSplashScreenView splashView;

    /**
     * Constructs a {@link DrawableSplashScreen} with the given {@code drawable}, using
     * {@link ImageView.ScaleType#FIT_XY FIT_XY} by default, with a 500ms of duration.
     *
     * @param drawable the {@link Drawable} to display
     */
    public DrawableSplashScreen(@NonNull Drawable drawable) {
        // Defaults: stretch to fill with FIT_XY and fade out over 500 ms.
        this(drawable, ImageView.ScaleType.FIT_XY, 500);
    }

    /**
     * Constructs a {@link DrawableSplashScreen} with the given {@code drawable}.
     *
     * @param drawable     the {@link Drawable} to display
     * @param scaleType    the {@link ImageView.ScaleType} of the {@link Drawable}
     * @param durationMills dismiss动画时长
     */
    public DrawableSplashScreen(@NonNull Drawable drawable, @NonNull ImageView.ScaleType scaleType, long durationMills) {
        this.drawable = drawable;
        this.scaleType = scaleType;
        this.durationMillis = durationMills;
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context, @Nullable Bundle savedInstanceState) {
        // Each call builds a new view and replaces the stored one, so dismiss fades only the most
        // recently created view.
        splashView = new DrawableSplashScreenView(context);
        splashView.setSplashDrawable(drawable, scaleType);
        return splashView;
    }

    @Override
    public void dismiss(@NonNull Runnable onDismissComplete) {
        // No view was ever created, so there is nothing to animate and completion is reported at
        // once.
        if (null == splashView) {
            onDismissComplete.run();
        } else {
            // Fades to fully transparent over durationMillis; completion must run exactly when the
            // fade stops, whether it finished or was cut short.
            splashView.animate().alpha(0.0f).setDuration(durationMillis).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled fade still reports completion, so the caller is never left
                    // waiting for the splash to go away.
                    onDismissComplete.run();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onDismissComplete.run();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }
    }

    /**
     * An {@link AppCompatImageView} that displays a {@link Drawable}. (Call {@link
     * #setSplashDrawable(Drawable, ImageView.ScaleType)} to set the {@link Drawable}.)
     */
    public static class DrawableSplashScreenView extends AppCompatImageView {

        public DrawableSplashScreenView(@NonNull Context context) {
            this(context, null);
        }

        public DrawableSplashScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DrawableSplashScreenView(
                @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setSplashDrawable(@Nullable Drawable drawable) {
            // Same FIT_XY default as the single-argument DrawableSplashScreen constructor.
            setSplashDrawable(drawable, ImageView.ScaleType.FIT_XY);
        }

        public void setSplashDrawable(@Nullable Drawable drawable, @NonNull ImageView.ScaleType scaleType) {
            setScaleType(scaleType);
            setImageDrawable(drawable);
        }
    }

}
