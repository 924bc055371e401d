/*
 * Feeds a ViewPager with MeetingMemberGridFragment pages held in a caller-supplied list, one page
 * per conference identified by the conference_cid long in each fragment's arguments.
 * removeFragment drops the matching page and updateMembers pushes a new member list into it.
 * Reporting POSITION_NONE makes every notifyDataSetChanged rebuild all pages.
 */
package com.baidu.hi.voice.record;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.record.notification.MeetingMemberGridFragment;

import java.util.List;

/**
 * @description 会议adapter
 */
public class MeetingPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's own list is stored, so removeFragment changes the same list the caller holds.
     */
    public final List<MeetingMemberGridFragment> fragments;

    public MeetingPagerAdapter(FragmentManager fm, List<MeetingMemberGridFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE for every object makes the pager recreate all pages after
        // notifyDataSetChanged, so a removed fragment disappears.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            return super.instantiateItem(container, position);
        }

        // A fragment whose view already exists is reattached directly: the view is detached from
        // any old parent first, since a view can have only one parent, and the fragment is
        // returned without going through super.
        View view = fragment.getView();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            container.addView(view);

            return fragment;
        }

        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getClass().getSimpleName();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void removeFragment(long cid) {
        for (MeetingMemberGridFragment fragment : fragments) {
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                continue;
            }
            // Bundles without conference_cid read as 0, so a cid of 0 matches them; breaking right
            // after the removal keeps the loop from advancing over the modified list.
            if (bundle.getLong("conference_cid") == cid) {
                fragments.remove(fragment);
                break;
            }
        }
        // Notifies even when no page matched.
        notifyDataSetChanged();
    }

    public void updateMembers(long cid, List<ConferenceMember> members) {
        for (MeetingMemberGridFragment fragment : fragments) {
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                continue;
            }
            if (bundle.getLong("conference_cid") == cid) {
                fragment.updateFriends(members);
                break;
            }
        }
    }

}
