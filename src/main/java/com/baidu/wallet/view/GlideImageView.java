/*
 * Image view that hands every loading call to a GlideImageViewWrapper built around itself, so the
 * URL, failure image, failure visibility, float height and load callback are all handled by the
 * wrapper.
 */
package com.baidu.wallet.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class GlideImageView extends AppCompatImageView {
	/**
	 * Built in the field initializer, so it is set as soon as super returns in either constructor.
	 */
	protected GlideImageViewWrapper mGlideImageViewWrapper = new GlideImageViewWrapper(this);

	public GlideImageView(Context context) {
		super(context);
	}

	public GlideImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFailedVisibility(int visibility) {
		mGlideImageViewWrapper.setFailedVisibility(visibility);
	}

	public void setImageUrl(String url) {
		mGlideImageViewWrapper.setImageUrl(url);
	}

	public void useFloatHeight(boolean useFloatHeight) {
		mGlideImageViewWrapper.useFloatHeight(useFloatHeight);
	}

	public void setImageUrl(String url, int failImageId) {
		mGlideImageViewWrapper.setImageUrl(url, failImageId);
	}

	public void setImageUrl(String url, int failImageId, GlideImageViewWrapper.ImageLoadCallback callback) {
		mGlideImageViewWrapper.setImageUrl(url, failImageId, callback);
	}
}
