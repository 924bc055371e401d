/*
 * Handles taps on a navigation-bar plus button: a tap either opens one fixed screen chosen by
 * menuType or builds and shows a popup menu of actions. onClick first drops taps with no activity
 * or a sourceType of 0, clears the optional badge, then dispatches on menuType. Any value not
 * among the TYPE_ constants, including the -1 set by the short constructors, falls through to the
 * popup path. The popup is assembled in onClick, extended by EappLogic, shown through postShowMenu
 * and showForwardMenu, and each selection is routed to onForwardMenuItemSelected by list position.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.feature.MeetingToggles;

import beep2.BeepOrigin;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ForwardMenuItem;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.report.ClientFrameworkReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.persenter.MeetingEntranceHelper;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.dns.ServerUrls;

import java.util.List;

import menu.ForwardMenuBuilder;

/**
 * FileName: NavibarForwardListener
 */
public class NavibarForwardListener implements View.OnClickListener {
    /**
     * These values are compared against menuType in onClick, and each one launches its screen
     * directly instead of the popup.
     */
    public static final int TYPE_CREATE_GROUP = 1;
    public static final int TYPE_ADD_FRIEND = 3;
    public static final int TYPE_ADD_GROUP = 41;
    public static final int TYPE_FORWARD = 51;
    public static final int TYPE_ADD_CONTACTS = 61;

    public final Activity activity;
    public final int menuType;
    public final int sourceType;
    public final String prefKey;
    /**
     * Optional unread marker; when set, a tap hides it and, if prefKey is also set, stores 0 under
     * that key.
     */
    public ImageView badgeView = null;

    /**
     * Leaves menuType at -1, which matches no TYPE_ constant, so every tap shows the popup menu.
     */
    public NavibarForwardListener(Activity activity, int sourceType) {
        this(activity, -1, sourceType, null);
    }

    public NavibarForwardListener(Activity activity, int sourceType, String prefKey) {
        this(activity, -1, sourceType, prefKey);
    }

    public NavibarForwardListener(Activity activity, int menuType, int sourceType) {
        this(activity, menuType, sourceType, null);
    }

    public NavibarForwardListener(Activity activity, int menuType, int sourceType, String prefKey) {
        this.activity = activity;
        this.menuType = menuType;
        this.sourceType = sourceType;
        this.prefKey = prefKey;
    }

    public void setBadgeView(ImageView badgeView) {
        this.badgeView = badgeView;
    }

    @Override
    public void onClick(View view) {
        if (activity == null) {
            return;
        }
        if (sourceType == 0) {
            return;
        }
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
            if (prefKey != null) {
                PreferenceUtil.saveInt(prefKey, 0);
            }
        }
        // Each fixed type starts its screen and returns early, so the badge handling above is the
        // only step it shares with the popup path. TYPE_FORWARD casts the activity to
        // MainActivity, so that type must only be used with a MainActivity or the cast throws
        // ClassCastException.
        if (menuType == TYPE_CREATE_GROUP) {
            new IntentUtil.ContactsSelectBuilder(activity)
                    .startFrom("start_from_create_group")
                    .memberNum(1)
                    .maxMemberNum(100).start();
            return;
        } else if (menuType == TYPE_ADD_GROUP) {
            Intent intent = new Intent(activity, AddGroupAdvanced.class);
            activity.startActivity(intent);
            return;
        } else if (menuType == TYPE_ADD_FRIEND) {
            Intent intent = new Intent(activity, AddFriend.class);
            activity.startActivity(intent);
            return;
        } else if (menuType == TYPE_FORWARD) {
            ((MainActivity) activity).onForwardClick();
            return;
        } else if (menuType == TYPE_ADD_CONTACTS) {
            Intent intent = new Intent(activity, AddContactsActivity.class);
            activity.startActivity(intent);
            return;
        }
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
        ClientFrameworkReport.reportModule(15);
        final ForwardMenuBuilder menuBuilder = new ForwardMenuBuilder(activity);
        // Base items in display order are scan, create group, add friend and create document; the
        // meeting item is appended only when its toggle is on.
        menuBuilder.addScan().addCreateGroup().addAddFriend().addCreateDoc();
        if(MeetingToggles.isPlusMenuEnabled()) {
            menuBuilder.addStartMeeting();
        }
        // The callback receives the builder once extensions are collected and hands it to
        // postShowMenu, so onClick itself never shows the menu.
        EappLogic.getInstance().collectExtensions(menuBuilder, builder -> postShowMenu(view, builder));
    }

    private void onForwardMenuItemSelected(final List menuItems, final AdapterView<?> adapterView, final View itemView, final int position,
                                           final long id) {
        // The list is the one captured in showForwardMenu, so position indexes exactly the items
        // on screen; the item's type, not its position, selects the action.
        int nItemType = ((ForwardMenuItem) menuItems.get(position)).getItemType();
        switch (nItemType) {
            case 1:
                ClientFrameworkReport.reportPageView(3);
                BeepOrigin.getInstance().reset();
                PreferenceUtil.saveInt("flag_conversation_pop_qrcode", 0);
                Activity topActivity = ActivityStackManager.getTopActivity();
                // Prefers the current top activity so the scanner opens from whatever screen is in
                // front, and falls back to the listener's own activity when the stack reports
                // none.
                QrCodeScanLogic.getInstance().startScan(topActivity == null ? activity : topActivity);
                break;
            case 2:
                ClientFrameworkReport.reportPageView(1);
                PreferenceUtil.saveInt("flag_conversation_pop_create_topic", 0);
                new IntentUtil.ContactsSelectBuilder(activity)
                        .startFrom("start_from_create_group")
                        .memberNum(1)
                        .maxMemberNum(100).start();
                break;
            case 3:
                ClientFrameworkReport.reportPageView(5);
                MeetingEntranceHelper.startConferenceWithoutNames();
                break;
            case 4:
                ClientFrameworkReport.reportPageView(2);
                PreferenceUtil.saveInt("flag_conversation_pop_add_contact", 0);
                activity.startActivity(new Intent(activity, AddContactsActivity.class));
                break;
            case 6:
                String url = ServerUrls.getInstance().knowledgeBaseUrl + "/wiki/as/open/doc/create";
                HiAppActivity.launchHiAppActivity(activity, url, true );
                SoBigDataReport.event("80001.7.9").addParam("source", "1").report();
                break;
            case 5:
                // Extension items carry their own target, and a null extension makes the tap do
                // nothing. Only agent id 505 triggers the extra page-view report.
                EappExtensionEntity extension = ((ForwardMenuItem) menuItems.get(position)).getExtension();
                if (extension != null) {
                    EappLogic.getInstance().startEappAsync(activity, extension.getAgentId(), extension.getExtArgs().getActionUrl(),"plus_menu");
                    if (extension.getAgentId() == 505L) {
                        ClientFrameworkReport.reportPageView(6);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Captures the item list once and passes that same list to the selection lambda, keeping
     * positions in the click callback aligned with what the popup shows.
     */
    public final void showForwardMenu(View view, final ForwardMenuBuilder menuBuilder) {
        final List items = menuBuilder.getItems();
        final PopupMenuLogic popupMenuLogic = PopupMenuLogic.getInstance();
        popupMenuLogic.showMenu(sourceType,
                view,
                activity,
                items,
                (parent, view1, position, id) -> onForwardMenuItemSelected(items, parent, view1, position, id));
    }

    private void showMenu(View view, ForwardMenuBuilder builder) {
        showForwardMenu(view, builder);
    }

    private void postShowMenu(View view, ForwardMenuBuilder menuBuilder) {
        // View.post queues the show on the view's UI-thread message queue, so it runs on the main
        // thread even if the extension callback arrives on another thread, and only after the
        // current call returns.
        view.post(() -> showMenu(view, menuBuilder));
    }

    public interface NavibarForwardCallback {
        void onForwardClick();
    }
}
