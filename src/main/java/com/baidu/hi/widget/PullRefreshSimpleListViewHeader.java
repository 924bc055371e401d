/*
 * A pull-refresh header strip whose visible height is set from outside through setVisiableHeight.
 * As a side effect, once the strip opens past 30 pixels, it posts a global search data-change
 * event on the application event bus.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.search.event.GlobalSearchDataChange;

public class PullRefreshSimpleListViewHeader extends LinearLayout {

    private LinearLayout headerView;

    public PullRefreshSimpleListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public PullRefreshSimpleListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // The strip starts collapsed at zero height, and bottom gravity keeps the inflated content
        // pinned to the bottom edge as it grows.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_refresh_simple_listview_header, null);
        this.addView(headerView, lp);
        this.setGravity(Gravity.BOTTOM);
    }

    public void setState(int state) {
    }

    public void setVisiableHeight(int height) {
        height = height < 0 ? 0 : height;
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
        // Negative heights are clamped to 0 first. For example, 31 posts an event and 30 does not,
        // and every call above the threshold posts another one, so a single drag can post many.
        if (height > 30) {
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    GlobalSearchDataChange globalSearchDataChange = new GlobalSearchDataChange();
                    HiApplication.getEventBus().post(globalSearchDataChange);
                }
            });
        }
    }

    public int getVisiableHeight() {
        // Returns the last laid-out height, which can lag behind a height set just before until
        // the next layout pass.
        return headerView.getHeight();
    }

    public void setBg(int backgroudColor) {
        headerView.setBackgroundColor(backgroudColor);
    }

}
