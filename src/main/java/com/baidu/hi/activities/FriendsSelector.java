/*
 * Lets the user pick conversation partners, contacts or groups from one of three list panels, and
 * reports the picks as "person@id" and "group@id" keys to a SelectionCallback looked up in the
 * static callbackMap. onCreate uses views that only initView assigns, so the base class must run
 * initView and initListener inside super.onCreate before the onCreate body opens the conversation
 * panel. initConversation, initContact and initGroupView switch panels by toggling list
 * visibility, moving shared header views and rebuilding adapters. Item clicks toggle entries in
 * the static selectedFriends map, whose values are avatar views placed in the horizontal
 * selectorTo strip ahead of addedView. back(), also bound to the hardware back key, steps the
 * currentPanel string from a search overlay to its panel, from contact or group to conversation,
 * and from conversation out of the activity.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ContactSearchAdapter;
import com.baidu.hi.adapter.ContactTeamAndFriendListAdapter;
import com.baidu.hi.adapter.ConversationSearchAdapter;
import com.baidu.hi.adapter.GroupSearchAdapter;
import com.baidu.hi.adapter.SelectorConversationCursorAdapter;
import com.baidu.hi.adapter.SelectorGroupAdapter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.database.ContactDatabase;
import com.baidu.hi.imageloader.ImageLoader;
import com.baidu.hi.imageloader.ImageResult;
import com.baidu.hi.imageloader.request.ImageRequest;
import com.baidu.hi.imageloader.callback.ImageCallback;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.image.ImageCache;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.RecentConversationLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.baidu.hi.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendsSelector extends BaseActivity {
    /**
     * Callbacks keyed by the strings read from the "activity_type" and "activity_back_type"
     * extras; being static, entries outlive any one FriendsSelector and are shared by every
     * instance.
     */
    public static HashMap<String, SelectionCallback> callbackMap = new HashMap<String, SelectionCallback>();
    /**
     * Current selection, shared statically and keyed "person@<id>" or "group@<id>", with the
     * avatar view built for that entry; onCreate and each panel init clear it, so a selection
     * never carries across panels.
     */
    public static HashMap<String, RoundImageView> selectedFriends = new HashMap<String, RoundImageView>();

    /**
     * Key into callbackMap for the callback fired after each conversation pick.
     */
    String activityType;

    /**
     * Key into callbackMap for the callback fired when back() runs on the conversation panel; with
     * no match the activity just finishes.
     */
    private String activityBackType;

    private LinearLayout navLayout;
    private RelativeLayout contactSearch;
    private RelativeLayout conversationSearch;
    private RelativeLayout groupSearch;
    private RelativeLayout contactSearchBox;
    private RelativeLayout conversationSearchBox;
    private RelativeLayout groupSearchBox;

    /**
     * Panel state read by back(); it recognises "conversation", "contact", "group" and the three
     * "...SearchButton" overlay states.
     */
    String currentPanel = "conversation";
    /**
     * Trailing placeholder in selectorTo; selection code removes and re-appends it so new avatars
     * always sit before it.
     */
    private ImageView addedView;
    /**
     * Handed to the conversation adapter so that asynchronously loaded avatars can reach
     * setConversiationHeader.
     */
    public ImageCallback conversationImage = new ConversationImageCallback(this);

    // 当前会话头部加载异步获取图片
    @SuppressLint("UseValueOf")
    final void setConversiationHeader(final ImageResult result) {
        // The row avatar is found by a Long tag equal to the request's targetId; findViewWithTag
        // compares with equals, so a tag stored as an Integer would not match. Only when both the
        // bitmap and the view exist is the image shown and cached under the request's cache key;
        // otherwise nothing happens.
        long targetId = result.getRequest().targetId;
        ImageView ivHeader = (ImageView) selectorConversation.findViewWithTag(new Long(targetId));
        if (result.getBitmap() != null && ivHeader != null) {
            Bitmap image = result.getBitmap();
            ivHeader.setImageBitmap(image);
            ImageCache.put(image, result.getRequest().cacheKey);
        }
    }

    /**
     * Strip of chosen avatars; its measured width drives the scroll offset in onFriendItemClick.
     */
    LinearLayout selectorTo = null;
    ListView selectorConversation;
    ListView selectorGroup;
    PinnedExpandableListView selectorContact = null;
    private Button selectorToButton = null;

    private Button connactBtn = null;
    private Button groupBtn = null;
    private Button conversationBtn = null;

    private SelectorGroupAdapter selectorGroupAdapter;
    private Cursor selectorGroupCursor;

    private Cursor teamCursor;

    SelectorConversationCursorAdapter selectorConversationCursorAdapter;
    ContactTeamAndFriendListAdapter contactTeamAndFriendListAdapter;

    private ContentResolver resolver;
    /**
     * Rebuilt on every initConversation call around the resolver fetched there.
     */
    QueryHandler cQueryHandler;
    /**
     * Fallback bitmaps returned when ImageLoader has none; defaultHeader is static and decoded
     * once when the class loads, while defaultGroupHeader is decoded for each instance.
     */
    final public Bitmap defaultGroupHeader = ((BitmapDrawable) HiApplication.context.getResources().getDrawable(
            R.drawable.default_group_header)).getBitmap();
    private final static Bitmap defaultHeader = ((BitmapDrawable) HiApplication.context.getResources().getDrawable(
            R.drawable.default_user_header)).getBitmap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: selectorToButton and selectorTo are only assigned in initView, so
        // without the base class calling it they would still be null below.
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Drops any selection left in the static map by an earlier instance.
        selectedFriends.clear();
        Intent i = getIntent();
        String title = i.getStringExtra("activity_title");
        activityType = i.getStringExtra("activity_type");
        activityBackType = i.getStringExtra("activity_back_type");
        TextView activityTitle = (TextView) this.findViewById(R.id.activity_title_selector);
        activityTitle.setText(title);
        selectorToButton.setOnClickListener(new SelectorToClickListener(this));

        // initConversation below empties selectorTo again, so the placeholder reappears only when
        // initContact or initGroupView re-adds it.
        addedView = new ImageView(this);
        addedView.setImageResource(R.drawable.person_header_add);
        selectorTo.addView(addedView);
        initConversation();
        addedViewFocusable();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selecort;
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView(Context context) {
        // Fills the fields used by onCreate and initListener from the layout named in getLayoutId.
        selectorTo = (LinearLayout) findViewById(R.id.selector_to);
        selectorToScroll = (HorizontalScrollView) findViewById(R.id.selector_to_scroll);
        selectorConversation = (ListView) findViewById(R.id.selector_conversation);
        selectorContact = (PinnedExpandableListView) findViewById(R.id.selector_contact);
        selectorGroup = (ListView) findViewById(R.id.selector_group);
        selectorToButton = (Button) findViewById(R.id.selector_to_button);
        selectorToRelativeLayout = (RelativeLayout) findViewById(R.id.selector_to_relativelayout);
        backButton = (Button) findViewById(R.id.back_btn);
        mainPage = (RelativeLayout) findViewById(R.id.main_page);
        mainFrame = (FrameLayout) findViewById(R.id.main_frame);

        // The nav bar and the three search bars are inflated without a parent and kept detached,
        // so each can later be attached as a list header.
        navLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.selector_nav, null).findViewById(
                R.id.selector_nav_layout);
        connactBtn = (Button) navLayout.findViewById(R.id.selector_nav_btn_connact);
        groupBtn = (Button) navLayout.findViewById(R.id.selector_nav_btn_group);
        conversationBtn = (Button) navLayout.findViewById(R.id.selector_nav_btn_conversation);

        contactSearch = (RelativeLayout) getLayoutInflater().inflate(R.layout.contact_search_selector, null)
                .findViewById(R.id.contact_search_layout);
        contactSearchButton = (Button) contactSearch.findViewById(R.id.search_contact_btn);
        // Looked up by the same id on contactSearch itself, and findViewById matches the view it
        // is called on first, so both fields name one view; hiding the box hides the whole header.
        // The same holds for the conversation and group boxes.
        contactSearchBox = (RelativeLayout) contactSearch.findViewById(R.id.contact_search_layout);

        conversationSearch = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.conversation_search_selector, null).findViewById(R.id.conversation_search_layout);
        conversationSearchButton = (Button) conversationSearch.findViewById(R.id.search_conversation_btn);
        conversationSearchBox = (RelativeLayout) conversationSearch.findViewById(R.id.conversation_search_layout);

        groupSearch = (RelativeLayout) getLayoutInflater().inflate(R.layout.group_search_selector, null)
                .findViewById(R.id.group_search_layout);
        groupSearchButton = (Button) groupSearch.findViewById(R.id.search_group_btn);
        groupSearchBox = (RelativeLayout) groupSearch.findViewById(R.id.group_search_layout);
    }

    @Override
    protected void initParam(Context context) {
    }

    /**
     * Asks for focus both normally and in touch mode; called after each avatar insertion so that
     * focus lands on the placeholder at the end of the strip.
     */
    public void addedViewFocusable() {
        addedView.setFocusable(true);
        addedView.setFocusableInTouchMode(true);
        addedView.requestFocus();
        addedView.requestFocusFromTouch();
    }

    @Override
    protected void initListener(Context context) {
        // Each listener object holds this activity and calls back into the init, back and search
        // methods.
        connactBtn.setOnClickListener(new ContactTabClickListener(this));
        groupBtn.setOnClickListener(new GroupTabClickListener(this));

        conversationBtn.setOnClickListener(new ConversationTabClickListener(this));

        backButton.setOnClickListener(new BackClickListener(this));

        conversationSearchButton.setOnClickListener(new ConversationSearchClickListener(this));

        contactSearchButton.setOnClickListener(new ContactSearchClickListener(this));

        groupSearchButton.setOnClickListener(new GroupSearchClickListener(this));
    }

    /**
     * Fling gestures are ignored; swipe-back is also switched off in onCreate.
     */
    @Override
    protected void checkFling(int direction) {
    }

    // 初始化会话
    public void initConversation() {
        // Starts by clearing the selection and the avatar strip, so a return from another panel
        // always begins empty.
        currentPanel = "conversation";

        selectedFriends.clear();

        selectorTo.removeAllViews();

        selectorContact.setVisibility(View.GONE);
        selectorGroup.setVisibility(View.GONE);
        selectorConversation.setVisibility(View.VISIBLE);

        // A View can have only one parent, so navLayout is detached from all three lists before
        // being attached to the conversation list; remove-then-add also keeps repeat calls from
        // stacking copies.
        selectorConversation.removeHeaderView(navLayout);
        selectorGroup.removeHeaderView(navLayout);
        selectorContact.removeHeaderView(navLayout);
        selectorConversation.addHeaderView(navLayout);

        selectorConversation.removeHeaderView(conversationSearch);
        selectorConversation.addHeaderView(conversationSearch);

        // On this panel the tabs lead to contact and group, so only the conversation tab is
        // hidden.
        connactBtn.setVisibility(View.VISIBLE);
        groupBtn.setVisibility(View.VISIBLE);
        conversationBtn.setVisibility(View.GONE);

        // The avatar strip is hidden because conversation picks are not added to selectorTo.
        selectorToRelativeLayout.setVisibility(View.GONE);

        contactSearchBox.setVisibility(View.GONE);
        groupSearchBox.setVisibility(View.GONE);
        conversationSearchBox.setVisibility(View.VISIBLE);

        resolver = getContentResolver();
        // The observer gets a new Handler bound to the calling thread's looper, which is the
        // thread change notices are posted on.
        resolver.registerContentObserver(Constant.CONVERSATION_URI, true,
                new ConversationContentObserver(this, new Handler()));

        // The adapter starts with a null cursor; the rows come from queryConversations, which is
        // handed cQueryHandler built on the same resolver.
        selectorConversationCursorAdapter = new SelectorConversationCursorAdapter(this,
            null, conversationImage);
        selectorConversationCursorAdapter.selector = FriendsSelector.this;

        cQueryHandler = new QueryHandler(this, resolver);
        selectorConversation.setOnItemClickListener(new ConversationItemClickListener(this));
        selectorConversation.setAdapter(selectorConversationCursorAdapter);
        recentConversationLogic.queryConversations(cQueryHandler);
    }

    public void onConverstionItemClick(final CheckBox cb) {
        // Clearing the map and unticking the visible rows first means at most one conversation
        // entry is held after this call.
        selectedFriends.clear();
        refreshSelectedItems();
        // Columns are read at the adapter cursor's current position, so the caller must already
        // have moved it to the clicked row.
        cursor = selectorConversationCursorAdapter.getCursor();
        long uid = cursor.getLong(cursor.getColumnIndex("opposite_uid"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        long groupId = cursor.getLong(cursor.getColumnIndex("gid"));

        // Type 2 rows are groups keyed by gid, e.g. gid 42 gives "group@42"; any other type is a
        // person keyed by the cached friend's imId rather than the raw opposite_uid column.
        if (type == 2) {
            String key = "group" + "@" + groupId;
            // 如果有就取消
            if (selectedFriends.containsKey(key)) {
                cb.setChecked(false);
                selectedFriends.remove(key);
            } else {
                Group group = GroupLogic.getInstance().getGroup(groupId);
                RoundImageView imageView = getGroupHead(group);
                cb.setChecked(true);
                selectedFriends.put(key, imageView);
            }
        } else {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(uid);
            String key = "person" + "@" + friend.imId;
            // 如果有就取消
            if (selectedFriends.containsKey(key)) {
                cb.setChecked(false);
                selectedFriends.remove(key);
            } else {
                RoundImageView imageView = getFriendHead(friend);
                // Statuses 5 and 6 turn the avatar grey through Utils.toGrayDrawable; any other
                // status keeps it in colour.
                switch (friend.status) {
                    case 5:
                        imageView.setImageDrawable(Utils.toGrayDrawable(imageView.getDrawable()));
                        break;
                    case 6:
                        imageView.setImageDrawable(Utils.toGrayDrawable(imageView.getDrawable()));
                        break;

                }
                cb.setChecked(true);
                selectedFriends.put(key, imageView);
            }
        }

        // Reports every selected key to the callback registered under activityType; with none
        // registered the pick stays only in selectedFriends.
        SelectionCallback callback = FriendsSelector.callbackMap.get(activityType);
        if (callback != null) {
            List<String> list = new ArrayList<String>();
            for (String key : selectedFriends.keySet()) {
                list.add(key);
            }
            callback.onSelected(this, list, this);
        }
    }

    // 刷新列表选中复选框
    public void refreshSelectedItems() {
        // Only row views currently attached to the list are visited, so off-screen rows are left
        // alone; each checkbox's tag is taken as its selection key.
        int cc = selectorConversation.getChildCount();
        for (int i = 0; i < cc; i++) {
            View view = selectorConversation.getChildAt(i);
            CheckBox cb = (CheckBox) view.findViewById(R.id.recent_conversation_select);
            if (cb != null) {
                String key = (String) cb.getTag();
                cb.setChecked(false);
                selectedFriends.remove(key);
            }
        }
    }

    // 初始化联系人
    public void initContact() {
        // Switches to the multi-select contact panel, again starting from an empty selection and
        // strip.
        currentPanel = "contact";
        selectedFriends.clear();

        selectorTo.removeAllViews();

        selectorConversation.setVisibility(View.GONE);
        selectorGroup.setVisibility(View.GONE);
        selectorContact.setVisibility(View.VISIBLE);

        // navLayout is dropped only from the conversation list, since initConversation is the only
        // place it is added; the contact panel shows no tabs.
        selectorConversation.removeHeaderView(navLayout);
        selectorContact.removeHeaderView(contactSearch);
        selectorContact.addHeaderView(contactSearch);

        connactBtn.setVisibility(View.GONE);
        groupBtn.setVisibility(View.GONE);
        conversationBtn.setVisibility(View.GONE);

        selectorToRelativeLayout.setVisibility(View.VISIBLE);

        contactSearchBox.setVisibility(View.VISIBLE);
        groupSearchBox.setVisibility(View.GONE);
        conversationSearchBox.setVisibility(View.GONE);
        // Remove-then-add puts the placeholder back in the strip without giving it a second
        // parent.
        selectorTo.removeView(addedView);
        selectorTo.addView(addedView);

        // Contacts are sorted by alpha_numeric, then display_name; the adapter is told to show
        // checkboxes and given this activity for click handling.
        teamCursor = ContactDatabase.getInstance().queryCursor("alpha_numeric, display_name");
        contactTeamAndFriendListAdapter = new ContactTeamAndFriendListAdapter(this, teamCursor);
        contactTeamAndFriendListAdapter.showCheckBox = true;
        contactTeamAndFriendListAdapter.selector = this;

        // The pinned header is inflated against the list for layout parameters but not attached
        // (false), because the list draws it itself.
        View headerView = LayoutInflater.from(this).inflate(R.layout.contact_group_head_item_layout,
                selectorContact, false);
        this.selectorContact.setPinnerHeaderView(headerView); // 设置悬浮头
        selectorContact.setAdapter(contactTeamAndFriendListAdapter);
        selectorContact.setOnPinnedHeaderClickLisenter(new ContactPinnedHeaderClickListener(this));
        selectorContact.setOnChildClickListener(new ContactChildClickListener(this));
    }

    public boolean onFriendItemClick(View view) {
        // The uid comes from an Integer tag on the name view, widened to long; tag 1001 gives the
        // key "person@1001".
        long uid = (Integer) view.findViewById(R.id.contact_person_name).getTag();
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(uid);
        CheckBox cb = (CheckBox) view.findViewById(R.id.contact_check_box_select);
        String key = "person" + "@" + uid;
        // 如果有就取消
        if (selectedFriends.containsKey(key)) {
            // 移除取消选择的头像
            RoundImageView imageView = selectedFriends.get(key);
            // The stored avatar leaves the strip and is hidden before its key is dropped, keeping
            // the strip and the map in step.
            selectorTo.removeView(imageView);
            imageView.setVisibility(View.GONE);

            cb.setChecked(false);
            selectedFriends.remove(key);
        } else {
            // 产生一个新的头像，并在to里面添加头像
            RoundImageView imageView = getFriendHead(friend);
            switch (friend.status) {
                case 5:
                    imageView.setImageDrawable(Utils.toGrayDrawable(imageView.getDrawable()));
                    break;
                case 6:
                    imageView.setImageDrawable(Utils.toGrayDrawable(imageView.getDrawable()));
                    break;

            }
            selectedFriends.put(key, imageView);

            cb.setChecked(true);
            // Detaching and re-appending the placeholder makes the new avatar land just before it.
            selectorTo.removeView(addedView);
            selectorTo.addView(imageView);
            selectorTo.addView(addedView);
            selectorToScroll.fullScroll(View.FOCUS_RIGHT);
            int scrollY = selectorToScroll.getScrollY();

            // Scroll target is the strip width minus the viewport width: a 900 px strip in a 600
            // px view scrolls to 300, while a 400 px strip gives -200, clamped to 0.
            int offset = selectorTo.getMeasuredWidth() - selectorToScroll.getMeasuredWidth();
            offset = offset < 0 ? 0 : offset;
            selectorToScroll.scrollTo(offset, scrollY);

            addedViewFocusable();

            // Tapping this avatar later reaches FriendHeadClickListener with the row's checkbox
            // and key.
            imageView.setOnClickListener(new FriendHeadClickListener(this, cb, key));
        }

        // Always returns false, whichever branch ran.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reports a menu without adding any items to it.
        return true;
    }

    // 一些组件
    ImageView searchDeleteBt;
    ImageView conversationSearchDeleteBt;
    ImageView groupSearchDeleteBt;
    Button searchCancelBt;
    Button conversationSearchCancelBt;
    Button groupSearchCancelBt;
    ListView contactSearchList;
    ListView conversationSearchList;
    ListView groupSearchList;
    EditText contactSearchText;
    EditText conversationSearchText;
    EditText groupSearchText;
    TextView contactSearchHint;
    TextView conversationSearchHint;
    TextView groupSearchHint;
    Animation contactShowAm;
    Animation conversationShowAm;
    Animation groupShowAm;
    Button contactSearchButton;
    Button conversationSearchButton;
    Button groupSearchButton;
    HorizontalScrollView selectorToScroll;
    View contactSearchFrame;
    View conversationSearchFrame;
    View groupSearchFrame;
    FrameLayout mainFrame;
    RelativeLayout mainPage;
    RelativeLayout mainLayout;
    /**
     * Heights subtracted from mainPage's height when a search overlay closes, both in back() and
     * in the search item handlers.
     */
    float contactOffset;
    float conversationOffset;
    float groupOffset;
    private Button backButton;

    ContactSearchAdapter friendSearchAdapter;

    GroupSearchAdapter groupSearchAdapter;

    ConversationSearchAdapter conversationSearchAdapter;

    private RelativeLayout selectorToRelativeLayout;

    /**
     * Last cursor taken from the conversation adapter by onConverstionItemClick.
     */
    Cursor cursor = null;
    List<String> dateList = null;

    RecentConversationLogic recentConversationLogic = RecentConversationLogic.getInstance();

    // 返回按钮
    final void back() {
        // Leaving from the conversation panel either hands the current keys to the
        // activityBackType callback, which gets the activity as a parameter, or finishes when no
        // callback is registered; contact and group both return to conversation.
        if ("conversation".equals(currentPanel)) {
            SelectionCallback callback = FriendsSelector.callbackMap.get(activityBackType);
            if (callback != null) {
                List<String> list = new ArrayList<String>();
                for (String key : selectedFriends.keySet()) {
                    list.add(key);
                }
                callback.onSelected(this, list, this);
            } else {
                finish();
            }
        } else if ("contact".equals(currentPanel)) {
            initConversation();
        } else if ("group".equals(currentPanel)) {
            initConversation();
        } else if ("conversationSearchButton".equals(currentPanel)) {
            // Closing an overlay: hide the keyboard by the text field's window token, detach the
            // overlay from mainFrame, show the search button again, and shrink mainPage to its
            // height minus the stored offset, e.g. (int)(1000 - 120.5) = 879, before playing the
            // show animation.
            InputMethodManager imm1 = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(conversationSearchText.getWindowToken(), 0);
            // 从frame中去掉搜索面版,frame中除了底下一个主页面layout(main_page),就只剩下搜索页面了
            mainFrame.removeView(conversationSearchFrame);
            conversationSearchButton.setVisibility(View.VISIBLE);
            // 显示homepage
            int mainPageHeight = mainPage.getHeight();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(selectorConversation.getWidth(),
                    (int) (mainPageHeight - conversationOffset));
            mainPage.setLayoutParams(layoutParams);
            mainPage.startAnimation(conversationShowAm);
            currentPanel = "conversation";
        } else if ("contactSearchButton".equals(currentPanel)) {
            // Same closing steps for the contact overlay, returning to the contact panel.
            InputMethodManager imm1 = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(contactSearchText.getWindowToken(), 0);
            mainFrame.removeView(contactSearchFrame);
            contactSearchButton.setVisibility(View.VISIBLE);
            int mainPageHeight = mainPage.getHeight();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(selectorContact.getWidth(),
                    (int) (mainPageHeight - contactOffset));
            mainPage.setLayoutParams(layoutParams);
            mainPage.startAnimation(contactShowAm);
            currentPanel = "contact";
        } else if ("groupSearchButton".equals(currentPanel)) {
            // Same closing steps for the group overlay, returning to the group panel.
            InputMethodManager imm1 = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(groupSearchText.getWindowToken(), 0);
            mainFrame.removeView(groupSearchFrame);
            groupSearchButton.setVisibility(View.VISIBLE);
            int mainPageHeight = mainPage.getHeight();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(selectorGroup.getWidth(),
                    (int) (mainPageHeight - groupOffset));
            mainPage.setLayoutParams(layoutParams);
            mainPage.startAnimation(groupShowAm);
            currentPanel = "group";
        }
    }

    public void onGroupSearchItemCilck(View view) {
        // Closes the group overlay exactly as back() does, then toggles the tapped result as a
        // group list row, so the view must carry the group label and checkbox ids.
        InputMethodManager imm1 = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(groupSearchText.getWindowToken(), 0);
        mainFrame.removeView(groupSearchFrame);
        groupSearchButton.setVisibility(View.VISIBLE);
        int mainPageHeight = mainPage.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(selectorGroup.getWidth(),
                (int) (mainPageHeight - groupOffset));
        mainPage.setLayoutParams(layoutParams);
        mainPage.startAnimation(groupShowAm);
        currentPanel = "group";
        onGroupItemClick(view);
    }

    public void onConversationSearchItemCilck(View view) {
        // Closes the conversation overlay, then treats the view as the row checkbox; the selection
        // itself still comes from the adapter cursor's current position, not from the view.
        InputMethodManager imm1 = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(conversationSearchText.getWindowToken(), 0);
        // 从frame中去掉搜索面版,frame中除了底下一个主页面layout(main_page),就只剩下搜索页面了
        mainFrame.removeView(conversationSearchFrame);
        conversationSearchButton.setVisibility(View.VISIBLE);
        // 显示homepage
        int mainPageHeight = mainPage.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(selectorConversation.getWidth(),
                (int) (mainPageHeight - conversationOffset));
        mainPage.setLayoutParams(layoutParams);
        mainPage.startAnimation(conversationShowAm);
        currentPanel = "conversation";

        onConverstionItemClick((CheckBox) view);
    }

    public void onFriendSearchItemClick(View view) {
        // The panel state is set before the overlay closes; onFriendItemClick then needs the view
        // to carry the name and checkbox ids.
        currentPanel = "contact";
        InputMethodManager imm1 = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(contactSearchText.getWindowToken(), 0);
        mainFrame.removeView(contactSearchFrame);
        contactSearchButton.setVisibility(View.VISIBLE);
        int mainPageHeight = mainPage.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(selectorContact.getWidth(),
                (int) (mainPageHeight - contactOffset));
        mainPage.setLayoutParams(layoutParams);
        mainPage.startAnimation(contactShowAm);
        onFriendItemClick(view);
    }

    final void enableDeleteBt() {
        // The clear button shows only while the field holds text.
        if (this.contactSearchText.length() > 0) {
            this.searchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            this.searchDeleteBt.setVisibility(View.GONE);
        }
    }

    final void enableConversationDeleteBt() {
        if (this.conversationSearchText.length() > 0) {
            this.conversationSearchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            this.conversationSearchDeleteBt.setVisibility(View.GONE);
        }
    }

    final void enableGroupDeleteBt() {
        if (this.groupSearchText.length() > 0) {
            this.groupSearchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            this.groupSearchDeleteBt.setVisibility(View.GONE);
        }
    }

    final void initGroupView() {
        // Switches to the multi-select group panel with the same reset, header and strip handling
        // as initContact.
        currentPanel = "group";
        selectedFriends.clear();
        selectorTo.removeAllViews();

        selectorConversation.setVisibility(View.GONE);
        selectorContact.setVisibility(View.GONE);
        selectorGroup.setVisibility(View.VISIBLE);

        selectorConversation.removeHeaderView(navLayout);
        selectorGroup.removeHeaderView(groupSearch);
        selectorGroup.addHeaderView(groupSearch);

        connactBtn.setVisibility(View.GONE);
        conversationBtn.setVisibility(View.GONE);
        groupBtn.setVisibility(View.GONE);

        selectorToRelativeLayout.setVisibility(View.VISIBLE);

        contactSearchBox.setVisibility(View.GONE);
        groupSearchBox.setVisibility(View.VISIBLE);
        conversationSearchBox.setVisibility(View.GONE);
        selectorGroupCursor = GroupLogic.getInstance().getGroupCursor();
        selectorTo.removeView(addedView);
        selectorTo.addView(addedView);
        // startManagingCursor hands the group cursor's lifecycle to the activity.
        startManagingCursor(selectorGroupCursor);
        selectorGroupAdapter = new SelectorGroupAdapter(this, selectorGroupCursor);
        selectorGroupAdapter.showCheckBox = true;
        selectorGroupAdapter.selector = this;
        selectorGroup.setAdapter(selectorGroupAdapter);
        // 设置群组的点击处理
        selectorGroup.setOnItemClickListener(new GroupItemClickListener(this));
    }

    // 取到一个头像的方法
    @SuppressLint("InflateParams")
    public RoundImageView getFriendHead(Friend friend) {
        // 通过一段生产头像
        View teamHead = getLayoutInflater().inflate(R.layout.contact_person_head_item_layout, null);
        // A fresh layout is inflated on each call, so every selection gets its own view; the
        // RoundImageView is detached from its gallery parent because a view that still has a
        // parent cannot be added to selectorTo.
        LinearLayout linearLayout = (LinearLayout) teamHead.findViewById(R.id.contact_person_head_gallery);
        RoundImageView imageView = (RoundImageView) linearLayout.findViewById(R.id.contact_person_head);
        linearLayout.removeView(imageView);
        // getHeaderImage passes no callback, whereas getGroupHead passes a GroupHeadImageCallback
        // bound to its view.
        imageView.setImageBitmap(getHeaderImage(friend.imId, friend.headMd5));
        return imageView;
    }

    // 取到一个头像的方法(群头像)
    @SuppressLint("InflateParams")
    public RoundImageView getGroupHead(Group group) {
        // 通过一段生产头像
        View teamHead = getLayoutInflater().inflate(R.layout.contact_person_head_item_layout, null);
        LinearLayout linearLayout = (LinearLayout) teamHead.findViewById(R.id.contact_person_head_gallery);
        RoundImageView imageView = (RoundImageView) linearLayout.findViewById(R.id.contact_person_head);
        linearLayout.removeView(imageView);
        // The callback is given this view, so a group avatar load can be delivered to it.
        imageView.setImageBitmap(
            getGroupHeaderImage(group.id, group.head, new GroupHeadImageCallback(this, imageView)));
        return imageView;
    }

    public void onGroupItemClick(View view) {
        ImageView groupLabel = (ImageView) view.findViewById(R.id.contact_group_name);
        // A view without the group label is ignored; otherwise the groupId comes from its Integer
        // tag.
        if (groupLabel != null) {
            int groupId = (Integer) groupLabel.getTag();
            Group group = GroupLogic.getInstance().getGroup(groupId);
            CheckBox cb = (CheckBox) view.findViewById(R.id.group_check_box_select);
            String key = "group" + "@" + groupId;
            // 如果有就取消
            if (selectedFriends.containsKey(key)) {
                // 移除取消选择的头像
                RoundImageView imageView = selectedFriends.get(key);
                selectorTo.removeView(imageView);
                imageView.setVisibility(View.GONE);
                cb.setChecked(false);
                selectedFriends.remove(key);
            } else {
                RoundImageView imageView = getGroupHead(group);
                selectedFriends.put(key, imageView);

                cb.setChecked(true);
                selectorTo.removeView(addedView);
                selectorTo.addView(imageView);
                selectorTo.addView(addedView);
                // Unlike the friend path, only fullScroll is used here, without the measured-width
                // offset.
                selectorToScroll.fullScroll(View.FOCUS_RIGHT);
                addedViewFocusable();

                imageView.setOnClickListener(new GroupHeadClickListener(this, cb, key));
            }
        }
    }

    public void finishBack() {
        // Public wrapper over finish() for callers outside this class.
        finish();
    }

    public Bitmap getHeaderImage(final long fUid, String fHeader) {
        // 用头像url生成图片
        ImageResult result = ImageLoader.load(new ImageRequest(fHeader, true, 4, fUid), null);
        // Returns the loaded bitmap or defaultHeader, so callers get the fallback whenever the
        // load has none.
        return result.getBitmap() != null ? result.getBitmap() : defaultHeader;
    }

    private Bitmap getGroupHeaderImage(long fUid, String fHeader, ImageCallback callback) {
        // A header of three ';'-separated parts becomes first + "." + third, e.g. "a;b;c" gives
        // "a.c"; any other count is used as given.
        String[] array = fHeader.split(";");
        if (array.length == 3) {
            fHeader = array[0] + "." + array[2];
        }
        ImageResult result = ImageLoader.load(new ImageRequest(fHeader, true, 4, fUid), callback);
        return result.getBitmap() != null ? result.getBitmap() : defaultGroupHeader;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through back(); every other key goes to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
