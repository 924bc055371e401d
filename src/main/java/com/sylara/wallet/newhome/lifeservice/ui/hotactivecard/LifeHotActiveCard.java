/*
 * Adapts HotActiveCard to the LifeBaseCard framework. It adds a padded title and the card to the
 * shared container, rejects data that cannot fill the layout, and forwards release and data
 * binding to the card.
 */
package com.sylara.wallet.newhome.lifeservice.ui.hotactivecard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.wallet.core.NoProguard;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.LifeCard;
import com.sylara.wallet.newhome.lifeservice.ui.LifeBaseCard;

public class LifeHotActiveCard extends LifeBaseCard implements NoProguard {
    private HotActiveCard hotActiveCard;

    public LifeHotActiveCard(View itemView) {
        super(itemView);
        hotActiveCard = new HotActiveCard(mContext);
        mContainer.addView(getTitle());
        // The title gets 20dp side padding to line up with the card's 20dp content padding, and
        // 15dp below it.
        int padding = DisplayUtils.dip2px(mContext, 20f);
        mTitleLayout.setPadding(padding, 0, padding, DisplayUtils.dip2px(mContext, 15f));
        setTitleMoreWithoutLogin(true);
        mContainer.addView(hotActiveCard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean isCardDataValid(LifeCard data) {
        if (data == null || data.hot_active_data == null ||
                data.hot_active_data.left_active == null || data.hot_active_data.right_active == null) {
            return false;
        }
        if (data.hot_active_data.left_active.length == 1 && TextUtils.isEmpty(data.hot_active_data.left_active[0].icon_url)) {
            return false;
        }
        if (data.hot_active_data.right_active.length < 2) {
            return false;
        } else if (data.hot_active_data.right_active.length >= 2 &&
                (TextUtils.isEmpty(data.hot_active_data.right_active[0].icon_url)
                        || TextUtils.isEmpty(data.hot_active_data.right_active[1].icon_url))) {
            return false;
        }
        return true;
    }

    @Override
    public void release() {
        if (hotActiveCard != null) {
            hotActiveCard.release();
        }
    }

    @Override
    public void setContainerData(@NonNull LifeCard data) {
        // Binds the base class's mCardData, then hides the title's "more" control.
        hotActiveCard.setData(mCardData);
        mTitleLayout.hideTitleMore();
    }
}
