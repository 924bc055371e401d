// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.view.OneTabResourceLocationView (wallet home
// SDK): a row of resource entries, each a picture (the item's logo) tagged with its item.
package com.sylara.wallet.newhome.lifeservice.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

public class OneTabResourceLocationView extends LinearLayout {
    public OneTabResourceLocationView(Context context) {
        super(context);
    }

    public OneTabResourceLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LifeServiceResponse.LifeItem[] items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        for (LifeServiceResponse.LifeItem item : items) {
            if (item == null) {
                continue;
            }
            GlideImageView v = new GlideImageView(getContext());
            v.setImageUrl(item.logo != null ? item.logo : item.icon);
            v.setTag(item);
            addView(v, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
