/*
 * Backs a ViewPager2 with a ready-made list of fragments, where page n is the fragment at index n,
 * and turns a null list into an empty one so there are zero pages. The list order has to match the
 * order of the tabs that drive the pager.
 */
package com.baidu.hi.search.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchViewPagerAdapter extends FragmentStateAdapter {

    public final List<Fragment> fragments;

    public GlobalSearchViewPagerAdapter(@NonNull FragmentManager fm, @NonNull Lifecycle lifecycle, List<Fragment> fragments) {
        super(fm, lifecycle);
        this.fragments = fragments == null ? new ArrayList<>() : fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance instead of creating a new one.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments != null ? fragments.size() : 0;
    }

}
