/*
 * Shows expressions in a RecyclerView grid and turns each tap into an item callback plus a click
 * report. setData copies the given list into the adapter's own list and redraws everything. onBind
 * then picks one of three looks from displayType: a divider row, a hidden cell that still takes
 * its place, or the expression image. A tap handler is attached only if a listener has been set
 * through setItemEvent by the time the row is bound.
 */
package com.baidu.hi.common.expressionreply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener2;

public class ExpressionReplyAdapter extends RecyclerView.Adapter<ExpressionReplyAdapter.ViewHolder> {

    public final Context context;

    public final List<ExpressContent> data;

    public ItemClickListener2<ExpressContent> itemEventListener;

    /**
     * Returns the adapter's own list, not a copy; changing it does not notify the RecyclerView.
     */
    public List<ExpressContent> getData() {
        return data;
    }

    public ExpressionReplyAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<ExpressContent> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.onBind(data.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.griditem_imageview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setItemEvent(ItemClickListener2<ExpressContent> itemEventListener) {
        this.itemEventListener = itemEventListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout expressionRoot;

        public final SimpleDraweeView expressionView;

        public final View divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            expressionRoot = itemView.findViewById(R.id.expression_root);
            expressionView = itemView.findViewById(R.id.expression);
            divider = itemView.findViewById(R.id.divider);
        }

        /**
         * Calls the listener first, then sends the click report only when the expression has a
         * non-empty expId.
         */
        private void handleClick(int position, ExpressContent expContent, View view) {
            itemEventListener.onItemClick(position, view, expContent);
            if(!TextUtils.isEmpty(expContent.expId)) {
                SoBigDataReport.builder("10007.1.6")
                        .addParam("face_id", expContent.expId)
                        .setAction("click")
                        .report();
            }
        }

        public void onBind(ExpressContent expressContent, int position) {
            // displayType 4 marks a separator: the image cell is removed with GONE and only the
            // divider shows.
            if(expressContent.displayType == 4){
                expressionRoot.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                return;
            }
            // Any type other than 0 or 2, for example 1 or 3, is blanked with INVISIBLE, which
            // still keeps the cell's space in the layout.
            if(expressContent.displayType != 0 && expressContent.displayType != 2){
                expressionRoot.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.GONE);
                return;
            }
            expressionRoot.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            // A non-empty dynamicRes is loaded through Fresco; otherwise the drawable named by
            // resId is shown.
            if(!TextUtils.isEmpty(expressContent.dynamicRes)){
                FrescoImageLoader.getInstance().loadImageWithListener(expressContent.dynamicRes,
                        null,expressionView,null);
            }else{
                expressionView.setImageResource(expressContent.resId);
            }

            if (itemEventListener != null) {
                // The lambda captures the position and item from this bind, and a recycled view
                // gets a new handler on its next bind.
                itemView.setOnClickListener((View view) -> handleClick(position, expressContent, view));
            }
        }
    }

}
