/*
 * Builds a Flexbox-based container from parsed layout attributes and fills it with child views.
 * The static attributes (direction, justify, align, wrap) are applied only when the FlexboxLayout
 * is first created. The children come from one of two places. With no "content" attribute, each
 * declared child widget is rendered once. With an array "content", one cell is built per array
 * entry. Each entry names a DCFlexCell child by its cell_id, and that cell's forward widget serves
 * as the template. The templates are kept in cellItemList and reused by position on later calls,
 * so a rebind with the same cell types reuses the same widget objects instead of cloning them
 * again.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.parser.ArrayItem;
import com.baidu.hi.parser.CustomItem;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.selectedview.SelectableFrameLayout;
import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

import app.dc.report.DcUtils;

/**
 * A layout widget of type "flexbox" whose wrapped view is a FlexboxLayout.
 */
public class DCFlexBoxLayout extends DCLayoutBackgroundWrapper<FlexboxLayout> {
    private static final String TAG = "DCFlexBoxLayout";
    private static final long serialVersionUID = 1733287359298292478L;

    /**
     * Holds a FlexDirection constant that is fixed at parse time. It picks both the flex direction
     * and the width given to each child's layout params.
     */
    private int direction;
    /**
     * Templates cloned or reused during the last array-content build, indexed in the order they
     * were added. They are replaced as a whole at the end of each build that completes.
     */
    private List<DCWidget> cellItemList = new ArrayList<>();

    /**
     * The attribute values are stored by putAttr for later lookup against the content map.
     * Direction is also read straight from the parser, so it cannot be driven by content.
     */
    public DCFlexBoxLayout(XmlPullParser parser) {
        super(parser);
        putAttr(parser, "direction");
        putAttr(parser, "justify_content");
        putAttr(parser, "align_items");
        putAttr(parser, "flex_wrap");
        putAttr(parser, "content");
        putAttr(parser, "row_gap");
        putAttr(parser, "column_gap");
        String direction = parser.getAttributeValue(null, "direction");
        setDirection(direction);
    }

    /**
     * Scans childList linearly and returns the first DCFlexCell whose item id equals cellId, or
     * null if none matches or there are no children. Objects.equals lets a null id match a null
     * cellId.
     */
    @Nullable
    private DCFlexCell getStubCell(final String cellId) {
        if (childList == null) {
            return null;
        }
        for (DCWidget widget : childList) {
            if (widget instanceof DCFlexCell
                    && Objects.equals(((DCFlexCell) widget).getItemId(), cellId)) {
                return (DCFlexCell) widget;
            }
        }
        return null;
    }

    /**
     * Only the exact string "column" selects COLUMN. Null, "row", "Column" or any other value
     * falls back to ROW.
     */
    public void setDirection(String direction) {
        if (direction == null) {
            this.direction = FlexDirection.ROW;
        } else if (direction.equals("column")) {
            this.direction = FlexDirection.COLUMN;
        } else {
            this.direction = FlexDirection.ROW;
        }
    }

    /**
     * Returns the same FlexboxLayout on repeated calls once wrapped is set. Styling is then left
     * as first configured, while the click listener and the children are processed on every call.
     */
    @NonNull
    @Override
    public FlexboxLayout generateWrappedView(@NonNull Context context,
                                             final ViewGroup.MarginLayoutParams parentLp,
                                             Map<String, DCContent> contentMap, ChatInfo chatInfo,
                                             int depth, boolean dontOverride) {
        FlexboxLayout flexboxView = wrapped;
        if (wrapped == null) {
            flexboxView = new FlexboxLayout(context);
            // Default cross-axis alignment depends on direction: CENTER for rows, FLEX_START for
            // columns. For example, a column with no align_items gets FLEX_START.
            int alignItems = Objects.equals(direction, FlexDirection.ROW) ? AlignItems.CENTER : AlignItems.FLEX_START;
            String alignStr = getStringAttr("align_items", depth, "", contentMap);
            // Only "start" and "center" override the default. Any other non-empty value, such as
            // "end", keeps the direction-based default.
            if (!TextUtils.isEmpty(alignStr)) {
                switch (alignStr) {
                    case "start":
                        alignItems = AlignItems.FLEX_START;
                        break;
                    case "center":
                        alignItems = AlignItems.CENTER;
                        break;
                    default:
                        break;
                }
            }
            // "end", "center" and "between" map to their Flexbox constants. A missing or
            // unrecognised value stays FLEX_START.
            int justifyContent = JustifyContent.FLEX_START;
            switch (getStringAttr("justify_content", "", contentMap)) {
                case "end":
                    justifyContent = JustifyContent.FLEX_END;
                    break;
                case "center":
                    justifyContent = JustifyContent.CENTER;
                    break;
                case "between":
                    justifyContent = JustifyContent.SPACE_BETWEEN;
                    break;
                default:
                    break;
            }
            String wrapStr = getStringAttr("flex_wrap", "nowrap", contentMap);
            flexboxView.setFlexDirection(direction);
            // Only the exact value "wrap" enables wrapping. The default "nowrap" and any other
            // string give NOWRAP.
            flexboxView.setFlexWrap("wrap".equals(wrapStr) ? FlexWrap.WRAP : FlexWrap.NOWRAP);
            flexboxView.setJustifyContent(justifyContent);
            flexboxView.setAlignItems(alignItems);
            flexboxView.setAlignContent(AlignContent.CENTER);
        }
        // The final flag passed as true, and the null in place of a source string, differ from the
        // image widget's call.
        setClickEventListener(flexboxView, null, context, contentMap, chatInfo, depth, true);

        final FlexboxLayout wrapView = flexboxView;
        // Despite its name, this holds a width dimension for each child: WRAP_CONTENT in a row and
        // MATCH_PARENT in a column. The flex grow itself is set separately to 1.
        int flexGrow = Objects.equals(direction, FlexDirection.ROW)
                ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        DCContent processedContent = getDCContentAttrByName("content", contentMap);
        // default content
        if (processedContent == null) {
            FlexboxLayout.LayoutParams lp;
            // Each child gets fresh params with grow 1. Flex-aware children may override them in
            // their own getView before the view is built.
            for (int i = 0; i < childList.size(); i++) {
                lp = new FlexboxLayout.LayoutParams(flexGrow, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFlexGrow(1);
                DCWidget widget = childList.get(i);
                View view = widget.getView(context, lp, contentMap, chatInfo, depth, dontOverride);
                // A view that already has a parent is skipped, so repeated calls on a reused
                // container do not add the same child twice.
                if (view != null && view.getParent() == null) {
                    wrapView.addView(view);
                }
            }
        } else if (processedContent instanceof ArrayItem) {
            FlexboxLayout.LayoutParams lp;
            // The gaps are read in dp with 0 as the default and turned into a divider. The
            // divider's width is the column gap and its height is the row gap.
            int rowGap = getIntAttr("row_gap", 0, contentMap);
            int columnGap = getIntAttr("column_gap", 0, contentMap);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // 近乎透明的分隔线，仅用作行列间距
            drawable.setColor(Color.parseColor("#FFFFFF"));
            drawable.setAlpha(1);
            drawable.setSize(DcUtils.dpToPx(columnGap), DcUtils.dpToPx(rowGap));
            wrapView.setDividerDrawable(drawable);
            // SHOW_DIVIDER_MIDDLE draws the divider only between items, so the gap never appears
            // before the first item or after the last.
            wrapView.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            ArrayItem arrayItem = (ArrayItem) processedContent;
            List<DCWidget> childViewList = new ArrayList<>(arrayItem.getAnyList().size());
            // Clears the old cells before rebuilding, so the view holds exactly the cells built in
            // this pass.
            wrapView.removeAllViews();
            for (int i = 0; i < arrayItem.getAnyList().size(); i++) {
                lp = new FlexboxLayout.LayoutParams(flexGrow, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFlexGrow(1);
                DCContent ch = arrayItem.getAnyList().get(i);
                View view = null;
                if (ch instanceof CustomItem) {
                    // Copies the outer content map and then overlays the entry's own fields. An
                    // entry key such as cell_id therefore overrides a same-named outer value for
                    // this cell only.
                    Map tmpMap = new HashMap<>(contentMap);
                    CustomItem customItem = (CustomItem) ch;
                    Map stringDCContentMap = customItem.toMap();
                    tmpMap.putAll(stringDCContentMap);

                    DCContent dcContent = (DCContent) stringDCContentMap.get("cell_id");
                    // An entry without cell_id yields an empty id, which matches only a DCFlexCell
                    // whose item id equals that string.
                    String cellId = dcContent == null ? "" : (String) dcContent.getValue();
                    DCFlexCell flexCell = getStubCell(cellId);
                    // An unknown cell id stops the whole build early. Cells added so far stay in
                    // the view, and cellItemList keeps its previous contents because the
                    // assignment at the end is skipped.
                    if (flexCell == null) {
                        LogUtil.e(TAG, "flexCell is null");
                        return wrapView;
                    }
                    DCWidget widget = flexCell.getForwardWidget();
                    if (widget == null) {
                        LogUtil.e(TAG, "flexCell.forwardWidget is null");
                        return wrapView;
                    }
                    DCWidget childTemplate = null;
                    if (i < cellItemList.size()) {
                        childTemplate = cellItemList.get(i);
                    }
                    // A template is reused only when the one stored at the same index has the same
                    // id as this cell's forward widget. Otherwise the forward widget is cloned, so
                    // each array position gets its own widget instance.
                    if (childTemplate != null && Objects.equals(childTemplate.getId(), widget.getId())) {
                        view = childTemplate.getView(context, lp, tmpMap, chatInfo, depth, dontOverride);
                    } else {
                        try {
                            childTemplate = widget.clone();
                            view = childTemplate.getView(context, lp, tmpMap, chatInfo, depth, dontOverride);
                        } catch (CloneNotSupportedException e) {
                            LogUtil.e(TAG, "", e);
                        }
                    }
                    if (childTemplate != null) {
                        // Gives the template itself to its own setDcFlexCell, on both the reuse
                        // and the clone path.
                        childTemplate.setDcFlexCell(childTemplate);
                    }
                    childViewList.add(childTemplate);
                    if (view != null && view.getParent() == null) {
                        wrapView.addView(view);
                    }
                }
            }
            // Stored only after the loop finishes, for reuse by position on the next call.
            this.cellItemList = childViewList;
        }
        return wrapView;
    }

    @NonNull
    @Override
    public DCWidgetGroup<SelectableFrameLayout> clone() throws CloneNotSupportedException {
        DCFlexBoxLayout clone = (DCFlexBoxLayout) super.clone();
        // Gives the clone its own empty template list. Its first array build then clones fresh
        // templates instead of reusing this instance's.
        clone.cellItemList = new ArrayList<>();
        return clone;
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "flexbox";
    }
}
