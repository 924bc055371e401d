/*
 * Renders a list of CustomItem rows, each through a DCWidgetGroup template chosen by the row's
 * "cell_id". A row's view type is the hashCode of that id, and setCells stores templates under the
 * same hash, so binding looks the template up by type. Each row's data is the message-level
 * contents overlaid with the row's own entries. The ViewHolder builds views from its own clone of
 * the template and rebuilds only when the template id changes. setCustomItems, setMsgContents,
 * setChatInfo and setCells must all be called before rows bind.
 */
package com.baidu.hi.syribex.engine.widget.customview;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidgetGroup;
import com.baidu.hi.parser.CustomItem;
import com.baidu.hi.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import syribex.ability.ParseUtil;
import syribex.ability.TransformAbility;

public class DCListViewAdapter<U extends DCWidgetGroup<ViewGroup>> extends RecyclerView.Adapter<DCListViewAdapter.ViewHolder> implements TransformAbility {

    public static final String TAG = "DCListViewAdapter";
    /**
     * Templates keyed by the hashCode of their cell id string, the same value getItemViewType
     * returns.
     */
    public final SparseArray<U> cells = new SparseArray<>();
    public List<CustomItem> customItems;
    public Map<String, DCContent> msgContents;
    public ChatInfo chatInfo;
    /**
     * Passed unchanged to DCWidgetGroup.getView on every bind.
     */
    public int diffKey;

    @Override
    public int getItemViewType(int position) {
        // A row with cell_id "header" gets type "header".hashCode(), the key setCells used for
        // that template. A row without cell_id gets the default type 0 from RecyclerView.Adapter.
        final DCContent cellIdContent = customItems.get(position).toMap().get("cell_id");
        if (cellIdContent != null) {
            return cellIdContent.getValue().toString().hashCode();
        }
        // 兜底情形 给一个默认type
        return super.getItemViewType(position);
    }

    /**
     * Clears and refills the lookup, so a later call drops every earlier template; rows bound
     * after it use the new set.
     */
    public void setCells(Map<String, U> cells) {
        this.cells.clear();
        for (Map.Entry<String, U> entry : cells.entrySet()) {
            this.cells.put(entry.getKey().hashCode(), entry.getValue());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CustomItem customItem = customItems.get(position);
        // 合并父模版&子模版数据
        final Map<String, DCContent> parent = new HashMap<>(msgContents);
        final Map<String, DCContent> child = customItem.toMap();
        // putAll works on a fresh copy of msgContents, so the shared map never changes, and row
        // entries win on equal keys. For example, a "title" in both maps ends up with the row's
        // value. msgContents must be non-null for the copy.
        parent.putAll(child);
        // A type with no stored template yields null, and bind then empties the row.
        DCWidgetGroup<ViewGroup> dcWidgetGroup = cells.get(getItemViewType(position));
        holder.bind(parent, dcWidgetGroup, chatInfo, diffKey);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // DCWidget's default click listener is set on the row root, which bind later casts to
        // ViewGroup.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dc_list_view, parent, false);
        DCWidget.setDefaultClickListener(itemView);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return customItems == null ? 0 : customItems.size();
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        public DCWidgetGroup<ViewGroup> dcWidgetGroup;
        /**
         * Match-parent width and wrap-content height, reused for every view this holder builds.
         */
        public final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The holder works on its own clone of the template, not on the instance stored in cells.
         */
        public void bind(@NonNull Map<String, DCContent> contents, @Nullable DCWidgetGroup<ViewGroup> dcWidgetGroup,
                         @NonNull ChatInfo chatInfo, int diffKey) {
            ViewGroup parent = (ViewGroup)itemView;
            // cell 为空
            if (dcWidgetGroup == null) {
                this.dcWidgetGroup = null;
                parent.removeAllViews();
                return;
            }
            // 刷新cell
            if (this.dcWidgetGroup == null || !Objects.equals(this.dcWidgetGroup.getId(), dcWidgetGroup.getId())) {
                // Reached when the holder has no clone yet or the template id differs from the one
                // it last showed; otherwise the existing clone is reused below.
                try {
                    this.dcWidgetGroup = dcWidgetGroup.clone();
                } catch (CloneNotSupportedException e) {
                    // On a clone failure the row is emptied, and this.dcWidgetGroup keeps whatever
                    // value it had before.
                    LogUtil.e(TAG, "", e);
                    parent.removeAllViews();
                    return;
                }
                View target = this.dcWidgetGroup.getView(parent.getContext(),
                        layoutParams, contents, chatInfo, diffKey, false);
                // A null view resets the holder and empties the row, so the next bind starts again
                // with a fresh clone.
                if (target == null) {
                    LogUtil.w(TAG, "fail to get view, xml of cell maybe wrong, cell id: " + this.dcWidgetGroup.getId());
                    this.dcWidgetGroup = null;
                    parent.removeAllViews();
                    return;
                }
                // view 已在容器中时不再重复添加
                if ((ViewGroup) target.getParent() != parent) {
                    // Runs only when the view is not already this row's child; the row is emptied
                    // before the view is added.
                    parent.removeAllViews();
                    parent.addView(target, layoutParams);
                }
                LogUtil.w(TAG, "bindView " + target);
            } else {
                // Same template as before: getView runs again with the new contents, its return
                // value is ignored, and the view already in the row stays.
                this.dcWidgetGroup.getView(parent.getContext(), layoutParams, contents, chatInfo, diffKey, false);
            }
        }
    }

    public void setMsgContents(Map<String, DCContent> msgContents) {
        this.msgContents = msgContents;
    }

    public void setCustomItems(List<CustomItem> customItems) {
        this.customItems = customItems;
    }

    public void setDiffKey(int diffKey) {
        this.diffKey = diffKey;
    }

    /**
     * Each TransformAbility method passes this adapter and its arguments to the matching ParseUtil
     * helper and returns that helper's result.
     */
    @Override
    public boolean isTrue(String value) {
        return ParseUtil.parseBoolean(this, value);
    }

    @Override
    public long parseLong(String value) {
        return ParseUtil.parseLongSafe(this, value);
    }

    @Override
    public float parseFloatValue(String value) {
        return ParseUtil.parseFontSize(this, value);
    }

    @Override
    public float parseDimension(String value) {
        return ParseUtil.parseFloatSafe(this, value);
    }

    @Override
    public int parseDpInt(@Nullable String value) {
        return ParseUtil.parseIntSafe(this, value);
    }

    @Override
    public int parseColor(String value) {
        return ParseUtil.parseColorOrTransparent(this, value);
    }

    @Override
    public int getScaledInt(int value) {
        return ParseUtil.scaleToDensity(this, value);
    }

    @Override
    public int parseColorOr(String primary, String fallback) {
        return ParseUtil.parseColorWithFallback(this, primary, fallback);
    }

    @Nullable
    @Override
    public Drawable parseColorDrawable(@Nullable String gradient, int orientation) {
        return ParseUtil.parseColorDrawable(this, gradient, orientation);
    }
}
