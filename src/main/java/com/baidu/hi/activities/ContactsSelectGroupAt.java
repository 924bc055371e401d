/*
 * Lets the user pick group or team members, group robots and an optional "all members" entry to
 * mention, with a receipt switch, and returns the choice to the caller through a result intent.
 * onCreate calls initGroupAtView, which installs the list and adapter and starts
 * UpdateGroupAtTask. That task builds the entries off the main thread: recent members keyed "@",
 * pinyin letters or "#" for everyone else, the all-members entry prepended and robots appended. It
 * then applies them on the main thread and sends one remote member request per launch. Member-sync
 * messages, group-card callbacks and AppChangeEvent rebuild the list again. A chosen entry becomes
 * a chip in the header container, and the container's child callbacks keep selectedIds and
 * isAtAllSelected in step with the chips. initParam uses bottomLayout and mSwitch, so initView
 * must run before it.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ContactsSingleSelectAdapter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.group.otto.AppChangeEvent;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.ContactsSelectGroupLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.utils.ContactsSortComparator;
import com.baidu.hi.utils.CharacterParser;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.EmptyView;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.LetterSearchBar;
import com.baidu.hi.widget.Switch;
import com.squareup.otto.Subscribe;

import app.db.GroupMemberDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cache2.GroupAppLogic;
import app.cache2.GroupCardManager;

import account2.AccountManager2;

import app.search2.SearchListView;

import app.feature.MiscToggles;

import card.CardItem;

/**
 * Acts as the GroupCardManager load listener, so finished card loads trigger a rebuild, and as the
 * listener of the selected-chip container, so chip changes update the selection state.
 */
public class ContactsSelectGroupAt extends BaseActivity implements GroupCardManager.CardLoadListener,ContactsSelectHeaderContainer.ChildChangeListener{

    private static final  String TAG = "ContactsSelectGroupAt";
    /**
     * Static list of recent member ids, replaced wholesale on every rebuild; any id in it gets the
     * "@" sort key and is looked up through isContainsRecentMember.
     */
    public static List<Long> membersRecent = new ArrayList<>();
    private FrameLayout contactsLayout;
    private HiActionBar navibarLayout;
    public LetterSearchBar letterSearchBar;
    public SearchListView searchListView;
    public RelativeLayout rootLayout;
    public LinearLayout contentLayout;
    private View receiptSwitch; //注意，是View，而不是Switch
    private Switch mSwitch;
    private View searchBox;
    private TextView letterSearchDialog;
    public ListView listContacts;
    private EmptyView noContacts;
    /**
     * Static flag that limits the remote member request to one per launch; initParam resets it and
     * updateGroupAtMemberUi sets it after the first request.
     */
    public static boolean startLoadRemote = false;
    public ContactSelectBottomLayout bottomLayout; //底部布局
    public ArrayList<ContactsSelectSort> mContactsSelectSort; //显示列表需要的bean对象
    public ContactsSingleSelectAdapter mContactsSelectAdapter; //全部联系人sort model adapter
    public CharacterParser characterParser; // 汉字转拼音
    public ContactsSortComparator pinyinComparator;// 排序，ContactsSortComparator方法实现

    public static final String KEY_DEFAULT_SELECT_FRIENDS = "key_default_select_friends"; //默认参与人
    public static final String KEY_CHAT_TYPE = "key_chat_type";
    public static final String KEY_IMID = "key_imid";
    public static final String KEY_IS_ATALL ="isAtAll"; //该选人列表第一项圈所有人
    public static final String KEY_SELECTIDS = "selectedIds"; //要圈的人的id array
    public static final String KEY_ATALL_SELECTEDID = "selectedAtAllId"; //该选人列表第一项圈所有人Item id

    public static final String KEY_IS_RECEIPT = "isReceipt"; //开启“接收回执”switch按钮
    public static final String KEY_IS_FROM_ICON = "isFromIcon"; //是否是点击开启“发送回执”按钮进入(此时需要默认打开“接受回执”按钮)
    public static final String KEY_IS_RECEIPT_CANCELED = "isReceiptCanceled"; //判断是否是关闭“接收回执”

    /**
     * Static group id read from the intent; handleMessage drops any message whose obj is not this
     * id.
     */
    public static long imid = 0;
    /**
     * Default participants from the intent; mergeSelectedContacts marks them fixed, and they count
     * toward the selection limit. initParam replaces null with an empty array.
     */
    private long[] friendsId;
    /**
     * Cap checked in isBeyond on selected ids plus default participants plus one for the
     * all-members entry.
     */
    private static final int MAX_SELECT_SIZE = 50;
    /**
     * Created in onCreate as a synchronized list because the rebuild task reads it in the
     * background; only the chip callbacks add or remove ids.
     */
    public  List<Long> selectedIds;
    /**
     * Id of the chosen all-members entry, which is the group id itself; it is set to -1 when that
     * chip is removed.
     */
    public long selectedAtAllId;
    public  boolean isAtAllSelected;
    public boolean isReceipt; //是否开接收接收回执
    public boolean isReceiptOld; //进来时的状态，返回时判断该字段
    public boolean isFromIcon; //点击发送回执按钮进入页面时(缺省打开“接收回执”按钮)设置为true
    /**
     * Static member list set through setMembers and passed to the search query as it stands.
     */
    public static List<Friend> members;  // 保存群成员数据
    public int chatType;
    /**
     * Recomputed by every addAtAllItem call; the letter bar uses it to pick the row index for the
     * recent section.
     */
    public boolean isShowAtAll = true;
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;
    /**
     * Robot entries rebuilt by getGroupRobots while holding the activity lock; the search callback
     * copies the list under the same lock.
     */
    public final List<GroupApp> groupapps = new ArrayList<>();
    private final Handler contactsSelectHandler = new ContactsMessageHandler(this);

    /**
     * Holds the activity only weakly so pending messages do not keep a finished activity alive; it
     * forwards messages only while the activity is still reachable.
     */
    public static class ContactsMessageHandler extends Handler{
        public final WeakReference<ContactsSelectGroupAt> activityWeakReference;

        public ContactsMessageHandler(ContactsSelectGroupAt activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ContactsSelectGroupAt activity = activityWeakReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Acts only on messages whose obj is a Long equal to imid, so events for other groups are
     * ignored. Each case either rebuilds synchronously with refreshOnUI, queues a background
     * rebuild with updateGroupAtData, or shows a toast.
     */
    public void handleMessage(Message message) {
        if (!(message.obj instanceof Long)) {
            return;
        }
        final long result = (Long) message.obj;
        if (result != imid) {
            return;
        }
        switch (message.what) {
            case 4122:
                LogUtil.d(TAG, "GROUP_SUCCESS");
                // With arg1 == 1 the member list is reloaded in the background only when the last
                // sync is at least a week old; otherwise the list is rebuilt. In both cases group
                // cards are fetched, and their completion triggers another rebuild through
                // onSuccess.
                if (message.arg1 == 1) {
                    long currentTime = System.currentTimeMillis();
                    // A week is 604,800,000 ms, which still fits in an int. A contactsTimestamp of
                    // 0, as set by initParam, always passes this test.
                    if(currentTime - contactsTimestamp >= 1000 * 60 * 60 *24 * 7){ //如果成员同步时距离现在超过了7天
                        GroupMemberSyncManager.getInstance().reloadGroupMembersAsync(imid);
                    }
                } else {
                    updateGroupAtData();
                }
                getGroupCards();
                break;
            case 4115:
                Utils.showTipToast(R.string.group_member_get_failed);
                break;
            case 12369:
                if (message.arg1 == 1) {
                    refreshOnUI();
                } else {
                    updateGroupAtData();
                }
                break;
            case 4113:
                // Only refreshes when the friend id carried by the message is this group.
                if (UIEvent.getInstance().getFriendId(message) == imid) {
                    updateGroupAtData();
                }
                break;

            case 4114:
                // The first reply after an initial load rebuilds synchronously once and clears the
                // flag; later replies go through the background task.
                if(firstLoadAndFirstReturn){
                    firstLoadAndFirstReturn = false;
                    refreshOnUI();
                }else{
                    updateGroupAtData(); //更新成员@标示, 耗时的操作
                }

                break;
            case 12375:
                updateGroupAtData();
                break;
            default:
                break;
        }
    }

    @Override
    public Handler initHandler() {
        // Gives the base activity the weak-reference handler, so the messages above reach
        // handleMessage.
        return contactsSelectHandler;
    }

    /**
     * 初始化参数
     *
     * @param context
     */
    @Override
    public void initParam(Context context) {
        // With no extras, every field keeps its default: imid 0, chatType 0, both receipt flags
        // false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            friendsId = bundle.getLongArray(KEY_DEFAULT_SELECT_FRIENDS);
            imid = bundle.getLong(KEY_IMID, 0);
            chatType = bundle.getInt(KEY_CHAT_TYPE, 0);
            isReceipt = bundle.getBoolean(KEY_IS_RECEIPT);
            isFromIcon = bundle.getBoolean(KEY_IS_FROM_ICON);
            isReceiptOld = isReceipt;
        }
        // When the page is opened from the receipt icon, the confirm button starts enabled even
        // though no chip exists yet.
        bottomLayout.setSelectButtonEnabled(isFromIcon);

        // The switch starts on if receipts were already on or the page was opened from the icon.
        // isReceiptOld keeps the incoming value so that confirming can report whether the user
        // turned receipts off.
        isReceipt = (isReceiptOld || isFromIcon) ? true : false;
        mSwitch.setChecked(isReceipt);
        // An empty array lets the loops in mergeSelectedContacts and isBeyond run without null
        // checks.
        if (friendsId == null) {
            friendsId = new long[0];
        }

        navibarLayout.setBackVisibility(View.GONE);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        // 实例playerComparator类
        pinyinComparator = new ContactsSortComparator();
        letterSearchBar.setTextView(letterSearchDialog);
        navibarLayout.setTitle(getResources().getString(R.string.contacts_select_title));
        letterSearchBar
                .setOnTouchingLetterChangedListener(new LetterSearchBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s, int position) {
                        // Row 0 is the receipt/search header view. The second letter jumps to the
                        // recent section: row 2 when the all-members entry occupies row 1,
                        // otherwise row 1. Any other letter maps to the adapter's section start
                        // plus the header count, and -1 means no entry has that letter, so the
                        // list does not scroll.
                        if (position == 0) {
                            listContacts.setSelection(0);
                        } else {
                            if (position == 1 && !isRecentMemberEmpty()) {
                                if (isShowAtAll) {
                                    listContacts.setSelection(2);
                                } else {
                                    listContacts.setSelection(1);
                                }
                            } else {
                                // 该字母首次出现的位置
                                int singlePos = mContactsSelectAdapter.getPositionForSection(s
                                        .charAt(0));
                                if (singlePos != -1) {
                                    listContacts.setSelection(singlePos + listContacts.getHeaderViewsCount());
                                }
                            }
                        }
                    }
                });
        // These fields are static or survive between calls, so each launch resets them: one remote
        // request, a synchronous first refresh, and a week check that always passes until a
        // timestamp is loaded.
        startLoadRemote = false;
        firstLoadAndFirstReturn = true;
        contactsTimestamp = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contacts_groupat;
    }

    /**
     * 事件监听
     *
     * @param context
     */
    @Override
    public void initListener(Context context) {
        // The forward button closes the page without calling setResult here.
        navibarLayout.setForwardListener(whiteView -> finish());

        contactsSelectHeaderContainer.setOnChildChangedNotify(ContactsSelectGroupAt.this);
        // Packs the selection into the result. For example, chips for ids 5 and 9 plus the
        // all-members chip give selectedIds [5, 9], isAtAll true and selectedAtAllId set. The
        // receipt-cancelled flag is true only when receipts were on at entry and are off now.
        bottomLayout.setSelectButtonClickListener(v -> {
            ClickStatTracker.getInstance().reportClick(contactsSelectHeaderContainer.getChildCount());

            Intent intent = new Intent();
            Long[] lArr = new Long[selectedIds.size()];
            Bundle mBundle = new Bundle();
            // The sized Long array is filled by toArray and then turned into a primitive long
            // array for the Bundle.
            mBundle.putLongArray(KEY_SELECTIDS, Utils.toPrimitiveLongArray(selectedIds.toArray(lArr)));
            mBundle.putBoolean(KEY_IS_ATALL, isAtAllSelected);
            mBundle.putBoolean(KEY_IS_RECEIPT, isReceipt);
            mBundle.putBoolean(KEY_IS_FROM_ICON, isFromIcon);
            mBundle.putBoolean(KEY_IS_RECEIPT_CANCELED, (isReceiptOld && !isReceipt) ? true : false);
            if (isAtAllSelected) {
                mBundle.putLong(KEY_ATALL_SELECTEDID, selectedAtAllId);
            }
            LogUtil.i(TAG, "onClick:: selectedIds->" + selectedIds);
            LogUtil.i(TAG, "onClick:: isAtAllSelected->" + isAtAllSelected);
            intent.putExtras(mBundle);
            setResult(RESULT_OK, intent);
            finish();
        });

        searchBox.setOnClickListener(v -> startSearch());

        mSwitch.setOnClickListener(v -> switchClick());
    }

    @Override
    @SuppressLint("InflateParams")
    public void initView(Context context) {
        contactsLayout = findViewById(R.id.contacts_layout);
        navibarLayout = findViewById(R.id.navibar_layout);
        letterSearchBar = findViewById(R.id.letter_search_bar);
        letterSearchDialog = findViewById(R.id.letter_search_dialog);

        // The bottom layout is created in code and registered on the event bus; onDestroy
        // unregisters it.
        bottomLayout = new ContactSelectBottomLayout(this);
        HiApplication.getInstance().ottoEventRegister(bottomLayout); //底部可以滑动布局
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();

        //是”回执“，而不是”全体“
        receiptSwitch = LayoutInflater.from(this).inflate(R.layout.receipt_switch, null);
        mSwitch = receiptSwitch.findViewById(R.id.receipt_msg_switch);
        searchBox = receiptSwitch.findViewById(R.id.search_box2);
        // The edit field is hidden and a static label shown, so a tap on the box opens the
        // separate search overlay through startSearch.
        receiptSwitch.findViewById(R.id.search_edit).setVisibility(View.GONE);
        receiptSwitch.findViewById(R.id.search_tv).setVisibility(View.VISIBLE);

        // With the feature toggle off, only the switch and its label are hidden; the search box
        // row stays.
        if (!MiscToggles.isReceiptMsgEnabled()) {
            receiptSwitch.findViewById(R.id.receipt_msg_switch_layout).setVisibility(View.GONE);
            receiptSwitch.findViewById(R.id.receipt_msg_text).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pseudo-entry whose contact, friend and baidu ids are all the group id, with sort
     * key "*". type2 is 2 for chatType 2 and 3 for chatType 6, and addSelectedFriend later uses
     * that value plus initials and team name to choose the group or team head.
     */
    private ContactsSelectSort fillAtAllItem() {
        ContactsSelectSort sorAtAll = new ContactsSelectSort();
        Group group = GroupLogic.getInstance().getGroup(imid);
        if (chatType == 2) {
            sorAtAll.setType2(2);
            sorAtAll.setInitials(group.head);
            sorAtAll.setTeamName(group.getDisplayName());
        } else if (chatType == 6) {
            sorAtAll.setInitials(group.head);
            sorAtAll.setTeamName(group.getDisplayName());
            sorAtAll.setType2(3);
        }
        sorAtAll.setDisplayName(getString(R.string.group_at_all_member));
        sorAtAll.setBaiduId(String.valueOf(imid));
        sorAtAll.setContactId(imid);
        sorAtAll.setFriendId(imid);
        sorAtAll.setSortKey("*");
        sorAtAll.setSelected(false);
        sorAtAll.setSelectable(true);
        return sorAtAll;
    }

    /**
     * Runs after sorting and inserts at index 0, so the entry stays first whatever the comparator
     * does. It is left out when the current user is not a member of the group and the group is not
     * available.
     */
    public void addAtAllItem(ArrayList<ContactsSelectSort> sortedMembers) {
        isShowAtAll = true;
        // 如果是群或团聊，并且当前用户是已退群用户，设置不显示“圈所有人”
        if (chatType == 2 || chatType == 6) {
            final long userImidValue = AccountManager2.getInstance().getUserIdValue();
            if (!GroupMemberSyncManager.getInstance().isMember(imid, userImidValue)
                    && !GroupLogic.getInstance().isGroupAvailable(imid)) {
                isShowAtAll = false;
            }
        }
        if (isShowAtAll) {
            sortedMembers.add(0, fillAtAllItem());
        }
    }

    public void initLetterSearchBar(final ContactsSingleSelectAdapter adapter, ArrayList<ContactsSelectSort> arrays) {
        // Shows the letter bar and turns on section headers in the adapter; the list passed in is
        // not read.
        letterSearchBar.setVisibility(View.VISIBLE);
        adapter.setShowSectionHeader(true);
    }

    @Override
    public void onSuccess(List<CardItem> cardItems) {
        // Posted to the main thread so the rebuild task is created and started there.
        runOnUiThread(this::updateGroupAtData);
    }

    private void getGroupCards() {
        // Skipped when the group is not in GroupLogic; the group's lastModifiedTime is passed
        // along with the request.
        Group group = GroupLogic.getInstance().getGroup(imid);
        if (group != null) {
            GroupCardManager.getInstance().loadGroupCards(imid, group.lastModifiedTime, this);
        }
    }

    /**
     * Bumps the stored mention count of a member by one, for example 3 to 4, only for chat types 2
     * and 6 and never for special uids. The method lock covers only handing the runnable to
     * TaskExecutor, not the database read and write.
     */
    public static synchronized void updateRecentMember(final int chatType, final long groupId, final long friendId) {
        final Runnable runnable = () -> {
            if (chatType == 2 || chatType == 6) {
                if (ChatLogic.isSpecialUid(friendId)) {
                    return;
                }
                int recentFrequency = GroupMemberDao.getInstance().getAtFrequency(groupId, friendId);
                GroupMemberDao.getInstance().setAtFrequency(groupId, friendId, recentFrequency + 1);
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }


    /**
     * Builds the entry list in doInBackground and applies it in onPostExecute. If the activity has
     * been collected, both steps do nothing, and a null result is never applied.
     */
    public static class UpdateGroupAtTask extends AsyncTask<Void, Void, ArrayList<ContactsSelectSort>> {

        public final WeakReference<ContactsSelectGroupAt> activityRef;

        public UpdateGroupAtTask(ContactsSelectGroupAt activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public ArrayList<ContactsSelectSort> doInBackground(Void... unused) {
            ContactsSelectGroupAt activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            return activity.updateGroupAtMemberBg();
        }

        @Override
        public void onPostExecute(ArrayList<ContactsSelectSort> sorts) {
            ContactsSelectGroupAt activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.updateGroupAtMemberUi(sorts);
        }
    }

    /**
     * Recent ids are loaded first because filledDataByContacts reads them to assign "@". The
     * all-members entry and the first merge happen only for a non-empty list. Robots are appended
     * afterwards, and the second merge also covers the robot entries.
     */
    public ArrayList<ContactsSelectSort>  updateGroupAtMemberBg(){
        ArrayList<ContactsSelectSort> sortedMembers;
        membersRecent = ContactsSelectGroupLogic.getInstance().getMemberIds(imid,chatType);
        sortedMembers = ContactsSelectGroupLogic.getInstance().getSortedMembers(imid, chatType);
        filledDataByContacts(sortedMembers);

        //按照所有汉字的首字母进行排序
        Collections.sort(sortedMembers, pinyinComparator);

        if (sortedMembers.size() > 0) {
            addAtAllItem(sortedMembers);
            mergeSelectedContacts(sortedMembers);
        }
        getGroupRobots(sortedMembers);
        mergeSelectedContacts(sortedMembers);
        return sortedMembers;
    }

    public boolean isRecentMemberEmpty(){
        // True when no recent member ids were loaded, which the letter bar uses to skip the recent
        // section.
        return membersRecent.size() < 1;
    }

    /**
     * Applies a finished rebuild on the main thread; the first application in a launch also sends
     * the remote member request.
     */
    public void updateGroupAtMemberUi(ArrayList<ContactsSelectSort> sortedMembers){
        mContactsSelectSort = sortedMembers;
        if (mContactsSelectSort.size() < 1) {
            letterSearchBar.setVisibility(View.GONE);
        } else {
            letterSearchBar.setVisibility(View.VISIBLE);
        }
        initLetterSearchBar(mContactsSelectAdapter, mContactsSelectSort);

        mContactsSelectAdapter.setSorts(mContactsSelectSort);
        if (!startLoadRemote) {
            initGroupAtDataFromRemote();
            startLoadRemote = true;
        }
    }

    /**
     * Robot entries get type2 9 and sort key "$". Type 1 takes name, id and logo from the app
     * itself, and type 3 takes them from its first robot. A type 3 app with no robots yields an
     * entry without a name, which the list click handler ignores.
     */
    private ContactsSelectSort fillGroupRobotItem(final GroupApp groupApp) {
        final ContactsSelectSort sRobot = new ContactsSelectSort();
        sRobot.setType2(9);
        sRobot.setSortKey("$");
        sRobot.setSelected(false);
        sRobot.setSelectable(true);

        if (groupApp.getRobotType() == 1) {
            sRobot.setDisplayName(groupApp.getName());
            sRobot.setFriendId(groupApp.getRobot_imid());
            sRobot.setHeadMd5(groupApp.getLogo());
        } else if (groupApp.getRobotType() == 3) {
            if (groupApp.getRobots() == null || groupApp.getRobots().isEmpty()) {
                return sRobot;
            }
            final GroupApp.Robots robots = groupApp.getRobots().get(0);
            sRobot.setDisplayName(robots.getName());
            sRobot.setFriendId(robots.getRobotImid());
            sRobot.setHeadMd5(robots.getLogo());
        }

        return sRobot;
    }

    /**
     * Holds the activity lock while it replaces groupapps. The app map is copied into a
     * ConcurrentHashMap, so removing the excluded app during the loop does not throw
     * ConcurrentModificationException.
     */
    public synchronized void getGroupRobots(ArrayList<ContactsSelectSort> sortedMembers) {
        groupapps.clear();
        final Map<Long, GroupApp> groupAppMap = new ConcurrentHashMap<>(GroupAppLogic.getInstance().getGroupAppMapSafe(imid));

        for (Map.Entry<Long, GroupApp> entry : groupAppMap.entrySet()) {
            if (entry.getKey() == Constant.EXCLUDED_AT_APP_ID) {
                groupAppMap.remove(entry.getKey());
                continue;
            }

            GroupApp app = entry.getValue();
            final ChatApps.ChatAppItem appItem = GroupAppLogic.getInstance().getChatAppItemOfGroup(imid, app.getAgentId());
            // Only default-entry apps whose chat app item exists and is validated count. Type 1
            // also needs a positive robot id, and type 2 expands into one type 3 entry per allowed
            // robot.
            if (app.getDefault_entry() == 1 && appItem != null && appItem.isValidatedApp()) {
                if (app.getRobotType() == 1 && app.getRobot_imid() > 0L) {
                    groupapps.add(app);
                } else if (app.getRobotType() == 2) {
                    groupapps.addAll(changeRobotToGroupApp(appItem, app));
                }
            }
        }
        if (groupapps.isEmpty()) {
            return;
        }
        //排序
        Collections.sort(groupapps, (first, second) -> {
            final String f = characterParser.getPinyin(first.getName()).toLowerCase();
            final String s = characterParser.getPinyin(second.getName()).toLowerCase();
            return f.compareTo(s);
        });

        // j ends at the index of the last recent member in the list, or 0 if there is none.
        int size = sortedMembers.size();
        int j = 0;
        for (int i = 0; i < size; i++) {
            if (isContainsRecentMember(sortedMembers.get(i).getFriendId())) {
                j = i;
            }
        }

        // Whatever the value of j, every branch appends at the end, so robots always follow all
        // members in sorted order.
        for (final GroupApp groupApp : groupapps) {
            final ContactsSelectSort sRobot = fillGroupRobotItem(groupApp);
            if (j > 0) {
                sortedMembers.add(sortedMembers.size(), sRobot);
            } else if (isShowAtAll && sortedMembers.size() > 0) {
                sortedMembers.add(sortedMembers.size(), sRobot);
            } else {
                sortedMembers.add(sortedMembers.size(), sRobot);
            }
        }
    }


    /**
     * Splits a multi-robot app into one type 3 GroupApp per robot, each holding a one-element
     * robot list that fillGroupRobotItem reads at index 0. When the app item supplies robot ids,
     * robots outside that list are skipped: robots A, B, C with allowed ids A and C give two
     * entries.
     */
    private List<GroupApp> changeRobotToGroupApp(final ChatApps.ChatAppItem appItem, GroupApp app) {
        List<GroupApp> groupApps = new ArrayList<>();
        if (app.getRobots() == null || app.getRobots().isEmpty()) {
            return groupApps;
        }

        List<Long> robotIds = null;
        if (appItem != null) {
            robotIds = appItem.getRobotImids();

        }

        for (GroupApp.Robots robots : app.getRobots()) {
            if (appItem != null && (robotIds != null && !robotIds.contains(robots.getRobotImid()))) {
                continue;
            }

            GroupApp groupApp = new GroupApp();
            groupApp.setAgentId(app.getAgentId());
            groupApp.setLogo(robots.getLogo());
            groupApp.setName(robots.getName());
            groupApp.setRobot_imid(robots.getRobotImid());
            groupApp.setRobotType(3);
            groupApp.setCreateTime(robots.getCreateTime());
            List<GroupApp.Robots> list = new ArrayList<>();
            list.add(robots);
            groupApp.setRobots(list);
            groupApps.add(groupApp);
        }

        return groupApps;
    }


    /**
     * 重新加载群成员列表并刷新界面
     */
    private void refreshOnUI(){
        // Does the same steps as updateGroupAtMemberBg, but on the main thread and applied at
        // once. arraySE and mContactsSelectSort are the same list, so the robot pass and the merge
        // change the adapter's data directly.
        membersRecent = ContactsSelectGroupLogic.getInstance().getMemberIds(imid,chatType);
        ArrayList<ContactsSelectSort> arraySE = ContactsSelectGroupLogic.getInstance().getSortedMembers(imid, chatType);
        filledDataByContacts(arraySE);
        mContactsSelectSort = arraySE;
        Collections.sort(mContactsSelectSort,pinyinComparator);
        if(mContactsSelectSort.size()>0) {
            addAtAllItem(mContactsSelectSort); //只有群和讨论组，圈所有人
            mergeSelectedContacts(mContactsSelectSort);
        }
        getGroupRobots(arraySE);
        mergeSelectedContacts(arraySE);
        if (mContactsSelectSort.size() < 1) {
            letterSearchBar.setVisibility(View.GONE);
        } else {
            letterSearchBar.setVisibility(View.VISIBLE);
        }
        initLetterSearchBar(mContactsSelectAdapter, mContactsSelectSort);
        mContactsSelectAdapter.setSorts(mContactsSelectSort);
    }

    /**
     * 初始化通讯录从服务器获取最新数据
     */
    public void initGroupAtDataFromRemote() {
        // Offline, this only changes the empty-view text. For chat types 2 and 6 it stores the
        // group's lastReadTime for the week check, treats a lastMsgTime below 1 as a first load,
        // and requests members starting from lastMsgTime; other chat types send nothing.
        LogUtil.d(TAG,"initGroupAtDataFromRemote");
        if (!NetworkUtil2.isNetworkConnected()) {
            noContacts.setText(getResources().getString(R.string.alert_no_network));
        } else {
            switch (chatType) {
                case 2:
                case 6:
                    Group group = GroupLogic.getInstance().getGroup(imid);
                    contactsTimestamp = group.lastReadTime;
                    if(group.lastMsgTime < 1){//第一次请求
                        firstLoadAndFirstReturn = true;
                    }
                    GroupMemberSyncManager.getInstance().requestGroupMembersFrom(TAG,group.id,0,group.lastMsgTime);
                    break;
            }
        }
    }
    /**
     * Sync time compared against the current time in the 4122 handler; initParam sets it to 0, and
     * initGroupAtDataFromRemote loads the group's lastReadTime into it.
     */
    private long contactsTimestamp ;
    private boolean firstLoadAndFirstReturn; //第一次加载且是成功返回回来的，才去更新界面
    public void updateGroupAtData() {
        // A fresh task per call; execute() queues it on AsyncTask's serial executor, so rebuilds
        // run one after another.
        final AsyncTask<Void, Void, ArrayList<ContactsSelectSort>> updateTask = new UpdateGroupAtTask(ContactsSelectGroupAt.this);
        updateTask.execute();
    }



    /**
     * 初始化布局
     */
    private void initGroupAtView() {
        // Starts with an empty list and a hidden letter bar until the first rebuild arrives.
        mContactsSelectSort = new ArrayList<>();
        letterSearchBar.setVisibility(View.GONE);

        if (listContacts == null) {
            listContacts = findViewById(R.id.list_contacts);
        }

        if (noContacts == null) {
            noContacts = findViewById(R.id.no_contacts);
            noContacts.setText(getResources().getString(R.string.group_at_no_member));
        }

        listContacts.setEmptyView(noContacts);

        // Row 0 is the receipt header, so the data index is the row minus one. Entries with empty
        // names and fixed default participants are ignored. Deselecting removes the chip, and the
        // container callback then drops the id. Selecting first checks the limit and then adds a
        // chip; either way the mention count is bumped.
        listContacts.setOnItemClickListener((arg0, arg1, arg2, arg3) -> {
            if (arg2 == 0) {
                return;
            } else {// 由于列表添加了开关，这里增加一个判断
                int position = arg2 - 1;
                if (StringCheckUtils.isNullOrEmpty(mContactsSelectSort.get(position).getDisplayName())) {
                    return;
                }
                ContactsSelectSort temp = mContactsSelectSort.get(position);
                if (temp.isFixed()) {
                    return;
                }
                if (temp.isSelected()) {
                    temp.setSelected(false);
                    arg1.findViewById(R.id.chk_is_select).setSelected(false);
                    View childView = getHeaderWapperByFriendId(temp.getFriendId());
                    if (childView != null) {
                        contactsSelectHeaderContainer.removeView(childView);
                    }
                } else {
                    if (isBeyond(temp.getFriendId())) {
                        return;
                    }
                    arg1.findViewById(R.id.chk_is_select).setSelected(true);
                    temp.setSelected(true);
                    addSelectedFriend(temp, position);
                }
                mContactsSelectAdapter.notifyDataSetChanged();
                ClickStatTracker.getInstance().addOperationFlag(2);
                ClickStatTracker.getInstance().addLocalFlag(8);
                updateRecentMember(chatType, imid, mContactsSelectSort.get(position).getFriendId());
            }
        });
        // The adapter is created only once; the header view is added before setAdapter, which
        // older ListView versions require for headers.
        if (mContactsSelectAdapter == null) {
            mContactsSelectAdapter = new ContactsSingleSelectAdapter(ContactsSelectGroupAt.this, mContactsSelectSort, true);
            initLetterSearchBar(mContactsSelectAdapter, mContactsSelectSort);
            listContacts.addHeaderView(receiptSwitch);
            listContacts.setAdapter(mContactsSelectAdapter);
        }
        // Starts the first local rebuild; the remote member request follows when that rebuild is
        // applied.
        updateGroupAtData();
        if(HiApplication.isAppStatusXPLoginOk()){
            GroupAppLogic.getInstance().fetchGroupAppsFromServer(imid,false);
        }
        LogUtil.d(TAG, "updateGroupAtData - initGroupAtView");

    }

    /**
     * Measures the header row with unspecified specs to get its natural height, then uses that as
     * the letter bar's top margin so the bar starts below the switch row. The bar is right-aligned
     * and 72 pixels wide.
     */
    private void setLetterSearchBarMargin() {
        int receiptSwitchHeight = 0;
        if (receiptSwitch != null) {
            //手动测量
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            receiptSwitch.measure(widthMeasureSpec, heightMeasureSpec);
            receiptSwitchHeight = receiptSwitch.getMeasuredHeight();
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) letterSearchBar.getLayoutParams();
        layoutParams.setMargins(lp.leftMargin, receiptSwitchHeight, lp.rightMargin, lp.bottomMargin);
        layoutParams.gravity = Gravity.END;
        letterSearchBar.setLayoutParams(layoutParams);
        final int letterSearchBarWidth = 72;
        letterSearchBar.getLayoutParams().width = letterSearchBarWidth;
    }

    /**
     * 已选项容器变化监听
     */
    @Override
    public void onChildAdded() {
        // Forwards to the bottom layout, which owns the chip strip.
        bottomLayout.onChildAdded();
    }

    @Override
    public void onChildNumChanged() {
        // Passes the current chip count and whether any chips exist to the bottom layout.
        int childCount = contactsSelectHeaderContainer.getChildCount();
        bottomLayout.onChildNumChanged(childCount, childCount > 0);
    }

    @Override
    public void onChildAdded(View childView) {
        if (childView instanceof ContactsSelectHeaderWapper) {
            ContactsSelectHeaderWapper wrapper = (ContactsSelectHeaderWapper) childView;
            ContactsSelectSort item = wrapper.getContactsSelectSort();

            if (item.isFixed()) {
                return;
            } else if (item.isTeamOrGroup()) {
                selectedAtAllId = item.getFriendId();
                isAtAllSelected = true;
            } else {
                selectedIds.add(item.getFriendId());
            }
        }
    }

    @Override
    public void onChildRemoved(View childView) {
        if (childView instanceof ContactsSelectHeaderWapper) {
            ContactsSelectHeaderWapper wrapper = (ContactsSelectHeaderWapper) childView;
            ContactsSelectSort item = wrapper.getContactsSelectSort();
            if (item.isTeamOrGroup()) {
                isAtAllSelected = false;
                selectedAtAllId = -1;
            } else {
                selectedIds.remove(item.getFriendId());
            }
            item.setSelected(false);
            mContactsSelectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void checkFling(int direction) {
    }

    @Override
    public void onBackPressed() {
        // Reports cancellation explicitly, so the caller receives no selection.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initGroupAtView runs before selectedIds exists, which is why mergeSelectedContacts skips
        // the selected check when selectedIds is null.
        super.onCreate(savedInstanceState);
        HiApplication.getInstance().ottoEventRegister(this);//注册事件总线
        setSwipeBackEnable(false);
        initGroupAtView(); //初始化布局
        setLetterSearchBarMargin(); //首字母搜索栏位置
        selectedIds = Collections.synchronizedList(new ArrayList<Long>(MAX_SELECT_SIZE));

        listContacts.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops, the current list is handed to the adapter again, which
                // also applies any rebuild that landed during the scroll.
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                    mContactsSelectAdapter.setSorts(mContactsSelectSort);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both event-bus registrations from onCreate and initView.
        HiApplication.getInstance().ottoEventUnregister(this);
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The status bar color is set before the base class finishes its post-create work.
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    public static void setMembers(List<Friend> members) {
        // Static store read by the search callback for every query.
        ContactsSelectGroupAt.members = members;
    }

    /**
     * 将联系人数据转为sort模型
     *
     * @param arraySE
     */
    public void filledDataByContacts(ArrayList<ContactsSelectSort> arraySE) {
        // Assigns each entry's section key. A blank name gives "#". A recent member gives "@"
        // whatever its name. Otherwise the key is the uppercased first pinyin letter if it is A–Z,
        // else "#": pinyin "zhang" gives "Z", and a name whose pinyin starts with "3" gives "#".
        for (int i = 0, size = arraySE.size(); i < size; i++) {
            ContactsSelectSort sort = arraySE.get(i);
            String name = sort.getDisplayName();
            if (name == null || name.trim().length() == 0) {
                arraySE.get(i).setSortKey("#");
                continue;
            }
            // 汉字转换成拼音
            String pinyin = characterParser.getPinyin(name);
            String sortString;
            if (!TextUtils.isEmpty(pinyin)) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            } else {
                sortString = "#";
                LogUtil.e("ContactsSelelctGroupAt", "===---=== pinyin is null displayName = " + name);
            }

            if(isContainsRecentMember(arraySE.get(i).getFriendId())){
                arraySE.get(i).setSortKey("@");
            } else{
                if (sortString.matches("[A-Z]")) { // 正则表达式，判断首字母是否是英文字母
                    arraySE.get(i).setSortKey(sortString);
                } else {
                    arraySE.get(i).setSortKey("#");
                }
            }
        }
    }

    /**
     * Linear scan of the recent ids, holding the same activity lock as getGroupRobots.
     */
    private synchronized boolean isContainsRecentMember(long memberId){
        for(long member:membersRecent){
            if(member == memberId){
                return true;
            }
        }
        return false;
    }



    /**
     * 开启搜索
     */
    public void startSearch() {
        // The overlay is created once, positioned at the top of the contacts layout, and reused on
        // later taps.
        rootLayout = findViewById(R.id.root_layout);
        contentLayout = findViewById(R.id.content_layout);
        if (searchListView == null) {
            searchListView = newSearchListView(contactsLayout.getTop());
        }
        searchListView.showSearch("");
        searchListView.setShowCancelButton(true);
        searchListView.setFullSizeLayout(true);
    }

    private SearchListView newSearchListView(float topOffset) {
        // The bottom layout's blank height is passed in so the overlay leaves room for the chip
        // strip.
        return new SearchListView(this, rootLayout, contentLayout, topOffset, bottomLayout.getLeftBlankLayoutHeight(), new SearchListView.SearchListener() {

            @Override
            public void onShowFinished() {
                showAmEndProcessor();
            }

            @Override
            public void onItemClick3(AdapterView<?> parent, View view, int i, long l) {

                // holder.id is treated as the friend id. After the limit check, every list entry
                // with that id that is not yet selected gets a chip; search can only add
                // selections, never remove them.
                ViewHolder holder = (ViewHolder) view.getTag();
                long friend_id = holder.id;
                if (isBeyond(friend_id)) {
                    return;
                }
                for (int j = 0, size = mContactsSelectSort.size(); j < size; j++) {
                    ContactsSelectSort temp = mContactsSelectSort.get(j);
                    if (friend_id == temp.getFriendId()) {
                        if (!temp.isSelected()) {
                            temp.setSelected(true);
                            addSelectedFriend(temp, j);
                        }
                    }
                }
                ClickStatTracker.getInstance().addOperationFlag(1);
                ClickStatTracker.getInstance().addLocalFlag(8);
                ContactsSelectGroupAt.updateRecentMember(chatType, imid, friend_id);
            }

            @Override
            public void onSearchTextChanged(String text) {
                final List<GroupApp> apps;
                // Copies the robot list under the activity lock that getGroupRobots holds while
                // rebuilding it, so the async search gets a stable snapshot.
                synchronized (ContactsSelectGroupAt.this) {
                    apps = new ArrayList<>(groupapps);
                }
                ContactLogic.getInstance().searchAllAsync(text,imid,members,apps,searchListView.getSearchCallback(),false);
            }

            @Override
            public void onItemLongClick3(AdapterView<?> view, View arg1, int arg2,
                                         long arg3) {

            }

            @Override
            public void onHideFinished() {
                hideAmEndProcessor();
            }
        });
    }

    public void hideAmEndProcessor() {
        // Hides the letter bar and drops the "above bottom layout" rule that showAmEndProcessor
        // adds.
        letterSearchBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(rlp);
    }

    /**
     * 添加选中的好友
     *
     * @param sort
     * @param position
     */
    public void addSelectedFriend(ContactsSelectSort sort, int position) {
        // Chooses the head loader by type2: 4 is an md5 head, 2 a group head, 3 a team head, 9 a
        // robot head, and anything else a user head. selectedIds is not changed here;
        // onChildAdded(View), the container listener registered in initListener, handles that.
        final ContactsSelectHeaderWapper wrapper = new ContactsSelectHeaderWapper(ContactsSelectGroupAt.this, contactsSelectHeaderContainer, true);
        int type = sort.getType2();
        if (type == 4) {
            FrescoImageLoader.getInstance().displayHeadByMd5(sort.getHeadMd5(), wrapper.getHead());
        } else if (type == 2) {
            final String fileName = Group.formatHeadFileName(sort.getInitials());
            FrescoImageLoader.getInstance().loadGroupHeadByName(fileName, sort.getTeamName(), sort.getContactId(), null, wrapper.getHead());
        } else if (type == 3) {
            final String fileName = Group.formatHeadFileName(sort.getInitials());
            FrescoImageLoader.getInstance().displayTeamHead(fileName, sort.getContactId(), wrapper.getHead());
        } else {
            if (type == 9) {
                FrescoImageLoader.getInstance().loadRobotHead(sort.getHeadMd5(), wrapper.getHead());
            } else { //加载用户头像
                FrescoImageLoader.getInstance().displayUserHead(sort.getHeadMd5(), sort.getContactId(), wrapper.getHead());
            }
        }
        wrapper.setPosition(position);
        wrapper.setContainer(contactsSelectHeaderContainer);
        wrapper.setContactsSelectSort(sort);
        contactsSelectHeaderContainer.addView(wrapper);
        sort.setSelected(true);
    }

    /**
     * 合并已选则联系人
     *
     * @param list
     */
    public void mergeSelectedContacts(ArrayList<ContactsSelectSort> list) {
        // 标记默认的选项，后续的就不要比较了吧
        for (ContactsSelectSort sort : list) {
            // Marks default participants fixed and re-checks ids already chosen, so a rebuilt list
            // keeps earlier selections. The pass never clears a flag.
            if (sort == null) {
                continue;
            }
            for (long id : friendsId) {
                if (sort.getFriendId() == id) {
                    sort.setFixed(true);
                    break;
                }
            }
            if (selectedIds == null) {
                continue;
            }
            if (selectedIds.contains(sort.getFriendId())) {
                sort.setSelected(true);
            }
        }
    }

    public boolean isBeyond(long friend_id) {
        // Default participants are always allowed. Otherwise the count is selected ids plus
        // default participants plus one for all-members. For example, 45 + 4 + 1 = 50 hits the cap
        // and shows a toast, while 44 + 4 + 1 = 49 still allows one more.
        for (long id : friendsId) {
            if (friend_id == id) {
                return false;
            }
        }

        int size = selectedIds.size() + friendsId.length;
        if (isAtAllSelected) {
            size++;
        }
        if (size >= MAX_SELECT_SIZE) {
            Utils.showToast(R.string.max_at_num);
            return true;
        }
        return false;
    }

    public View getHeaderWapperByFriendId(long friendId) {
        // Casts every child to ContactsSelectHeaderWapper and returns the first chip with the
        // given friend id, or null if none matches.
        int count = contactsSelectHeaderContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View wrapper = contactsSelectHeaderContainer.getChildAt(i);
            if (((ContactsSelectHeaderWapper) wrapper).getContactsSelectSort().getFriendId() == friendId) {
                return wrapper;
            }
        }
        return null;
    }

    public void showAmEndProcessor() {
        // Restores the content area above the bottom bar and reattaches the list adapter after the
        // search overlay is shown.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.setLayoutParams(rlp);
        listContacts.setAdapter(mContactsSelectAdapter);
        letterSearchBar.setVisibility(View.VISIBLE);
    }

    public void switchClick() {
        // Flips the switch and isReceipt together. The confirm button then depends only on whether
        // chips exist, so after a toggle with no chips it is disabled even when the page was
        // opened from the icon.
        boolean isChecked = mSwitch.isChecked();
        if (isChecked) {
            mSwitch.setCheckedFast(false);
            isReceipt = false;
        } else {
            mSwitch.setCheckedFast(true);
            isReceipt = true;
        }
        bottomLayout.setSelectButtonEnabled(contactsSelectHeaderContainer.getChildCount() != 0);
    }

    @Subscribe
    public void onAppAppChangeEvent(AppChangeEvent event) {
        updateGroupAtData();
    }

}
