/*
 * Fills the right activity slot with a single full-size image. The image starts from a bundled
 * card background, then loads the item's icon URL with that background as fallback. The item is
 * stored as the image's tag for the click handler, and its show event is logged as soon as it is
 * bound.
 */
package com.sylara.wallet.newhome.lifeservice.ui.hotactivecard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.RightActiveItem;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import newhome.ClickBinder;
import newhome.EventLogger;

public class HotActiveRightItem extends FrameLayout implements View.OnClickListener {
    public HotActiveRightItem(@NonNull Context context) {
        super(context);
    }

    /**
     * Each call adds a new image child on top of any earlier ones. HotActiveCard calls it once per
     * freshly created block.
     */
    public void setItemData(RightActiveItem rightActiveItem) {
        GlideImageView view = new GlideImageView(getContext());
        view.setImageResource(R.drawable.bg_universal_card);
        view.setImageUrl(rightActiveItem.icon_url, R.drawable.bg_universal_card);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setTag(rightActiveItem);
        view.setOnClickListener(this);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        EventLogger.logShow(rightActiveItem.stat);
    }

    @Override
    public void onClick(View v) {
        ClickBinder.performClick(getContext(), v, false, null);
    }
}
