/*
 * Renders a loan card as a title above a vertical list of at most ten rows. The card's
 * group_style_flag picks one of two row views. setContainerData rebuilds every row from scratch on
 * each call. The event bus handler calls it again with the stored card data after notice, login or
 * logout events, and skips show logging for that pass. In the original style, tapping a row's
 * press area stores a flag under the row key in HomePreferences, hides the row's red dot and posts
 * a credit_notice_change event; later binds read that flag and keep the dot hidden. The
 * constructor registers with the event bus and release unregisters.
 */
package com.sylara.wallet.newhome.lifeservice.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.ImageManager;
import app.image.ImageRequest2;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.utils.LogUtil;
import com.sylara.wallet.newhome.lifeservice.LifeUtils;
import com.baidu.wallet.core.utils.CommonUtils;
import newhome.EventLogger;
import com.baidu.wallet.home.storage.HomePreferences;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import newhome.LoadCallback;

/**
 * 贷款线型卡片
 * group_style_flag 为空或 "1" 时使用原始条目样式，否则使用新条目样式
 */
public class LifeLoanLineCard extends LifeBaseCard implements NoProguard {
    /**
     * Holds the card last passed to setContainerData. onClick reads its group_style_flag to decide
     * whether the row-click bookkeeping applies.
     */
    private LifeServiceResponse.LifeCard mBoundCard;
    // 为 false 时本次刷新不上报展示统计
    private boolean mStatEnable = true;
    public TextView mTitle;//标题

    public LinearLayout mGroup;

    public LifeLoanLineCard(View view) {
        super(view);
        mContainer = (ViewGroup) view;
        mTitle = (TextView) view.findViewById(R.ViewIds.loan_line_title);
        mGroup = (LinearLayout) view.findViewById(R.ViewIds.loan_line_group);
        // Registers for the keys from getEventKeys with main-thread delivery, so onModuleEvent can
        // touch views directly. The registration lasts until release is called.
        EventBus.getInstance().register(this, getEventKeys(), 0, EventBus.ThreadMode.MainThread);
    }

    /**
     * Scans mGroup's children for the row whose press view is the clicked view. The cast holds
     * only in the original style, where every child is a LineItemView, which is why onClick calls
     * this only for that style.
     */
    private void handleItemClick(View view){
        for (int i = 0;i < mGroup.getChildCount(); i++) {
            LineItemView lineItemView = (LineItemView) mGroup.getChildAt(i);
            View pressView = lineItemView.getPressView();

            // This is an identity comparison, so a row with a null press view never matches.
            if (pressView != null && pressView == view) {
                final String itemKey = lineItemView.getItemKey();

                // A row without a key carries no dot state, so nothing is stored or posted for it,
                // but the loop still stops at the matching row.
                if (!TextUtils.isEmpty(itemKey)) {
                    // Any non-empty stored value counts as seen, because bind shows the dot only
                    // while getString for the key is empty.
                    HomePreferences.getInstance().putString(itemKey, "clicked");
                    lineItemView.hideDot();

                    EventBus bus1 = EventBus.getInstance();
                    // Tells listeners that the seen state changed. This card also registers for
                    // this key, but onModuleEvent rebuilds only on the other three keys.
                    bus1.post(bus1.new Event("credit_notice_change", null));
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first for every click. The style check below only adds the
        // dot bookkeeping for original-style rows.
        performClick(mContext, v, showShare());

        String groupStyleFlag = mBoundCard.group_style_flag;
        if(groupStyleFlag == null || groupStyleFlag.equals("1")){
            handleItemClick(v);
        }
    }

    /**
     * The event bus calls this. It clears mStatEnable before rebuilding so the refresh does not
     * report show statistics again, and setContainerData sets the flag back to true when it
     * finishes.
     */
    public void onModuleEvent(EventBus.Event event) {
        if ("life_notice_change".equals(event.mEventKey)
                || "action_login".equals(event.mEventKey)
                || "action_logout".equals(event.mEventKey)) {
            LogUtil.d("onModuleEvent");
            mStatEnable = false;
            // The rebuild reuses mCardData, which the base class holds, rather than mBoundCard.
            setContainerData(mCardData);
        }
    }

    public String[] getEventKeys() {
        return new String[] { "life_notice_change", "action_login", "action_logout", "credit_notice_change" };
    }

    /**
     * Removes all existing rows before adding new ones, so repeated calls never stack rows. For
     * example, a list of 15 items yields at most 10 rows, and a null entry among the first 10 is
     * skipped but still uses one of the ten slots. In the new style, an item with an empty title
     * gets no row, yet its show statistic is still logged because logging sits outside the style
     * branch.
     */
    @Override
    public void setContainerData(@NonNull LifeServiceResponse.LifeCard cardData) {
        mBoundCard = cardData;
        if(mStatEnable){
            EventLogger.logShow(cardData.stat);
        }
        //标题
        LifeUtils.setText(mTitle, cardData.group_name);
        mGroup.removeAllViews();

        // 数据
        if (null != cardData.list) {
            for (int i = 0; i < cardData.list.length && i < 10; i++) {
                LifeServiceResponse.LifeItem data = cardData.list[i];
                if (null != data) {
                    String groupStyleFlag = cardData.group_style_flag;
                    // A null flag or "1" selects the original row. Any other value, including an
                    // empty string, selects the new row.
                    if(groupStyleFlag == null || groupStyleFlag.equals("1")){
                        // 原始样式
                        LineItemView lineItemView = new LineItemView(mGroup.getContext());
                        lineItemView.bind(data);
                        mGroup.addView(lineItemView);
                    }else{
                        //新增样式
                        if(data.title != null && !TextUtils.isEmpty(data.title)){
                            NewLineItemView lineItemView = new NewLineItemView(mGroup.getContext());
                            lineItemView.bind(data);
                            mGroup.addView(lineItemView);
                        }
                    }
                    if (mStatEnable) {
                        EventLogger.logShow(data.stat);
                    }
                }
            }
        }
        // Restored at the end so the next ordinary bind logs shows again after an event-driven
        // refresh skipped them.
        mStatEnable = true;
    }

    /**
     * Both row view constructors inflate this layout, and subclasses override it to swap the row
     * layout.
     */
    public int getLineItemLayout() {
        return R.layout.life_card_loan_line_item;
    }

    @Override
    public void release() {
        EventBus.getInstance().unregister(this);
    }

    /**
     * Original-style row with an icon, a title, a description, the first button, the first label
     * and a red dot tied to the item key.
     */
    public class LineItemView extends LinearLayout {

        public View pressView;
        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public TextView buttonView;
        public ImageView buttonLogoView;
        public ImageView labelImageView;
        public TextView labelView;
        public View dotView;
        public String itemKey;

        public LineItemView(Context context) {
            super(context);
            // Inflated with attachToRoot set to true, so the lookups below search this row's own
            // children.
            final View view = LayoutInflater.from(context).inflate(getLineItemLayout(), this, true);
            pressView = view.findViewById(R.ViewIds.loan_line_item_press);
            iconView = (ImageView) view.findViewById(R.ViewIds.loan_line_item_icon);
            titleView = (TextView) view.findViewById(R.ViewIds.loan_line_item_title);
            descView = (TextView) view.findViewById(R.ViewIds.loan_line_item_desc);
            buttonView = (TextView) view.findViewById(R.ViewIds.loan_line_item_button);
            buttonLogoView = (ImageView) view.findViewById(R.ViewIds.loan_line_item_button_logo);
            labelImageView = (ImageView) view.findViewById(R.ViewIds.loan_line_item_label_img);
            labelView = (TextView) view.findViewById(R.ViewIds.loan_line_item_label);
            dotView = view.findViewById(R.ViewIds.loan_line_item_dot);
        }

        /**
         * 标题：title
         * 副标题：desc，为空时使用 item
         */
        public void bind(LifeServiceResponse.LifeItem data) {
            // Bold text is used when LifeUtils.IS_MUST_SHOW is set or getEyeStatus returns true.
            // The flag is passed to every parseDesc call below.
            final boolean useBold = LifeUtils.IS_MUST_SHOW || LifeUtils.getEyeStatus();

            ImageManager.getInstance().loadAnimated(ImageRequest2.builder()
                    .setContext(LifeLoanLineCard.this.mContext).setImageView(iconView).setUrl(data.icon)
                    .build());

            ImageManager.getInstance().loadAnimated(ImageRequest2.builder()
                    .setContext(LifeLoanLineCard.this.mContext).setImageView(labelImageView).setUrl(data.label_img)
                    .build());

            // Fetches the background image as a bitmap and applies it to the press view in the
            // callback. On failure the press view keeps its layout background.
            ImageManager.getInstance().loadDirect(ImageRequest2.builder()
                    .setContext(LifeLoanLineCard.this.mContext).setUrl(data.background_img)
                    .setCallback(new LoadCallback() {
                        @Override
                        public void onCompleted(Bitmap bitmap) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                            pressView.setBackgroundDrawable(bitmapDrawable);
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    })
                    .build());
            // The title uses text size 13, the description 11 and the label 10.
            LifeUtils.parseDesc(titleView, data.title, useBold, 13, null, false,false);
            // An empty title is made INVISIBLE rather than GONE, so it still takes up its space in
            // the row layout.
            if(TextUtils.isEmpty(data.title)){
                LifeUtils.setVisibility(titleView, View.INVISIBLE);
            }

            LifeUtils.setCustomBoldTypeface(titleView);

            // The description falls back to item when desc is empty, and to an empty string when
            // both are empty.
            String item = "";
            if(!TextUtils.isEmpty(data.desc)){
                item = data.desc;
            }else if(!TextUtils.isEmpty(data.item)){
                item = data.item;
            }

            LifeUtils.parseDesc(descView, item, useBold, 11, null, false,false);
            LifeUtils.setCustomRegularTypeface2(descView);

            // 按钮
            if (null != data.buttons && data.buttons.length > 0 && data.buttons[0] != null) {
                LifeServiceResponse.LifeButton dataButton = data.buttons[0];
                buttonView.setText(dataButton.label);
                // A missing or malformed color makes parseColor throw. The exception is swallowed,
                // so the layout's default colors stay.
                try {
                    int color = Color.parseColor(dataButton.color);
                    buttonView.setTextColor(color);
                    buttonLogoView.setColorFilter(color);
                } catch (Exception e) {}
                LifeUtils.setCustomBoldTypeface(buttonView);

                // An unclickable button has its custom color replaced with grey, and its arrow
                // becomes INVISIBLE.
                if (!dataButton.isClickable()) {
                    buttonView.setTextColor(Color.parseColor("#B7BFCF"));
                }
                buttonLogoView.setVisibility(dataButton.isClickable() ? VISIBLE : INVISIBLE);
                buttonLogoView.setImageResource(R.drawable.life_loan_line_arrow_blue);
                // The press view, not the button text, is the view wired to this card, which is
                // why handleItemClick matches clicks against getPressView.
                LifeLoanLineCard.this.setOnClickListener(dataButton, pressView, LifeLoanLineCard.this);
                LifeLoanLineCard.this.setClickState(pressView, new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.setPressedAlpha(pressView);
                    }
                });
            }

            // Only the first label is shown. A missing, null or empty label hides the label view
            // entirely.
            if (null != data.labels && data.labels.length > 0 && labelView != null) {
                LifeServiceResponse.Extra label = data.labels[0];
                if (null != label && !TextUtils.isEmpty(label.content)) {
                    LifeUtils.parseDesc(labelView, label.content, useBold, 10, null, false,false);
                    LifeUtils.setVisibility(labelView, View.VISIBLE);
                    try {
                        if (!TextUtils.isEmpty(label.color)) {
                            int color = Color.parseColor(label.color);
                            // mutate gives this row its own drawable state, so recoloring one
                            // row's label does not recolor other rows that share the drawable. A
                            // background that is not a GradientDrawable, or a bad color, throws
                            // and is ignored, leaving the default.
                            GradientDrawable grad = (GradientDrawable) labelView.getBackground().mutate();
                            grad.setColor(color);
                            labelView.setBackgroundDrawable(grad);
                        }
                    } catch (Exception e) {}
                } else {
                    LifeUtils.setVisibility(labelView, View.GONE);
                }
            }else{
                LifeUtils.setVisibility(labelView, View.GONE);
            }

            // Kept so that handleItemClick writes the seen flag under the same key that bind
            // reads.
            itemKey = data.key;

            // The dot shows only when badge is "1", the item has a key and nothing has been stored
            // for that key yet. For example, an unclicked item with badge "1" gets VISIBLE; once a
            // click stores "clicked", the next rebuild gives INVISIBLE.
            if (null != data.badge
                    && "1".equals(data.badge)
                    && itemKey != null
                    && TextUtils.isEmpty(HomePreferences.getInstance().getString(itemKey))) {
                dotView.setVisibility(VISIBLE);
            } else {
                dotView.setVisibility(INVISIBLE);
            }
        }

        public View getPressView() {
            return pressView;
        }

        /**
         * Hides the dot right after a click, without waiting for a rebuild.
         */
        public void hideDot() {
            dotView.setVisibility(INVISIBLE);
        }

        public String getItemKey() {
            return itemKey;
        }
    }

    /**
     * New-style row with a colored background, a rich-text title, a description and a time
     * description, a bubble label, the first button and a background image sized to the row.
     */
    public class NewLineItemView extends LinearLayout{
        public View itemView;
        public RelativeLayout backgroundLayout;
        public GlideImageView newItemImage;

        public RichTextView titleText;//标题
        public RichTextView bubbleText;
        public RichTextView descText;
        public RichTextView timeDescText;
        public RichTextView buttonText;
        public GlideImageView labelImage;

        public NewLineItemView(Context context) {
            super(context);

            itemView = LayoutInflater.from(context).inflate(getLineItemLayout(), this, true);
            backgroundLayout = (RelativeLayout) itemView.findViewById(R.ViewIds.Rl_loan_line_item_new_background);
            newItemImage = (GlideImageView) itemView.findViewById(R.ViewIds.gimg_loan_line_item_new);
            titleText = (RichTextView)itemView.findViewById(R.ViewIds.loan_line_item_new_title);
            bubbleText = (RichTextView)itemView.findViewById(R.ViewIds.loan_line_item_new_bubble);
            descText = (RichTextView)itemView.findViewById(R.ViewIds.loan_line_item_new_desc);
            timeDescText = (RichTextView)itemView.findViewById(R.ViewIds.loan_line_item_new_time_desc);
            buttonText = (RichTextView)itemView.findViewById(R.ViewIds.loan_line_item_new_button);
            labelImage = (GlideImageView)itemView.findViewById(R.ViewIds.loan_line_item_label_img);
        }

        public void bind(final LifeServiceResponse.LifeItem item){
            // A null or empty background_color uses the default drawable. A color that fails to
            // parse, or a background that is not a GradientDrawable, falls back to the default as
            // well.
            if(item.background_color == null || TextUtils.isEmpty(item.background_color)){
                backgroundLayout.setBackground(getResources().getDrawable(R.drawable.life_loan_line_new_item_background).mutate());
            }else{
                try {
                    int color = Color.parseColor(item.background_color);
                    GradientDrawable grad = (GradientDrawable) backgroundLayout.getBackground();
                    // mutate is called before setColor so the color applies only to this row's
                    // drawable instance.
                    grad.mutate();
                    grad.setColor(color);
                    backgroundLayout.setBackground(grad);
                } catch (Exception e) {
                    backgroundLayout.setBackground(getResources().getDrawable(R.drawable.life_loan_line_new_item_background).mutate());
                }
            }

            titleText.parseRichText(item.title);
            descText.parseRichText(item.desc);

            // The time description is hidden when item is empty and otherwise parsed as rich text.
            if((item.item == null) || TextUtils.isEmpty(item.item)){
                LifeUtils.setVisibility(timeDescText, View.GONE);
            }else {
                timeDescText.parseRichText(item.item);
            }

            // 按钮
            if (null != item.buttons && item.buttons.length > 0 && item.buttons[0] != null && !TextUtils.isEmpty(item.buttons[0].label)) {
                LifeUtils.setVisibility(buttonText, View.VISIBLE);
                LifeServiceResponse.LifeButton dataButton = item.buttons[0];
                buttonText.parseRichText(dataButton.label);

                // A button without a type or link_addr gets the disabled background and no click
                // listener or press state.
                if(TextUtils.isEmpty(dataButton.type) || TextUtils.isEmpty(dataButton.link_addr)){
                    buttonText.setBackground(getResources().getDrawable(R.drawable.life_loan_sme_btn_increase_limit_unbutton));
                }else {
                    if(dataButton.color != null && !TextUtils.isEmpty(dataButton.color)){
                        try {
                            int color = Color.parseColor(dataButton.color);
                            GradientDrawable grad = (GradientDrawable) buttonText.getBackground();
                            grad.mutate();
                            grad.setColor(color);
                            buttonText.setBackground(grad);
                        } catch (Exception e) {
                            buttonText.setBackground(getResources().getDrawable(R.drawable.life_loan_sme_new_item_btn).mutate());
                        }
                    }else{
                        buttonText.setBackground(getResources().getDrawable(R.drawable.life_loan_sme_new_item_btn).mutate());
                    }

                    // Here the button text itself is the click target, so only the button reacts
                    // to taps, not the whole row.
                    LifeLoanLineCard.this.setOnClickListener(dataButton, buttonText, LifeLoanLineCard.this);
                    LifeLoanLineCard.this.setClickState(buttonText, new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.setPressedAlpha(buttonText);
                        }
                    });
                }
            }else{
                LifeUtils.setVisibility(buttonText, View.INVISIBLE);
            }

            if (null != item.labels && item.labels.length > 0 && bubbleText != null) {
                LifeServiceResponse.Extra label = item.labels[0];
                if (null != label && !TextUtils.isEmpty(label.content)) {
                    LifeUtils.setVisibility(bubbleText, View.VISIBLE);
                    bubbleText.parseRichText(label.content);

                    // A label_style of "1" selects the red bubble, and any other value selects the
                    // blue one.
                    if(TextUtils.equals("1", label.label_style)){
                        bubbleText.setBackground(getResources().getDrawable(R.drawable.loan_line_item_new_red));
                    }else{
                        bubbleText.setBackground(getResources().getDrawable(R.drawable.loan_line_item_new_blue));
                    }
                } else {
                    LifeUtils.setVisibility(bubbleText, View.GONE);
                }
            }else{
                LifeUtils.setVisibility(bubbleText, View.GONE);
            }

            //设置图片
            newItemImage.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = newItemImage.getLayoutParams();
                    layoutParams.height = itemView.getHeight();
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    newItemImage.setLayoutParams(layoutParams);

                    newItemImage.setImageUrl(item.background_img);
                }
            });

            labelImage.setImageUrl(item.label_img);
        }

    }
}
