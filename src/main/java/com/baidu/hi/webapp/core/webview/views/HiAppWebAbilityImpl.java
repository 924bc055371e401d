/*
 * Connects requests from a web page to the views of the HiAppActivity it holds: menus, titles,
 * navigation-bar style, a colour shade over the title bar, loading and blocking overlays,
 * orientation, the floating window, the message chooser and page-load callbacks. Each method reads
 * and writes the activity's public fields directly, so the activity owns every view and the shared
 * lists mSelectMenuItems and mTabMenuItems, while this class decides what they hold. The menu
 * setters follow one order: show menuView, return if a needed view or the input is missing, strip
 * views added by earlier calls, build the new button, store its items, then call
 * refreshTitleWhenMenuChanged so the title fits the new menu width. The title setters remove every
 * titleView child after the first two before adding a freshly inflated view. The page callbacks
 * call the superclass first and then inject tap timing, set titles, retry once on error and
 * restore the scroll position.
 */
package com.baidu.hi.webapp.core.webview.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.ColorUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ShareContentUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.MenuItemFastJson;
import com.baidu.hi.webapp.core.TitleItemFastJson;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeMenuModule;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.widget.GifView;

import app.webapp2.JsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * HiApp的能力实现
 */
class HiAppWebAbilityImpl extends WebAbilityImp {

    /**
     * Log tag for every log call in this class; it differs from the class name, so filter logs by
     * this string.
     */
    private static final String TAG = "WebAbilityImp";

    /**
     * Created lazily by backgroundShadeOn and added to titleLayout; the fade-out removes it from
     * its parent but keeps the instance for the next fade-in.
     */
    transient public View shadeView;
    /**
     * Last state requested through backgroundShadeOn; it is written here and never read in this
     * class.
     */
    public boolean openShade;
    /**
     * ARGB colour the last fade-in reached; the fade-out starts from it, so the animation runs
     * back from the same colour.
     */
    public int shadeColor;
    /**
     * Host activity whose views and fields every method reads or writes; nothing here checks it
     * for null.
     */
    public final HiAppActivity hiAppActivity;

    /**
     * Keeps the activity for direct view access, while the context and name go to WebAbilityImp.
     */
    public HiAppWebAbilityImpl(HiAppActivity activity, Context context, String name) {
        super(context, name);
        this.hiAppActivity = activity;
    }

    @Override
    public void setMoreMenu(int menuItemFlags) {
        // The flags go to showDefaultMenu unchanged.
        hiAppActivity.showDefaultMenu(menuItemFlags);
    }

    @Override
    public void setDefaultMenu() {
        // Uses the fixed flag value 127, passed as is to showDefaultMenu.
        hiAppActivity.showDefaultMenu(127);
    }

    @Override
    public View.OnClickListener getIconMenuClickListener() {
        // Returns the activity's own listener instance, so clicks on icon menus built from it
        // reach the activity.
        return hiAppActivity.mIconMenuClickListener;
    }

    @Override
    public View.OnClickListener getListMenuClickListener() {
        // Same hand-off as the icon listener, for list menus.
        return hiAppActivity.mListMenuClickListener;
    }

    @Override
    public void showMoreMenu() {
        // Runs whatever listener the forward button holds at this moment, so the result depends on
        // the last menu setter: clickMenu for a button menu, menuItemClick for a list menu,
        // mPlusMenuClickListener for a plus menu.
        hiAppActivity.mForwardMenuButton.performClick();
    }

    /**
     * 隐藏菜单
     */
    @Override
    public void setNoneMenu() {
        // Does nothing when menuView is null; otherwise the title refresh runs while the menu is
        // still visible and the hide follows it.
        if (hiAppActivity.menuView != null) {
            hiAppActivity.refreshTitleWhenMenuChanged();
            hiAppActivity.menuView.setVisibility(View.GONE);
        }
    }

    /**
     * 单个按钮，不需要菜单框
     *
     * @param menuName  menuName
     * @param menuValue menuValue
     * @param fontColor fontColor
     */
    @Override
    public void setButtonMenu(String menuName, final String menuValue, String fontColor) {
        // Runs before the guard checks, so menuView stays visible even when a missing view or an
        // empty menuValue makes the method return early.
        if (hiAppActivity.menuView != null) {
            hiAppActivity.menuView.setVisibility(View.VISIBLE);
        }
        if (hiAppActivity.titleLayout == null || hiAppActivity.menuView == null || hiAppActivity.mForwardMenuButton == null) {
            return;
        }
        // An empty value gives nothing to send on click, so the button keeps its previous look and
        // listener.
        if (TextUtils.isEmpty(menuValue)) {
            return;
        }
        // Clears the earlier setter's extra buttons and menuView children before the single button
        // is styled.
        removeAddedMenuViews();

        // Clearing the reference keeps a later setter from touching a select view that is already
        // hidden.
        if (hiAppActivity.mTitleSelectMenuView != null) {
            hiAppActivity.mTitleSelectMenuView.setVisibility(View.GONE);
            hiAppActivity.mTitleSelectMenuView = null;
        }

        float scale = hiAppActivity.getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels, rounding to the nearest pixel: at density 3.0 this gives (int)
        // 30.5 = 30 px, and at 1.5 it gives (int) 15.5 = 15 px.
        int padding = (int) (10.0f * scale + 0.5f);
        hiAppActivity.mForwardMenuButton.setPadding(padding, 0, padding, 0);

        // With no name the button turns into the icon-only "more" look, and its text is cleared so
        // no old label shows over the icon.
        if (TextUtils.isEmpty(menuName)) {
            hiAppActivity.mForwardMenuButton.setText(null);
            hiAppActivity.mForwardMenuButton.setBackgroundResource(R.drawable.hi_app_title_menu_more);
        } else {
            // If the shortened text comes back empty, the full name is shown instead of a blank
            // button.
            String s = HiAppActivity.cutButtonTextString(menuName);
            if (s.length() > 0) {
                hiAppActivity.mForwardMenuButton.setText(s);
            } else {
                hiAppActivity.mForwardMenuButton.setText(menuName);
            }
            // fontColor must be a string Color.parseColor accepts, such as "#RRGGBB"; when it is
            // null the button keeps its current text colour.
            if (null != fontColor) {
                hiAppActivity.mForwardMenuButton.setTextColor(Color.parseColor(fontColor));
            }
            hiAppActivity.mForwardMenuButton.setBackground(ContextCompat.getDrawable(hiAppActivity, R.drawable.general_tx_selector));
        }
        hiAppActivity.mForwardMenuButton.setVisibility(View.VISIBLE);
        hiAppActivity.menuView.setVisibility(View.VISIBLE);
        // The listener holds the menuValue of this call and sends it through the activity's
        // current web ability, not through this instance.
        hiAppActivity.mForwardMenuButton.setOnClickListener(view -> {
            LogUtil.d(TAG, "WebApp::setButtonMenu click name : " + menuName + " value: " + menuValue);
            hiAppActivity.getWebAbility().clickMenu(menuValue);
        });
        // Called last, after the button's text and padding are final, so the title is laid out
        // against the button's new width.
        hiAppActivity.refreshTitleWhenMenuChanged();
    }

    /**
     * Clears what earlier menu setters added, before setButtonMenu, setIconMenu or setListMenu
     * builds its own menu.
     */
    private void removeAddedMenuViews() {
        // Walks rightContainer from the last child to the first, so each removeViewAt leaves the
        // indices of children not yet visited unchanged; only forward_btn and rl_forward_btn_two
        // survive.
        int count = hiAppActivity.rightContainer.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View view = hiAppActivity.rightContainer.getChildAt(i);
            if (view.getId() != R.id.forward_btn && view.getId() != R.id.rl_forward_btn_two) {
                hiAppActivity.rightContainer.removeViewAt(i);
            }
        }
        // menuView keeps only its first child; with four children, removeViews(1, 3) drops the
        // other three.
        count = hiAppActivity.menuView.getChildCount();
        if (count > 1) {
            hiAppActivity.menuView.removeViews(1, count - 1);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void setSelectMenu(List<MenuItemFastJson> menuItems) {
        // The menu container is shown even when the list turns out empty below.
        if (null != hiAppActivity.menuView) {
            hiAppActivity.menuView.setVisibility(View.VISIBLE);
        }
        // On empty input the title is still refreshed before returning, so it fits the now visible
        // menuView.
        if (hiAppActivity.titleLayout == null || hiAppActivity.menuView == null || menuItems == null || menuItems.size() == 0) {
            hiAppActivity.refreshTitleWhenMenuChanged();
            return;
        }

        // Only menuView's extra children go here; rightContainer is left as it is, unlike the
        // helper the other menu setters use.
        int count = hiAppActivity.menuView.getChildCount();
        if (count > 1) {
            hiAppActivity.menuView.removeViews(1, count - 1);
        }

        // The first forward button is hidden and the second button becomes the trigger for this
        // menu.
        if (null != hiAppActivity.mForwardMenuButton) {
            hiAppActivity.mForwardMenuButton.setVisibility(View.GONE);
            hiAppActivity.mForwardMenuButton
                    .setBackgroundResource(R.drawable.black_share_btn_selector);
        }

        if (hiAppActivity.mTitleSelectMenuView != null) {
            hiAppActivity.mTitleSelectMenuView.setVisibility(View.GONE);
            hiAppActivity.mTitleSelectMenuView = null;
        }
        // The shared list is replaced in place with clear and addAll, so anything holding the same
        // list instance sees the new items.
        hiAppActivity.mSelectMenuItems.clear();
        hiAppActivity.mSelectMenuItems.addAll(menuItems);

        hiAppActivity.mForwardMenuButtonTwo.setVisibility(View.VISIBLE);
        hiAppActivity.mForwardMenuButtonTwo.setBackgroundResource(R.drawable.black_more_btn_selector);

        float scale = hiAppActivity.getResources().getDisplayMetrics().density;
        // The same 10 dp rounding as setButtonMenu: density 2.0 gives (int) 20.5 = 20 px.
        int paddinges = (int) (10.0f * scale + 0.5f);
        hiAppActivity.mForwardMenuButtonTwo.setPadding(paddinges, 0, paddinges, 0);
        hiAppActivity.mForwardMenuButtonTwo.setText(null);
        hiAppActivity.mForwardMenuButtonTwo
                .setBackgroundResource(R.drawable.black_more_btn_selector);
        hiAppActivity.mForwardMenuButtonTwo.setVisibility(View.VISIBLE);
        hiAppActivity.menuView.setVisibility(View.VISIBLE);
        hiAppActivity.mForwardMenuButtonTwo
                .setOnClickListener(hiAppActivity.mSelectMenusClickListener);
        // isShowNew ends true if any item has indicator 1, and false otherwise. Example:
        // indicators [0, 1, 0] set false at the first item, then true at the second, and the loop
        // breaks.
        for (MenuItemFastJson item : menuItems) {
            if (item.getIndicator() == 1) {
                hiAppActivity.isShowNew = true;
                break;
            } else {
                hiAppActivity.isShowNew = false;
            }
        }
        // The badge image on the second button follows the flag just computed.
        if (hiAppActivity.isShowNew) {
            hiAppActivity.mForwardMenuButtonTwoImg.setVisibility(View.VISIBLE);
        } else {
            hiAppActivity.mForwardMenuButtonTwoImg.setVisibility(View.GONE);
        }
        hiAppActivity.refreshTitleWhenMenuChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public void setSelectTitle(List<TitleItemFastJson> menuTitleItems) {
        // The superclass runs first, even when the checks below return without changing any view.
        super.setSelectTitle(menuTitleItems);

        if (hiAppActivity.titleLayout == null || hiAppActivity.titleView == null || menuTitleItems == null || menuTitleItems.size() == 0) {
            return;
        }

        // titleView keeps its first two children, and views from earlier title calls are dropped:
        // with five children, removeViews(2, 3) leaves two.
        int count = hiAppActivity.titleView.getChildCount();
        if (count > 2) {
            hiAppActivity.titleView.removeViews(2, count - 2);
        }

        if (null != hiAppActivity.mTitleTextView) {
            hiAppActivity.mTitleTextView.setVisibility(View.GONE);
        }
        // mTabMenuItems is filled here as well as in setTabTitle, so the click listener sees these
        // items.
        hiAppActivity.mTabMenuItems.clear();
        hiAppActivity.mTabMenuItems.addAll(menuTitleItems);
        // Inflated with no parent, so addView below gives it default layout params for titleView.
        hiAppActivity.mTitleTabMenuView = hiAppActivity.getLayoutInflater().inflate(R.layout.hi_app_title_select_menu, null);
        if (hiAppActivity.mTitleTabMenuView == null) {
            return;
        }
        hiAppActivity.mCenterSelectMenuTextView = hiAppActivity.mTitleTabMenuView
                .findViewById(R.id.forward_menu_text);
        hiAppActivity.titleView.addView(hiAppActivity.mTitleTabMenuView);
        // The first item marked default sets the label, and null items are skipped; if no item is
        // default, the label keeps the text from the layout.
        for (TitleItemFastJson item : menuTitleItems) {
            if (item != null && item.isDefault()) {
                hiAppActivity.mCenterSelectMenuTextView.setText(item.getName());
                break;
            }
        }

        hiAppActivity.mTitleTabMenuView.setVisibility(View.VISIBLE);
        hiAppActivity.titleView.setVisibility(View.VISIBLE);
        // Tapping the title opens the select menu through the activity's listener.
        hiAppActivity.mTitleTabMenuView
                .setOnClickListener(hiAppActivity.mCenterSelectMenuClickListener);
    }

    @SuppressLint("InflateParams")
    @Override
    public void setClickTitle(String title, int imgType) {
        // The superclass runs before the checks, so it sees the call even when an empty title
        // makes this method return.
        super.setClickTitle(title, imgType);
        if (hiAppActivity.titleLayout == null || hiAppActivity.titleView == null || hiAppActivity.mTitleTextView == null || TextUtils.isEmpty(title)) {
            return;
        }
        // Same cleanup as setSelectTitle: every titleView child after the first two is removed
        // before a new view is added.
        int count = hiAppActivity.titleView.getChildCount();
        if (count > 2) {
            hiAppActivity.titleView.removeViews(2, count - 2);
        }

        if (null != hiAppActivity.mTitleTextView) {
            hiAppActivity.mTitleTextView.setVisibility(View.GONE);
        }
        hiAppActivity.mTitleTabMenuView = hiAppActivity.getLayoutInflater().inflate(R.layout.hi_app_title_select_menu, null);
        if (hiAppActivity.mTitleTabMenuView == null) {
            return;
        }
        hiAppActivity.mCenterSelectMenuTextView = hiAppActivity.mTitleTabMenuView
                .findViewById(R.id.forward_menu_text);
        // Unlike setSelectTitle, this view gets wrap-content params centred vertically in the
        // title bar.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        hiAppActivity.titleView.addView(hiAppActivity.mTitleTabMenuView, params);

        // The stored title is later passed to the share dialog by menuShare.
        hiAppActivity.currentTiltle = title;
        hiAppActivity.mCenterSelectMenuTextView.setText(title);

        ImageView img = hiAppActivity.mTitleTabMenuView.findViewById(R.id.forward_menu_down_indicator);
        // imgType indexes the same drawable array as the icon menus, and an index past its end
        // falls back to the down arrow. Example: with ten entries, 2 picks entry 2 and 15 picks
        // hi_app_title_click_down; a negative type hides the arrow but keeps its space.
        if (imgType > -1) {
            final TypedArray imgs = hiAppActivity.getResources().obtainTypedArray(R.array.webview_navbar_icon_white);
            int imgId = R.drawable.hi_app_title_click_down;
            if (imgType < imgs.length()) {
                imgId = imgs.getResourceId(imgType, R.drawable.hi_app_title_click_down);
            }
            // The TypedArray is recycled once the id is read and before the drawable is loaded.
            imgs.recycle();
            img.setImageDrawable(ContextCompat.getDrawable(hiAppActivity, imgId));
        } else {
            img.setVisibility(View.INVISIBLE);
        }

        hiAppActivity.mTitleTabMenuView.setVisibility(View.VISIBLE);
        hiAppActivity.titleView.setVisibility(View.VISIBLE);
        // A tap goes to titleTabMenuClick on the activity's current web ability.
        hiAppActivity.mTitleTabMenuView.setOnClickListener(view -> hiAppActivity.getWebAbility().titleTabMenuClick());
    }

    @Override
    public void setTextTitle(String title) {
        super.setTextTitle(title);
        LogUtil.w(TAG, "setTextTitle->" + title);
        // The title is stored before setTextTitleSync shows it, so menuShare uses the same title.
        hiAppActivity.currentTiltle = title;
        hiAppActivity.setTextTitleSync(title);
    }

    @SuppressLint("InflateParams")
    @Override
    public void setTabTitle(List<TitleItemFastJson> menuTitleItems) {
        // The superclass runs first, whether or not the tab strip is rebuilt.
        super.setTabTitle(menuTitleItems);

        if (hiAppActivity.titleLayout == null || hiAppActivity.titleView == null || menuTitleItems == null || menuTitleItems.size() == 0) {
            return;
        }
        // index counts only the tabs placed, because null items are skipped before it grows; at
        // most four tabs are filled.
        int index = 0;
        int count = hiAppActivity.titleView.getChildCount();
        if (count > 2) {
            hiAppActivity.titleView.removeViews(2, count - 2);
        }

        if (null != hiAppActivity.mTitleTextView) {
            hiAppActivity.mTitleTextView.setVisibility(View.GONE);
        }
        hiAppActivity.mTabMenuItems.clear();
        // The shared list keeps every item, nulls included, while the tabs show at most four of
        // them.
        hiAppActivity.mTabMenuItems.addAll(menuTitleItems);

        hiAppActivity.mTitleTabMenuView = hiAppActivity.getLayoutInflater().inflate(R.layout.hi_app_title_tab_menu, null);
        if (hiAppActivity.mTitleTabMenuView == null) {
            return;
        }
        TextView title;
        int defaultIndex = 0;
        // The first tab gets the left background, the last tab gets the right one and those in
        // between get the centre one. Size checks use mTabMenuItems.size(), which counts nulls:
        // three items give left, centre and right, and two give left and right.
        for (TitleItemFastJson item : hiAppActivity.mTabMenuItems) {
            if (item == null) {
                continue;
            }
            if (index >= 4) {
                break;
            }
            title = null;
            switch (index) {
                case 0:
                    title = hiAppActivity.mTitleTabMenuView.findViewById(R.id.title_tab1);
                    title.setTag(HiAppActivity.TAB_MENU_VIEW_TAG[0]);
                    title.setText(item.getName());
                    title.setBackgroundResource(R.drawable.hi_app_title_tab_menu_left_bg);
                    break;
                case 1:
                    title = hiAppActivity.mTitleTabMenuView.findViewById(R.id.title_tab2);
                    title.setTag(HiAppActivity.TAB_MENU_VIEW_TAG[1]);
                    title.setText(item.getName());
                    if (hiAppActivity.mTabMenuItems.size() == 2) {
                        title.setBackgroundResource(R.drawable.hi_app_title_tab_menu_right_bg);
                    } else {
                        title.setBackgroundResource(R.drawable.hi_app_title_tab_menu_center_bg);
                    }
                    break;
                case 2:
                    title = hiAppActivity.mTitleTabMenuView.findViewById(R.id.title_tab3);
                    title.setTag(HiAppActivity.TAB_MENU_VIEW_TAG[2]);
                    title.setText(item.getName());
                    if (hiAppActivity.mTabMenuItems.size() == 3) {
                        title.setBackgroundResource(R.drawable.hi_app_title_tab_menu_right_bg);
                    } else {
                        title.setBackgroundResource(R.drawable.hi_app_title_tab_menu_center_bg);
                    }
                    // Only tabs three and four are made visible here; tabs one and two keep the
                    // visibility the layout gives them.
                    title.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    title = hiAppActivity.mTitleTabMenuView.findViewById(R.id.title_tab4);
                    title.setTag(HiAppActivity.TAB_MENU_VIEW_TAG[3]);
                    title.setText(item.getName());
                    // With more than four items only four tabs show, and the fourth keeps the
                    // background from the layout.
                    if (hiAppActivity.mTabMenuItems.size() == 4) {
                        title.setBackgroundResource(R.drawable.hi_app_title_tab_menu_right_bg);
                    }
                    title.setVisibility(View.VISIBLE);
                    break;
            }
            // If several placed items are default, the last one wins; if none is, tab 0 is
            // selected.
            if (title != null) {
                if (item.isDefault()) {
                    defaultIndex = index;
                }
                title.setOnClickListener(hiAppActivity.mTabMenuClickListener);
            }
            index++;
        }

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The height is fixed to the dimension resource, and the width wraps the tabs.
        params.height = (int) hiAppActivity.getResources().getDimension(
                R.dimen.action_bar_center_btns_height);
        float scale = hiAppActivity.getResources().getDisplayMetrics().density;
        int padding = (int) (10.0f * scale + 0.5f);
        // Both margins take the larger of the space used on the left (back plus a visible expand
        // view) and on the right (close plus a visible menu and 10 dp), so the tabs stay centred.
        // Example: left 48+40=88 and right 48+60+30=138 give margins of 138 on both sides.
        int leftSpace = hiAppActivity.backView.getWidth();
        int rightSpace = hiAppActivity.mCloseView.getWidth();
        if (hiAppActivity.expandView != null) {
            if (hiAppActivity.expandView.getVisibility() == View.VISIBLE) {
                leftSpace += hiAppActivity.expandView.getWidth();
            }
        }
        if (hiAppActivity.menuView != null) {
            if (hiAppActivity.menuView.getVisibility() == View.VISIBLE) {
                rightSpace += hiAppActivity.menuView.getWidth() + padding;
            }
        }
        if (leftSpace > rightSpace) {
            params.setMargins(leftSpace, 0, leftSpace, 0);
        } else {
            params.setMargins(rightSpace, 0, rightSpace, 0);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        hiAppActivity.titleView.addView(hiAppActivity.mTitleTabMenuView, params);

        // Sets the same params again after addView, so the tab view keeps these margins and
        // height.
        hiAppActivity.mTitleTabMenuView.setLayoutParams(params);
        hiAppActivity.mTitleTabMenuView.setVisibility(View.VISIBLE);
        // Highlights the default tab found in the loop above.
        hiAppActivity.setTabMenuSelected(defaultIndex);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) hiAppActivity.mShelveBtn.getLayoutParams();
        // A rule value of 0 clears the old ALIGN_LEFT anchor, and the next line anchors the shelve
        // button to the left edge of the new tab view.
        params2.addRule(RelativeLayout.ALIGN_LEFT, 0);
        params2.addRule(RelativeLayout.ALIGN_LEFT, hiAppActivity.mTitleTabMenuView.getId());
    }

    /**
     * 自适应图标 菜单类型不是插件
     *
     * @param menuItems     menuItems
     * @param menuItemClick menuItemClick
     */
    @Override
    public void setIconMenu(boolean isAdapt, List<MenuItemFastJson> menuItems,
                            View.OnClickListener menuItemClick) {
        // As in the other setters, menuView is shown before the guard, so an early return leaves
        // it visible.
        if (null != hiAppActivity.menuView) {
            hiAppActivity.menuView.setVisibility(View.VISIBLE);
        }
        if (hiAppActivity.titleLayout == null || hiAppActivity.menuView == null || hiAppActivity.mForwardMenuButton == null || menuItems == null || menuItems.size() == 0) {
            return;
        }

        // Removes the icon buttons left by an earlier adaptive call before new ones are inserted.
        removeAddedMenuViews();

        if (hiAppActivity.mTitleSelectMenuView != null) {
            hiAppActivity.mTitleSelectMenuView.setVisibility(View.GONE);
            hiAppActivity.mTitleSelectMenuView = null;
        }

        // webview_navbar_icon_white顺序必须要和NativeMenuModule.ICON_MENU_KEY顺序保持一致
        final TypedArray imgs = hiAppActivity.getResources().obtainTypedArray(R.array.webview_navbar_icon_white);

        // Holds a drawable id for each array entry, and entries without a resource fall back to
        // hi_app_title_menu_icon.
        int[] imgIDs = new int[imgs.length()];
        for (int index = 0; index < imgIDs.length; index++) {
            imgIDs[index] = imgs.getResourceId(index, R.drawable.hi_app_title_menu_icon);
        }
        imgs.recycle();

        List<MenuItemFastJson> menuNativeItems = new ArrayList<>();
        for (MenuItemFastJson item : menuItems) { // 1只1,2只2,3只3,not只1
            MenuItemFastJson impItem = new MenuItemFastJson();
            // A negative icon id means the item names its icon by key. The key's position in
            // ICON_MENU_KEY picks the drawable, and an unknown or null key falls back to index 0.
            // A non-negative icon id in range is used directly as an index into the drawable array.
            if (item.getIconId() < 0) {
                int indexKey = 0;
                for (; indexKey < NativeMenuModule.ICON_MENU_KEY.length; indexKey++) {
                    if (NativeMenuModule.ICON_MENU_KEY[indexKey].equals(item.getIconKey())) {
                        break;
                    }
                }
                if (indexKey >= NativeMenuModule.ICON_MENU_KEY.length) {
                    indexKey = 0;
                }
                impItem.setIconId(imgIDs[indexKey]);
            } else {
                impItem.setIconId(item.getIconId() < imgIDs.length
                        ? imgIDs[item.getIconId()] : R.drawable.hi_app_title_menu_icon);
            }
            // Only the icon, name and value carry over to the new item; other fields of the page's
            // item are not copied.
            impItem.setName(item.getName());
            impItem.setValue(item.getValue());
            menuNativeItems.add(impItem);
        }

        // The shared list is emptied in both modes, and in adaptive mode it stays empty because
        // every item gets its own button.
        hiAppActivity.mSelectMenuItems.clear();
        // Records which mode the menu was built in, even when the list below turns out empty.
        hiAppActivity.isMenuExposed = isAdapt;
        if (isAdapt) {
            if (menuNativeItems.isEmpty()) {
                return;
            }
            // Up to three items show as icons, and the last one shown goes on the forward button.
            // Example: with five items specialIndex is 2, so items 0 and 1 become new buttons,
            // item 2 uses the forward button and items 3 and 4 are not shown; with one item only
            // the forward button is used.
            int specialIndex = Math.min(menuNativeItems.size(), 3) - 1;
            for (int i = 0; i < specialIndex; i++) {
                MenuItemFastJson menu = menuNativeItems.get(i);
                // Each extra icon is a 40x47 dp Button whose tag holds its menu item, so the
                // shared listener body can read the value to send.
                Button menuItem = new Button(getActivity());
                menuItem.setBackgroundResource(menu.getIconId());
                menuItem.setTag(menu);
                menuItem.setOnClickListener(v -> {
                    MenuItemFastJson item1 = (MenuItemFastJson) v.getTag();
                    if (null != item1) {
                        clickMenu(item1.getValue());
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        Utils.dpToPx(40.0f), Utils.dpToPx(47.0f));
                // Inserting at index i puts the new buttons before the views the helper kept, in
                // list order.
                hiAppActivity.rightContainer.addView(menuItem, i, params);
            }
            hiAppActivity.mForwardMenuButton.setVisibility(View.VISIBLE);
            hiAppActivity.mForwardMenuButton.setBackgroundResource(menuNativeItems.get(specialIndex).getIconId());
            // The lambda holds specialIndex and this call's list, so the click sends the value of
            // the item shown at that time.
            hiAppActivity.mForwardMenuButton.setOnClickListener(view -> clickMenu(menuNativeItems.get(specialIndex).getValue()));
        } else {
            hiAppActivity.mSelectMenuItems.addAll(menuNativeItems);
            hiAppActivity.mForwardMenuButton.setText(null);
            // One item becomes a direct icon button; several items show the "more" icon, whose
            // menuItemClick presumably lists mSelectMenuItems.
            if (hiAppActivity.mSelectMenuItems.size() == 1) {
                hiAppActivity.mForwardMenuButton.setVisibility(View.VISIBLE);
                hiAppActivity.mForwardMenuButton.setBackgroundResource(hiAppActivity.mSelectMenuItems.get(0).getIconId());
                hiAppActivity.mForwardMenuButton
                        .setOnClickListener(view -> clickMenu(hiAppActivity.mSelectMenuItems.get(0).getValue()));
            } else {
                hiAppActivity.mForwardMenuButton.setVisibility(View.VISIBLE);
                hiAppActivity.mForwardMenuButton
                        .setBackgroundResource(R.drawable.hi_app_title_menu_more);
                hiAppActivity.mForwardMenuButton.setOnClickListener(menuItemClick);
            }
        }
        hiAppActivity.menuView.setVisibility(View.VISIBLE);
        hiAppActivity.refreshTitleWhenMenuChanged();
    }

    /**
     * 列表菜单
     *
     * @param menuName        menuName
     * @param menuItems       menuItems
     * @param menuItemClick   menuItemClick
     */
    @Override
    public void setListMenu(String menuName, List<MenuItemFastJson> menuItems,
                            View.OnClickListener menuItemClick) {

        // 匿名用户不处理ListMenu
        if (hiAppActivity.isAnonymousUser() && null != hiAppActivity.menuView) {
            // For anonymous users the menu is hidden only when menuView exists; with a null
            // menuView the guard below returns instead.
            hiAppActivity.menuView.setVisibility(View.GONE);
            return;
        }
        if (null != hiAppActivity.menuView) {
            hiAppActivity.menuView.setVisibility(View.VISIBLE);
        }
        if (hiAppActivity.titleLayout == null || hiAppActivity.menuView == null || hiAppActivity.mForwardMenuButton == null || menuItems == null || menuItems.size() == 0) {
            return;
        }

        removeAddedMenuViews();

        if (hiAppActivity.mTitleSelectMenuView != null) {
            hiAppActivity.mTitleSelectMenuView.setVisibility(View.GONE);
            hiAppActivity.mTitleSelectMenuView = null;
        }
        hiAppActivity.mSelectMenuItems.clear();
        // The items are stored for menuItemClick, which this method attaches to the forward
        // button.
        hiAppActivity.mSelectMenuItems.addAll(menuItems);

        float scale = hiAppActivity.getResources().getDisplayMetrics().density;
        // The same 10 dp rounding as the other setters: density 2.75 gives (int) 28.0 = 28 px.
        int padding = (int) (10.0f * scale + 0.5f);
        hiAppActivity.mForwardMenuButton.setPadding(padding, 0, padding, 0);
        // A name shows as the button text with the text selector; with no name the button uses the
        // "more" icon.
        if (!TextUtils.isEmpty(menuName)) {
            hiAppActivity.mForwardMenuButton.setText(menuName);
            hiAppActivity.mForwardMenuButton
                    .setBackgroundResource(R.drawable.general_tx_selector);
        } else {
            hiAppActivity.mForwardMenuButton.setText(null);
            hiAppActivity.mForwardMenuButton
                    .setBackgroundResource(R.drawable.black_more_btn_selector);
        }
        hiAppActivity.mForwardMenuButton.setVisibility(View.VISIBLE);
        hiAppActivity.menuView.setVisibility(View.VISIBLE);
        hiAppActivity.mForwardMenuButton.setOnClickListener(menuItemClick);
        hiAppActivity.refreshTitleWhenMenuChanged();
    }

    /**
     * 添加按钮
     *
     * @param menuIcon  menuIcon
     * @param menuItems menuItems
     */
    @Override
    public void setPlus(String menuIcon, List<MenuItemFastJson> menuItems,
                        View.OnClickListener menuItemClick) {
        if (null != hiAppActivity.menuView) {
            hiAppActivity.menuView.setVisibility(View.VISIBLE);
        }
        if (hiAppActivity.titleLayout == null || hiAppActivity.menuView == null || hiAppActivity.mForwardMenuButton == null || menuItems == null || menuItems.size() == 0) {
            return;
        }

        // This loop keeps only forward_btn, so unlike the shared helper it also removes
        // rl_forward_btn_two.
        int count = hiAppActivity.rightContainer.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View view = hiAppActivity.rightContainer.getChildAt(i);
            if (view.getId() != R.id.forward_btn) {
                hiAppActivity.rightContainer.removeViewAt(i);
            }
        }
        count = hiAppActivity.menuView.getChildCount();
        if (count > 1) {
            hiAppActivity.menuView.removeViews(1, count - 1);
        }

        if (hiAppActivity.mTitleSelectMenuView != null) {
            hiAppActivity.mTitleSelectMenuView.setVisibility(View.GONE);
            hiAppActivity.mTitleSelectMenuView = null;
        }

        // The icon is chosen as follows: an empty menuIcon keeps the add button, "listplus" picks
        // the plus selector, and any other value is looked up in ICON_MENU_KEY; an unknown key
        // keeps the add button, where setIconMenu would fall back to index 0.
        int imgID = R.drawable.black_add_button_selector;
        if (!TextUtils.isEmpty(menuIcon)) {
            if ("listplus".equals(menuIcon)) {
                imgID = R.drawable.web_plus_icon_button_selector;
            } else {
                final TypedArray imgs = hiAppActivity.getResources().obtainTypedArray(
                        R.array.webview_navbar_icon_white);
                int[] imgIDs = new int[imgs.length()];
                for (int index = 0; index < imgIDs.length; index++) {
                    imgIDs[index] = imgs.getResourceId(index,
                            R.drawable.hi_app_title_menu_icon);
                }
                imgs.recycle();
                for (int iconIndex = 0; iconIndex < NativeMenuModule.ICON_MENU_KEY.length; iconIndex++) {
                    if (NativeMenuModule.ICON_MENU_KEY[iconIndex].equals(menuIcon)) {
                        imgID = imgIDs[iconIndex];
                        break;
                    }
                }
            }
        }

        // The items are stored in the shared list for mPlusMenuClickListener, which the button
        // uses below.
        hiAppActivity.mSelectMenuItems.clear();
        hiAppActivity.mSelectMenuItems.addAll(menuItems);
        hiAppActivity.mForwardMenuButton.setText(null);
        hiAppActivity.mForwardMenuButton.setVisibility(View.VISIBLE);
        hiAppActivity.mForwardMenuButton.setBackgroundResource(imgID);

        // Plus menus use the activity's dedicated listener rather than the menuItemClick passed
        // in.
        hiAppActivity.mForwardMenuButton.setOnClickListener(hiAppActivity.mPlusMenuClickListener);
        hiAppActivity.menuView.setVisibility(View.VISIBLE);
        hiAppActivity.refreshTitleWhenMenuChanged();
    }

    //解析type
    @Override
    public void naviBarStyle(int type) {
        // The web container's top margin decides whether page content starts below the title bar,
        // below the status bar or at the top edge.
        final FrameLayout webContainer = hiAppActivity.mController.webView;
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        // Comparing String.valueOf(type) with "1" works the same as comparing the int with 1.
        if ("1".equals(String.valueOf(type))) {
            // Type 1 hides the title bar but keeps its layout space, and the web view starts below
            // that blank area.
            hiAppActivity.titleLayout.setVisibility(View.INVISIBLE);
            lp.topMargin = hiAppActivity.titleLayout.getHeight();
            StatusBarUtil.setStatusBarStyle(hiAppActivity, hiAppActivity.needStatusBarFullScreen, hiAppActivity.getCustomizeNaviBar(), hiAppActivity.getIsLightStatusBar(), hiAppActivity.getHideNavigation(), hiAppActivity.option);
        } else if ("2".equals(String.valueOf(type))) {
            // Type 2 removes the title bar and lets the web content start at the top.
            hiAppActivity.titleLayout.setVisibility(View.GONE);
            lp.topMargin = 0;
            StatusBarUtil.setStatusBarStyle(hiAppActivity, hiAppActivity.needStatusBarFullScreen, hiAppActivity.getCustomizeNaviBar(), hiAppActivity.getIsLightStatusBar(), hiAppActivity.getHideNavigation(), hiAppActivity.option);
        } else if ("3".equals(String.valueOf(type))) {
            hiAppActivity.titleLayout.setVisibility(View.GONE);
            // Type 3 removes the title bar and moves the content down by the status bar height
            // only.
            lp.topMargin = StatusBarUtil.getStatusBarHeight(context);
            StatusBarUtil.setStatusBarStyle(hiAppActivity, hiAppActivity.needStatusBarFullScreen, hiAppActivity.getCustomizeNaviBar(), hiAppActivity.getIsLightStatusBar(), hiAppActivity.getHideNavigation(), hiAppActivity.option);
        } else if ("4".equals(String.valueOf(type))) {
            hiAppActivity.titleLayout.setVisibility(View.GONE);
            lp.topMargin = 0;
            // Type 4 removes the title bar, starts content at the top and makes the status bar
            // transparent instead of applying the activity's status bar style.
            StatusBarUtil.setTransparentStatusBar(hiAppActivity, true, false);
        } else {
            // Any other type shows the title bar again and puts the content below it.
            hiAppActivity.titleLayout.setVisibility(View.VISIBLE);
            lp.topMargin = hiAppActivity.titleLayout.getHeight();
            StatusBarUtil.setStatusBarStyle(hiAppActivity, hiAppActivity.needStatusBarFullScreen, hiAppActivity.getCustomizeNaviBar(), hiAppActivity.getIsLightStatusBar(), hiAppActivity.getHideNavigation(), hiAppActivity.option);
        }
        // The margin changes only take effect once the params are set again.
        webContainer.setLayoutParams(lp);
    }

    @Override
    public void backgroundShadeOn(boolean openShade, float duration, String color, float alpha, JsResponse response) {
        this.openShade = openShade;
        // Both fades run between the target colour and fully transparent.
        int transparent = hiAppActivity.getResources().getColor(android.R.color.transparent, null);
        if (openShade) {
            // The shade is as tall as titleLayout when the shade is first made, and later calls
            // reuse that view and its height.
            if (shadeView == null) {
                shadeView = new View(getActivity());
                shadeView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, hiAppActivity.titleLayout.getHeight()));
            }
            // ColorUtil combines the alpha and colour into a string that Color.parseColor then
            // reads.
            shadeColor = Color.parseColor(ColorUtil.applyAlphaToColor(alpha, color));
            ValueAnimator animator = ValueAnimator.ofArgb(transparent, shadeColor);
            // duration is in seconds and the animator takes milliseconds: 0.3 gives 300 ms.
            animator.setDuration((long) (duration * 1000.0f));
            // The shade is added only when it has no parent, so repeated fade-ins never stack two
            // copies.
            if (shadeView.getParent() == null) {
                hiAppActivity.titleLayout.addView(shadeView);
            }
            // Each frame gives the status bar and the shade the same colour, so the two fade
            // together.
            animator.addUpdateListener(animation -> {
                int value = (Integer) animation.getAnimatedValue();
                StatusBarUtil.setStatusBarColorAndStyle(hiAppActivity, value, true);
                shadeView.setBackgroundColor(value);
            });
            // A tap on the shade sends an empty JSON object back to the page through the response
            // listener.
            shadeView.setOnClickListener(view -> response.callListener(new JSONObject().toString()));
            animator.start();
        } else {
            // Turning the shade off when no shade was ever made does nothing.
            if (shadeView == null) {
                return;
            }
            ValueAnimator animator = ValueAnimator.ofArgb(shadeColor, transparent);
            animator.setDuration((long) (duration * 1000.0f));
            animator.addUpdateListener(animation -> {
                int value = (Integer) animation.getAnimatedValue();
                StatusBarUtil.setStatusBarColorAndStyle(hiAppActivity, value, true);
                shadeView.setBackgroundColor(value);
                // 动画结束后恢复状态栏颜色并移除遮罩
                if (value == transparent) {
                    hiAppActivity.setStatusBarColor();
                    ViewGroup parent = (ViewGroup) shadeView.getParent();
                    if (parent != null) {
                        parent.removeView(shadeView);
                    }
                }
            });
            // The click listener goes before the fade starts, so taps during the fade-out are not
            // reported to the page.
            shadeView.setOnClickListener(null);
            animator.start();
        }
    }

    @Override
    public void quitApp() {
        // Ends the host activity with whatever exit animation it already has.
        hiAppActivity.finish();
    }

    /**
     * The page's scan (NativeQrCodeModule.getQrCode): the scanner opens for a result, which comes
     * back through onQrCodeGet.
     */
    @Override
    public void getQrCode() {
        hiAppActivity.getQrCode();
    }

    @Override
    public void quitApp(boolean animated) {
        if (!animated) {
            // A non-animated exit sets finishAnimType to "origin" first; an animated exit keeps
            // the value already set.
            hiAppActivity.finishAnimType = "origin";
        }
        hiAppActivity.finish();
    }

    @Override
    public void floatingWindowOn(boolean isOn) {
        // True shelves the activity as an entrance, and false unshelves the task.
        if (isOn) {
            hiAppActivity.shelveAsEntrance(true);
        } else {
            hiAppActivity.unShelveTask();
        }
    }

    @Override
    public boolean floatingWindowStatus() {
        // Reports whether the activity is currently attached.
        return hiAppActivity.isAttached();
    }

    @Override
    public boolean isProgressShown() {
        // True if the view is shown together with its ancestors, or if its own visibility alone is
        // VISIBLE, even under a hidden parent.
        return (hiAppActivity.mLoadingProgressView != null
                && (hiAppActivity.mLoadingProgressView.isShown()
                || hiAppActivity.mLoadingProgressView.getVisibility() == View.VISIBLE));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void showDownloadingToBlockUI(int type) {
        LogUtil.d(TAG, "WebApp::showDownloadingToBlockUI type: " + type);

        // The stub is inflated only once: the field stays set after inflation, so later calls skip
        // this block.
        if (hiAppActivity.mAnimationViewStub == null) {
            hiAppActivity.mAnimationViewStub = hiAppActivity.findViewById(R.id.hi_loading_animation_stub);
            if (hiAppActivity.mAnimationViewStub != null) {
                hiAppActivity.mAnimationView = hiAppActivity.mAnimationViewStub.inflate();
            }
        }

        // The overlay is always looked up again by its layout id, and that result replaces the one
        // inflate returned.
        hiAppActivity.mAnimationView = hiAppActivity.findViewById(R.id.hi_loading_animation_layout);
        if (hiAppActivity.mAnimationView == null) {
            return;
        }
        hiAppActivity.mAnimationView.setVisibility(View.VISIBLE);
        final GifView view = hiAppActivity.mAnimationView.findViewById(R.id.gif_view);
        if (view != null) {
            view.changeImageByType(type);
        }

        // Returning true takes every touch, so the page below cannot be used while the overlay
        // shows. On release or cancel, if the gif shows type 1, it reloads when online and
        // otherwise shows a no-network toast.
        hiAppActivity.mAnimationView.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (view != null && view.getCurrentType() == 1) {
                    if (NetworkUtil2.isNetworkConnected()) {
                        hideDownloadingAndReload();
                    } else {
                        Toast.makeText(hiAppActivity, R.string.alert_no_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return true;
        });
    }

    @Override
    public void hideDownloadingAndReload() {
        hiAppActivity.hideDownloading();
        // Reloads the app's starting URL, not the last page reached.
        hiAppActivity.getWebAbility().loadURL(hiAppActivity.hiAppUrl);
    }

    @Override
    public void showLoadingProgress(String info) {
        // Goes through the activity's current web ability with no timeout, rather than calling
        // this instance's overload.
        hiAppActivity.getWebAbility().showLoadingProgress(info, false);
    }

    @Override
    public void showLoadingProgress(final boolean isTimout) {
        // Same route, with no text, so the default "updating" string shows.
        hiAppActivity.getWebAbility().showLoadingProgress(null, isTimout);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void showLoadingProgress(final String info, final boolean isTimout) {
        LogUtil.w(TAG, "WebApp::showLoadingProgress");
        if (null != hiAppActivity.mLoadingTextView) {
            // Empty or null info falls back to the "updating" string.
            String text = TextUtils.isEmpty(info) ? hiAppActivity.getString(R.string.updating) : info;
            hiAppActivity.mLoadingTextView.setText(text);
        }
        if (hiAppActivity.mLoadingProgressView != null) {
            LogUtil.d(TAG, "WebApp::showLoadingProgress info: " + info);
            hiAppActivity.mLoadingProgressView.setVisibility(View.VISIBLE);
            // The touch listener takes all touches so the page cannot be used under the progress
            // view.
            hiAppActivity.mLoadingProgressView.setOnTouchListener((v, event) -> true);
            if (isTimout) {
                // hideLoadingProgress does not cancel this delayed hide, so it fires 5 seconds
                // after this call even if the view was hidden and shown again in between.
                hiAppActivity.mLoadingProgressView.postDelayed(this::hideLoadingProgress, 5000L);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void hideLoadingProgress() {
        if (hiAppActivity.mLoadingProgressView != null) {
            LogUtil.d(TAG, "WebApp::hideLoadingProgress");
            hiAppActivity.mLoadingProgressView.setVisibility(View.GONE);
            // Removing the listener lets touches reach the views below again.
            hiAppActivity.mLoadingProgressView.setOnTouchListener(null);
        }
    }

    @Override
    public void hideLoadingProgressDelay() {
        // Hides at once; no delay is applied here.
        hideLoadingProgress();
    }

    @Override
    public void menuShare(int menuItemFlags, String title, String desc) {
        // Shares with the activity's stored message, account id, handler and current title, along
        // with the page's title and description and the flags.
        final ShareContentUtil util = ShareContentUtil.getInstance();
        util.shareLink(hiAppActivity, hiAppActivity.shareMessage, hiAppActivity.publicAccountId,
                hiAppActivity.getResources().getString(R.string.share_link), hiAppActivity.shareSuccessHandler,
                hiAppActivity.currentTiltle, title, desc, menuItemFlags);
    }

    /**
     * 根据配置设置标题栏
     */
    @Override
    public void menuConfig(JSONObject menuConfig) {
        // With fastjson, getBooleanValue returns false for a missing key, so an empty config hides
        // the title text and the shelve button and turns scroll hiding off.
        final boolean isShowTxt = menuConfig.getBooleanValue("titleVisible");
        final boolean isShowShelve = menuConfig.getBooleanValue("multiTaskMenuVisible");
        hiAppActivity.supportScrollHide = menuConfig.getBooleanValue("supportScrollHide");

        hiAppActivity.mTitleTextView.setVisibility(isShowTxt ? View.VISIBLE : View.GONE);
        // The shelve button's visibility follows the flag alone, but multi-task mode needs the
        // flag and a layout that is not large-screen.
        hiAppActivity.multiTask = !Utils.isLargeScreenLayout(getActivity()) && isShowShelve;
        hiAppActivity.mShelveBtn.setVisibility(isShowShelve ? View.VISIBLE : View.GONE);
        final BdExploreView mExploreView = hiAppActivity.mController.webView;
        // With scroll hiding on, the title bar follows the page's scrolling and the overscroll
        // glow is turned off.
        if (hiAppActivity.supportScrollHide) {
            supportTitleBarScrollHide(mExploreView);
            mExploreView.getWebView().getCurrentWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            // With scroll hiding off, the listener is removed and the layout is reset: the web
            // view sits below the title, the title is at the top and fully opaque.
            mExploreView.setOnOverScrolledListener(null);
            mExploreView.getWebView().getCurrentWebView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) mExploreView.getLayoutParams();
            webViewParams.topMargin = hiAppActivity.titleLayout.getHeight();
            mExploreView.setLayoutParams(webViewParams);

            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) hiAppActivity.titleLayout.getLayoutParams();
            titleParams.topMargin = 0;
            hiAppActivity.titleLayout.setLayoutParams(titleParams);

            hiAppActivity.titleLayout.setAlpha(1);
        }

        hiAppActivity.refreshTitleWhenMenuChanged();
    }

    private void supportTitleBarScrollHide(BdExploreView webView) {
        // Each call installs a new listener, which replaces the one set before.
        webView.setOnOverScrolledListener(new TitleScrollListener(this, webView));
    }

    @Override
    public void startMessageChooser(long targetId, int targetType, int count) {
        LogUtil.d(TAG, "MessageChooser::startMessageChooser: " + targetId + "|" + targetType + "|" + count);

        //只给投诉环节webapp开线路
        if (TextUtils.isEmpty(hiAppActivity.hiAppUrl) || !hiAppActivity.hiAppUrl.startsWith("https://im.example/impeach/template/hiDenounce.html")) {
            LogUtil.e(TAG, "MessageChooser::startMessageChooser no permission. ");
            return;
        }

        // Both the target id and the type must be positive; zero or negative values stop here.
        if (targetId <= 0 || targetType <= 0) {
            LogUtil.e(TAG, "MessageChooser::startMessageChooser missing parameters. ");
            return;
        }
        // 启动消息选择
        for (Activity activity : ActivityStackManager.activityStack) {
            if (activity instanceof Chat) {
                activity.finish();
            }
        }
        MessageLogic.getInstance().setMaxSelectedCount(count);
        int chatType;

        // Maps the page's target type to a chat intent type: 2 gives 2, 3 gives 6, 4 gives 7, and
        // 1 or any other value gives 1.
        switch (targetType) {
            case 2:
                chatType = 2;
                break;
            case 3:
                chatType = 6;
                break;
            case 4:
                chatType = 7;
                break;
            default:
                chatType = 1;
                break;
        }

        // The keyboard is hidden before the chat screen starts.
        hiAppActivity.hideInputWindow();
        final Intent intent = ChatLauncher.createChatIntent(hiAppActivity, false);
        intent.putExtra("IS_MESSAGE_CHOOSER", true);
        intent.putExtra("chatUserImid", targetId);
        intent.putExtra("chat_intent_type", chatType);
        // The chooser's result comes back to the activity's onActivityResult with request code 10.
        hiAppActivity.startActivityForResult(intent, 10);
    }

    @Override
    public void showError(String title, String subTitle) {
        // Passes the page's title and subtitle to the activity's error view.
        hiAppActivity.showLoadError(title, subTitle);
    }

    @Override
    public void onReceivedError(HiWebView webView, int errorCode, String description,
                                final String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The flag belongs to the activity and is not reset here, so the first error in its
        // lifetime reloads the failing URL once and later errors show the error view. Example:
        // first error flips false to true and reloads; a second error shows the error view.
        if (hiAppActivity.firstFailed.compareAndSet(false, true)) {
            hiAppActivity.getWebAbility().loadURL(failingUrl);
        } else {
            hiAppActivity.showLoadError();
        }
    }

    @Override
    public void onPageStarted(HiWebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Gives the page the time of the tap that opened it; onReceivedTitle repeats the same
        // assignment.
        webView.evaluateJavascript("javascript:window.__tapPageTime__=" + hiAppActivity.tapPageTime);
        LogUtil.w(TAG, "onPageStarted->javascript:window.__tapPageTime__=" + hiAppActivity.tapPageTime);
    }

    @Override
    public void onPageFinished(HiWebView webView, String url) {
        super.onPageFinished(webView, url);
        // Keeps the URL that finished loading, separate from hiAppUrl, which
        // hideDownloadingAndReload reloads.
        hiAppActivity.finalUrl = url;
        //恢复阅读状态
        hiAppActivity.restoreReadingState();
        //每次页面加载完成，都要进行一次滑动复位
        if (hiAppActivity.lastScrollY > 0) {
            // Only a positive saved offset scrolls, so a zero offset leaves the page at the top.
            final BdExploreView bdExploreView = hiAppActivity.mController.webView;
            if (null != bdExploreView) {
                bdExploreView.scrollWebViewTo(hiAppActivity.lastScrollY);
            }
        }
    }

    @Override
    public void autorotate(int allow) {
        // Android 8.0 (API 26) throws when a translucent activity requests an orientation, so
        // transparent activities skip the call there.
        if (hiAppActivity.isTransActivity && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        // Zero locks the current orientation, and any other value lets the sensor rotate the
        // screen.
        if (allow == 0) {//不允许旋转
            hiAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            hiAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void changeOrientation(int state) {
        if (hiAppActivity.isTransActivity && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        // One asks for landscape, and any other state asks for portrait.
        if (state == 1) {
            hiAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            hiAppActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean naviBarBgColor(String colorInfo) {
        // Returns false when there is no title bar or no colour, true once the colour is applied,
        // and false when the string cannot be read. Example: "#FF0000" turns the title and status
        // bars red and returns true.
        if (hiAppActivity.titleLayout == null || TextUtils.isEmpty(colorInfo)) {
            return false;
        }
        try {
            int color = Color.parseColor(colorInfo);
            hiAppActivity.titleLayout.setBackgroundColor(color);
            StatusBarUtil.setStatusBarColorAndStyle(hiAppActivity, color, true);
            return true;
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "naviBarBgColor", e);
            return false;
        }
    }

    @Override
    public void onReceivedTitle(HiWebView view, final String title, final String url) {
        LogUtil.d(TAG, "WebApp::onReceivedTitle title: " + title);
        String tmpUrl = url.replace("http://", "");
        // The page title is used only when getCurrentTitleLevel() is at most 0, no hiAppTitle is
        // set and the title is non-empty; otherwise the superclass is not called either.
        if (getCurrentTitleLevel() <= 0 && TextUtils.isEmpty(hiAppActivity.hiAppTitle) && !TextUtils.isEmpty(title)
                && !title.equals(tmpUrl)) {
            super.onReceivedTitle(view, title, url);
            hiAppActivity.currentTiltle = title;
            hiAppActivity.setTextTitleSync(title);
        }

        // Runs for every title received, whether or not the title was used.
        view.evaluateJavascript("javascript:window.__tapPageTime__=" + hiAppActivity.tapPageTime);
        LogUtil.w(TAG, "onReceivedTitle->javascript:window.__tapPageTime__ =" + hiAppActivity.tapPageTime);
    }
}
