/*
 * Rebuilds the pay-code area from the server configuration. Each bindPayCode call clears the root
 * group. It then adds the banner from the first group of banner3 when one is enabled and, if
 * paycode3 has data, adds a two-column grid of tiles followed by a separator. Tiles are inflated
 * through SectionBase.inflateItem with their Item as tag, so SectionBase.onClick opens them. The
 * banner's close button has its own listener. bannerPosition decides whether a banner is shown;
 * its result is only tested for being non-negative.
 */
package com.baidu.wallet.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip.Category;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip.Item;
import com.baidu.wallet.home.storage.HomePreferences;
import com.baidu.wallet.home.ui.widget.FocusImageViewGroup;
import com.baidu.wallet.home.ui.widget.GridLayout;

// 根据Response填充扫码区域的内容
class PayCodeSection extends SectionBase {

    public PayCodeSection(WalletHomeActivityVipHi host, Context context, ViewGroup rootGroup) {
        super(host, context, rootGroup);

    }

    /**
     * Builds the banner from the first group of the category: a sized gallery, one indicator dot
     * per item, and a close button.
     */
    private void bindBanner(Category category, String android_prfix) {

        // The check is repeated here, so a negative position skips the whole method even when a
        // caller did not test it.
        int position = bannerPosition(category);
        if (position >= 0) {

            Item[] items = category.data[0].list;

            // Passing a null Item leaves the banner container without a tag or SectionBase click
            // listener.
            View banner = inflateItem("wallet_home_banner_vip", getRootGroup(), null);
            FocusImageViewGroup gallery = (FocusImageViewGroup) banner.findViewById(ResUtils.id(getContext(), "wallet_home_banner_gallery"));
            LinearLayout indicators = (LinearLayout) banner.findViewById(ResUtils.id(getContext(), "wallet_home_banner_indicators"));
            ImageView close = (ImageView) banner.findViewById(ResUtils.id(getContext(), "wallet_home_banner_close"));
            // The close button keeps the banner view as its tag, so the listener removes exactly
            // this banner instance.
            close.setTag(banner);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View contaner = (View) v.getTag();
                    if (null != contaner) {
                        // Removes the banner view and appends a separator at the end of the root
                        // group; nothing here writes the closed state to HomePreferences.
                        getRootGroup().removeView(contaner);
                        inflateLayout("wallet_home_outer_horizontal_seperator");
                    }
                }
            });
            // The cast requires the gallery to sit in a FrameLayout; when it has no params yet,
            // new ones are created.
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) gallery.getLayoutParams();
            final int screenWidth = DisplayUtils.getDisplayWidth(getContext());
            // The height is 135/720 of the screen width in integer math. For example, a width of
            // 1080 gives 145800 / 720 = 202 pixels after truncation.
            int h = screenWidth * 135 / 720;
            if (null == p) {
                p = new FrameLayout.LayoutParams(screenWidth, h);
            } else {
                p.width = screenWidth;
                p.height = h;
            }
            gallery.setLayoutParams(p);

            gallery.setFocusConfigInfo(items, android_prfix);
            final int normalBackgrouRes = ResUtils.drawable(getContext(), "wallet_home_indicators");

            // An 8dp square template. Each dot gets a copy, so the first dot has no left margin
            // and every later dot has the 10dp margin set after the first add.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 8f),
                    DisplayUtils.dip2px(getContext(), 8f));

            // A single item gets no indicator row, since there is nothing to page between.
            if (items.length > 1) {
                for (int i = 0; i < items.length; i++) {
                    View v = new View(getContext());
                    v.setBackgroundResource(normalBackgrouRes);
                    // The first dot starts selected to match the gallery's initial image.
                    v.setSelected(i == 0);
                    indicators.addView(v, new LinearLayout.LayoutParams(lp));
                    lp.leftMargin = DisplayUtils.dip2px(getContext(), 10f);
                }
                indicators.setVisibility(View.VISIBLE);
            } else {
                indicators.setVisibility(View.GONE);
            }
            // 设定当前的焦点
            gallery.setCurrFocusImagePos(new FocusImageViewGroup.FocusImageChangedCallback() {
                @Override
                public void onFocusImageChanged(int oldPos, int newPos) {
                    for (int i = 0; i < indicators.getChildCount(); i++) {
                        indicators.getChildAt(i).setSelected(i == newPos);
                    }
                }
            });
        }
    }

    /**
     * Returns -1 when the stored close state under index 1 is 1, when the category has no data,
     * when it has no first group, or when that group's list is empty. Otherwise it returns the
     * server's group_pos. A negative group_pos therefore also hides the banner.
     */
    private int bannerPosition(Category category) {
        if (1 == HomePreferences.getBannerCloseState(getContext(), 1)) {
            LogUtil.d(WalletHomeActivityVipHi.TAG, getClass().getName() + ": banner is closed.");
            return -1;
        }

        if (!hasCategoryData(category)) {
            return -1;
        }
        if (category.data == null || category.data.length <= 0 || category.data[0].list == null) {
            return -1;
        }
        if (category.data[0].list != null && category.data[0].list.length == 0) {
            return -1;
        }
        return category.data[0].group_pos;
    }

    @Override
    protected void reportItemClick(Item i) {
        Context context = getContext();
        if (null != i &&
                null != context &&
                !TextUtils.isEmpty(i.link_addr)) {
            String event = "";
            if (i.link_addr.equals(String.valueOf(512L))) {
                event = "newHomePageBScanC";
            }

            if (i.link_addr.equals(String.valueOf(2048L))) {
                event = "newHomePageQRCode";
            }

            if (!TextUtils.isEmpty(event)) {
                PayStatisticsUtil.onEvent(context, event);
            }
        }
    }

    /**
     * 依据钱包服务端的配置进行创建, 创建完成之后对其绑定点击事件
     */
    public void bindPayCode(HomeCfgResponseVip body) {

        // When the check fails, the views from the previous bind stay in place.
        if (checkResponse(body)) {

            ViewGroup mPayCodeLayout = getRootGroup();

            // Clearing first keeps repeated binds from stacking banners and grids.
            mPayCodeLayout.removeAllViews();

            // Both branches add the banner first when it is enabled; the grid and its separator
            // come only when paycode3 has data.
            if (!hasCategoryData(body.paycode3)) { // no paycode , just show banner.
                if (bannerPosition(body.banner3) >= 0) {
                    bindBanner(body.banner3, body.android_prefix);
                }

            } else {

                if (bannerPosition(body.banner3) >= 0) {
                    bindBanner(body.banner3, body.android_prefix);
                }

                GridLayout gridLayout = new GridLayout(getContext());

                // The 1-pixel spacing lets the grid's background color show through as separator
                // lines between tiles, and the empty-area color fills cells that no tile covers.
                gridLayout.setColumnCount(2);
                gridLayout.setHorizontalSpacing(1);
                gridLayout.setVerticalSpacing(1);
                gridLayout.setBackgroundColor(ResUtils.getColor(getContext(), "bd_wallet_home_inner_separator"));
                gridLayout.setEmptyAreaColor(ResUtils.getColor(getContext(), "bd_wallet_home_item_normal_bg"));

                mPayCodeLayout.addView(gridLayout);
                inflateLayout("wallet_home_outer_horizontal_seperator");

                // Only the first group of paycode3 becomes tiles.
                Item []list = body.paycode3.data[0].list;
                for (int i = 0; i < list.length; i++) {

                    Item item = list[i];
                    // inflateItem adds the tile to the grid and gives it the Item tag and click
                    // listener.
                    View itemLayout = inflateItem("wallet_home_o2o_item_vip", gridLayout, item);
                    ((NetImageView)itemLayout.findViewById(ResUtils.id(getContext(), "wallet_home_o2o_img")))
                            .setImageResource(ResUtils.drawable(getContext(), "wallet_home_img_logo"));
                    // The placeholder logo set above stays in place unless logo is non-empty; the
                    // URL is android_prefix followed by logo.
                    if (!TextUtils.isEmpty(item.logo)) {
                        ((NetImageView)itemLayout.findViewById(ResUtils.id(getContext(), "wallet_home_o2o_img")))
                                .setImageUrl(body.android_prefix + item.logo);
                    }
                    if (!TextUtils.isEmpty(item.name)) {
                        ((TextView)itemLayout.findViewById(ResUtils.id(getContext(), "wallet_home_o2o_txt")))
                                .setText(item.name);
                    }
                }

            }
        }
    }
}
