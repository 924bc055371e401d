/*
 * Declares the contract for the main navigation view. It covers badges, applying menu items,
 * switching fragments by tag, expanding and collapsing the menu, and binding to a sliding-up
 * panel. The nested ViewCallback is the host side the view calls into for fragment changes, its
 * child views and view-pager setup.
 */
package app.mainnav;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;

import com.baidu.hi.ui.dynamicmenu.NavigatorRecyclerView;
import com.baidu.hi.ui.dynamicmenu.bean.MainMenuBean;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;

import java.util.List;

import org.json.JSONObject;

import app.conversation.ScrollStateListener;
import ui.NavigatorTabEntity;

public interface MainNaviView {
    /**
     * Layout and limit constants shared by implementations of this interface.
     */
    int SPAN_COUNT = 5;
    int ROW_COUNT = 5;
    int MIN_TAB_COUNT = 3;

    /**
     * 设置角标信息
     */
    void setMenuCount(String tabMsgType, int currentIndex, int badgeNumberNew);

    void refreshNavigator();

    void setMenuBadge(String tabMsgType, int currentIndex, int action);

    /**
     * Returns a boolean result to the caller, whose meaning is left to the implementation.
     */
    boolean applyMenuItems(List<MainMenuBean> menuItems);

    /**
     * 底部导航 fragment 切换
     */
    boolean changeFragment(String fragmentTag);

    /**
     * 刷新底部菜单位置
     */
    void setSelectedItem(String menuTag, int position);

    /**
     * 收起导航菜单
     */
    void dismissMenu();

    /**
     * 展开导航菜单
     */
    void selectMenu(String menuKey);

    /**
     * 获取 上下文
     */
    Context getContext();

    void scrollToMenu(String fragmentTag);

    // 获取切换 fragment 的回调
    ScrollStateListener getFragmentCallback(String fragmentTag);

    // 获取导航菜单配置
    List<NavigatorTabEntity> getMenuItems();

    String getMenuKey(int index);

    /**
     * May return null, so callers must handle a key with no matching item.
     */
    @Nullable
    NavigatorTabEntity findMenuItem(String menuKey);

    boolean isPanelExpanded();

    boolean isMenuExpanded();

    /**
     * 延迟执行任务
     */
    void postDelayed2(Runnable runnable, long delayTime);

    void sendMenuEvent(String eventRef, JSONObject data, int state);

    void setSlideEnabled(boolean isEnabled);

    void setLoading(boolean isLoading);

    void setDragEnabled(boolean isEnable);

    /**
     * 重置状态
     */
    void resetState();

    /**
     * 绑定底部导航
     */
    void attachPanel(SlidingUpPanelLayout slidingLayout, FrameLayout contentView, Lifecycle lifecycle, final String fragmentTag);

    /**
     * 检查底部导航元素相关对象是否已经初始化
     */
    boolean isNavigatorReady();

    void setNavigatorVisible(boolean visible);

    /**
     * Supplied by the host screen; the view uses it to switch fragments and reach the navigator
     * and separator views it doesn't own.
     */
    interface ViewCallback {

        boolean changeFragment(String fragmentTag);

        NavigatorRecyclerView findNavigator();

        View findSeparateLine();

        Context getContext();

        ScrollStateListener getFragmentCallback(String fragmentTag);

        /**
         * Must run on the main thread because it builds the pager from the menu list.
         */
        @UiThread
        void initViewPager(List<MainMenuBean> menuList, String listType);

        /**
         * Annotated as called from a worker thread, so implementations must hand any view work
         * over to the main thread.
         */
        @WorkerThread
        void onNavigatorViewModelInited();
    }
}
