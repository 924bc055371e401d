package com.baidu.hi.activities;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hi.entity.ListItemEntity;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.widget.OperationGridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The chat screen as the user reaches it (opened as the contact list opens it) and its "+" panel: taps the item with
 * the given id (ChatOperationBuilder's names), as the user does.
 */
public final class ChatOperations {

    private ChatOperations() {
    }

    /** The chat with that contact or group (chat type 1 one-to-one, 2 group), opened as the contact list opens it. */
    public static Chat open(long chatId, int chatType) {
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), chatId, chatType, false);
        Chat chat = Robolectric.buildActivity(Chat.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return chat;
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
