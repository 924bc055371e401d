/*
 * Shows a banner of chat tabs for one chat, built from a tab list that arrives from a direct
 * fetch, a fetch callback or a pushed change event. startLoadChatTab records chatId and chatType.
 * handleChatTabs then splits the tabs into department and custom entries, resolves their link
 * icons through the channel API and hands the result to showTabs on the UI thread. showTabs
 * rebuilds the child views under tabsLock and chooses which buttons show, and updateTabVisibility
 * hides tabs that do not fit the screen width. Whether the banner is visible at all is recomputed
 * by isNeedToSetVisible from several volatile flags each time one of them changes.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.event.ChatFragmentHeightResetEvent;
import com.baidu.hi.common.chat.viewstub.StaffNotificationStateChangedEvent;
import com.baidu.hi.elveren.ArrayOfChatTabItemT;
import com.baidu.hi.elveren.ArrayOfKuLinkInfoT;
import com.baidu.hi.elveren.ChatTabItemT;
import com.baidu.hi.elveren.KuLinkGetInfoParam;
import com.baidu.hi.elveren.KuLinkInfoT;
import com.baidu.hi.elveren.KuLinkPackT;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.remotebiz.CoreServiceBindStateEvent;
import com.baidu.hi.utils.ChatTabUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.channel.ChannelEventHandler;
import app.channel.CoreChannelApi;
import app.channel.TunnelDispatcher;

/**
 * 群聊tab organism
 */
@SuppressLint("ViewConstructor")
public class ChatTabsListBanner extends LinearLayout {
    public static final String TAG = "ChatTabsListBanner";
    /**
     * Minimum gap between accepted taps, shared by the add and options buttons through
     * lastClickTime.
     */
    public static final long CLICK_INTERVAL_MS = 1000L;

    /**
     * Guards tabItems. Every user takes it with tryLock, so a call that finds it held returns
     * without doing its work instead of waiting.
     */
    public final ReentrantReadWriteLock tabsLock = new ReentrantReadWriteLock();
    /**
     * Tab views in insertion order. This can differ from their order in tabListLayout, because
     * addItemsAtStart inserts each view at index 0.
     */
    public final List<ChatTabSingleItem> tabItems = new ArrayList<>();
    public LinearLayout tabListLayout = null;
    public View departmentDivider = null;
    public LinearLayout addButton = null;
    public View optionsButton = null;
    /**
     * Stays -1 until startLoadChatTab assigns it; onCoreServiceBindStateOttoEvent treats a
     * negative value as no chat loaded yet.
     */
    public volatile int chatType = -1;
    public volatile long chatId = -1;
    /**
     * Last scroll state seen by setScrollingVisibility, compared with the next one to decide
     * whether to animate.
     */
    public volatile int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Each of these flags feeds isNeedToSetVisible, and the banner shows only when all of them
     * allow it.
     */
    public volatile boolean scrollHidden = false;
    public volatile boolean headBitVisible = true;
    public volatile boolean notificationDismissed = true;
    public volatile boolean fromChatSearch = false;
    public volatile boolean contentVisible = false;
    /**
     * Pixels reserved for the trailing buttons. clearTabItems resets it to 0,
     * setFullViewVisibility or setHalfViewVisibility add 56dp or 52dp, and updateTabVisibility
     * starts its width sum from it.
     */
    public volatile int offsetWidth = 0;

    /**
     * Time of the latest tap on either button, whether or not the tap was accepted.
     */
    public long lastClickTime = 0;
    public final View.OnClickListener addClickListener = this::onAddButtonClick;
    public final View.OnClickListener optionsClickListener = this::onOptionsButtonClick;

    /**
     * 接受应答的服务。
     */
    public final ChannelEventHandler.ChatTabChangedHandler chatTabCallback = new ChannelEventHandler.ChatTabChangedHandler() {
        @Override
        public int handleChatTabChanged(int chatType, long chatId, ArrayOfChatTabItemT chatTabs, int notifyType) {
            // Pushed changes for any other chat are ignored, and 200 is returned in every case.
            if (chatId == ChatTabsListBanner.this.chatId && chatType == ChatTabsListBanner.this.chatType) {
                handleChatTabs(chatTabs);
            }
            return 200;
        }
    };

    /**
     * Every constructor runs initViews, which registers this view on the event bus and the tunnel
     * dispatcher, so each instance needs destroy.
     */
    public ChatTabsListBanner(Context context) {
        super(context);
        initViews(context);
    }

    public ChatTabsListBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChatTabsListBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * add button click.
     * @param view clicked view.
     */
    private void onAddButtonClick(View view) {
        // lastClickTime is updated below even for ignored taps, so steady tapping stays ignored. A
        // tap after a quiet second opens the options, but taps 800 and 1600 ms later do not, since
        // each falls within 1000 ms of the tap before it.
        if ((System.currentTimeMillis() - lastClickTime) > CLICK_INTERVAL_MS) {
            openMoreOptions();

            SoBigDataReport.reportClickParams("10001.8.4", new JSONObject());
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * options button click.
     * @param view clicked view.
     */
    private void onOptionsButtonClick(View view) {
        if ((System.currentTimeMillis() - lastClickTime) > CLICK_INTERVAL_MS) {
            openMoreOptions();

            SoBigDataReport.reportClickParams("10001.8.3", new JSONObject());
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * 完整版：显示省略号按钮
     * @param isDepartment 是否显示部门tab分隔线.
     */
    private void setFullViewVisibility(boolean isDepartment) {
        // In showTabs this follows clearTabItems, which zeroes offsetWidth, so the result is just
        // the 56dp reserved for the full layout.
        offsetWidth = offsetWidth + Utils.dpToPx(56.0F);
        this.addButton.setVisibility(View.GONE);
        optionsButton.setVisibility(View.VISIBLE);
        if (isDepartment) {
            this.departmentDivider.setVisibility(View.VISIBLE);
        } else {
            this.departmentDivider.setVisibility(View.GONE);
        }
        optionsButton.setBackgroundResource(R.drawable.chat_tab_options_icon);
    }

    /**
     * 只显示一个展开按钮
     * @param isDepartment 是否显示部门tab分隔线.
     */
    private void setHalfViewVisibility(boolean isDepartment) {
        // Same as the full layout, but reserves 52dp and gives the options button the add icon.
        offsetWidth = offsetWidth + Utils.dpToPx(52.0F);
        this.addButton.setVisibility(View.GONE);
        optionsButton.setVisibility(View.VISIBLE);
        if (isDepartment) {
            this.departmentDivider.setVisibility(View.VISIBLE);
        } else {
            this.departmentDivider.setVisibility(View.GONE);
        }
        optionsButton.setBackgroundResource(R.drawable.chat_tab_add_icon);
    }

    public void destroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        // Undoes the two registrations made in initViews.
        TunnelDispatcher.getInstance().removeResponse(chatTabCallback.getStage());
    }

    /**
     * 清除之前已显示tab item.
     */
    public final void clearTabItems() {
        // If the lock is held elsewhere, the old tabs stay in place and offsetWidth is not reset.
        if (!tabsLock.writeLock().tryLock()) {
            return;
        }

        offsetWidth = 0;
        if (tabItems != null && !tabItems.isEmpty()) {
            for (ChatTabSingleItem item : tabItems) {
                // Only views this class created are removed; other children of tabListLayout stay.
                tabListLayout.removeView(item);
            }
            tabItems.clear();
        }

        tabsLock.writeLock().unlock();
    }

    /**
     * 重新计算每项宽度，更新展示/隐藏状态。
     */
    public final void updateTabVisibility() {
        // Tab i stays visible only while offsetWidth plus the text widths of tabs 0..i fits the
        // screen width, counted in tabItems order.
        int screenWidth = Utils.getScreenWidth(getContext());
        boolean isOverflow = false;
        if (!tabsLock.readLock().tryLock()) {
            return;
        }

        int totalWidth = offsetWidth;
        for (int i = 0; i < tabItems.size(); ++i) {
            totalWidth += tabItems.get(i).calculateTextWidth();
            // Example: screen 1080, offsetWidth 150 and text widths 300, 400 and 300 give totals
            // 450, 850 and 1150, so only the third tab is hidden and isOverflow becomes true.
            boolean shouldHide = totalWidth > screenWidth;
            LogUtil.d(TAG, "calculate totalWidth: " + totalWidth + " window right: " + screenWidth);
            if (shouldHide) {
                isOverflow = true;
                // 部门tab被隐藏时同时隐藏分隔线
                if (tabItems.get(i).getType() == 0) {
                    departmentDivider.setVisibility(View.GONE);
                }
            }
            tabItems.get(i).setVisibility(shouldHide ? View.GONE : View.VISIBLE);
        }

        tabsLock.readLock().unlock();

        // The options icon replaces the add icon only when at least one tab was hidden.
        int optionsIconId = isOverflow ? R.drawable.chat_tab_options_icon : R.drawable.chat_tab_add_icon;
        optionsButton.setBackgroundResource(optionsIconId);
        tabListLayout.invalidate();
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with true attaches the inflated views as children of the banner.
        View view = inflater.inflate(com.baidu.hi.R.layout.chat_tabs_list_banner, this, true);
        departmentDivider = view.findViewById(com.baidu.hi.R.id.chat_tab_department_div);
        addButton = view.findViewById(com.baidu.hi.R.id.chat_tabs_add_button);
        optionsButton = view.findViewById(com.baidu.hi.R.id.chat_tabs_options_button);
        tabListLayout = view.findViewById(com.baidu.hi.R.id.chat_tabs_item_list);
        // 防止点击穿透。
        view.setOnClickListener(view1 -> onRootClick(view1));
        addButton.setOnClickListener(addClickListener);
        optionsButton.setOnClickListener(optionsClickListener);

        // Registers for otto events such as onCoreServiceBindStateOttoEvent, and for pushed tab
        // changes through chatTabCallback; destroy undoes both.
        HiApplication.getInstance().ottoEventRegister(this);
        TunnelDispatcher.getInstance().registerResponse(chatTabCallback);
    }

    /**
     * 是否需要展示tab
     * @return true, 展示.
     */
    public boolean isNeedToSetVisible() {
        // 智能tab信令开关开启判断
        boolean groupChatTabsSwitchOpen = SettingLogic.getInstance().isOnlinePushEnabled();

        LogUtil.d(TAG, "groupChatTabsSwitchOpen:" + groupChatTabsSwitchOpen);

        // Every condition must hold: the online push switch is on, the view was not opened from
        // chat search, content is present, it is not hidden by scrolling, the head bit is shown,
        // no staff notification is showing, and ChatTabUtil accepts the chat type.
        return groupChatTabsSwitchOpen &&
                !fromChatSearch &&
                contentVisible &&
                !scrollHidden &&
                headBitVisible &&
                notificationDismissed &&
                ChatTabUtil.isChatTypeValidToShow(chatType);
    }

    /**
     * 处理当前群组的各个tab(可能返回tab列表，可能为空)
     */
    public void handleChatTabs(ArrayOfChatTabItemT chatTabs) {
        // A null list leaves the current tabs and visibility unchanged.
        if (null == chatTabs) {
            return;
        }

        List<ChatTabEntry> departemTabs = new ArrayList<>();
        List<ChatTabEntry> customTabs = new ArrayList<>();
        // Positions are 1-based indexes into chatTabs, so a skipped null entry still uses a
        // number: for [A, null, B], A gets 1 and B gets 3.
        for (int i = 0; i < chatTabs.size(); ++i) {
            ChatTabItemT tab = chatTabs.get(i);
            if (null == tab) {
                continue;
            }

            switch (tab.getTabType()) {
            case 0:
                // 部门tab
                departemTabs.add(ChatTabEntry.fromTabItem(tab, 0, i + 1));
                break;
            case 1:
                // 定制化tab
                customTabs.add(ChatTabEntry.fromTabItem(tab, 1, i + 1));
                break;
            default:
                LogUtil.w(TAG, "unknown chatTab tabType found:" + tab.getTabType());
                // Tabs of any other type are kept and shown among the custom tabs, carrying their
                // own type value.
                customTabs.add(ChatTabEntry.fromTabItem(tab, tab.getTabType(), i + 1));
                break;
            }
        }

        // A list with no usable tab, including one that is all nulls, hides the banner and skips
        // the icon query.
        if (departemTabs.isEmpty() && customTabs.isEmpty()) {
            setContentVisible(false);
            return;
        }

        // URLs are packed department tabs first, then custom tabs. Link index i therefore maps
        // back to department tab i, and index departemTabs.size() + k maps to custom tab k.
        KuLinkPackT pack = new KuLinkPackT();
        ArrayOfKuLinkInfoT items = new ArrayOfKuLinkInfoT();
        for (ChatTabEntry tab: departemTabs) {
            KuLinkInfoT kuLinkInfoT = new KuLinkInfoT();
            kuLinkInfoT.setUrl(tab.tabUrl);
            items.add(kuLinkInfoT);
        }

        for (ChatTabEntry tab: customTabs) {
            KuLinkInfoT kuLinkInfoT = new KuLinkInfoT();
            kuLinkInfoT.setUrl(tab.tabUrl);
            items.add(kuLinkInfoT);
        }

        pack.setItems(items);

        // queryKuLinkInfoAsync returns a param that is checked below and also takes this handler.
        // Both paths fill icons on the same entry objects and schedule showTabs on the UI thread.
        KuLinkGetInfoParam param = CoreChannelApi.queryKuLinkInfoAsync(ElveRenManager.env, pack,
                new ChannelEventHandler.KuLinkGetInfoHandler() {
                    @Override
                    public int handleKuLinkGetInfo(KuLinkPackT kuLinkPackT, int retCode) {
                        // A null pack or item list still shows the tabs, only without icons.
                        if (kuLinkPackT != null && kuLinkPackT.getItems() != null) {
                            ArrayOfKuLinkInfoT links = kuLinkPackT.getItems();
                            int departCount = 0;
                            for (int i = 0; i < departemTabs.size(); i++) {
                                if (links.get(i) != null && links.get(i).getIcon() != null) {
                                    departemTabs.get(i).icon = links.get(i).getIcon();
                                }
                            }
                            // Custom tabs read links from index departemTabs.size() onward and
                            // stop when either list ends. With 2 department tabs, 3 custom tabs
                            // and 4 links, custom tabs 0 and 1 take links 2 and 3, and custom tab
                            // 2 keeps a null icon.
                            for (int i = departemTabs.size(); departCount < customTabs.size() && i < links.size(); i++, departCount++) {
                                if (links.get(i) != null && links.get(i).getIcon() != null) {
                                    customTabs.get(departCount).icon = links.get(i).getIcon();
                                }
                            }
                        }
                        // Posted to the UI thread because showTabs changes views.
                        HiApplication.getInstance().runOnUIThread(() -> applyTabs(departemTabs, customTabs));
                        return 200;
                    }

                    private void applyTabs(List<ChatTabEntry> departemTabs, List<ChatTabEntry> customizeTabs) {
                        showTabs(departemTabs, customizeTabs);
                    }
                });

        if (param != null && param.getPack() != null && param.getPack().getItems() != null) {
            ArrayOfKuLinkInfoT links = param.getPack().getItems();
            int departCount = 0;
            for (int i = 0; i < departemTabs.size(); i++) {
                if (links.get(i) != null && links.get(i).getIcon() != null) {
                    // Unlike the handler, this path stops at the first link that has an icon and
                    // code 102. No refresh is scheduled here, and entries filled before that point
                    // keep their icons.
                    if (links.get(i).getCode() == 102) {
                        return;
                    }
                    departemTabs.get(i).icon = links.get(i).getIcon();
                }
            }
            for (int i = departemTabs.size(); departCount < customTabs.size() && i < links.size(); i++, departCount++) {
                if (links.get(i) != null && links.get(i).getIcon() != null) {
                    if (links.get(i).getCode() == 102) {
                        return;
                    }
                    customTabs.get(departCount).icon = links.get(i).getIcon();
                }
            }
            // The immediate result refreshes the views only when its pack was present and no code
            // 102 was met.
            HiApplication.getInstance().runOnUIThread(() -> refreshTabs(departemTabs, customTabs));
        }
    }

    @Subscribe
    public void onCoreServiceBindStateOttoEvent(@NonNull CoreServiceBindStateEvent event) {
        LogUtil.d(TAG, "onCoreServiceBindStateOttoEvent");
        // A negative chatType means startLoadChatTab has not stored a chat yet, so there is
        // nothing to reload.
        if (chatType < 0) {
            return;
        }

        startLoadChatTab(chatId, chatType);
    }

    private void refreshTabs(List<ChatTabEntry> departemTabs, List<ChatTabEntry> customTabs) {
        showTabs(departemTabs, customTabs);
    }

    /**
     * 按照业务规则展示相应的tab list.
     */
    public void showTabs(List<ChatTabEntry> departemTabs, List<ChatTabEntry> customTabs) {
        // Starts from an empty list, so repeated calls replace the tabs instead of appending to
        // them.
        clearTabItems();
        // 有接口返回结果
        boolean hasResult = customTabs != null && !customTabs.isEmpty();
        setContentVisible(departemTabs != null || hasResult);
        if (departemTabs == null && !hasResult) {
            // 情况一：接口没有返回任何数据时，显示一个加号
            showAddButtonOnly();
            return;
        } else {
            // The layout depends on which lists are non-empty. Only custom tabs or only department
            // tabs give the half layout with 52dp reserved; both give the full layout with 56dp
            // and the department divider.
            if (departemTabs == null || departemTabs.isEmpty()) {
                // 情况二：接口有返回结果时，接口没有返回部门tab，只展示迷你版tab列表（如有，点击加号展示更多tab）
                setHalfViewVisibility(false);
                addItemsAtEnd(customTabs);
            } else if (customTabs == null || customTabs.isEmpty()) {
                // 情况三：接口有返回结果时，接口没有返回定制化tab，只展示迷你版tab列表
                setHalfViewVisibility(false);
                addItemsAtStart(departemTabs);
            } else {
                // 情况四：接口有返回结果时，接口返回了定制化tab和部门tab，展示完整版tab列表
                setFullViewVisibility(true);
                addItemsAtStart(departemTabs);
                addItemsAtEnd(customTabs);
            }
            // 检查超出可显示范围的场景。
            updateTabVisibility();
        }
        // Runs only on the branches that have tabs, so after case one contentVisible keeps the
        // value set above.
        setContentVisible(true);
    }

    /**
     * 向展示tab列表添加 tab项
     * @param tabItems tab项集合
     */
    public final void addItemsAtStart(List<ChatTabEntry> tabItems) {
        if (tabItems == null || tabItems.isEmpty()) {
            return;
        }

        // When the lock is held, none of these tabs are added.
        if (!tabsLock.writeLock().tryLock()) {
            return;
        }

        for (ChatTabEntry item: tabItems) {
            ChatTabSingleItem tabItem = new ChatTabSingleItem(getContext(), item);
            this.tabItems.add(tabItem);
            // Inserting at index 0 reverses the order: entries A then B are laid out as B, A,
            // while tabItems holds A, B.
            tabListLayout.addView(tabItem, 0);
        }

        tabsLock.writeLock().unlock();
    }

    /**
     * Unlike addItemsAtStart, an empty list just loops zero times. Null entries and department
     * tabs (type 0) are skipped, so department tabs come only from addItemsAtStart.
     */
    public final void addItemsAtEnd(List<ChatTabEntry> tabItems) {
        if (tabItems == null) {
            return;
        }

        if (!tabsLock.writeLock().tryLock()) {
            return;
        }
        for (ChatTabEntry item: tabItems) {
            // 部门tab不在末尾添加
            if (item == null || item.tabType == 0) {
                continue;
            }
            ChatTabSingleItem tabItem = new ChatTabSingleItem(getContext(), item);
            this.tabItems.add(tabItem);
            // Each view goes just before the current last child, so that child stays last and the
            // custom tabs keep their input order ahead of it.
            tabListLayout.addView(tabItem, tabListLayout.getChildCount() - 1);
        }
        tabsLock.writeLock().unlock();
    }

    /**
     * 展示tab列表，设置tab列表是否显示。
     * @param visibility true, 显示， false则反之。
     */
    public void setContentVisible(boolean visibility) {
        // Visibility and alpha come from all flags through isNeedToSetVisible, not from this
        // argument alone, and ChatFragmentHeightResetEvent is posted after each change.
        this.contentVisible = visibility;
        setVisibility(isNeedToSetVisible() ? View.VISIBLE : View.GONE);
        setAlpha(isNeedToSetVisible() ? 1 : 0);
        HiApplication.getInstance().ottoEventPost(new ChatFragmentHeightResetEvent());
    }

    /**
     * 外部方法，设置tab是否在聊天搜索页展示。.
     * @param fromChatSearch true, 在聊天搜索页， false则反之。
     */
    public void setIsFromChatSearch(boolean fromChatSearch) {
        this.fromChatSearch = fromChatSearch;
        setVisibility(isNeedToSetVisible() ? View.VISIBLE : View.GONE);
        setAlpha(isNeedToSetVisible() ? 1 : 0);
        HiApplication.getInstance().ottoEventPost(new ChatFragmentHeightResetEvent());
    }

    /**
     * 针对滚动列表控件，设置是否展示.
     * @param view ListView对象，需要时ChatListView.
     * @param scrollState 滚动状态.
     */
    public void setScrollingVisibility(AbsListView view, int scrollState) {
        // 智能tab信令开关开启判断
        if (!SettingLogic.getInstance().isOnlinePushEnabled()) {
            // With the switch off, the view is hidden directly, and the scroll flags and
            // scrollState are left unchanged.
            setVisibility(View.GONE);
            return;
        }
        boolean allowAppear = true;
        boolean gotoBottom = false;
        if (view instanceof ChatListView) {
            gotoBottom = ((ChatListView) view).isScrollToBottom();
        }

        // Touch scrolling while the list reports it is at the bottom counts as idle, so the banner
        // is not hidden there.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && gotoBottom) {
            scrollState = OnScrollListener.SCROLL_STATE_IDLE;
        }

        // allowAppear is true only when the state moves between idle and scrolling: idle to fling,
        // idle to touch, or either one back to idle. Repeating the same state, or switching
        // between fling and touch, gives false.
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            scrollHidden = false;
            if (this.scrollState == scrollState) {
                allowAppear = false;
            } else {
                allowAppear = true;
            }
            break;
        case OnScrollListener.SCROLL_STATE_FLING:
            scrollHidden = true;
            if (this.scrollState == scrollState || this.scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                allowAppear = false;
            } else {
                allowAppear = true;
            }
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            scrollHidden = true;
            if (this.scrollState == scrollState || this.scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                allowAppear = false;
            } else {
                allowAppear = true;
            }
            break;
        }
        // Stored before the visibility check so that the next call compares against this state.
        this.scrollState = scrollState;
        boolean needSetVisible = isNeedToSetVisible();
        final int visibility = needSetVisible ? View.VISIBLE : View.GONE;
        // An allowed change plays the slide-in or slide-out animation chosen from the flags, and
        // this path does not call setVisibility. When both the target and the current visibility
        // are GONE, there is nothing to animate.
        if (allowAppear) {
            if (visibility == View.GONE && getVisibility() == View.GONE) {
                return;
            }

            Animation ani = AnimationUtils.loadAnimation(HiApplication.getInstance().getApplicationContext(), needSetVisible ?
                    R.anim.chat_alpha_in_from_top : R.anim.chat_alpha_out_to_top);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(ani);
        } else {
            // Without a transition, the view can only be made visible here, never hidden.
            if (visibility == View.VISIBLE) {
                setVisibility(visibility);
            }
        }
    }

    /**
     * 配合headbit是否展示，设置tab列表是否展示。
     * @param headBitVisibility true, 显示， false则反之。
     */
    public void setVisibilityWithHeadBit(boolean headBitVisibility) {
        this.headBitVisible = headBitVisibility;
        setVisibility(isNeedToSetVisible() ? View.VISIBLE : View.GONE);
        setAlpha(isNeedToSetVisible() ? 1 : 0);
        HiApplication.getInstance().ottoEventPost(new ChatFragmentHeightResetEvent());
    }

    /**
     * 配合提醒开车卡通展示、消失，设置ChatTabsListBanner是否展示。
     * @param state notification状态。
     */
    public void setVisibilityWithNotification(StaffNotificationStateChangedEvent.NotificationState state) {
        switch (state) {
        case SHOWN:
            // Any other notification state leaves the flag as it was.
            notificationDismissed = false;
            break;
        case DISMISS:
            notificationDismissed = true;
            break;
        }
        setVisibility(!isNeedToSetVisible() ? View.GONE : View.VISIBLE);
        setAlpha(!isNeedToSetVisible() ? 0 : 1);
        HiApplication.getInstance().ottoEventPost(new ChatFragmentHeightResetEvent());
        tabListLayout.invalidate();
    }

    /**
     * 通过群聊id和群聊类型(群聊ai、普通群)启动tab加载
     * @param talkId 群聊id
     * @param ChatType 群聊类型(群聊ai、普通群)
     */
    public void startLoadChatTab(long talkId, int ChatType) {
        // 智能tab信令开关开启判断
        if (!SettingLogic.getInstance().isOnlinePushEnabled()) {
            // With the switch off, chatId and chatType keep their previous values, and the banner
            // is hidden through contentVisible.
            LogUtil.d(TAG, "startLoadChatTab: " + "chatId=" + talkId + ", chatType=" + ChatType);
            setContentVisible(false);
            return;
        }
        chatId = talkId;
        chatType = ChatType;
        boolean isValid = ChatTabUtil.isChatTypeValidToShow(ChatType);
        if (!isValid) {
            // An unsupported chat type is still stored, but only the view is hidden:
            // contentVisible is unchanged and no height event is posted.
            setVisibility(View.GONE);
            return;
        }

        // Tabs returned now are handled at once, and the lambda routes tabs delivered later
        // through handleChatTabs too; handleChatTabs ignores a null return.
        ArrayOfChatTabItemT chatTabs = ChatTabUtil.fetchChatTabs(talkId, ChatType,
                tabs -> ChatTabsListBanner.this.onTabsFetched(tabs));
        handleChatTabs(chatTabs);
    }

    private void onTabsFetched(ArrayOfChatTabItemT tabs) {
        handleChatTabs(tabs);
    }

    public final void showAddButtonOnly() {
        // Leaves offsetWidth as clearTabItems left it, since no tabs are laid out beside the lone
        // add button.
        departmentDivider.setVisibility(View.GONE);
        optionsButton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        optionsButton.setBackgroundResource(R.drawable.chat_tab_add_icon);
    }

    public void openMoreOptions() {
        LogUtil.d(TAG, "startChatTabMoreOptionsActivity");
        // If tabItems is being rebuilt, the tap does nothing, though the caller still updates
        // lastClickTime.
        if (!tabsLock.readLock().tryLock()) {
            return;
        }

        JSONArray tabsArray = new JSONArray();
        for (ChatTabSingleItem tab : tabItems) {
            JSONObject object = new JSONObject();
            // Numeric fields are written as strings in the JSON passed on.
            object.put("tab_id", Long.toString(tab.getTabId()));
            object.put("tab_IconUrl", tab.getIconUrl());
            object.put("tab_name", tab.getName());
            object.put("tab_link", tab.getLink());
            object.put("tab_type", Integer.toString(tab.getType()));
            object.put("is_edit", Integer.toString(tab.isEditable()));
            tabsArray.add(object);
        }

        // The lock is released before opening the options screen, which receives only the JSON
        // snapshot.
        tabsLock.readLock().unlock();
        ChatTabUtil.openChatTabMoreOptions(chatType, chatId, tabsArray);
    }

    /**
     * Registered on the inflated root in initViews; having a click listener makes the root consume
     * taps that reach it.
     */
    public static void onRootClick(View view) {
        // 用于阻挡点击事件向下传递。
    }

    /**
     * 临时类，用在刷新界面前的临时展示数据结构
     */
    public static class ChatTabEntry {
        public final long tabId;
        public final int tabType;
        public final String tabName;
        public final String tabUrl;
        public final int editable;
        public final int position;
        public final String iconUrl;
        public final String iconMd5;
        /**
         * The only mutable field. It is filled from the link query results and stays null when no
         * icon comes back.
         */
        public String icon = null;
        public ChatTabEntry(long tabId, int type, String name, String url, int isEditable, int pos, String iconUrl, String iconMd5) {
            this.tabId = tabId;
            this.tabType = type;
            this.tabName = name;
            this.tabUrl = url;
            this.editable = isEditable;
            this.position = pos;
            this.iconUrl = iconUrl;
            this.iconMd5 = iconMd5;
        }

        /**
         * Takes the type from the caller rather than from item, and the tab link becomes tabUrl,
         * the URL sent in the link query.
         */
        public static ChatTabEntry fromTabItem(@NonNull ChatTabItemT item, int type, int pos) {
            return new ChatTabEntry(item.getTabId(), type, item.getTabName(), item.getTabLink(),
                    item.getIsEditable(), pos, item.getIconUrl(), item.getIconMd5());
        }
    }
}
