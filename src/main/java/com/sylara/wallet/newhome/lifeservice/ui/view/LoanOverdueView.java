/*
 * Shows an overdue-loan notice: an icon, rich-text description, a fixed background image and a
 * button label, all filled from one Extra object. setData logs a show event with the data's stat
 * and binds clicks on both the root view and the button to the same data, so a tap on either
 * triggers the same click handling.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import newhome.ClickBinder;
import newhome.EventLogger;
import newhome.PromotionImageUrls;

public class LoanOverdueView extends FrameLayout {

    private Context mContext;
    private View mRootView;
    private RichTextView mTvDesc;
    private RichTextView mTvButton;
    private GlideImageView mIvIcon;
    private GlideImageView mIvOverdueBg;

    public LoanOverdueView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoanOverdueView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.loan_market_overdue_view, this, true);
        mRootView = findViewById(R.id.root_view);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvButton = findViewById(R.id.tv_button);
        mIvIcon = findViewById(R.id.iv_icon);
        mIvOverdueBg = findViewById(R.id.iv_overdue_bg);
    }

    public void setData(LifeServiceResponse.Extra data) {
        // With null data the views keep their previous content, and no event is logged.
        if (data == null) {
            return;
        }
        mIvIcon.setImageUrl(data.icon);
        mTvDesc.parseRichText(data.desc);
        // The background always uses a fixed URL; only the icon, text and button label come from
        // the data.
        mIvOverdueBg.setImageUrl(PromotionImageUrls.OVERDUE_BG_URL);
        mTvButton.parseRichText(data.label);
        EventLogger.logShow(data.stat);
        ClickBinder.bind(mRootView, data, true, null);
        ClickBinder.bind(mTvButton, data, true, null);
    }

}
