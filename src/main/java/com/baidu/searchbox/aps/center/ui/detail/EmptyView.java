/*
 * Shows an empty or error placeholder: an icon, a title, a detail line and a reload button,
 * inflated from a host layout into this RelativeLayout. initViews caches the four children, then
 * applies the classic or non-classic theme. setClassicUI picks one text color for all three texts,
 * an icon and a button background selector based on the flag. The remaining setters change single
 * parts afterwards. Those that null-check a field quietly do nothing when the layout lacks that
 * view. setClassicUI, setEmptyButtonVisiblity, setEmptyViewImage, setEmptyViewVisiblity and
 * setReloadClickListener dereference their fields directly, so those views must exist.
 */
package com.baidu.searchbox.aps.center.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox.aps.base.utils.ResourceUtils;

public class EmptyView extends RelativeLayout {
    private ImageView emptyIcon;
    private TextView infoView;
    /**
     * The reload control is a TextView; this class sets its text, color, background, visibility
     * and click listener.
     */
    private TextView reloadButton;
    private TextView titleView;

    /**
     * The three framework constructors always use the classic theme. Only EmptyView(Context,
     * boolean) lets the caller choose.
     */
    public EmptyView(Context context) {
        super(context);
        initViews(context, true);
    }

    public EmptyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context, true);
    }

    public EmptyView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews(context, true);
    }

    public EmptyView(Context context, boolean isClassic) {
        super(context);
        initViews(context, isClassic);
    }

    private void initViews(Context context, boolean isClassicTheme) {
        // Inflating with attachToRoot true adds the layout's children to this view and returns
        // this view itself, so findViewById searches those children.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getHostLayoutId("aps_center_discovery_empty_view_layout"), this, true);
        this.titleView = (TextView) view.findViewById(ResourceUtils.getHostIdId("aps_center_detail_title"));
        this.infoView = (TextView) view.findViewById(ResourceUtils.getHostIdId("aps_center_detail_info"));
        this.reloadButton = (TextView) view.findViewById(ResourceUtils.getHostIdId("aps_center_empty_btn_reload"));
        this.emptyIcon = (ImageView) view.findViewById(ResourceUtils.getHostIdId("aps_center_empty_icon"));
        // The theme is applied last because setClassicUI dereferences all four cached views.
        setClassicUI(isClassicTheme);
    }

    public TextView getTitleView() {
        return this.titleView;
    }
    public TextView getInfoView() {
        return this.infoView;
    }

    /**
     * Takes a drawable resource id. setClassicUI overwrites it if called later.
     */
    public void setBtnBackground(int res) {
        if (this.reloadButton != null) {
            this.reloadButton.setBackgroundResource(res);
        }
    }

    /**
     * The value goes straight to setTextColor(int), so it must be a resolved color value, not a
     * color resource id.
     */
    public void setBtnColor(int res) {
        if (this.reloadButton != null) {
            this.reloadButton.setTextColor(res);
        }
    }

    public void setBtnText(CharSequence text) {
        if (this.reloadButton != null) {
            this.reloadButton.setText(text);
        }
    }

    public void setClassicUI(boolean isClassicTheme) {
        int backgroundResId;
        // For example, with isClassicTheme true, the title, info and button all get the resolved
        // aps_center_novel_comment_empty_color. With false, they all get
        // aps_center_home_theme_not_classic_textview_color.
        int colorResId = isClassicTheme ? ResourceUtils.getHostColorId("aps_center_novel_comment_empty_color") : ResourceUtils.getHostColorId("aps_center_home_theme_not_classic_textview_color");
        this.titleView.setTextColor(getResources().getColor(colorResId));
        this.infoView.setTextColor(getResources().getColor(colorResId));
        this.reloadButton.setTextColor(getResources().getColor(colorResId));
        // The icon is set as the ImageView's background, not its image source.
        int emptyResId = isClassicTheme ? ResourceUtils.getHostDrawableId("aps_center_common_icon_no_wifi") : ResourceUtils.getHostDrawableId("aps_center_common_icon_no_wifi_black");
        this.emptyIcon.setBackgroundResource(emptyResId);
        if (isClassicTheme) {
            backgroundResId = ResourceUtils.getHostDrawableId("aps_center_common_empty_btn_bg_selector");
        } else {
            backgroundResId = ResourceUtils.getHostDrawableId("aps_center_common_empty_btn_bg_black_selector");
        }
        this.reloadButton.setBackgroundResource(backgroundResId);
    }

    /**
     * GONE removes the info line from layout, so it takes no space.
     */
    public void setDeatilInfoHide() {
        if (this.infoView != null) {
            this.infoView.setVisibility(GONE);
        }
    }

    public void setDeatilInfoShow() {
        if (this.infoView != null) {
            this.infoView.setVisibility(VISIBLE);
        }
    }

    public void setDetailInfoText(String text) {
        if (this.infoView != null) {
            this.infoView.setText(text);
        }
    }

    public void setDetailTitleHide() {
        if (this.titleView != null) {
            this.titleView.setVisibility(GONE);
        }
    }

    public void setDetailTitleShow() {
        if (this.titleView != null) {
            this.titleView.setVisibility(VISIBLE);
        }
    }

    public void setDetailTitleText(String text) {
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
    }

    public void setDetailTitleTextColor(int color) {
        if (this.titleView != null) {
            this.titleView.setTextColor(color);
        }
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setEmptyButtonVisiblity(int visibility) {
        this.reloadButton.setVisibility(visibility);
    }

    /**
     * Replaces the icon chosen by setClassicUI until the theme is applied again.
     */
    public void setEmptyViewImage(int res) {
        this.emptyIcon.setBackgroundResource(res);
    }

    public void setEmptyViewVisiblity(int visibility) {
        this.emptyIcon.setVisibility(visibility);
    }

    public void setReloadClickListener(OnClickListener listener) {
        this.reloadButton.setOnClickListener(listener);
    }
}
