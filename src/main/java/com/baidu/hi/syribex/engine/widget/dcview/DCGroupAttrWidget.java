/*
 * Adds flex-child sizing to widgets. Before the view is built, the width, width_percent, grow and
 * shrink attributes are turned into flex settings on the parent's FlexboxLayout params. After it
 * is built, a DCRatioImageView is given its ratio attribute when the parent height is not a fixed
 * size.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.customview.DCRatioImageView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

abstract class DCGroupAttrWidget<V extends View> extends DCWidget<V> {
    private static final long serialVersionUID = -1325375745352401729L;

    public DCGroupAttrWidget(XmlPullParser parser) {
        super(parser);
        putAttr(parser, "width_percent");
        putAttr(parser, "grow");
        putAttr(parser, "ratio");
    }

    @Nullable
    @Override
    public <T extends ViewGroup.MarginLayoutParams> V getView(@NonNull Context context, @NonNull T parentLp, @NonNull Map<String, DCContent> contentMap, @NonNull ChatInfo chatInfo, int depth, boolean skipDraw) {
        // Runs before super.getView so the flex values are already on the params while the view is
        // generated and laid out.
        setLpForParentSpecAttr(parentLp, contentMap, depth);
        V view = super.getView(context, parentLp, contentMap, chatInfo, depth, skipDraw);
        setLpForParentSpecAttrAfterGenerateView(view, parentLp, contentMap, depth);
        return view;
    }

    /**
     * Has no effect unless the parent params are Flexbox params. Width is scaled first, and any
     * positive width pins the item by setting grow to 0.
     */
    public void setLpForParentSpecAttr(
            @NonNull ViewGroup.MarginLayoutParams parentLp, @NonNull Map<String, DCContent> contentMap,
            int depth) {
        if (parentLp instanceof FlexboxLayout.LayoutParams) {
            FlexboxLayout.LayoutParams flexParentLp = (FlexboxLayout.LayoutParams) parentLp;
            int w = getIntAttr("width", depth, 0, contentMap);
            w = getScaledInt(w);
            int widthPercent = getIntAttr("width_percent", depth, -1, contentMap);
            int grow = getIntAttr("grow", depth, 1, contentMap);
            int shrink = getIntAttr("shrink", depth, 1, contentMap);
            // width_percent is a whole percentage. For example, 50 gives a flex basis of 0.5.
            if (widthPercent > -1) {
                flexParentLp.setFlexBasisPercent(widthPercent / 100.0f);
            }
            if (w > 0) {
                flexParentLp.setFlexGrow(0);
            } else {
                flexParentLp.setFlexGrow(grow);
                flexParentLp.setFlexShrink(shrink);
            }

            // A fixed width also disables shrinking, so the item keeps its size when space runs
            // short.
            if (w > 0) {
                flexParentLp.setFlexShrink(0);
            }
            // Applied last, so it overrides both the fixed-width shrink and the shrink attribute.
            // For example, width_percent 50 gives shrink 5.0 even when width is positive.
            if (widthPercent > -1) {
                flexParentLp.setFlexShrink(widthPercent * 1.0f / 10);
            }
        }
    }

    public void setLpForParentSpecAttrAfterGenerateView(
            V view, @NonNull ViewGroup.MarginLayoutParams parentLp,
            @NonNull Map<String, DCContent> contentMap, int depth) {
        // Only DCRatioImageView is affected. A negative parent height covers both WRAP_CONTENT and
        // MATCH_PARENT, and a missing ratio attribute passes 0.
        if (view instanceof DCRatioImageView) {
            if (parentLp.height < 0 && !((DCRatioImageView) view).isHeightAdapt()) {
                // h < 0 时使用 ratio 调整比例
                ((DCRatioImageView) view).setRatio(getFloatAttr("ratio", depth, 0f, contentMap));
            }
        }
    }
}
