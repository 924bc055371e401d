/*
 * A fragment that hosts a sliding-up panel listing the contacts chosen in one activity, with a
 * child fragment for removing them. onViewCreated reads the top margin and an activity hash from
 * the arguments, binds the views, registers on the Otto bus and posts ContactSelectedOpenEvent.
 * When a ContactsSelectionSyncEvent with the same activity hash arrives, it adds the removal child
 * fragment, wires the fade and close listeners, and expands the panel after 200 ms. Dismissing
 * only collapses the panel and turns off touch; showing the fragment again re-expands it and turns
 * touch back on. The bus registration ends in onDestroy.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.messagecenter.otto.ContactSelectedOpenEvent;
import com.baidu.hi.messagecenter.otto.ContactsSelectionSyncEvent;
import com.baidu.hi.ui.SlidingUpPanelFragment;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

public class ContactSelectSlidingUpPanel extends SlidingUpPanelFragment {
    public static final String TAG = "ContactSelectSlidingUpPanel";

    public View contentDivider;

    public RelativeLayout topBarContainer;

    public AppCompatTextView selectedCountTitle;

    public View contentDividerShadow;

    public ContactsSelectRemoveFragment removeFragment;

    public View dismissButton;

    /**
     * Read from the arguments and compared with each sync event, so the panel reacts only to
     * events for its own activity.
     */
    public String activityHashCode;

    public ContactSelectSlidingUpPanel() {
        super(R.layout.fragment_contact_select_sliding_up_panel);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void initListener() {
        slidingUpPanelLayout.addPanelSlideListener(this);
        // Clicking the faded area outside the panel and the close button both dismiss.
        slidingUpPanelLayout.setFadeOnClickListener(this::onFadeClick);
        dismissButton.setOnClickListener(this::onDismissClick);
    }

    /**
     * 点击渐变层
     */
    private void onFadeClick(View view) {
        dismiss();
    }

    /**
     * 点击关闭按钮
     */
    private void onDismissClick(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // The fragment is neither removed nor hidden here; turning touch off stops the user from
        // dragging the collapsed panel back open.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        slidingUpPanelLayout.setTouchEnabled(false);
    }

    /**
     * 展开列表
     */
    private void expandPanel() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    public final void initView(View view) {
        // Without a context the views stay unbound.
        if (getContext() == null) {
            return;
        }

        slidingUpPanelLayout = view.findViewById(R.id.mc_function_sliding_layout);

        contentDivider = view.findViewById(R.id.content_divider);

        topBarContainer = view.findViewById(R.id.top_bar_container);

        selectedCountTitle = view.findViewById(R.id.selected_count_title);

        contentDividerShadow = view.findViewById(R.id.content_divider_shadow);

        View mcFunctionRoot = view.findViewById(R.id.mc_function_root);
        //设置MARGIN_TOP
        if (marginTop > 0) {
            SlidingUpPanelLayout.LayoutParams layoutParams = (SlidingUpPanelLayout.LayoutParams) mcFunctionRoot.getLayoutParams();
            layoutParams.topMargin = marginTop;
            mcFunctionRoot.setLayoutParams(layoutParams);
        }

        dismissButton = view.findViewById(R.id.dismiss);
    }

    public final void addRemoveFragment(ContactsSelectHeaderContainer contactsSelectHeaderContainer) {
        // The child gets this panel and the header container so it can update both, plus a copy of
        // this fragment's arguments.
        removeFragment = new ContactsSelectRemoveFragment(this, contactsSelectHeaderContainer);
        removeFragment.setArguments(getArguments());
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Each call adds another removal fragment into frame_layout.
        ft.add(R.id.frame_layout, removeFragment);
        ft.commit();
    }

    @Subscribe
    public void onContactsSelectionSyncEvent(ContactsSelectionSyncEvent event) {
        LogUtil.d(TAG, "activityFromHashCode: " + activityHashCode + "event.activityHashCode: " + event.activityHashCode);
        // Arguments must have supplied activity_hash_code, since equals is called on it.
        if (activityHashCode.equals(event.activityHashCode)) {
            ContactsSelectHeaderContainer contactsSelectHeaderContainer = event.contactsSelectHeaderContainer;
            addRemoveFragment(contactsSelectHeaderContainer);
            initListener();
            // The expansion is posted to run 200 ms later, after this event handler returns.
            slidingUpPanelLayout.postDelayed(this::expandPanel, 200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onViewCreated.
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the hidden-to-shown change reverses what dismiss did.
        if (hidden) {
            return;
        }
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        slidingUpPanelLayout.setTouchEnabled(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt gives 0 when the key is absent, which initView treats as no margin.
            marginTop = arguments.getInt("fragment_margin_top");
            activityHashCode = arguments.getString("activity_hash_code");
        }
        initView(view);
        // Registering before posting lets a sync event sent synchronously in reply to the open
        // event reach this panel.
        HiApplication.getInstance().ottoEventRegister(this);
        HiApplication.getInstance().ottoEventPost(new ContactSelectedOpenEvent(true));
    }

    public void setScrollableView(@NonNull View view) {
        // Before the view is created the layout is null and the call is dropped.
        if (slidingUpPanelLayout != null) {
            slidingUpPanelLayout.setScrollableView(view);
        }
    }

    public void setTopBarShadowVisibility(boolean isVisible) {
        if (topBarContainer != null) {
            // INVISIBLE keeps the shadow's layout space, unlike the GONE used for the divider.
            contentDividerShadow.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setSelectedCountNum(int count) {
        // Negative counts leave the previous title text in place.
        if (count < 0) {
            return;
        }
        // Fills the count into the format string from the widget resources.
        selectedCountTitle.setText(String.format(getResources().getString(com.baidu.hi.widget.R.string.contacts_select_panel_selected_count), count));
    }

    public void setContentDividerVisibility(boolean isVisible) {
        if (contentDivider != null) {
            contentDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

}
