/*
 * Shows the header strip of a loan card, choosing one of three layouts by title_content_type. "3"
 * shows a graphic and lender text, "2" shows a title and subtitle, and any other value shows a
 * single image. verifyData first checks that the field the chosen layout depends on is present; if
 * it is not, setData hides the whole view. Each branch sets visibility on all four content views,
 * so reusing the view with a different type leaves nothing from the previous layout visible.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.dialog.lender.LenderPopModel;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;
import com.sylara.wallet.newhome.ui.view.RoundFrameLayout;

import newhome.EventLogger;
import newhome.LenderPopHelper;

public class LoanPopView extends RoundFrameLayout {
    private Context mContext;
    private ConstraintLayout mRootView;
    private RichTextView mTvPopTitle;
    private RichTextView mSubTitle;
    private GlideImageView mImageView;
    private ConstraintLayout mClGraphicAndTextContainer;
    private GlideImageView mIvGraphic;
    private RichTextView mTvGraphicTitle;
    private ViewGroup.MarginLayoutParams mMarginLayoutParams;

    public LoanPopView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoanPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.loan_market_pop_view, this, true);
        mRootView = findViewById(R.id.root_view);
        mTvPopTitle = findViewById(R.id.tv_pop_title);
        mSubTitle = findViewById(R.id.tv_sub_desc);
        mImageView = findViewById(R.id.iv_image);
        mClGraphicAndTextContainer = findViewById(R.id.cl_graphic_text_container);
        mIvGraphic = findViewById(R.id.iv_graphic_icon);
        mTvGraphicTitle = findViewById(R.id.tv_text_desc);
        // Eight radius values are passed to RoundFrameLayout: the first four are 8dp converted to
        // pixels and the last four are zero.
        float toPx = DisplayUtils.dip2px(getContext(), 8);
        setRoundPath(new float[]{toPx, toPx, toPx, toPx, 0, 0, 0, 0});
    }

    /**
     * Type "2" needs card_head_title. Every other type, including "3" and a null type, needs
     * background_img_user. Example: type "3" with an empty background_img_user fails and the view
     * is hidden.
     */
    private boolean verifyData(LifeServiceResponse.CardHeadData data) {
        boolean isPass = true;
        if (!TextUtils.equals(data.title_content_type, "2")) {
            if (TextUtils.isEmpty(data.background_img_user)) {
                isPass = false;
            }
        }

        if (TextUtils.equals(data.title_content_type, "2") && TextUtils.isEmpty(data.card_head_title)) {
            isPass = false;
        }

        return isPass;
    }

    public void setData(LifeServiceResponse.CardHeadData data) {
        if (data == null || !verifyData(data)) {
            setVisibility(GONE);
            return;
        }
        // Visibility is set again because an earlier call may have hidden the view.
        setVisibility(VISIBLE);
        EventLogger.logShow(data.stat);
        if (TextUtils.equals(data.title_content_type, "3")) {
            mClGraphicAndTextContainer.setVisibility(View.VISIBLE);
            mTvPopTitle.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            mSubTitle.setVisibility(GONE);
            mRootView.setBackgroundResource(R.drawable.bg_loan_old_customer_market_pop_title);
            // Type "3" uses background_img_user as the small graphic, not as a full image. The
            // lender text, icon and pop data are then bound through LenderPopHelper.
            mIvGraphic.setImageUrl(data.background_img_user);
            String lender = data.lender;
            String lenderIconUrl = data.lender_icon;
            LenderPopModel lenderPop = data.lender_pop;
            LenderPopHelper.bindLender(mContext,mTvGraphicTitle,lenderIconUrl,lender,lenderPop,false);
        } else {
            if (TextUtils.equals(data.title_content_type, "2")) {
                mRootView.setBackgroundResource(R.drawable.bg_loan_market_pop_title);
                mTvPopTitle.setVisibility(View.VISIBLE);
                mSubTitle.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                mClGraphicAndTextContainer.setVisibility(View.GONE);
                mTvPopTitle.parseRichText(data.card_head_title);
                // Only the title was checked by verifyData, so the subtitle may be empty here.
                mSubTitle.parseRichText(data.card_head_subtitle);
            } else {
                mRootView.setBackgroundResource(R.drawable.bg_loan_market_pop_title);
                mImageView.setVisibility(View.VISIBLE);
                mTvPopTitle.setVisibility(View.GONE);
                mSubTitle.setVisibility(View.GONE);
                mClGraphicAndTextContainer.setVisibility(View.GONE);
                // This is the fallback for any type other than "2" or "3", and verifyData has
                // ensured the image URL is not empty.
                mImageView.setImageUrl(data.background_img_user);
            }
        }

    }
}
