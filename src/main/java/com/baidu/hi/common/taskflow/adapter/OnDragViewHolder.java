package com.baidu.hi.common.taskflow.adapter;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A row that can be dragged to a new place; the drag callback highlights only these rows.
 */
public class OnDragViewHolder extends ViewHolder {

    public OnDragViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
