/*
 * Runs circular clip animations on views: it grows or shrinks a view about its centre, collapses a
 * view into a point while fading its parent's dark background, and covers the window with a
 * growing image overlay before launching another activity. Every reveal radius is the view's
 * diagonal plus one, so the circle covers the whole view from any origin inside it. The launch
 * helpers all go through startActivityWithReveal, which picks the launch call from the request
 * code and options it is given, then shrinks and removes its overlay a second later.
 */
package app.multitask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;

import app.config10.BitmapUtils;

public class MultiTaskAnimator {

	public static final String TAG = "MultiTaskAnimator";

	/**
	 * Duration in milliseconds used by the default helpers; the other methods take a duration from
	 * the caller.
	 */
	public static final long DEFAULT_DURATION = 618;
	/**
	 * Used as the zero radius that the default show starts from and the default hide ends at.
	 */
	public static final int DEFAULT_INT_VALUE = 0;

	@SuppressLint("NewApi")
	public static void hideCircular(final View target, float endRadius, long duration) {

		// The circle is centred on the view, in the view's own coordinates as createCircularReveal
		// expects.
		int startX = target.getWidth() / 2;
		int startY = target.getHeight() / 2;

		int width = target.getWidth();
		int height = target.getHeight();

		// Full diagonal plus one: a 300x400 view gives sqrt(250000) = 500, so 501. That is more
		// than the half-diagonal needed from the centre, and the +1 offsets the truncating int
		// cast.
		int endW = (int) Math.sqrt(width * width + height * height) + 1;
		Animator animator = ViewAnimationUtils.createCircularReveal(target, startX, startY, endW, endRadius);
		animator.setDuration(duration);

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The reveal clip only applies while the animation runs, so without this the view
				// would reappear in full when the animation ends.
				target.setVisibility(View.INVISIBLE);
			}
		});

		animator.start();
	}

	@SuppressLint("NewApi")
	public static void startRevealTransition(final View target, int startX, int startY, Animator.AnimatorListener listener) {
		int width = target.getWidth();
		int height = target.getHeight();
		int endW = (int) Math.sqrt(width * width + height * height) + 1;

		// The target's parent must be a View, because its background is recoloured and faded
		// below.
		final View targetParent = (View) target.getParent();

		// The background is replaced only when the grandparent is a View with a bitmap background,
		// using the result of BitmapUtils.replaceColor; if that call fails, the error is logged
		// and the original background stays.
		if (targetParent.getParent() instanceof View) {
			View grandpa = (View) targetParent.getParent();
			Drawable grandBackground = grandpa.getBackground();
			if (grandBackground instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) grandBackground).getBitmap();

				try {
					grandpa.setBackground(new BitmapDrawable(grandpa.getResources(), BitmapUtils.replaceColor(bitmap, Color.BLACK, 0xfffdfdfd, true, true)));
				} catch (Exception e) {
					LogUtil.e(TAG, "", e);
				}
			}
		}

		// Shrinks from the full diagonal to zero at (startX, startY) in the target's coordinates.
		// The caller's listener receives this animator's events, not the alpha animator's.
		Animator revealAnimator = ViewAnimationUtils.createCircularReveal(target, startX, startY, endW, 0).setDuration(600);
		revealAnimator.addListener(listener);
		revealAnimator.start();

		// getColor(int, Theme) needs API 23. Setting a solid colour first gives the parent a
		// non-null background for setBackgroundAlpha to change.
		targetParent.setBackgroundColor(targetParent.getContext().getResources().getColor(android.R.color.background_dark, null));

		// Runs alongside the reveal for the same 600 ms, fading the dark backdrop from alpha 220
		// to fully clear.
		ValueAnimator alphaAnimator = ValueAnimator.ofInt(220, 0).setDuration(600);
		alphaAnimator.addUpdateListener(animation -> setBackgroundAlpha(targetParent, animation));
		alphaAnimator.start();
	}

	@SuppressLint("NewApi")
	public static void showCircular(final View target, float startRadius, long duration) {

		int startX = target.getWidth() / 2;
		int startY = target.getHeight() / 2;

		int width = target.getWidth();
		int height = target.getHeight();

		int endW = (int) Math.sqrt(width * width + height * height) + 1;
		Animator animator = ViewAnimationUtils.createCircularReveal(target, startX, startY, startRadius, endW);
		// The view is made visible before the animation starts so the growing clip can be seen,
		// opening from startRadius at its centre out to the diagonal.
		target.setVisibility(View.VISIBLE);

		animator.setDuration(duration);
		animator.start();
	}

	@SuppressLint("NewApi")
	public static void startActivityWithReveal(Activity activity, Intent intent, Integer requestCode, Bundle options, View area, int icon, long duration) {

		// getLocationInWindow gives the area's top-left corner in window coordinates, and adding
		// half its size gives its centre: an area at (40, 100) sized 80x60 reveals from (80, 130).
		int[] locations = new int[2];
		area.getLocationInWindow(locations);

		int startX = locations[0] + area.getWidth() / 2;
		int startY = locations[1] + area.getHeight() / 2;

		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.edit_mid);

		// The overlay fills the decor view, whose origin is the window's, so the window-coordinate
		// centre can be used directly as the reveal origin.
		ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
		final int w = container.getWidth(), h = container.getHeight();
		container.addView(imageView, w, h);

		int endR = (int) Math.sqrt(w * w + h * h) + 1;
		Animator showAnimator = ViewAnimationUtils.createCircularReveal(imageView, startX, startY, 0, endR);
		showAnimator.setDuration(duration);

		showAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The launch call depends on the optional arguments: no request code means a plain
				// start, and options are passed only together with a request code.
				if (requestCode == null) {
					activity.startActivity(intent);
				} else if (options == null) {
					activity.startActivityForResult(intent, requestCode);
				} else {
					activity.startActivityForResult(intent, requestCode, options);
				}

				// Replaces the default activity transition with a cross-fade that happens under
				// the covering overlay.
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

				// Shrink the overlay again and remove it once the new activity is shown
				area.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs the reveal in reverse, from radius endR back to 0 at the same
						// point.
						Animator hideAnimator = ViewAnimationUtils.createCircularReveal(imageView, startX, startY, endR, 0);
						hideAnimator.setDuration(duration);
						hideAnimator.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								// Removal errors are only logged, so this end callback does not
								// propagate them.
								try {
									container.removeView(imageView);
								} catch (Exception e) {
									LogUtil.e(TAG, "", e);
								}
							}
						});
						hideAnimator.start();
					}
				}, 1000);
			}
		});
		showAnimator.start();
	}

	public static void hideCircularDefault(View target) {
		hideCircular(target, DEFAULT_INT_VALUE, DEFAULT_DURATION);
	}

	public static void setBackgroundAlpha(View parent, ValueAnimator animation) {
		// Expects the view to have a background and the animator to be built with ofInt, because
		// the animated value is cast to Integer.
		parent.getBackground().setAlpha((Integer) animation.getAnimatedValue());
	}

	public static void showCircularDefault(View target) {
		showCircular(target, DEFAULT_INT_VALUE, DEFAULT_DURATION);
	}

	public static void startActivityFromViewDefault(Activity activity, Intent intent, View area, int icon) {
		startActivityFromView(activity, intent, area, icon, DEFAULT_DURATION);
	}

	public static void startActivityFromView(Activity activity, Intent intent, View area, int icon, long duration) {
		// A null request code selects the plain startActivity branch once the overlay has grown.
		startActivityWithReveal(activity, intent, null, null, area, icon, duration);
	}

	public static void startActivityClassFromView(Activity activity, Class<?> clazz, View area, int icon) {
		startActivityFromView(activity, new Intent(activity, clazz), area, icon, DEFAULT_DURATION);
	}

	public static void startActivityForResultFromView(Activity activity, Intent intent, Integer requestCode, View area, int icon) {
		startActivityWithReveal(activity, intent, requestCode, null, area, icon, DEFAULT_DURATION);
	}
}
