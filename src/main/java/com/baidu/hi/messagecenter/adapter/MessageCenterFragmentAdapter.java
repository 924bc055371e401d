/*
 * Pages for a ViewPager2, with one MessageCenterFragment per page taken from a list the caller
 * builds. The page count is the list size, and page n is the fragment at index n.
 */
package com.baidu.hi.messagecenter.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.baidu.hi.messagecenter.activity.MessageCenterFragment;

import java.util.List;

/**
 * 消息中心分页：每页一个 MessageCenterFragment，页序即列表顺序
 */
public class MessageCenterFragmentAdapter extends FragmentStateAdapter {

    public final List<MessageCenterFragment> fragments;

    public MessageCenterFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle,
                                        List<MessageCenterFragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the caller's existing instance rather than a new one, so settings made on that
        // fragment before it is attached are kept.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
