/*
 * Binds a loan-overdue card from the overdue_area of the card's first item: a name, a value, one
 * action button and an optional notice line, with the whole card made clickable. clickAndShow
 * binds a click target and logs its show statistics, and setButton chooses between an active and a
 * disabled button. The first item is kept in mLifeItem and the button label in mButtonName so that
 * a button click can log a float-layer event carrying that label.
 */
package com.sylara.wallet.newhome.lifeservice.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;

import com.baidu.wallet.core.utils.CommonUtils;
import newhome.ClickBinder;
import newhome.EventLogger;
import newhome.FloatLayerLogger;

import org.apache.commons.lang3.ArrayUtils;

public class LifeLoanOverdueCard extends LifeBaseCard {
    private View mRootView;
    private RichTextView mButton;
    private RichTextView mValue;
    private RichTextView mNoticeOverdue;
    private LinearLayout mOverdue;
    private LifeServiceResponse.LifeItem mLifeItem;
    private RichTextView mName;
    private FrameLayout titleArea;
    private String mButtonName;

    /**
     * The base class's title view is placed into the title holder once, when the card is created.
     */
    public LifeLoanOverdueCard(View view) {
        super(view);
        mRootView = view;
        titleArea = (FrameLayout) view.findViewById(R.id.title_holder);
        titleArea.addView(getTitle());
        mName       = (RichTextView) mRootView.findViewById(R.id.overdue_name);
        mValue      = (RichTextView) mRootView.findViewById(R.id.overdue_value);
        mButton     = (RichTextView) mRootView.findViewById(R.id.overdue_button);
        mOverdue    = (LinearLayout) mRootView.findViewById(R.id.life_loan_overdue);
        mNoticeOverdue = (RichTextView) mRootView.findViewById(R.id.notice_overdue_content);
    }


    /**
     * Uses only the first button in the array and hides it when the array is empty or that entry
     * is null or has no label. The button is active only when click_enable is not "0" and the
     * button is clickable; isMainArea selects between two active backgrounds. A disabled button
     * gets the disabled background, loses any earlier listener and still has its show event
     * logged.
     */
    private void setButton(final RichTextView button, LifeServiceResponse.LifeButton[] buttons,
                           boolean isMainArea) {
        if (ArrayUtils.isEmpty(buttons)) {
            button.setVisibility(View.GONE);
            return;
        }
        LifeServiceResponse.LifeButton lifeButton = buttons[0];
        if (lifeButton == null || TextUtils.isEmpty(lifeButton.label)) {
            button.setVisibility(View.GONE);
            return;
        }

        // Stored so the click handler in clickAndShow can log the label of the most recently set
        // button.
        mButtonName = lifeButton.label;
        button.parseRichText(mButtonName);
        button.setVisibility(View.VISIBLE);

        if (!"0".equals(lifeButton.click_enable) && lifeButton.isClickable()) {
            if (isMainArea) {
                button.setBackgroundResource(R.drawable.bg_r18_f75348_btn);
            } else {
                button.setBackgroundResource(R.drawable.bg_loan_market_btn_new);
            }
            button.setEnabled(true);
            clickAndShow(button, lifeButton,true);
            CommonUtils.setPressedAlpha(button);
        } else {
            button.setBackgroundResource(R.drawable.life_loan_sme_btn_disable);
            button.setOnClickListener(null);
            button.setEnabled(false);
            EventLogger.logShow(lifeButton.stat);
        }
    }

    /**
     * Binds item as the click target of view and logs the item's show statistics immediately. A
     * float-layer click is also logged only when isButton is true and a first item has been bound.
     * A null view skips both the binding and the show log.
     */
    private void clickAndShow(View view, ClickItem item, boolean isButton) {
        if (view == null) {
            return;
        }
        ClickBinder.bind(view, item, true, view1 -> {
            if (mLifeItem != null && isButton) {
                FloatLayerLogger.logClick(mLifeItem.float_layer, "高亮区借钱卡片按钮", mButtonName);
            }
            return false;
        });
        EventLogger.logShow(item.stat);
    }

    /**
     * Beyond the base checks, requires a non-null first list entry with a non-null overdue_area.
     */
    @Override
    public boolean isCardDataValid(LifeServiceResponse.LifeCard card) {
        return super.isCardDataValid(card) && !ArrayUtils.isEmpty(card.list)
                && card.list[0] != null && card.list[0].overdue_area != null;
    }

    @Override
    public void setContainerData(@NonNull LifeServiceResponse.LifeCard card) {
        // Precondition: isCardDataValid(card) returned true, because the dereferences below are
        // not checked again.
        mLifeItem = card.list[0];
        LifeServiceResponse.LifeItem lifeItem = mLifeItem.overdue_area;

        // Name and value are written only when present; an empty field leaves the view's current
        // text in place.
        if (!TextUtils.isEmpty(lifeItem.name)) {
            mName.parseRichText(lifeItem.name);
        }

        if (!TextUtils.isEmpty(lifeItem.value)) {
            mValue.setEyeType(1);
            mValue.parseRichText(lifeItem.value);
        }

        setButton(mButton, lifeItem.buttons, true);

        // The notice row is shown and made clickable only when the introduction has a non-empty
        // description.
        if (lifeItem.introduction == null || TextUtils.isEmpty(lifeItem.introduction.desc)) {
            mOverdue.setVisibility(View.GONE);
        } else {
            mOverdue.setVisibility(View.VISIBLE);
            mNoticeOverdue.parseRichText(lifeItem.introduction.desc);
            clickAndShow(mOverdue, lifeItem.introduction, false);
        }

        // The card root opens overdue_area, not the first list item itself.
        clickAndShow(mRootView, lifeItem,false);
    }
}
