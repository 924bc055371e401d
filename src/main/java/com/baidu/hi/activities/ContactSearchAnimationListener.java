/*
 * Builds the contact search panel as soon as the page-up animation from ContactSearchClickListener
 * starts. It hides the search button, inflates a search frame into the selector's mainFrame,
 * toggles the soft keyboard, and wires the text field, buttons and result list to their listeners.
 * The frame and its views are stored in FriendsSelector fields, which the cancel, touch, scroll
 * and item listeners later read through parent.parent.selector.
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
import com.baidu.hi.R;

class ContactSearchAnimationListener implements Animation.AnimationListener
{
    final ContactSearchClickListener parent;

    ContactSearchAnimationListener(ContactSearchClickListener contactsearchclicklistener)
    {
        parent = contactsearchclicklistener;
    }

    public void onAnimationEnd(Animation animation)
    {
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    @SuppressLint("InflateParams") 
    public void onAnimationStart(Animation animation)
    {
        InputMethodManager inputManager;
        // This manager is handed to the key, cancel, scroll and touch listeners, which use it to
        // hide the keyboard.
        inputManager = (InputMethodManager)parent.selector.getSystemService(Context.INPUT_METHOD_SERVICE);
        // INVISIBLE, not GONE, so the button keeps its space in the layout.
        parent.selector.contactSearchButton.setVisibility(View.INVISIBLE);
        LayoutInflater li = parent.selector.getLayoutInflater();
        // No parent is passed, so the root's layout attributes are not applied; SuppressLint
        // silences the lint warning for that. Each start inflates a fresh frame and overwrites
        // contactSearchFrame.
        parent.selector.contactSearchFrame = li.inflate(R.layout.main_search, null);
        parent.selector.mainFrame.addView(parent.selector.contactSearchFrame);
        ((InputMethodManager)HiApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // These lookups search only inside the newly inflated frame, so they must come after the
        // inflate.
        parent.selector.contactSearchText = (EditText)parent.selector.contactSearchFrame.findViewById(R.id.search_etv);
        parent.selector.contactSearchHint = (TextView)parent.selector.contactSearchFrame.findViewById(R.id.search_no_result_hint);
        parent.selector.contactSearchText.setFocusable(true);
        parent.selector.contactSearchText.requestFocus();
        // Each listener gets this object as its parent, so it reaches the selector through
        // parent.selector.
        parent.selector.contactSearchText.setOnKeyListener(new ContactSearchKeyListener(this, inputManager));
        parent.selector.contactSearchText.addTextChangedListener(new ContactSearchTextWatcher(this));
        parent.selector.searchDeleteBt = (ImageView)parent.selector.contactSearchFrame.findViewById(R.id.search_icon_delete);
        parent.selector.searchCancelBt = (Button)parent.selector.contactSearchFrame.findViewById(R.id.search_cannel);
        // This lookup also runs inside the new frame, so it returns that frame's searchResultList.
        parent.selector.contactSearchList = (ListView)parent.selector.contactSearchFrame.findViewById(R.id.searchResultList);
        parent.selector.searchDeleteBt.setOnClickListener(new ContactSearchDeleteClickListener(this));
        parent.selector.searchCancelBt.setOnClickListener(new ContactSearchCancelClickListener(this, inputManager));
        parent.selector.contactSearchList.setOnScrollListener(new ContactSearchScrollListener(this, inputManager));
        parent.selector.contactSearchList.setOnTouchListener(new ContactSearchTouchListener(this, inputManager));
        parent.selector.contactSearchList.setOnItemClickListener(new ContactSearchItemClickListener(this));
    }
}
