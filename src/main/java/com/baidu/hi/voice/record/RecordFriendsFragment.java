/*
 * Shows recent one-to-one contacts as a starting point for calls. onCreateView builds the list and
 * starts a RecentContactsLoader, which collects friends on a worker thread and posts them back to
 * the main thread into showContacts. Tapping a row opens a call dialog for that friend; long-click
 * is ignored.
 */
package com.baidu.hi.voice.record;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.ContactsSelectGroupLogic;

import app.messaging.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;

import app.recordlist.CallDialogs;

public class RecordFriendsFragment extends Fragment {

    /**
     * Assigned in onCreateView; showContacts dereferences it, so it must run after the view is
     * created.
     */
    public VoipContactRecentAdapter adapter;

    @SuppressLint("NotifyDataSetChanged")
    public void showContacts(List<Friend> friends) {
        // setDataSets prepends two header rows, so the headers show only when friends is
        // non-empty.
        adapter.setDataSets(friends);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecentContactsLoader recentContactsLoader = new RecentContactsLoader();
        View view = inflater.inflate(R.layout.voip_record_first_use, container, false);
        RecyclerView recyclerView = view.findViewById(R.ViewIds.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter = new VoipContactRecentAdapter());
        adapter.setItemClickListener(new VoipContactRecentAdapter.ItemClickListener() {
            @Override
            public void onItemLongClick(int position, Friend friend, View view) {
                // ignore
            }

            @Override
            public void onItemClick(int position, Friend friend, View view) {
                CallDialogs.showFriendCallDialog(friend, getActivity());
            }
        });
        recentContactsLoader.load();
        return view;
    }

    /**
     * Inner class, so onContactsLoaded can reach the fragment's showContacts.
     */
    public class RecentContactsLoader {

        private void loadRecentContacts() {
            List<Friend> friends = new ArrayList<>();
            for (Conversation conversation : ContactsSelectGroupLogic.getInstance().getRecentConversations()) {
                // Only conversations of type 1 are kept; each peer is looked up synchronously,
                // which is why this runs on a worker thread, and a null result is kept and
                // rendered as a placeholder row.
                if (conversation.getType() == 1) {
                    friends.add(FriendCache.getInstance().getFriendSync(conversation.getPeerId()));
                }
            }
            // Hands the list to the main thread, where the adapter is updated.
            ThreadDispatcher.getInstance().postMain(() -> onContactsLoaded(friends));
        }

        private void onContactsLoaded(List<Friend> friends) {
            showContacts(friends);
        }

        public void load() {
            // Returns at once; results arrive later through onContactsLoaded.
            ThreadDispatcher.getInstance().postWork(this::loadRecentContacts);
        }

    }

}
