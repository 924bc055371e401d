/*
 * Binds a small loan-platform card from the card's first item and rebuilds its main area on every
 * bind. The main area gets a main view, then a repay view, or an overdue view when there is no
 * valid repay data. An optional pop header sits above the main area, and a source list is shown
 * below. The title opens the card's group link when all link fields are set. The static
 * isValidRepay, isValidOverdue and isValidSource checks decide which parts appear and are reused
 * to choose the main view's bottom padding.
 */
package com.sylara.wallet.newhome.lifeservice.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.view.LoanOverdueView;
import com.sylara.wallet.newhome.lifeservice.ui.view.LoanPlatformSmallMainView;
import com.sylara.wallet.newhome.lifeservice.ui.view.LoanPopView;
import com.sylara.wallet.newhome.lifeservice.ui.view.LoanRepayView;
import com.sylara.wallet.newhome.lifeservice.ui.view.OneTabResourceLocationView;
import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;

import newhome.ClickBinder;

import org.apache.commons.lang3.ArrayUtils;

public class LifeLoanPlatformSmallCard extends LifeBaseCard {
    public static final String TAG = "LifeLoanPlatformSmallCard";

    private ViewGroup mRootView;
    private FrameLayout titleArea;

    private LinearLayout mainArea;
    private LifeServiceResponse.LifeItem mLifeItem;
    private OneTabResourceLocationView mResourceLocationView; // 信息来源
    private LoanPopView mPopView; //pop文案视图
    private FrameLayout mMainAreaHolder;

    /**
     * Fixed holders are looked up once, and the base class's title view is placed into the title
     * holder.
     */
    public LifeLoanPlatformSmallCard(View view) {
        super(view);

        mMainAreaHolder = (FrameLayout) view.findViewById(R.id.main_area_holder);
        mRootView = (ViewGroup) view.findViewById(R.id.view_root);
        mainArea = (LinearLayout) view.findViewById(R.id.main_area);
        mResourceLocationView = (OneTabResourceLocationView) view.findViewById(R.id.view_resource);
        titleArea = (FrameLayout) view.findViewById(R.id.title_holder);
        titleArea.addView(getTitle());
    }

    /**
     * Repay data counts only when loan_platform_repay is non-null and its desc is non-empty; a
     * null item gives false.
     */
    public static boolean isValidRepay(LifeServiceResponse.LifeItem lifeItem) {
        if (lifeItem != null && lifeItem.loan_platform_repay != null && !TextUtils.isEmpty(lifeItem.loan_platform_repay.desc)) {
            return true;
        }
        return false;
    }

    /**
     * Overdue data follows the same rule: loan_platform_overdue_area must be non-null and its desc
     * non-empty.
     */
    public static boolean isValidOverdue(LifeServiceResponse.LifeItem lifeItem) {
        if (lifeItem != null && lifeItem.loan_platform_overdue_area != null && !TextUtils.isEmpty(lifeItem.loan_platform_overdue_area.desc)) {
            return true;
        }
        return false;
    }

    /**
     * A source list counts when it is non-empty and its first entry is non-null; later entries are
     * not checked.
     */
    public static boolean isValidSource(LifeServiceResponse.LifeItem lifeItem) {
        if (lifeItem != null && !ArrayUtils.isEmpty(lifeItem.source_list) && lifeItem.source_list[0] != null) {
            return true;
        }
        return false;
    }

    @Override
    public void afterSetData(LifeServiceResponse.LifeCard card, int relativelyTopPosition) {
        super.afterSetData(card, relativelyTopPosition);
    }

    /**
     * Adds a non-empty list with a non-null first item to the base checks.
     */
    @Override
    public boolean isCardDataValid(LifeServiceResponse.LifeCard card) {
        if (super.isCardDataValid(card) && card != null && !ArrayUtils.isEmpty(card.list)
                && card.list[0] != null) {
            return true;
        }
        return false;
    }

    @Override
    public void setContainerData(@NonNull final LifeServiceResponse.LifeCard card) {
        if (ArrayUtils.isEmpty(card.list)) {
            return;
        }
        LifeServiceResponse.LifeItem item = card.list[0];
        if (item == null) {
            return;
        }

        mLifeItem = item;

        // The main area is cleared first because the card is rebound with new data; without this,
        // views from earlier binds would pile up.
        mainArea.removeAllViews();

        // Root padding depends on whether the source row will be shown: 22 with sources and 0
        // without, with 3 as the second argument in both cases.
        if (isValidSource(mLifeItem)) {
            setPadding(mRootView, 22, 3);
        } else {
            setPadding(mRootView, 0, 3);
        }

        LoanPlatformSmallMainView mainView = new LoanPlatformSmallMainView(mContext);
        mainView.setData(mLifeItem);

        mainArea.addView(mainView);

        // The pop header appears only when card_head_data has a title and title_content_type is
        // "2". Any earlier pop view is removed first, the new one is inserted at index 0 of the
        // holder, and the main area is pushed down 48 dp to make room; otherwise the margin is
        // reset to 0.
        LifeServiceResponse.CardHeadData cardHeadData = mLifeItem.card_head_data;
        if (cardHeadData != null && !TextUtils.isEmpty(cardHeadData.card_head_title) &&
                TextUtils.equals(mLifeItem.card_head_data.title_content_type, "2")) {
            if (mPopView != null) {
                mMainAreaHolder.removeView(mPopView);
            }
            mPopView = new LoanPopView(mContext);
            mPopView.setData(mLifeItem.card_head_data);
            mMainAreaHolder.addView(mPopView, 0);
            ((ViewGroup.MarginLayoutParams) mainArea.getLayoutParams()).topMargin = DisplayUtils.dip2px(mContext,
                    48);
        } else {
            if (mPopView != null) {
                mMainAreaHolder.removeView(mPopView);
            }
            ((ViewGroup.MarginLayoutParams) mainArea.getLayoutParams()).topMargin = DisplayUtils.dip2px(mContext, 0);
        }

        // Repay takes precedence: when both repay and overdue data are valid, only the repay view
        // is added.
        if (isValidRepay(mLifeItem)) {
            LoanRepayView repayView = new LoanRepayView(mContext);
            repayView.setData(mLifeItem.loan_platform_repay);
            mainArea.addView(repayView);
        } else if (isValidOverdue(mLifeItem)) {
            LoanOverdueView overdueView = new LoanOverdueView(mContext);
            overdueView.setData(mLifeItem.loan_platform_overdue_area);
            mainArea.addView(overdueView);
        }

        if (isValidSource(mLifeItem)) {
            mResourceLocationView.setVisibility(View.VISIBLE);
            mResourceLocationView.setData(mLifeItem.source_list);
        } else {
            mResourceLocationView.setVisibility(View.GONE);
        }

        //设置卡片全局点击
        if (!TextUtils.isEmpty(card.group_desc) && !TextUtils.isEmpty(card.group_link_type) && !TextUtils.isEmpty(card.group_link_addr)) {
            // The title opens the group link only when description, link type and link address are
            // all non-empty; otherwise the listener is cleared so a rebound card does not keep an
            // old link.
            mTitleLayout.setExternalClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh ClickItem carries only the group link type and address taken from
                    // the card.
                    ClickItem clickItem = new ClickItem();
                    clickItem.link_addr = card.group_link_addr;
                    clickItem.type = card.group_link_type;
                    ClickBinder.open(mContext, clickItem, showShare(), null);
                }
            });
        } else {
            mTitleLayout.setExternalClickListener(null);
        }

        setPaddingBottom(mainView);
    }

    /**
     * Sets the main view's bottom padding to 8 when repay or overdue data is shown, no notice area
     * is shown and desc is empty. It is 22 when there is no repay, overdue or notice, and 14 in
     * every other case; for example, a valid repay with a visible notice area gives 14.
     */
    private void setPaddingBottom(LoanPlatformSmallMainView mainView) {
        if ((isValidRepay(mLifeItem) || isValidOverdue(mLifeItem)) && !mainView.isShowNoticeAreaView(mLifeItem) && TextUtils.isEmpty(mLifeItem.desc)) {
            mainView.setPaddingBottom(8);
        } else if (!isValidRepay(mLifeItem) && !isValidOverdue(mLifeItem) && !mainView.isShowNoticeAreaView(mLifeItem)) {
            mainView.setPaddingBottom(22);
        } else {
            mainView.setPaddingBottom(14);
        }
    }

}
