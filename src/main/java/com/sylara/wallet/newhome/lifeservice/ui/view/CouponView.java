/*
 * Renders one coupon card from a LifeItem: the background image and the icon load asynchronously
 * into their ImageViews, the title and subtitle go through rich-text parsing, and a show event is
 * logged on every bind. When the background finishes loading, the listener from
 * setImageLoadReadyListener is notified, so a caller can wait for the card's main image. When the
 * icon finishes, success shows the icon and failure hides it. A clickable item gets a click
 * handler that notifies the listener from setViewClickListener with NAME, tags the view with the
 * item, logs the click and passes the view to ClickBinder.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.wallet.core.utils.CommonUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.IViewClickListener;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;

import newhome.ClickBinder;
import newhome.EventLogger;
import app.image.ImageManager;
import newhome.LoadCallback;
import app.image.ImageRequest2;

/***
 * 信贷卡券
 */
public class CouponView extends FrameLayout {

	// 点击回调中上报的模块名称
	public static final String NAME = "卡券区";

	/**
	 * Read only when a click happens, so it can be set before or after setData.
	 */
	protected IViewClickListener viewClickListener;
	private ImageView mBg;
	private ImageView mIcon;
	private RichTextView mMainDesc;
	private RichTextView mSubDesc;
	/**
	 * Read inside the background load callback, so it only has to be set before that load
	 * completes.
	 */
	private OnImageLoadReadyListener imageLoadReadyListener;

	private Context mContext;

	public CouponView(@NonNull Context context) {
		super(context);
		init(context);
	}

	public CouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		// attachToRoot is true, so the layout's views become children of this FrameLayout and the
		// findViewById calls below can resolve them.
		LayoutInflater.from(context).inflate(R.layout.life_loan_sme_coupon, this, true);
		mBg = findViewById(R.id.coupon_bg);
		mIcon = findViewById(R.id.coupon_icon);
		mMainDesc = findViewById(R.id.coupon_main_desc);
		mSubDesc = findViewById(R.id.coupon_sub_desc);
	}

	/**
	 * Requires a background image, a title, a subtitle and a clickable item. The icon is not
	 * checked, because a failed icon load only hides the icon.
	 */
	public static boolean isValid(LifeServiceResponse.LifeItem mItem) {
		if (mItem != null && mItem.background_img != null && mItem.isClickable() && mItem.title != null && mItem.subtitle != null) {
			return true;
		}
		return false;
	}

	/**
	 * A null item leaves every child and listener as it was.
	 */
	public void setData(final LifeServiceResponse.LifeItem data) {
		if (data != null) {

			ImageManager.getInstance().loadAnimated(ImageRequest2.builder()
					.setContext(mContext)
					.setImageView(mBg)
					.setUrl(data.background_img)
					.setCallback(new LoadCallback() {
						@Override
						public void onCompleted(Bitmap bitmap) {
							if (imageLoadReadyListener != null) {
								imageLoadReadyListener.onImageLoadReady();
							}
						}

						@Override
						public void onFailure(Exception e) {

						}
					})
					.build());

			ImageManager.getInstance().loadAnimated(ImageRequest2.builder()
					.setContext(mContext)
					.setImageView(mIcon)
					.setUrl(data.icon)
					.setCallback(new LoadCallback() {
						@Override
						public void onCompleted(Bitmap bitmap) {
							mIcon.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(Exception e) {
							mIcon.setVisibility(View.GONE);
						}
					})
					.build());

			mMainDesc.parseRichText(data.title);
			mSubDesc.parseRichText(data.subtitle);

			EventLogger.logShow(data.stat);

			if (data.isClickable()) {
				setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (viewClickListener != null) {
							viewClickListener.onViewClick(CouponView.this, NAME);
						}
						// The item is attached as the view's tag before performClick, so
						// ClickBinder receives a view that already carries this item.
						v.setTag(data);
						EventLogger.logClick(data.stat);
						ClickBinder.performClick(mContext, v, false, null);
						CommonUtils.setPressedAlpha(v);
					}
				});
			}

		}
	}

	public void setImageLoadReadyListener(OnImageLoadReadyListener imageLoadReadyListener) {
		this.imageLoadReadyListener = imageLoadReadyListener;
	}

	public void setViewClickListener(IViewClickListener viewClickListener) {
		this.viewClickListener = viewClickListener;
	}
}
