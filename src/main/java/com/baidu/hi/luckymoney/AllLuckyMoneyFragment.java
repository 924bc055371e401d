/*
 * Hosts two record tabs under a close and help bar, swapping AllGettedFragment and
 * AllSendedFragment into one child container. A tab tap marks the target fragment to reload,
 * replaces the container's content and restyles the tab bar. onCreate initialises the wallet and
 * starts a real-name certification query on TaskExecutor, passing this fragment as the callback.
 * onResult stores serviceType and spNo and shows a banner. Tapping the banner opens certification
 * with those values and hides the banner again.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.logic.CertificationResultEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.wallet.WalletManager;

import app.luckymoney3.LuckyMoneyLogic;

/**
 * 所有红包记录，包括发出和收到
 */

public class AllLuckyMoneyFragment extends BaseFragment<LuckyMoneyPresenter, LuckyMoneyPresenter.LuckyMoneyView> implements LuckyMoneyPresenter.LuckyMoneyView, View.OnClickListener, LuckyMoneyLogic.CertificationCallback {
    public static final String TAG = "AllLuckyMoneyFragment";
    /**
     * currentTab holds one of these values; onClick ignores a tap on the tab that is already
     * shown.
     */
    public static final int TAB_RECEIVE = 1;
    public static final int TAB_SEND = 2;
    public TextView closeText;
    public TextView helpText;
    public TextView sendText;
    public TextView receiveText;
    public TextView leftIndicator;
    public TextView rightIndicator;
    public FrameLayout loadingContainer;
    public AllSendedFragment sendedFragment;
    public AllGettedFragment gettedFragment;
    /**
     * Starts on the receive tab, so initView shows the received list first.
     */
    public int currentTab = TAB_RECEIVE;
    public RelativeLayout certificationLayout;
    /**
     * Remembers whether the banner should show, so initView can restore it on a rebuilt view;
     * onResult sets it and tapping the banner clears it.
     */
    private boolean certificationPrompt;

    /**
     * rn验证 相关参数
     */
    public String serviceType;
    /**
     * Set together with serviceType by onResult and passed to goToRNAuthSimple; both stay null
     * until a result arrives.
     */
    public String spNo;

    @Override
    public LuckyMoneyPresenter.LuckyMoneyView getUi() {
        return this;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void checkFling(int flingType) {
        // Fling type 4 goes back with a slide-out-to-right transition.
        if (flingType == 4) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
                activity.overridePendingTransition(R.anim.act_finish_in_from_left,
                        R.anim.act_finish_out_to_right);
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.ViewIds.txt_close:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.ViewIds.txt_help:
                LuckyMoneyLogic.getInstance().openLuckyMoneyWebPage(getActivity());
                break;
            case R.ViewIds.lucky_money_send:
                if (currentTab != TAB_SEND) {
                    sendedFragment.setStartLoad(true);
                    switchFragment(sendedFragment);
                    updateTabs(v.getId());
                    currentTab = TAB_SEND;
                }
                break;
            case R.ViewIds.lucky_money_receive:
                if (currentTab != TAB_RECEIVE) {
                    // AllGettedFragment.onStart refreshes only when this flag is set, so switching
                    // back to the tab reloads its list.
                    gettedFragment.setStartLoad(true);
                    switchFragment(gettedFragment);
                    updateTabs(v.getId());
                    currentTab = TAB_RECEIVE;
                }
                break;
            case R.ViewIds.go_to_certification:
                LogUtil.i(TAG, "RNAUTH::onClick:: click top hint to go to RNAuth");
                LuckyMoneyLogic.getInstance().goToRNAuthSimple(getActivity(), spNo, serviceType);
                // The flag is cleared along with the banner, so a later view rebuild does not show
                // it again.
                certificationPrompt = false;
                certificationLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public LuckyMoneyPresenter createPresenter() {
        return new LuckyMoneyPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lucky_money_record, container, false);
        // initView must run first because initListener uses the views it finds.
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query starts before any view exists, and onResult discards an answer that arrives
        // while certificationLayout is still null.
        queryCertification();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtil.applyStatusBarPadding(getActivity(), R.ViewIds.lucky_money_record_navibar_layout, false);
    }

    public final void initListener() {
        closeText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        receiveText.setOnClickListener(this);
        certificationLayout.setOnClickListener(this);
    }

    /**
     * 初始化布局
     *
     * @param view view
     */
    public final void initView(View view) {
        closeText = view.findViewById(R.ViewIds.txt_close);
        helpText = view.findViewById(R.ViewIds.txt_help);
        sendText = view.findViewById(R.ViewIds.lucky_money_send);
        receiveText = view.findViewById(R.ViewIds.lucky_money_receive);
        leftIndicator = view.findViewById(R.ViewIds.indicator_left);
        rightIndicator = view.findViewById(R.ViewIds.indicator_right);
        loadingContainer = view.findViewById(R.ViewIds.container_loading);
        // New child fragments are made each time the view is built, and the one matching
        // currentTab is then installed.
        sendedFragment = new AllSendedFragment();
        gettedFragment = new AllGettedFragment();
        if (currentTab == TAB_RECEIVE) {
            switchFragment(gettedFragment);
            updateTabs(R.ViewIds.lucky_money_receive);
        } else if (currentTab == TAB_SEND) {
            switchFragment(sendedFragment);
            updateTabs(R.ViewIds.lucky_money_send);
        }
        // The banner stays hidden until onResult shows it, and is shown again on a new view.
        certificationLayout = view.findViewById(R.ViewIds.go_to_certification);
        certificationLayout.setVisibility(certificationPrompt ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResult(CertificationResultEvent event) {
        LogUtil.i(TAG, "RNAUTH::onResult:: event->" + event);
        // With no view yet, the result is dropped without storing its values or setting
        // certificationPrompt.
        if (certificationLayout == null) {
            return;
        }
        serviceType = event.getServiceType();
        spNo = event.getSpNo();
        LogUtil.i(TAG, "RNAUTH::onQueryRNAuthResultFinish:: serviceType->" + serviceType + " spNo->" + spNo);
        certificationPrompt = true;
        certificationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * replace removes whatever is in container_fragment, so only one tab fragment is attached at a
     * time.
     */
    public final void switchFragment(BaseFragment<?, ?> fragment) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.ViewIds.container_fragment, fragment, "AllSendedFragment");
        // commit only schedules the transaction, so the child's lifecycle, including onStart, runs
        // later on the main thread.
        transaction.commit();
    }

    /**
     * 切换顶部选项卡样式，更新TabBar
     *
     * @param resId 当前tab切换的resId
     */
    @SuppressLint("NonConstantResourceId")
    public final void updateTabs(int resId) {
        // The receive tab pairs with the left indicator and the send tab with the right; other ids
        // change nothing.
        switch (resId) {
            case R.ViewIds.lucky_money_receive:
                sendText.setSelected(false);
                receiveText.setSelected(true);
                leftIndicator.setVisibility(View.VISIBLE);
                rightIndicator.setVisibility(View.INVISIBLE);
                break;
            case R.ViewIds.lucky_money_send:
                sendText.setSelected(true);
                receiveText.setSelected(false);
                leftIndicator.setVisibility(View.INVISIBLE);
                rightIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // GONE, not INVISIBLE, so the hidden loading container takes no layout space.
        if (loading) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 钱包相关信息init
     */
    public final void queryCertification() {
        LogUtil.i(TAG, "RNAUTH::queryCertification:: ");
        // The wallet is initialised on the calling thread before the certification query is queued
        // in the background.
        WalletManager.getInstance().initWallet2(getActivity());
        //查询是否已经完成实名认证
        TaskExecutor.getInstance().execute(this::startRnAuth);
    }

    /**
     * 开始查询是否已完成实名认证
     */
    private void startRnAuth(){
        // Runs on a TaskExecutor thread and passes this fragment as the CertificationCallback;
        // getContext may return a different value by the time it runs.
        LuckyMoneyLogic.getInstance().queryCertification(getContext(), this);
    }

}
