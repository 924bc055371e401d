/*
 * Shows a list of ChainFinger entries as rounded, coloured, single-line text labels and hands a
 * tapped entry to the click listener. setData copies the given list into the adapter's own list,
 * so later changes to the caller's list are not seen until setData runs again. Each row is the
 * inflated layoutId with one TextView added in onCreateViewHolder. onBindViewHolder then sets the
 * label's text, colours and click handler, and the row's gravity from justifyContent. The chat
 * item given to setChatListItem is used only to add the message key to the click log.
 */
package com.baidu.hi.common.chainfinger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.itemrequest.entity.ChainFinger;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.utils.LogUtil;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息气泡下方的“链指”列表：每项是一个带底色的文字标签，点击交给 OnItemClickListener
 */
public class ChainFingerAdapter extends RecyclerView.Adapter<ChainFingerAdapter.FingerHolder> {
    private static final String TAG = "ChainFingerAdapter";

    public interface OnItemClickListener {
        void onItemClick(ChainFinger item);
    }

    private final Context context;
    private final int layoutId;
    private final List<ChainFinger> data = new ArrayList<>();
    private int justifyContent = JustifyContent.FLEX_START;
    private ChatItemBase chatListItem;
    private OnItemClickListener onItemClickListener;

    public ChainFingerAdapter(Context context, List<ChainFinger> fingers, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        setData(fingers);
    }

    /**
     * A null list empties the adapter, and the full data-set change notice makes the RecyclerView
     * rebind every row.
     */
    public void setData(List<ChainFinger> fingers) {
        data.clear();
        if (fingers != null) {
            data.addAll(fingers);
        }
        notifyDataSetChanged();
    }

    /**
     * FLEX_END puts each label at the end of its row, as in the sender's own bubbles.
     */
    public void setJustifyContent(int justifyContent) {
        // Read only in onBindViewHolder, so the new alignment shows on rows bound after this call.
        this.justifyContent = justifyContent;
    }

    public void setChatListItem(ChatItemBase chatListItem) {
        this.chatListItem = chatListItem;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public FingerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException; that
        // root's gravity is what places the label at the start or end of the row.
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, parent, false);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.px_12);
        TextView label = new TextView(context);
        // Horizontal padding is twice the vertical one: with a dimension of 12 px the label gets
        // 24 px left and right and 12 px top and bottom.
        label.setPadding(padding * 2, padding, padding * 2, padding);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        root.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FingerHolder(root, label);
    }

    @Override
    public void onBindViewHolder(@NonNull FingerHolder holder, int position) {
        ChainFinger finger = data.get(position);
        ((LinearLayout) holder.itemView).setGravity(justifyContent == JustifyContent.FLEX_END ? Gravity.END : Gravity.START);
        holder.label.setText(finger.getEntityName());
        // Missing or unparseable colours fall back to black text on a transparent background, so a
        // label still has visible text.
        holder.label.setTextColor(parseColor(finger.getTextColor(), Color.BLACK));
        // Each bind creates a fresh drawable, so one label's background colour never carries over
        // into another row.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(context.getResources().getDimension(R.dimen.px_12));
        background.setColor(parseColor(finger.getBgColor(), Color.TRANSPARENT));
        holder.label.setBackground(background);
        // The handler reads the position from the holder at tap time rather than using the bound
        // position, so it stays right after rows move.
        holder.label.setOnClickListener(v -> onFingerClick(holder));
    }

    private void onFingerClick(FingerHolder holder) {
        int pos = holder.getBindingAdapterPosition();
        // NO_POSITION means the row was removed or is not laid out yet; such taps, and taps with
        // no listener set, are dropped.
        if (pos == RecyclerView.NO_POSITION || onItemClickListener == null) {
            return;
        }
        ChainFinger finger = data.get(pos);
        // With no chat item or no chat info, the log shows 0 as the message key.
        LogUtil.d(TAG, "click " + finger.getEntityName() + " of "
                + (chatListItem != null && chatListItem.chatInfo != null ? chatListItem.chatInfo.getMsgKeyOne() : 0L));
        onItemClickListener.onItemClick(finger);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Null or empty input and any string that Color.parseColor rejects give defaultColor; for
     * example "#FF0000" parses to red, while "abc" throws and yields the default.
     */
    private static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static class FingerHolder extends RecyclerView.ViewHolder {
        /**
         * The label created in onCreateViewHolder, kept here so binding does not have to search
         * the row.
         */
        final TextView label;

        FingerHolder(@NonNull View itemView, TextView label) {
            super(itemView);
            this.label = label;
        }
    }
}
