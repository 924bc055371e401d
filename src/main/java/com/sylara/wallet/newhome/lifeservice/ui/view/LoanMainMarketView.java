/*
 * Binds a loan product card from a LoanMarketData: the icon, the name, the quota and rate with
 * their descriptions, a label, and one action button. The icon loads only when a URL is present,
 * and its result is reported to the IIconLoadListener as true or false. Only the first entry of
 * buttons is used, for its label and show event. If that button is clickable, both the button and
 * the whole card get handlers that tag the clicked view with the button, log the click and pass
 * the view to ClickBinder. With no buttons, or a non-clickable one, both views lose their handlers
 * and stop being clickable.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.wallet.core.utils.CommonUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;
import com.sylara.wallet.newhome.middleground.ui.view.RoundLinearLayout;

import newhome.ClickBinder;
import newhome.EventLogger;
import app.image.ImageManager;
import newhome.LoadCallback;
import app.image.ImageRequest2;

import org.apache.commons.lang3.ArrayUtils;

public class LoanMainMarketView extends FrameLayout {
	private Context mContext;
	private ConstraintLayout mRootView;
	private GlideImageView mMainIcon;
	private RoundLinearLayout mRllIconLayout;
	private RichTextView mMainName;
	private RichTextView mMainQuotaDesc;
	private RichTextView mMainQuota;
	private RichTextView mMainRateDesc;
	private RichTextView mMainRate;
	private RichTextView mMainButton;
	private RichTextView mTvLabel;
	/**
	 * Read inside the load callback, so it can be set after setData as long as the icon load has
	 * not yet finished.
	 */
	private IIconLoadListener mLoadListener;

	public LoanMainMarketView(@NonNull Context context) {
		super(context);
		init(context);
	}

	public LoanMainMarketView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.loan_market_main_view, this, true);
		mRootView = findViewById(R.id.root_view);
		mMainIcon = findViewById(R.id.icon);
		mRllIconLayout = findViewById(R.id.rll_icon_layout);
		mMainName = findViewById(R.id.name);
		mMainQuotaDesc = findViewById(R.id.quota_desc);
		mMainQuota = findViewById(R.id.quota);
		mMainRateDesc = findViewById(R.id.rate_desc);
		mMainRate = findViewById(R.id.rate);
		mMainButton = findViewById(R.id.button);
		mTvLabel = findViewById(R.id.tv_label);
	}

	public void setData(LifeServiceResponse.LoanMarketData mData) {
		if (mData != null) {
			// An empty icon URL hides the whole rounded icon container, and in that case the load
			// listener is never called.
			if (TextUtils.isEmpty(mData.icon)) {
				mRllIconLayout.setVisibility(GONE);
			} else {
				mRllIconLayout.setVisibility(VISIBLE);
				// The icon itself is made visible as well as its container before the load starts.
				mMainIcon.setVisibility(VISIBLE);

				ImageRequest2 params = ImageRequest2.builder()
						.setContext(mContext)
						.setImageView(mMainIcon)
						.setUrl(mData.icon)
						.setCallback(new LoadCallback() {
							@Override
							public void onCompleted(Bitmap bitmap) {
								if (mLoadListener != null) {
									mLoadListener.showIconComplete(true);
								}
							}

							@Override
							public void onFailure(Exception e) {
								if (mLoadListener != null) {
									mLoadListener.showIconComplete(false);
								}
							}
						})
						.build();
				ImageManager.getInstance().loadThumbnail(params);
			}

			mMainName.parseRichText(mData.name);
			mMainQuotaDesc.parseRichText(mData.quota_desc);
			mMainQuota.parseRichText(mData.quota);
			// year_rate goes into the rate view and desc into the rate-description view, each
			// paired with the view named for it.
			mMainRate.parseRichText(mData.year_rate);
			mMainRateDesc.parseRichText(mData.desc);
			mTvLabel.parseRichText(mData.exposition);

			if (!ArrayUtils.isEmpty(mData.buttons)) {
				// Only index 0 is read, and any further buttons are ignored.
				final LifeServiceResponse.LifeButton button = mData.buttons[0];
				if (button != null) {
					mMainButton.parseRichText(button.label);
					EventLogger.logShow(button.stat);
					if (button.isClickable()) {
						mMainButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Here v is mMainButton, so the tag travels with the view that
								// performClick receives.
								mMainButton.setTag(button);
								EventLogger.logClick(button.stat);
								ClickBinder.performClick(mContext, v, false, null);
								CommonUtils.setPressedAlpha(mMainButton);
							}
						});
						// The whole card repeats the button's action, so a tap anywhere on it acts
						// like pressing the button.
						mRootView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mRootView.setTag(button);
								EventLogger.logClick(button.stat);
								ClickBinder.performClick(mContext, v, false, null);
								CommonUtils.setPressedAlpha(mRootView);
							}
						});
					} else {
						clearClickListeners();
					}
				}
			} else {
				clearClickListeners();
			}

		}
	}

	private void clearClickListeners() {
		mMainButton.setOnClickListener(null);
		// Android's setOnClickListener marks a view clickable even when it is given null, so
		// clickable is switched off afterwards to stop the view from taking presses.
		mMainButton.setClickable(false);
		mRootView.setOnClickListener(null);
		mRootView.setClickable(false);
	}

	public void setIconLoadListener(IIconLoadListener loadListener) {
		this.mLoadListener = loadListener;
	}
}
