/*
 * Activity that hosts the home screen. onCreate builds the action bar, the views and three
 * sections, then calls loadConfig. loadConfig reads a cached configuration file or the bundled
 * asset, merges in per-user data and renders. onResume syncs the login state and calls
 * fetchHomeData, which requests server configuration with the fingerprints of the categories
 * already held. handleResponse merges the reply into config, stores it and renders; if the result
 * is invalid, it reloads from local files. config is the shared state: sections read it through
 * host.config, and refreshSections is the one render path, filling the header and then the asset,
 * pay-code and service sections.
 */
package com.baidu.wallet.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.plugins.pluginupgrade.PluginUpgradeUtils;
import com.baidu.wallet.core.utils.FileCopyUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.home.beans.HomeCfgBean;
import com.baidu.wallet.home.beans.WalletHomeBeanFactory;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.storage.WalletPreferences;
import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class WalletHomeActivityVipHi extends PluginBeanActivity implements View.OnClickListener {

    /**
     * Used as the log tag, as the owner name when beans are created and removed, and as the page
     * name for statistics.
     */
    final static String TAG = WalletHomeActivityVipHi.class.getSimpleName();

    private AssetSection assetSection;
    private PayCodeSection payCodeSection;
    private ServiceSection serviceSection;

    // HomeCfgResponseVip数据实体对象。
    HomeCfgResponseVip config;

    private ScrollView contentScroll;
    private TextView topGap;
    // 用户布局及相关信息
    private FrameLayout userLayout;
    private TextView userName;
    private TextView cashbackText;

    private TextView feedbackView;
    /**
     * Fallback target for feedback clicks, used only when the feedback group's link_addr is empty.
     */
    private String feedbackUrl = "http://feedback.example/?m=Client&a=postView&appid=YOUR_APP_ID&hasRt=false";

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text in the default time zone into epoch milliseconds. Empty or
     * unparseable text gives 0, which callers treat as "no time" when comparing with stored
     * shown-times.
     */
    long parseTime(String time) {

        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date;
            try {

                date = sdf.parse(time);
                if (null != date) {
                    return date.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Copies the wallet API's login state into AccountManager, saving the login type and token
     * when logged in and logging out otherwise.
     */
    private void syncLogin(Context context) {
        if (BaiduWallet.getInstance().isLogin()) {
            AccountManager.getInstance(context).saveBdussOrToken(
                    BaiduWallet.getInstance().getLoginType(),
                    BaiduWallet.getInstance().getLoginToken());
        } else {
            AccountManager.getInstance(context).logout();
        }
    }

    /**
     * Fills the header: feedback visibility, the action-bar safety tip, the user name and the
     * cashback line. What is shown depends on whether AccountManager reports a login.
     */
    private void refreshHeader(HomeCfgResponseVip body) {

        if (null != body) {
            HomeCfgResponseVip.GroupFeedback feedback = config.getFeedback();
            // Visibility changes only when a feedback group exists. "1" in any letter case shows
            // the view, and any other value makes it INVISIBLE, so it keeps its space. Without a
            // group, it stays GONE from initViews.
            if (null != feedback) {
                if ("1".equalsIgnoreCase(feedback.visible)) {
                    feedbackView.setVisibility(View.VISIBLE);
                } else {
                    feedbackView.setVisibility(View.INVISIBLE);
                }
            }

            HomeCfgResponseVip.GroupTitle groupTitle = body.getTitleInfo();
            BdActionBar bdActionBar = (BdActionBar) findViewById(ResUtils.id(mAct, "bdactionbar"));
            // The default tip is set first, and the server's safe_title replaces it when present.
            bdActionBar.setTitleCenterSafeTipText(ResUtils
                    .getString(mAct, "wallet_home_title_safe_tip"));
            if (AccountManager.getInstance(mAct).isLogin()) {

                if (groupTitle != null) {
                    if (!TextUtils.isEmpty(groupTitle.user_name)) {
                        userName.setText(groupTitle.user_name);
                    } else {
                        userName.setText("");
                    }
                    if (!TextUtils.isEmpty(groupTitle.safe_title)) {
                        bdActionBar.setTitleCenterSafeTipText(groupTitle.safe_title);
                    }
                }

                // The default cashback text is shown first. is_login "0" hides the line, and
                // is_login "1" with a cashback_desc replaces the text.
                cashbackText.setVisibility(View.VISIBLE);
                cashbackText.setText(ResUtils.getString(mAct,
                        "wallet_home_login_cashback_default"));
                HomeCfgResponseVip.User user = body.user;
                if (user != null && "0".equals(user.is_login)) {
                    cashbackText.setVisibility(View.GONE);
                }
                if (user != null && "1".equals(user.is_login)) {
                    HomeCfgResponseVip.CashBack cashBack = user.cashback;
                    if (cashBack != null && !TextUtils.isEmpty(cashBack.cashback_desc)) {
                        int startIndex = -1;
                        int endIndex = -1;
                        String tmpStr = cashBack.cashback_desc;
                        String show_str = "";

                        try {
                            // cashback_desc is split on ";". The first part is plain, the second
                            // part is highlighted, and all later parts are appended plain. For
                            // example, "Earn ;12.50; this month" gives "Earn 12.50 this month",
                            // with startIndex 5 and endIndex 10.
                            String[] strArray = tmpStr.split(";");
                            if (strArray != null) {
                                int arrLen = strArray.length;
                                if (arrLen > 0) {
                                    if (!TextUtils.isEmpty(strArray[0])) {
                                        show_str += strArray[0];
                                    }
                                }
                                if (arrLen > 1) {
                                    if (!TextUtils.isEmpty(strArray[1])) {
                                        // The indices are set only when the second part is
                                        // non-empty; otherwise no span is applied.
                                        startIndex = show_str.length();
                                        show_str += strArray[1];
                                        endIndex = show_str.length();
                                    }
                                }
                                if (arrLen > 2) {
                                    for (int i = 2; i < arrLen; i++) {
                                        show_str += strArray[i];
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.logd(TAG, e.getMessage());
                        }

                        SpannableString spannableString = new SpannableString(show_str);
                        if (startIndex >= 0 && startIndex < endIndex) {
                            // With amounts hidden, the highlighted part becomes "****" and the end
                            // index is recomputed. The example above becomes "Earn **** this
                            // month", highlighted from 5 to 9.
                            if (WalletPreferences.isAmountHidden(mAct)) {
                                String front = show_str.substring(0, startIndex);
                                String overset = show_str.substring(endIndex, show_str.length());
                                if (TextUtils.isEmpty(front)) {
                                    front = "";
                                }
                                if (TextUtils.isEmpty(overset)) {
                                    overset = "";
                                }
                                String hide_num = "****";
                                show_str = front + hide_num + overset;
                                spannableString = new SpannableString(show_str);
                                endIndex = startIndex + hide_num.length();
                            }
                            spannableString.setSpan(
                                    new ForegroundColorSpan(ResUtils.getColor(mAct,
                                            "bd_wallet_home_cashback_text_color")), startIndex,
                                    endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        cashbackText.setText(spannableString);
                    }
                }

            } else {
                // 未登录的情况
                userName.setText(ResUtils.getString(mAct, "wallet_home_user_name_hi"));
                cashbackText.setText(ResUtils.getString(mAct, "wallet_home_user_name"));
                if (null != groupTitle) {
                    if (!TextUtils.isEmpty(groupTitle.safe_title)) {
                        bdActionBar.setTitleCenterSafeTipText(groupTitle.safe_title);
                    } else {
                        bdActionBar.setTitleCenterSafeTipText(ResUtils.getString(mAct,
                                "wallet_home_title_safe_tip"));
                    }
                } else {
                    bdActionBar.setTitleCenterSafeTipText(ResUtils.getString(mAct,
                            "wallet_home_title_safe_tip"));
                }
            }
        }
    }

    /**
     * Uses the same type dispatch as SectionBase.onClick, but with no per-item network check and
     * no recordItemClick.
     */
    private void openLink(String type, String link) { // 1=link(外链)；2=action(客户端内部的Activity);3=钱包服务;
        // 按照服务打开
        if ("3".equals(type)) {
            if (!TextUtils.isEmpty(link)) {
                BaiduWallet.getInstance().gotoWalletService(mAct, link, "");
            }
        } else if ("1".equals(type)) { // 链接地址
            if (!TextUtils.isEmpty(link)) {
                Intent lightapp = new Intent(mAct, LightappBrowseActivity.class);
                lightapp.putExtra("jump_url", link);
                mAct.startActivity(lightapp);
            }
        } else if ("2".equals(type)) { // Activity路径
            if (!TextUtils.isEmpty(link)) {
                BaiduWallet.getInstance().startPage(mAct, link);
            }
        }
    }

    // 加载assets中的配置
    private HomeCfgResponseVip loadLocalConfig(Context context) {

        InputStream is = null;
        Reader reader = null;

        try {
            is = context.getAssets().open("service.cfg");
            reader = new InputStreamReader(is);

            String all = FileCopyUtils.copyToString(reader);

            HomeCfgResponseVip body = null;
            if (!TextUtils.isEmpty(all)) {
                body = JsonUtils.fromJson(all, HomeCfgResponseVip.class);
            }

            return body;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void initActionBar() {

        // The action bar is set up under the "ebpay_bd_wallet" title resource before its right
        // zone is configured.
        initHomeActionBar("ebpay_bd_wallet");

        BdActionBar bdActionBar = (BdActionBar) findViewById(ResUtils.id(mAct, "bdactionbar"));
        bdActionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "wallet_home_safe_pay"));
        bdActionBar.setRightImgZone2OnClickListener(new SafePayClickListener(this));
    }

    /**
     * Creates the sections on their root groups; this must happen before loadConfig, because
     * refreshSections calls into them. The feedback view starts GONE until refreshHeader sees a
     * visible feedback group.
     */
    private void initViews() {

        ViewGroup payCode = (ViewGroup) findViewById(ResUtils
                .id(mAct, "wallet_home_paycode_layout"));
        ViewGroup service = (ViewGroup) findViewById(ResUtils
                .id(mAct, "wallet_home_service_layout"));
        ViewGroup asset = (ViewGroup) findViewById(ResUtils
                .id(mAct, "wallet_home_asset_layout"));

        assetSection = new AssetSection(WalletHomeActivityVipHi.this, mAct, asset);
        payCodeSection = new PayCodeSection(WalletHomeActivityVipHi.this, mAct, payCode);
        serviceSection = new ServiceSection(WalletHomeActivityVipHi.this, mAct, service);

        initUserViews();

        contentScroll = (ScrollView) findViewById(ResUtils.id(mAct, "wallet_home_content"));
        topGap = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_topgap"));

        feedbackView = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_feedback"));
        feedbackView.setVisibility(View.GONE);
        feedbackView.setOnClickListener(this);
    }

    private void initUserViews() {

        userLayout = (FrameLayout) findViewById(ResUtils.id(mAct, "wallet_home_user_layout"));
        userLayout.setOnClickListener(this);

        userName = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_user_name"));
        cashbackText = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_user_cashback"));
        cashbackText.setOnClickListener(this);
        userName.setOnClickListener(this);
    }

    /**
     * Loads config from the cache file if it is valid, otherwise from the bundled asset, then
     * overlays per-user data when logged in and renders. A JSON or I/O exception goes straight to
     * the catch blocks, so the steps after the failing one in the try block are skipped.
     */
    private void loadConfig() {
        InputStream is = null;
        Reader reader = null;

        try {
            boolean flag = true;

            // 依赖内存文件(先读取缓存文件,如果没有,在读assets文件)
            File file = new File(mAct.getCacheDir() + "/service.cfg");

            // The cache counts only if it parses and passes doCheckValidity. An invalid cache file
            // is deleted, so later loads go to the asset.
            if (file.exists() && file.isFile()) {
                reader = new FileReader(file);
                String all = FileCopyUtils.copyToString(reader);
                if (!TextUtils.isEmpty(all)) {
                    config = JsonUtils.fromJson(all, HomeCfgResponseVip.class);
                    // The title group is dropped from shared config; below, only a logged-in
                    // user's cache can supply it.
                    config.title_info3 = null;
                }
                if (null == config || !config.doCheckValidity()) {
                    file.delete();
                } else {
                    flag = false;
                }
            }

            if (flag) {
                // The cache reader is closed before the variable is reused for the asset reader,
                // because the finally block closes only the last one.
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                is = mAct.getAssets().open("service.cfg");
                reader = new InputStreamReader(is);

                String all = FileCopyUtils.copyToString(reader);

                if (!TextUtils.isEmpty(all)) {
                    config = JsonUtils.fromJson(all, HomeCfgResponseVip.class);
                    config.title_info3 = null;
                }
            }

            // The per-user cache is keyed by WalletPreferences.getUserKey and replaces only
            // title_info3 and user.
            if (AccountManager.getInstance(mAct).isLogin()) {
                String userBoday = UserConfigCache.readConfig(mAct, WalletPreferences.getUserKey(mAct));
                if (!TextUtils.isEmpty(userBoday)) {
                    HomeCfgResponseVip userBody = JsonUtils.fromJson(userBoday,
                            HomeCfgResponseVip.class);
                    if (null != userBody && null != config) {
                        config.title_info3 = userBody.title_info3;
                        config.user = userBody.user;
                    }
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Rendering happens only when some configuration was loaded.
        if (null != config) {
            config.combineResponse(mAct, config);
            refreshSections();
        }
    }

    /**
     * Builds the home-config request bean. For each category, it passes the held fingerprint when
     * the category has data, or null when it does not. Nothing is set when config is null. The
     * activity receives the result through handleResponse or handleFailure.
     */
    final void fetchHomeData() {

        WalletHomeBeanFactory factory = WalletHomeBeanFactory.getInstance();
        HomeCfgBean bean = (HomeCfgBean) factory.getBean(mAct, 49156, TAG);

        if (null != config) {
            if (null != config.paycode3 && null != config.paycode3.data
                    && config.paycode3.data.length > 0) {
                bean.setPayCodeFingerprint(config.paycode3.fingerprint);
            } else {
                bean.setPayCodeFingerprint(null);
            }
            if (null != config.feedback3 && null != config.feedback3.data
                    && config.feedback3.data.length > 0) {
                bean.setFeedbackFingerprint(config.feedback3.fingerprint);
            } else {
                bean.setFeedbackFingerprint(null);
            }
            if (null != config.title_info3 && null != config.title_info3.data
                    && config.title_info3.data.length > 0) {
                bean.setTitleInfoFingerprint(config.title_info3.fingerprint);
            } else {
                bean.setTitleInfoFingerprint(null);
            }
            if (null != config.banner3 && null != config.banner3.data
                    && config.banner3.data.length > 0) {
                bean.setBannerFingerprint(config.banner3.fingerprint);
            } else {
                bean.setBannerFingerprint(null);
            }
            if (null != config.assets3 && null != config.assets3.data
                    && config.assets3.data.length > 0) {
                bean.setAssetsFingerprint(config.assets3.fingerprint);
            } else {
                bean.setAssetsFingerprint(null);
            }
            if (null != config.sdk_life3 && null != config.sdk_life3.data
                    && config.sdk_life3.data.length > 0) {
                bean.setSdkLifeFingerprint(config.sdk_life3.fingerprint);
            } else {
                bean.setSdkLifeFingerprint(null);
            }
        }

        bean.setResponseCallback(this);

        bean.execBean();
    }

    /**
     * Falls back to the bundled configuration when config is missing or invalid. When only assets3
     * is empty, it copies just that category from the bundle, so the asset row has items to show.
     * It then renders the header and all three sections.
     */
    private void refreshSections() {

        if (null == config || !config.doCheckValidity()) {
            config = loadLocalConfig(mAct);
        }
        if (config != null && (config.assets3 == null || config.assets3.data == null || config.assets3.data.length == 0)) {
            HomeCfgResponseVip homeCfg = loadLocalConfig(mAct);
            if (homeCfg != null) {
                config.assets3 = homeCfg.assets3;
            }
        }

        refreshHeader(config);
        assetSection.bindAssets(config);
        payCodeSection.bindPayCode(config);
        serviceSection.bindServices(config);

        // Builds the shading tip: either the default string, or the days string formatted with
        // alive.days and followed by alive.unit when both are non-empty.
        String shadingTipDefault = ResUtils.getString(mAct, "wallet_home_shading_tip_default");
        StringBuffer shadingTip = new StringBuffer(shadingTipDefault);
        if (config != null && config.user != null && config.user.alive != null) {
            if (!TextUtils.isEmpty(config.user.alive.days) && !TextUtils.isEmpty(config.user.alive.unit)) {
                // untilExpire days
                shadingTip.delete(0, shadingTipDefault.length());
                String days_str = ResUtils.getString(mAct, "wallet_home_shading_tip_days");
                days_str = String.format(days_str, config.user.alive.days);
                shadingTip.append(days_str).append(config.user.alive.unit);
            }
        }
    }

    @Override
    public void handleFailure(int responseCode, int what, String content) {
        // Only code 5003 is handled: the account is logged out, config is reloaded if it is
        // invalid, and the screen is re-rendered. Other codes are ignored.
        if (what == 5003) {
            AccountManager.getInstance(getActivity()).logout();
            if (null == config || !config.doCheckValidity()) {
                loadConfig();
            }
            refreshSections();
        }
    }

    @Override
    public void handleResponse(int responseCode, Object response, String content) {

        // The first response becomes config itself; later ones are merged into the existing
        // config.
        HomeCfgResponseVip body = (HomeCfgResponseVip) response;
        if (null != config) {
            config.combineResponse(mAct, body);
        } else {
            config = body;
            config.combineResponse(mAct, config);
        }

        // A valid result is stored and rendered; otherwise the screen is rebuilt from the cache or
        // the bundled asset.
        if (null != config && config.doCheckValidity()) {
            config.doStoreResponse(mAct);
            refreshSections();
        } else {
            LogUtil.d(TAG, "handleResponse. return.");
            // 加本地缓存文件
            loadConfig();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Sets the home flag in PayDataCache before the default back handling runs.
        PayDataCache.getInstance().setmPpHome(true);
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every header click needs a network, including ones that then do nothing.
        if (!NetworkUtils.isNetworkAvailable(mAct)) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_no_network"));
            return;
        }
        if (v == userName) {
            // 去登录
            if (!BaiduWallet.getInstance().isLogin()) {
                PayStatisticsUtil.onEvent(mAct, "newHome3ClickLogin");
                // Login is offered only when logged out; HistoryLoadTask receives the login
                // result.
                BaiduWallet.getInstance().login(new HistoryLoadTask(WalletHomeActivityVipHi.this));
            }
        } else if (v == userLayout) {
            PayStatisticsUtil.onEvent(mAct, "newHome3ClickTitle");
            if (null != config) {
                HomeCfgResponseVip.GroupTitle groupTitle = config.getTitleInfo();
                if (null != groupTitle) {
                    // 标的点击行为
                    openLink(groupTitle.type, groupTitle.link_addr);
                }
            }
        } else if (v == cashbackText) {
            PayStatisticsUtil.onEvent(mAct, "newHome3ClickCashBack");
            if (BaiduWallet.getInstance().isLogin()) {
                // Opens wallet service "8192", the same code that AssetSection reports as a
                // cashback click.
                BaiduWallet.getInstance().gotoWalletService(mAct, "8192", "");
            }
        } else if (v == feedbackView) {
            // 意见反馈的点击
            if (!BaiduWallet.getInstance().handleWalletRequestForFeedBack()) {
                if (null != config) {
                    HomeCfgResponseVip.GroupFeedback groupFeedback = config.getFeedback();
                    if (null != groupFeedback) {
                        String link = feedbackUrl;
                        if (!TextUtils.isEmpty(groupFeedback.link_addr)) {
                            link = groupFeedback.link_addr;
                        }
                        // 意见反馈的点击行为
                        openLink(groupFeedback.type, link);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(TAG, "onCreate.");

        // The content view has to be set before initActionBar and initViews look up views, and
        // loadConfig runs last because it renders through the sections.
        setContentView(ResUtils.layout(mAct, "wallet_home_main_vip_hi"));
        initActionBar();
        initViews();
        // In plugin builds, a failure to fetch the plugin configuration is only logged.
        if (BeanConstants.IS_WALLET_PLUGIN) {
            try {
                PluginUpgradeUtils.getInstance().getPluginConfigFromServer(mAct, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadConfig();
    }

    @Override
    public void onDestroy() {
        // Removes the beans created under TAG before the activity is destroyed.
        BeanManager.getInstance().removeAllBeans(TAG);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPageEnd(mAct, TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Statistics page time runs from onResume to onPause. The login sync comes before
        // fetchHomeData, so each resume sends the request with the current account.
        PayStatisticsUtil.onPageStart(mAct, TAG);
        syncLogin(mAct);
        BeanConstants.mHasHomePage = false;
        // 拉取后台的数据
        fetchHomeData();
    }
}
