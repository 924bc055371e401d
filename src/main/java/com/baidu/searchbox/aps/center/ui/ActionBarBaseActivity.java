/*
 * Wraps whatever content a subclass sets in a host-supplied layout: a title bar on top, then the
 * content, then an optional toolbar at the bottom. setContentView(int) and setContentView(View)
 * both lead to the same wrapping step. Resource ids come from ResourceUtils, and the finish
 * animations come from the UICallback. onCreate removes the window title before any content is
 * set. setCenterTitle depends on setContentView having run first.
 */
package com.baidu.searchbox.aps.center.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox.aps.base.utils.ResourceUtils;
import com.baidu.searchbox.aps.center.callback.CenterCallbackController;

public class ActionBarBaseActivity extends Activity {
    private View mLeft;

    private TextView mCenter;

    private View mBack;

    private View mToolbar;

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called right after super.finish() so the callback-supplied
        // enter and exit animations apply to this close.
        overridePendingTransition(CenterCallbackController.getInstance(this)
                .getUICallback().getEndEnterAnim(this),
                CenterCallbackController.getInstance(this).getUICallback()
                        .getEndExitAnim(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so subclasses should
        // call setContentView only after super.onCreate.
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void setCenterTitle(int id) {
        // mCenter is assigned only in setContentView(View), so calling this earlier throws a
        // NullPointerException.
        mCenter.setText(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent and passed to the View overload, so a layout id
        // gets the same title and toolbar wrapping as a View.
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        LayoutInflater inflaterProxy = getLayoutInflater();
        RelativeLayout titleLayout = (RelativeLayout) inflaterProxy.inflate(
                ResourceUtils.getHostLayoutId("aps_center_actionbar_activity_layout"), null);
        // 左侧
        mLeft = titleLayout.findViewById(ResourceUtils
                .getHostIdId("aps_center_title_text"));
        // The left view is wired to TitleClickListener but starts hidden, so it has no effect
        // until a subclass makes it visible.
        mLeft.setOnClickListener(new TitleClickListener(this));
        // 默认关闭
        mLeft.setVisibility(View.GONE);

        mCenter = (TextView) titleLayout
                .findViewById(ResourceUtils
                        .getHostIdId("aps_center_title_text_center"));

        // 引入工具条页面
        mToolbar = inflaterProxy.inflate(
                ResourceUtils.getHostLayoutId("aps_toolbar"), null);
        // The toolbar is optional. If its inflation returns null, it gets no touch or back
        // listener and is left out of the layout.
        if (mToolbar != null) {
            mToolbar.setOnTouchListener(new ToolbarTouchListener(this));

            mBack = mToolbar.findViewById(ResourceUtils.getHostIdId("back"));
            if (mBack != null) {
                mBack.setOnClickListener(new BackClickListener(this));
            }
        }

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the content take the height left after the WRAP_CONTENT toolbar, which
        // keeps the toolbar pinned at the bottom.
        llp.weight = 1;
        contentLayout.addView(view, llp);
        if (mToolbar != null) {
            LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(mToolbar, toolbarParams);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, ResourceUtils
                .getHostIdId("aps_center_title_bar_container"));
        // Index 1 places the content right after the title layout's first child, and the BELOW
        // rule keeps it under the title bar container. The host layout must already hold at least
        // one child, or addView throws.
        titleLayout.addView(contentLayout, 1, params);

        super.setContentView(titleLayout);
    }
}
