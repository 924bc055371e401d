/*
 * Shows a rich-text explanation line with a small icon. A tap either opens an image dialog or
 * jumps through SDKJumpManager, depending on title_style. setData checks the ExplainModel and, if
 * it is invalid, hides the view and drops the click handling. Otherwise it sizes the icon for the
 * mode, sets the text color, logs a show event and registers the view as its own click listener.
 * In dialog mode setData also preloads the dialog image, and its height/width ratio goes into the
 * static mImgScale map, keyed by URL. onClick passes that ratio to ExplainDialog, and a ratio
 * already cached lets the dialog open without the network check.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.wallet.base.widget.SDKJumpManager;
import com.baidu.wallet.core.NoProguard;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.ui.dialog.ExplainDialog;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;
import com.sylara.wallet.newhome.middleground.common.datamodel.Stat;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import java.io.Serializable;
import java.util.HashMap;

import newhome.CommonHelper;
import newhome.EventLogger;
import app.image.ImageManager;
import newhome.LoadCallback;
import app.image.ImageRequest2;

/**
 * 说明文字: 点击后弹出说明弹窗或进行跳转
 */
public class ExplainView extends LinearLayout implements View.OnClickListener {
	public static final String TAG = "ExplainView";

	/**
	 * Static, so every instance shares it for the life of the process. It maps an image URL to
	 * height/width, and entries are only ever added, never removed.
	 */
	private static final HashMap<String, Float> mImgScale = new HashMap<>();

	public static class ExplainModel extends ClickItem implements NoProguard, Serializable {
		public String desc;
		public String icon;
		public String title_style;
		public String img;
		public String button_name;
		public String button_color;
		public String title_local_spliced;

		/**
		 * There are two accepted shapes: the dialog shape, where desc, img and button_name are all
		 * non-empty, and the jump shape, where title_style and desc are non-empty. For example,
		 * desc "a" with title_style "1" and no img passes through the second clause.
		 */
		public boolean isValid() {
			return (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(img) && !TextUtils.isEmpty(button_name)) ||
					(!TextUtils.isEmpty(title_style) && !TextUtils.isEmpty(desc));
		}
	}

	private Context mContext;
	private ExplainModel mData;
	private RichTextView mText;
	private GlideImageView mIcon;
	/**
	 * True only when title_style equals "1". It is set in setData and read in onClick.
	 */
	private boolean isJumpType;

	/**
	 * Used as the placeholder for the icon URL in dialog mode, and replaceable through
	 * setDefaultIconId.
	 */
	private int mDefaultIconId = R.drawable.icon_rate_desc_hint_white;

	public ExplainView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_explain, this, true);
		mText = (RichTextView) findViewById(R.id.ev_text);
		mIcon = (GlideImageView) findViewById(R.id.ev_icon);
	}

	public ExplainView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@Override
	public void onClick(View v) {
		// mData is null after an invalid bind, so a click then does nothing.
		if (null != mData) {
			EventLogger.logClick(mData.stat);
			// new_stat, when present, is logged as a second click event after stat.
			Stat newStat = mData.new_stat;
			if (newStat != null) {
				EventLogger.logClick(newStat);
			}
			if (!isJumpType) {
				// When no ratio is cached for this image, a failed network check (given the
				// network-error string) ends the click without opening the dialog.
				if (mImgScale.get(mData.img) == null && !CommonHelper.checkNetwork(mContext, mContext.getResources().getString(R.string.exeception_network))) {
					return;
				}
				// 弹框样式
				ExplainDialog dialog = new ExplainDialog(getContext());
				// When no ratio is cached, 0.0f is passed. This only happens after the network
				// check has passed.
				dialog.setData(mData.img, mData.button_name, mData.button_color,
						mImgScale.get(mData.img) == null ? 0.0f : mImgScale.get(mData.img));
				dialog.show();
			} else if (CommonHelper.checkNetwork(mContext, mContext.getResources().getString(R.string.exeception_network))) {
				// 跳转类型, 通过SDKJumpManager进行跳转
				boolean prevLogin = TextUtils.equals("1", mData.prevlogin);
				// A prevlogin of exactly "1" becomes true, and any other value, including null,
				// becomes false.
				SDKJumpManager.getInstance().doSDKJump(getContext(), "", mData.type, mData.link_addr, prevLogin, null);
			}
		}

	}

	public void setData(ExplainModel data) {
		// The reset path clears mData as well as the listener, so onClick cannot act on stale
		// data.
		if (data == null || !data.isValid()) {
			setVisibility(GONE);
			setOnClickListener(null);
			mData = null;
			return;
		}
		mData = data;
		setVisibility(VISIBLE);

		mText.parseRichText(mData.desc);

		// "1" 跳转
		isJumpType = TextUtils.equals(mData.title_style, "1");

		//更新图标尺寸
		ViewGroup.LayoutParams layoutParams = mIcon.getLayoutParams();
		if(!isJumpType){
			mIcon.setVisibility(VISIBLE);
			mIcon.setImageUrl(mData.icon, mDefaultIconId);
			downloadImage(mData.img);
			// In dialog mode the icon is a 14dp square and is always visible, falling back to
			// mDefaultIconId.
			layoutParams.width = DisplayUtils.dip2px(mContext, 14);    // 缩小icon 14
			layoutParams.height = DisplayUtils.dip2px(mContext, 14);
		} else {
			// In jump mode the icon shrinks to 5×6 dp and is shown only for a clickable model that
			// has an icon URL. No default icon is used here.
			layoutParams.width = DisplayUtils.dip2px(mContext, 5);
			layoutParams.height = DisplayUtils.dip2px(mContext, 6);
			if (mData.isClickable() && !TextUtils.isEmpty(data.icon)) {
				mIcon.setVisibility(VISIBLE);
				mIcon.setImageUrl(data.icon);
			} else {
				mIcon.setVisibility(GONE);
			}
		}
 		// When title_local_spliced is "1" the text uses white_70, and any other value uses
 		// color_A1A5B3.
 		if(TextUtils.equals(data.title_local_spliced, "1")){
			setDefaultTextColor(ContextCompat.getColor(mContext, R.color.white_70));
		} else {
			setDefaultTextColor(ContextCompat.getColor(mContext,R.color.color_A1A5B3));
		}
		mIcon.setLayoutParams(layoutParams);

 		// 开启点击监听, 否则无法正常上报
		setOnClickListener(this);
		EventLogger.logShow(mData.stat);
	}

	public void setDefaultIconId(int resId) {
		this.mDefaultIconId = resId;
		// The default icon is applied at once, replacing whatever image the icon currently shows.
		mIcon.setImageResource(mDefaultIconId);
	}

	public void setDefaultTextColor(@ColorInt int color) {
		mText.setTextColor(color);
	}

	/**
	 * 设置ExplainView的可见性
	 * @param visibility  {@link View#VISIBLE}, {@link View#INVISIBLE}, {@link View#GONE}
	 */
	public void setViewVisibility(int visibility) {
		// Only the two children change. The ExplainView itself and its click listener stay as they
		// are.
		mText.setVisibility(visibility);
		mIcon.setVisibility(visibility);
	}

	/**
	 * 预加载弹窗图片并缓存其宽高比
	 *
	 * @param img_url 图片地址
	 */
	private void downloadImage(final String img_url) {
		ImageRequest2 params = ImageRequest2.builder()
				.setContext(mContext)
				.setUrl(img_url)
				.setCallback(new LoadCallback() {
					@Override
					public void onCompleted(Bitmap bitmap) {
						if (bitmap != null) {
							// The ratio is height divided by width. For example, a 600-wide,
							// 300-high bitmap stores 0.5.
							float scale = bitmap.getHeight() * 1.0f / bitmap.getWidth();
							mImgScale.put(img_url, scale);
						}
					}

					@Override
					public void onFailure(Exception e) {

					}
				})
				.build();
		// No ImageView is set, so the load only serves to hand the bitmap to the callback that
		// records the ratio.
		ImageManager.getInstance().loadDirect(params);
	}
}
