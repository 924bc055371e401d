/*
 * Shows the left activity slot as a white CardView with 6dp rounded corners and no elevation,
 * holding a CommonBanner. The banner stays hidden until setItemData receives a non-empty array.
 * Each item with an icon URL becomes one banner image, and its show event is logged at bind time.
 */
package com.sylara.wallet.newhome.lifeservice.ui.hotactivecard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.LeftActiveItem;
import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;
import com.sylara.wallet.newhome.middleground.ui.view.CommonBanner;
import com.sylara.wallet.newhome.middleground.ui.view.FocusImageViewGroup.FocusImageBean;

import java.util.ArrayList;

import newhome.ClickBinder;
import newhome.EventLogger;

public class HotActiveLeftItem extends CardView implements View.OnClickListener {
    public CommonBanner banner;

    public HotActiveLeftItem(@NonNull Context context) {
        super(context);
        setRadius(DisplayUtils.dip2px(context, 6f));
        setCardElevation(0f);
        setCardBackgroundColor(Color.WHITE);
        setPreventCornerOverlap(false);
        setUseCompatPadding(false);
        initBanner();
    }

    public final void initBanner() {
        banner = new CommonBanner(getContext());
        addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        banner.matchParent();
        banner.setVisibility(View.GONE);
    }

    /**
     * Skips null items and items without icon_url. If all are skipped, the banner is still made
     * visible and refreshed with an empty list. Each banner image keeps its source item in
     * originObj and uses this view as its click listener.
     */
    public final void bindItems(final LeftActiveItem[] data) {
        banner.setVisibility(View.VISIBLE);
        ArrayList<FocusImageBean> items = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null || TextUtils.isEmpty(data[i].icon_url)) {
                continue;
            }
            FocusImageBean imageBean = new FocusImageBean();
            items.add(imageBean);
            imageBean.imgUrl = data[i].icon_url;
            imageBean.originObj = data[i];
            imageBean.clickListener = this;
            EventLogger.logShow(((ClickItem) data[i]).stat);
        }
        banner.refresh(items);
    }

    public void setItemData(LeftActiveItem[] left_active) {
        if (left_active == null || left_active.length <= 0) {
            banner.setVisibility(View.GONE);
        } else {
            bindItems(left_active);
        }
    }

    @Override
    public void onClick(View v) {
        ClickBinder.performClick(getContext(), v, false, null);
    }
}
