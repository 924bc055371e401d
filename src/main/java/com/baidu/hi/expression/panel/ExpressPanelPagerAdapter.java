/*
 * Builds the pages of the expression panel. Each page view is paired with its name, and
 * instantiating a page fills its scroll container with one grid built from the matching
 * ExpressPackage. addPanelGrid sets the package's index, type and resources from the page name,
 * inflates a grid layout and asks ExpressionLogic for the cell list. For the first page it also
 * adds recent-use and all-emotion headers plus a delete button. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged rebuilds the live pages from scratch, and onPanelRefresh
 * lets the first page's grid reload its recent items.
 */
package com.baidu.hi.expression.panel;

import ae.ExpressionPanel;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.expression.ExpressPackage;
import com.baidu.hi.utils.Utils;

import java.util.List;

import app.expression.RecentExpManager;
import app.store.EmotionTable;
import app.store.ExpressionLogic;

public class ExpressPanelPagerAdapter extends PagerAdapter {

    /**
     * 表情类型
     */
    public static final int EXPRESS_PAGE_INDEX_NORMAL = 0;
    /**
     * Page indexes. addPanelGrid stores them as packageIndex, which the image cells use to pick a
     * cell size.
     */
    public static final int EXPRESS_PAGE_INDEX_OFFICE = 1;
    public static final int EXPRESS_PAGE_INDEX_BEAR = 2;
    public static final int EXPRESS_PAGE_INDEX_CFACE = 3;

    public final Context context;
    /**
     * Each pair holds the page name, which is used to configure its package, and the page view,
     * which is returned as the page key.
     */
    public final List<Pair<String, View>> pageViews;
    /**
     * Read when the first page's grid is built, so set it before the pages are instantiated or
     * refreshed.
     */
    public boolean normalNeedDeleteBtn = true;
    public final LayoutInflater inflater;
    public int verticalSpacing;

    public ExpressPanelPagerAdapter(@NonNull List<Pair<String, View>> pageViews, Context context) {
        this.pageViews = pageViews;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A content item with display type 5 is how a delete press reaches the panel's showExpression.
     * Nothing happens when no panel listener is set.
     */
    public static void onDeleteClicked(View v) {
        ExpressionPanel baseExpressListener = ExpressPanelGridView.getCallBackClick();
        if (baseExpressListener != null) {
            ExpressContent delete = new ExpressContent();
            delete.displayType = 5;
            baseExpressListener.showExpression(delete);
        }
    }

    /**
     * Display type 6 makes the grid draw this item as a full-width title row.
     */
    public final ExpressContent createHeaderItem(Context context, @StringRes int resId) {
        ExpressContent item = new ExpressContent();
        item.displayType = 6;
        item.setCategoryName(context.getString(resId));
        return item;
    }

    /**
     * Configures the package for its page and adds its expression grid to the scroll views.
     */
    public final void addPanelGrid(LinearLayout scrollViews, int index, @NonNull ExpressPackage expressPackage,
                              @NonNull String emotionName) {
        // Four columns for packages of type 3 or 4; for all other packages this is raised to seven
        // further down.
        int spanCount = 4;
        final int dp18 = Utils.dpToPx(18.0F);
        final int dp36 = Utils.dpToPx(36.0F);
        // The four known page names set index, type and resources. Any other name uses the pager
        // position as packageIndex and leaves the package's other fields as they are.
        switch (emotionName) {
            case "\u9ec4\u8c46\u8868\u60c5":
                expressPackage.packageIndex = EXPRESS_PAGE_INDEX_NORMAL;
                List<String> emotionNames = ExpressionLogic.EMOTION_CODES;
                // Falls back to the normal table tags when the code list is empty.
                List<String> expressions = (emotionNames.size() <= 0
                        ? EmotionTable.NORMAL.tags : emotionNames);
                expressPackage.emojShowDelete = normalNeedDeleteBtn;
                expressPackage.expression = expressions;
                expressPackage.expressionRes = EmotionTable.NORMAL.resIds;
                expressPackage.expType = 1;
                break;
            case "\u529e\u516c\u718a\u8868\u60c5":
                expressPackage.packageIndex = EXPRESS_PAGE_INDEX_OFFICE;
                expressPackage.expression = EmotionTable.OFFICE.tags;
                expressPackage.expressionRes = EmotionTable.OFFICE.resIds;
                expressPackage.expType = 2;
                expressPackage.gifBaseUrl = "bemoji/";
                expressPackage.gifRes = EmotionTable.OFFICE.files;
                break;
            case "\u6536\u85cf\u8868\u60c5":
                expressPackage.packageIndex = EXPRESS_PAGE_INDEX_CFACE;
                expressPackage.expType = 4;
                break;
            case "\u6c14\u6ce1\u718a\u8868\u60c5":
                expressPackage.packageIndex = EXPRESS_PAGE_INDEX_BEAR;
                expressPackage.expression = EmotionTable.BUBBLE.tags;
                expressPackage.expressionRes = EmotionTable.BUBBLE.resIds;
                expressPackage.expType = 5;
                expressPackage.gifBaseUrl = "bemoji/";
                expressPackage.gifRes = EmotionTable.BUBBLE.files;
                break;
            default:
                expressPackage.packageIndex = index;
                break;
        }
        // Packages for which isType3 or isType4 is true use the collected-face grid layout; all
        // others use the standard one.
        int layout = expressPackage.isType3() || expressPackage.isType4()
                ? R.layout.chat_express_gridview_for_cface : R.layout.chat_express_gridview;
        RelativeLayout panelView2 = (RelativeLayout)inflater.inflate(layout, null);

        List<ExpressContent> expressGridData = ExpressionLogic.getInstance().buildPackageEmotions(context, expressPackage);
        if (!expressPackage.isType4() && !expressPackage.isType3()) {
            spanCount = 7;
        }
        ExpressPanelGridView panelGrid = panelView2.findViewById(R.id.chat_Gv_expressArea);
        ImageView deletePanel = panelView2.findViewById(R.id.chat_Gv_delete_icon);

        panelGrid.setFirstRowTopMargin(dp18);
        panelGrid.setVerticalSpacing(dp18);

        // The first page is detected by pager position, not by name. The inserts at index 0 run in
        // reverse order, giving recent header, recent items, all header, then the package cells.
        // For example, two recent items and 100 cells give 104 entries, with headers at 0 and 3.
        if (index == EXPRESS_PAGE_INDEX_NORMAL) {
            panelGrid.setFirstRowTopMargin(dp18);
            expressGridData.add(0, createHeaderItem(context, R.string.exp_reply_all_exp));
            RecentExpManager.getSyncer().onItemRemoved(spanCount,
                    expressions -> prependItems(expressGridData, expressions));
            expressGridData.add(0, createHeaderItem(context, R.string.exp_reply_recent_use));
            panelGrid.setLastRowBottomMargin(dp36);
            deletePanel.setVisibility(View.VISIBLE);
            deletePanel.setOnClickListener(ExpressPanelPagerAdapter::onDeleteClicked);
        }

        // spanCount is settled by now: 4 or 7, as chosen above.
        panelGrid.initGridData(expressGridData, spanCount);

        scrollViews.addView(panelView2);
    }

    public static void prependItems(List<ExpressContent> left, List<ExpressContent> right) {
        left.addAll(0, right);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned for this position.
        container.removeView(pageViews.get(position).second);
    }

    //follow Android documentation, return POSITION_NONE to force to re-instantiate
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Page views are reused, so the scroll container is emptied before a fresh grid is added;
        // otherwise grids would stack up on each rebuild.
        container.addView(pageViews.get(position).second);

        LinearLayout scrollViews = pageViews.get(position).second.findViewById(R.id.express_scroll_views);
        scrollViews.removeAllViews();
        // Packages are looked up by pager position, so ExpressionLogic's package list must be in
        // the same order as pageViews.
        ExpressPackage expressPackage = ExpressionLogic.getInstance().getExpressPackages().get(position);
        addPanelGrid(scrollViews, position, expressPackage, pageViews.get(position).first);

        return pageViews.get(position).second;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    /**
     * 刷新面板
     */
    public void onPanelRefresh(int position) {
        // Only the first page has recent items. The grid is found by its view tag, and it checks
        // for itself that the position matches its page.
        if (position == EXPRESS_PAGE_INDEX_NORMAL) {
            if (pageViews == null || pageViews.size() == 0) {
                return;
            }
            View view = pageViews.get(position).second;
            ExpressPanelGridView gridView = view.findViewWithTag("ExpressPanelGridView");
            if (gridView != null) {
                gridView.onRecentExpChanged(position);
            }
        }
    }

    public void setNormalNeedDeleteBtn(boolean normalNeedDeleteBtn) {
        this.normalNeedDeleteBtn = normalNeedDeleteBtn;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        // Zero and unchanged values are ignored; any other value triggers a rebuild of the live
        // pages.
        if (this.verticalSpacing != verticalSpacing && verticalSpacing != 0) {
            this.verticalSpacing = verticalSpacing;
            notifyDataSetChanged();
        }
    }
}
