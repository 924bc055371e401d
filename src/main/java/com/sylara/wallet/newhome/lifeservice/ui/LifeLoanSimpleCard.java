/*
 * Shows one loan item taken from the first list entry: a title, an amount, a gray description, the
 * joined tips, an optional button and an optional notice bar built from the item's encourage data.
 * Both setContainerData and the event handler run bindCard. Only the ordinary bind logs show
 * statistics; refreshes after notice, login or logout events rebind without logging. Clicks on the
 * container, the button and the notice bar all go to this card, and each of those views is tagged
 * with the item or button it acts for.
 */
package com.sylara.wallet.newhome.lifeservice.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;


import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.utils.LogUtil;
import com.sylara.wallet.newhome.lifeservice.LifeUtils;
import com.baidu.wallet.core.utils.CommonUtils;
import newhome.EventLogger;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;


/**
 * 信息型借贷卡片
 * 单条展示：标题 = title，金额 = value，灰色文字 = desc，提示 = tips
 * 按钮为可选项，底部可展示 encourage 通知条
 */
public class LifeLoanSimpleCard extends LifeBaseCard implements NoProguard {
    private ImageView titleIcon;
    private ImageView dotIcon;
    private TextView subTitleView;
    private TextView valueView;
    private TextView buttonView;

    private TextView descView;

    private View divideLine;
    private TextView tipView;

    private ViewGroup noticeLayout;
    private TextView noticeTagView;
    private ImageView noticeIconView;
    private TextView noticeContentView;
    private ImageView noticeTriangle;

    public LifeLoanSimpleCard(View view) {
        // 标题
        super(view);
        mContainer = (ViewGroup) view;

        // The container must be a LinearLayout. The base title view is appended first and the
        // inflated body second, so they stack in that order.
        LinearLayout tmpView = (LinearLayout) view;
        tmpView.addView(getTitle());
        // Removes the title's top padding and sets its bottom padding to 15dp, keeping the left
        // and right padding.
        mTitleLayout.setPadding(mTitleLayout.getPaddingLeft(), 0, mTitleLayout.getPaddingRight(), DisplayUtils.dip2px(mContext, 15));

        // Inflated without a parent and added by hand. The findViewById calls below search the
        // whole container, so they reach views in both the title and the body.
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.life_loan_simple_card_layout, null, false);
        tmpView.addView(layoutView);

        // 标题
        setTitleMoreWithoutLogin(false);
        titleIcon = (ImageView) view.findViewById(R.ViewIds.title);
        dotIcon = (ImageView) view.findViewById(R.ViewIds.dot);
        subTitleView = (TextView) view.findViewById(R.ViewIds.sub_title);
        valueView = (TextView) view.findViewById(R.ViewIds.value);
        buttonView = (TextView) view.findViewById(R.ViewIds.button);

        descView = (TextView) view.findViewById(R.ViewIds.desc);

        divideLine = view.findViewById(R.ViewIds.divide_line);
        tipView = (TextView) view.findViewById(R.ViewIds.tip);

        noticeLayout = (ViewGroup) view.findViewById(R.ViewIds.notice);
        noticeTagView = (TextView) view.findViewById(R.ViewIds.notice_tag);
        noticeIconView = (ImageView) view.findViewById(R.ViewIds.notice_icon);
        noticeContentView = (TextView) view.findViewById(R.ViewIds.notice_content);
        noticeTriangle = (ImageView) view.findViewById(R.ViewIds.notice_triangle);

        // 注册事件
        EventBus.getInstance().register(this, new String[] { "life_notice_change", "action_login", "action_logout" }, 0, EventBus.ThreadMode.MainThread);
    }

    public void onModuleEvent(EventBus.Event event) {
        if ("life_notice_change".equals(event.mEventKey)
                || "action_login".equals(event.mEventKey)
                || "action_logout".equals(event.mEventKey)) {

            LogUtil.d("onModuleEvent");
            // Passing true marks this as a refresh, so bindCard and bindCredit skip every logShow
            // call.
            bindCard(mCardData, true);
        }
    }

    @Override
    public boolean isCardDataValid(@NonNull LifeServiceResponse.LifeCard cardData) {
        // The && short-circuits, so list[0] is read only after the base check passes. A card whose
        // first entry is null is rejected because bindCard reads that entry throughout.
        return super.isCardDataValid(cardData) && cardData.list[0] != null;
    }

    @Override
    public void setContainerData(@NonNull LifeServiceResponse.LifeCard cardData) {
        bindCard(cardData, false);
    }

    private void bindCard(@NonNull LifeServiceResponse.LifeCard cardData, boolean isActionRefresh) {
        // The first item becomes the container's tag, and the whole card acts on it when tapped.
        mContainer.setTag(cardData.list[0]);
        mContainer.setOnClickListener(this);

        // Reset to VISIBLE on each bind because the views are reused, then hidden again when the
        // title is empty.
        dotIcon.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(cardData.list[0].title)){
            dotIcon.setVisibility(View.GONE);
        }
        subTitleView.setText(cardData.list[0].title);
        final boolean useBold = LifeUtils.IS_MUST_SHOW || LifeUtils.getEyeStatus();
        LifeUtils.parseNumber(valueView, cardData.list[0].value, useBold);
        LifeUtils.setCustomRegularTypeface(valueView);

        // The divider stays visible only when both desc and the joined tips text are non-empty.
        // Each empty case below hides it.
        divideLine.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(cardData.list[0].desc)){
            divideLine.setVisibility(View.GONE);
            // The description is cleared and made INVISIBLE rather than GONE, so it keeps its
            // space.
            descView.setText("");
            descView.setVisibility(View.INVISIBLE);
        }else{
            LifeUtils.parseDesc(descView, cardData.list[0].desc, useBold, true);
        }

        if(cardData.list[0].tips != null && cardData.list[0].tips.length > 0){
            // Joins the non-empty tip contents with single spaces. For example, contents "A", ""
            // and "B" give "A B ", which trims to "A B". If all are empty the result is "", the
            // divider is hidden, and the tip view still receives the empty text.
            StringBuilder tips = new StringBuilder();
            for (LifeServiceResponse.Extra extra : cardData.list[0].tips) {
                if(!TextUtils.isEmpty(extra.content)){
                    tips.append(extra.content).append(" ");
                }
            }

            String content = tips.toString().trim();

            if(TextUtils.isEmpty(content)){
                divideLine.setVisibility(View.GONE);
            }
            LifeUtils.parseDesc(tipView, content, useBold, true);
        }else{
            divideLine.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }

        if (null != cardData.list[0].buttons && cardData.list[0].buttons.length > 0 && cardData.list[0].buttons[0] != null && !TextUtils.isEmpty(cardData.list[0].buttons[0].label)) {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(cardData.list[0].buttons[0].label);

            // The button is clickable only when it has both a type and a link_addr. Otherwise its
            // click and touch listeners are cleared so that listeners from an earlier bind do not
            // stay on the reused view.
            if(!TextUtils.isEmpty(((ClickItem) cardData.list[0].buttons[0]).type) && !TextUtils.isEmpty(cardData.list[0].buttons[0].link_addr)){
                buttonView.setTag(cardData.list[0].buttons[0]);
                buttonView.setOnClickListener(this);
                CommonUtils.setPressedAlpha(buttonView);
            }else{
                buttonView.setOnClickListener(null);
                buttonView.setOnTouchListener(null);
            }

            if (!isActionRefresh) {
                EventLogger.logShow(((ClickItem) cardData.list[0].buttons[0]).stat);
            }
        } else {
            buttonView.setVisibility(View.GONE);
        }

        // The notice bar is bound after the button, and the card's own show statistic is logged
        // last.
        bindCredit(cardData.list[0].encourage, isActionRefresh);
        if (!isActionRefresh) {
            EventLogger.logShow(cardData.stat);
        }
    }

    /**
     * Hides the notice bar when there is no credit or its value is empty, and otherwise styles it
     * by type.
     */
    private void bindCredit(LifeServiceResponse.Credit credit, boolean isActionRefresh) {
        if (credit == null || TextUtils.isEmpty(credit.value)) {
            noticeLayout.setVisibility(View.GONE);
            return;
        }

        noticeLayout.setVisibility(View.VISIBLE);
        // A type of "1" selects one pair of backgrounds and a single color shared by the text and
        // the triangle. Any other type selects the second pair, with separate text and triangle
        // colors.
        if ("1".equals(credit.type)) {
            noticeLayout.setBackgroundResource(R.drawable.life_loan_simple_card_layout_notice_bg);
            noticeTagView.setBackgroundResource(R.drawable.life_loan_simple_card_notice_tag_bg);
            int color = Color.parseColor("#ff86582d");
            noticeContentView.setTextColor(color);
            noticeTriangle.setColorFilter(color);
        } else {
            noticeLayout.setBackgroundResource(R.drawable.life_loan_simple_card_layout_notice_bg2);
            noticeTagView.setBackgroundResource(R.drawable.life_loan_simple_card_notice_tag_bg2);
            noticeContentView.setTextColor(Color.parseColor("#ff2d57d2"));
            noticeTriangle.setColorFilter(Color.parseColor("#ff1c53e5"));
        }
        // A non-empty icon hides the text tag but leaves noticeIconView's visibility unchanged,
        // and this method does not load the icon image. The tag shows only when there is a title
        // and no icon.
        if (!TextUtils.isEmpty(credit.icon)) {
            noticeTagView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(credit.title)) {
            noticeTagView.setVisibility(View.VISIBLE);
            noticeIconView.setVisibility(View.GONE);
            LifeUtils.setText(noticeTagView, credit.title);
        } else {
            noticeTagView.setVisibility(View.GONE);
            noticeIconView.setVisibility(View.GONE);
        }
        noticeContentView.setText(credit.value);
        // The bar is clickable only when its first button has both a type and a link_addr, and the
        // triangle is shown in that case. Otherwise the triangle is hidden and the click listener
        // is removed.
        if (null != credit.buttons && credit.buttons.length != 0 && credit.buttons[0] != null && !TextUtils.isEmpty(((ClickItem) credit.buttons[0]).type) && !TextUtils.isEmpty(credit.buttons[0].link_addr)) {
            noticeTriangle.setVisibility(View.VISIBLE);
            noticeLayout.setTag(credit.buttons[0]);
            noticeLayout.setOnClickListener(this);
        } else {
            noticeTriangle.setVisibility(View.GONE);
            noticeLayout.setOnClickListener(null);
        }

        if (!isActionRefresh) {
            EventLogger.logShow(credit.stat);
        }
    }
}
