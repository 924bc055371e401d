/*
 * Shows a notice strip that cycles through GroupNotice items in a ViewFlipper, one inflated row
 * per notice. setData drops notices whose title is empty and decides whether a single fixed icon
 * replaces the per-row scroll icons. It then builds the rows, and starts flipping every 3000ms
 * when there is more than one. Show events are logged once per notice for each setData call: index
 * 0 is logged while its row is built, and later indices are logged as the flipper reaches them.
 * After the last index has been logged, no more events are sent. release stops the rotation and
 * detaches the listener.
 */
package com.sylara.wallet.newhome.lifeservice.ui.hotactivecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import newhome.LoadCallback;


import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.ObserveClickIntervalListener;
import com.baidu.wallet.core.utils.LogUtil;
import com.sylara.wallet.newhome.lifeservice.LifeUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.GroupNotice;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.GroupNotice.GroupNoticeItem;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.common.datamodel.Stat;

import app.image.ImageManager;
import app.image.ImageRequest2;

import newhome.ClickBinder;

import newhome.EventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class HotActiveCardOperateView extends LinearLayout implements NoProguard {
    private static final String LOG_TAG = HotActiveCardOperateView.class.getSimpleName();
    /**
     * Used both as the flip interval and as the delay before flipRunnable runs.
     */
    private static int flipIntervalMs = 3000; // 滚动间隙，毫秒

    // 轮播view
    private CustomViewFlipper flipper;

    private ArrayList<GroupNoticeItem> notices;

    /**
     * The constructor's context. Animations and icon loads use it.
     */
    private Context context;

    // 当前是否显示的固定的图标而不是滚动的图标
    private boolean hasFixedIcon;

    private FrameLayout iconContainer;

    /**
     * Set once the last notice's show event is logged, so rows that come back into view after
     * wrapping are not logged again.
     */
    private boolean finished;

    /**
     * Posted once per multi-notice setData. It only attaches the in and out animations, so any
     * switch before it runs has no animation.
     */
    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (flipper != null) {
                flipper.setInAnimation(context, R.anim.life_anim_notice_in);
                flipper.setOutAnimation(context, R.anim.life_anim_notice_out);
            }
        }
    };


    public HotActiveCardOperateView(Context context) {
        this(context, null);
    }

    public HotActiveCardOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    // 填充icon和文字内容
    private void setView(int i) {
        try {
            GroupNoticeItem item = notices.get(i);
            LinearLayout noticeLayout = (LinearLayout) View.inflate(getContext(), R.layout.group_notice_item_view, null);
            noticeLayout.setTag(item);
            FrameLayout iconContainer = noticeLayout.findViewById(R.id.group_notice_container);
            LifeUtils.setVisibility(iconContainer, GONE);
            RichTextView noticeText = noticeLayout.findViewById(R.id.group_notice_tv);
            ImageView arrowIcon = noticeLayout.findViewById(R.id.group_notice_arrow);
            LifeUtils.setVisibility(arrowIcon, GONE);
            flipper.addView(noticeLayout, i);
            if (item != null) {
                // Uses hasFixedIcon, so updateFixedIcon must run before rows are built.
                updateScrollIcon(item, hasFixedIcon, iconContainer);
                noticeText.parseRichText(item.title);
                // The arrow and the click handler appear only when both link_addr and type are
                // non-empty. Otherwise the row is text only.
                if (!TextUtils.isEmpty(item.link_addr) && !TextUtils.isEmpty(item.type)) {
                    LifeUtils.setVisibility(arrowIcon, VISIBLE);
                    noticeLayout.setOnClickListener(new ObserveClickIntervalListener() {
                        @Override
                        public void onSingleClick(View v) {
                            ClickBinder.performClick(HotActiveCardOperateView.this.getContext(), v, false, null);
                        }
                    });
                }
                // The first row is visible as soon as it is added and no flip event announces it,
                // so its show event is logged here instead.
                if (i == 0) {
                    Stat stat = item.stat;
                    if (stat != null) {
                        EventLogger.logShow(stat);
                        LogUtil.d(LOG_TAG, "showNext:: index=" + i + ",data::" + item.stat.toString());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, e.toString());
        }
    }

    // 初始化轮播view
    public void init() {
        // Inflating with this as the root attaches the layout to the view. rootView is therefore
        // the view itself, and the flipper is added to its title area.
        LinearLayout rootView = (LinearLayout) View.inflate(getContext(), R.layout.hot_active_card_view_layout, this);
        iconContainer = rootView.findViewById(R.id.fl_icon_container);
        LinearLayout main = rootView.findViewById(R.id.ll_banner_title);
        flipper = new CustomViewFlipper(context);
        main.addView(flipper);
        finished = false;
        // finished is cleared in init and setData. Once the last index has been shown, later rotations
        // report no stats.
        flipper.setShowNextListener(new OnShowNextListener() {
            @Override
            public void onShowNext(@Nullable GroupNoticeItem data, int index) {
                try {
                    // A null data throws and is caught below. finished becomes true only when the
                    // last item has a stat. With three notices and stats on all of them, setView
                    // logs 0, flips log 1 and then 2, and from then on nothing is logged.
                    if (data.stat != null && !finished) {
                        LogUtil.d(LOG_TAG, "showNext:: index=" + index + ",data::" + data.stat.toString());
                        EventLogger.logShow(data.stat);
                        if (notices != null && notices.size() > 0) {
                            if (index == notices.size() - 1) {
                                finished = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d(LOG_TAG, e.toString());
                }
            }
        });
    }

    /**
     * The listener is cleared only when the flipper was running. With a single notice it stays
     * attached.
     */
    public void release() {
        if (flipper != null && flipper.isFlipping()) {
            flipper.stopFlipping();
            flipper.showNextListener = null;
        }
        if (flipRunnable != null) {
            flipper.removeCallbacks(flipRunnable);
        }
    }

    // 数据填充
    public void setData(@Nullable GroupNotice entity) {
        // The entity and its active_notice_list must be non-null. The list is copied into an
        // ArrayList because a list from Arrays.asList cannot remove items.
        List<GroupNoticeItem> groupNoticeList = Arrays.asList(entity.active_notice_list);
        notices = new ArrayList<>(groupNoticeList);
        Iterator<GroupNoticeItem> iterator = notices.iterator();
        while (iterator.hasNext()) {
            GroupNoticeItem item = iterator.next();
            if (TextUtils.isEmpty(item.title)) {
                iterator.remove();
            }
        }
        // If every notice had an empty title, the view is made INVISIBLE rather than GONE, so it
        // still takes up its layout space.
        if (notices == null || notices.size() <= 0) {
            visable(false);
        } else {
            visable(true);
            updateFixedIcon(iconContainer, entity);

            if (flipper != null) {
                flipper.removeAllViews();
                // Each rebuild resets finished, so a new notice set is logged from the start.
                finished = false;
                for (int i = 0; i < notices.size(); i++) {
                    setView(i);
                }
                // Flipping starts only with two or more rows. One row just stops any rotation left
                // over from earlier.
                if (flipper.getChildCount() > 1) { // 多个轮播
                    flipper.setFlipInterval(flipIntervalMs);
                    flipper.startFlipping();
                    flipper.postDelayed(flipRunnable, flipIntervalMs);
                } else {
                    if (flipper.isFlipping()) {
                        flipper.stopFlipping();
                    }
                }
            }
        }
    }

    /**
     * False sets INVISIBLE, not GONE, so the view keeps its size.
     */
    public void visable(boolean visable) {
        if (visable) {
            LifeUtils.setVisibility(this, VISIBLE);
        } else {
            LifeUtils.setVisibility(this, INVISIBLE);
        }
    }

    // 更新固定区域icon
    private void updateFixedIcon(FrameLayout iconContainer, GroupNotice entity) {
        // Reset first so a fixed icon from an earlier entity never carries over when the new
        // entity has none.
        hasFixedIcon = false;
        LifeUtils.setVisibility(iconContainer, GONE);
        if (entity != null && !TextUtils.isEmpty(entity.fixed_icon)) {
            hasFixedIcon = true;
            loadIcon(context, iconContainer, entity.fixed_icon);
        }
    }

    // 更新滚动区域icon
    private void updateScrollIcon(GroupNoticeItem item, boolean hasFixed, FrameLayout iconContainer) {
        // 已有固定icon时隐藏滚动图标，否则显示每条各自的滚动图标
        if (item == null || hasFixed) {
            LifeUtils.setVisibility(iconContainer, GONE);
            return;
        }
        loadIcon(context, iconContainer, item.scroll_icon);
    }

    /**
     * An empty URL hides the container. Otherwise the container is shown before loading starts and
     * hidden again if loading fails, so a broken image leaves no blank slot.
     */
    private void loadIcon(Context context, FrameLayout iconContainer, String url) {
        try {
            // 当前未配置图片
            if (TextUtils.isEmpty(url)) {
                LifeUtils.setVisibility(iconContainer, GONE);
                return;
            }
            LifeUtils.setVisibility(iconContainer, VISIBLE);
            ImageRequest2 request2 = ImageRequest2.builder().setContext(context).setUrl(url).setContainer(iconContainer).setCallback(new LoadCallback() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.d(LOG_TAG, "show icon onFailure: url ==" + url);
                    LifeUtils.setVisibility(iconContainer, GONE);
                }

                @Override
                public void onCompleted(Bitmap aBitmap) {
                    LogUtil.d(LOG_TAG, "show icon onCompleted: url ==" + url);
                }
            }).build();
            ImageManager.getInstance().loadFile(request2);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, e.toString());
        }
    }

    public class CustomViewFlipper extends ViewFlipper {

        public OnShowNextListener showNextListener = null;

        public CustomViewFlipper(Context context) {
            super(context);
        }

        public CustomViewFlipper(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * After super.showNext the displayed child is the newly shown row, and its tag supplies
         * the item and index given to the listener. Rows without a tag are ignored.
         */
        @Override
        public void showNext() {
            super.showNext();
            try {
                if (showNextListener != null) {
                    int index = flipper.getDisplayedChild();
                    View childView = getChildAt(index);
                    if (childView != null) {
                        GroupNoticeItem item = (GroupNoticeItem) childView.getTag();
                        if (item != null) {
                            showNextListener.onShowNext(item, index);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.d(LOG_TAG, e.toString());
            }
        }

        public void setShowNextListener(OnShowNextListener showNextListener) {
            this.showNextListener = showNextListener;
        }
    }

    /**
     * Called with the notice that has just come into view and its index among the flipper's
     * children.
     */
    public interface OnShowNextListener {
        void onShowNext(@Nullable GroupNoticeItem data, int index);
    }
}
