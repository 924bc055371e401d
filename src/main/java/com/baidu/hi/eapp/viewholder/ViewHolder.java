/*
 * Base RecyclerView holder for the app-icon grid: it inflates an item layout, keeps the Context it
 * was built with, and supplies item sizes. Widths come from the screen width and are cached in
 * static fields shared by every instance, so the first non-zero result of a getter is kept for the
 * rest of the process. Heights are the dp constants passed through Utils.dpToPx on each call.
 */
package com.baidu.hi.eapp.viewholder;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.utils.Utils;

/**
 * ViewHolder基类.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * 要求一行应用图标的数目。
     */
    public static final int LINE_ITEM_NUM = 4;

    /**
     * 推荐应用的宽度还有图标的宽度系数。
     */
    public static final double SUGGESTED_COLUMN_DIVISOR = 3.5;

    /**
     * 每个应用的宽度。
     */
    public static int childSize;

    /**
     * 每个推荐应用的宽度。
     */
    public static int suggestedChildSize;

    /**
     * 每个应用的高度。
     */
    public static final int ITEM_HEIGHT = 104;

    /**
     * 推荐应用的高度。
     */
    public static final int SUGGESTED_ITEM_HEIGHT = 120;

    /**
     * 承载此Holder的Context。
     */
    public final Context context;

    /**
     * ViewHolder基类，创建context的引用。
     *
     * @param itemView 承载此Holder中的View。
     * @param context 承载此Holder的Context。
     */
    public ViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    /**
     * 创建ViewHolder方法。
     *
     * @param context Context。
     * @param parent 父布局。
     * @param layoutId itemView的布局ID。
     * @return 返回一个ViewHolder。
     */
    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent only supplies layout params and RecyclerView
        // attaches the view itself.
        View rootView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        return new ViewHolder(rootView, context);
    }

    /**
     * 返回每个应用图标的宽度。
     *
     * @return 返回应用宽度。
     */
    public int getChildSize() {
        // Zero means not yet measured; if no WindowManager is returned the field stays 0 and the
        // next call tries again.
        if (childSize == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Point point = new Point();
                wm.getDefaultDisplay().getSize(point);
                // Integer division: a 1080 px wide screen gives 1080 / 4 = 270 px per item.
                childSize = point.x / LINE_ITEM_NUM;
            }
        }
        return childSize;
    }

    /**
     * 返回推荐应用图标的宽度。
     *
     * @return 返回应用宽度。
     */
    public int getSuggestedChildSize() {
        if (suggestedChildSize == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Point point = new Point();
                wm.getDefaultDisplay().getSize(point);
                // A 1080 px screen gives 1080 / 3.5 = 308.57, cut to 308 by the cast, so three and
                // a half items fit across.
                suggestedChildSize = (int) (point.x / SUGGESTED_COLUMN_DIVISOR);
            }
        }
        return suggestedChildSize;
    }

    /**
     * ViewHolder的高度。
     */
    public static int getHeight() {
        return Utils.dpToPx(ITEM_HEIGHT);
    }

    /**
     * 推荐应用ViewHolder的高度。
     */
    public static int getSuggestedHeight() {
        return Utils.dpToPx(SUGGESTED_ITEM_HEIGHT);
    }

    /**
     * ViewHolder的宽度。
     */
    public static int getWitdh() {
        // Returns the cached field without measuring, so it is 0 until getChildSize has run on
        // some instance.
        return childSize;
    }
}
