/*
 * Binds a flat list of option items into a RecyclerView laid out by a FlexboxLayoutManager.
 * onCreateViewHolder records the parent's measured width, and getItemPercent divides that width by
 * the item count of the row holding a position, so each row splits its width evenly. Positions are
 * matched to rows by walking the grouped list in order, so the flat list must follow the same row
 * order. Binding picks background and icon from each item's disabled flag and highlight type. A
 * click updates the shared selectedTitle for highlight type 1, calls the listener and rebinds
 * every item.
 */
package com.baidu.hi.webapp.core.webview.kuedit;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.Arrays;
import java.util.List;

/**
 * 用于展示字号、主题等选项的adapter
 */
public class TextSetAdapter extends RecyclerView.Adapter<TextSetAdapter.ItemViewHolder> {

    //存放要展示的选项列表
    public final List<OptionItem> optionList;

    //按行分组的原始选项列表
    public final List<List<String>> originalList;

    /**
     * Must be set through setOnItemClickListener before any enabled item is tapped, because the
     * click handler calls it directly.
     */
    public ItemClickListener itemClickListener;

    /**
     * Parent width in pixels from the latest holder creation; it stays zero until a holder is
     * created, and getItemPercent uses it as the base for every percentage.
     */
    public int itemWidth;

    /**
     * Text of the last clicked item with highlight type 1, shared by all such items so only the
     * one whose text matches draws as selected; TextUtils.equals treats two nulls as equal.
     */
    public String selectedTitle = null;

    /**
     * 构造函数
     *
     * @param optionList 选项列表
     * @param originalList 按行分组的原始选项二维列表
     */
    public TextSetAdapter(List<OptionItem> optionList, List<List<String>> originalList) {
        // Both lists are kept by reference, so changes the caller makes later show up on the next
        // bind.
        this.optionList = optionList;
        this.originalList = originalList;
    }

    @Override
    @NonNull
    public TextSetAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_set_item, parent, false);
        // Updated on every holder creation, so the value reflects the parent's width at the time
        // of the most recent one.
        itemWidth = parent.getMeasuredWidth();
        return new ItemViewHolder(view);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull TextSetAdapter.ItemViewHolder holder, int position) {
        OptionItem item = optionList.get(position);

        //设置每一项平均分页
        ViewGroup.LayoutParams lp = holder.itemLayout.getLayoutParams();
        // Flex settings apply only under a FlexboxLayoutManager; with any other layout manager the
        // item keeps its inflated size and height.
        if (lp instanceof FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams flexboxLp = (FlexboxLayoutManager.LayoutParams) lp;
            flexboxLp.setFlexBasisPercent(getItemPercent(position));
            // Grow 1 lets items take up the pixels left over when getItemPercent floors the
            // per-item width.
            flexboxLp.setFlexGrow(1f);
            flexboxLp.setHeight(item.getHeight());
        }

        // resIds is indexed 0 normal, 1 selected, 2 disabled. Disabled items need all three
        // entries; others need two. Disabled items clear any click listener and return.
        if (item.isDisabled()) {
            holder.checkBox.setOnClickListener(null);
            holder.iconView.setImageResource(item.getResIds()[2]);
            holder.checkBox.setBackgroundResource(R.drawable.note_operation_font_set_disabled);
            return;
        } else {
            // Type 2 always shows the plain selector and normal icon, type 1 follows
            // selectedTitle, and any other value follows the item's own selected flag.
            if (item.getHighlightType() == 2) {
                holder.checkBox.setBackgroundResource(R.drawable.note_operation_font_bg_selector);
            } else if (item.getHighlightType() == 1) {
                holder.checkBox.setBackgroundResource(TextUtils.equals(selectedTitle, item.getText())
                        ? R.drawable.note_operation_font_bg_selected_item : R.drawable.note_operation_font_bg_selector);
            } else {
                holder.checkBox.setBackgroundResource(item.isSelected() ? R.drawable.note_operation_font_bg_selected_item
                        : R.drawable.note_operation_font_bg_selector);
            }

            if (item.getHighlightType() == 2) {
                holder.iconView.setImageResource(item.getResIds()[0]);
            } else if (item.getHighlightType() == 1) {
                holder.iconView.setImageResource(TextUtils.equals(selectedTitle, item.getText())
                        ? item.getResIds()[1] : item.getResIds()[0]);
            } else {
                holder.iconView.setImageResource(item.isSelected() ? item.getResIds()[1] : item.getResIds()[0]);
            }
        }

        // The lambda captures the position from bind time; notifyDataSetChanged then rebinds every
        // item, so a changed selectedTitle moves the highlight at once.
        holder.checkBox.setOnClickListener(v -> {
            if (item.getHighlightType() == 1) {
                // Other highlight types leave selectedTitle unchanged and show whatever selected
                // flag they hold when rebound.
                selectedTitle = item.getText();
            }
            itemClickListener.onItemClick(position);

            notifyDataSetChanged();
        });

    }

    /**
     * Finds the row holding position by adding up row sizes, then returns floor(itemWidth /
     * rowSize) / itemWidth. Example: rows of 4 and 3 items with itemWidth 1000; position 5 gives
     * sums 4 then 7, so the row size is 3, floor(333.3) is 333, and the result is 0.333. Positions
     * past the total fall back to the first row's size, and originalList needs at least one row.
     */
    public final float getItemPercent(int position) {
        int maxIndex = originalList.get(0).size();
        int sum = 0;
        for (List<String> row : originalList) {
            sum += row.size();
            if (sum > position) {
                maxIndex = row.size();
                break;
            }
        }

        // Flooring in pixels first keeps rowSize times the basis at or under the full width, so
        // one row's items fit on one flex line.
        return (float) Math.floor((double) itemWidth / maxIndex) / itemWidth;
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    public List<OptionItem> getOptionList() {
        return optionList;
    }

    public List<List<String>> getOriginalList() {
        return originalList;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * item 的 ViewHolder，持有 item 视图
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout itemLayout;
        public final CheckBox checkBox;
        public final ImageView iconView;

        /**
         * Looks up the three child views once, so binding does not search the view tree every
         * time.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.ViewIds.text_set_item_1);
            checkBox = itemView.findViewById(R.ViewIds.text_set_bg);
            iconView = itemView.findViewById(R.ViewIds.text_set_icon);
        }
    }

    /**
     * item 点击的处理类，重写 onItemClick 方法进行处理
     */
    public interface ItemClickListener {

        /**
         * 处理 item 点击的响应操作
         *
         * @param position item 的索引
         */
        void onItemClick(int position);
    }

    /**
     * 字号、主题等选项的实体类
     */
    public static class OptionItem {

        public String text;

        public int[] resIds;

        public boolean selected;

        public boolean disabled;

        /**
         * 1 means a single selection shared by text, 2 means never highlighted, and any other
         * value follows the selected flag.
         */
        public int highlightType;

        /**
         * Pixel height that binding passes straight to the flexbox layout params.
         */
        public int height;

        public int getHeight() {
            return height;
        }

        public int getHighlightType() {
            return highlightType;
        }

        public int[] getResIds() {
            return resIds;
        }

        public String getText() {
            return text;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setHighlightType(int highlightType) {
            this.highlightType = highlightType;
        }

        public void setResIds(int[] resIds) {
            this.resIds = resIds;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "KuModifyEntity{" +
                "text='" + text + '\'' +
                ", resId=" + Arrays.toString(resIds) +
                ", selected=" + selected +
                ", disabled=" + disabled +
                ", highlightType=" + highlightType +
                ", height=" + height +
                '}';
        }
    }
}
