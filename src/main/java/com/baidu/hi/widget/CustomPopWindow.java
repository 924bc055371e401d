/*
 * Builds and positions bubble pop-up windows for several uses, chosen by params.type: message
 * long-press menus with optional expression replies, a forward menu, and guide or tip bubbles. The
 * constructor runs inflateContent, setupAdapters and bindListeners in that order. The first
 * creates contentView and popWindow and looks up child views, the second attaches RecyclerView
 * adapters to those views, and the third wires clicks on them, so each step needs the fields the
 * one before it set. Callers then pick one of the show methods, which place the bubble arrow
 * against params.anchorView through a RelativePos. Nested adapters render the menu items and
 * report taps through ItemEventListener back into this class.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import com.baidu.hi.bubbleview.BubbleRelativeLayout;
import com.baidu.hi.bubbleview.BubbleStyle;
import com.baidu.hi.bubbleview.BubblePopWindow;
import com.baidu.hi.bubbleview.RelativePos;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.bot.BotEntity;
import com.baidu.hi.common.expressionreply.ExpressionReplyAdapter;
import com.baidu.hi.common.taskflow.adapter.CommonAdapter;
import com.baidu.hi.expression.ExpressPackage;
import com.baidu.hi.expression.ExpressionInfo;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.selectedview.Interface.ISelectable;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.bot.AiMessageLogic;
import newhome.DataSourceManager;
import newhome.DrawableLoader;
import newhome.ExpressionDefaults;
import newhome.ExpressionListUtil;
import newhome.ExpressionManager;
import newhome.ItemEventListener;
import newhome.PopWindowParams;
import newhome.ResourceDrawableLoader;
import newhome.MenuCallbacks.MenuShownCallback;

/**
 * Every field is public, and BotMenuAdapter reads params and popWindow directly from its owner.
 */
public class CustomPopWindow {
    public static final String TAG = "CustomPopWindow";
    /**
     * Shared with the caller. The constructor writes the top activity into context when it was
     * null, so the caller's object changes too.
     */
    public PopWindowParams params;
    public View contentView;
    public RelativeLayout rootLayout;
    public RecyclerView recyclerView;
    public RecyclerView aiMessageRecycler;
    public View divider;
    public RelativeLayout closeExpression;
    public RecyclerView expressArea;
    /**
     * Stays null when construction returns early or when params.type has no case in
     * inflateContent. Every show method checks it first.
     */
    public BubblePopWindow popWindow;
    /**
     * Holds the most recent placement. inflateContent sets a default per type, and show methods
     * that do not assign it reuse whatever was set last.
     */
    public RelativePos relativePos;
    public ExpressionMenuAdapter expressionAdapter;
    public ForwardMenuAdapter forwardAdapter;
    /**
     * Created once by showBotChildren and kept for as long as this window exists.
     */
    public CommonAdapter botAdapter;
    public ExpressionReplyAdapter expressionReplyAdapter;
    /**
     * Menus of types 1 and 10 show at most this many items, and setupAdapters drops the rest.
     */
    public static final int MAX_ITEM_SIZE = 18;
    /**
     * Column count of every expression grid. showAllExpressions appends seven placeholder cells,
     * the same number.
     */
    public static final int EXP_REPLY_SPAN_COUNT = 7;

    /**
     * With null params, or with no context and no top activity, construction stops before
     * inflation. Every view field then stays null and the show methods do nothing. The three setup
     * calls must stay in this order, because each one reads fields that the previous one assigned.
     */
    public CustomPopWindow(PopWindowParams params) {
        if (params == null) return;
        this.params = params;
        if (this.params.context == null) {
            this.params.context = BaseActivity.getTopActivity();
            if (this.params.context == null) return;
        }
        inflateContent();
        setupAdapters();
        bindListeners();
    }

    public void showPopWindow() {
        // Resets relativePos to (4, 2) before showing, so a later showForwardMenu reuses this
        // placement.
        if (popWindow != null && params.anchorView != null) {
            relativePos = new RelativePos(4, 2);
            popWindow.showArrowTo(params.anchorView, relativePos, 0, -5);
        }
    }

    public void showForwardMenu() {
        if (null != popWindow && null != params.anchorView) {
            // Does not touch relativePos. It uses the (4, 2) that inflateContent sets for type 14,
            // or whatever an earlier show call left. Both offsets are negative and converted from
            // dp.
            popWindow.showArrowTo(params.anchorView, relativePos, -Utils.dp2px(16.0f), -Utils.dp2px(12.0f));
        } else {
            LogUtil.d(TAG, "null error");
        }
    }

    public void showHiTvAddMemberPopWindow() {
        if (popWindow != null && params.anchorView != null) {
            relativePos = new RelativePos(0, 1);
            popWindow.showArrowTo(params.anchorView, relativePos, 0, Utils.dp2px(8.0f));
        }
    }
    public void showCalDefaultOpenVideoConf(){
        if (popWindow != null && params.anchorView != null) {
            relativePos = new RelativePos(0, 1);
            // Same placement as showHiTvAddMemberPopWindow, with a 6dp vertical offset instead of
            // 8dp.
            popWindow.showArrowTo(params.anchorView, relativePos, 0, Utils.dp2px(6.0f));
        }
    }

    public void showRecordingClickPopWindow(){
        if (popWindow != null && params.anchorView != null) {
            relativePos = new RelativePos(3, 2);
            // The arrow offset here is 33dp, against 6dp in showHitvE2EClickPopWindow. Both use
            // placement (3, 2) with zero offsets.
            popWindow.setArrowOffset(Utils.dp2px(33.0f));
            popWindow.showArrowTo(params.anchorView, relativePos, 0, 0);
        }
    }

    public void showHitvE2EClickPopWindow(){
        if (popWindow != null && params.anchorView != null) {
            popWindow.setArrowOffset(Utils.dp2px(6.0f));
            relativePos = new RelativePos(3, 2);
            popWindow.showArrowTo(params.anchorView, relativePos, 0, 0);
        }
    }

    public void showVoipE2EClickPopWindow(){
        if (popWindow != null && params.anchorView != null) {
            relativePos = new RelativePos(0, 2);
            popWindow.showArrowTo(params.anchorView, relativePos, 0, 0);
        }
    }

    public void showOneTouchCallTipsPopWindow(){
        if (popWindow != null && params.anchorView != null) {
            relativePos = new RelativePos(0, 1);
            // Showing is posted to the anchor, so it runs later from the UI message queue rather
            // than inside this call. The vertical offset depends on the top activity's
            // orientation: 60dp in portrait, 30dp otherwise. The horizontal 20 is passed without
            // dp conversion. Nothing is shown when there is no top activity, and any exception
            // while showing is logged, not thrown.
            params.anchorView.post(() -> {
                try {
                    Context activity =  BaseActivity.getTopActivity();
                    if (activity != null) {
                        int top = Utils.dp2px(30.0f);
                        int orientation = activity.getResources().getConfiguration().orientation;
                        top = orientation == Configuration.ORIENTATION_PORTRAIT ? Utils.dp2px(60.0f) : top;
                        popWindow.showArrowTo(params.anchorView, relativePos, 20, top);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "showOneTouchCallTipsPopWindow", e);
                }
            });
        }
    }

    /**
     * The only show method that uses placement (3, 3), with offsets of 20dp and 76dp.
     */
    public void showVipTopPanelGuidePopWindow(){
        if (popWindow != null && params.anchorView != null) {
            relativePos = new RelativePos(3, 3);
            popWindow.showArrowTo(params.anchorView, relativePos, Utils.dp2px(20.0f), Utils.dp2px(76.0f));
        }
    }

    public void showCallMeetingRoomTipsPopWindow() {
        if (popWindow != null && params.anchorView != null) {
            relativePos = new RelativePos(0, 1);
            // Deferred the same way as showOneTouchCallTipsPopWindow, and errors are only logged.
            params.anchorView.post(() -> {
                try {
                    this.popWindow.showArrowTo(params.anchorView, relativePos, 0, 0);
                } catch (Exception e) {
                    LogUtil.e(TAG, "showCallMeetingRoomTipsPopWindow", e);
                }
            });
        }
    }

    public void showHiTvControlMoreGuidePopWindow() {
        if (popWindow != null && params.anchorView != null) {
            relativePos = new RelativePos(4, 2);
            popWindow.setArrowOffset(Utils.dp2px(16.0f));
            // Unlike the dp-converted values used elsewhere, this margin is the literal 190 with
            // no conversion.
            popWindow.setMargin(190);
            popWindow.showArrowTo(params.anchorView, relativePos, 0, 0);
        }
    }

    /**
     * Places the long-press menu around selected text inside view, whose on-screen extent bounds
     * the usable area. Only anchors that implement ISelectable are handled; other anchors return
     * without showing or logging. The bubble goes above the selection's first line when the menu
     * fits between the top of view and the selection. Otherwise it goes below the last line when
     * the menu fits between the selection and the bottom of view. Failing both, it points into the
     * middle of the visible part of the selection.
     */
    public void showLongClickPopWindow(View view) {
        if (null != popWindow && null != params.anchorView) {
            if (!(params.anchorView instanceof ISelectable)) return;

            ISelectable iSelectable = (ISelectable)params.anchorView;
            int margin = Utils.dp2px(6.0f);
            // Estimated menu height is the fixed px_280 dimension when expressions are shown,
            // otherwise px_78 per row. For example, 8 items give rowCount 2, so the height is
            // twice px_78.
            final int menuHeight = params.showExpression ?
                    (int)params.context.getResources().getDimension(R.dimen.px_280) :
                    (int)params.context.getResources().getDimension(R.dimen.px_78) * rowCount(params.menuItems.length);
            int[] rootCoordinate = new int[2];
            view.getLocationOnScreen(rootCoordinate);
            int rootViewTop = rootCoordinate[1];
            int rootViewBottom = view.getHeight() + rootViewTop;

            int[] anchorCoordinate = new int[2];
            params.anchorView.getLocationOnScreen(anchorCoordinate);

            // The selection rect is compared directly with the screen Y values from
            // getLocationOnScreen, so it is treated as screen coordinates.
            Rect tmpRect = iSelectable.getSelectedTextRect();
            int anchorViewTop = tmpRect.top;
            int anchorViewBottom = tmpRect.bottom;
            LogUtil.d(TAG, "rootViewTop: " + rootViewTop
                    + "|rootViewBottom: " + rootViewBottom
                    + "|anchorViewTop: " + anchorViewTop
                    + "|anchorViewBottom: " + anchorViewBottom
                    + "|menuHeight: " + menuHeight);
            if (rootViewTop + menuHeight < anchorViewTop) {
                relativePos = new RelativePos(0, 1);
                if (rootLayout != null) {
                    // Both vertical alignment rules are removed before one is added, so a window
                    // shown several times never holds both. The root hugs the bottom when the
                    // bubble sits above the text and the top when it sits below.
                    RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                    rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                popWindow.showArrowToRect(params.anchorView, iSelectable.getStartLineSelectedTextRect(),
                        relativePos, 0, margin);
            } else if (anchorViewBottom + menuHeight < rootViewBottom) {
                relativePos = new RelativePos(0, 2);
                if (rootLayout != null) {
                    RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                    rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                popWindow.showArrowToRect(params.anchorView, iSelectable.getEndLineSelectedTextRect(),
                        relativePos, 0, margin);
            } else {
                relativePos = new RelativePos(0, 1);
                if (rootLayout != null) {
                    RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                    rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                // Worked case: view spans 100 to 1500, menu is 300, selection spans 200 to 1400.
                // Neither 100+300<200 nor 1400+300<1500 holds, so viewTop is 200 and viewBottom is
                // 1400. The arrow rect then starts at their midpoint, 800, and keeps the
                // selection's left, right and bottom.
                int viewTop = Math.max(anchorViewTop, rootViewTop);
                int viewBottom = Math.min(anchorViewBottom, rootViewBottom);
                Rect rect = new Rect(tmpRect.left, (viewTop + viewBottom) / 2, tmpRect.right, tmpRect.bottom);
                popWindow.showArrowToRect(params.anchorView, rect,
                        relativePos, 0, margin);
            }
        } else {
            LogUtil.w(TAG, "popWindow or achor is null");
        }
    }

    /**
     * Places the long-press menu around the whole anchor view, using params.titleY and
     * params.chatY as the upper and lower screen bounds of the usable area. The branches first ask
     * whether the anchor's top is at or above titleY, then whether the menu fits above or below
     * the anchor. When neither side fits, the arrow points into part of the anchor through a
     * negative vertical offset. Branches that only change the offset keep the previous
     * relativePos.
     */
    public void showLongClickPopWindow() {
        if (null != popWindow && null != params.anchorView) {
            int screenHeight = params.context.getResources().getDisplayMetrics().heightPixels;
            View targetView = params.anchorView;
            int margin = Utils.dp2px(6.0f);
            int titleY = params.titleY;
            int chatY = params.chatY;
            int viewY = 0;
            int viewHeight = 0;
            int menuHeight = params.showExpression ?
                    (int)params.context.getResources().getDimension(R.dimen.px_280) :
                    (int)params.context.getResources().getDimension(R.dimen.px_78) * rowCount(params.menuItems.length);
            // The gap between anchor and bubble is counted into the height that is tested against
            // the bounds.
            menuHeight += margin;
            int[] coordinate = new int[2];
            targetView.getLocationOnScreen(coordinate);
            viewY = coordinate[1];
            viewHeight = targetView.getHeight();

            LogUtil.d(TAG, "titleY: " + titleY + "|chatY: " + chatY
                    + "|viewY: " + viewY + "|viewHeight: " + viewHeight
                    + "|screenHeight: " + screenHeight);
            if (viewY <= titleY) {
                LogUtil.d(TAG, "顶点在屏幕上面");
                // Example: titleY 200, chatY 1800, menu 400 including the margin. An anchor at 100
                // with height 600 ends at 700, which lies between 200 and 1400, so the menu goes
                // below it.
                if (viewY + viewHeight >= titleY && viewY + viewHeight <= chatY - menuHeight) {
                    LogUtil.d(TAG, "在屏幕中间而且下方可以显示长按菜单");
                    relativePos = new RelativePos(0, 2);
                    if (rootLayout != null) {
                        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                        rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                    popWindow.showArrowTo(targetView, relativePos, 0, margin);
                } else {
                    if (viewY + viewHeight <= chatY) {
                        LogUtil.d(TAG, "没超出屏幕但是下方显示不下长按菜单");

                        // The offset reaches the midpoint of the part of the anchor below titleY.
                        // For example, titleY 200, viewY 100 and viewHeight 1500 give 100 + (1500
                        // - 100) / 2 = 800, passed as -800.
                        int offsetY = (titleY - viewY) + (viewHeight - (titleY - viewY)) / 2;
                        if (rootLayout != null) {
                            RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                            rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                            rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        popWindow.showArrowTo(targetView, relativePos, 0, -offsetY);
                    } else {
                        LogUtil.d(TAG, "超出屏幕");
                        // The anchor runs past chatY, so the offset aims at the middle of the
                        // range from titleY to chatY. With titleY 200, chatY 1800 and viewY 100 it
                        // is 100 + 800 = 900.
                        int offsetY = (titleY - viewY) + (chatY - titleY) / 2;
                        if (rootLayout != null) {
                            RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                            rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                            rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        popWindow.showArrowTo(targetView, relativePos, 0, -offsetY);
                    }
                }
            } else {
                LogUtil.d(TAG, "顶点在屏幕中间");
                // Example: viewY 500, titleY 200 and menu 300 leave exactly 300 above the anchor,
                // enough for the menu to sit there.
                if (viewY - titleY >= menuHeight) {
                    LogUtil.d(TAG, "在屏幕中间且上方可以展示长按菜单");
                    relativePos = new RelativePos(0, 1);
                    if (rootLayout != null) {
                        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                        rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    popWindow.showArrowTo(targetView, relativePos, 0, margin);
                } else {
                    if (viewY + viewHeight <= chatY - menuHeight) {
                        LogUtil.d(TAG, "在屏幕中间且下方可以展示长按菜单");
                        relativePos = new RelativePos(0, 2);
                        if (rootLayout != null) {
                            RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                            rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                            rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        }
                        popWindow.showArrowTo(targetView, relativePos, 0, margin);
                    } else {
                        if (viewY + viewHeight <= chatY) {
                            LogUtil.d(TAG, "没超出屏幕但是显示不了长按菜单");

                            if (rootLayout != null) {
                                RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                                rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                                rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                            // The anchor fits on screen but neither side has room for the menu, so
                            // the arrow aims at the anchor's vertical middle via -viewHeight / 2.
                            popWindow.showArrowTo(targetView, relativePos, 0, -viewHeight / 2);
                        } else {
                            LogUtil.d(TAG, "超过了屏幕");
                            // Only the part of the anchor above chatY is visible, and the offset
                            // is half of it. For example, viewY 1000 and chatY 1800 give 400.
                            int offsetY = (chatY - viewY) / 2;
                            if (rootLayout != null) {
                                RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                                rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                rootLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                                rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                            popWindow.showArrowTo(targetView, relativePos, 0, -offsetY);
                        }
                    }
                }
            }
        } else {
            LogUtil.w(TAG, "popWindow or achor is null");
        }
    }

    /**
     * 长按菜单行数
     */
    public final int rowCount(int count) {
        // Pairs with spanCount's six columns: 1 to 6 items make one row, and 7 or more count as
        // two.
        return count <= 6 ? 1 : 2;
    }

    /**
     * Columns equal the item count up to six, so 4 items give 4 columns and 10 items give 6.
     */
    public final int spanCount(int count) {
        return Math.min(count, 6);
    }

    public boolean isShowing() {
        if (popWindow != null) {
            return popWindow.isShowing();
        }
        return false;
    }

    /**
     * Skips windows that were never created or are already hidden.
     */
    public void dismiss() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }
    public void closeAddMemGuideTipsWindow() {
        // Only a window of type 13 closes here; every other type ignores this call.
        if (params.type == 13) {
            dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (popWindow != null) {
            popWindow.setOnDismissListener(listener);
        }
    }

    /**
     * Wires taps for the views and adapters that inflateContent and setupAdapters created for
     * params.type; types without a case get no listeners. Menu taps reach the caller through
     * params.itemClickListener, whose position argument carries the tapped index. Expression taps
     * go through params.expressionClickListener.
     */
    public final void bindListeners() {
        switch (params.type) {
            case 2:
                if (contentView != null) {
                    // Type 2 reports its two buttons as positions 0 and 1, with a null first
                    // argument. It never dismisses the window itself.
                    Button btnKnow = (Button) contentView.findViewById(R.id.bt_know);
                    btnKnow.setOnClickListener(view -> {
                        if (params.itemClickListener != null) {
                            params.itemClickListener.onItemClick(null, view,  0, 0);
                        }
                    });
                    Button btnSetting = (Button) contentView.findViewById(R.id.bt_setting);
                    btnSetting.setOnClickListener(view -> {
                        if (params.itemClickListener != null) {
                            params.itemClickListener.onItemClick(null, view,  1, 0);
                        }
                    });
                }
                break;
            case 3:
                if (contentView != null) {
                    View btnKnow = contentView.findViewById(R.id.bt_know);
                    // Type 3 reuses the guide layout with a single button. The first button is
                    // hidden, and the second is relabelled and reported as position 0.
                    btnKnow.setVisibility(View.GONE);
                    Button btnLetsGo = (Button) contentView.findViewById(R.id.bt_setting);
                    btnLetsGo.setText(R.string.staff_got_it);
                    btnLetsGo.setOnClickListener(view -> {
                        if (params.itemClickListener != null) {
                            params.itemClickListener.onItemClick(null, view,  0, 0);
                        }
                    });
                }
                break;
            case 9:
                if (expressionReplyAdapter != null) {
                    // Type 9 shows only expressions, so each tap goes straight to
                    // onExpressionClick, which notifies the listener and dismisses.
                    expressionReplyAdapter.setItemEvent(new ItemEventListener<ExpressionInfo>() {
                        @Override
                        public void onItemClick(int i, View view, ExpressionInfo data) {
                            onExpressionClick(i, view, data);
                        }

                        @Override
                        public void onItemLongClick(int i, View view, ExpressionInfo data) {

                        }
                    });
                }
                break;
            case 10:
                if (expressionAdapter != null) {
                    expressionAdapter.setItemEvent(new ItemEventListener<Integer>() {
                        @Override
                        public void onItemClick(int i, View view, Integer data) {
                            // The caller is told first. The window stays open only when the tap
                            // hit the current bot entry, which isCurrentBot has already swapped to
                            // the bot submenu.
                            params.itemClickListener.onItemClick(null, null,  data, 0);
                            if (isCurrentBot(i)) {
                                return;
                            }
                            popWindow.dismiss();
                        }

                        @Override
                        public void onItemLongClick(int i, View view, Integer data) {

                        }
                    });
                }
                // expressionReplyAdapter exists only when showExpression was set, because
                // setupAdapters creates it only in that case.
                if (expressionReplyAdapter != null) {
                    expressionReplyAdapter.setItemEvent(new ItemEventListener<ExpressionInfo>() {
                        @Override
                        public void onItemClick(int i, View view, ExpressionInfo data) {
                            LogUtil.d(TAG, "click->" + data.toString());
                            // An entry of type 2 switches the grid to the full expression list
                            // after notifying the listener, without dismissing. Any other type is
                            // handled as a chosen expression.
                            if (data.type == 2) {
                                if (params.expressionClickListener != null) {
                                    params.expressionClickListener.onItemClick(i, view, data);
                                }
                                showAllExpressions();
                            } else {
                                onExpressionClick(i, view, data);
                            }
                        }

                        @Override
                        public void onItemLongClick(int i, View view, ExpressionInfo data) {

                        }
                    });
                }

                // inflateContent always assigns contentView and closeExpression for type 10. A tap
                // that reaches contentView itself dismisses the window, and closeExpression goes
                // back to the expression tab.
                contentView.setOnClickListener(view -> dismiss());
                closeExpression.setOnClickListener(view -> showExpressionTab());
                break;
            case 11:
                if (contentView != null) {
                    View cancel = contentView.findViewById(R.id.img_tip_close);
                    cancel.setOnClickListener(view -> dismiss());
                }
                break;
            case 12:
                if (contentView != null) {
                    View button = contentView.findViewById(R.id.btn_close);
                    button.setOnClickListener(view -> {
                        PreferenceUtil.setShownTipsFlag(1);
                        dismiss();
                    });
                }
                break;
            case 14:
                if (null != forwardAdapter) {
                    forwardAdapter.setItemEvent(new ItemEventListener<Integer>() {
                        @Override
                        public void onItemClick(int i, View view, Integer data) {
                            // Forward menu taps always dismiss after notifying, with the row index
                            // as data.
                            params.itemClickListener.onItemClick(null, null, data, 0);
                            popWindow.dismiss();
                        }

                        @Override
                        public void onItemLongClick(int i, View view, Integer data) {

                        }
                    });
                }
                break;
            case 1:
                if (null != expressionAdapter) {
                    expressionAdapter.setItemEvent(new ItemEventListener<Integer>() {
                        @Override
                        public void onItemClick(int i, View view, Integer data) {
                            // Works like the type 10 menu handler: notify, then dismiss unless the
                            // current bot entry was hit.
                            params.itemClickListener.onItemClick(null, null, data, 0);
                            if (isCurrentBot(i)) {
                                return;
                            }
                            popWindow.dismiss();
                        }

                        @Override
                        public void onItemLongClick(int i, View view, Integer data) {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares the label at index with the display name of AiMessageLogic's first bot. A match
     * also opens that bot's children grid, so callers use the true result to keep the window open.
     * Without a first bot the result is false and nothing changes. index must be valid in
     * params.menuItems.
     */
    public final boolean isCurrentBot(int index) {
        BotEntity botEntity = AiMessageLogic.getInstance().getFirstBot();
        boolean current = false;
        if (botEntity != null) {
            if (params.menuItems[index].equals(botEntity.getBotDisplayName())) {
                current = true;
            }
        }
        if (current) {
            showBotChildren(botEntity.getChildren());
        }
        return current;
    }

    /**
     * Notifies the expression listener when one is set, then dismisses whenever a window was
     * created.
     */
    public void onExpressionClick(int i, View view, ExpressionInfo data) {
        LogUtil.d(TAG, "click->" + data.toString());
        if (params.expressionClickListener != null) {
            params.expressionClickListener.onItemClick(i, view, data);
        }

        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * The bot grid is shown on every call, but the adapter is built only on the first, so later
     * calls keep the children from that first call. Disabled bots are filtered out. A back entry
     * with icon name back is placed at index 0, which BotMenuAdapter treats as a return to the
     * main menu and loadBotIcon maps to its back drawable. aiMessageRecycler is looked up only for
     * types 1 and 10.
     */
    public final void showBotChildren(List<BotEntity> children) {
        setBotMenuVisible(true);
        if (botAdapter == null) {
            List<BotEntity> list = new ArrayList<>();
            for (BotEntity child : children) {
                if (AiMessageLogic.getInstance().isBotDisabled(child.getBotId())) {
                    LogUtil.w(TAG, "showAiMessageBot::childbot AB unable " + child.getBotId());
                    continue;
                }
                list.add(child);
            }
            BotEntity botEntity = new BotEntity();
            Resources res = params.context.getResources();
            String text = res.getString(R.string.back_btn);
            botEntity.setBotDisplayName(text);
            botEntity.setBotIconName("back");
            // Inserted after filtering, so the back entry sits at index 0 even when every child
            // was dropped.
            list.add(0, botEntity);
            GridLayoutManager manager = new GridLayoutManager(params.context, 6);
            aiMessageRecycler.setLayoutManager(manager);
            // The same list is passed as both data and child list, so grid positions match
            // BotMenuAdapter's own lookup.
            botAdapter = new BotMenuAdapter(this, params.context, list, R.layout.bubble_popwindow_recycler_item, list);
            aiMessageRecycler.setAdapter(botAdapter);
        }
    }

    /**
     * Attaches layout managers and adapters to the views that inflateContent found for the same
     * type; types without a case get nothing.
     */
    public final void setupAdapters() {
        switch (params.type) {
            case 14:
                LinearLayoutManager manager = new LinearLayoutManager(params.context);
                recyclerView.setLayoutManager(manager);
                // Type 14 is a single-column list. menuIcons needs at least as many entries as
                // menuItems, because the adapter indexes both by position.
                forwardAdapter = new ForwardMenuAdapter(params.context, params.menuItems, params.menuIcons);
                recyclerView.setAdapter(forwardAdapter);
                break;
            case 1:
                GridLayoutManager gridLayoutManager = new GridLayoutManager(params.context, spanCount(params.menuItems.length));
                recyclerView.setLayoutManager(gridLayoutManager);
                String[] items = params.menuItems;
                Integer[] ids = params.menuIcons;
                MenuShownCallback[] callbacks = params.menuCallbacks;
                // Example: 20 items are cut to the first 18, and menuIcons must then hold at least
                // 18 entries. Callbacks are copied only where the given array is long enough. A
                // shorter or null array yields nulls, which ExpressionMenuAdapter treats as no
                // callback.
                if (params.menuItems.length > MAX_ITEM_SIZE) {
                    items = new String[MAX_ITEM_SIZE];
                    ids = new Integer[MAX_ITEM_SIZE];
                    callbacks = new MenuShownCallback[MAX_ITEM_SIZE];
                    for (int i = 0; i < MAX_ITEM_SIZE; i++) {
                        items[i] = params.menuItems[i];
                        ids[i] = params.menuIcons[i];
                        callbacks[i] = (params.menuCallbacks != null) && params.menuCallbacks.length > i ? params.menuCallbacks[i] : null;
                    }
                }
                expressionAdapter = new ExpressionMenuAdapter(params.context, items, ids, callbacks);
                recyclerView.setAdapter(expressionAdapter);
                break;
            case 10:
                GridLayoutManager longClickExpressionMenuManager = new GridLayoutManager(params.context, spanCount(params.menuItems.length));
                recyclerView.setLayoutManager(longClickExpressionMenuManager);
                items = params.menuItems;
                ids = params.menuIcons;
                if (params.menuItems.length > MAX_ITEM_SIZE) {
                    items = new String[MAX_ITEM_SIZE];
                    ids = new Integer[MAX_ITEM_SIZE];
                    for (int i = 0; i < MAX_ITEM_SIZE; i++) {
                        items[i] = params.menuItems[i];
                        ids[i] = params.menuIcons[i];
                    }
                }
                // More than 12 items, which means a third row at six columns, raise the height
                // from the 190dp set in inflateContent to 230dp.
                if (params.menuItems.length > 12) {
                    popWindow.setHeight(Utils.dp2px(230.0f));
                }
                // No callbacks are passed, so every item binds its plain label and icon.
                expressionAdapter = new ExpressionMenuAdapter(params.context, items, ids, null);
                recyclerView.setAdapter(expressionAdapter);
                // Without expressions, the close button, divider and expression grid are hidden,
                // and expressionReplyAdapter stays null.
                if (!params.showExpression) {
                    closeExpression.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    expressArea.setVisibility(View.GONE);
                } else {
                    GridLayoutManager expAreaManager = new GridLayoutManager(params.context, EXP_REPLY_SPAN_COUNT);
                    expressArea.setLayoutManager(expAreaManager);
                    // The loaded list is normalized and set inside a runnable posted to
                    // expressArea, so the adapter update runs on the UI thread. The runnable reads
                    // expressionReplyAdapter only when it runs. When setup itself runs on the main
                    // thread, that happens after the assignment below.
                    DataSourceManager.getInstance().load(6, res -> {
                        expressArea.post(() -> {
                            ExpressionListUtil.normalize(res);
                            expressionReplyAdapter.setData(res);
                        });
                    });
                    expressionReplyAdapter = new ExpressionReplyAdapter(params.context);
                    expressArea.setAdapter(expressionReplyAdapter);
                }
                break;

            case 9:
                if (!params.showExpression) {
                    closeExpression.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    expressArea.setVisibility(View.GONE);
                    break;
                }
                // The type 9 list is the entries from source 7, then one type 4 separator, then
                // every expression from getAllExpression. For example, 10 entries fill rows of 7
                // and 3, the separator takes the next row alone, and the full list follows.
                DataSourceManager.getInstance().load(7, res -> {
                    expressArea.post(() -> {
                        List<ExpressionInfo> list = new ArrayList<>(res);
                        ExpressionInfo all = new ExpressionInfo();
                        all.resId = 0;
                        all.type = 4;
                        list.add(all);
                        list.addAll(getAllExpression());
                        expressionReplyAdapter.setData(list);
                    });
                });
                GridLayoutManager expAreaManager = new GridLayoutManager(params.context, EXP_REPLY_SPAN_COUNT);
                // Sizes are read from the adapter's current data at layout time. A type 4 entry
                // takes all EXP_REPLY_SPAN_COUNT columns, which forces a row break before and
                // after it.
                expAreaManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        ExpressionInfo data = (ExpressionInfo) expressionReplyAdapter.getData().get(i);
                        // the separator item spans the whole row
                        if (data.type == 4) {
                            return EXP_REPLY_SPAN_COUNT;
                        } else {
                            return 1;
                        }
                    }
                });
                expressArea.setLayoutManager(expAreaManager);
                expressionReplyAdapter = new ExpressionReplyAdapter(params.context);
                expressArea.setAdapter(expressionReplyAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * Reverses showAllExpressions. It brings back the menu and divider, hides the close button,
     * and reloads the source 6 list into a new seven-column grid. The data arrives through a
     * runnable posted to expressArea.
     */
    public final void showExpressionTab() {
        recyclerView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        closeExpression.setVisibility(View.GONE);
        GridLayoutManager expAreaManager = new GridLayoutManager(params.context, EXP_REPLY_SPAN_COUNT);
        expressArea.setLayoutManager(expAreaManager);
        DataSourceManager.getInstance().load(6, res -> {
            expressArea.post(() -> {
                ExpressionListUtil.normalize(res);
                expressionReplyAdapter.setData(res);
            });
        });
    }

    /**
     * Hides the menu and divider, shows closeExpression, and fills the grid with every expression
     * plus seven type 3 entries with resId 0. Those seven make exactly one extra row at
     * EXP_REPLY_SPAN_COUNT columns. The new GridLayoutManager has no span lookup, so every cell is
     * one column wide. Unlike showExpressionTab, the data is set at once, without waiting for a
     * load.
     */
    public void showAllExpressions() {
        LogUtil.d(TAG, "height1:" + contentView.getHeight() + " height2:" + recyclerView.getHeight() + " height3:" + expressArea.getHeight());
        recyclerView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        closeExpression.setVisibility(View.VISIBLE);
        List<ExpressionInfo> list = getAllExpression();
        for (int i = 0; i < 7; i++) {
            ExpressionInfo tmpDelOri = new ExpressionInfo();
            tmpDelOri.resId = 0;
            tmpDelOri.type = 3;
            list.add(tmpDelOri);
        }
        GridLayoutManager expAreaManager = new GridLayoutManager(params.context, EXP_REPLY_SPAN_COUNT);
        expressArea.setLayoutManager(expAreaManager);
        expressionReplyAdapter.setData(list);
    }

    /**
     * Takes the first package from ExpressionManager, or a new one when that entry is null, and
     * sets it up as type 1 with localFlag 0 before asking ExpressionManager for its expressions.
     * Codes come from ExpressionManager.codes when it has any, otherwise from the defaults. Names
     * always come from the defaults. The package list is read at index 0, so it needs at least one
     * element.
     */
    public List<ExpressionInfo> getAllExpression() {
        ExpressPackage expressPackage = (ExpressPackage) ExpressionManager.getInstance().getPackages().get(0);
        if (expressPackage == null) {
            expressPackage = new ExpressPackage();
        }
        expressPackage.localFlag = 0;
        expressPackage.codes = ExpressionManager.codes.size() > 0 ? ExpressionManager.codes : ExpressionDefaults.defaultCodes;
        expressPackage.names = ExpressionDefaults.defaultNames;
        expressPackage.type = 1;
        return ExpressionManager.getInstance().getExpressions(params.context, expressPackage);
    }

    /**
     * Inflates the layout for params.type, finds the child views that later steps need, and wraps
     * the content in a BubblePopWindow around the bubble view from that layout. Any type without a
     * case leaves contentView and popWindow null. Types 11, 13, 12 and 8 inflate into a new
     * LinearLayout, so contentView is that LinearLayout rather than the layout's own root. Types
     * 11, 13 and 8 read tips[0].
     */
    @SuppressLint("InflateParams")
    public final void inflateContent() {
        switch (params.type) {
            // Neither outside nor inside touches cancel this window, so it closes only through the
            // click handlers. Its height starts at 190dp, and setupAdapters may raise it.
            case 10:
                contentView = LayoutInflater.from(params.context).inflate(R.layout.chat_long_click_menu_expression, null);
                BubbleRelativeLayout bubbleLinearLayout = contentView.findViewById(R.id.pop_bubble);
                rootLayout = contentView.findViewById(R.id.root);
                recyclerView = contentView.findViewById(R.id.pop_recyclerview);
                aiMessageRecycler = contentView.findViewById(R.id.ai_message_recyclerview);
                divider = contentView.findViewById(R.id.divider);
                closeExpression = contentView.findViewById(R.id.close_expression);
                expressArea = contentView.findViewById(R.id.rv_expressArea);
                popWindow = new BubblePopWindow(contentView, bubbleLinearLayout);
                popWindow.setMargin(Utils.dp2px(14.0f));
                popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                relativePos = new RelativePos(0, 1);
                popWindow.setCancelOnTouchOutside(false);
                popWindow.setCancelOnTouch(false);
                popWindow.setHeight(Utils.dp2px(190.0f));
                break;
            // Type 9 shares the type 10 layout but hides the menu list and divider, and gives the
            // expression grid a 14dp top margin and a 180dp height. rootLayout is not looked up,
            // so the long-press show methods leave its alignment rules alone for this type.
            case 9:
                contentView = LayoutInflater.from(params.context).inflate(R.layout.chat_long_click_menu_expression, null);
                BubbleRelativeLayout bubbleLayout = contentView.findViewById(R.id.pop_bubble);
                recyclerView = contentView.findViewById(R.id.pop_recyclerview);
                recyclerView.setVisibility(View.GONE);
                divider = contentView.findViewById(R.id.divider);
                divider.setVisibility(View.GONE);
                closeExpression = contentView.findViewById(R.id.close_expression);
                expressArea = contentView.findViewById(R.id.rv_expressArea);
                RelativeLayout.LayoutParams rvLp = (RelativeLayout.LayoutParams) expressArea.getLayoutParams();
                rvLp.topMargin = Utils.dp2px(14.0f);
                rvLp.height = Utils.dp2px(180.0f);
                popWindow = new BubblePopWindow(contentView, bubbleLayout);
                popWindow.setMargin(Utils.dp2px(14.0f));
                popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                relativePos = new RelativePos(0, 1);
                popWindow.setCancelOnTouchOutside(false);
                popWindow.setCancelOnTouch(false);
                popWindow.setHeight(Utils.dp2px(190.0f));
                break;
            case 1:
                contentView = LayoutInflater.from(params.context).inflate(R.layout.bubble_popwindow, null);
                BubbleFrameLayout bubbleFrameLayout = contentView.findViewById(R.id.pop_bubble);
                recyclerView = contentView.findViewById(R.id.pop_recyclerview);
                aiMessageRecycler = contentView.findViewById(R.id.ai_message_recyclerview);
                popWindow = new BubblePopWindow(contentView, bubbleFrameLayout);
                popWindow.setCancelOnTouch(false);
                popWindow.setMargin(Utils.dp2px(18.0f));
                popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                relativePos = new RelativePos(0, 1);

                // -1 keeps the colors from the layout; any other value paints both the fill and
                // the arrow.
                if (params.bubbleColor != -1) {
                    bubbleFrameLayout.setFillColor(params.bubbleColor);
                    bubbleFrameLayout.setArrowColor(params.bubbleColor);
                }
                break;
            case 11:
                LinearLayout linearLayout = new LinearLayout(params.context);
                contentView = LayoutInflater.from(params.context).inflate(R.layout.hitv_control_feedback_layout, linearLayout);
                BubbleRelativeLayout contentRoot = contentView.findViewById(R.id.content_with_close_root);
                popWindow = new BubblePopWindow(contentView, contentRoot);
                TextView tips = contentView.findViewById(R.id.tv_tips_content);
                String tipsText = params.tips[0];
                tips.setText(tipsText);
                popWindow.setCancelOnTouch(false);
                break;
            case 13:
                LinearLayout linearLayout1 = new LinearLayout(params.context);
                contentView = LayoutInflater.from(params.context).inflate(R.layout.hitv_control_add_mem_tips_layout, linearLayout1);
                BubbleRelativeLayout bubbleRelativeLayout1 = contentView.findViewById(R.id.content_with_close_root);
                popWindow = new BubblePopWindow(contentView, bubbleRelativeLayout1);
                TextView tvAddMemberTips = contentView.findViewById(R.id.tv_tips_content);
                String tipsMsg = params.tips[0];
                tvAddMemberTips.setText(tipsMsg);
                popWindow.setCancelOnTouch(true);
                break;
            case 14:
                contentView = LayoutInflater.from(params.context).inflate(R.layout.forward_menu_popwindow, null);
                BubbleFrameLayout bubbleFrameLayout2 = contentView.findViewById(R.id.pop_bubble);
                recyclerView = contentView.findViewById(R.id.pop_recyclerview);
                popWindow = new BubblePopWindow(contentView, bubbleFrameLayout2);
                popWindow.setCancelOnTouch(true);
                popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                relativePos = new RelativePos(4, 2);
                break;
            case 12:// 日历默认打开会议
                LinearLayout layoutVideoConf = new LinearLayout(params.context);
                contentView = LayoutInflater.from(params.context).inflate(R.layout.cal_default_open_video_conf, layoutVideoConf);
                BubbleRelativeLayout bubbleVideoConfLayout = contentView.findViewById(R.id.content_with_close_root);
                popWindow = new BubblePopWindow(contentView, bubbleVideoConfLayout);
                popWindow.setCancelOnTouch(false);
                break;
            case 8:
                LinearLayout tipLayout = new LinearLayout(params.context);
                contentView = LayoutInflater.from(params.context).inflate(R.layout.voip_call_meeting_room_layout, tipLayout);
                BubbleRelativeLayout callMeetingRoomLayout = contentView.findViewById(R.id.content_with_close_root);
                popWindow = new BubblePopWindow(contentView, callMeetingRoomLayout);
                TextView callMeetingTips = contentView.findViewById(R.id.tv_tips_content);
                String tipsContent = params.tips[0];
                callMeetingTips.setText(tipsContent);
                popWindow.setCancelOnTouch(false);
                break;
            case 2:
                contentView = LayoutInflater.from(params.context).inflate(R.layout.group_guide_layout, null);
                BubbleRelativeLayout bubbleFrameLayout3 = contentView.findViewById(R.id.group_guide_root);
                popWindow = new BubblePopWindow(contentView, bubbleFrameLayout3);
                popWindow.setMargin(Utils.dp2px(8.0f));
                popWindow.setCancelOnTouch(false);
                popWindow.setCancelOnTouchOutside(false);
                break;
            case 3:
                contentView = LayoutInflater.from(params.context).inflate(R.layout.group_guide_layout, null);
                BubbleStyle boubleVip = (BubbleStyle) contentView.findViewById(R.id.group_guide_root);
                popWindow = new BubblePopWindow(contentView, boubleVip);
                popWindow.setMargin(Utils.dp2px(8.0f));
                popWindow.setCancelOnTouch(true);
                popWindow.setCancelOnTouchOutside(true);
                //弹出框
                contentView.findViewById(R.id.root).setBackgroundResource(R.drawable.vip_top_panel_guide);
                //title
                TextView title = contentView.findViewById(R.id.guide_title);
                title.setText(R.string.vip_top_type_guide_title);
                //title content
                TextView content = contentView.findViewById(R.id.guide_body);
                content.setText(R.string.vip_top_type_guide_body);
                break;
            case 4:
                // A single tip uses the short layout with only a title. Two or more tips use the
                // detail layout and also show tips[1].
                if (params.tips.length == 1) {
                    contentView = LayoutInflater.from(params.context).inflate(R.layout.voip_e2e_icon_click_layout, null);
                    BubbleRelativeLayout e2eClickBubble = contentView.findViewById(R.id.voip_e2e_click_root);
                    TextView tvTips = contentView.findViewById(R.id.tv_tips_title);
                    String tip = params.tips[0];
                    tvTips.setText(tip);
                    popWindow = new BubblePopWindow(contentView, e2eClickBubble);
                } else {
                    contentView = LayoutInflater.from(params.context).inflate(R.layout.voip_e2e_icon_click_layout_detail, null);
                    BubbleRelativeLayout e2eClickBubbleDetail = contentView.findViewById(R.id.voip_e2e_click_root);
                    TextView tvTipsTitle = contentView.findViewById(R.id.tv_tips_title);
                    String title1 = params.tips[0];
                    tvTipsTitle.setText(title1);
                    TextView tvTipsContent = contentView.findViewById(R.id.tv_tips_content);
                    String content1 = params.tips[1];
                    tvTipsContent.setText(content1);
                    popWindow = new BubblePopWindow(contentView, e2eClickBubbleDetail);
                }
                popWindow.setCancelOnTouch(true);
                break;
            case 5:
                // Both branches inflate the same layout; with two or more tips the only difference
                // is that tips[1] is set as the content text.
                if (params.tips.length == 1) {
                    contentView = LayoutInflater.from(params.context).inflate(R.layout.hitv_e2e_icon_click_tips_layout, null);
                    BubbleRelativeLayout e2eClickBubble = contentView.findViewById(R.id.hitv_e2e_click_root);
                    TextView tvTips = contentView.findViewById(R.id.tv_tips_title);
                    String tip = params.tips[0];
                    tvTips.setText(tip);
                    popWindow = new BubblePopWindow(contentView, e2eClickBubble);
                } else {
                    contentView = LayoutInflater.from(params.context).inflate(R.layout.hitv_e2e_icon_click_tips_layout, null);
                    BubbleRelativeLayout e2eClickBubbleDetail = contentView.findViewById(R.id.hitv_e2e_click_root);
                    TextView tvTipsTitle = contentView.findViewById(R.id.tv_tips_title);
                    String title1 = params.tips[0];
                    tvTipsTitle.setText(title1);
                    TextView tvTipsContent = contentView.findViewById(R.id.tv_tips_content);
                    String content1 = params.tips[1];
                    tvTipsContent.setText(content1);
                    popWindow = new BubblePopWindow(contentView, e2eClickBubbleDetail);
                }
                popWindow.setCancelOnTouch(true);
                break;
            default:
                break;
        }
    }

    /**
     * Picks a bundled fallback drawable for iconName, using the generic ai_message_pop_window one
     * for unlisted names, and lets DrawableLoader load fileName with that fallback. For
     * explainCode and createIcafe, the caller's file name is replaced by a fixed name that differs
     * from the pattern BotMenuAdapter builds, such as explain_code in place of explainCode. A
     * loaded drawable gets bounds equal to its intrinsic size.
     */
    public final Drawable loadBotIcon(String iconName, String fileName) {
        int rr = R.drawable.ai_message_pop_window;
        switch (iconName) {
            case "summary":
                rr = R.drawable.ai_message_summary_popwindow;
                break;
            case "explain":
                rr = R.drawable.ai_message_explain_popwindow;
                break;
            case "explainCode":
                rr = R.drawable.ai_message_explain_code_popwindow;
                fileName = "bot_icon/ai_message_explain_code_popwindow_@%dx.png";
                break;
            case "createIcafe":
                rr = R.drawable.ai_message_icafe_popwindow;
                fileName = "bot_icon/ai_message_icafe_popwindow_@%dx.png";
                break;
            case "createWorkOrderActive":
                rr = R.drawable.ai_message_create_order_popwindow;
                break;
            case "back":
                rr = R.drawable.ai_message_back_popwindow;
                break;
        }
        Drawable drawable = DrawableLoader.load(params.context, fileName, rr, false);
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * Swaps between the main menu and the bot grid. The main menu and the expression parts turn
     * INVISIBLE rather than GONE, so the layout keeps their space, while a hidden bot grid turns
     * GONE. divider and expressArea are touched only when both exist.
     */
    public final void setBotMenuVisible(boolean show) {
        recyclerView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if (divider != null && expressArea != null) {
            divider.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            expressArea.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
        aiMessageRecycler.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Renders one row per label, with the icon at the same index. A tap reports the row index both
     * as position and as data.
     */
    public static class ForwardMenuAdapter extends RecyclerView.Adapter<ForwardMenuAdapter.ForwardMenuViewHolder> {

        public final Context context;
        public final String[] items;
        public final Integer[] ids;
        public ItemEventListener<Integer> itemEvent;

        public ForwardMenuAdapter(Context context, String[] items, Integer[] ids) {
            this.context = context;
            this.items = items;
            this.ids = ids;
        }

        @NonNull
        @Override
        public ForwardMenuViewHolder onCreateViewHolder(
                @NonNull ViewGroup viewGroup, int i) {
            return new ForwardMenuViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.bubble_popwindow_forward_menu_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ForwardMenuAdapter.ForwardMenuViewHolder viewHolder, int i) {
            viewHolder.bind(i, items[i], ids[i]);
        }

        @Override
        public int getItemCount() {
            return null == items ? 0 : items.length;
        }

        public void setItemEvent(ItemEventListener<Integer> itemEvent) {
            this.itemEvent = itemEvent;
        }

        public class ForwardMenuViewHolder extends RecyclerView.ViewHolder {
            public final TextView textView;
            public final SimpleDraweeView imageView;

            public ForwardMenuViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.popwindow_img);
                textView = itemView.findViewById(R.id.popwindow_text);
            }

            public void bind(int i, String item, int id) {
                textView.setText(item);
                imageView.setImageDrawable(ResourceDrawableLoader.getDrawable(context, id));
                if (itemEvent != null) {
                    itemView.setOnClickListener(v -> itemEvent.onItemClick(i, v, i));
                }
                // Rows are recycled, so the divider is made visible first and then hidden for the
                // last row only. Otherwise a holder reused from the last row would keep it hidden.
                itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                if (i == getItemCount() - 1) {
                    itemView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Grid cells for menu items. When drawables is set, every cell uses bindWithDrawables and
     * ignores ids and callbacks. Otherwise bind uses the icon ids and any callbacks.
     */
    public static class ExpressionMenuAdapter extends RecyclerView.Adapter<ExpressionMenuAdapter.ExpressionMenuViewHolder> {

        public final Context context;
        public final String[] items;
        public final Integer[] ids;
        @Nullable
        public final MenuShownCallback[] callbacks;
        public SparseArray<Drawable> drawables;
        public ItemEventListener<Integer> itemEvent;

        public ExpressionMenuAdapter(Context context, String[] items, Integer[] ids,
                              @Nullable MenuShownCallback[] callbacks) {
            this.context = context;
            this.items = items;
            this.ids = ids;
            this.callbacks = callbacks;
        }

        @NonNull
        @Override
        public ExpressionMenuAdapter.ExpressionMenuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ExpressionMenuViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.bubble_popwindow_recycler_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ExpressionMenuAdapter.ExpressionMenuViewHolder viewHolder, int i) {
            if (null != drawables) {
                viewHolder.bindWithDrawables(i, items[i], drawables);
            } else {
                // callbacks may be null or shorter than items; missing entries bind as null.
                viewHolder.bind(i, items[i], ids[i],
                        (null != callbacks && callbacks.length > i) ? callbacks[i] : null);
            }
        }

        @Override
        public int getItemCount() {
            return null == items ? 0 : items.length;
        }

        public void setItemEvent(ItemEventListener<Integer> itemEvent) {
            this.itemEvent = itemEvent;
        }

        public void setDrawables(SparseArray<Drawable> drawables) {
            this.drawables = drawables;
        }

        public class ExpressionMenuViewHolder extends RecyclerView.ViewHolder {
            public final TextView textView;
            public final SimpleDraweeView imgView;

            public ExpressionMenuViewHolder(View itemView) {
                super(itemView);
                imgView = itemView.findViewById(R.id.popwindow_img);
                textView = itemView.findViewById(R.id.popwindow_text);
            }

            public void bind(int i, String item, int id, @Nullable MenuShownCallback callback) {
                // The callback is asked separately for the text and for the image. Returning true
                // from onMenuShown means it handled that view, so the default text or icon is
                // skipped.
                if (callback == null || !callback.onMenuShown(textView)) {
                    textView.setText(item);
                }
                if (callback == null || !callback.onMenuShown(imgView)) {
                    // Ids of 0 or less leave the image unset. The generic bot icon id is loaded
                    // through DrawableLoader from a bundled file, with the id as fallback; other
                    // ids come straight from resources.
                    if (id > 0) {
                        if (id == R.drawable.ai_message_pop_window) {
                            String fileName = "bot_icon/ai_message_popwindow_@%dx.png";
                            imgView.setImageDrawable(DrawableLoader.load(context, fileName, id, false));
                        } else {
                            imgView.setImageDrawable(ResourceDrawableLoader.getDrawable(context, id));
                        }
                    }
                }
                // Cells bound while itemEvent is null get no click handler. The handler reads
                // itemEvent again at tap time.
                if (itemEvent != null) {
                    itemView.setOnClickListener(v -> itemEvent.onItemClick(i, v, i));
                }
            }

            public void bindWithDrawables(int i, String item, SparseArray<Drawable> drawables) {
                textView.setText(item);
                String back = context.getResources().getString(R.string.back_btn);
                // The back label is matched by its localized text and drawn in semi-transparent
                // white.
                if (back.equals(item)) {
                    textView.setTextColor(Color.parseColor("#66FFFFFF"));
                }
                // drawables is keyed by position; a missing key gives null and so no image.
                imgView.setImageDrawable(drawables.get(i));
                if (itemEvent != null) {
                    itemView.setOnClickListener(v -> itemEvent.onItemClick(i, v, i));
                }
            }
        }
    }


}
