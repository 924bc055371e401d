/*
 * Animation listener for the slide-up from FriendsSelector$3. When the slide starts, it builds the
 * conversation search overlay: it inflates the frame into mainFrame, opens the keyboard, focuses
 * the field and wires the key, text, delete, cancel, scroll, touch and item-click listeners. Those
 * listeners later reach the selector through outer.selector and share the one InputMethodManager
 * obtained here.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.HiApplication;

    class FriendsSelector$3$1 implements android.view.animation.Animation.AnimationListener {

        FriendsSelector$3$1(final FriendsSelector$3 friendsSelector$3) {
            outer = friendsSelector$3;
        }

        /**
         * Only the start of the animation matters; the end and repeat callbacks need nothing.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        @SuppressLint("InflateParams")
        public void onAnimationStart(Animation animation) {
            // This manager, taken from the activity, is handed to the key, cancel, scroll and
            // touch listeners.
            final InputMethodManager inputManager = (InputMethodManager) outer.selector.getSystemService(Context.INPUT_METHOD_SERVICE);

            // INVISIBLE hides the button but keeps its layout space, unlike GONE.
            outer.selector.conversationSearchButton.setVisibility(View.INVISIBLE);

            LayoutInflater factory = outer.selector.getLayoutInflater();
            // The layout is inflated with no parent, so its root layout attributes are not
            // applied; this is the lint warning that the annotation suppresses.
            outer.selector.conversationSearchFrame = factory.inflate(com.baidu.hi.R.layout.search_conversation, null);
            outer.selector.mainFrame.addView(outer.selector.conversationSearchFrame);

            // 启动时打开软键盘
            InputMethodManager open = (InputMethodManager) HiApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, so it opens the keyboard only if the
            // keyboard is hidden at this moment.
            open.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            // These lookups search the new frame only.
            outer.selector.conversationSearchText = (EditText) outer.selector.conversationSearchFrame.findViewById(com.baidu.hi.R.id.contact_search_text);
            outer.selector.conversationSearchHint = (TextView) outer.selector.conversationSearchFrame.findViewById(com.baidu.hi.R.id.contact_search_hint);
            outer.selector.conversationSearchText.setFocusable(true);
            // Focus goes to the field so that typing lands there immediately.
            outer.selector.conversationSearchText.requestFocus();
            outer.selector.conversationSearchText.setOnKeyListener(new FriendsSelector$3$1$1(this, inputManager));
            outer.selector.conversationSearchText.addTextChangedListener(new FriendsSelector$3$1$2(this));

            outer.selector.conversationSearchDeleteBt = (ImageView) outer.selector.conversationSearchFrame.findViewById(com.baidu.hi.R.id.contact_search_delete_bt);
            outer.selector.conversationSearchCancelBt = (Button) outer.selector.conversationSearchFrame.findViewById(com.baidu.hi.R.id.contact_search_cancel_bt);
            // This lookup searches the whole activity, which finds the list only because the frame
            // was added to mainFrame above.
            outer.selector.conversationSearchList = (ListView) outer.selector.findViewById(com.baidu.hi.R.id.conversation_search_list);

            // The remaining wiring needs the fields found above, so it has to come after those
            // lookups.
            outer.selector.conversationSearchDeleteBt.setOnClickListener(new FriendsSelector$3$1$3(this));
            outer.selector.conversationSearchCancelBt.setOnClickListener(new FriendsSelector$3$1$4(this, inputManager));
            outer.selector.conversationSearchList.setOnScrollListener(new FriendsSelector$3$1$5(this, inputManager));
            outer.selector.conversationSearchList.setOnTouchListener(new FriendsSelector$3$1$6(this, inputManager));
            outer.selector.conversationSearchList.setOnItemClickListener(new FriendsSelector$3$1$7(this));
        }

        final FriendsSelector$3 outer;
    }
