package com.baidu.hi.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.baidu.hi.R;

/**
 * The bottom bar of the contact selectors: the heads of the selected contacts in a horizontal row
 * and the confirm button, which shows how many are selected. It is put into the bottom_layout
 * container of the activity.
 */
public class ContactSelectBottomLayout implements ContactsSelectHeaderContainer.ChildChangeListener {
    public static final int BAR_HEIGHT_DP = 50;

    public final Activity activity;
    public final LinearLayout bottomView;
    public final HorizontalScrollView scrollView;
    public final ContactsSelectHeaderContainer headerContainer;
    public final Button confirmButton;
    public boolean confirmPending;
    private boolean selectEnabled;

    public ContactSelectBottomLayout(Activity activity) {
        this.activity = activity;
        bottomView = new LinearLayout(activity);
        bottomView.setOrientation(LinearLayout.HORIZONTAL);
        bottomView.setGravity(Gravity.CENTER_VERTICAL);
        scrollView = new HorizontalScrollView(activity);
        scrollView.setHorizontalScrollBarEnabled(false);
        headerContainer = new ContactsSelectHeaderContainer(activity);
        headerContainer.setOrientation(LinearLayout.HORIZONTAL);
        headerContainer.setOnChildChangedNotify(this);
        scrollView.addView(headerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bottomView.addView(scrollView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        confirmButton = new Button(activity);
        bottomView.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View container = activity.findViewById(R.id.bottom_layout);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(bottomView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(BAR_HEIGHT_DP)));
        }
        onChildNumChanged(0, false);
    }

    private int dpToPx(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public ContactsSelectHeaderContainer getHeaderContainer() {
        return headerContainer;
    }

    /**
     * The height of the bar in pixels, which the search list leaves free below itself.
     */
    public int getBottomView() {
        return bottomView.getVisibility() == View.VISIBLE ? dpToPx(BAR_HEIGHT_DP) : 0;
    }

    /**
     * Like getBottomView: the room the bar takes at the bottom.
     */
    public int getLeftBlankLayoutHeight() {
        return getBottomView();
    }

    public void setBottomVisibility(int visibility) {
        bottomView.setVisibility(visibility);
    }

    public boolean hasSelected() {
        return headerContainer.getChildCount() > 0;
    }

    /**
     * Shows count on the confirm button and enables it as told.
     */
    public void onChildNumChanged(int count, boolean enabled) {
        showCount(count);
        setSelectButtonEnabled(enabled);
    }

    private void showCount(int count) {
        String ok = activity.getString(R.string.ok);
        confirmButton.setText(count > 0 ? ok + "(" + count + ")" : ok);
    }

    public void updateCount(int count, boolean enabled) {
        onChildNumChanged(count, enabled);
    }

    public void updateSelectedCount(int count, boolean enabled) {
        onChildNumChanged(count, enabled);
    }

    /**
     * Counts the heads again and shows the count.
     */
    public void refreshState() {
        int count = headerContainer.getChildCount();
        onChildNumChanged(count, count > 0);
    }

    public void setSelectButtonEnabled(boolean enabled) {
        selectEnabled = enabled;
        confirmButton.setEnabled(enabled && !confirmPending);
    }

    public void setConfirmEnable(boolean enabled) {
        setSelectButtonEnabled(enabled);
    }

    /**
     * While the confirmation is under way the button can't be pressed again.
     */
    public void setConfirmPending(boolean pending) {
        confirmPending = pending;
        confirmButton.setEnabled(!pending && selectEnabled);
    }

    public void setSelectButtonClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setSelectButtonClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setSelectButtonClickListener(listener);
    }

    /**
     * Presses the confirm button.
     */
    public void confirm() {
        if (confirmButton.isEnabled()) {
            confirmButton.performClick();
        }
    }

    public void scrollToLast() {
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_RIGHT));
    }

    @Override
    public void onChildAdded() {
        scrollToLast();
    }

    /**
     * The row changed size: the count is shown again; whether confirming is allowed stays with the
     * owner.
     */
    @Override
    public void onChildNumChanged() {
        showCount(headerContainer.getChildCount());
    }

    @Override
    public void onChildAdded(View view) {
        scrollToLast();
    }

    @Override
    public void onChildRemoved(View view) {
        showCount(headerContainer.getChildCount());
    }
}
