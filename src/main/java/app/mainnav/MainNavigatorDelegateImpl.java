/*
 * Builds and drives a bottom navigation bar and its overflow panel. loadNavigatorEntities runs on
 * a TaskExecutor thread: it collects the corporate or default menus, filters and ranks them, adds
 * the assistant and "more" entries, and computes badges. It then posts applyNavigatorEntities to
 * the UI thread, which submits tabs, builds the view pager and registers click listeners. The
 * shared entities list is replaced on each load. Every later selection or badge change edits that
 * list in place and calls submitTabs again, which recomputes the "more" tab's totals and the grid
 * span. Panel state lives in the NaviMorePanel presenter.
 */
package app.mainnav;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.AiAssistantInfo;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.PersonalActiveCenterLogic;
import com.baidu.hi.logic.RecentConversationLogic;
import com.baidu.hi.logic.RestDayLogic;
import com.baidu.hi.ui.dynamicmenu.NavigatorRecyclerView;
import com.baidu.hi.ui.dynamicmenu.NavigatorTabAdapter;
import com.baidu.hi.ui.dynamicmenu.bean.MainMenuBean;
import com.baidu.hi.ui.dynamicmenu.common.NaviConstant;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.report.ClientFrameworkReport;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;

import app.entity.CorpEntity;
import app.entity.EappDetail;
import app.feature.KnowledgeToggles;
import app.feature.MeetingToggles;
import app.dns.ServerUrls;
import account2.AccountManager2;
import eapp.db.EappDao;
import app.conversation.ScrollStateListener;
import navigation.NavigatorTabAdapter2;
import ui.NavigatorTabEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import tabclick.TabOnClickListener;
import tabclick.ThrottledTabOnClickListener;

/**
 * implementation of interfaces of {@code MainNaviView}.
 *
 * 控件桥接到整个系统。负责维护底部导航栏的基本逻辑。
 */
public class MainNavigatorDelegateImpl implements MainNaviView {

    public static final String TAG = "MainNavigatorDelegateImpl";
    /**
     * Supplies the navigator RecyclerView, the separator line, the view pager and fragment
     * switching; most UI calls here go through it.
     */
    public final ViewCallback host;
    /**
     * Replaced wholesale with a new list on each load. Lookup, selection and badge methods all
     * read or mutate whatever list is current, and getMenuItems hands out this same instance.
     */
    public List<NavigatorTabEntity> entities = new ArrayList<>();
    /**
     * Holds the click listener registered for each menu entity in attachMenus, and backs
     * tabAdapter.
     */
    public final NavigatorTabAdapter2 tabStore = new NavigatorTabAdapter2();
    public final NavigatorTabAdapter tabAdapter = new NavigatorTabAdapter(tabStore);
    /**
     * Flipped once by notifyViewModelInited, so the host's init callback fires a single time
     * however often submitTabs runs.
     */
    public final AtomicBoolean navigatorInited = new AtomicBoolean(false);
    @NonNull
    public final NaviMorePanel presenter = new NaviMorePanel();

    /**
     * host.findNavigator() must already return the navigator here, because it is dereferenced
     * without a null check. The presenter is bound with this delegate as its callback.
     */
    public MainNavigatorDelegateImpl(@NonNull ViewCallback host,
                                     @NonNull SlidingUpPanelLayout dragView,
                                     @NonNull ViewGroup morePanelContainer,
                                     @NonNull View separateLine,
                                     @NonNull Lifecycle lifecycle) {
        super();
        this.host = host;
        //底部导航栏的初始化
        NavigatorRecyclerView navigator = host.findNavigator();
        navigator.setHasFixedSize(true);
        navigator.disableDefaultAnimator();
        // The initial four columns are only a starting value; submitTabs later sets the span to
        // the visible tab count.
        navigator.setLayoutManager(new GridLayoutManager(navigator.getContext(), 4));
        navigator.setVerticalScrollBarEnabled(true);
        navigator.setAdapter(tabAdapter);
        //底部导航栏的更多面板初始化
        presenter.bindPanel(this, dragView, morePanelContainer, lifecycle);
    }

    /**
     * 拿到底部导航栏配置的列表(常驻的和更多面板的)。
     */
    @AnyThread
    @Override
    public void attachPanel(final SlidingUpPanelLayout dragViewArg,
                            final FrameLayout morePanelContainerArg,
                            final Lifecycle lifecycle,
                            final String mapUrl) {
        // Only mapUrl is used; the panel arguments are ignored here because the constructor
        // already bound the presenter. The load runs off the calling thread, so the method returns
        // before any tab exists.
        TaskExecutor.getInstance().execute(() -> loadNavigatorEntities(mapUrl));
    }

    /**
     * 在 UI 线程提交 tab、初始化页面、注册点击处理并上报。
     */
    private void applyNavigatorEntities(List<NavigatorTabEntity> tabs, List<MainMenuBean> menus, String defaultTab) {
        // Tabs go to the adapter before the pager is built from the full menu list, and listeners
        // are registered after submission. The menu list can hold more entries than tabs, such as
        // the map page.
        submitTabs(tabs);
        host.initViewPager(menus, defaultTab);
        attachMenus(tabs);
        reportTabs(tabs);
    }

    /**
     * 加载并设置底部导航栏的菜单项。
     */
    private void loadNavigatorEntities(String mapUrl) {
        // Serializes concurrent loads so two callers cannot interleave building the list and
        // assigning entities. The UI-thread apply runs later, outside the lock.
        synchronized (this) {
            User currentUser = AccountManager2.getInstance().getNowUser();
            // With no logged-in user the previous entities stay, and nothing is posted to the UI.
            if (currentUser == null) {
                return;
            }

            //get initial values
            List<MainMenuBean> allMenuList = new ArrayList<>();
            //企业的底部导航栏
            if (currentUser.getCorpId() > 0) {
                CorpEntity nowCorp = CorpLogic.getInstance().getCurrentCorp();
                if (nowCorp != null && nowCorp.getMainMenus() != null) {
                    allMenuList.addAll(nowCorp.getMainMenus());
                }
            }
            LogUtil.w(TAG, "initNavigatorEntity :: enterprise menus->" + allMenuList);
            if (allMenuList.isEmpty()) {
                addDefaultMenus(allMenuList);
            }
            // filterMenus returns a new list, so allMenuList is no longer effectively final. That
            // is why final copies are taken before the lambda.
            allMenuList = filterMenus(allMenuList);
            AiAssistantInfo aiAssistantInfo = JSON.parseObject(PreferenceUtil.getAiAssistantInfoJson(), AiAssistantInfo.class);
            boolean assistantButtonIsOn = KnowledgeToggles.isAiAssistantEnabled();

            // The assistant is inserted after filterMenus, so the corp and native-key checks never
            // apply to it. Its presence also decides whether the rest-day calendar still needs
            // fetching.
            if (assistantButtonIsOn && null != aiAssistantInfo && aiAssistantInfo.getAccess() == 1) {
                MainMenuBean assistantMenu = new MainMenuBean("na", "assistant", aiAssistantInfo.getEntranceUrl(), String.valueOf(3), "0", String.valueOf(19), "1", "1");
                assistantMenu.setAssistantInfo(aiAssistantInfo);
                insertMenu(allMenuList, assistantMenu);
                RestDayLogic.getInstance().setRestDayFetched(false);
            } else {
                //助手入口不开启时，标记为无需获取法定假日。
                RestDayLogic.getInstance().setRestDayFetched(true);
            }
            // The "more" entry is inserted after this sort, so its position comes only from
            // insertMenu.
            sortByRank(allMenuList);
            //导航栏的菜单项数量限制，超出最多显示个数时加上"更多"入口。
            final int maxTopTabs = maxTopTabCount();
            // Example: seven entries after sorting exceed the limit of five, so "more" is added,
            // making eight, and only the first five become visible tabs.
            if (allMenuList.size() > maxTopTabs) {
                MainMenuBean mTabMore = new MainMenuBean("na", "more", String.valueOf(maxTopTabs), "0", null, "all");
                insertMenu(allMenuList, mTabMore);
            }

            List<NavigatorTabEntity> builtEntities = new ArrayList<>();
            NavigatorTabEntity entityOfMore = null;
            // Counts from 1 but reads index i - 1, so every element is visited once.
            for (int i = 1; i <= allMenuList.size(); i++) {
                MainMenuBean menuBean = allMenuList.get(i - 1);
                String debugInfo = null;
                // Only the assistant tab gets a hover tip, picked by locale.
                if (TextUtils.equals(menuBean.getKey(), "assistant") && null != aiAssistantInfo) {
                    if (LocaleUtil.isChineseLocale()) {
                        debugInfo = aiAssistantInfo.getHoverTip();
                    } else {
                        debugInfo = aiAssistantInfo.getHoverTipEn();
                    }
                }
                NavigatorTabEntity tab = new NavigatorTabEntity(menuBean, debugInfo);
                // entityOfMore is set only once the loop reaches "more". A message tab listed
                // before "more" therefore always selects itself.
                if ("more".equals(menuBean.getKey())) {
                    entityOfMore = tab;
                }
                if (TextUtils.equals(NaviConstant.DEFAULT_MESSAGE_KEY, menuBean.getKey())) {
                    // Compares the message menu's rank, not its list index, with the visible
                    // limit. Example: message at rank 6 after "more" has been seen selects "more"
                    // instead.
                    if (menuBean.getRank() >= maxTopTabs && entityOfMore != null) {//若 tab 顺序超出了顶部显示能包含的最大值，则直接将更多选中
                        entityOfMore.setSelected(true);
                    } else {
                        tab.setSelected(true);
                    }
                }
                builtEntities.add(tab);
            }
            LogUtil.w(TAG, "initNavigatorEntity :: After filtered & sorted -> " + builtEntities);
            // Badge lookups can hit EappDao and EappLogic, which is why they run here and not in
            // the UI-thread apply.
            for (NavigatorTabEntity entity : builtEntities) {
                updateBadge(entity);
            }

            final String defaultTab = NaviConstant.DEFAULT_MESSAGE_KEY;
            // entities is published before the UI thread submits it, so UI-thread callers may see
            // the new list before the adapter does.
            entities = builtEntities;
            //加载火星图。
            if (mapUrl != null) {
                MainMenuBean menuBean = new MainMenuBean("web", "report_visualization", mapUrl, "0", "1", null, "all", "0");
                insertMenu(allMenuList, menuBean);
            }

            final List<NavigatorTabEntity> entities = builtEntities;
            final List<MainMenuBean> menus = allMenuList;
            // Badges are set on this thread before the entity objects are handed to the UI.
            HiApplication.getInstance().runOnUIThread(() -> applyNavigatorEntities(entities, menus, defaultTab));
            // Called right after posting the apply, so its work is not ordered against the
            // UI-thread submission.
            RecentConversationLogic.getInstance().updateBadgeAsync();
        }
    }

    /**
     * Returns the first selected tab other than "more". It returns null when only "more" is
     * selected, as when the message tab falls past the visible five, or when nothing is selected.
     */
    @Nullable
    public final String getDefaultTabKey() {
        for (NavigatorTabEntity entity : entities) {
            if ("more".equals(entity.getMenuKey())) {
                continue;
            }
            if (!entity.isSelected()) {
                continue;
            }
            return entity.getMenuKey();
        }
        return null;
    }

    /**
     * 菜单过滤。
     */
    public List<MainMenuBean> filterMenus(List<MainMenuBean> menuList) {
        // Checks run in order. The meeting toggle and the today gate drop their keys, and native
        // ("na") menus survive only for five keys. Remaining menus are kept when their corp id
        // equals the user's, is "all", or is "valid" for a user whose corp id is above zero. With
        // no user the corp id is 0, so only "0", "all" matches and never "valid" pass.
        final boolean todayFeatureEnabled =
                FeatureGatesLogic.getInstance().isFeatureEnabled("today_panel");
        List<MainMenuBean> menuBeanList = new ArrayList<>();
        User user = AccountManager2.getInstance().getNowUser();
        long corpId = 0;
        if (user != null) {
            corpId = user.getCorpId();
        }
        String corpIdStr = String.valueOf(corpId);
        for (MainMenuBean menu : menuList) {
            String key = menu.getKey();

            // 根据 feature gate 过滤会议入口
            if ("meeting".equals(key) && !MeetingToggles.isMeetingTabEnabled()) {
                continue;
            }

            if (!todayFeatureEnabled && "dashboard".equals(key)) {
                LogUtil.w(TAG, "没有开启 today，直接调过");
                continue;
            }

            //过滤不支持的原生类型。
            if ("na".equals(menu.getType())
                    && !"message".equals(key)
                    && !"contacts".equals(key)
                    && !"innerapp".equals(key)
                    && !"calendar".equals(key)
                    && !"assistant".equals(key)) {
                LogUtil.e(TAG, "No such native type: " + key);
                continue;
            }
            if (corpIdStr.equals(menu.getCorpId())) {
                menuBeanList.add(menu);
            } else {
                String menuCorpId = menu
                        .getCorpId();
                switch (menuCorpId) {
                    case "all":
                        menuBeanList.add(menu);
                        break;
                    case "valid":
                        if (corpId > 0) {
                            menuBeanList.add(menu);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return menuBeanList;
    }

    /**
     * Only "more" gets the throttled listener. The five other native keys get a plain one, and
     * unknown keys log and return null, which callers must handle.
     */
    public final TabOnClickListener createMenuFor(String key) {
        switch (key) {
            case "message": {
                return new TabOnClickListener(this, key);
            }
            case "contacts": {
                return new TabOnClickListener(this, key);
            }
            case "calendar": {
                return new TabOnClickListener(this, key);
            }
            case "assistant": {
                return new TabOnClickListener(this, key);
            }
            case "more": {
                return new ThrottledTabOnClickListener(this, key);
            }
            case "innerapp": {
                return new TabOnClickListener(this, key);
            }
            default: {
                LogUtil.e(TAG, "No such navigator menu: " + key);
                return null;
            }
        }
    }

    @UiThread
    public void attachMenus(List<NavigatorTabEntity> menus) {
        // Web tabs get a plain listener whatever their key, because createMenuFor would reject
        // them. Tabs whose listener is null get nothing registered in tabStore.
        for (NavigatorTabEntity tab : menus) {
            TabOnClickListener menu =
                    "web".equals(tab.getMenuEntity().getType())
                            ? new TabOnClickListener(this, tab.getMenuKey())
                            : createMenuFor(tab.getMenuKey());
            if (menu != null) {
                tabStore.registerTab(tab.getMenuEntity(), menu);
            }
        }
    }

    /**
     * update navigator tab
     */
    public final void updateBadge(NavigatorTabEntity tab) {
        // Only red-dot and new-tip visibility are set here; unread counts are left for later badge
        // updates.
        String type = tab.getMenuEntity().getType();
        String key = tab.getMenuEntity().getKey();
        if ("innerapp".equals(key)) { //innerapp 表示企业应用
            // The pair's first flag drives the red dot and the second drives the new tip. A null
            // pair hides both.
            Pair<Boolean, Boolean> dots = EappLogic.getInstance()
                    .getAppBadgeState(PersonalActiveCenterLogic.getInstance().getAgentIds());
            tab.setRedDotVisible((dots != null && dots.first) ? View.VISIBLE : View.GONE);
            tab.setNewTipsVisible((dots != null && dots.second) ? View.VISIBLE : View.GONE);
            return;
        }

        if ("web".equals(type)) {
            LogUtil.d(TAG, "get read dot count");
            EappDetail eapp = EappDao.getInstance().getEappById(tab.getMenuEntity().getAppId());
            // A web tab shows a red dot only when its app is found locally and its position is
            // nonzero.
            tab.setRedDotVisible(eapp == null || eapp.getPosition() == 0 ? View.GONE : View.VISIBLE);
        }

        if ("assistant".equals(key)) {
        }
        return;
    }

    /**
     * Scans only the first min(5, size) entries in list order. A key beyond them, or absent
     * altogether, returns true. Example: with seven tabs, a key at index 5 returns true.
     */
    public final boolean isNotInTopTabs(String key) {
        final int N = maxTopTabCount();
        for (int i = 0; i < N && i < entities.size(); i++) {
            if (Objects.equals(entities.get(i).getMenuEntity().getKey(), key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins keys with commas and trims the trailing one, e.g. "message,calendar". An empty list
     * reports nothing.
     */
    public void reportTabs(List<NavigatorTabEntity> menuItems) {
        StringBuilder sb = new StringBuilder();
        for (NavigatorTabEntity entity : menuItems) {
            sb.append(entity.getMenuKey());
            sb.append(",");
        }
        if (sb.length() > 0) {
            ClientFrameworkReport.reportIndexList(sb.substring(0, sb.length() - 1));
        }
    }

    @WorkerThread
    public void notifyViewModelInited() {
        // getAndSet makes the host callback happen once, even though every submit passes this
        // method to the adapter.
        if (!navigatorInited.getAndSet(true)) {
            LogUtil.d(TAG, "onNavigatorTabsInit");
            host.onNavigatorViewModelInited();
        }
    }

    /**
     * 对 menuList 按 rank 排序，若有同步下来的顺序则按其重新排序。
     *
     * @param menuList 类型{@link MainMenuBean} 的集合
     */
    public void sortByRank(@NonNull List<MainMenuBean> menuList) {
        // Sorts by the beans' natural order first. If a synced key order exists, synced keys take
        // their map index as rank, and unknown keys take ranks after the map size in their current
        // order before re-sorting. Example: map size 3 and two unknown menus give ranks 4 and 5.
        Collections.sort(menuList);
        Map<String, Integer> mSortedKeyIndexMap = MainNaviSyncLogic.getInstance().getSortedKeyIndexMap();

        if (mSortedKeyIndexMap != null) {
            List<MainMenuBean> unsort = new LinkedList<>();
            for (MainMenuBean bean : menuList) {
                Integer global = mSortedKeyIndexMap.get(bean.getKey());
                if (global == null) {
                    unsort.add(bean);
                } else {
                    bean.setRank(global);
                }
            }

            // 添加未排序的 item，默认在末尾
            final int globalSize = mSortedKeyIndexMap.size();
            for (int i = 0; i < unsort.size(); i++) {
                MainMenuBean bean = unsort.get(i);
                bean.setRank(globalSize + 1 + i);
            }
            Collections.sort(menuList);
        }
    }

    /**
     * 将 tab 数据提交给 adapter。
     *
     * @param filteredEntities {@link NavigatorTabEntity} 的集合
     */
    @UiThread
    public void submitTabs(@NonNull List<NavigatorTabEntity> filteredEntities) {
        // filteredEntities must be a list whose visible part is its first five entries, as built
        // by loadNavigatorEntities.
        final int N = filteredEntities.size();
        if (N == 0) {
            return;
        }
        final int span = maxTopTabCount();
        // menuItems is a subList view backed by the argument, not a copy.
        List<NavigatorTabEntity> menuItems = filteredEntities.subList(0, Math.min(N, span));
        // An empty list returns early above, because it would make Math.min(N, span) - 1 equal -1.
        // When "more" was inserted it sits in this last visible slot and takes the summed badges
        // of every entry past the fifth. For example, with 7 entries indices 0–4 are shown and
        // index 4 sums indices 5 and 6.
        NavigatorTabEntity tabMore = filteredEntities.get(Math.min(N, span) - 1);//取常驻 tabs 的最后一个作为「更多」
        // With five or fewer tabs the last slot is an ordinary tab and nothing is aggregated. When
        // it is "more", its earlier badge values are overwritten by the totals.
        if ("more".equals(tabMore.getMenuKey())) {
            //汇总更多面板里各项的未读数和红点。
            int unread = 0;
            int reddot = View.GONE;
            int newTips = View.GONE;
            for (int i = Math.min(N, span); i < filteredEntities.size(); i++) {
                NavigatorTabEntity tab = filteredEntities.get(i);
                unread += tab.getUnreadCount();
                if (tab.getRedDotVisible() == View.VISIBLE) {
                    reddot = View.VISIBLE;
                }
                if (tab.getNewTipsVisible() == View.VISIBLE) {
                    newTips = View.VISIBLE;
                }
            }
            tabMore.setUnreadCount(unread);
            tabMore.setRedDotVisible(reddot);
            tabMore.setNewTipsVisible(newTips);
        }

        // The cast holds because the constructor installed a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) host.findNavigator().getLayoutManager();
        if (layoutManager != null) {
            // Example: three tabs give three columns, so the visible tabs fill the width.
            layoutManager.setSpanCount(Math.min(N, span));
            LogUtil.w(TAG, "submitList :: span count is " + Math.min(N, span));
        }

        //核心提交处理。
        tabAdapter.submitTabEntities(menuItems, this::notifyViewModelInited);
    }

    /**
     * 更新未读消息数，以及红点和新提示（后两者传 -1 表示不刷新）。
     *
     * @param menuKey            待更新的 item key
     * @param badgeUnreadCount   作未读数显示的数值
     * @param badgeRedDotVisible 作红点的值，-1 表示不刷新
     * @param badgeNewTipVisible 新提示的值，-1 表示不刷新
     */
    public final void updateTabBadge(String menuKey,
                                     int badgeUnreadCount,
                                     int badgeRedDotVisible,
                                     int badgeNewTipVisible) {
        // An unknown key changes nothing and triggers no resubmit. A hit resubmits the whole list
        // so the "more" totals stay current.
        NavigatorTabEntity tab = findMenuItem(menuKey);
        if (tab != null) {
            // -1 skips the unread count, the red dot or the new-tip value.
            if (badgeUnreadCount != -1) {
                tab.setUnreadCount(badgeUnreadCount);
            }
            if (badgeRedDotVisible != -1) {
                tab.setRedDotVisible(badgeRedDotVisible);
            }
            if (badgeNewTipVisible != -1) {
                tab.setNewTipsVisible(badgeNewTipVisible);
            }
            submitTabs(entities);
        }
    }

    /**
     * Dashboard is added only behind the same gate filterMenus checks again. Meeting is always
     * added here and is removed later by filterMenus when its toggle is off.
     */
    public final void addDefaultMenus(List<MainMenuBean> menuList) {
        LogUtil.w(TAG, "initNavigatorEntity :: useDefaultMenus");
        // 根据 feature gate 过滤今日
        if (FeatureGatesLogic.getInstance().isFeatureEnabled("today_panel")) {
            menuList.add(new MainMenuBean("web",
                    "dashboard",
                    ServerUrls.getInstance().infoflowPrefixUrl
                            + "workflow/mobile/dashboard?hi_webcore=0&hi_long_click_dialog=false",
                    "0",
                    "0",
                    String.valueOf(13),
                    "1",
                    "1"));  //今日
        }
        menuList.add(new MainMenuBean("na", "message", "1", "1", String.valueOf(6), "all")); //消息
        menuList.add(new MainMenuBean("web",
                "calendar",
                ServerUrls.getInstance().infoflowPrefixUrl
                        + "workflow/mobile/schedule/view?hi_webcore=0&hi_schedule_entrance=1&hi_navi_style=2",
                "2",
                "0",
                String.valueOf(11),
                "0",
                "0")); //日程
        menuList.add(new MainMenuBean("na", "innerapp", "3", "0", String.valueOf(125), "0")); //应用
        menuList.add(new MainMenuBean("web",
                "meeting",
                ServerUrls.getInstance().infoflowPrefixUrl + "workflow/mobile/meeting/entrance",
                "4",
                "0",
                String.valueOf(10),
                "all",
                "0"));
        menuList.add(new MainMenuBean("web",
                "workbench",
                ServerUrls.getInstance().infoflowPrefixUrl + "workflow/mobile/workbench?hi_tab=true",
                "5",
                "0",
                String.valueOf(7),
                "valid",
                "1")); // 微应用
        menuList.add(new MainMenuBean("web",
                "document",
                ServerUrls.getInstance().ecloudSearchFileUrl + "/rlmobile/index.html?from=ruliu&client=rlmobile",
                "6",
                "0",
                String.valueOf(8),
                "valid",
                "1")); // 资源(空间)
        menuList.add(new MainMenuBean("web",
                "knowledge",
                ServerUrls.getInstance().proLabelUrl + "?hi_tab=true",
                "7",
                "0",
                String.valueOf(9),
                "1",
                "1")); // 知识
    }

    /**
     * 执行 key 对应菜单的点击处理。
     *
     * @param menuKey the key of menu.
     */
    @Override
    public void selectMenu(String menuKey) {
        //将 key 构造成的监听器执行一遍。
        TabOnClickListener menu = createMenuFor(menuKey);
        if (menu != null) {
            menu.onTabClick(true);
        } else {
            //如果 key 构造不出来，就按 web 方式处理。
            TabOnClickListener strategy = new TabOnClickListener(this, menuKey);
            strategy.onTabClick(true);
        }
    }

    @Override
    public void dismissMenu() {
        // Marks the presenter inactive, shows the navigator and enables panel dragging; resetState
        // does the opposite of each step.
        setNavigatorVisible(false);
        setLoading(true);
        setSlideEnabled(true);
    }

    @Override
    public boolean changeFragment(String key) {
        LogUtil.w(TAG, "navigateTo " + key);
        return host.changeFragment(key);
    }

    /**
     * 判断是否需要跳转到 dashboard。
     *
     * @param items    菜单数据集合。
     * @return 是否需要跳转到 dashboard。
     */
    @Override
    public boolean applyMenuItems(List<MainMenuBean> items) {
        // Returns true at most once per half of each day (night is before 06:00 or from 21:00). It
        // stores the day of year per half and skips rest days. Example: at 22:00 on day 100, with
        // night stored as 99, it stores 100 and returns true; a later call that night returns
        // false.
        if (items == null) {
            return false;
        }
        boolean containsDashboard = false;
        for (MainMenuBean menu : items) {
            // Matching is by substring, so any key containing "dashboard" counts.
            if (menu.getKey().contains("dashboard")) {
                containsDashboard = true;
                break;
            }
        }
        if (containsDashboard) {// 如果没有 dashboard，就直接返回 false
            // 如果是节假日，不跳转
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            String dateStr = DateUtil2.formatMillis(calendar.getTimeInMillis(), "yyyyMMdd");
            if (RestDayLogic.getInstance().isRestDay(dateStr)) {
                LogUtil.w(TAG, "今天是节假日，不跳转到 dashboard");
                return false;
            }

            int dayInYear = calendar.get(Calendar.DAY_OF_YEAR);
            int currentTime = calendar.get(Calendar.HOUR_OF_DAY);
            LogUtil.d(TAG, "canNavigateToToday:" + currentTime);
            boolean isNight = currentTime < 6 || currentTime >= 21;
            LogUtil.d(TAG, "canNavigateToToday:" + isNight + " " + dayInYear);
            long mIsNightTime = PreferenceUtil.getTodayJumpedDay(isNight);
            LogUtil.d(TAG, "canNavigateToToday:" + mIsNightTime);
            if (mIsNightTime == dayInYear) {
                LogUtil.w(TAG, "今天对应的时间段已经跳转了，不用跳转了");
                return false;
            } else {
                PreferenceUtil.setTodayJumpedDay(dayInYear, isNight);
                return true;
            }
        }
        LogUtil.w(TAG, " 没有 dashboard，不需要跳转");
        return false;
    }

    /**
     * 切换是否可以滑动 dragPanel。
     */
    @Override
    public void setSlideEnabled(boolean enabled) {
        presenter.setDragEnabled(enabled);
    }

    /**
     * 收起更多面板，并选中默认 tab。
     */
    @Override
    public void setDragEnabled(boolean enabled) {
        // Returns early only while the presenter is active and enabled is false. Otherwise it
        // collapses the panel, re-enables the assistant, selects the message tab and shows the
        // navigator.
        if (isPanelExpanded() && !enabled) {
            return;
        }

        presenter.hidePanel();
        NavigatorTabEntity assistant = findMenuItem("assistant");
        if (assistant != null) {
            assistant.setEnabled(true);
        }
        scrollToMenu(NaviConstant.DEFAULT_MESSAGE_KEY);
        setLoading(true);
    }

    @Nullable
    @Override
    public NavigatorTabEntity findMenuItem(String key) {
        // key must be non-null, since equals is called on it; the first match in list order wins.
        for (NavigatorTabEntity entity : entities) {
            if (key.equals(entity.getMenuKey())) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public boolean isNavigatorReady() {
        NavigatorTabEntity helper = findMenuItem("assistant");
        // Reads the rank left after insertMenu and sortByRank, so later insertions or synced
        // ordering can move it off 3.
        return helper != null && helper.getMenuEntity().getRank() == 3;
    }

    /**
     * 展开更多面板，并选中「更多」
     */
    @Override
    public void refreshNavigator() {
        // Expands the panel with every entity, disables the assistant tab and moves the selection
        // to "more".
        presenter.expandPanel(this, entities);
        NavigatorTabEntity assistant = findMenuItem("assistant");
        if (assistant != null) {
            assistant.setEnabled(false);
        }
        scrollToMenu("more");
    }

    /**
     * 更改菜单栏按钮选择状态
     */
    @Override
    public void scrollToMenu(String menuKey) {
        // Selection is exclusive: exactly the matching entity, or "more", ends up selected, and
        // the list is resubmitted to redraw. If no entity matches, nothing stays selected.
        if (isNotInTopTabs(menuKey)) {// 如果该 key 不在底部常驻导航的时候，就将更多tab 选中。
            for (NavigatorTabEntity entity : entities) {
                entity.setSelected("more".equals(entity.getMenuKey()));
            }
        } else {
            for (NavigatorTabEntity entity : entities) {
                entity.setSelected(menuKey.equals(entity.getMenuKey()));
            }
        }
        submitTabs(entities);
    }

    @Override
    public void setLoading(boolean turnOn) {
        // Off the main thread it re-posts itself through setVisibleOnUi, which calls back here on
        // the UI thread, where this check passes. INVISIBLE keeps the bar's layout space.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            HiApplication.getInstance().runOnUIThread(() -> setVisibleOnUi(turnOn));
            return;
        }
        View navigator = host.findNavigator();
        if (navigator != null) {
            navigator.setVisibility(turnOn ? View.VISIBLE : View.INVISIBLE);
        }
        View separateLine = host.findSeparateLine();
        if (separateLine != null) {
            separateLine.setVisibility(turnOn ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void resetState() {
        setNavigatorVisible(true);
        setLoading(false);
        setSlideEnabled(false);
    }

    /**
     * Shifts every rank at or above the target's by one, then inserts at index rank - 1, clamped
     * to the list bounds. This assumes list positions follow ranks. Example: ranks 1–5 and target
     * rank 3 give 4, 5, 6 for the old 3–5, and the target lands at index 2; rank 0 inserts first,
     * and a large rank appends.
     */
    public final void insertMenu(List<MainMenuBean> list, MainMenuBean target) {
        for (MainMenuBean tab : list) {
            if (tab.getRank() >= target.getRank()) {
                tab.setRank(tab.getRank() + 1);
            }
        }
        int index = Math.min(Math.max(0, target.getRank() - 1), list.size());
        list.add(index, target);
    }

    private void setVisibleOnUi(boolean turnOn) {
        // 这里其实也是为了保证在 ui 线程刷新。
        setLoading(turnOn);
    }

    /**
     * 底部导航栏常驻显示的 item 个数。
     */
    public final int maxTopTabCount() {
        // One limit drives the "more" insertion threshold, the grid span, the top-tab check and
        // the badge aggregation.
        return 5;
    }

    @Override
    public void setNavigatorVisible(boolean visible) {
        //控制是否可见。
        presenter.setActive(visible);
    }

    @Override
    public boolean isPanelExpanded() {
        //面板是否展开。
        return presenter.getActive();
    }

    @Override
    public boolean isMenuExpanded() {
        //more 面板是否展开。
        return presenter.isPanelOpen();
    }

    /**
     * 更新底部导航栏消息条数和红点
     */
    @Override
    public void setMenuBadge(String menuKey, int mesageCount, int reddotCount) {
        // Leaves the new-tip value unchanged; setMenuCount instead leaves the unread count
        // unchanged.
        updateTabBadge(menuKey, mesageCount, reddotCount, -1);
    }

    @Override
    public void setMenuCount(String menuKey, int reddotCount, int newTipCount) {
        updateTabBadge(menuKey, -1, reddotCount, newTipCount);
    }

    @Override
    @UiThread
    public void setSelectedItem(String menuKey, int unreadCount) {
        // Only the unread count changes; selection is not touched.
        updateTabBadge(menuKey, unreadCount, -1, -1);
    }

    @Override
    public List<NavigatorTabEntity> getMenuItems() {
        return entities;
    }

    @Override
    public void sendMenuEvent(String menuKey, JSONObject payload, int status) {
    }

    @Override
    public Context getContext() {
        return host.getContext();
    }

    @Nullable
    @Override
    public ScrollStateListener getFragmentCallback(String key) {
        return host.getFragmentCallback(key);
    }

    @Override
    public String getMenuKey(int index) {
        // Indexes the full list, including tabs past the visible five; an out-of-range index
        // throws IndexOutOfBoundsException.
        return entities.get(index).getMenuKey();
    }

    @Override
    public void postDelayed2(Runnable runnable, long delay) {
        // Posts through the navigator view, so the runnable runs on that view's UI thread.
        host.findNavigator().postDelayed(runnable, delay);
    }

}
