/*
 * Shows a two-button guide banner built from a LifeItem's double_manage_config. Callers check the
 * static isShow first. setData then sets the background image, picks either a coupon layout or a
 * two-line blurb layout, logs an exposure and binds the click.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import newhome.EventLogger;
import newhome.ClickBinder;

import org.apache.commons.lang3.ArrayUtils;

public class ButtonGuideAreaView extends FrameLayout {
    private Context mContext;
    private GlideImageView bg;
    private ConstraintLayout couponArea;
    private RichTextView couponDesc;
    private RichTextView couponButton;
    private ConstraintLayout blurbArea;
    private RichTextView blurbTitle;
    private RichTextView blurbDesc;


    public ButtonGuideAreaView(Context context) {
        super(context);
        init(context);
    }

    public ButtonGuideAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates and attaches the layout once per instance and caches its children. setData only
     * rebinds them, so repeated calls reuse the same views.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.button_guide_area_view, this, true);
        bg = findViewById(R.id.bg);
        couponArea = findViewById(R.id.coupon_area);
        couponDesc = findViewById(R.id.coupon_desc);
        couponButton = findViewById(R.id.coupon_button);
        blurbArea = findViewById(R.id.blurb_area);
        blurbTitle = findViewById(R.id.blurb_title);
        blurbDesc = findViewById(R.id.blurb_desc);
    }

    /**
     * 判断是否展示双按钮引导区域
     *
     * @param item 生活item
     * @return 判断结果
     */
    public static boolean isShow(LifeServiceResponse.LifeItem item) {
        // 需要恰好两个按钮
        if (!(item.buttons != null && !ArrayUtils.isEmpty(item.buttons) && item.buttons.length == 2)) {
            // Rejects a null or empty buttons array and any length other than two. item itself
            // must be non-null because its fields are read directly.
            return false;
        }

        LifeServiceResponse.LifeItem.ButtonGuideAreaModel doubleManageConfig = item.double_manage_config;
        // 无数据
        if (doubleManageConfig == null) {
            return false;
        }

        // 必要字段校验
        if (TextUtils.isEmpty(doubleManageConfig.bg_img)
                || TextUtils.isEmpty(doubleManageConfig.style_type)
                || TextUtils.isEmpty(doubleManageConfig.first_title)) {

            // Only bg_img, style_type and first_title are required, so btn_text or second_title
            // may still be empty when the banner is shown.
            return false;
        }
        return true;
    }

    public void setData(final LifeServiceResponse.LifeItem.ButtonGuideAreaModel model) {
        if (model == null) {
            // A null model leaves the previous content, exposure log and click binding untouched.
            return;
        }

        bg.setImageUrl(model.bg_img);

        // Style "1" shows the coupon area with a button label. Any other style value shows the
        // blurb area with two titles.
        if (TextUtils.equals("1", model.style_type)) {
            couponArea.setVisibility(VISIBLE);
            blurbArea.setVisibility(GONE);

            couponDesc.parseRichText(model.first_title);
            couponButton.parseRichText(model.btn_text);
        } else {
            couponArea.setVisibility(GONE);
            blurbArea.setVisibility(VISIBLE);

            blurbTitle.parseRichText(model.first_title);
            blurbDesc.parseRichText(model.second_title);
        }

        // Each setData call logs one exposure, and the click binding covers this whole view with
        // the model.
        EventLogger.logShow(model.stat);
        ClickBinder.bind(this, model, true, null);
    }
}
