/*
 * Builds bubble-shaped popup windows whose layout, adapters and click handling are chosen by the
 * integer params.type, then shows them next to params.anchorView. The constructor calls
 * createPopupView, initRecyclerViews and bindItemEvents in that order. Each step reads fields the
 * previous one filled: inflated child views, then the adapters placed on them. Callers then use
 * one of the show methods, which set anchorPosition and offsets before calling showRelativeTo or
 * showRelativeToRect on the BubblePopupWindow. Item clicks go to the listeners in params and
 * usually dismiss the popup, while expression lists arrive later through RecentExpManager
 * callbacks that post onto the expression grid.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.bubbleview.BubbleFrameLayout;
import com.baidu.hi.bubbleview.BubblePopupWindow;
import com.baidu.hi.bubbleview.BubbleRelativeLayout;
import com.baidu.hi.bubbleview.BubbleStyle;
import com.baidu.hi.bubbleview.RelativePos;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.bot.BotEntity;
import com.baidu.hi.common.expressionreply.ExpressionReplyAdapter;
import com.baidu.hi.common.taskflow.adapter.CommonAdapter;
import com.baidu.hi.common.taskflow.adapter.ViewHolder;
import com.baidu.hi.entity.PopWindowParams;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.expression.ExpressPackage;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.bot.AiMessageLogic;
import app.store.EmotionTable;
import app.store.ExpressionLogic;
import exprender.ExpRenderer;
import keyboard.KeyboardUtil;
import listener.ItemClickListener2;
import menu.ActionSheetBuilder;
import app.zensalio.AppResourceManager;
import app.expression.RecentExpManager;
import app.selectable.SelectableTextHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for custom popup windows with various types (tips, menus, expression panel, etc.).
 *
 * <p>Supports bubble popups with arrow alignment, recycler-view-based menus,
 * expression selection panels, forward menus, and call-meeting tips.
 * The layout is chosen by {@link PopWindowParams#type}.</p>
 */
public class PopWindowController {

    /** Log tag for this class */
    public static final String LOG_TAG = "CustomPopWindow";

    /** Maximum number of items displayed in a multi-row menu */
    public static final int MAX_MENU_ITEMS = 18;

    /** Number of columns in the expression grid */
    public static final int EXPRESSION_COLUMNS = 7;

    /** Configuration parameters for the popup */
    public PopWindowParams params;

    /** The inflated popup content view */
    public View contentView;

    /** Bubble popup window showing the content view */
    public BubblePopupWindow bubblePopup;

    /** Recycler view for menu items */
    public RecyclerView popRecyclerView;

    /** Desired anchor position for the popup relative to the anchor view */
    public RelativePos anchorPosition;

    /** Horizontal divider between menu items and expression panel */
    public View anchorView;

    /** Recycler view for the expression grid */
    public RecyclerView expressRecyclerView;

    /** Adapter for the expression panel */
    public ExpressionReplyAdapter expressionReplyAdapter;

    /** Close button view for the expression panel */
    public RelativeLayout expressionCloseView;

    /** Adapter for standard menu items */
    public PopMenuAdapter itemAdapter;

    /** Adapter for the forward menu */
    public ForwardMenuAdapter2 forwardMenuAdapter;

    /** Root layout of the inflated popup content */
    public RelativeLayout rootLayout;

    /** Recycler view for AI bot messages */
    public RecyclerView aiMessageRecyclerView;

    /** Adapter for AI bot items */
    public CommonAdapter aiBotAdapter;

    /**
     * Creates a new popup controller with the given parameters.
     *
     * @param params the popup configuration parameters
     */
    public PopWindowController(PopWindowParams params) {
        // params is stored before the null check. With null params nothing is built and
        // bubblePopup stays null, so isPopupShowing returns false and the show methods that test
        // bubblePopup first return before reading params.
        this.params = params;
        if (params == null) {
            return;
        }
        // A missing context is filled from the top activity. If there is none, construction stops
        // here exactly as for null params, leaving every view, adapter and popup field null.
        if (params.context == null) {
            params.context = BaseActivity.getTopActivity();
            if (params.context == null) {
                return;
            }
        }
        // Order is required: initRecyclerViews uses popRecyclerView, expressRecyclerView and
        // bubblePopup assigned by createPopupView, and bindItemEvents attaches listeners to the
        // adapters that initRecyclerViews creates.
        createPopupView();
        initRecyclerViews();
        bindItemEvents();
    }

    /**
     * Handles the "Got it" button click in the guide popup.
     */
    private void onSetStaffClickInternal(View v) {
        // Used as the settings-button handler for type 3. It reports index 0, the same index the
        // know button reports in type 2, so the shared listener sees this single button as a
        // confirmation.
        if (params.itemClickListener != null) {
            params.itemClickListener.onItemClick(null, v, 0, 0);
        }
    }

    /**
     * Handles the close button click, stores the tip state and dismisses the popup.
     */
    private void onCloseButtonClickInternal(View v) {
        // Stores tip state 1 through PreferenceUtil before dismissing. The write happens even when
        // the popup is no longer showing, because dismissPopup only acts on a showing window.
        PreferenceUtil.setCalDefaultConfTipState(1);
        dismissPopup();
    }

    /**
     * Handles the "know" button click in the guide popup.
     */
    private void onKnowClick(View v) {
        // Reports index 0 with the clicked view and a null parent; onSettingClick reports 1, which
        // is how one listener tells the two type-2 buttons apart.
        if (params.itemClickListener != null) {
            params.itemClickListener.onItemClick(null, v, 0, 0);
        }
    }

    /**
     * Handles the settings button click in the guide popup.
     */
    private void onSettingClick(View v) {
        // Index 1 marks the settings button; params.itemClickListener may be null here, in which
        // case the click does nothing and the popup stays open.
        if (params.itemClickListener != null) {
            params.itemClickListener.onItemClick(null, v, 1, 0);
        }
    }

    /**
     * Binds events for each item in the popup based on popup type.
     *
     * <p>Sets up click listeners for menu items, expression items, and action buttons
     * according to {@link PopWindowParams#type}.</p>
     */
    public final void bindItemEvents() {
        // Types without a case here (4, 5, 8, 13 and any unknown value) get no listeners from this
        // method, so their popups have no click handling beyond what the BubblePopupWindow itself
        // does.
        switch (params.type) {
            case 1:
                if (itemAdapter != null) {
                    itemAdapter.setItemEvent(new ItemClickListener2<Integer>() {
                        @Override
                        public void onItemClick(int position, View view, Integer it) {
                            // The outer listener is called before the bot check, so it fires for
                            // the bot entry too. The menu index goes in the third argument.
                            // params.itemClickListener is not null-checked on this path, so a
                            // type-1 popup needs one.
                            params.itemClickListener.onItemClick(null, null, it, 0);
                            // When the clicked title is the first bot's display name, the popup
                            // stays open and switches to the child bot grid; every other item
                            // dismisses the window.
                            if (handleBotItemClick(position)) {
                                return;
                            }
                            bubblePopup.dismiss();
                        }

                        @Override
                        public void onItemLongClick(int position, View view, Integer it) {

                        }
                    });
                }
                break;
            case 9:
                if (expressionReplyAdapter != null) {
                    expressionReplyAdapter.setItemEvent(new ItemClickListener2<ExpressContent>() {
                        @Override
                        public void onItemClick(int position, View view, ExpressContent expressContent) {
                            // Type 9 has no menu, so every expression click is reported to
                            // params.expressionClickListener and then closes the popup.
                            onExpressionClicked(position, view, expressContent);
                        }

                        @Override
                        public void onItemLongClick(int position, View view, ExpressContent expressContent) {
                        }
                    });
                }

                break;
            case 2:
                if (contentView != null) {
                    // Both buttons are expected in group_guide_layout; the findViewById results
                    // are used without a null check.
                    Button btnKnow = (Button) contentView.findViewById(R.id.bt_know);
                    btnKnow.setOnClickListener(this::onKnowClick);
                    Button btnSetting = (Button) contentView.findViewById(R.id.bt_setting);
                    btnSetting.setOnClickListener(this::onSettingClick);
                }
                break;
            case 3:
                if (contentView != null) {
                    contentView.findViewById(R.id.bt_know).setVisibility(View.GONE);
                    Button btnSetting = (Button) contentView.findViewById(R.id.bt_setting);
                    // Type 3 reuses the guide layout with one button: the know button is hidden
                    // and the settings button is relabelled and routed to a handler that reports
                    // index 0 instead of 1.
                    btnSetting.setText(R.string.staff_got_it);
                    btnSetting.setOnClickListener(this::onSetStaffClickInternal);
                }
                break;
            case 14:
                if (forwardMenuAdapter != null) {
                    forwardMenuAdapter.setItemEvent(new ItemClickListener2<Integer>() {
                        @Override
                        public void onItemClick(int position, View view, Integer it) {
                            // Forward-menu clicks always report and dismiss; unlike the grid menus
                            // there is no bot branch.
                            params.itemClickListener.onItemClick(null, null, it, 0);
                            bubblePopup.dismiss();
                        }

                        @Override
                        public void onItemLongClick(int position, View view, Integer integer) {

                        }
                    });
                }
                break;
            case 11:
                if (contentView != null) {
                    View btnClose = contentView.findViewById(R.id.img_tip_close);
                    // The close icon of the type-11 feedback tip simply dismisses; nothing is
                    // reported to params listeners.
                    btnClose.setOnClickListener(this::onCloseTipClick);
                }
                break;
            case 12:
                if (contentView != null) {
                    View btnClose = contentView.findViewById(R.id.btn_close);
                    // Type 12 closes through a handler that also records the tip state in
                    // preferences.
                    btnClose.setOnClickListener(this::onCloseButtonClickInternal);
                }
                break;
            // 表情popupWindow
            case 10:
                if (itemAdapter != null) {
                    // Type 10 combines the menu grid with an expression strip. Menu clicks behave
                    // as in type 1: report first, then either open the bot children or dismiss.
                    itemAdapter.setItemEvent(new ItemClickListener2<Integer>() {
                        @Override
                        public void onItemClick(int position, View view, Integer it) {
                            // 触发传递过来的每个item的选项监听事件
                            params.itemClickListener.onItemClick(null, null, it, 0);
                            // 处理bot的点击事件
                            if (handleBotItemClick(position)) {
                                return;
                            }
                            // 关闭popupWindow
                            bubblePopup.dismiss();
                        }

                        @Override
                        public void onItemLongClick(int position, View view, Integer it) {
                        }
                    });
                }

                if (expressionReplyAdapter != null) {
                    expressionReplyAdapter.setItemEvent(new ItemClickListener2<ExpressContent>() {
                        @Override
                        public void onItemClick(int position, View view, ExpressContent it) {
                            // displayType 2 entries notify the listener and then swap the strip
                            // for the full grid without dismissing. Every other displayType goes
                            // through onExpressionClicked, which reports and closes.
                            LogUtil.d(LOG_TAG, "click->" + it.toString());
                            // display type 2 opens the full expression panel
                            if (it.displayType == 2) {
                                if (params.expressionClickListener != null) {
                                    params.expressionClickListener.onItemClick(position, view, it);
                                }
                                showExpressionPanel();
                            } else {
                                onExpressionClicked(position, view, it);
                            }
                        }

                        @Override
                        public void onItemLongClick(int position, View view, ExpressContent it) {
                        }
                    });
                }

                // A tap on the content view outside its children closes the popup, while the close
                // control restores the menu through refreshExpressionPanel instead of closing.
                // Both views are set for type 10 in createPopupView.
                contentView.setOnClickListener(this::onCloseExpressionClick);
                expressionCloseView.setOnClickListener(this::onRefreshClick);
                break;
            default:
                break;
        }
    }

    /**
     * Handles clicks on the popup content view and dismisses the popup.
     */
    private void onCloseExpressionClick(View v) {
        // Tap on the background of the type-10 content view; dismissPopup ignores the call if the
        // window is already gone.
        dismissPopup();
    }

    /**
     * Handles clicks on the close-tip button and dismisses the popup.
     */
    private void onCloseTipClick(View v) {
        // Shared by the type-11 close icon; no preference is written, unlike the type-12 close
        // button.
        dismissPopup();
    }

    /**
     * Initializes and configures the recycler views (menu, expression, forward panels)
     * according to the popup type.
     */
    public final void initRecyclerViews() {
        RecyclerView.LayoutManager layoutManager;
        switch (params.type) {
            case 1:
                // Columns are min(titles, 6). For example, 4 titles give a single row of 4, and 10
                // titles give 6 columns over two rows. An empty titles array gives 0, which
                // GridLayoutManager rejects, so type 1 needs at least one title.
                layoutManager = new GridLayoutManager(params.context,
                        getSpanCount(params.titles.length));
                popRecyclerView.setLayoutManager(layoutManager);
                String[] menuTitles = params.titles;
                Integer[] menuIcons = params.icons;
                ActionSheetBuilder.MenuListener[] menuShownListeners = params.menuListeners;
                // Menus longer than MAX_MENU_ITEMS are truncated to 18 entries. Icons are copied
                // by the same index, so params.icons must then hold at least 18 entries. Listeners
                // are copied only where the source array is long enough, otherwise null. At 18 or
                // fewer the original arrays are passed through unchanged.
                if (params.titles.length > MAX_MENU_ITEMS) {
                    menuTitles = new String[MAX_MENU_ITEMS];
                    menuIcons = new Integer[MAX_MENU_ITEMS];
                    menuShownListeners = new ActionSheetBuilder.MenuListener[MAX_MENU_ITEMS];
                    for (int i = 0; i < MAX_MENU_ITEMS; i++) {
                        menuTitles[i] = params.titles[i];
                        menuIcons[i] = params.icons[i];
                        menuShownListeners[i] = params.menuListeners != null && params.menuListeners.length > i
                                ? params.menuListeners[i] : null;
                    }
                }
                itemAdapter = new PopMenuAdapter(params.context, menuTitles, menuIcons, menuShownListeners);
                popRecyclerView.setAdapter(itemAdapter);
                break;
            case 14:
                // The forward menu is a single vertical list with no 18-item cap; every title and
                // icon is handed to ForwardMenuAdapter2.
                layoutManager = new LinearLayoutManager(params.context);
                popRecyclerView.setLayoutManager(layoutManager);
                forwardMenuAdapter = new ForwardMenuAdapter2(params.context, params.titles, params.icons);
                popRecyclerView.setAdapter(forwardMenuAdapter);
                break;
            case 9:
                // Without expressions the close control, divider and grid are hidden, and
                // expressionReplyAdapter stays null, so bindItemEvents skips its listener for type
                // 9.
                if (!params.withExpression) {
                    expressionCloseView.setVisibility(View.GONE);
                    anchorView.setVisibility(View.GONE);
                    expressRecyclerView.setVisibility(View.GONE);
                } else {
                    // The callback only touches the adapter inside a runnable posted to
                    // expressRecyclerView. When this constructor runs on the main thread, the
                    // adapter created a few lines below is therefore in place before setData is
                    // reached.
                    RecentExpManager.getSyncer().onItemUpdated(7,
                            this::postExpressionWithPackages);

                    // Uses the same 7 columns as the expression grid elsewhere. The span lookup
                    // gives displayType 4 entries all 7 spans, so they always occupy a row of
                    // their own. For example, 10 recent items fill rows of 7 and 3, the divider
                    // wraps to a new row, and the default expressions start on the row after it.
                    layoutManager = new GridLayoutManager(params.context, EXPRESSION_COLUMNS);
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // the divider entry spans a whole row
                            if (expressionReplyAdapter.getData().get(position).displayType == 4) {
                                return EXPRESSION_COLUMNS;
                            }
                            return 1;
                        }
                    });
                    expressRecyclerView.setLayoutManager(layoutManager);
                    expressionReplyAdapter = new ExpressionReplyAdapter(params.context);
                    expressRecyclerView.setAdapter(expressionReplyAdapter);
                }
                break;
            case 10:
                layoutManager = new GridLayoutManager(params.context,
                        getSpanCount(params.titles.length));
                popRecyclerView.setLayoutManager(layoutManager);
                String[] expressMenuTitles = params.titles;
                Integer[] expressMenuIcons = params.icons;
                if (params.titles.length > MAX_MENU_ITEMS) {
                    expressMenuTitles = new String[MAX_MENU_ITEMS];
                    expressMenuIcons = new Integer[MAX_MENU_ITEMS];
                    for (int i = 0; i < MAX_MENU_ITEMS; i++) {
                        expressMenuTitles[i] = params.titles[i];
                        expressMenuIcons[i] = params.icons[i];
                    }
                }
                // More than 12 titles means a third row at 6 columns, so the 190dp height from
                // createPopupView is raised to 230dp. For example, 13 titles lay out as 6, 6 and
                // 1.
                if (params.titles.length > 12) {
                    bubblePopup.setHeight(Utils.dpToPx(230));
                }
                // Type 10 never passes menu listeners to the adapter, even when
                // params.menuListeners is set, so titles and icons are always bound directly.
                itemAdapter = new PopMenuAdapter(params.context, expressMenuTitles, expressMenuIcons, null);
                popRecyclerView.setAdapter(itemAdapter);

                if (!params.withExpression) {
                    expressionCloseView.setVisibility(View.GONE);
                    anchorView.setVisibility(View.GONE);
                    expressRecyclerView.setVisibility(View.GONE);
                } else {
                    // Unlike type 9 there is no span lookup here, so every entry takes one cell.
                    // The data callback runs ExpRenderer.prepare on the list before handing it to
                    // the adapter.
                    layoutManager = new GridLayoutManager(params.context, EXPRESSION_COLUMNS);
                    expressRecyclerView.setLayoutManager(layoutManager);
                    RecentExpManager.getSyncer().onItemUpdated(6,
                            this::postExpressionData);

                    expressionReplyAdapter = new ExpressionReplyAdapter(params.context);
                    expressRecyclerView.setAdapter(expressionReplyAdapter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calculates the span count for the grid layout based on item count.
     *
     * <p>The grid has at most 6 columns.</p>
     *
     * @param count number of menu items
     * @return span count for the grid layout
     */
    public final int getSpanCount(int count) {
        // Caps the grid at 6 columns: 3 items give 3, and 18 give 6. The result is used directly
        // as a GridLayoutManager span, so it must be at least 1.
        return Math.min(count, 6);
    }

    /**
     * Calculates the number of rows for the menu based on item count.
     *
     * <p>Menus with 6 or fewer items use a single row;
     * menus with 7 to 12 items use two rows, and larger menus use three rows.</p>
     *
     * @param count number of menu items
     * @return number of rows
     */
    public final int getRowSpan(int count) {
        // Row counts follow the 6-column grid: 6 items give 1 row, 7 to 12 give 2, and anything
        // larger gives 3. The 18-item cap means a menu never needs more than 3.
        if (count <= 6) {
            return 1;
        }
        if (count <= 12) {
            return 2;
        }
        return 3;
    }

    /**
     * Inflates the popup content view based on the popup type.
     *
     * <p>Creates the appropriate {@link BubblePopupWindow} and content layout
     * for each {@link PopWindowParams} type (bubble menu, guide, tips, etc.).</p>
     */
    @SuppressLint("InflateParams")
    public final void createPopupView() {
        switch (params.type) {
            case 1:
                // Inflating with a null root ignores the layout_* attributes of the layout's root
                // element. The popup window supplies its own sizing instead.
                contentView = LayoutInflater.from(params.context).inflate(R.layout.bubble_popwindow, null);
                BubbleFrameLayout bubbleMainMenu = (BubbleFrameLayout) contentView.findViewById(R.id.pop_bubble);
                popRecyclerView = (RecyclerView) contentView.findViewById(R.id.pop_recyclerview);
                aiMessageRecyclerView = (RecyclerView) contentView.findViewById(R.id.ai_message_recyclerview);
                bubblePopup = new BubblePopupWindow(contentView, bubbleMainMenu);
                bubblePopup.setCancelOnTouch(false);
                bubblePopup.setPadding(Utils.dpToPx(18));
                bubblePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                bubblePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                anchorPosition = new RelativePos(0, 1);
                // -1 means keep the layout's colours; any other value repaints body and arrow
                // together so they match. As an ARGB int, -1 is opaque white, so that colour
                // cannot be requested through fillColor.
                if (params.fillColor != -1) {
                    bubbleMainMenu.setFillColor(params.fillColor);
                    bubbleMainMenu.setArrowColor(params.fillColor);
                }
                break;
            case 2:
                // Types 2 and 3 share group_guide_layout. Type 2 keeps the layout's own text and
                // both buttons, and is configured not to cancel on touch inside or outside.
                contentView = LayoutInflater.from(params.context).inflate(R.layout.group_guide_layout, null);
                BubbleRelativeLayout bubbleStaffNotification =
                        (BubbleRelativeLayout) contentView.findViewById(R.id.group_guide_root);
                bubblePopup = new BubblePopupWindow(contentView, bubbleStaffNotification);
                bubblePopup.setPadding(Utils.dpToPx(8));
                bubblePopup.setCancelOnTouch(false);
                bubblePopup.setCancelOnTouchOutside(false);
                break;
            case 3:
                contentView = LayoutInflater.from(params.context).inflate(R.layout.group_guide_layout, null);
                BubbleStyle bubbleTopGuide = (BubbleStyle) contentView.findViewById(R.id.group_guide_root);
                bubblePopup = new BubblePopupWindow(contentView, bubbleTopGuide);
                bubblePopup.setPadding(Utils.dpToPx(8));
                bubblePopup.setCancelOnTouch(true);
                bubblePopup.setCancelOnTouchOutside(true);
                // Type 3 swaps the background and fills in its own title and body text, and,
                // unlike type 2, it cancels on touch inside and outside.
                contentView.findViewById(R.id.root).setBackgroundResource(R.drawable.vip_top_panel_guide);
                TextView tvTitle = (TextView) contentView.findViewById(R.id.guide_title);
                tvTitle.setText(R.string.vip_top_type_guide_title);

                TextView tvBody = (TextView) contentView.findViewById(R.id.guide_body);
                tvBody.setText(R.string.vip_top_type_guide_body);
                break;
            case 10:
                // The long-press layout holds the menu grid, divider, close control, expression
                // grid and a root RelativeLayout. rootLayout is assigned only for type 10, so the
                // alignment changes in the positioning methods take effect only for this type.
                contentView = LayoutInflater.from(params.context)
                        .inflate(R.layout.chat_long_click_menu_expression, null);
                BubbleRelativeLayout bubbleMainExpression =
                        (BubbleRelativeLayout) contentView.findViewById(R.id.pop_bubble);
                rootLayout = contentView.findViewById(R.id.root);
                popRecyclerView = contentView.findViewById(R.id.pop_recyclerview);
                aiMessageRecyclerView = contentView.findViewById(R.id.ai_message_recyclerview);
                anchorView = contentView.findViewById(R.id.divider);
                expressionCloseView = contentView.findViewById(R.id.close_expression);
                expressRecyclerView = contentView.findViewById(R.id.rv_expressArea);
                bubblePopup = new BubblePopupWindow(contentView, bubbleMainExpression);
                bubblePopup.setPadding(Utils.dpToPx(14));
                bubblePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                bubblePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                anchorPosition = new RelativePos(0, 1);
                bubblePopup.setCancelOnTouchOutside(false);
                bubblePopup.setCancelOnTouch(false);
                // 190dp is the starting height; initRecyclerViews raises it to 230dp when there
                // are more than 12 titles.
                bubblePopup.setHeight(Utils.dpToPx(190));
                break;
            case 9:
                contentView = LayoutInflater.from(params.context)
                        .inflate(R.layout.chat_long_click_menu_expression, null);
                BubbleRelativeLayout bubbleSmartExpress =
                        (BubbleRelativeLayout) contentView.findViewById(R.id.pop_bubble);
                // Type 9 reuses the long-press layout but hides the menu and divider. It moves the
                // expression grid 14dp down and fixes its height at 180dp by changing its layout
                // params before the first layout. rootLayout and aiMessageRecyclerView stay null
                // for this type.
                popRecyclerView = contentView.findViewById(R.id.pop_recyclerview);
                popRecyclerView.setVisibility(View.GONE);
                anchorView = contentView.findViewById(R.id.divider);
                anchorView.setVisibility(View.GONE);
                expressionCloseView = contentView.findViewById(R.id.close_expression);
                expressRecyclerView = contentView.findViewById(R.id.rv_expressArea);
                RelativeLayout.LayoutParams rlp =
                        (RelativeLayout.LayoutParams) expressRecyclerView.getLayoutParams();
                rlp.topMargin = Utils.dpToPx(14);
                rlp.height = Utils.dpToPx(180);
                bubblePopup = new BubblePopupWindow(contentView, bubbleSmartExpress);
                bubblePopup.setPadding(Utils.dpToPx(14));
                bubblePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                bubblePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                anchorPosition = new RelativePos(0, 1);
                bubblePopup.setCancelOnTouchOutside(false);
                bubblePopup.setCancelOnTouch(false);
                bubblePopup.setHeight(Utils.dpToPx(190));
                break;
            case 14:
                contentView = LayoutInflater.from(params.context).inflate(R.layout.forward_menu_popwindow, null);
                BubbleFrameLayout bubbleForwardMenu = (BubbleFrameLayout) contentView.findViewById(R.id.pop_bubble);
                popRecyclerView = contentView.findViewById(R.id.pop_recyclerview);
                bubblePopup = new BubblePopupWindow(contentView, bubbleForwardMenu);
                bubblePopup.setCancelOnTouch(true);
                bubblePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                bubblePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // The forward menu gets its RelativePos here; the other types either have theirs
                // set here or receive one from the show method used.
                anchorPosition = new RelativePos(4, 2);
                break;
            case 11:
                // With a non-null root, inflate attaches the layout and returns that root.
                // contentView is therefore the new LinearLayout wrapper, and the layout's own
                // layout_* attributes are kept. The same pattern is used for types 13, 8 and 12.
                LinearLayout controlFeedbackRoot = new LinearLayout(params.context);
                contentView = LayoutInflater.from(params.context)
                        .inflate(R.layout.hitv_control_feedback_layout, controlFeedbackRoot);
                BubbleRelativeLayout bubbleControlFeedback =
                        (BubbleRelativeLayout) contentView.findViewById(R.id.content_with_close_root);
                bubblePopup = new BubblePopupWindow(contentView, bubbleControlFeedback);
                ((TextView) contentView.findViewById(R.id.tv_tips_content)).setText(params.tips[0]);
                // The tips text reads params.tips[0], so type 11 needs a tips array with at least
                // one element.
                bubblePopup.setCancelOnTouch(false);
                break;
            case 13:
                LinearLayout hitvControlAddMemRoot = new LinearLayout(params.context);
                contentView = LayoutInflater.from(params.context)
                        .inflate(R.layout.hitv_control_add_mem_tips_layout, hitvControlAddMemRoot);
                BubbleRelativeLayout addMemTips =
                        (BubbleRelativeLayout) contentView.findViewById(R.id.content_with_close_root);
                bubblePopup = new BubblePopupWindow(contentView, addMemTips);
                ((TextView) contentView.findViewById(R.id.tv_tips_content)).setText(params.tips[0]);
                // Same as type 11 with a different layout, but this one cancels on touch.
                // dismissIfForwardMenu acts only on this type.
                bubblePopup.setCancelOnTouch(true);
                break;
            case 5:
                BubbleRelativeLayout bubbleE2eTips;
                // Both branches inflate the same layout. One tip fills only the title, and two or
                // more also fill the content line; elements after index 1 are ignored.
                if (params.tips.length == 1) {
                    contentView = LayoutInflater.from(params.context)
                            .inflate(R.layout.hitv_e2e_icon_click_tips_layout, null);
                    bubbleE2eTips =
                            (BubbleRelativeLayout) contentView.findViewById(R.id.hitv_e2e_click_root);
                    TextView tvTitle1 = contentView.findViewById(R.id.tv_tips_title);
                    tvTitle1.setText(params.tips[0]);
                } else {
                    contentView = LayoutInflater.from(params.context)
                            .inflate(R.layout.hitv_e2e_icon_click_tips_layout, null);
                    bubbleE2eTips =
                            (BubbleRelativeLayout) contentView.findViewById(R.id.hitv_e2e_click_root);
                    TextView tvTitle1 = contentView.findViewById(R.id.tv_tips_title);
                    tvTitle1.setText(params.tips[0]);
                    TextView tvContent1 = contentView.findViewById(R.id.tv_tips_content);
                    tvContent1.setText(params.tips[1]);
                }
                bubblePopup = new BubblePopupWindow(contentView, bubbleE2eTips);
                bubblePopup.setCancelOnTouch(true);
                break;
            case 4:
                BubbleRelativeLayout bubbleVoipE2eTips;
                // Type 4 picks a layout by tip count: the short layout for one tip, the detail
                // layout with title and content for two or more.
                if (params.tips.length == 1) {
                    contentView = LayoutInflater.from(params.context)
                            .inflate(R.layout.voip_e2e_icon_click_layout, null);
                    bubbleVoipE2eTips =
                            (BubbleRelativeLayout) contentView.findViewById(R.id.voip_e2e_click_root);
                    TextView tvTitle2 = contentView.findViewById(R.id.tv_tips_title);
                    tvTitle2.setText(params.tips[0]);
                } else {
                    contentView = LayoutInflater.from(params.context)
                            .inflate(R.layout.voip_e2e_icon_click_layout_detail, null);
                    bubbleVoipE2eTips =
                            (BubbleRelativeLayout) contentView.findViewById(R.id.voip_e2e_click_root);
                    TextView tvTitle2 = contentView.findViewById(R.id.tv_tips_title);
                    tvTitle2.setText(params.tips[0]);
                    TextView tvContent = contentView.findViewById(R.id.tv_tips_content);
                    tvContent.setText(params.tips[1]);
                }
                bubblePopup = new BubblePopupWindow(contentView, bubbleVoipE2eTips);
                bubblePopup.setCancelOnTouch(true);
                break;
            case 8:
                LinearLayout callMeetingRoomRoot = new LinearLayout(params.context);
                contentView = LayoutInflater.from(params.context)
                        .inflate(R.layout.voip_call_meeting_room_layout, callMeetingRoomRoot);
                BubbleRelativeLayout bubbleCallMeeting =
                        (BubbleRelativeLayout) contentView.findViewById(R.id.content_with_close_root);
                bubblePopup = new BubblePopupWindow(contentView, bubbleCallMeeting);
                TextView contentTextView = contentView.findViewById(R.id.tv_tips_content);
                // Needs at least one tip. Touches do not cancel this popup, and no close handler
                // is bound for type 8 in bindItemEvents.
                contentTextView.setText(params.tips[0]);
                bubblePopup.setCancelOnTouch(false);
                break;
            case 12:
                // Type 12 sets no text, so the layout's own text is shown; its close button is
                // wired in bindItemEvents.
                LinearLayout calDefConfRoot = new LinearLayout(params.context);
                contentView = LayoutInflater.from(params.context)
                        .inflate(R.layout.cal_default_open_video_conf, calDefConfRoot);
                BubbleRelativeLayout bubbleCalDefConf =
                        (BubbleRelativeLayout) contentView.findViewById(R.id.content_with_close_root);
                bubblePopup = new BubblePopupWindow(contentView, bubbleCalDefConf);
                bubblePopup.setCancelOnTouch(false);
                break;
            default:
                break;
        }
    }

    /**
     * Handles click events for bot items in the main menu.
     *
     * <p>When an AI bot item is clicked, switches to showing the child bot list.</p>
     *
     * @param position clicked item position in the menu
     * @return true if the item is a bot item and was handled, false otherwise
     */
    public final boolean handleBotItemClick(int position) {
        // position indexes the full params.titles array. Capped menus only hand out positions
        // below 18, so it stays within bounds.
        boolean isBot = false;
        BotEntity botEntity = AiMessageLogic.getInstance().getFirstBot();
        if (botEntity != null && params.titles[position].equals(botEntity.getBotDisplayName())) {
            isBot = true;
        }

        if (isBot) {
            // Only the first bot returned by AiMessageLogic is matched and expanded, so no other
            // bot entry in the menu opens a child grid.
            showAiMessageBots(botEntity.getChildren());
        }

        return isBot;
    }

    /**
     * Returns whether the popup is currently showing.
     */
    public boolean isPopupShowing() {
        // Returns false when construction stopped early and no popup was created.
        if (bubblePopup != null) {
            return bubblePopup.isShowing();
        }
        return false;
    }

    /**
     * Sets the dismiss listener for the underlying popup window.
     *
     * @param listener the listener to be called when the popup is dismissed
     */
    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        if (bubblePopup != null) {
            // Without a popup the listener is silently dropped, so callers relying on dismiss
            // callbacks need a fully built controller.
            bubblePopup.setOnDismissListener(listener);
        }
    }

    /**
     * Displays the AI message bot child list in the popup.
     *
     * @param children list of child bot entities to display
     */
    public final void showAiMessageBots(List<BotEntity> children) {
        // Visibility is switched before the adapter check, so later calls still hide the menu. The
        // adapter is built only once per controller, so later calls keep showing the first
        // children list.
        setChildViewsVisible(true);

        if (aiBotAdapter == null) {
            // Children disabled in AiMessageLogic are logged and skipped, so the grid can hold
            // fewer bots than the list passed in.
            List<BotEntity> items = new ArrayList<>();
            for (BotEntity item: children) {
                if (AiMessageLogic.getInstance().isBotDisabled(item.getBotId())) {
                    LogUtil.w(LOG_TAG, "showAiMessageBot::childbot AB unable " + item.getBotId());
                    continue;
                }
                items.add(item);
            }

            // A synthetic back entry goes to index 0, shifting each bot one cell right. For
            // example, two enabled children sit at positions 1 and 2, and position 0 is handled as
            // back in onBotItemClick.
            BotEntity backBot = new BotEntity();
            backBot.setBotDisplayName(params.context.getResources().getString(R.string.back_btn));
            backBot.setBotIconName("back");
            // 返回按钮放在首项
            items.add(0, backBot);

            // Five columns are fixed for the bot grid, independent of getSpanCount.
            int spanCount = 5;
            GridLayoutManager layoutManager = new GridLayoutManager(params.context, spanCount);
            aiMessageRecyclerView.setLayoutManager(layoutManager);
            aiBotAdapter = new CommonAdapter<BotEntity>(
                    params.context, items, R.layout.bubble_popwindow_recycler_item) {
                @Override
                public void convert(final ViewHolder holder, int position) {
                    BotEntity item = items.get(position);
                    holder.setText(R.id.popwindow_text, item.getBotDisplayName());
                    DraweeView mIcon = (SimpleDraweeView) holder.getView(R.id.popwindow_img);
                    // The pattern keeps a %d slot and is built from the icon name: "summary" gives
                    // bot_icon/ai_message_summary_popwindow_@%dx.png. loadBotIcon replaces the
                    // pattern for two icon names.
                    String botIcon = "bot_icon/ai_message_" + item.getBotIconName() + "_popwindow_@%dx.png";
                    Drawable icon = loadBotIcon(item.getBotIconName(), botIcon);
                    if (icon != null) {
                        mIcon.setImageDrawable(icon);
                    }

                    // The position captured at bind time is used both to detect the back entry and
                    // to pick the bot id.
                    holder.itemView.setOnClickListener(v -> onBotItemClick(position, items, v));
                }

                private void onBotItemClick(int position, List<BotEntity> items, View v) {
                    // Extras are read on every click. Position 0 restores the menu, and missing
                    // extras show a toast and close. Otherwise the click is reported, the keyboard
                    // hidden, the bot opened and the extras cleared, so a second open needs new
                    // extras.
                    Bundle extras = MessageLogic.getInstance().getExtras();
                    if (position == 0) {
                        setChildViewsVisible(false);
                        return;
                    }

                    if (extras == null) {
                        ToastUtils.showShortResToast(params.context, R.string.ai_msg_toast);
                        bubblePopup.dismiss();
                        return;
                    }

                    // Bundle.getInt returns 0 when the key is absent, so missing selectType falls
                    // into the else branch and reports source 2.
                    int selectType = extras.getInt("selectType");
                    if (selectType == 1) {
                        SoBigDataReport.reportWithNameSource("10002.13.8", position, 1);
                    } else {
                        SoBigDataReport.reportWithNameSource("10002.13.8", position, 2);
                    }
                    // The cast requires params.context to be an Activity; a plain Context would
                    // fail here.
                    KeyboardUtil.hideSoftInput((Activity) params.context);
                    AiMessageLogic.getInstance().openAiMessage(extras, items.get(position).getBotId());
                    // Extras are cleared only after openAiMessage has consumed them, then the
                    // popup closes.
                    MessageLogic.getInstance().clearExtras();
                    bubblePopup.dismiss();
                }
            };

            aiMessageRecyclerView.setAdapter(aiBotAdapter);
        }
    }

    /**
     * Toggles visibility between the menu recycler view and the AI message panel.
     *
     * @param isAiMessage true to show AI message list, false to show the menu
     */
    public final void setChildViewsVisible(boolean isAiMessage) {
        // INVISIBLE keeps the menu's space in the layout while hidden; the AI grid uses GONE when
        // hidden, so it takes no space in menu mode.
        int viewMenu = isAiMessage ? View.INVISIBLE : View.VISIBLE;
        popRecyclerView.setVisibility(viewMenu);

        // The divider and expression grid exist only for types 9 and 10. For type 1 these fields
        // are null and only the menu and AI grid are toggled.
        if (anchorView != null && expressRecyclerView != null) {
            anchorView.setVisibility(viewMenu);
            expressRecyclerView.setVisibility(viewMenu);
        }

        int viewAiMsg = isAiMessage ? View.VISIBLE : View.GONE;
        aiMessageRecyclerView.setVisibility(viewAiMsg);
    }

    /**
     * Displays the expression panel by hiding the menu and showing the expression grid.
     */
    public void showExpressionPanel() {
        // The heights are logged before any change, so the log shows the strip-sized layout being
        // replaced.
        LogUtil.d(LOG_TAG, "height1:" + contentView.getHeight() + " height2:"
                + popRecyclerView.getHeight() + " height3:" + expressRecyclerView.getHeight());
        popRecyclerView.setVisibility(View.GONE);
        anchorView.setVisibility(View.GONE);
        expressionCloseView.setVisibility(View.VISIBLE);
        // The default package list is extended with 7 displayType-3 placeholders, exactly one
        // extra row at 7 columns. A new layout manager without a span lookup replaces the old one,
        // so every entry takes one cell.
        List<ExpressContent> data = loadExpressionList();
        // one extra row of placeholder items
        for (int i = 0; i < EXPRESSION_COLUMNS; i++) {
            ExpressContent emotion = new ExpressContent();
            emotion.packageIndex = 0;
            emotion.displayType = 3;
            data.add(emotion);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(params.context, EXPRESSION_COLUMNS);
        expressRecyclerView.setLayoutManager(layoutManager);
        expressionReplyAdapter.setData(data);
    }

    /**
     * Shows the popup at relative position (0, 1) of the anchor view.
     */
    public void showBelowAnchor() {
        if (bubblePopup != null && params.anchorView != null) {
            anchorPosition = new RelativePos(0, 1);
            // Offsets the popup 6dp on y from the anchor and overwrites anchorPosition first, so
            // earlier placements have no effect.
            bubblePopup.showRelativeTo(params.anchorView, anchorPosition, 0,
                    Utils.dpToPx(6));
        }
    }

    /**
     * Shows the call-meeting tips popup once the anchor view has processed its pending work.
     */
    public void showCallMeetingTips() {
        if (bubblePopup != null && params.anchorView != null) {
            anchorPosition = new RelativePos(0, 1);
            // The show is posted to the anchor, so it runs on the main thread after work already
            // queued there. Exceptions from that deferred show are logged, not thrown.
            params.anchorView.post(this::showCallMeetingTipsPopup);
        }
    }

    /**
     * Shows the popup with a negative offset relative to the anchor view.
     */
    public void showWithOffset() {
        if (bubblePopup != null && params.anchorView != null) {
            // Uses whatever anchorPosition is current, from createPopupView or an earlier show
            // call, and shifts it by -16dp on x and -12dp on y. Without a popup or anchor it only
            // logs.
            bubblePopup.showRelativeTo(params.anchorView, anchorPosition, -Utils.dpToPx(16),
                    -Utils.dpToPx(12));
        } else {
            LogUtil.d(LOG_TAG, "null error");
        }
    }

    /**
     * Shows the popup at relative position (0, 1) of the anchor view with a small gap.
     */
    public void showBelowAnchorOffset() {
        if (bubblePopup != null && params.anchorView != null) {
            anchorPosition = new RelativePos(0, 1);
            // Same placement as showBelowAnchor but with an 8dp gap instead of 6dp.
            bubblePopup.showRelativeTo(params.anchorView, anchorPosition, 0,
                    Utils.dpToPx(8));
        }
    }

    /**
     * Shows the popup at relative position (4, 2) of the anchor view.
     */
    public void showLeftAligned() {
        if (bubblePopup != null && params.anchorView != null) {
            anchorPosition = new RelativePos(4, 2);
            // The arrow is shifted 16dp along the edge before showing. The padding is set as the
            // plain value 190, without dp conversion.
            bubblePopup.setArrowOffset(Utils.dpToPx(16));
            bubblePopup.setPadding(190);
            bubblePopup.showRelativeTo(params.anchorView, anchorPosition, 0, 0);
        }
    }

    /**
     * Shows the popup at relative position (3, 2) of the anchor view.
     */
    public void showRightCentered() {
        if (bubblePopup == null || params.anchorView == null) {
            return;
        }
        // Moves the arrow 6dp and uses RelativePos(3, 2) with no offset; like the other show
        // methods it overwrites anchorPosition.
        bubblePopup.setArrowOffset(Utils.dpToPx(6));
        anchorPosition = new RelativePos(3, 2);
        bubblePopup.showRelativeTo(params.anchorView, anchorPosition, 0, 0);
    }

    /**
     * Shows the long-press menu with smart positioning relative to the screen.
     *
     * <p>Adjusts anchor position and offsets to keep the popup within visible bounds.</p>
     */
    public void showLongPressMenu() {
        if (bubblePopup == null || params.anchorView == null) {
            LogUtil.w(LOG_TAG, "popWindow or achor is null");
            return;
        }
        // The screen height is only logged; every placement decision uses titleY, chatY and the
        // anchor's bounds.
        int bottom = params.context.getResources().getDisplayMetrics().heightPixels;
        //吐出框绑定的view
        View anchorView2 = params.anchorView;
        // The 6dp gap is both the y offset for the above/below cases and the starting value of
        // menuTotal.
        int padding = Utils.dpToPx(6);
        int titleY = params.titleY;
        int chatY = params.chatY;
        // menuTotal is the expected menu height plus the 6dp gap. With expressions it is a fixed
        // px_280 tall. Without them it is one to three px_78 rows. For example, with an 18 px gap
        // and a 78 px row, 10 titles give 18 + 78 * 2 = 174.
        int menuTotal = padding;
        // With expressions the estimate ignores the title count, because the combined panel has a
        // fixed dimension.
        if (params.withExpression) {
            menuTotal += (int) params.context.getResources().getDimension(R.dimen.px_280);
        } else {
            menuTotal += (int) params.context.getResources().getDimension(R.dimen.px_78)
                    * getRowSpan(params.titles.length);
        }
        //获取view对应的坐标集合
        int[] location = new int[2];
        // Screen coordinates are compared directly with titleY and chatY, so those params must
        // also be screen y values.
        anchorView2.getLocationOnScreen(location);
        int viewY = location[1];
        // 底部
        int viewBottom = viewY + anchorView2.getHeight();
        int viewHeight = anchorView2.getHeight();
        LogUtil.d(LOG_TAG, "titleY: " + titleY + "|chatY: " + chatY + "|viewY: " + viewY
                + "|viewHeight: " + viewHeight + "|screenHeight: " + bottom);
        // Worked case: titleY 200, chatY 1800, menuTotal 174, anchor at y 150 with height 300
        // gives bottom 450. That is at least 200 and at most 1626, so the menu opens below the
        // anchor with the root top-aligned.
        if (viewY <= titleY) { // 顶点在屏幕上面
            LogUtil.d(LOG_TAG, "顶点在屏幕上面");
            if (viewBottom >= titleY && viewBottom <= chatY - menuTotal) {
                LogUtil.d(LOG_TAG, "在屏幕中间而且下方可以显示长按菜单");
                anchorPosition = new RelativePos(0, 2);
                if (rootLayout != null) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                    // Both alignment rules are removed before one is added, so repeated shows on
                    // the same controller never leave both top and bottom alignment active.
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                bubblePopup.showRelativeTo(anchorView2, anchorPosition, 0, padding);
            } else if (viewBottom <= chatY) {
                LogUtil.d(LOG_TAG, "没超出屏幕但是下方显示不下长按菜单");
                // dis is half the visible height plus the hidden part above titleY, which is the
                // distance from the anchor's top to the middle of its visible part. Example: viewY
                // 100, height 1650, titleY 200 gives hidden 100, visible 1550, so dis is 775 + 100
                // = 875.
                int dis = (viewHeight - (titleY - viewY)) / 2 + titleY - viewY; // 到可见部分中间的距离
                if (rootLayout != null) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                bubblePopup.showRelativeTo(anchorView2, anchorPosition, 0, -dis);
            } else { // 超出屏幕
                LogUtil.d(LOG_TAG, "超出屏幕");
                // dis is the distance from the anchor's top to the midpoint between titleY and
                // chatY. Example: titleY 200, chatY 1800, viewY 100 gives 800 + 100 = 900.
                int dis = (chatY - titleY) / 2 + titleY - viewY; // 到titleY与chatY中间的距离
                if (rootLayout != null) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                bubblePopup.showRelativeTo(anchorView2, anchorPosition, 0, -dis);
            }
        } else {
            // 顶点在屏幕中间
            LogUtil.d(LOG_TAG, "顶点在屏幕中间");
            // Top inside the area: the space above is viewY - titleY. Example: viewY 600, titleY
            // 200 leaves 400, at least menuTotal 174, so the menu goes above with the root
            // bottom-aligned.
            if ((viewY - titleY) >= menuTotal) {
                LogUtil.d(LOG_TAG, "在屏幕中间且上方可以展示长按菜单");
                anchorPosition = new RelativePos(0, 1);
                if (rootLayout != null) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                bubblePopup.showRelativeTo(anchorView2, anchorPosition, 0, padding);
            } else if (viewBottom <= chatY - menuTotal) {
                LogUtil.d(LOG_TAG, "在屏幕中间且下方可以展示长按菜单");
                anchorPosition = new RelativePos(0, 2);
                if (rootLayout != null) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                bubblePopup.showRelativeTo(anchorView2, anchorPosition, 0, padding);
            } else if (viewBottom <= chatY) {
                LogUtil.d(LOG_TAG, "没超出屏幕但是显示不了长按菜单");
                if (rootLayout != null) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                // Neither side has room but the anchor ends inside the area, so the y offset of
                // -viewHeight / 2 places the popup at the anchor's vertical middle.
                bubblePopup.showRelativeTo(anchorView2, anchorPosition, 0, -viewHeight / 2);
            } else {
                LogUtil.d(LOG_TAG, "超过了屏幕");
                // The anchor runs past chatY, so the popup sits halfway between the anchor's top
                // and chatY. Example: viewY 1000, chatY 1800 gives dis 400.
                int dis = (chatY - viewY) / 2; // 到chatY一半的距离
                if (rootLayout != null) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                bubblePopup.showRelativeTo(anchorView2, anchorPosition, 0, -dis);
            }
        }
    }

    /**
     * Shows the text-selection long-press menu with smart positioning relative to the text selection rect.
     *
     * @param responseViewLayout the root layout used for position calculations
     */
    public void showTextSelectionMenu(View responseViewLayout) {
        if (bubblePopup == null || params.anchorView == null) {
            LogUtil.w(LOG_TAG, "popWindow or achor is null");
            return;
        }
        // A non-selectable anchor makes this a silent no-op; no popup is shown and nothing is
        // logged.
        if (!(params.anchorView instanceof SelectableTextHost)) {
            return;
        }

        SelectableTextHost anchorView = (SelectableTextHost) params.anchorView;

        int padding = Utils.dpToPx(6);
        int menuTotal;
        // Unlike showLongPressMenu, menuTotal here does not include the 6dp gap.
        if (params.withExpression) {
            menuTotal = (int) params.context.getResources().getDimension(R.dimen.px_280);
        } else {
            menuTotal = (int) params.context.getResources().getDimension(R.dimen.px_78)
                    * getRowSpan(params.titles.length);
        }

        int[] location = new int[2];
        responseViewLayout.getLocationOnScreen(location);
        int rootViewTop = location[1];
        int rootViewBottom = rootViewTop + responseViewLayout.getHeight();

        int[] location2 = new int[2];
        params.anchorView.getLocationOnScreen(location2);

        // The rect's edges are compared directly with screen y values from getLocationOnScreen, so
        // it has to be in the same coordinate space.
        Rect rect = anchorView.getSelectedTextRect();
        int anchorViewTop = rect.top;
        int anchorViewBottom = rect.bottom;
        LogUtil.d(LOG_TAG, "rootViewTop: " + rootViewTop
                + "|rootViewBottom: " + rootViewBottom
                + "|anchorViewTop: " + anchorViewTop
                + "|anchorViewBottom: " + anchorViewBottom
                + "|menuHeight: " + menuTotal);
        // The comparison is strict. Example: root top 100, menuTotal 234 and selection top 400
        // give 334 < 400, so the menu opens above the first selected line.
        if (rootViewTop + menuTotal < anchorViewTop) {
            anchorPosition = new RelativePos(0, 1);
            if (rootLayout != null) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            bubblePopup.showRelativeToRect(params.anchorView, anchorView.getStartLineSelectedTextRect(),
                    anchorPosition, 0, padding);
        } else if (anchorViewBottom + menuTotal < rootViewBottom) {
            anchorPosition = new RelativePos(0, 2);
            if (rootLayout != null) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            bubblePopup.showRelativeToRect(params.anchorView, anchorView.getEndLineSelectedTextRect(),
                    anchorPosition, 0, padding);
        } else {
            anchorPosition = new RelativePos(0, 1);
            if (rootLayout != null) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            // Fallback: the selection is clamped to the root's vertical range and the menu points
            // at the middle of that range. Example: a rect from 50 to 2000 inside a root from 100
            // to 1700 gives a top of 900, while the rect keeps its original bottom.
            int top = Math.max(rect.top, rootViewTop);
            int bottom = Math.min(rect.bottom, rootViewBottom);
            Rect backupRect = new Rect(rect.left, (top + bottom) / 2,
                    rect.right, rect.bottom);
            bubblePopup.showRelativeToRect(params.anchorView, backupRect, anchorPosition, 0, padding);
        }
    }

    /**
     * Shows the one-touch-call tips popup once the anchor view has processed its pending work.
     */
    public void showOneTouchCallTips() {
        if (bubblePopup != null && params.anchorView != null) {
            anchorPosition = new RelativePos(0, 1);
            // Posted like showCallMeetingTips. The offsets depend on orientation and are chosen
            // when the runnable runs.
            params.anchorView.post(this::showOneTouchCallTipsPopup);
        }
    }

    /**
     * Shows the popup at relative position (4, 2) of the anchor view.
     */
    public void showAboveAnchor() {
        if (bubblePopup != null && params.anchorView != null) {
            anchorPosition = new RelativePos(4, 2);
            // The y offset of -5 is in plain pixels, not converted from dp.
            bubblePopup.showRelativeTo(params.anchorView, anchorPosition, 0, -5);
        }
    }

    /**
     * Restores the menu and reloads the recent-expression list.
     */
    public final void refreshExpressionPanel() {
        // Reverses showExpressionPanel: the menu and divider return, the close control hides, and
        // the grid gets a fresh 7-column manager. It then re-registers with the recent-expression
        // syncer so the strip is refilled.
        popRecyclerView.setVisibility(View.VISIBLE);
        anchorView.setVisibility(View.VISIBLE);
        expressionCloseView.setVisibility(View.GONE);
        GridLayoutManager layoutManager = new GridLayoutManager(params.context, EXPRESSION_COLUMNS);
        expressRecyclerView.setLayoutManager(layoutManager);
        RecentExpManager.getSyncer().onItemUpdated(6,
                this::postRefreshedData);
    }

    /**
     * Handles clicks on the expression-panel close button.
     */
    private void onRefreshClick(View v) {
        // Bound to the type-10 close control, so tapping it restores the menu instead of closing
        // the popup.
        refreshExpressionPanel();
    }

    /**
     * Shows the popup at relative position (3, 2) of the anchor view.
     */
    public void showLeftOffset() {
        if (bubblePopup == null || params.anchorView == null) {
            return;
        }
        // Same RelativePos as showRightCentered, but the arrow is moved 33dp instead of 6dp.
        anchorPosition = new RelativePos(3, 2);
        bubblePopup.setArrowOffset(Utils.dpToPx(33));
        bubblePopup.showRelativeTo(params.anchorView, anchorPosition, 0, 0);
    }

    /**
     * Shows the popup at relative position (3, 3) of the anchor view.
     */
    public void showBottomRight() {
        if (bubblePopup != null && params.anchorView != null) {
            anchorPosition = new RelativePos(3, 3);
            // The offsets are 20dp on x and 76dp on y.
            bubblePopup.showRelativeTo(params.anchorView, anchorPosition,
                    Utils.dpToPx(20),
                    Utils.dpToPx(76));
        }
    }

    /**
     * Shows the popup at relative position (0, 2) of the anchor view without offset.
     */
    public void showAtAnchorBottom() {
        if (bubblePopup != null && params.anchorView != null) {
            // No offset, so the bubble touches the anchor edge.
            anchorPosition = new RelativePos(0, 2);
            bubblePopup.showRelativeTo(params.anchorView, anchorPosition, 0, 0);
        }
    }

    /**
     * Handles expression click: delegates to the registered expression listener
     * and dismisses the popup.
     */
    public void onExpressionClicked(int position, View view, ExpressContent item) {
        // item is logged via toString, so it must be non-null. The listener is optional, and the
        // popup is closed only if it was built.
        LogUtil.d(LOG_TAG, "click->" + item.toString());
        if (params.expressionClickListener != null) {
            params.expressionClickListener.onItemClick(position, view, item);
        }
        if (bubblePopup != null) {
            bubblePopup.dismiss();
        }
    }

    /**
     * Dismisses the popup if the current type is the add-member tips.
     */
    public void dismissIfForwardMenu() {
        // Acts only for type 13, the add-member tips; every other type is left showing.
        if (params.type == 13) {
            dismissPopup();
        }
    }

    /**
     * Dismisses the popup if it is currently showing.
     */
    public void dismissPopup() {
        // Checking isShowing first makes repeated calls and calls on an already closed popup
        // harmless.
        if (bubblePopup != null && bubblePopup.isShowing()) {
            bubblePopup.dismiss();
        }
    }

    /**
     * Builds the expression list of the default expression package.
     *
     * @return list of expression content items
     */
    public List<ExpressContent> loadExpressionList() {
        // The package list needs at least one entry, because get(0) is called without a size
        // check; only a null first element is replaced by a new package. The fields set below are
        // written onto that package object.
        ExpressPackage data = ExpressionLogic.getInstance().getExpressPackages().get(0);
        if (data == null) {
            data = new ExpressPackage();
        }
        data.packageIndex = 0;
        List<String> emotionTags = ExpressionLogic.EMOTION_CODES;
        // Codes from ExpressionLogic win when there are any, otherwise the normal table's tags are
        // used. Resource ids always come from the normal table, so both lists are read by the same
        // index.
        data.expression = emotionTags.size() > 0 ? emotionTags : EmotionTable.NORMAL.tags;
        data.expressionRes = EmotionTable.NORMAL.resIds;
        data.expType = 1;
        return ExpressionLogic.getInstance().buildPackageEmotions(params.context, data);
    }

    /**
     * Loads the bot icon drawable for the given icon name from the given path,
     * with a bundled resource chosen by the icon name.
     */
    public final Drawable loadBotIcon(String iconKey, String botIcon) {
        // Every key gets a bundled fallback resource, and unknown keys use the generic popup icon.
        // Two keys also replace the path pattern. Switching on a String throws on null, so iconKey
        // must be non-null.
        int iconRes = R.drawable.ai_message_pop_window;
        switch (iconKey) {
            case "createIcafe":
                iconRes = R.drawable.ai_message_icafe_popwindow;
                botIcon = "bot_icon/ai_message_icafe_popwindow_@%dx.png";
                break;
            case "createWorkOrderActive":
                iconRes = R.drawable.ai_message_create_order_popwindow;
                break;
            case "summary":
                iconRes = R.drawable.ai_message_summary_popwindow;
                break;
            case "explain":
                iconRes = R.drawable.ai_message_explain_popwindow;
                break;
            case "explainCode":
                iconRes = R.drawable.ai_message_explain_code_popwindow;
                botIcon = "bot_icon/ai_message_explain_code_popwindow_@%dx.png";
                break;
            case "back":
                iconRes = R.drawable.ai_message_back_popwindow;
                break;
            default:
                break;
        }

        Drawable drawable = AppResourceManager.getDrawable(
                params.context, botIcon, iconRes, false);
        if (drawable != null) {
            // Bounds are set to the intrinsic size so the drawable has a defined size wherever it
            // is drawn.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        return drawable;
    }

    /**
     * Sets the expression data on the adapter on the main thread.
     */
    private void postExpressionData(List<ExpressContent> data) {
        // Posting moves the work onto the view's thread. ExpRenderer.prepare runs on the list
        // before the adapter receives it.
        expressRecyclerView.post(() -> {
            ExpRenderer.prepare(data);
            expressionReplyAdapter.setData(data);
        });
    }

    /**
     * Appends a divider entry and the default expressions to the list
     * and sets it on the adapter on the main thread.
     */
    private void postExpressionWithPackages(List<ExpressContent> list) {
        // A copy is extended, so the list from the syncer is left unchanged. The divider entry
        // sits between the recent items and the default package, and the type-9 span lookup gives
        // it a full row.
        expressRecyclerView.post(() -> {
            List<ExpressContent> data = new ArrayList<>(list);
            ExpressContent emotion = new ExpressContent();
            emotion.packageIndex = 0;
            emotion.displayType = 4;
            data.add(emotion);
            data.addAll(loadExpressionList());
            expressionReplyAdapter.setData(data);
        });
    }

    /**
     * Sets the refreshed expression data on the adapter on the main thread.
     */
    private void postRefreshedData(List<ExpressContent> list) {
        // Same as postExpressionData, but used by refreshExpressionPanel.
        expressRecyclerView.post(() -> {
            ExpRenderer.prepare(list);
            expressionReplyAdapter.setData(list);
        });
    }

    /**
     * Shows the call-meeting tips popup relative to the anchor view.
     */
    private void showCallMeetingTipsPopup() {
        try {
            // Runs on the anchor's thread from a posted runnable, so any exception from showing is
            // logged here rather than thrown.
            bubblePopup.showRelativeTo(params.anchorView, anchorPosition, 0, 0);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "showCallMeetingRoomTipsPopWindow", e);
        }
    }

    /**
     * Shows the one-touch-call tips popup relative to the anchor view with screen-orientation offsets.
     */
    private void showOneTouchCallTipsPopup() {
        try {
            Activity context = BaseActivity.getTopActivity();
            if (context == null) {
                return;
            }
            // Orientation comes from the top activity, not params.context. The y offset is 60dp in
            // portrait and 30dp otherwise, and the x offset is 20 plain pixels.
            int orientation = context.getResources().getConfiguration().orientation;
            int offset = Utils.dpToPx(30);
            int offY = offset;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                offY = Utils.dpToPx(60);
            }
            bubblePopup.showRelativeTo(params.anchorView, anchorPosition, 20, offY);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "showOneTouchCallTipsPopWindow", e);
        }
    }

    /**
     * Adapter for the forward-menu list.
     */
    public static class ForwardMenuAdapter2 extends RecyclerView.Adapter<ForwardMenuAdapter2.ForwardMenuViewHolder> {

        /** 对外暴露的 item 监听器 */
        public ItemClickListener2<Integer> itemEvent;

        /**
         * Cached context used for inflating views and loading drawables.
         */
        public final Context context;

        /**
         * 菜单标题
         */
        public final String[] titles;

        /**
         * 菜单图标
         */
        public final Integer[] icons;

        /**
         * Arrays are kept as given: titles sets the item count and icons is read at the same
         * index, so icons must be at least as long as titles.
         */
        public ForwardMenuAdapter2(Context context, String[] titles, Integer[] icons) {
            this.context = context;
            this.titles = titles;
            this.icons = icons;
        }

        @NonNull
        @Override
        public ForwardMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated into the parent with attachToRoot false, so RecyclerView adds them
            // itself and the row's layout params are kept.
            return new ForwardMenuViewHolder(
                    LayoutInflater.from(context)
                            .inflate(R.layout.bubble_popwindow_forward_menu_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ForwardMenuViewHolder holder, int position) {
            // icons[position] is unboxed to int for bind, so a null icon entry would throw.
            holder.bind(position, titles[position], icons[position]);
        }

        @Override
        public int getItemCount() {
            // A null titles array gives an empty list instead of an exception.
            return (titles == null ? 0 : titles.length);
        }

        public void setItemEvent(ItemClickListener2<Integer> it) {
            // bindItemEvents sets this during construction, before any row is bound, so rows bound
            // later get click listeners.
            itemEvent = it;
        }

        /**
         * ViewHolder for a single forward-menu item.
         */
        public class ForwardMenuViewHolder extends RecyclerView.ViewHolder {

            public final SimpleDraweeView icon;
            public final TextView title;

            public ForwardMenuViewHolder(View itemView) {
                super(itemView);
                // Both ids are shared with the grid item layout used by PopMenuAdapter.
                icon = itemView.findViewById(R.id.popwindow_img);
                title = itemView.findViewById(R.id.popwindow_text);
            }

            /**
             * 绑定 Item
             *
             * @param position 位置
             * @param text     文字
             * @param resId    icon
             */
            public void bind(int position, String text, int resId) {
                title.setText(text);
                icon.setImageDrawable(DrawableUtils.getDrawable(context, resId));
                if (itemEvent != null) {
                    // The listener is attached only if itemEvent is set when the row binds; rows
                    // bound earlier keep no click handler.
                    itemView.setOnClickListener(v -> onItemClicked(position, v));
                }
                // 默认显示分割线
                itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                // 最后一项取消分割线来适配 UI
                if (position == getItemCount() - 1) {
                    // Because the divider is shown again above for recycled holders, only the
                    // holder currently at the last position hides it.
                    itemView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
            }

            /**
             * @param position item position
             * @param v        clicked view
             */
            private void onItemClicked(int position, View v) {
                // The position is passed both as the position and as the payload, which is why
                // bindItemEvents passes the payload on as the menu index.
                itemEvent.onItemClick(position, v, position);
            }
        }
    }

    /**
     * Adapter for the standard popup menu grid/list.
     */
    public static class PopMenuAdapter extends RecyclerView.Adapter<PopMenuAdapter.PopMenuViewHolder> {

        /**
         * Once set, binding uses these drawables by position and ignores the icons array and menu
         * listeners.
         */
        public SparseArray<Drawable> iconCache;

        /** 对外暴露的 item 监听器 */
        public ItemClickListener2<Integer> itemEvent;

        /**
         * Cached context used for inflating views and loading resources.
         */
        public final Context context;
        /**
         * 菜单标题
         */
        public final String[] titles;
        /**
         * 菜单图标
         */
        public final Integer[] icons;

        /**
         * 菜单标题和图标的监听器
         */
        @Nullable
        public final ActionSheetBuilder.MenuListener[] menuShownListeners;

        public PopMenuAdapter(Context context, String[] titles, Integer[] icons,
                       @Nullable final ActionSheetBuilder.MenuListener[] menuShownListeners) {
            this.context = context;
            this.titles = titles;
            this.icons = icons;
            this.menuShownListeners = menuShownListeners;
        }

        @Override
        public void onBindViewHolder(@NonNull PopMenuViewHolder holder, int position) {
            if (iconCache != null) {
                // The cached path also styles the back label differently; the uncached path
                // supports menu listeners instead.
                holder.bindCached(position, titles[position], iconCache);
            } else {
                String title = titles[position];
                // icons[position] is unboxed to int, so a null entry would throw. Listeners are
                // looked up only when that array is long enough, otherwise null.
                int icon = icons[position];
                ActionSheetBuilder.MenuListener listener = menuShownListeners != null
                        && menuShownListeners.length > position ? menuShownListeners[position] : null;
                holder.bindWithListener(position, title, icon, listener);
            }
        }

        @NonNull
        @Override
        public PopMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Same item layout as the AI bot grid, so both share the popwindow_img and
            // popwindow_text ids.
            return new PopMenuViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.bubble_popwindow_recycler_item, parent, false));
        }

        public void setIconCache(SparseArray<Drawable> icons) {
            iconCache = icons;
        }

        @Override
        public int getItemCount() {
            // A null titles array gives an empty grid.
            return (titles == null ? 0 : titles.length);
        }

        public void setItemEvent(ItemClickListener2<Integer> it) {
            // The controller sets the listener right after creating the adapter, so rows bound
            // afterwards get click listeners.
            itemEvent = it;
        }

        /**
         * ViewHolder for a single popup menu item.
         */
        public class PopMenuViewHolder extends RecyclerView.ViewHolder {

            public final SimpleDraweeView icon;
            public final TextView title;

            public PopMenuViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.popwindow_img);
                title = itemView.findViewById(R.id.popwindow_text);
            }

            public void bindWithListener(final int position,
                                  String txt, int resId,
                                  @Nullable final ActionSheetBuilder.MenuListener listener) {
                // 若外部设置了, 则交给外部来处理
                boolean flag = listener != null && listener.onMenuShown(title);
                // The listener is called once with the title view and once with the icon view;
                // true means it handled that view, and the default binding is skipped.
                if (!flag) {
                    title.setText(txt);
                }

                flag = listener != null && listener.onMenuShown(icon);
                // A resId of 0 or less leaves the icon view as it is.
                if (!flag && resId > 0) {
                    // The generic bot icon is loaded through AppResourceManager with a scaled-path
                    // pattern and this resource as fallback; every other icon comes straight from
                    // resources.
                    if (resId == R.drawable.ai_message_pop_window) {
                        Drawable drawable = AppResourceManager.getDrawable(PopMenuAdapter.this.context,
                                "bot_icon/ai_message_popwindow_@%dx.png", resId, false);
                        icon.setImageDrawable(drawable);
                    } else {
                        icon.setImageDrawable(DrawableUtils.getDrawable(PopMenuAdapter.this.context, resId));
                    }
                }

                if (itemEvent != null) {
                    // The click listener is set only when itemEvent exists at bind time.
                    itemView.setOnClickListener(v -> onItemClicked(position, v));
                }
            }

            public void bindCached(final int position, final String text, SparseArray<Drawable> icons) {
                title.setText(text);
                // A title equal to the localized back label is drawn in a fixed translucent
                // colour.
                if (PopMenuAdapter.this.context.getResources().getString(R.string.back_btn).equals(text)) {
                    title.setTextColor(Color.parseColor("#66FFFFFF"));
                }
                // SparseArray.get returns null for a missing position, which clears the icon.
                icon.setImageDrawable(icons.get(position));
                if (itemEvent != null) {
                    itemView.setOnClickListener(v -> onCachedItemClicked(position, v));
                }
            }

            /**
             * @param position item position
             * @param v        clicked view
             */
            private void onItemClicked(int position, View v) {
                // Reports the position as both index and payload; bindItemEvents hands that
                // payload on as the menu index.
                itemEvent.onItemClick(position, v, position);
            }

            /**
             * @param position item position
             * @param v        clicked view
             */
            private void onCachedItemClicked(int position, View v) {
                // Same reporting as onItemClicked, for rows bound through the icon cache.
                itemEvent.onItemClick(position, v, position);
            }
        }
    }
}
