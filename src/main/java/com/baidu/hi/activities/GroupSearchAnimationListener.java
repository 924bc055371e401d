/*
 * Builds the group search panel when the page-up animation from GroupSearchClickListener starts.
 * It hides the group search button, inflates the group_search layout into mainFrame, toggles the
 * soft keyboard, and wires the text field, the delete and cancel buttons, and the result list. The
 * views it finds are stored in the selector's group fields, which later listeners reach through
 * parent.parent.selector.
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

class GroupSearchAnimationListener implements Animation.AnimationListener
{
    final GroupSearchClickListener parent;

    GroupSearchAnimationListener(GroupSearchClickListener groupsearchclicklistener)
    {
        parent = groupsearchclicklistener;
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
        // Passed to the key, cancel, scroll and touch listeners so they can hide the keyboard for
        // the search field.
        inputManager = (InputMethodManager)parent.selector.getSystemService(Context.INPUT_METHOD_SERVICE);
        // INVISIBLE, not GONE, so the button keeps its space in the layout.
        parent.selector.groupSearchButton.setVisibility(View.INVISIBLE);
        LayoutInflater li = parent.selector.getLayoutInflater();
        // No parent is given, so the root's layout attributes are not applied, which the
        // SuppressLint annotation accepts. Each start inflates a new frame and replaces
        // groupSearchFrame.
        parent.selector.groupSearchFrame = li.inflate(R.layout.group_search, null);
        parent.selector.mainFrame.addView(parent.selector.groupSearchFrame);
        ((InputMethodManager)HiApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // These lookups search only the newly inflated frame, so they must follow the inflate.
        parent.selector.groupSearchText = (EditText)parent.selector.groupSearchFrame.findViewById(R.id.search_etv);
        parent.selector.groupSearchHint = (TextView)parent.selector.groupSearchFrame.findViewById(R.id.search_no_result_hint);
        parent.selector.groupSearchText.setFocusable(true);
        parent.selector.groupSearchText.requestFocus();
        // The text watcher starts a group search on every edit, and the key listener handles Back.
        parent.selector.groupSearchText.setOnKeyListener(new GroupSearchKeyListener(this, inputManager));
        parent.selector.groupSearchText.addTextChangedListener(new GroupSearchTextWatcher(this));
        parent.selector.groupSearchDeleteBt = (ImageView)parent.selector.groupSearchFrame.findViewById(R.id.search_icon_delete);
        parent.selector.groupSearchCancelBt = (Button)parent.selector.groupSearchFrame.findViewById(R.id.search_cannel);
        // This lookup also runs inside the group_search frame, so it returns that frame's
        // searchResultList.
        parent.selector.groupSearchList = (ListView)parent.selector.groupSearchFrame.findViewById(R.id.searchResultList);
        // Every listener receives this object as its parent.
        parent.selector.groupSearchDeleteBt.setOnClickListener(new GroupSearchDeleteClickListener(this));
        parent.selector.groupSearchCancelBt.setOnClickListener(new GroupSearchCancelClickListener(this, inputManager));
        parent.selector.groupSearchList.setOnScrollListener(new GroupSearchScrollListener(this, inputManager));
        parent.selector.groupSearchList.setOnTouchListener(new GroupSearchTouchListener(this, inputManager));
        parent.selector.groupSearchList.setOnItemClickListener(new GroupSearchItemClickListener(this));
    }
}
