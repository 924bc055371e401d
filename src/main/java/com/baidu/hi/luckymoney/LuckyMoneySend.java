/*
 * Hosts the screen for sending lucky money. Intent extras pick one of three send modes, which
 * decides the title and the single fragment placed in a ViewPager, and chat type and chat id are
 * forwarded to that fragment as arguments. The chosen fragment becomes mCurrentFragment, which
 * then steers two things: touches on the first page go to its own dispatchTouchProcess, and
 * finish() is cancelled whenever its onBackPressed returns false. Fragments can replace that
 * reference through setFragment and can reach the default touch dispatch through
 * dispatchFragmentTouchEvent.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.widget.HiActionBar;

import java.util.ArrayList;
import java.util.List;

import app.luckymoney3.LuckyMoneyLogic;

/**
 * 红包发送页面
 *
 */
public class LuckyMoneySend extends BaseActivity implements BackHandledInterface {

    // 发送模式
    public static final String KEY_START_FOR = "key_start_for";
    /**
     * Values expected under KEY_START_FOR. initFragmentView matches them exactly, and any other
     * value leaves the pager empty.
     */
    public static final String START_FOR_ONE_GETTER = "for_one_getter";
    public static final String START_FOR_MULTI_GETTER_RANDOM = "for_multi_getter_random";
    public static final String START_FOR_MULTI_GETTER_LIKE = "for_multi_getter_like";

    // chat type
    public static final String KEY_CHAT_TYPE = "key_chat_type";
    /**
     * These keys are reused as the fragment argument keys, so fragments read chat id and chat type
     * under the same names.
     */
    public static final String KEY_CHAT_ID = "key_chat_id";

    private com.baidu.hi.widget.HiActionBar naviBar;
    public ViewPager mViewPager;

    /**
     * Null until a known mode is chosen. While it is null, dispatchTouchEvent swallows every touch
     * and finish() closes without asking a fragment.
     */
    private BaseFragment<?,?> mCurrentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.lucky_money_send;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initView(Context ctx) {
        naviBar = findViewById(R.id.navibar_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initListener(Context ctx) {

        // The navigation bar's forward action opens the lucky money web page.
        naviBar.setForwardListener((v) -> {
            LuckyMoneyLogic.getInstance().openLuckyMoneyWebPage(LuckyMoneySend.this);
        });

    }

    @Override
    public void initParam(Context ctx) {
        // Relies on naviBar and mViewPager already being found by initView.
        initFragmentView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.setCustomizeColor(0,false);
        super.onPostCreate(savedInstanceState);
    }

    private void initFragmentView() {
        final Bundle bundle = getIntent().getExtras();
        // Without extras nothing is built: no adapter is set and mCurrentFragment stays null.
        if (bundle == null) {
            return;
        }

        final String startFor = bundle.getString(KEY_START_FOR);
        // Missing chat values are read from the Bundle as 0.
        final int chatType = bundle.getInt(KEY_CHAT_TYPE);
        final long chatId = bundle.getLong(KEY_CHAT_ID);

        final LuckyMoneySendPagerAdapter adapter = new LuckyMoneySendPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        final List<Fragment> fragments = new ArrayList<>();

        // A switch on a null String throws NullPointerException, so a missing mode is mapped to ""
        // and falls through to default.
        switch (startFor == null ? "" : startFor) {
            case START_FOR_ONE_GETTER:
                naviBar.setTitle(getString(R.string.lucky_money_send_title_normal));
                OneGetterFragment oneGetterFragment = new OneGetterFragment();
                Bundle oneGetterBundle = new Bundle();
                oneGetterBundle.putInt(KEY_CHAT_TYPE, chatType);
                oneGetterBundle.putLong(KEY_CHAT_ID, chatId);
                oneGetterFragment.setArguments(oneGetterBundle);

                fragments.add(oneGetterFragment);
                mCurrentFragment = oneGetterFragment;
                break;
            case START_FOR_MULTI_GETTER_LIKE:
                naviBar.setTitle(getString(R.string.lucky_money_send_title_like));
                MultiGetterLikeFragment multiGetterLikeFragment = new MultiGetterLikeFragment();
                Bundle multiGetterLikeBundle = new Bundle();
                multiGetterLikeBundle.putInt(KEY_CHAT_TYPE, chatType);
                multiGetterLikeBundle.putLong(KEY_CHAT_ID, chatId);
                multiGetterLikeFragment.setArguments(multiGetterLikeBundle);

                fragments.add(multiGetterLikeFragment);
                mCurrentFragment = multiGetterLikeFragment;
                break;
            case START_FOR_MULTI_GETTER_RANDOM:
                naviBar.setTitle(getString(R.string.lucky_money_send_title_random));
                MultiGetterRandomFragment multiGetterRandomFragment = new MultiGetterRandomFragment();
                Bundle mulitGetterRandomBundle = new Bundle();
                mulitGetterRandomBundle.putInt(KEY_CHAT_TYPE, chatType);
                mulitGetterRandomBundle.putLong(KEY_CHAT_ID, chatId);
                multiGetterRandomFragment.setArguments(mulitGetterRandomBundle);

                fragments.add(multiGetterRandomFragment);
                mCurrentFragment = multiGetterRandomFragment;
                break;
            default:
                break;
        }

        // Each branch adds at most one fragment, so the pager holds zero or one page. The adapter
        // keeps this same list object rather than a copy.
        adapter.setFragments(fragments);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Until a fragment is chosen, every touch on the screen stops here and reaches no view.
        if(mCurrentFragment == null) {
            return true; //true代表当前页面不响应不处理,false代表当前页面响应处理
        }

        // On the first page the fragment's result is returned as-is and super is not called here;
        // the fragment can still reach normal dispatch through dispatchFragmentTouchEvent.
        if(mViewPager.getCurrentItem() == 0) {
            return mCurrentFragment.dispatchTouchProcess(event); //当前使用的事件处理逻辑,拦截并处理
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setFragment(BaseFragment<?,?> fragment) {
        mCurrentFragment = fragment;
    }

    /**
     * Calls the base Activity dispatch directly, skipping the override above. This lets a fragment
     * forward events without coming back into its own dispatchTouchProcess.
     */
    @Override
    public boolean dispatchFragmentTouchEvent(MotionEvent ev) {
        //调用Activity事件分发
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // A fragment that returns false from onBackPressed vetoes closing. The soft keyboard is
        // hidden and the exit animation applied only when closing goes ahead.
        if(mCurrentFragment != null && !mCurrentFragment.onBackPressed()) {
            return;
        }

        LuckyMoneyLogic.getInstance().hideSoftInput(this);
        super.finish();
        overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
    }

    public static class LuckyMoneySendPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments = new ArrayList<>();

        public LuckyMoneySendPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
            // Makes the ViewPager re-read getCount and its items after the list is swapped.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

    }

}
