/*
 * Shows one chat's message list inside the chat pager. newInstance stores the chat id and type in
 * the arguments bundle, and the pager hands in the ChatFragmentBase page through
 * setChatAdapterSource. The view's ChatListView is attached to that page's ChatAdapter when the
 * view is made and detached when the view is destroyed. The page must be set before onCreateView,
 * or the list is never attached.
 */
package com.baidu.hi.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.hi.R;
import com.baidu.hi.widget.ChatListView;

import chatpage.ChatFragmentBase;

/**
 * One chat's message list (a ChatListView) inside the chat pager; the list is fed by the page's ChatAdapter.
 */
public class ChatFragment extends Fragment {

    private static final String KEY_CHAT_IMID = "chat_imid";
    private static final String KEY_CHAT_TYPE = "chat_type";

    private ChatFragmentBase page;

    /**
     * The chat is kept in the arguments rather than in fields, so it is still there when the
     * system re-creates the fragment; page is a plain field and is then null until set again.
     */
    public static ChatFragment newInstance(long chatImid, int chatType) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_CHAT_IMID, chatImid);
        args.putInt(KEY_CHAT_TYPE, chatType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setChatAdapterSource(ChatFragmentBase page) {
        this.page = page;
    }

    /**
     * Returns 0 when the fragment has no arguments, that is, when it was not made through
     * newInstance.
     */
    public long getChatImid() {
        Bundle args = getArguments();
        return args == null ? 0 : args.getLong(KEY_CHAT_IMID);
    }

    public int getChatType() {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt(KEY_CHAT_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        if (page != null) {
            page.getChatAdapter().attach((ChatListView) view.findViewById(R.id.chat_listview));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before super so it lets go of the list view that goes away with
        // this view.
        if (page != null) {
            page.getChatAdapter().detach();
        }
        super.onDestroyView();
    }
}
