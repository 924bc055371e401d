package com.baidu.hi.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.activities.GroupInfo;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PopWindowParams;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.widget.PopWindowController;

import listener.ItemClickListener2;
import menu.ActionSheetBuilder;

/**
 * Shows the app's bubble popups (long-press menus, tips, the group guide) through
 * PopWindowController and keeps the one on screen, so a new popup or a page change can close it.
 */
public class PopWindowLogic {
    public static volatile PopWindowLogic instance;

    public PopWindowController currentPop;
    public PopWindowController groupGuide;

    public static PopWindowLogic getInstance() {
        if (instance == null) {
            synchronized (PopWindowLogic.class) {
                if (instance == null) {
                    instance = new PopWindowLogic();
                }
            }
        }
        return instance;
    }

    /** Long-press menu over a chat item: titles with icons, one row per six. */
    public void showMenu(Context context, View view, View anchor, String[] titles, Integer[] icons,
                         AdapterView.OnItemClickListener listener) {
        showMenuWithCallback(context, view, anchor, titles, icons, listener, null);
    }

    /** The long-press menu with the expression-reply row when expressionListener is given. */
    public void showMenuWithCallback(Context context, View view, View anchor, String[] titles, Integer[] icons,
                                     AdapterView.OnItemClickListener listener,
                                     ItemClickListener2<ExpressContent> expressionListener) {
        showItemMenu(context, view, anchor, titles, icons, null, listener, expressionListener);
    }

    public void showItemMenu(Context context, View view, View anchor, String[] titles, Integer[] icons,
                             ActionSheetBuilder.MenuListener[] menuListeners, AdapterView.OnItemClickListener listener,
                             ItemClickListener2<ExpressContent> expressionListener) {
        PopWindowParams params = new PopWindowParams(anchor, expressionListener != null ? 10 : 1, context);
        params.titles = titles;
        params.icons = icons;
        params.menuListeners = menuListeners;
        params.itemClickListener = listener;
        params.expressionClickListener = expressionListener;
        params.withExpression = expressionListener != null;
        Rect frame = new Rect();
        (view != null ? view : anchor).getWindowVisibleDisplayFrame(frame);
        params.titleY = frame.top;
        params.chatY = frame.bottom;
        show(params).showLongPressMenu();
    }

    /** The forward-style options menu under a button. */
    public void showOptionsMenu(Context context, View anchor, String[] titles, Integer[] icons,
                                AdapterView.OnItemClickListener listener) {
        PopWindowParams params = new PopWindowParams(anchor, 14, context);
        params.titles = titles;
        params.icons = icons;
        params.itemClickListener = listener;
        show(params).showBelowAnchor();
    }

    /** The expression picker of the given menu type, anchored under a row. */
    public void showAnchoredMenu(Context context, View anchor, int menuType,
                                 ItemClickListener2<ExpressContent> expressionListener) {
        PopWindowParams params = new PopWindowParams(anchor, menuType, context);
        params.expressionClickListener = expressionListener;
        params.withExpression = true;
        show(params).showAtAnchorBottom();
    }

    /** The menu over a text selection in contentView; rootView bounds where it may go. */
    public void showSelectableMenu(View contentView, RecyclerView rootView, PopWindowParams params) {
        params.anchorView = contentView;
        show(params).showTextSelectionMenu(rootView);
    }

    public void showSingleTip(Context context, View anchor, CharSequence tip) {
        PopWindowParams params = new PopWindowParams(anchor, 8, context);
        params.tips = new CharSequence[]{tip};
        show(params).showCallMeetingTips();
    }

    public void showDoubleTip(Context context, View anchor, CharSequence title, CharSequence content) {
        PopWindowParams params = new PopWindowParams(anchor, 4, context);
        params.tips = new CharSequence[]{title, content};
        show(params).showBelowAnchorOffset();
    }

    public void showDoubleItemMenu(Context context, View anchor, CharSequence title, CharSequence content) {
        PopWindowParams params = new PopWindowParams(anchor, 5, context);
        params.tips = new CharSequence[]{title, content};
        show(params).showBelowAnchorOffset();
    }

    public void showHiTvMoreMenuTip(Context context, View anchor, CharSequence tip) {
        PopWindowParams params = new PopWindowParams(anchor, 13, context);
        params.tips = new CharSequence[]{tip};
        show(params).showAboveAnchor();
    }

    public void showHiTvControlTip(Context context, View anchor, CharSequence tip) {
        PopWindowParams params = new PopWindowParams(anchor, 11, context);
        params.tips = new CharSequence[]{tip};
        show(params).showAboveAnchor();
    }

    public void showDefaultVideoConfTips(Context context, View anchor) {
        show(new PopWindowParams(anchor, 12, context)).showBelowAnchor();
    }

    /** The guide under a group chat's title: "got it" closes it, "settings" opens the group's info. */
    public void showGroupGuide(Activity activity, Group group, View anchor) {
        closeGroupGuide();
        PopWindowParams params = new PopWindowParams(anchor, 2, activity);
        params.itemClickListener = (parent, view, position, id) -> {
            closeGroupGuide();
            if (position == 1 && group != null) {
                Intent intent = new Intent(activity, GroupInfo.class);
                intent.putExtra("chat_intent_chatId", group.id);
                activity.startActivity(intent);
            }
        };
        groupGuide = new PopWindowController(params);
        groupGuide.showBelowAnchor();
    }

    public void closeGroupGuide() {
        if (groupGuide != null) {
            groupGuide.dismissPopup();
            groupGuide = null;
        }
    }

    /** The on-screen popup stops reporting item taps (its page is going away). */
    public void clearItemClickListener() {
        if (currentPop != null && currentPop.params != null) {
            currentPop.params.itemClickListener = null;
        }
    }

    public void dismissCurrentPopWindow() {
        if (currentPop != null) {
            currentPop.dismissPopup();
            currentPop = null;
        }
    }

    /** Hides the add-member tips if they are what is showing. */
    public void hidePopWindow() {
        if (currentPop != null) {
            currentPop.dismissIfForwardMenu();
        }
    }

    public PopWindowController show(PopWindowParams params) {
        dismissCurrentPopWindow();
        currentPop = new PopWindowController(params);
        return currentPop;
    }
}
