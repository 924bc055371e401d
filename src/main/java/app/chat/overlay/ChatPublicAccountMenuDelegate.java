/*
 * Drives the public-account menu bar of a chat screen, which stands in place of the chat input
 * panel. bindMenu shows or hides the entry button, inflates the menu from a ViewStub once, binds
 * up to three top-level buttons and starts on the menu when any exist. toggleMenu swaps menu and
 * chat panel, at once or through a two-stage slide in which MenuAnimationListener and
 * MenuEntranceListener read chatPanel and menuView from this object. Each top-level button gets a
 * SubMenuClickListener that opens a cached popup of sub-buttons, opens a web page, or sends a
 * click event.
 */
package app.chat.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.entity.PublicButton;
import com.baidu.hi.entity.PublicEnums;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.util.List;

public class ChatPublicAccountMenuDelegate {
    public static final String TAG = "ChatPublicAccountMenuDelegate";

    /**
     * Chat input panel that the menu replaces; set by bindMenu and read by the animation
     * listeners.
     */
    public View chatPanel;
    public View menuView;
    /**
     * Root inflated from the menu ViewStub; once non-null, inflateMenu returns early and the view
     * fields below are filled.
     */
    public View menuRoot;
    public Button hideMenuButton;
    /**
     * Three fixed top-level slots; the second and third each have a divider that is shown and
     * hidden with them, the first has none.
     */
    public View submenu1;
    public View submenu2;
    public View submenu3;
    public View submenu2Divider;
    public View submenu3Divider;
    public TextView submenu1Text;
    public TextView submenu2Text;
    public TextView submenu3Text;

    /**
     * Without animation both views flip at once. With animation the view now showing slides down
     * by its own height over duration ms, then MenuAnimationListener hides it and slides the other
     * view up, so a swap takes twice the duration, e.g. 600 ms for the 300 ms the click listeners
     * pass. Does nothing until chatPanel and menuView are both set.
     */
    public void toggleMenu(boolean showMenu, boolean animate, long duration) {
        if (chatPanel == null || menuView == null) {
            return;
        }
        if (animate) {
            // 先滑出当前视图，结束后再滑入另一视图
            TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f
            );
            animation.setDuration(duration);
            animation.setAnimationListener(new MenuAnimationListener(this, showMenu, duration));
            // Showing the menu slides the chat panel out first; hiding it slides the menu out
            // first.
            if (showMenu) {
                chatPanel.startAnimation(animation);
            } else {
                menuView.startAnimation(animation);
            }
        } else {
            menuView.setVisibility(showMenu ? View.VISIBLE : View.GONE);
            chatPanel.setVisibility(showMenu ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The entry button container is shown only when there is at least one button. chatPanel is
     * stored only for non-null publicEnums. After a successful inflation the menu is shown at once
     * without animation when there is at least one button, so the menu is then the starting state.
     */
    public void bindMenu(@NonNull Activity activity, PublicEnums publicEnums, @NonNull Button menuButton,
                         @NonNull View buttonContainer, @NonNull View chatPanel,
                         @NonNull TextView tipView, long chatId,
                         @NonNull Handler workerHandler) {
        // Zero for null publicEnums or an empty list, otherwise the list size; it decides both the
        // entry container and the starting view.
        int size = (publicEnums != null && publicEnums.getButtons().size() != 0) ? publicEnums.getButtons().size() : 0;
        bindHideButton(size, menuButton, buttonContainer);
        if (publicEnums != null) {
            this.chatPanel = chatPanel;
            if (inflateMenu(activity)){
                bindButtons(activity, workerHandler, tipView, chatId, publicEnums.getButtons());
                // With zero buttons this hides the menu and shows the chat panel instead.
                toggleMenu(size != 0, false, 0);
            }
        }
    }

    /**
     * Maps the list onto the three slots by count: one button shows slot one only, two add slot
     * two and its divider, and three or more fill every slot, so buttons past the third are not
     * shown. An empty list returns before anything changes. Requires inflateMenu to have filled
     * the view fields.
     */
    public final void bindButtons(@NonNull Activity activity, @NonNull Handler workerHandler, @NonNull TextView tipView,
                             long chatId, @NonNull List<PublicButton> publicButtons) {
        int size = publicButtons.size();
        if (size == 0) {
            return;
        }

        hideMenuButton.setOnClickListener(new MenuHideClickListener());

        switch (size) {
            case 1:
                setVisibilityPair(submenu1, null, View.VISIBLE);
                setVisibilityPair(submenu2, submenu2Divider, View.GONE);
                setVisibilityPair(submenu3, submenu3Divider, View.GONE);

                bindButtonText(submenu1Text, publicButtons.get(0));
                bindSubMenuClick(submenu1, activity, workerHandler, tipView, chatId, publicButtons.get(0));
                break;
            case 2:
                setVisibilityPair(submenu1, null, View.VISIBLE);
                setVisibilityPair(submenu2, submenu2Divider, View.VISIBLE);
                setVisibilityPair(submenu3, submenu3Divider, View.GONE);

                bindButtonText(submenu1Text, publicButtons.get(0));
                bindButtonText(submenu2Text, publicButtons.get(1));
                bindSubMenuClick(submenu1, activity, workerHandler, tipView, chatId, publicButtons.get(0));
                bindSubMenuClick(submenu2, activity, workerHandler, tipView, chatId, publicButtons.get(1));
                break;
            default:
                setVisibilityPair(submenu1, null, View.VISIBLE);
                setVisibilityPair(submenu2, submenu2Divider, View.VISIBLE);
                setVisibilityPair(submenu3, submenu3Divider, View.VISIBLE);

                bindButtonText(submenu1Text, publicButtons.get(0));
                bindButtonText(submenu2Text, publicButtons.get(1));
                bindButtonText(submenu3Text, publicButtons.get(2));
                bindSubMenuClick(submenu1, activity, workerHandler, tipView, chatId, publicButtons.get(0));
                bindSubMenuClick(submenu2, activity, workerHandler, tipView, chatId, publicButtons.get(1));
                bindSubMenuClick(submenu3, activity, workerHandler, tipView, chatId, publicButtons.get(2));
                break;
        }
    }

    /**
     * A zero count hides the entry container and leaves menuButton's listener as it was; otherwise
     * tapping menuButton hides the keyboard and slides the menu in.
     */
    public final void bindHideButton(int buttonCount, @NonNull Button menuButton, @NonNull View buttonContainer) {
        if (buttonCount != 0) {
            menuButton.setOnClickListener(new MenuShowClickListener());
            buttonContainer.setVisibility(View.VISIBLE);
        } else {
            buttonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A ViewStub can be inflated only once and leaves the hierarchy afterwards, so menuRoot guards
     * repeat calls. Returns false, with a warning, only when nothing was inflated before and the
     * stub is not in the activity.
     */
    public final boolean inflateMenu(@NonNull Activity activity) {
        if (menuRoot != null) {
            return true;
        }

        ViewStub menuStub = activity.findViewById(R.id.view_stub_official_account_menu);
        if (menuStub == null) {
            LogUtil.w(TAG, "viewStubId is not found.");
            return false;
        }

        menuRoot = menuStub.inflate();
        menuView = menuRoot.findViewById(R.id.official_account_menu);
        hideMenuButton = menuRoot.findViewById(R.id.official_account_hide_menu_btn);
        submenu1 = menuRoot.findViewById(R.id.official_account_submenu1);
        submenu2 = menuRoot.findViewById(R.id.official_account_submenu2);
        submenu3 = menuRoot.findViewById(R.id.official_account_submenu3);
        submenu2Divider = menuRoot.findViewById(R.id.official_account_submenu2_divider);
        submenu3Divider = menuRoot.findViewById(R.id.official_account_submenu3_divider);
        submenu1Text = submenu1.findViewById(R.id.official_account_submenu1_text);
        submenu2Text = submenu2.findViewById(R.id.official_account_submenu2_text);
        submenu3Text = submenu3.findViewById(R.id.official_account_submenu3_text);

        return true;
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size before a sub-menu indicator goes at the start; the else branch clears an indicator left
     * by an earlier binding of the same view.
     */
    public final void bindButtonText(TextView textView, PublicButton publicButton) {
        textView.setText(publicButton.getName());
        if (publicButton.hasSubButtons()) {
            Drawable icon = DrawableUtils.getDrawable(textView.getContext(), R.drawable.ic_official_account_submenu);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            textView.setCompoundDrawables(icon, null, null, null);
        } else {
            textView.setCompoundDrawables(null, null,
                null, null);
        }
    }

    /**
     * A null secondary, as for slot one, changes only the primary.
     */
    public final void setVisibilityPair(View primary, View secondary, int visibility) {
        primary.setVisibility(visibility);
        if (secondary != null) {
            secondary.setVisibility(visibility);
        }
    }

    /**
     * Each call installs a fresh listener with no cached popup, so re-binding a slot rebuilds its
     * popup on the next tap.
     */
    public final void bindSubMenuClick(View submenuView, Activity activity, Handler handler, TextView tipView, long chatId, PublicButton publicButton) {
        submenuView.setOnClickListener(new SubMenuClickListener(activity, handler, tipView, chatId, publicButton));
    }

    /**
     * Inner class so it can call toggleMenu on its delegate.
     */
    public class MenuShowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hideKeyboard(view);
            toggleMenu(true, true, 300);
        }

        /**
         * Uses the tapped view's window token; nothing is hidden when the input method service is
         * unavailable.
         */
        public final void hideKeyboard(@NonNull View view) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Handles one top-level button and holds what its actions need: the activity for the popup and
     * web page, handler and tipView for the sending tip, and chatId for the event. The popup is
     * built on first use and kept, so later taps reuse it with the sub-buttons it was built from.
     */
    public static class SubMenuClickListener implements View.OnClickListener {
        public final Activity activity;
        public final Handler handler;
        public final TextView tipView;
        public final long chatId;
        public final PublicButton publicButton;
        public PopupWindow subMenuWindow;

        public SubMenuClickListener(Activity activity, Handler handler, TextView tipView, long chatId, PublicButton publicButton) {
            this.activity = activity;
            this.handler = handler;
            this.tipView = tipView;
            this.chatId = chatId;
            this.publicButton = publicButton;
        }

        /**
         * A button with sub-buttons opens the popup whatever its type; otherwise "view" opens its
         * value as a URL and every other type is sent as an event carrying that type.
         */
        @Override
        public void onClick(View view) {
            if (publicButton.hasSubButtons()) {
                showSubMenu(view, publicButton.getSubButtons());
            } else if ("view".equals(publicButton.getType())) {
                openWebView(publicButton.getKeyOrUrl());
            } else {
                sendClickEvent(publicButton.getKeyOrUrl(), publicButton.getType());
            }
        }

        public void dismissSubMenu() {
            if (subMenuWindow != null && subMenuWindow.isShowing()) {
                subMenuWindow.dismiss();
            }
        }

        /**
         * The layout, bindings and window size are made only on the first call and only with an
         * activity; with a null activity nothing is built or shown.
         */
        public final void showSubMenu(@NonNull View anchorView, @NonNull List<PublicButton> subButtons) {
            if (subMenuWindow == null && activity != null) {
                int buttonCount = subButtons.size();
                View subMenuView = createSubMenuView(activity, buttonCount);
                bindSubButtons(subMenuView, subButtons);
                subMenuWindow = createSubMenuWindow(activity, subMenuView, buttonCount);
            }

            if (subMenuWindow != null) {
                showWindowAbove(anchorView, subMenuWindow);
            }
        }

        @NonNull
        @SuppressLint("InflateParams")
        public final View createSubMenuView(@NonNull Activity activity, int buttonCount) {
            switch (buttonCount) {
                case 0:
                case 1:
                    return activity.getLayoutInflater().inflate(R.layout.official_account_sub_menu_1, null);
                case 2:
                    return activity.getLayoutInflater().inflate(R.layout.official_account_sub_menu_2, null);
                case 3:
                    return activity.getLayoutInflater().inflate(R.layout.official_account_sub_menu_3, null);
                case 4:
                    return activity.getLayoutInflater().inflate(R.layout.official_account_sub_menu_4, null);
                default:
                    return activity.getLayoutInflater().inflate(R.layout.official_account_sub_menu_5, null);
            }
        }

        public final void bindSubButtons(@NonNull View subMenuView, @NonNull List<PublicButton> subButtons) {
            int[] subButtonIds = {
                R.id.official_account_sub_menu_1,
                R.id.official_account_sub_menu_2,
                R.id.official_account_sub_menu_3,
                R.id.official_account_sub_menu_4,
                R.id.official_account_sub_menu_5
            };

            // Caps binding at five, e.g. seven sub-buttons bind only the first five.
            int size = Math.min(subButtons.size(), subButtonIds.length);
            for (int i = 0; i < size; i++) {
                bindSubButton(subMenuView, subButtonIds[i], subButtons.get(i));
            }
        }

        public final void bindSubButton(View subMenuView, int buttonId, PublicButton publicButton) {
            Button subButton = subMenuView.findViewById(buttonId);
            subButton.setText(publicButton.getName());
            subButton.setOnClickListener(v -> handleButtonClick(publicButton, v));
        }

        /**
         * The popup closes first for every type; only "click" sends an event and "view" opens a
         * page, other types just close it.
         */
        private void handleButtonClick(PublicButton publicButton, View view) {
            dismissSubMenu();

            if ("click".equals(publicButton.getType())) {
                sendClickEvent(publicButton.getKeyOrUrl(), publicButton.getType());
            } else if ("view".equals(publicButton.getType())) {
                openWebView(publicButton.getKeyOrUrl());
            }
        }

        @NonNull
        public final PopupWindow createSubMenuWindow(@NonNull Activity activity, @NonNull View subMenuView, int buttonCount) {
            Resources resources = activity.getResources();
            int width = (resources.getDisplayMetrics().widthPixels - resources.getDimensionPixelSize(R.dimen.h_7)) / 3;
            int height = resources.getDimensionPixelSize(R.dimen.h_7) * buttonCount
                + resources.getDimensionPixelSize(R.dimen.px_1) * (buttonCount - 1)
                + resources.getDimensionPixelSize(R.dimen.px_17);

            PopupWindow window = new PopupWindow(subMenuView, width, height, true);
            window.setOutsideTouchable(true);
            // Overrides the true passed to the constructor, so the popup does not take input
            // focus.
            window.setFocusable(false);
            window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent, null)));
            window.setAnimationStyle(R.style.PopupAnimationWithFading);
            return window;
        }

        /**
         * Puts the popup's top-left at the anchor's screen x and at the anchor's top minus the
         * popup height, so its bottom edge meets the anchor; e.g. an anchor at y = 1700 and a 400
         * px popup give y = 1300.
         */
        public final void showWindowAbove(@NonNull View anchorView, @NonNull PopupWindow window) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            window.showAtLocation(
                anchorView,
                Gravity.TOP | Gravity.START,
                location[0],
                location[1] - subMenuWindow.getHeight()
            );
        }

        /**
         * Empty or null URLs and a missing activity are ignored.
         */
        public void openWebView(String url) {
            if (!TextUtils.isEmpty(url) && activity != null) {
                Intent intent = new Intent(activity, HiAppActivity.class);
                intent.putExtra("hi_app_url", url);
                intent.putExtra("is_root", true);
                intent.putExtra("type", 0);
                activity.startActivity(intent);
            }
        }

        /**
         * Needs both handler and tipView, otherwise nothing is sent. The tip shows at once and a
         * hide is posted for 2000 ms later, then the event goes out for the current public-account
         * user with source "menu" and this chat id.
         */
        public void sendClickEvent(String keyOrUrl, String type) {
            if (this.handler != null && tipView != null) {
                this.handler.postDelayed(this::hideTip, 2000);
                tipView.setVisibility(View.VISIBLE);
                ChatLogic.getInstance().sendPublicAccountEvent(PublicAccountLogic.currentUser, keyOrUrl, type, "menu", chatId);
            }
        }

        private void hideTip() {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Set on the menu's hide button; reverses the show listener with the same 300 ms per stage.
     */
    public class MenuHideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toggleMenu(false, true, 300);
        }
    }
}
