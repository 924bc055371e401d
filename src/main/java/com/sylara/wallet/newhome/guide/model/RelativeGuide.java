/*
 * Places a guide view beside a highlighted area inside a container by turning a Location and an
 * offset into FrameLayout gravity and margins. createGuideView inflates layoutResId against the
 * container and runs the two inflate hooks. It then calls calculateMargins, lets onAdjustMargins
 * edit the result, and adds the margins to those from the layout file. calculateMargins reads the
 * highlight bounds and stores them in highLightRect, which is what onAdjustMargins then receives,
 * so highLight must be assigned before either call. inflateTipView is a separate path for an
 * optional extra view built from tipLayoutResId and tipLayoutParams.
 */
package com.sylara.wallet.newhome.guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.sylara.wallet.newhome.guide.core.GuideContext;

import java.util.ArrayList;
import java.util.List;

public class RelativeGuide {
    public static final String TAG = "RelativeGuide";

    /**
     * 位置关系，相对的是高亮区域
     */
    public enum Location {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        /** 绝对位置：在对应方向偏移的同时，与高亮区域的另一边对齐 */
        ABSOLUTE_LEFT,
        ABSOLUTE_TOP,
        ABSOLUTE_RIGHT,
        ABSOLUTE_BOTTOM
    }

    /**
     * Layout for the main guide view, inflated by createGuideView.
     */
    @LayoutRes
    public int layoutResId;
    public Location location;
    /**
     * Gap in pixels between the highlight edge and the guide view on the chosen side; stays 0 with
     * the two-argument constructor.
     */
    public int offset;
    public HighLight highLight;
    /**
     * Overwritten by every calculateMargins call and null until the first one.
     */
    public RectF highLightRect;

    /**
     * Applied to the tip view only when non-null.
     */
    public FrameLayout.LayoutParams tipLayoutParams;

    /**
     * 0, the field default, means there is no tip view and inflateTipView returns null.
     */
    @LayoutRes
    public int tipLayoutResId;

    public List<View> views = new ArrayList<>();

    /**
     * 偏移默认为0
     * @param layoutResId 视图
     * @param location 位置
     */
    public RelativeGuide(@LayoutRes int layoutResId, Location location) {
        this.layoutResId = layoutResId;
        this.location = location;
    }

    /**
     * 设置偏移
     * @param layoutResId 视图
     * @param location 位置
     * @param offset 偏移
     */
    public RelativeGuide(@LayoutRes int layoutResId, Location location, int offset) {
        this.layoutResId = layoutResId;
        this.location = location;
        this.offset = offset;
    }

    /**
     * 设置tip布局参数
     * @param layoutResId 视图
     * @param location 位置
     * @param offset 偏移
     * @param tipLayoutResId tipView
     * @param tipLayoutParams tip布局参数
     */
    public RelativeGuide(@LayoutRes int layoutResId, Location location, int offset,
                         @LayoutRes int tipLayoutResId, FrameLayout.LayoutParams tipLayoutParams) {
        this.layoutResId = layoutResId;
        this.location = location;
        this.offset = offset;
        this.tipLayoutResId = tipLayoutResId;
        this.tipLayoutParams = tipLayoutParams;
    }

    /**
     * 计算引导视图的边距与对齐方式
     * @param location RIGHT、LEFT、BOTTOM、TOP
     * @param contentView dialog
     * @param tipView 当前正在调整位置的遮罩view
     * @return MarginInfo位置信息
     */
    public final MarginInfo calculateMargins(Location location, ViewGroup contentView, View tipView) {
        // Starts with every margin 0 and gravity 0; each case sets only the fields it needs.
        MarginInfo marginInfo = new MarginInfo();
        //当前有透明高亮区域
        highLightRect = highLight.getBounds(contentView);
        switch (location) {
            // Example: highlight right 200 and offset 16 give leftMargin 216, so with gravity 0 a
            // FrameLayout parent puts the view's left edge 16 px past the highlight.
            case RIGHT:
                marginInfo.leftMargin = (int) (highLightRect.right + offset);
                break;
            // Gravity RIGHT measures from the container's right edge. Width 1080, highlight left
            // 300 and offset 20 give rightMargin 800, so the view ends at x 280, 20 px before the
            // highlight; a larger offset widens the gap.
            case LEFT:
                marginInfo.gravity = Gravity.RIGHT;
                marginInfo.rightMargin = (int) (contentView.getWidth() - highLightRect.left + offset);
                break;
            case BOTTOM:
                marginInfo.topMargin = (int) (highLightRect.bottom + offset);
                break;
            // Same as LEFT on the vertical axis: the bottom margin is the distance from the
            // highlight top to the container bottom, plus offset.
            case TOP:
                marginInfo.gravity = Gravity.BOTTOM;
                marginInfo.bottomMargin = (int) (contentView.getHeight() - highLightRect.top + offset);
                break;

            // 以上只在对应方向偏移，以下同时与高亮区域的另一边对齐
            case ABSOLUTE_LEFT:
                // The added topMargin or leftMargin equals the highlight's top or left, so the
                // view's top or left edge lines up with the highlight's.
                marginInfo.gravity = Gravity.RIGHT;
                marginInfo.rightMargin = (int) (contentView.getWidth() - highLightRect.left + offset);
                marginInfo.topMargin = (int) ( highLightRect.top);
                break;
            case ABSOLUTE_TOP:
                marginInfo.gravity = Gravity.BOTTOM;
                marginInfo.bottomMargin = (int) (contentView.getHeight() - highLightRect.top + offset);
                marginInfo.leftMargin = (int) (highLightRect.left);
                break;
            case ABSOLUTE_RIGHT:
                marginInfo.leftMargin = (int) (highLightRect.right + offset);
                marginInfo.topMargin = (int) (highLightRect.top);
                break;
            case ABSOLUTE_BOTTOM:
                marginInfo.topMargin = (int) (highLightRect.bottom + offset);
                marginInfo.leftMargin = (int) (highLightRect.left);
                break;
            default:
                break;
        }
        return marginInfo;
    }

    public final View createGuideView(ViewGroup contentView, GuideContext parameter) {
        // Inflating with the container as parent but without attaching makes the inflater build
        // layout params from the XML root, which the cast below expects to be
        // FrameLayout.LayoutParams. The view is not added here, so the caller must add it.
        View tipView = LayoutInflater.from(contentView.getContext()).
                inflate(layoutResId, contentView, false);

        // Both hooks run before the margins are computed, so a subclass can fill in the view
        // first.
        onGuideInflated(tipView);
        onGuideViewReady(tipView, parameter);
        // dialog 布局参数
        FrameLayout.LayoutParams tipP = (FrameLayout.LayoutParams) tipView.getLayoutParams();

        // 计算边距
        MarginInfo margins = calculateMargins(location, contentView, tipView);
        margins.toString();
        // The hook receives the computed margins before they are applied, so edits to marginInfo
        // take effect.
        onAdjustMargins(margins, highLightRect, contentView, tipView);
        // Gravity replaces whatever the layout file set, while margins are added to the file's
        // own. For example, an XML leftMargin of 8 plus a computed 216 gives 224.
        tipP.gravity = margins.gravity;
        tipP.leftMargin += margins.leftMargin;
        tipP.topMargin += margins.topMargin;
        tipP.rightMargin += margins.rightMargin;
        tipP.bottomMargin += margins.bottomMargin;
        tipView.setLayoutParams(tipP);
        return tipView;
    }

    public final View inflateTipView(ViewGroup contentView, GuideContext parameter) {
        // 0 is the field default, meaning no tip layout was given.
        if (tipLayoutResId == 0) {
            return null;
        }
        // Inflated with no parent, so the XML root's layout attributes do not become params;
        // tipLayoutParams supplies them when given.
        View tipView = LayoutInflater.from(contentView.getContext()).
                inflate(tipLayoutResId, null);
        // The hook runs before tipLayoutParams is set on the view.
        onTipInflated(tipView, parameter);
        FrameLayout.LayoutParams params = tipLayoutParams;
        if (params != null) {
            tipView.setLayoutParams(params);
        }
        return tipView;
    }

    /**  @deprecated */
    @Deprecated
    public void onGuideInflated(View tipView) {
        //empty
    }

    /**
     * Hook for subclasses, called after onGuideInflated and before margins are calculated; empty
     * by default.
     */
    public void onGuideViewReady(View tipView, GuideContext parameter) {
        //empty
    }

    /**
     * Hook to change marginInfo in place before createGuideView applies it; highLightRect is the
     * rect just read from the highlight.
     */
    public void onAdjustMargins(MarginInfo marginInfo, RectF highLightRect,
                                   ViewGroup contentView, View tipView) {
        //empty
    }

    /**
     * Called by inflateTipView right after inflation, with the same parameter object given to it.
     */
    public void onTipInflated(View tipView, GuideContext parameter) {
        //empty
    }

    /**
     * Margins in pixels plus a Gravity value for the guide view; fields that are never set stay 0.
     */
    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;

        @Override
        public String toString() {
            return "MarginInfo{" +
                    "leftMargin=" + leftMargin +
                    ", topMargin=" + topMargin +
                    ", rightMargin=" + rightMargin +
                    ", bottomMargin=" + bottomMargin +
                    ", gravity=" + gravity +
                    '}';
        }
    }
}
