/*
 * Opens the contact search panel by sliding the page up by the top offset of the friendsSelector
 * layout. The ContactSearchAnimationListener attached here inflates the search views when that
 * slide starts.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.baidu.hi.R;

class ContactSearchClickListener implements View.OnClickListener
{
    final FriendsSelector selector;

    ContactSearchClickListener(FriendsSelector selector)
    {
        this.selector = selector;
    }

    public void onClick(View v)
    {
        selector.currentPanel = "contactSearchButton";
        selector.mainLayout = (RelativeLayout)selector.findViewById(R.id.friendsSelector);
        // The offset is read fresh on each click and kept on the selector, because the close
        // listeners subtract it from the page height.
        selector.contactOffset = selector.mainLayout.getTop();
        // Moves from y 0 to -offset over 320 ms, and fill-after keeps the page at its raised
        // position.
        TranslateAnimation pageUpDisAm = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, -(float)selector.contactOffset);
        // Stored for closing: it slides from -offset back to 0 over 300 ms, after a 300 ms delay.
        selector.contactShowAm = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, -(float)selector.contactOffset, Animation.RELATIVE_TO_SELF, 0.0F);
        LinearInterpolator lin = new LinearInterpolator();
        pageUpDisAm.setDuration(320L);
        pageUpDisAm.setInterpolator(lin);
        pageUpDisAm.setFillAfter(true);
        selector.contactShowAm.setDuration(300L);
        selector.contactShowAm.setInterpolator(lin);
        selector.contactShowAm.setStartOffset(300L);
        selector.contactShowAm.setFillAfter(true);

        // Grow the page by the offset so it still fills the screen once slid up
        int mainHeight;
        mainHeight = selector.mainPage.getHeight();
        android.widget.FrameLayout.LayoutParams lp;
        // For example, a page height of 900 with an offset of 120 gives 1020.
        lp = new android.widget.FrameLayout.LayoutParams(selector.selectorContact.getWidth(), (int)((float)mainHeight + selector.contactOffset));
        selector.mainPage.setLayoutParams(lp);
        selector.mainPage.startAnimation(pageUpDisAm);
        pageUpDisAm.setAnimationListener(new ContactSearchAnimationListener(this));
    }
}
