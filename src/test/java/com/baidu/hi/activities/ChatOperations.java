package com.baidu.hi.activities;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.hi.entity.ListItemEntity;
import com.baidu.hi.widget.OperationGridView;

import java.util.List;

/** The chat's "+" panel: taps the item with the given id (ChatOperationBuilder's names), as the user does. */
public final class ChatOperations {

    private ChatOperations() {
    }

    /** False when the panel has no such item. */
    public static boolean tap(Chat chat, String name) {
        return tap(chat.getWindow().getDecorView(), name);
    }

    private static boolean tap(View view, String name) {
        if (view instanceof OperationGridView) {
            OperationGridView grid = (OperationGridView) view;
            List<ListItemEntity> items = grid.adapter == null ? null : grid.adapter.items;
            for (int i = 0; items != null && i < items.size(); i++) {
                if (name.equals(items.get(i).name)) {
                    grid.onItemClick(grid, null, i, i);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
