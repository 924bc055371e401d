/*
 * Builds and shows dropdown menus in a PopupWindow whose rows are a RecyclerView backed by a
 * ForwardMenuAdapter, placed at the top of the view that a layout id resolves to in the given
 * activity. The array-based entry points turn their arrays into ForwardMenuItem lists and pass
 * them to showMenu, while showSimpleMenu and showSelectableMenu build their own windows. Every
 * show stores the window, its inflated layout and its list in the singleton's shared fields. The
 * dismiss callbacks and dismissMenu clear those fields, detaching the adapter first. Item clicks
 * reach an AdapterView.OnItemClickListener with a null parent view and id 0, after which the menu
 * is dismissed.
 */
package com.baidu.hi.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.adapter.ForwardMenuAdapter;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ForwardMenuItem;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener2;

/**
 * Des   :通用弹出菜单
 */

public class PopupMenuLogic {

    /**
     * Tag under which LogUtil records the exceptions caught by dismissMenu and showSimpleMenu.
     */
    public static final String TAG = "ForwardMenuLogic";

    /**
     * One shared instance holds the views of the most recently shown menu. Each show overwrites
     * popupWindow, contentLayout and recyclerView, and a dismiss callback may clear whatever they
     * hold at that moment. The views keep the activity reachable until they are cleared.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile PopupMenuLogic instance;
    //弹出窗口
    public PopupWindow popupWindow;
    //内容view
    public LinearLayout contentLayout;

    /**
     * Each show replaces this list, and every clearing path sets its adapter to null before
     * dropping the reference.
     */
    public RecyclerView recyclerView;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance. The
     * volatile field makes the finished instance visible to other threads.
     */
    public static PopupMenuLogic getInstance() {
        if (instance == null) {
            synchronized (PopupMenuLogic.class) {
                if (instance == null) {
                    instance = new PopupMenuLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the caller's listener first, so it can still read the shared fields, then clears them.
     * Unlike onMenuDismissed, it clears even if a newer menu has since replaced the fields.
     */
    private void onPopupDismissed(final PopupWindow.OnDismissListener listener) {
        if (null != listener) {
            listener.onDismiss();
        }

        if (null != recyclerView) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        contentLayout = null;
        popupWindow = null;
    }

    /**
     * Same steps as onPopupDismissed; showSelectableMenu registers this one.
     */
    private void onPopupDismissedAlt(final PopupWindow.OnDismissListener listener) {
        if (null != listener) {
            listener.onDismiss();
        }

        if (null != recyclerView) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        contentLayout = null;
        popupWindow = null;
    }

    /**
     * 弹出菜单
     * @param parent 父容器
     * @param anchor 锚点view,即相对哪个view显示
     * @param activity activity
     * @param itemInfos 要显示的菜单项,如果菜单项图标不为0,那么要显示图标,文字
     * @param itemListener 菜单被点击处理
     */
    @SuppressLint("InflateParams")
    public void showMenu(final int parent, final View anchor,
                  final Activity activity, final List<ForwardMenuItem> itemInfos,
                  final AdapterView.OnItemClickListener itemListener) {
        int length = -1;
        for (ForwardMenuItem item : itemInfos) {
            if (!TextUtils.isEmpty(item.getItemName()) && item.getItemName().length() > length) {
                length = item.getItemName().length();

            }
        }

        // The overlay is created on every call but attached only for MainActivity. The dismiss
        // lambda captures this exact instance so that it is the one removed later.
        final View bacgroundView = new View(activity);
        //弹出菜单背景
        if (activity instanceof MainActivity) {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            bacgroundView.setLayoutParams(layoutParams);
            // Alpha 26 of 255 gives black at about ten percent opacity.
            bacgroundView.setBackgroundColor(Color.argb(26, 0, 0, 0));
            // The dim overlay is added to the view with id parent only for MainActivity.
            // onMenuDismissed removes it again for MainActivity.
            final ViewGroup mainFrame = (ViewGroup)activity.findViewById(parent);
            // Requires the id parent to resolve to a ViewGroup in this activity; a null result or
            // another view type throws here.
            mainFrame.addView(bacgroundView);
        }

        // 构建弹出菜单
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentLayout = (LinearLayout) inflater.inflate(R.layout.general_navibar_forward_menu_ab, null);
        recyclerView = contentLayout.findViewById(R.id.global_navibar_forward_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Width is fixed at 160 dp converted to pixels, and height wraps the rows. Keeping the
        // window in a local lets the click handler reach it even after a later show has
        // overwritten popupWindow.
        final PopupWindow menuWindow = new PopupWindow(contentLayout, Utils.dpToPxInt(activity, 160),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup dismissed on item click is this menu's own window.
        recyclerView.setAdapter(new ForwardMenuAdapter(activity, itemInfos, new ItemClickListener2<ForwardMenuItem>() {
            @Override
            public void onItemClick(int position, View mView, ForwardMenuItem mDto) {
                // Listeners get a null AdapterView and id 0, so they must rely only on position
                // and the row view.
                itemListener.onItemClick(null, mView, position, 0);
                menuWindow.dismiss();
            }

            @Override
            public void onItemLongClick(int position, View mView, ForwardMenuItem mDto) {

            }
        }));

        // 创建PopupWindow
        popupWindow = menuWindow;
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
                (Bitmap) null));
        // 设置点击外部可消失
        popupWindow.setOutsideTouchable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.global_navibar_forward_menu_anim);
        //使其聚集
        popupWindow.setFocusable(true);

        // 弹窗位置设置
        int xOffset = anchor.getBottom() + StatusBarHelper.getInstance(activity).getStatusBarHeight();
        int yOffset = activity.getResources().getDimensionPixelSize(R.dimen.navibar_forward_menu_location_offset) - 25;
        // 显示弹窗
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // showAtLocation takes x then y, so yOffset is the horizontal distance from the right
            // edge (Gravity.END) and xOffset is the distance from the top. For example, an anchor
            // bottom of 120 px and a 72 px status bar put the menu 192 px below the top.
            popupWindow.showAtLocation((View) activity.findViewById(parent), Gravity.END | Gravity.TOP, yOffset, xOffset);
            // Registered after showing; when the window closes, the shared fields are cleared
            // unless another menu is showing, and this call's overlay is removed.
            popupWindow.setOnDismissListener(() -> onMenuDismissed(parent, activity, bacgroundView));
        } else {
            // A finishing or destroyed activity gets no window, but the overlay just added is
            // removed at once. The fields are cleared too, because this window never became
            // showing.
            onMenuDismissed(parent, activity, bacgroundView);
        }
    }

    /**
     * 弹出菜单
     * @param parent 父容器
     * @param anchor 锚点view,即相对哪个view显示
     * @param activity activity
     * @param itemInfos 要显示的菜单项文字
     * @param icons 菜单项图标
     * @param nomenclatures 没有图标资源时菜单项的附加字符串
     * @param subNomenclatures 用于未读提示判断的key
     * @param itemListener 菜单被点击处理
     */
    @SuppressLint("InflateParams")
    public void showMenuWithDetails(int parent, final View anchor,
                  final Activity activity, String[] itemInfos,
                  int[] icons, String[] nomenclatures, String[] subNomenclatures,
                  final AdapterView.OnItemClickListener itemListener) {
        List<ForwardMenuItem> items = new ArrayList<>();
        int length = -1;
        for (int i = 0; i < itemInfos.length; i++) {
            ForwardMenuItem item = new ForwardMenuItem();
            // A non-null icons array takes precedence over nomenclatures. Each array that is used
            // is read at index i, so it must be at least as long as itemInfos. If both are null,
            // the item gets only a name.
            if (icons != null) {
                item.setItemStyle(0);
                item.setDrawable(icons[i]);
            } else if (nomenclatures != null) {
                item.setItemStyle(1);
                item.setIconUrl(nomenclatures[i]);
            }

            item.setItemName(itemInfos[i]);

            if (!TextUtils.isEmpty(itemInfos[i]) && itemInfos[i].length() > length) {
                length = itemInfos[i].length();
            }

            // A badge appears only when the item's key is non-null and the stored int for it
            // equals -1. For example, key k stored as -1 gives notification key k and the
            // eapp_msg_tab icon; any other stored value gives icon 0.
            if (subNomenclatures != null && subNomenclatures[i] != null &&
                    PreferenceUtil.getIntPreference(subNomenclatures[i]) == -1) {
                item.setNotificationKeys(subNomenclatures[i]);
                item.setNotificationIcon(R.drawable.eapp_msg_tab);
            } else {
                item.setNotificationIcon(0);
            }
            items.add(item);
        }

        // An empty itemInfos still reaches showMenu and shows an empty menu.
        showMenu(parent, anchor, activity, items, itemListener);
    }

    /**
     * 关闭弹出菜单
     */
    public void dismissMenu() {
        // dismiss() fires the registered dismiss listener, which may already clear the fields; the
        // null checks below then find nothing left to clear.
        if (null != popupWindow && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from dismiss is logged and not rethrown, and the
                // field is still cleared below.
                LogUtil.e(TAG, "", e);
            }
            popupWindow = null;
        }
        if (null != recyclerView) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (null != contentLayout) {
            contentLayout = null;
        }
    }

    /**
     * 弹出菜单
     * @param anchor 锚点view,即相对哪个view显示
     * @param activity activity
     * @param itemArray 要显示的菜单项
     * @param id 菜单项图标
     * @param itemListener 菜单被点击处理
     */
    public void showMenuWithIcons(int parent, View anchor, Activity activity,
                  String[] itemArray, int[] id,
                  final AdapterView.OnItemClickListener itemListener) {
        // Nomenclatures and keys are null, so every item uses style 0 with a drawable and no
        // badge.
        showMenuWithDetails(parent, anchor, activity, itemArray,
                id, null, null, itemListener);
    }

    /**
     * 弹出菜单
     * @param anchor 锚点view,即相对哪个view显示
     * @param activity activity
     * @param itemArray 要显示的菜单项
     * @param nomenclatures 菜单项的附加字符串
     * @param itemListener 菜单被点击处理
     */
    public void showMenuWithNomenclatures(int parent, View anchor, Activity activity,
                  String[] itemArray, String[] nomenclatures,
                  final AdapterView.OnItemClickListener itemListener) {
        // Icons are null, so every item uses style 1 with its nomenclature as the icon URL and no
        // badge.
        showMenuWithDetails(parent, anchor, activity, itemArray,
                null, nomenclatures, null, itemListener);
    }

    /**
     * 弹出菜单
     */
    @SuppressLint("InflateParams")
    public void showSimpleMenu(final int parent, final View anchor,
                  final Activity activity,
                  final String[] itemInfos, final boolean isAlignCenter,
                  final AdapterView.OnItemClickListener itemListener,
                  final PopupWindow.OnDismissListener listener) {
        // These items carry only a name; no style, icon or badge is set.
        List<ForwardMenuItem> items = new ArrayList<>();
        for (final String itemString: itemInfos) {
            ForwardMenuItem item = new ForwardMenuItem();
            item.setItemName(itemString);
            items.add(item);
        }

        // 构建弹出菜单
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflates a different layout from showMenu, and this window is 153 dp wide instead of
        // 160.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.general_navibar_forward_menu, null);
        recyclerView = contentLayout.findViewById(R.id.global_navibar_forward_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new ForwardMenuAdapter(activity, items, new ItemClickListener2<ForwardMenuItem>() {
            @Override
            public void onItemClick(int position, View mView, ForwardMenuItem mDto) {
                itemListener.onItemClick(null, mView, position, 0);
                // Reads the shared field at click time; the null check covers a dismiss path that
                // has already cleared it.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onItemLongClick(int position, View mView, ForwardMenuItem mDto) {

            }
        }));

        // 创建PopupWindow
        popupWindow = new PopupWindow(contentLayout, Utils.dpToPxInt(activity, 153.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
                (Bitmap) null));
        // 设置点击外部可消失
        popupWindow.setOutsideTouchable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.global_navibar_forward_menu_anim);
        //使其聚集
        popupWindow.setFocusable(true);

        // 弹窗位置设置
        int xOffset = activity.getResources().getDimensionPixelSize(R.dimen.h_6)
                + StatusBarHelper.getInstance(activity).getStatusBarHeight();
        int yOffset = 0;
        // When centered, the horizontal offset stays 0 and CENTER_HORIZONTAL places the menu.
        // Otherwise the offset is measured from the right edge, as in showMenu.
        if (!isAlignCenter) {
            yOffset = activity.getResources().getDimensionPixelSize(R.dimen.navibar_forward_menu_location_offset) - 25;
        }

        // 显示弹窗
        try {
            // As in showMenu, xOffset (h_6 plus the status bar height) is passed as the y distance
            // from the top.
            popupWindow.showAtLocation((View) activity.findViewById(parent),
                    isAlignCenter ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
                            :Gravity.END | Gravity.TOP, yOffset, xOffset);
            popupWindow.setOnDismissListener(() -> onPopupDismissed(listener));
        } catch (Exception e) {
            // If showing throws, the dismiss listener is never registered. The caller's listener
            // then never runs, and the fields stay set until a new show or dismissMenu replaces or
            // clears them.
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Works like showSimpleMenu but passes isSelectedItem to the adapter and registers
     * onPopupDismissedAlt. It has no try block, so an exception from showAtLocation reaches the
     * caller.
     */
    @SuppressLint("InflateParams")
    public void showSelectableMenu(final int parent, final View anchor,
                  final Activity activity,
                  final String[] itemInfos, final boolean isAlignCenter, final boolean isSelectedItem,
                  final AdapterView.OnItemClickListener itemListener,
                  final PopupWindow.OnDismissListener listener) {
        List<ForwardMenuItem> items = new ArrayList<>();
        for (final String itemString: itemInfos) {
            ForwardMenuItem item = new ForwardMenuItem();
            item.setItemName(itemString);
            items.add(item);
        }

        // 构建弹出菜单
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentLayout = (LinearLayout) inflater.inflate(R.layout.general_navibar_forward_menu, null);
        recyclerView = contentLayout.findViewById(R.id.global_navibar_forward_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new ForwardMenuAdapter(activity, items, isSelectedItem, new ItemClickListener2<ForwardMenuItem>() {
            @Override
            public void onItemClick(int position, View mView, ForwardMenuItem mDto) {
                itemListener.onItemClick(null, mView, position, 0);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onItemLongClick(int position, View mView, ForwardMenuItem mDto) {

            }
        }));

        // 创建PopupWindow
        popupWindow = new PopupWindow(contentLayout, Utils.dpToPxInt(activity, 153.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
                (Bitmap) null));
        // 设置点击外部可消失
        popupWindow.setOutsideTouchable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.global_navibar_forward_menu_anim);
        //使其聚集
        popupWindow.setFocusable(true);

        // 弹窗位置设置
        int xOffset = activity.getResources().getDimensionPixelSize(R.dimen.h_6)
                + StatusBarHelper.getInstance(activity).getStatusBarHeight();
        int yOffset = 0;
        if (!isAlignCenter) {
            yOffset = activity.getResources().getDimensionPixelSize(R.dimen.navibar_forward_menu_location_offset) - 25;
        }

        // 显示弹窗
        popupWindow.showAtLocation((View) activity.findViewById(parent),
                isAlignCenter ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
                        :Gravity.END | Gravity.TOP, yOffset, xOffset);
        popupWindow.setOnDismissListener(() -> onPopupDismissedAlt(listener));
    }

    /**
     * Clears the shared fields unless another menu is showing, then removes this menu's own overlay
     * view, captured when the menu was shown.
     */
    private void onMenuDismissed(final int parent,
                   final Activity activity,
                   final View bacgroundView) {
        // Guards against clobbering a newer menu. If menu A closes after menu B has been shown,
        // the fields hold B's showing window and stay untouched, and only A's overlay is removed
        // below.
        if (null == popupWindow || !popupWindow.isShowing()) {
            if (null != recyclerView) {
                recyclerView.setAdapter(null);
                recyclerView = null;
            }

            contentLayout = null;
            popupWindow = null;
        }

        // 移除弹出菜单背景
        if (activity instanceof MainActivity) {
            // Mirrors the add in showMenu: only a MainActivity got the overlay, so only there is
            // it removed from the same parent view.
            final ViewGroup mainFrame = (ViewGroup) activity.findViewById(parent);
            mainFrame.removeView(bacgroundView);
        }
    }
}
