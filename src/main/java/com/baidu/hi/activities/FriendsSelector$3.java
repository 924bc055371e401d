/*
 * Click handler for the conversation search button. It records search mode in currentPanel and
 * measures how far main_top sits from its parent's top. It enlarges mainPage by that distance and
 * slides mainPage up by the same amount. It also builds conversationShowAm, which the overlay's
 * listeners later use to slide the page back down. The search overlay is built by
 * FriendsSelector$3$1 when the slide starts.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

    class FriendsSelector$3 implements android.view.View.OnClickListener {

        FriendsSelector$3(final FriendsSelector fs) {
            selector = fs;
        }

        @Override
        public void onClick(View v) {
            TranslateAnimation ta;
            LinearInterpolator linearInterpolator;
            int mainPageHeight;
            FrameLayout.LayoutParams layoutParams;
            // FriendsSelector$3$1$4 and FriendsSelector$3$1$6 set this back to "conversation" when
            // search closes.
            selector.currentPanel = "conversationSearchButton";
            selector.mainLayout = (RelativeLayout) selector.findViewById(com.baidu.hi.R.id.main_top);
            // getTop is main_top's offset within its parent, which is the distance mainPage
            // travels; for example, 120 px moves the page from 0 to -120.
            selector.conversationOffset = selector.mainLayout.getTop();
            // 上移
            ta = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, -selector.conversationOffset);
            // 下移
            selector.conversationShowAm = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.ABSOLUTE, -selector.conversationOffset, Animation.RELATIVE_TO_SELF, 0.0F);
            linearInterpolator = new LinearInterpolator();
            // The slide-up takes 320 ms. The slide-down waits 300 ms and then runs for 300 ms, so
            // closing takes 600 ms in total. Fill-after keeps each final position.
            ta.setDuration(320);
            ta.setInterpolator(linearInterpolator);
            ta.setFillAfter(true);
            selector.conversationShowAm.setDuration(300);
            selector.conversationShowAm.setInterpolator(linearInterpolator);
            selector.conversationShowAm.setStartOffset(300);
            selector.conversationShowAm.setFillAfter(true);
            // The page grows by the offset so that, once it is shifted up, its bottom still
            // reaches the same place; for example, 800 plus 120 gives 920.
            mainPageHeight = selector.mainPage.getHeight();
            layoutParams = new FrameLayout.LayoutParams(
                    selector.selectorConversation.getWidth(), (int) (mainPageHeight + selector.conversationOffset));
            selector.mainPage.setLayoutParams(layoutParams);
            selector.mainPage.startAnimation(ta);
            // startAnimation only schedules the animation for the next draw, so the listener set
            // here is in place for onAnimationStart.
            ta.setAnimationListener(new FriendsSelector$3$1(this));
        }

        final FriendsSelector selector;
    }
