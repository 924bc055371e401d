/*
 * Shows a login prompt bar at the bottom of the page while the user is logged out, and fills it
 * from the first item of a server-sent login area. refresh checks the data with isDataValid. It
 * then either hides the root view or shows it, logs the show event and calls init, which sets the
 * two texts and wires the click handlers. A tap on the bar starts the login helper's flow when the
 * item has no prevlogin, and otherwise opens the item through ClickBinder. Either way, a later
 * success hides the bar. The close button hides the bar for the life of this instance and posts
 * CLOSE_LOGIN on the EventBus. showCloseLogin reveals that button at most once.
 */
package com.sylara.wallet.newhome.lifeservice.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.statistics.DXMSdkSAUtils;
import com.baidu.wallet.base.widget.SDKJumpManager;
import com.baidu.wallet.manager.LoginSourceManager;
import com.baidu.wallet.passport.LoginBackListenerProxy;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.LifeUtils;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import newhome.ClickBinder;
import newhome.EventLogger;

public class IndexBottomLoginArea {

    public RelativeLayout mRootView;
    /**
     * Set only by the close button; once true, isDataValid returns false, so every later refresh
     * keeps the bar gone.
     */
    public boolean isClickClose;
    RichTextView mContent;
    RichTextView mLogin;
    RelativeLayout mClose;
    Context mContext;
    LifeServiceResponse.LoginArea mLoginArea;
    LifeServiceResponse.LoginAreaItem mLoginAreaItem;
    /**
     * Counts how often showCloseLogin has revealed the close button; it never goes past 1, so the
     * reveal happens once per instance.
     */
    private int scrollAccount = 0;
    /**
     * Key of the EventBus event posted when the user closes the bar; the event carries null data,
     * so receivers match on this key alone.
     */
    public static final String CLOSE_LOGIN = "close_login";

    /**
     * rootView must be a RelativeLayout whose tv_content and tv_login are RichTextViews and whose
     * rl_close is a RelativeLayout, or the casts throw. The parameter shadows the field of the
     * same name; refresh stores it in the field.
     */
    public IndexBottomLoginArea(Context context, View rootView, LifeServiceResponse.LoginArea mLoginArea) {
        this.mContext = context;
        this.mRootView = (RelativeLayout) rootView;
        this.mContent = (RichTextView) mRootView.findViewById(R.id.tv_content);
        this.mLogin = (RichTextView) mRootView.findViewById(R.id.tv_login);
        this.mClose = (RelativeLayout) mRootView.findViewById(R.id.rl_close);
        refresh(mLoginArea);
    }

    /**
     * Rejects, in order: a logged-in user, a bar the user already closed, missing data or
     * group_key, an empty list, and a null first item or one with no fingerprint. Only when every
     * check passes is list[0] cached in mLoginAreaItem. A rejected call leaves the previous item
     * in place.
     */
    public boolean isDataValid(LifeServiceResponse.LoginArea loginArea) {
        if (WalletLoginHelper.getInstance().isLogin()) {
            return false;
        }
        if (isClickClose) {
            return false;
        }
        if (loginArea == null || TextUtils.isEmpty(loginArea.group_key)) {
            return false;
        }
        if (loginArea.list == null || loginArea.list.length == 0) {
            return false;
        }
        if (loginArea.list[0] == null || TextUtils.isEmpty(loginArea.list[0].fingerprint)) {
            return false;
        }
        this.mLoginAreaItem = loginArea.list[0];
        // Always true here, because list[0] was checked for null above.
        return this.mLoginAreaItem != null;
    }

    public void refresh(LifeServiceResponse.LoginArea loginArea) {
        // Stored before validation, so the tap handler's group_key lookup reads the latest data.
        this.mLoginArea = loginArea;
        if (!isDataValid(loginArea)) {
            mRootView.setVisibility(View.GONE);
            return;
        }
        LifeUtils.addOriginEntry(loginArea, loginArea.group_key);
        // Each refresh hides the close button again. Because scrollAccount stays at 1 after the
        // first reveal, showCloseLogin will not bring it back.
        mClose.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
        if (mLoginAreaItem != null) {
            EventLogger.logShow(mLoginAreaItem.new_stat);
            EventLogger.logShow(mLoginAreaItem.stat);
        }
        // init sets new listeners each time, replacing the ones from the previous refresh.
        init();
    }

    /**
     * Dereferences mLoginAreaItem without a check, so it must run only after isDataValid has
     * succeeded, as refresh ensures. Empty name or label falls back to the string resources.
     */
    public void init() {
        if (!TextUtils.isEmpty(mLoginAreaItem.name)) {
            mContent.parseRichText(mLoginAreaItem.name);
        } else {
            mContent.parseRichText(mContext.getResources().getString(R.string.index_login_bottom_name));
        }

        if (!TextUtils.isEmpty(mLoginAreaItem.label)) {
            mLogin.parseRichText(mLoginAreaItem.label);
        } else {
            mLogin.parseRichText(mContext.getResources().getString(R.string.index_login_bottom_label));
        }

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginAreaItem == null) {
                    return;
                }
                // 未配置 prevlogin 时走兜底登录
                if (TextUtils.isEmpty(mLoginAreaItem.prevlogin)){
                    EventLogger.logClickLabel(mLoginAreaItem.stat, new String[]{"登录条"});
                    // Reports the entry point with the area's group_key and the item's link_addr
                    // before the login flow starts.
                    LoginSourceManager.getInstance().reportLoginEntryInfo(mLoginArea.group_key, mLoginAreaItem.link_addr, "【获客SDK-底部登录条兜底登录点击】");

                    // Builds an access event whose event_name goes in a map, tagged with the
                    // "loginArea" business module.
                    final Map<String, String> map = new HashMap<>();
                    String exeventId = "线上信贷_SDK原生_sdk首页_百度pass登录_访问";
                    String oriventId = "jxj001_SDK-native_sdk-homepage_bdpass-login_access";
                    map.put("event_name", exeventId);
                    String bizModule = "loginArea";
                    DXMSdkSAUtils.onShowEvent(oriventId, Arrays.asList(bizModule), map);

                    // On success the bar is hidden and a "login succeeded" result is reported with
                    // the item's login_source fields. On failure only the failed result is
                    // reported, and the bar stays visible.
                    WalletLoginHelper.getInstance().login(new LoginBackListenerProxy(mContext, new ILoginBackListener() {
                        @Override
                        public void onSuccess(int actionType, String bduss) {
                            mRootView.setVisibility(View.GONE);
                            // 登录成功
                            DXMSdkSAUtils.onShowEvent("jxj001_sdkindex_login-result", Arrays.asList(mLoginAreaItem.login_source_group_key,
                                    "登录成功", mLoginAreaItem.login_source));
                            SDKJumpManager.statLoginRes(mLoginAreaItem.login_source_group_key, mLoginAreaItem.login_source, true);
                        }

                        @Override
                        public void onFail(int actionType, String statusMessage) {
                            // 登录失败
                            DXMSdkSAUtils.onShowEvent("jxj001_sdkindex_login-result", Arrays.asList(mLoginAreaItem.login_source_group_key,
                                    "未登录成功", mLoginAreaItem.login_source));
                            SDKJumpManager.statLoginRes(mLoginAreaItem.login_source_group_key, mLoginAreaItem.login_source, false);
                        }
                    }));
                } else {
                    // Marks the click position as "jump", where the close handler marks "close",
                    // so the two taps can be told apart in new_stat.
                    if (mLoginAreaItem.new_stat != null && mLoginAreaItem.new_stat.click_stat != null) {
                        mLoginAreaItem.new_stat.click_stat.addNewParam("##{click_position}##", "jump");
                    }
                    // The opener gets a callback that hides the bar.
                    EventLogger.logClickLabel(mLoginAreaItem.stat, new String[]{"登录条"});
                    ClickBinder.open(mContext, mLoginAreaItem, false, () -> mRootView.setVisibility(View.GONE));
                }
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bar and sets the flag first, so the close takes effect even if the
                // item is null and no logging happens.
                mRootView.setVisibility(View.GONE);
                isClickClose = true;
                if (mLoginAreaItem != null) {
                    EventLogger.logClickLabel(mLoginAreaItem.stat, new String[]{"关闭按钮"});
                    if (mLoginAreaItem.new_stat != null && mLoginAreaItem.new_stat.click_stat != null) {
                        mLoginAreaItem.new_stat.click_stat.addNewParam("##{click_position}##", "close");
                    }
                    EventLogger.logClick(mLoginAreaItem.new_stat);
                }
                EventBus eventBus = EventBus.getInstance();
                eventBus.post(eventBus.new Event(CLOSE_LOGIN, null));
            }
        });
    }

    /**
     * Acts only when closeable is exactly "1" and on the first call. For example, closeable "0"
     * never shows the button, and a second call with "1" does nothing.
     */
    public void showCloseLogin() {
        if (mLoginAreaItem != null && !TextUtils.isEmpty(mLoginAreaItem.closeable) && "1".equals(mLoginAreaItem.closeable)) {
            if (scrollAccount == 0) {
                mClose.setVisibility(View.VISIBLE);
                scrollAccount++;
            }
        }
    }
}
