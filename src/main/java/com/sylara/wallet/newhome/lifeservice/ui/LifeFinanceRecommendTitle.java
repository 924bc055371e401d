/*
 * Title layout that, given a non-null item, shows the item's name, logo, link and statistics
 * through the inherited setSubTitle; a null item leaves the title unchanged.
 */
package com.sylara.wallet.newhome.lifeservice.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;

public class LifeFinanceRecommendTitle extends LifeTitleVipLayout {

    public LifeFinanceRecommendTitle(Context context) {
        super(context);
        init();
    }

    public LifeFinanceRecommendTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void setVipZone(Context context, LifeServiceResponse.LifeItem item) {
        if (item != null) {
            setSubTitle(context, item.name, item.logo, item.type, item.link_addr, item.stat);
        }
    }
}
