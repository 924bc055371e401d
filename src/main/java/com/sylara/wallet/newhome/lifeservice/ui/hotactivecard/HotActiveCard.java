/*
 * Builds a hot-activity card from a LifeCard: an optional rotating notice strip sits above a fixed
 * 144dp-high row. The row holds one banner column on the left, a 10dp gap, and two stacked image
 * blocks on the right. setData stores the card's two sections, applies padding, then
 * refreshContent releases and discards the previous notice view and rebuilds every child. Each
 * nested block sizes itself by changing its own layout params inside setData, so it must already
 * have been added to its parent when setData runs.
 */
package com.sylara.wallet.newhome.lifeservice.ui.hotactivecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.wallet.core.NoProguard;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.GroupNotice;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.HotActiveModel;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.LeftActiveItem;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.LifeCard;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.RightActiveItem;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

public class HotActiveCard extends FrameLayout implements NoProguard {
    public static final int DEFAULT_PADDING_DP_BOTTOM = 20;

    public static final int DEFAULT_PADDING_DP_LFET = 20;

    public static final int DEFAULT_PADDING_DP_RIGHT = 20;

    public static final int DEFAULT_PADDING_DP_TOP = 0;

    private GlideImageView backgroundImage;

    private LinearLayout contentLayout;

    private HotActiveCardOperateView operateView;

    private HotActiveModel hotActiveData;

    private GroupNotice groupNotice;

    public HotActiveCard(@NonNull Context context) {
        super(context);
        initView();
    }

    public HotActiveCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hot_active_layout, this);
        backgroundImage = findViewById(R.id.hot_active_background);
        contentLayout = findViewById(R.id.hot_active_content);
    }

    /**
     * Pads the content 20dp on the left, right and bottom and 0dp on top, converting each dp value
     * to pixels for the current display.
     */
    private void applyPadding() {
        contentLayout.setPadding(
                DisplayUtils.dip2px(getContext(), DEFAULT_PADDING_DP_LFET),
                DisplayUtils.dip2px(getContext(), DEFAULT_PADDING_DP_TOP),
                DisplayUtils.dip2px(getContext(), DEFAULT_PADDING_DP_RIGHT),
                DisplayUtils.dip2px(getContext(), DEFAULT_PADDING_DP_BOTTOM));
        backgroundImage.setFailedVisibility(INVISIBLE);
    }

    /**
     * Stops any running notice rotation. The card owner calls it, and refreshContent calls it too
     * so the old flipper halts before its views are removed.
     */
    public void release() {
        if (operateView != null) {
            operateView.release();
        }
    }

    /**
     * The card must be non-null. Its hot_active_data is passed on to the row, and the row reads
     * its fields without a null check.
     */
    public void setData(LifeCard data) {
        this.hotActiveData = data.hot_active_data;
        this.groupNotice = data.group_notice;
        applyPadding();
        refreshContent(hotActiveData, groupNotice);
    }

    /**
     * The notice strip is added only when the notice list has at least one entry, so a card
     * without notices begins directly with the activity row.
     */
    private void refreshContent(HotActiveModel hotActiveData, GroupNotice groupNotice) {
        release();
        operateView = null;
        contentLayout.removeAllViews();
        if (groupNotice != null && groupNotice.active_notice_list != null && groupNotice.active_notice_list.length > 0) {
            operateView = new HotActiveCardOperateView(getContext());
            contentLayout.addView(operateView);
            operateView.setData(groupNotice);
            // The cast holds because contentLayout is a LinearLayout, and addView has just given
            // the child params of that type.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) operateView.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtils.dip2px(getContext(), 10f);
        }
        // The row is built on every refresh, whether or not a notice strip was added above it.
        HotActiveRow row = new HotActiveRow(getContext());
        contentLayout.addView(row);
        row.setData(hotActiveData);
    }

    /**
     * A full-width spacer 10dp tall that separates the two right-hand blocks.
     */
    public static class RightMiddleBlock extends FrameLayout {

        public RightMiddleBlock(Context context) {
            super(context);
        }

        public void setData() {
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            getLayoutParams().height = DisplayUtils.dip2px(getContext(), 10f);
        }
    }

    /**
     * A spacer 10dp wide between the left and right columns. Its height matches the row.
     */
    public static class MiddleBlock extends FrameLayout {

        public MiddleBlock(Context context) {
            super(context);
        }

        public void setData() {
            getLayoutParams().width = DisplayUtils.dip2px(getContext(), 10f);
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public static class HotActiveRow extends LinearLayout {

        public HotActiveRow(Context context) {
            super(context);
            initHorizontal();
        }

        public final void initHorizontal() {
            setOrientation(HORIZONTAL);
        }

        /**
         * Sizes the row at full width and 144dp tall, then adds left, gap and right in that order.
         * Each child is added before its setData call because setData edits the params that
         * addView creates.
         */
        public void setData(HotActiveModel hotActiveData) {
            removeAllViews();
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            getLayoutParams().height = DisplayUtils.dip2px(getContext(), 144f);
            LeftColumn left = new LeftColumn(getContext());
            this.addView(left);
            left.setData(hotActiveData);
            MiddleBlock middle = new MiddleBlock(getContext());
            this.addView(middle);
            middle.setData();
            RightColumn right = new RightColumn(getContext());
            this.addView(right);
            right.setData(hotActiveData);
        }
    }

    public static class LeftColumn extends LinearLayout {
        public LeftColumn(Context context) {
            super(context);
            initVertical();
        }

        public final void initVertical() {
            setOrientation(VERTICAL);
        }

        /**
         * One 156dp-wide column holding a single 144dp banner block, the full height of the row.
         */
        public void setData(HotActiveModel hotActiveData) {
            removeAllViews();
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            getLayoutParams().width = DisplayUtils.dip2px(getContext(), 156f);
            LeftBlock left = new LeftBlock(getContext());
            this.addView(left);
            left.setData(hotActiveData.left_active);
        }
    }

    public static class RightColumn extends LinearLayout {
        public RightColumn(Context context) {
            super(context);
            initVertical();
        }

        public final void initVertical() {
            setOrientation(VERTICAL);
        }

        /**
         * 155dp wide, with two 67dp blocks around a 10dp spacer: 67 + 10 + 67 = 144dp, the row
         * height. A block with no matching item is still added but left empty, keeping the default
         * params from addView.
         */
        public void setData(HotActiveModel hotActiveData) {
            removeAllViews();
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            getLayoutParams().width = DisplayUtils.dip2px(getContext(), 155f);
            RightBlock top = new RightBlock(getContext());
            this.addView(top);
            RightActiveItem[] rightActiveItems = hotActiveData.right_active;
            if (rightActiveItems != null && rightActiveItems.length >= 1) {
                top.setData(rightActiveItems[0]);
            }
            RightMiddleBlock middle = new RightMiddleBlock(getContext());
            this.addView(middle);
            middle.setData();
            RightBlock bottom = new RightBlock(getContext());
            this.addView(bottom);
            // The second block is filled only when at least two right items exist.
            if (rightActiveItems != null && rightActiveItems.length >= 2) {
                bottom.setData(hotActiveData.right_active[1]);
            }
        }
    }

    public static class LeftBlock extends HotActiveLeftItem {

        /**
         * Must run after the block is attached, since it writes into getLayoutParams(). A null or
         * empty array hides the banner.
         */
        public void setData(LeftActiveItem[] left_active) {
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            getLayoutParams().height = DisplayUtils.dip2px(getContext(), 144f);
            setItemData(left_active);
        }

        public LeftBlock(Context context) {
            super(context);
        }
    }

    public static class RightBlock extends HotActiveRightItem {
        public RightBlock(Context context) {
            super(context);
        }

        /**
         * The item must be non-null. Each call adds a fresh image child and logs a show event.
         */
        public void setData(RightActiveItem rightActiveItem) {
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            getLayoutParams().height = DisplayUtils.dip2px(getContext(), 67f);
            this.setItemData(rightActiveItem);
        }
    }
}
