/*
 * Shows a list of contacts passed in through the intent, lets the user tick them, shows each
 * ticked contact as an avatar chip in a bottom header container, and hands the chosen ids to
 * another activity when the select button is pressed. Taps in the list go through startChooseClick
 * and taps in the search overlay go through processMultiSearchClick, and both add chips through
 * addSelectedFriend. The chip container's child callbacks update selectedIds and tell the adapter
 * to uncheck rows. mContactsSelectSort is the same list object the adapter holds and sorts.
 * initParam and initListener use views found in initView, so initView has to run first.
 */
package com.baidu.hi.nonparticipants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.BaseSelect;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.SelectorReport;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.LetterSearchBar;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener2;

public class MultiSelectSortActivity extends BaseSelect implements ContactsSelectHeaderContainer.ChildChangeListener {

    public static final String TAG = "MultiSelectSortActivity";

    public RecyclerView memberListView;

    public Context mContext;

    public MultiSelectSortAdapter memberAdapter;

    private RelativeLayout mainFrame;

    public MultiSelectSortSearchView searchListView;

    private HiActionBar naviBar;

    private TextView tips;

    private TextView searchTv;

    public ContactSelectBottomLayout bottomLayout;

    private LetterSearchBar letterSearchBar;
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;

    /**
     * Ids of the chosen contacts, kept free of duplicates by contains checks before each add;
     * onChildAdded and onChildRemoved edit it, and selectFinishCallback adds any selected entry
     * still missing.
     */
    public final List<Long> selectedIds = new ArrayList<>();

    /**
     * The same list instance handed to the adapter, which sorts it in place when it has entries,
     * so an index into this list is also an adapter position.
     */
    public List<ContactsSelectSort> mContactsSelectSort;

    private final ItemClickListener2<ContactsSelectSort> onItemEvent =
            new ItemClickListener2<ContactsSelectSort>() {

        @Override
        public void onItemClick(int position, View view, ContactsSelectSort sort) {
            // Only the position is used; the entry is looked up again from mContactsSelectSort.
            startChooseClick(position);
        }

        @Override
        public void onItemLongClick(int position, View view, ContactsSelectSort sort) {

        }
    };

    @Override
    public String getStartFrom() {
        // Null when the extra is absent; callers compare with constant.equals(...), so a null
        // source matches no special case.
        return getIntent().getStringExtra(MultiSelectSortUtils.EXTRA_START_FROM);
    }

    /**
     * Prefers the activity returned by getSecondActivity, otherwise keeps the inherited
     * selectActivity, and does nothing if neither exists. Before reporting, it adds the id of
     * every entry whose selected flag is set to selectedIds. This matters for fixed contacts,
     * which onChildAdded leaves out.
     */
    private void selectFinishCallback() {
        BaseActivity baseActivity = BaseActivity.getSecondActivity();
        if (baseActivity != null) {
            selectActivity = baseActivity;
        }

        if (selectActivity == null) {
            return;
        }
        LogUtil.d(TAG, "selectFinishCallback before->" + selectedIds);
        SparseArray<List<Long>> selectUsers = new SparseArray<>();
        List<ContactsSelectSort> selectedContactsSelectSort = new ArrayList<>();
        for (ContactsSelectSort sort : mContactsSelectSort) {
            if (sort.isSelected()) {
                selectedContactsSelectSort.add(sort);
                if (!selectedIds.contains(sort.getFriendId())) {
                    selectedIds.add(sort.getFriendId());
                }
            }
        }
        LogUtil.d(TAG, "selectFinishCallback after->" + selectedIds);
        // The whole id list is passed on under key 1 of the sparse array.
        selectUsers.put(1, selectedIds);

        // 点击上报
        ClickStatTracker.getInstance().reportClick(contactsSelectHeaderContainer.getChildCount());

        // Group creation takes over the result here, so onSelectFinish is not called on this path.
        if (MultiSelectSortUtils.FROM_GROUP_CREATE.equals(getStartFrom())) {
            groupCreatePresenter.createGroupWithMembers(this, selectedContactsSelectSort, selectActivity);
            return;
        }
        selectActivity.onSelectFinish(new SelectActivity[] {this}, selectUsers, selectedContactsSelectSort);
    }

    /**
     * Builds chips for entries that arrive already selected. It runs after the adapter has sorted
     * the list, so the index stored in each chip matches the row shown.
     */
    private void updateBottoms() {
        if (mContactsSelectSort == null) {
            return;
        }
        for (int i = 0; i < mContactsSelectSort.size(); i++) {
            ContactsSelectSort sort = mContactsSelectSort.get(i);
            if (sort.isSelected()) {
                addSelectedFriend(sort, i);
            }
        }
    }

    /**
     * Does nothing if a chip with the same friend id already exists, so repeated calls for one
     * contact add a single chip. The avatar loader is chosen by getType2 in the same way as the
     * adapter's loadHeadImage. The stored position lets onChildRemoved tell the adapter which row
     * to uncheck.
     */
    public void addSelectedFriend(ContactsSelectSort contactsSelectSort, int pos) {

        for (int i = 0; i < contactsSelectHeaderContainer.getChildCount(); i++) {
            ContactsSelectHeaderWapper tempWapper = (ContactsSelectHeaderWapper) contactsSelectHeaderContainer.getChildAt(
                    i);
            ContactsSelectSort tempSort = tempWapper.getContactsSelectSort();
            if (tempSort.getFriendId() == contactsSelectSort.getFriendId()) {
                LogUtil.d(TAG, "contactsSelectHeaderContainer has contain");
                return;
            }
        }

        ContactsSelectHeaderWapper wapper = new ContactsSelectHeaderWapper(this, contactsSelectHeaderContainer, true);
        if (contactsSelectSort.getType2() == 10) {
            FrescoImageLoader.getInstance().loadMailAvatar(wapper.getHead());
        } else if (contactsSelectSort.getType2() == 4) {
            FrescoImageLoader.getInstance().loadOnlineHeadDefault(contactsSelectSort.getHeadMd5(), wapper.getHead());
        } else {
            FrescoImageLoader.getInstance().loadDefaultAvatar(contactsSelectSort.getHeadMd5(),
                    contactsSelectSort.getFriendId(), wapper.getHead());
        }
        wapper.setPosition(pos);
        wapper.setContainer(contactsSelectHeaderContainer);
        wapper.setContactsSelectSort(contactsSelectSort);
        contactsSelectHeaderContainer.addView(wapper);
        // The flag is set here as well, so callers that skip setting it first still leave the
        // model marked as selected.
        contactsSelectSort.setSelected(true);
    }

    /**
     * Matches by friend id rather than by object and skips children that are not chips; returns
     * null when the contact has no chip.
     */
    public View getHeaderWapperByFriendId(ContactsSelectSort selectSort) {
        int childCount = contactsSelectHeaderContainer.getChildCount();
        View selectView;
        for (int i = 0; i < childCount; i++) {
            selectView = contactsSelectHeaderContainer.getChildAt(i);
            if (selectView instanceof ContactsSelectHeaderWapper) {
                ContactsSelectHeaderWapper wapper = (ContactsSelectHeaderWapper) selectView;
                if (wapper.getContactsSelectSort().getFriendId() == selectSort.getFriendId()) {
                    return selectView;
                }
            }
        }
        return null;
    }

    @Override
    public void initListener(Context context) {
        naviBar.setBackListener(v -> onBackPressed());
        contactsSelectHeaderContainer.setOnChildChangedNotify(this);
        searchTv.setOnClickListener(v -> onSearchClick());

        // The touched letter's first character is used as the section index. For example, "M"
        // gives 'M', and the adapter returns the first row whose sort key starts with M, or -1 if
        // none does.
        letterSearchBar.setOnTouchingLetterChangedListener((s, position) -> {
            int listSection = memberAdapter.getPositionForSection(s.charAt(MultiSelectSortUtils.FIRST_INDEX));
            if (listSection != MultiSelectSortUtils.NO_SECTION) {
                memberListView.scrollToPosition(listSection);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) memberListView.getLayoutManager();
                if (mLayoutManager != null) {
                    // An offset of 0 places the section's first row at the top; scrollToPosition
                    // alone only makes it visible.
                    mLayoutManager.scrollToPositionWithOffset(listSection, 0);
                }
            }
        });

        // The select button is the only trigger for delivering the result.
        bottomLayout.setSelectButtonClickListener(v -> selectFinishCallback());
    }

    /**
     * Creating the adapter assigns section keys and sorts the incoming list, so this must happen
     * before updateBottoms builds chips with list positions.
     */
    @Override
    public void initParam(Context context) {
        mContext = this;
        final Intent intent = getIntent();
        final String title = intent.getStringExtra(MultiSelectSortUtils.EXTRA_TITLE);
        final String from = getStartFrom();
        mContactsSelectSort = intent.getParcelableArrayListExtra(MultiSelectSortUtils.EXTRA_DATA_SOURCE);
        memberAdapter = new MultiSelectSortAdapter(context, true, true, mContactsSelectSort, onItemEvent);
        memberListView.setAdapter(memberAdapter);
        if (!TextUtils.isEmpty(title)) {
            naviBar.setTitle(title);
        }
        // The letter bar appears only when there are more than 15 contacts; with 15 or fewer, or
        // no list, it is hidden.
        if (mContactsSelectSort != null && mContactsSelectSort.size() > MultiSelectSortUtils.LETTER_SEARCH_MIN_COUNT) {
            letterSearchBar.setVisibility(View.VISIBLE);
        } else {
            letterSearchBar.setVisibility(View.GONE);
        }
        if (MultiSelectSortUtils.FROM_NON_PARTICIPANTS.equals(from)) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }

        // Resolves the target activity early as well; selectFinishCallback checks it again when
        // the user confirms.
        BaseActivity baseActivity = BaseActivity.getSecondActivity();
        if (baseActivity != null) {
            selectActivity = baseActivity;
        }

        updateBottoms();
    }

    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.ViewIds.navi_layout);
        tips = findViewById(R.ViewIds.multi_search_sort_tips);
        // The screen uses a tappable search label instead of an inline edit box, so the edit field
        // and cancel button are hidden.
        findViewById(R.ViewIds.search_edit).setVisibility(View.GONE);
        findViewById(R.ViewIds.cancel_bt).setVisibility(View.GONE);
        searchTv = findViewById(R.ViewIds.search_tv);
        searchTv.setVisibility(View.VISIBLE);

        memberListView = findViewById(R.ViewIds.multi_search_sort_listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        memberListView.setLayoutManager(linearLayoutManager);

        letterSearchBar = findViewById(R.ViewIds.letter_search_bar);
        TextView letterSearchDialog = findViewById(R.ViewIds.letter_search_dialog);
        letterSearchBar.setTextView(letterSearchDialog);

        // The bottom layout is registered on the application's Otto event bus here and
        // unregistered in onDestroy. Its header container is the chip strip used throughout the
        // activity.
        bottomLayout = new ContactSelectBottomLayout(this);
        HiApplication.getInstance().ottoEventRegister(bottomLayout);
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();
    }

    /**
     * 返回键的处理
     */
    @Override
    public void onBackPressed() {
        // mainFrame is set only after the search has been opened. While the search overlay's root
        // view is inside it, back closes the overlay instead of leaving the screen.
        if (mainFrame != null && mainFrame.findViewById(R.ViewIds.layout_root) != null && searchListView != null) {
            searchListView.hideSearchView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onChildAdded() {
        bottomLayout.onChildAdded();
    }

    @Override
    public void onChildNumChanged() {
        int childNum = contactsSelectHeaderContainer.getChildCount();

        // The bottom layout gets the current chip count on every change.
        bottomLayout.onChildNumChanged(childNum, true);
    }

    @Override
    public void onChildAdded(View view) {
        ContactsSelectSort contactsSelectSort = ((ContactsSelectHeaderWapper)view).getContactsSelectSort();
        // Fixed contacts are not recorded here; selectFinishCallback still picks them up from
        // their selected flag.
        if (contactsSelectSort == null || contactsSelectSort.isFixed()) {
            return;
        }
        long id = contactsSelectSort.getFriendId();
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        }
    }

    @Override
    public void onChildRemoved(View view) {
        // Clears the model flag, drops the id and unchecks the adapter row at the position stored
        // when the chip was made.
        ContactsSelectHeaderWapper headerWapper = (ContactsSelectHeaderWapper)view;
        ContactsSelectSort tempSort = headerWapper.getContactsSelectSort();

        tempSort.setSelected(false);

        // The friend id is boxed to Long, so List.remove(Object) is chosen and the id is removed
        // by value, not by index.
        selectedIds.remove(tempSort.getFriendId());
        memberAdapter.notifySelectRemove(headerWapper.getPosition());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The custom navigation bar and status bar colour are applied before the base class
        // finishes its post-create work.
        setCustomizeNaviBar(R.ViewIds.navi_layout);
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_search_sort;
    }

    /**
     * The search view is created once and reused; each later tap only replays the show animation
     * and hands it the current list. Its top edge is taken from the search box's current top.
     */
    public void onSearchClick() {
        mainFrame = findViewById(R.ViewIds.multi_search_sort_root);
        RelativeLayout swipeListContainer = findViewById(R.ViewIds.multi_search_sort_container);
        RelativeLayout searchBox2 = findViewById(R.ViewIds.search_box2);

        float topY = searchBox2.getTop();
        if (searchListView == null) {
            searchListView = new MultiSelectSortSearchView(this, mainFrame, swipeListContainer, topY,
                    new MultiSelectSortSearchView.SortItemClickListener() {
                // 用于处理搜索结果的点击事件
                @Override
                public void onItemClick2(AdapterView<?> adapter, View brothers, int position, long locater) {
                    // A tapped search result is handled by processMultiSearchClick.
                    processMultiSearchClick(brothers);
                }

                @Override
                public void onItemLongClick2(AdapterView<?> parent, View brothers, int beforelpostion, long pos) {
                }
            });
        }

        searchListView.startShowAnimation();
        searchListView.setSortList(mContactsSelectSort);
    }

    /**
     * 多选搜索结果的点击处理
     * @param brother view
     */
    public void processMultiSearchClick(View brother) {
        // The tapped view's tag must be a MultiSelectSortAdapter.ItemHolder, because memberId is
        // read from it. The contact is then looked up by id with a linear scan that stops at the
        // first match.
        MultiSelectSortAdapter.ItemHolder itemHolder = (MultiSelectSortAdapter.ItemHolder) brother.getTag();
        long memberId = itemHolder.memberId;
        ContactsSelectSort selectSort = null;
        int pos = 0;
        for (int i = 0; i < mContactsSelectSort.size(); i++) {
            if (mContactsSelectSort.get(i).getFriendId() == memberId) {
                selectSort = mContactsSelectSort.get(i);
                pos = i;
                break;
            }
        }
        // An id that is not in the list is ignored.
        if (selectSort == null) {
            return;
        }
        //如果不可选择
        if (!selectSort.isSelectable()) {
            Utils.postShortToast(getString(R.string.contacts_select_can_not_choose));
            return;
        }
        // From the search overlay a contact can only be added; picking one that is already chosen
        // shows a toast with its name instead of removing it.
        if (selectedIds.contains(memberId)) {
            Utils.postShortToast(String.format(getString(R.string.contacts_select_contain_current_friend),
                    selectSort.getDisplayName()));
            return;
        }

        selectSort.setSelected(true);
        addSelectedFriend(selectSort, pos);
        // 针对搜索对话框中的点击事件，需要通知对应的列表进行更新
        memberAdapter.notifyItemChanged(pos);

        // Differs from the list-tap report in startChooseClick only in the third putEntry argument
        // and the operation flag value.
        SelectorReport.putEntry(memberId, 4, 2, pos);
        ClickStatTracker.getInstance().addOperationFlag(1);
        ClickStatTracker.getInstance().addLocalFlag(8);
    }

    /**
     * Toggles the entry at pos. When deselecting, it clears the flag and removes the chip without
     * editing selectedIds here, because onChildRemoved does that. When selecting, it adds a chip
     * and records the report entries.
     */
    public void startChooseClick(int pos) {
        ContactsSelectSort selectSort = mContactsSelectSort.get(pos);
        //如果目标已选中 则移除
        if (selectSort.isSelected()) {
            //如果已选中
            selectSort.setSelected(false);
            //取消勾选
            View View = getHeaderWapperByFriendId(selectSort);
            if (View != null) {
                contactsSelectHeaderContainer.removeView(View);
            }
        } else {
            //如果未选中 则勾选
            addSelectedFriend(selectSort, pos);
            SelectorReport.putEntry(selectSort.getFriendId(), 4, 1, pos);
            ClickStatTracker.getInstance().addOperationFlag(2);
            ClickStatTracker.getInstance().addLocalFlag(8);
        }
    }
}
