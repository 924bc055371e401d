/*
 * Variant of the line loan card for a single group_type. It chooses the row layout from the card's
 * group_style_flag, which it keeps in a static field set during validation.
 */
package com.sylara.wallet.newhome.lifeservice.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.wallet.core.NoProguard;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;

public class LifeLoanLineSMECard extends LifeLoanLineCard implements NoProguard {
    /**
     * This field is static, so all instances share it. It holds the card last passed to
     * isCardDataValid, and that call must happen before any rows are built because
     * getLineItemLayout reads it.
     */
    private static LifeServiceResponse.LifeCard currentCard;
    @Override
    public int getLineItemLayout(){
        String groupStyleFlag = currentCard.group_style_flag;
        // A non-null flag other than "1" selects the new layout, which matches the parent's choice
        // of NewLineItemView.
        if(groupStyleFlag != null && !groupStyleFlag.equals("1")){
            return R.layout.life_card_loan_line_new_item;
        }else{
            return R.layout.credit_card_loan_line_item;
        }
    }

    @Override
    public boolean isCardDataValid(LifeServiceResponse.LifeCard cardData) {
        currentCard = cardData;
        return isCardValid(cardData);
    }

    public LifeLoanLineSMECard(View view) {
        super(view);
    }

    /**
     * Accepts only a card of this group_type whose list is non-empty and whose first entry is
     * non-null.
     */
    public static boolean isCardValid(LifeServiceResponse.LifeCard cardData) {
        return cardData != null
                && TextUtils.equals(cardData.group_type, "app_manyiservice_sme")
                && cardData.list != null
                && cardData.list.length > 0
                && cardData.list[0] != null;
    }
}
