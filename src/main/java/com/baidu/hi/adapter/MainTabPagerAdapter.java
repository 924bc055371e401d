/*
 * Supplies the main screen's tab fragments to ViewPager2 from a list of menu beans.
 * setMainTabFragments replaces that list, dropping the entry keyed more, and does not notify the
 * adapter itself. Each item id is the hashCode of its menu key, and containsItem checks the same
 * hashes, so FragmentStateAdapter can keep a tab's fragment while its key remains and drop
 * fragments whose key is gone. createFragment builds a web or native fragment for a bean,
 * registers it with the activity while that is reachable, and pushes web fragments onto the stack
 * returned by getFragments.
 */
package com.baidu.hi.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;


import com.baidu.hi.ui.ContactFragment;
import com.baidu.hi.ui.ConversationListFragment;
import com.baidu.hi.ui.EappFragment;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.ui.MainTabFragment;
import com.baidu.hi.ui.StubFragment;
import com.baidu.hi.ui.WebFragment;
import com.baidu.hi.ui.WebFragmentFactory;
import com.baidu.hi.ui.dynamicmenu.bean.MainMenuBean;
import com.baidu.hi.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

/**
 * ViewPager2Adapter
 */
public class MainTabPagerAdapter extends FragmentStateAdapter {

    /**
     * menuBeans
     */
    @NonNull
    public final List<MainMenuBean> menuBeans = new ArrayList<>();

    /**
     * 主界面缓存的fragment
     */
    public final Stack<WebFragment> webFragments = new Stack<>();

    /**
     * MainActivity弱引用
     */
    public final WeakReference<MainActivity> activityRef;

    /**
     * MainTabPagerAdapter
     *
     * @param activity activity
     */
    public MainTabPagerAdapter(final MainActivity activity) {
        super(activity);
        // Only a weak reference is held, so the adapter does not keep the activity alive;
        // createFragment checks for null before using it.
        activityRef = new WeakReference<>(activity);
    }

    /**
     * @param menuBean 菜单信息
     * @return MainTabFragment
     */
    @NonNull
    public final MainTabFragment createTabFragment(@NonNull MainMenuBean menuBean) {
        // A bean of type web becomes a web fragment built from its key; for any other type the key
        // chooses the native page, and an unknown key falls through to ContactFragment.
        if ("web".equals(menuBean.getType())) {//H5页面
            LogUtil.d("MainNavigatorDelegateImpl", "new web" + menuBean.getKey());
            return WebFragmentFactory.createWebFragment(menuBean.getKey());
        } else {//native页面
            LogUtil.d("MainNavigatorDelegateImpl", "new native " + menuBean.getKey());
            switch (menuBean.getKey()) {
                case "innerapp":
                    return new EappFragment();
                case "message":
                    return new ConversationListFragment();
                case "assistant":
                    return new StubFragment();
                default:
                    return new ContactFragment();
            }
        }
    }

    @Override
    public boolean containsItem(final long itemId) {
        for (MainMenuBean menuBean : menuBeans) {
            // Must agree with getItemId: both compare the key's hashCode, so two keys with the
            // same hash are treated as the same item.
            if (itemId == menuBean.getKey().hashCode()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public @NonNull
    Fragment createFragment(int position) {
        MainMenuBean menuBean = menuBeans.get(position);
        MainTabFragment mainTabFragment = createTabFragment(menuBean);
        mainTabFragment.setKey(menuBean.getKey());
        MainActivity mainActivity = activityRef.get();
        if (mainActivity != null) {
            // Every tab fragment is a ScrollStateListener (MainTabFragment). The
            // callback is skipped once the activity has been collected.
            mainActivity.setFragmentCallback(mainTabFragment, menuBean);
        }
        if (mainTabFragment instanceof WebFragment) {
            // Each created web fragment is pushed; the stack is exposed only through getFragments,
            // and this class never pops it.
            webFragments.push((WebFragment) mainTabFragment);
        }
        return mainTabFragment;
    }

    /**
     * 根据KEY获取MainMenuBean
     *
     * @param key 菜单KEY
     * @return MainMenuBean
     */
    @Nullable
    public MainMenuBean getMainMenuBean(final String key) {
        for (MainMenuBean menuBean : menuBeans) {
            // Lookup is by key equality and returns the first match, or null when no bean has the
            // key.
            if (Objects.equals(menuBean.getKey(), key)) {
                return menuBean;
            }
        }
        return null;
    }

    /**
     * 根据菜单key获取菜单位置
     *
     * @param key 菜单key
     * @return 菜单位置
     */
    public int getMenuPosition(final String key) {
        for (int i = 0; i < menuBeans.size(); i++) {
            if (Objects.equals(key, menuBeans.get(i).getKey())) {
                return i;
            }
        }
        // -1 means the key is not among the shown menus, which includes the filtered-out more
        // entry.
        return -1;
    }

    /**
     * 设置显示菜单
     */
    public void setMainTabFragments(final List<MainMenuBean> newMenuBeans) {
        menuBeans.clear();
        for (MainMenuBean menuBean : newMenuBeans) {
            // The more entry never becomes a page, so positions count only the remaining beans,
            // e.g. [message, more, web1] puts web1 at position 1.
            if (!"more".equals(menuBean.getKey())) {
                menuBeans.add(menuBean);
            }
        }
    }

    /**
     * 获取fragments
     *
     * @return fragments
     */
    public Stack<WebFragment> getFragments() {
        return webFragments;
    }

    @Override
    public int getItemCount() {
        return menuBeans.size();
    }

    @Override
    public long getItemId(int position) {
        // In range, the id is the key's hashCode; an out-of-range position falls back to the
        // position itself.
        return position >= 0 && position < menuBeans.size() ? menuBeans.get(position).getKey().hashCode() : position;
    }

    /**
     * 根据菜单位置获取菜单key
     *
     * @param position 菜单位置
     * @return key
     */
    public String getMenuKeyAtPosition(final int position) {
        // A position at or past the end gives null.
        return position < menuBeans.size() ? menuBeans.get(position).getKey() : null;
    }
}
