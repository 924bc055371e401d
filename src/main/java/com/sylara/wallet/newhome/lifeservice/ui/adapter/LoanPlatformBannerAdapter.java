/*
 * Binds an array of life-service items into a RecyclerView of banner cards, one card per array
 * element. The adapter only holds the array and hands the element at each position to the holder.
 * The holder fills the title, subtitle, icon and background, shows an optional button, and
 * registers the card root with ExposureTracker. A null or empty array yields zero items, so no
 * holder is bound from it.
 */
package com.sylara.wallet.newhome.lifeservice.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;
import com.sylara.wallet.newhome.ui.view.RoundFrameLayout;

import newhome.ExposureTracker;

import org.apache.commons.lang3.ArrayUtils;

public class LoanPlatformBannerAdapter extends RecyclerView.Adapter<LoanPlatformBannerAdapter.BannerViewHolder> {

    /**
     * Array reference stored as given by the constructor. It may be null, which getItemCount
     * treats as an empty list.
     */
    private LifeServiceResponse.LifeItem[] mBannerItems;

    public LoanPlatformBannerAdapter(LifeServiceResponse.LifeItem[] bannerItems) {
        mBannerItems = bannerItems;
    }

    @Override
    public int getItemCount() {
        // ArrayUtils.isEmpty is true for both null and length zero, so length is never read from a
        // null array.
        return ArrayUtils.isEmpty(mBannerItems) ? 0 : mBannerItems.length;
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        // Positions stay below getItemCount, so the index is in range. A null element is allowed:
        // bind returns early and the recycled holder keeps whatever it showed before.
        holder.bind(mBannerItems[position]);
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // passed only so the layout's params are resolved.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loan_platform_banner, parent, false);
        return new BannerViewHolder(inflate);
    }

    /**
     * Caches the card's child views, looked up once per inflated layout, so rebinding a recycled
     * holder needs no further lookups.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private GlideImageView mIvBannerIcon;
        private GlideImageView mIvBannerBg;
        private GlideImageView mIvBannerButtonRightIcon;
        private RoundFrameLayout mRlLoanPlatformFirstBanner;
        private RichTextView mRvBannerTitle;
        private RichTextView mRvBannerSubTitle;
        private RichTextView mRvBannerButton;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            mRlLoanPlatformFirstBanner = itemView.findViewById(R.id.rl_loan_platform_first_banner);
            mIvBannerBg = itemView.findViewById(R.id.iv_banner_bg);
            mIvBannerIcon = itemView.findViewById(R.id.iv_banner_icon);
            mIvBannerButtonRightIcon = itemView.findViewById(R.id.iv_banner_button_right_icon);
            mRvBannerTitle = itemView.findViewById(R.id.rv_banner_title);
            mRvBannerSubTitle = itemView.findViewById(R.id.rv_banner_sub_title);
            mRvBannerButton = itemView.findViewById(R.id.rv_banner_button);
        }

        public void bind(LifeServiceResponse.LifeItem lifeItem) {
            if(lifeItem == null){
                return;
            }
            // Visibility is set again on every bind because holders are recycled and may carry
            // state from an earlier item.
            mIvBannerIcon.setVisibility(View.VISIBLE);
            mIvBannerBg.setVisibility(View.VISIBLE);

            mRvBannerTitle.parseRichText(lifeItem.name);
            mRvBannerSubTitle.parseRichText(lifeItem.desc);

            // The button and its right icon appear only when label, link and type are all
            // non-empty. For example, an item with a label but an empty link hides both.
            if (!TextUtils.isEmpty(lifeItem.button_name) && !TextUtils.isEmpty(lifeItem.link_addr)
                    && !TextUtils.isEmpty(lifeItem.type)) {
                mRvBannerButton.setVisibility(View.VISIBLE);
                mIvBannerButtonRightIcon.setVisibility(View.VISIBLE);

                mRvBannerButton.parseRichText(lifeItem.button_name);
                mIvBannerButtonRightIcon.setFailedVisibility(View.GONE);
                mIvBannerButtonRightIcon.setImageUrl(lifeItem.button_right_icon);

            } else {
                mRvBannerButton.setVisibility(View.GONE);
                mIvBannerButtonRightIcon.setVisibility(View.GONE);
            }

            mIvBannerIcon.setFailedVisibility(View.GONE);
            mIvBannerIcon.setImageUrl(lifeItem.icon);

            mIvBannerBg.setFailedVisibility(View.GONE);
            mIvBannerBg.setImageUrl(lifeItem.background_left);
            // Exposure is bound to the card root with the current item after all content is set.
            ExposureTracker.bindExposure(mRlLoanPlatformFirstBanner,lifeItem);
        }
    }
}
