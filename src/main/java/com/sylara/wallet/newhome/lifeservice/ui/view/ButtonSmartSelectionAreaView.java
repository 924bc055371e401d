/*
 * Shows a one-button selection strip built from a LifeItem's single_manage_config: a title line
 * above up to three equally weighted icon-and-text cells. The static isShow must pass before
 * setData is called. setData relies on text_icon_list being non-null and applies the same entry
 * filter, so the cells drawn are the entries isShow counted.
 */
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import newhome.EventLogger;
import newhome.ClickBinder;

import org.apache.commons.lang3.ArrayUtils;

public class ButtonSmartSelectionAreaView extends FrameLayout {
    private Context mContext;
    private LinearLayout descArea;
    private LinearLayout mainArea;
    private RichTextView titleDesc;

    public ButtonSmartSelectionAreaView(Context context) {
        super(context);
        init(context);
    }

    public ButtonSmartSelectionAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.button_smart_selection_area_view, this, true);
        descArea = findViewById(R.id.desc_area);
        mainArea = findViewById(R.id.main_area);
        titleDesc = findViewById(R.id.title_desc);
    }

    /**
     * 判断是否展示单按钮精选区域
     *
     * @param item 生活item
     * @return 判断结果
     */
    public static boolean isShow(LifeServiceResponse.LifeItem item) {
        // 需要恰好一个按钮
        if (!(item.buttons != null && !ArrayUtils.isEmpty(item.buttons) && item.buttons.length == 1)) {
            // Anything other than exactly one button rejects the item. item itself must be
            // non-null because its fields are read directly.
            return false;
        }

        LifeServiceResponse.LifeItem.ButtonGuideAreaModel singleManageConfig = item.single_manage_config;
        // 无数据
        if (singleManageConfig == null) {
            return false;
        }

        // 必要字段校验
        if (TextUtils.isEmpty(singleManageConfig.title_desc)) {
            return false;
        }

        // 必要字段校验
        if (singleManageConfig.text_icon_list == null || ArrayUtils.isEmpty(singleManageConfig.text_icon_list)
                || singleManageConfig.text_icon_list.length < 2) {
            // At least two entries are required before any entry is validated, since fewer could
            // never reach the count of two below.
            return false;
        }

        // Counts valid entries, meaning non-null ones with both icon and text, and stops counting
        // at three. For example, [valid, null, valid] gives 2 and passes, while [valid, missing
        // icon] gives 1 and fails.
        int total = 0;
        for (int i = 0; i < singleManageConfig.text_icon_list.length; i++) {
            if (total < 3) {
                // 必要字段校验
                LifeServiceResponse.LifeItem.ButtonGuideAreaModel textIconListModel = singleManageConfig.text_icon_list[i];
                if (textIconListModel != null && !TextUtils.isEmpty(textIconListModel.icon) && !TextUtils.isEmpty(textIconListModel.text)) {
                    total++;
                }
            }
        }

        return total >= 2;
    }

    public void setData(final LifeServiceResponse.LifeItem.ButtonGuideAreaModel model) {
        if (model == null) {
            return;
        }

        titleDesc.parseRichText(model.title_desc);

        // Clears cells from an earlier call so repeated setData calls do not stack rows.
        mainArea.removeAllViews();
        int total = 0;
        // Walks the whole list but adds a cell only for the first three valid entries, mirroring
        // the count in isShow.
        for (int i = 0; i < model.text_icon_list.length; i++) {
            if (total < 3) {
                LifeServiceResponse.LifeItem.ButtonGuideAreaModel itemModel = model.text_icon_list[i];

                if (itemModel != null && !TextUtils.isEmpty(itemModel.icon) && !TextUtils.isEmpty(itemModel.text)) {
                    ItemView itemView = new ItemView(mContext);
                    itemView.setItem(itemModel);
                    mainArea.addView(itemView);
                    // addView gave the cell LinearLayout params from mainArea. Width 0 with weight
                    // 1 splits the row equally, so three cells each take a third.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    layoutParams.weight = 1.0f;
                    layoutParams.width = 0;
                    total++;
                }
            }
        }

        // Logs one exposure per call and makes the whole strip clickable with the model.
        EventLogger.logShow(model.stat);
        ClickBinder.bind(this, model, true, null);
    }

    /**
     * One cell with an icon and rich text. setData creates it with the one-argument constructor,
     * the one that inflates the layout and binds the fields setItem uses.
     */
    public static class ItemView extends FrameLayout {
        private GlideImageView ivIcon;
        private RichTextView tvTitle;

        public ItemView(Context context) {
            super(context);
            init(context);
        }

        public ItemView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.button_smart_selection_item_view, this, true);
            ivIcon = findViewById(R.id.iv_icon);
            tvTitle = findViewById(R.id.tv_title);
        }

        public void setItem(LifeServiceResponse.LifeItem.ButtonGuideAreaModel model) {
            ivIcon.setImageUrl(model.icon);
            tvTitle.parseRichText(model.text);
        }
    }
}
