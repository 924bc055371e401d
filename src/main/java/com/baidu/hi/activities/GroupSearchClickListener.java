/*
 * Opens the group search panel by sliding the page up by the top of the layout with id mainLayout,
 * and stores that top as groupOffset. The GroupSearchAnimationListener set here builds the search
 * views when the slide begins.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.baidu.hi.R;

class GroupSearchClickListener implements View.OnClickListener
{
    final FriendsSelector selector;

    GroupSearchClickListener(FriendsSelector friendsselector)
    {
        selector = friendsselector;
    }

    public void onClick(View v)
    {
        selector.currentPanel = "groupSearchButton";
        selector.mainLayout = (RelativeLayout)selector.findViewById(R.id.mainLayout);
        // Kept on the selector because the cancel listener subtracts it from the page height on
        // close.
        selector.groupOffset = selector.mainLayout.getTop();
        // Slides from y 0 to -groupOffset in 320 ms, and fill-after holds the raised position.
        TranslateAnimation pageUpDisAm = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, -(float)selector.groupOffset);
        // Saved for closing: it slides from -groupOffset back to 0, waiting 300 ms and then taking
        // 300 ms.
        selector.groupShowAm = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, -(float)selector.groupOffset, Animation.RELATIVE_TO_SELF, 0.0F);
        LinearInterpolator lin = new LinearInterpolator();
        pageUpDisAm.setDuration(320L);
        pageUpDisAm.setInterpolator(lin);
        pageUpDisAm.setFillAfter(true);
        selector.groupShowAm.setDuration(300L);
        selector.groupShowAm.setInterpolator(lin);
        selector.groupShowAm.setStartOffset(300L);
        selector.groupShowAm.setFillAfter(true);

        // Grow the page by the offset so it still fills the screen once slid up
        int mainHeight;
        mainHeight = selector.mainPage.getHeight();
        android.widget.FrameLayout.LayoutParams lp;
        // For example, a page height of 900 with an offset of 120 makes it 1020.
        lp = new android.widget.FrameLayout.LayoutParams(selector.selectorGroup.getWidth(), (int)((float)mainHeight + selector.groupOffset));
        selector.mainPage.setLayoutParams(lp);
        selector.mainPage.startAnimation(pageUpDisAm);
        pageUpDisAm.setAnimationListener(new GroupSearchAnimationListener(this));
    }
}
