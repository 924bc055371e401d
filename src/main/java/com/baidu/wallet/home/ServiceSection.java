/*
 * Builds the service area from the server configuration. Each bindServices call clears the root
 * group. When sdk_life3 has data, it adds one four-column grid per group in array order, then a
 * separator, then the banner from the second group of banner3. Without service data, it adds only
 * the banner, or a separator when no banner is enabled. Rows are padded to a multiple of four with
 * null items, which become blank cells without a tag. The banner close state is read under index
 * 2, and clicks are reported by item name.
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
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip.Group;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip.Item;
import com.baidu.wallet.home.storage.HomePreferences;
import com.baidu.wallet.home.ui.widget.FocusImageViewGroup;
import com.baidu.wallet.home.ui.widget.GridLayout;

// 根据Response填充Service服务区域的内容
class ServiceSection extends SectionBase {

    public ServiceSection(WalletHomeActivityVipHi host, Context context, ViewGroup rootGroup) {
        super(host, context, rootGroup);
    }

    /**
     * Same banner construction as the pay-code section, but it reads the second group of the
     * category.
     */
    private void bindBanner(Category category, String android_prfix) {

        int position = bannerPosition(category);
        if (position >= 0) {

            // bannerPosition has already made sure data has at least two groups and that the
            // second list is non-empty.
            Item[] items = category.data[1].list;

            View banner = inflateItem("wallet_home_banner_vip", getRootGroup(), null);
            FocusImageViewGroup gallery = (FocusImageViewGroup) banner.findViewById(ResUtils.id(getContext(), "wallet_home_banner_gallery"));
            LinearLayout indicators = (LinearLayout) banner.findViewById(ResUtils.id(getContext(), "wallet_home_banner_indicators"));
            ImageView close = (ImageView) banner.findViewById(ResUtils.id(getContext(), "wallet_home_banner_close"));
            close.setTag(banner);
            // Removes this banner instance and appends a separator at the end of the root group;
            // no close state is saved here.
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    View contaner = (View) v.getTag();
                    if (null != contaner) {
                        getRootGroup().removeView(contaner);
                        inflateLayout("wallet_home_outer_horizontal_seperator");
                    }
                }
            });
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) gallery.getLayoutParams();
            final int screenWidth = DisplayUtils.getDisplayWidth(getContext());
            // The height is 135/720 of the width in integer math; for example, 720 gives 135
            // pixels.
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

            // Each dot copies this template; every dot after the first gets a 10dp left margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 8f),
                    DisplayUtils.dip2px(getContext(), 8f));

            if (items.length > 1) {
                for (int i = 0; i < items.length; i++) {
                    View v = new View(getContext());
                    v.setBackgroundResource(normalBackgrouRes);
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
     * Adds a four-column grid for one group to the root group, at full width and content height,
     * and then fills it with one cell per padded item.
     */
    private void bindServiceGroup(HomeCfgResponseVip.Group group, String android_prfix) {
        GridLayout gridLayout = new GridLayout(getContext());

        gridLayout.setColumnCount(4);

        // 横向间隔
        gridLayout.setHorizontalSpacing(1);
        // 纵向间隔
        gridLayout.setVerticalSpacing(1);
        // The 1-pixel spacing shows this background color as thin separator lines between cells.
        gridLayout.setBackgroundColor(ResUtils.getColor(getContext(), "bd_wallet_home_inner_separator"));
        // 未填充区域的背景颜色
        gridLayout.setEmptyAreaColor(ResUtils.getColor(getContext(), "bd_wallet_home_item_normal_bg"));
        // fill_parent, wrap_content
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The grid is attached before any cells are inflated, so inflateItem resolves the cells'
        // LayoutParams against the grid.
        getRootGroup().addView(gridLayout, lp);

        // 配置信息中存放的数据
        Item[] items = padItems(group.list);

        for (int i = 0; i < items.length; i++) {

            Item item = items[i];
            // 获取布局文件
            View ret = inflateItem("wallet_home_service_item_vip", gridLayout, item);
            // A padding slot gets no tag or listener from inflateItem, and its icon, label and
            // badge are hidden, so it shows as an empty cell.
            if (item == null) {
                ((NetImageView) ret.findViewById(ResUtils.id(getContext(), "wallet_service_icon"))).setVisibility(View.GONE);
                ((TextView) ret.findViewById(ResUtils.id(getContext(), "wallet_service_type"))).setVisibility(View.GONE);
                ret.findViewById(ResUtils.id(getContext(), "wallet_service_new")).setVisibility(View.GONE);
            } else {
                // The placeholder and the URL are set only when logo is non-empty; an empty logo
                // leaves the layout's own image.
                if (!TextUtils.isEmpty(item.logo)) {
                    ((NetImageView) ret.findViewById(ResUtils.id(getContext(), "wallet_service_icon")))
                            .setImageResource(ResUtils.drawable(getContext(), "wallet_home_img_logo"));
                    ((NetImageView) ret.findViewById(ResUtils.id(getContext(), "wallet_service_icon")))
                            .setImageUrl(android_prfix + item.logo);
                }
                if (!TextUtils.isEmpty(item.name)) {
                    ((TextView) ret.findViewById(ResUtils.id(getContext(), "wallet_service_type"))).setText(item.name);
                }

                // has_corner "1" with a corner_addr shows a remote badge, and "-1" shows the
                // bundled badge drawable. Any other value, including "1" without a corner_addr,
                // hides the badge.
                if ("1".equals(item.has_corner) && !TextUtils.isEmpty(item.corner_addr)) {
                    ((NetImageView) ret.findViewById(ResUtils.id(getContext(), "wallet_service_new"))).setImageUrl(android_prfix + item.corner_addr);
                    ret.findViewById(ResUtils.id(getContext(), "wallet_service_new")).setVisibility(View.VISIBLE);
                } else if ("-1".equals(item.has_corner)) {
                    ((NetImageView) ret.findViewById(ResUtils.id(getContext(), "wallet_service_new"))).setImageResource(ResUtils.drawable(getContext(), "wallet_home_service_new"));
                    ret.findViewById(ResUtils.id(getContext(), "wallet_service_new")).setVisibility(View.VISIBLE);
                } else {
                    ret.findViewById(ResUtils.id(getContext(), "wallet_service_new")).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rounds the length up to a multiple of four and fills the tail with nulls. For example, 6
     * items give 8 slots with two nulls, 8 items stay 8, and a null array gives an empty array.
     */
    private HomeCfgResponseVip.Item[] padItems(Item[] items) {
        int len = 0;
        if (items != null) {
            if (items.length % 4 == 0) {
                len = items.length / 4 * 4;
            } else {
                len = (items.length / 4 + 1) * 4;
            }
        }

        Item ret[] = new Item[len];

        // Slots at or past the source length keep the null that array creation gives them.
        for (int i = 0; i < len; i++) {
            if (i < items.length) {
                ret[i] = items[i];
            }
        }
        return ret;
    }

    /**
     * Like the pay-code version, but it reads the close state under index 2 and the second group
     * of the category, so it needs at least two groups.
     */
    private int bannerPosition(Category category) {
        if (1 == HomePreferences.getBannerCloseState(getContext(), 2)) {
            LogUtil.d(WalletHomeActivityVipHi.TAG, getClass().getName() + ": banner is closed.");
            return -1;
        }

        if (!hasCategoryData(category)) {
            return -1;
        }
        if (category.data == null || category.data.length <= 1 || category.data[1].list == null) {
            return -1;
        }
        if (category.data[1].list != null && category.data[1].list.length == 0) {
            return -1;
        }
        return category.data[1].group_pos;
    }

    @Override
    protected void reportItemClick(Item i) {
        Context context = getContext();
        if (null != i &&
                null != context &&
                !TextUtils.isEmpty(i.name)) {
            PayStatisticsUtil.onEvent(context, "newHomePageService", null , i.name);
        }
    }

    /**
     * 依据钱包服务端的配置进行创建, 创建完成之后对其绑定点击事件
     */
    public void bindServices(HomeCfgResponseVip body) {

        // When the check fails, the previous views stay in place.
        if (checkResponse(body)) {

            // Clearing first keeps repeated binds from stacking grids and banners.
            getRootGroup().removeAllViews();

            // Without service data, either the banner or a separator ends the area, never both.
            if (!hasCategoryData(body.sdk_life3)) {

                if (bannerPosition(body.banner3) >= 0) {
                    bindBanner(body.banner3, body.android_prefix);
                } else {
                    inflateLayout("wallet_home_outer_horizontal_seperator");
                }

            } else {
                // 按照位置的先后进行绑定
                Group[] groups = body.sdk_life3.data;
                // Visits every group in array order, so the server's order is the display order.
                for (int i = 0; i <= groups.length; i++) {
                    if (i < groups.length) {
                        bindServiceGroup(groups[i], body.android_prefix);
                    }
                }

                // The separator sits between the service grids and the banner that follows.
                inflateLayout("wallet_home_outer_horizontal_seperator");

                if (bannerPosition(body.banner3) >= 0) {
                    bindBanner(body.banner3, body.android_prefix);
                }
            }
        }
    }
}
