/*
 * Shows the selected contacts or share targets and lets the user remove them one at a time.
 * onViewCreated reads the top margin from the arguments, builds the list and adapter through
 * initView, attaches the scroll listener and registers the handler with UIEvent; onDestroy
 * unregisters it and stops the adapter's loading. A removal clears the matching chip from the
 * shared header container and unselects the entity. The adapter reports its size back through
 * notifyAdapterDataSetChanged, which drives the empty view, the panel divider and the selected
 * count.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.hi.adapter.ContactsSelectAdapter;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.entity.SelectableEntity;
import com.baidu.hi.presenter.ShareMultiTargetPresenter;
import com.baidu.hi.presenter.MultiSelectPresenter;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import java.lang.ref.WeakReference;

import listener.ItemClickListener2;

public class ContactsSelectRemoveFragment extends Fragment implements AdapterNotifier {
    public static final String TAG = "ContactsSelectRemoveFragment";
    public int marginTop = 0;

    public final ContactSelectSlidingUpPanel slidingUpPanel;

    public ContactsSelectAdapter adapter;

    public final ContactsSelectHeaderContainer headerContainer;

    /**
     * Holds the fragment only weakly, so a message still queued on this handler does not keep the
     * fragment reachable.
     */
    public final ContactsSelectRemoveFragmentHandler handler = new ContactsSelectRemoveFragmentHandler(this);

    public ListView contactsListView;
    public EmptyView emptyView;

    /**
     * Passing the layout id to Fragment makes the framework inflate contacts_container, which
     * onViewCreated then receives.
     */
    public ContactsSelectRemoveFragment(ContactSelectSlidingUpPanel slidingUpPanel, ContactsSelectHeaderContainer headerContainer) {
        super(com.baidu.hi.R.layout.contacts_container);
        this.slidingUpPanel = slidingUpPanel;
        this.headerContainer = headerContainer;
    }

    /**
     * Called by the adapter's delete listener with the tapped row's position. A null entity or a
     * fixed one is ignored.
     */
    private void deleteItem(int position) {
        LogUtil.d(TAG, "点击删除按钮");
        SelectableEntity delData = (SelectableEntity) (adapter.getItem(position));
        if (delData == null || delData.isFixed()) {
            return;
        }

        View headerView = null;

        // The header chip is found by friend id for a ContactsSelectSort and by selected id for a
        // ShareContactsSelectSort; any other entity type finds none.
        if (delData instanceof ContactsSelectSort) {
            headerView = MultiSelectPresenter.findHeaderView(((ContactsSelectSort)delData).getFriendId(), headerContainer);
        } else if (delData instanceof ShareContactsSelectSort) {
            headerView = ShareMultiTargetPresenter.findSelectedHeaderView(headerContainer, ((ShareContactsSelectSort)delData).getSelectedId());
        }

        // If no chip matches, the entity stays selected and only its row is redrawn below.
        if (headerView != null) {
            LogUtil.d("mContactsSelectSort", "contact is selected->" + delData.isSelected());
            headerContainer.removeView(headerView);
            delData.setSelected(false);
        }

        adapter.refreshItem(position);

    }

    /**
     * Does nothing while the fragment has no context. The list and empty views are looked up again
     * only when the root view changes, but the adapter is rebuilt on every call.
     */
    public final void initView(View rootView) {
        Context context = getContext();

        if (context == null) {
            return;
        }

        // The view is looked up afresh and compared, so calling again with the same root leaves
        // the panel's scrollable view untouched.
        if (contactsListView != rootView.findViewById(com.baidu.hi.R.id.list_contacts)) {
            contactsListView = rootView.findViewById(com.baidu.hi.R.id.list_contacts);

            if (slidingUpPanel != null) {
                slidingUpPanel.setScrollableView(contactsListView);
            }
        }

        if (emptyView != rootView.findViewById(com.baidu.hi.R.id.no_contacts)) {
            emptyView = rootView.findViewById(com.baidu.hi.R.id.no_contacts);
            emptyView.setText(R.string.contacts_select_no_contacts_selected);
            // marginTop has already been read from the arguments, because onViewCreated sets it
            // before calling initView.
            emptyView.moveImageToScreenCenter(marginTop*2, Utils.getScreenHeight(context));
        }

        // The old adapter's loading is stopped before a new adapter takes over the list.
        if (adapter != null) {
            adapter.stopTaskLoad();
        }

        adapter = new ContactsSelectAdapter(getActivity(), contactsListView, headerContainer);

        adapter.setDeleteListener(this::deleteItem);

        LogUtil.d(TAG, "创建ContactsSelectAdapter");
        adapter.initTaskListData();
        adapter.setNotifier(this);
        contactsListView.setAdapter(adapter);
    }

    @Override
    public void notifyAdapterDataSetChanged(int currentFragment, int dataSize) {
        // Only the value 3 is acted on; any other currentFragment is ignored.
        if (currentFragment == 3) {
            // A size of zero or less shows the empty view, turns the divider on and hides the
            // top-bar shadow. A positive size only hides the empty view and the divider, leaving
            // the shadow to the scroll listener.
            if (dataSize <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                contactsListView.setEmptyView(emptyView);
                slidingUpPanel.setContentDividerVisibility(true);
                slidingUpPanel.setTopBarShadowVisibility(false);
            } else {
                emptyView.setVisibility(View.GONE);
                slidingUpPanel.setContentDividerVisibility(false);
            }

            // The count is pushed on every call that passes the check, including 0.
            slidingUpPanel.setSelectedCountNum(dataSize);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onViewCreated.
        UIEvent.getInstance().unregister(handler);

        if (adapter != null) {
            adapter.stopTaskLoad();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, which keeps the margin at 0.
            marginTop = bundle.getInt("fragment_margin_top");
        }
        // initView must run first, because initListener uses the list view that it looks up.
        initView(view);
        initListener();
        UIEvent.getInstance().register(handler);
    }

    /**
     * Messages from UIEvent are only logged; none of them changes the fragment's state.
     */
    public void dispatchMessage(Message msg) {
        LogUtil.d(TAG, "handleMessage:" + msg.what);
    }

    class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (firstVisibleItem == 0 && visibleItemCount > 0) {
                // The shadow turns on once the first row has scrolled further up than the
                // adapter's header height. For example, a list top of 0, a first child top of -120
                // and a header height of 100 give 120 > 100, so it shows. While the first visible
                // item is not 0, the shadow keeps its last state.
                slidingUpPanel.setTopBarShadowVisibility((view.getTop() - view.getChildAt(0).getTop()) > adapter.getHeaderHeight());
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void initListener() {
        contactsListView.setOnScrollListener(new ScrollListener());
    }

    public ItemClickListener2<ChatInformation> itemEventListener;

    public void setOnItemEvent(ItemClickListener2<ChatInformation> listener) {
        itemEventListener = listener;
    }

    public static class ContactsSelectRemoveFragmentHandler extends Handler {
        public final WeakReference<ContactsSelectRemoveFragment> fragmentRef;

        public ContactsSelectRemoveFragmentHandler(ContactsSelectRemoveFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Once the fragment has been collected the reference is null and the message is
            // dropped.
            ContactsSelectRemoveFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.dispatchMessage(msg);
            }
        }
    }
}
