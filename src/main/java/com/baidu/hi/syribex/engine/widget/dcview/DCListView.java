/*
 * Renders a list node as a scrolling list whose rows are drawn from cell templates. The
 * constructor records the attributes, then keeps reading the same parser through the nested cell
 * tags. Each cell becomes a widget group keyed by its id, and any forward placeholders inside it
 * are linked to widgets of the enclosing container. generateView sets the orientation and a size
 * cap, filters the content array down to custom items and hands them, with the cell map, to an
 * adapter that is created once and refreshed on later calls. clone gives each copy its own cloned
 * cells.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.customwidget.MaxWHRecyclerView;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.customview.DCListViewAdapter;
import com.baidu.hi.parser.ArrayItem;
import com.baidu.hi.parser.CustomItem;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import syribex.template.WidgetTemplateParser;

/**
 * 列表视图容器
 * 1. 表示方式：垂直线性（默认）、水平布局
 * 2. cell子节点，可通过id进行引用
 */
public class DCListView<U extends DCWidgetGroup<ViewGroup>> extends DCWidget<RecyclerView> {
    private static final long serialVersionUID = -3745526417522528891L;

    private static final String TAG = "DCListView";

    /**
     * Cell templates keyed by their id attribute. A repeated id keeps the last cell parsed, and a
     * cell without an id is stored under the null key.
     */
    private Map<String, U> cellMap = new HashMap<>();

    public DCListView(XmlPullParser parser, @Nullable WidgetTemplateParser<U> parserProxy,
                      @NonNull List<DCWidget<View>> containerWidgets) {
        super(parser);
        putAttr(parser, "content");
        putAttr(parser, "direction");
        putAttr(parser, "max_width");
        putAttr(parser, "max_height");
        // Must run after the attribute reads, because it advances the parser through the list
        // node's children.
        parseCellTag(parser, parserProxy, containerWidgets);
    }

    /**
     * Reuses the RecyclerView's current adapter, cast to DCListViewAdapter, and pushes every input
     * into it on each call. Only a fresh adapter is attached to the view; an existing one is told
     * that the whole data set changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void bindToAdapter(@NonNull RecyclerView rv, @NonNull List<CustomItem> customItems,
                               Map<String, DCContent> attrs, ChatInfo chatInfo, int dataIndex) {
        DCListViewAdapter adapter;
        RecyclerView.Adapter temp = rv.getAdapter();
        if (temp != null) {
            adapter = (DCListViewAdapter) temp;
        } else {
            adapter = new DCListViewAdapter<U>();
        }

        adapter.setCells(cellMap);
        adapter.setCustomItems(customItems);
        adapter.setMsgContents(attrs);
        adapter.setChatInfo(chatInfo);
        adapter.setDiffKey(dataIndex);

        if (temp == null) {
            rv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    private void parseCellTag(XmlPullParser parser, @Nullable WidgetTemplateParser<U> parserProxy,
                              @NonNull List<DCWidget<View>> containerWidget) {
        // Without a template parser no cells are read, so the map stays empty and the parser is
        // left where the constructor found it.
        if (null == parserProxy) {
            return;
        }

        try {
            // Starts from the current event, so the list node's own start tag is seen first; it is
            // not a cell and falls through.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("cell".equals(name)) {
                            String attr = parser.getAttributeValue(null, "id");
                            // Only the first widget returned for the cell subtree is kept and cast
                            // to a group as the cell's root.
                            DCWidgetGroup group = (DCWidgetGroup) parserProxy.parseWidgets(parser, null,
                                    null, "cell", false).get(0);
                            // For each container widget, a forward widget in the cell with the
                            // same view id is pointed at it, so the cell can delegate to a widget
                            // defined outside the list.
                            for (DCWidget<View> widget : containerWidget) {
                                DCWidget cloned = group.findChildWidgetByViewId(widget.getId());
                                if (cloned instanceof DCWidgetForward) {
                                    ((DCWidgetForward) cloned).setForwardWidget(widget);
                                }
                            }
                            cellMap.put(attr, (U) group);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Reading stops at the list's closing tag, which leaves the parser
                        // positioned there for the caller.
                        if ("list_view".equals(name)) {
                            return;
                        }
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG + "[DC_GET_VIEW]", e.getMessage(), e);
        }
    }

    @Nullable
    @Override
    public <T extends ViewGroup.MarginLayoutParams>
    RecyclerView generateView(@NonNull Context context,
                              @NonNull T parent, Map<String, DCContent> attrs,
                              @NonNull ChatInfo chatInfo, int index, boolean reset) {
        // The previously generated view is reused and must be a MaxWHRecyclerView.
        MaxWHRecyclerView rv = generatedView != null ? (MaxWHRecyclerView) generatedView : new MaxWHRecyclerView(context);
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();

        if (lm == null) {
            lm = new LinearLayoutManager(context);
        }

        // Any direction other than vertical, including unknown values, makes the list horizontal.
        // Only the max size for that axis is applied, and it defaults to 0.
        if ("vertical".equals(getStringAttr("direction", index, "vertical", attrs))) {
            lm.setOrientation(RecyclerView.VERTICAL);
            rv.setMaxHeight(getIntAttr("max_height", index, 0, attrs));
        } else {
            lm.setOrientation(RecyclerView.HORIZONTAL);
            rv.setMaxWidth(getIntAttr("max_width", index, 0, attrs));
        }
        rv.setLayoutManager(lm);

        // When content is missing or is not an array, no adapter is bound and a reused view keeps
        // its old rows.
        DCContent content = getDCContentAttrByName("content", attrs);
        if (content instanceof ArrayItem) {
            ArrayItem arrayItem = (ArrayItem) content;
            List<CustomItem> customItems = new ArrayList<>();
            // Entries that are not custom items are dropped; for example, an array of three
            // entries where one is text yields two rows.
            for (DCContent item : arrayItem.getAnyList()) {
                if (item instanceof CustomItem) {
                    customItems.add((CustomItem) item);
                }
            }
            bindToAdapter(rv, customItems, attrs, chatInfo, index);
        }
        return rv;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public DCListView clone() throws CloneNotSupportedException {
        // super.clone leaves the copy pointing at the same map, so a new map of cloned cells is
        // built so that a copy never shares or changes the original's templates.
        DCListView<U> clone = (DCListView<U>) super.clone();
        clone.cellMap = new HashMap<>();
        for (Map.Entry<String, U> entry : cellMap.entrySet()) {
            clone.cellMap.put(entry.getKey(), (U) entry.getValue().clone());
        }
        return clone;
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "list_view";
    }

}
