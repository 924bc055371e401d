/*
 * Builds the in-call "more" menu for a dial-capable screen and handles its two extra actions.
 * getMenuItems reads the current call from InCallPresenter and assembles items from the base class
 * factories plus its own dial and mute-join items, gated by feature toggles, admin rights,
 * anonymous join and call state. Clicks arrive through the base class menu listener at
 * onMenuItemClick here, which handles MENU_DIAL and MENU_MUTE_JOIN and then always passes the item
 * on to the base handler. Listener registration and menu refresh on state or recording changes
 * come from the base class.
 */
package com.baidu.hi.voice.persenter;

import androidx.annotation.NonNull;

import app.feature.MeetingToggles;

import com.baidu.hi.R;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.MoreMenuItem;

import meeting2.InterviewLogic;
import account2.AccountManager2;

import java.util.ArrayList;
import java.util.List;

import galrator.JaldeNiaListener;

public class DialMenuPresenter extends MoreMenuBasePresenter<DialMenuPresenter.DialMenuView>
        implements JaldeNiaListener, ConferenceListeners.CallChangeListener {

    public final MoreMenuItem createDialItem(@NonNull Call call) {
        // The title follows call.isEnded(): the close-keyboard text when it returns true, the open
        // text otherwise.
        boolean showDialKeyboard = call.isEnded();
        int titleId = showDialKeyboard ? R.string.dial_keyboard_contact_close : R.string.dial_keyboard_contact;
        MoreMenuItem dialItem = new MoreMenuItem(titleId, R.drawable.icon_more_menu_dial_selector);
        dialItem.setMenuType("MENU_DIAL");
        return dialItem;
    }

    public final MoreMenuItem createMuteJoinItem(@NonNull Call call) {
        // Enabled only in ACTIVE state, with the disabled icon in every other state.
        boolean enable = call.getState() == Call.State.ACTIVE;
        int icon = enable
                ? R.drawable.icon_more_menu_mute_join_selector
                : R.drawable.icon_more_menu_mute_join_disable;
        MoreMenuItem item = new MoreMenuItem(R.string.mute_join_conf, icon, enable);
        item.setMenuType("MENU_MUTE_JOIN");
        return item;
    }

    public final void openMuteJoinSettings() {
        if (getView() != null) {
            getView().openMuteJoinSettingPage();
        }
    }

    /**
     * 状态栏的键盘bar控制
     */
    public final void toggleDialKeyboard() {
        if (getView() != null) {
            getView().showOrHideDialKeyboard();
        }
    }

    @Override
    public List<MoreMenuItem> getMenuItems() {
        List<MoreMenuItem> items = new ArrayList<>();
        Call call = InCallPresenter.getInstance().getCall();
        // With no call the menu is empty rather than partial.
        if (call == null) {
            return items;
        }
        // Items appear in the order they are added: share screen always first, rename near the
        // end, feedback last when its toggle is on.
        items.add(createShareScreenItem(call));

        // The record item is added only when the logged-in user id passes the admin check.
        if (InCallPresenter.getInstance().isAdminUser(AccountManager2.getInstance().getUserIdString())) {
            items.add(createJaldeNiaItem(call));
        }

        if (!isAnonymous) {
            items.add(createSummaryItem(call));
        }

        // Captions need all three: not anonymous, the captions toggle on, and no interview jump
        // page.
        if (!isAnonymous && MeetingToggles.isRecordCaptionsEnabled() && !InterviewLogic.needInterviewJumpPage()) {
            items.add(createCaptionsItem(call));
        }

        if (MeetingToggles.isVoipPstnEnabled()) {
            // The dial item needs the PSTN toggle on and isNotSingleCall() returning false.
            if (!call.isNotSingleCall()) {
                items.add(createDialItem(call));
            }
        }

        // 支持静默加入会议
        if (call.isCallInProgress()) {
            items.add(createMuteJoinItem(call));
        }

        // 支持水印添加
        if (call.isCallInProgress()) {
            items.add(createWatermarkItem(call));
        }
        items.add(createRenameItem(call));

        if (MeetingToggles.isConfFeedbackEnabled()) {
            items.add(createFeedbackItem(call));
        }
        return items;
    }

    @Override
    public void onMenuItemClick(@NonNull MoreMenuItem item) {
        String menuType = item.getMenuType();
        // The two local types are handled here; every other type falls to default and is
        // dispatched by the base handler.
        switch (menuType) {
            case "MENU_DIAL":
                toggleDialKeyboard();
                break;
            case "MENU_MUTE_JOIN":
                openMuteJoinSettings();
                break;
            default:
                break;
        }
        // Always called, so the base class also closes the panel after the dial or mute-join
        // action; for these two types its switch matches nothing.
        super.onMenuItemClick(item);
    }

    /**
     * 更多菜单功能
     */
    public interface DialMenuView extends MoreMenuBasePresenter.MoreMenuView {
        /**
         * 是否隐藏底部状态栏
         */
        void showOrHideDialKeyboard();

        /**
         * 跳转到设置入会静音设置的页面
         */
        void openMuteJoinSettingPage();

    }
}
