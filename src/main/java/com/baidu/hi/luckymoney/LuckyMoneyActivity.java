/*
 * Hosts every lucky-money page as a fragment in one container, each added on top of the back stack
 * under a name and tag equal to its numeric page id. changeFragment pushes pages, and
 * onBackStackChanged keeps mBaseFragment pointing at the top page. That page then receives every
 * touch and window-focus change, and it can veto finish. onBackPressed looks at the page a pop
 * would reveal, and either pops back to it or closes the whole activity. currentFragment records
 * the last page pushed or revealed, so the same page is not pushed twice in a row.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;

/**
 * 名词释义 业务名词： 红包开启-拆红包（Open） 红包总领取-查看全部领取红包（ALL） 红包详情-查看单个人领取红包（Detail）
 * 红包赞（Like）
 */
public class LuckyMoneyActivity extends BaseActivity implements BackHandledInterface,
        FragmentManager.OnBackStackChangedListener {

    /**
     * Page ids double as back-stack entry names and fragment tags through their decimal strings. 0
     * marks an empty or unreadable stack.
     */
    private static final int UNKNOWN_FRAGMENT = 0;
    public static final int ENVELOPE_FRAGMENT = 1;
    public static final int OPEN_ENVELOPE_FRAGMENT = 2;
    public static final int ENVELOPE_DETAIL_LINKED_FRAGMENT = 3;
    public static final int ENVELOPE_DETAIL_FRAGMENT = 4;
    public static final int ALL_LUCKY_MONEY_FRAGMENT = 5;
    public static final int ENVELOPE_LIKE_FRAGMENT = 6;
    public static final int OPEN_ENVELOPE_LIKE_FRAGMENT = 7;
    public static final int ENVELOPE_LIKE_DETAIL_LINKED_FRAGMENT = 8;
    private static final int ENVELOPE_LIKE_DETAIL_FRAGMENT = 9;

    public static final String FRAGMENT_KEY = "fragment_key";
    public static final String PARCELABLE_KEY = "parcelable_key";

    /**
     * Id of the last page pushed, or revealed by a pop. changeFragment ignores a request for this
     * id.
     */
    private int currentFragment;
    /**
     * Top fragment of the back stack, refreshed by onBackStackChanged. It keeps its last value
     * when the stack empties.
     */
    private BaseFragment<?, ?> mBaseFragment;

    /**
     * Activity-level loading overlay, shown and hidden by showLoading.
     */
    private FrameLayout containerLoading;

    @Override
    public int getLayoutId() {
        return R.layout.lucky_money_open;
    }

    @Override
    public void initParam(Context self) {

    }

    @Override
    public void initView(Context self) {

    }

    @Override
    public void initListener(Context self) {

    }

    @Override
    public Handler initHandler() {
        return null;
    }

    /**
     * Until a page is tracked, every touch is swallowed. After that the page decides, and
     * dispatchFragmentTouchEvent gives it the standard activity dispatch for passing a touch on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mBaseFragment == null) {
            return true;
        }
        return mBaseFragment.dispatchTouchProcess(ev);
    }

    @Override
    public boolean dispatchFragmentTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The top page can cancel closing by returning false from onBackPressed. Without a tracked
        // page, the activity closes directly with the lucky_money_open_exit animation.
        if (mBaseFragment != null && !mBaseFragment.onBackPressed()) {
            return;
        }
        super.finish();
        overridePendingTransition(0, R.anim.lucky_money_open_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so the base class's onCreate already finds it true.
        isTransActivity = true;
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        containerLoading = findViewById(R.ViewIds.container_loading);

        Bundle bundle = getIntent().getExtras();
        if (savedInstanceState != null) {
            // The restored back stack already holds the pages; only the top is tracked again.
            currentFragment = getTopFragment();
            onBackStackChanged();
        } else if (bundle != null) {
            // A FRAGMENT_KEY above 0 picks the first page, and PARCELABLE_KEY is passed on as its
            // argument. Otherwise the activity starts with no page and swallows touches.
            if (bundle.getInt(FRAGMENT_KEY, 0) > 0) {
                changeFragment(bundle.getInt(FRAGMENT_KEY), bundle.getParcelable(PARCELABLE_KEY));
            }
        }

        // The first commit is scheduled rather than run at once. This listener is therefore in
        // place when that page reaches the back stack and sets mBaseFragment.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed so the fragment manager no longer calls back into the destroyed activity.
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mBaseFragment != null) {
            // EnvelopeLikeFragment uses this call to start its one-time envelope pulse.
            mBaseFragment.notifyWindowFocusChanged();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        updateVersionOOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setFragment(BaseFragment<?, ?> fragment) {
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            // The entry name equals the tag the page was added under, so this finds the page's
            // fragment.
            String topBack = fm.getBackStackEntryAt(count - 1).getName();
            mBaseFragment = (BaseFragment<?, ?>) fm.findFragmentByTag(topBack);
        }
    }

    /**
     * 内嵌的fragment删除逻辑
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With no entries or a single entry, the activity always closes. With one entry, only
        // pages other than the four envelope and open pages also get the slide-out transition.
        // That later override replaces the exit animation set in finish.
        int count = fm.getBackStackEntryCount();
        if (count < 1) {
            finish();
            overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
        } else if (count == 1) {
            String topBack = fm.getBackStackEntryAt(0).getName();
            int topBackId = UNKNOWN_FRAGMENT;
            // A name that is not all digits counts as UNKNOWN_FRAGMENT and falls through to the
            // slide-out branch.
            if (Utils.isDigitsOnly(topBack)) {
                topBackId = Integer.parseInt(topBack);
            }
            if (topBackId == ENVELOPE_FRAGMENT) {
                //红包拆包页回退，关闭红包Activity
                finish();
            } else if (topBackId == ENVELOPE_LIKE_FRAGMENT) {
                //点赞红包拆包页回退，关闭红包Activity
                finish();
            } else if (topBackId == OPEN_ENVELOPE_FRAGMENT) {
                //普通红包开包界面回退,关闭红包Activity
                finish();
            } else if (topBackId == OPEN_ENVELOPE_LIKE_FRAGMENT) {
                //点赞红包开包界面回退,关闭红包Activity
                finish();
            } else {
                //关闭所有
                finish();
                overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
            }
        } else {
            // Decides by the entry below the top, which is the page a pop would reveal. Example: a
            // stack of 7, 8, 9 gives 8, so the linked detail page stops its animation and is shown
            // again. A stack of 6, 8 gives 6, so the activity closes.
            String topBack = fm.getBackStackEntryAt(count - 2).getName();
            int topBackId = UNKNOWN_FRAGMENT;
            if (Utils.isDigitsOnly(topBack)) {
                topBackId = Integer.parseInt(topBack);
            }
            if (topBackId == ENVELOPE_FRAGMENT) {
                //底部fragment是红包拆包页，关闭红包Activity
                finish();
                overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
            } else if (topBackId == ENVELOPE_LIKE_FRAGMENT) {
                //底部fragment是点赞红包拆包页回退，关闭红包Activity
                finish();
                overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
            } else if (topBackId == OPEN_ENVELOPE_FRAGMENT) {
                //底部fragment是普通红包开包界面回退,关闭所有
                finish();
                overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
            } else if (topBackId == OPEN_ENVELOPE_LIKE_FRAGMENT) {
                //点赞红包开包界面回退
                OpenEnvelopeLikeFragment fragment = (OpenEnvelopeLikeFragment) fm.findFragmentByTag(String.valueOf(OPEN_ENVELOPE_LIKE_FRAGMENT));
                // Popping back is allowed only when the open page reports a successful first open.
                // Otherwise the activity closes.
                if (fragment != null && fragment.isFirstOpenSuccess()) {
                    fragment.stopOpenEnvelopeAnimation(true);
                    fm.popBackStack();
                    // Pointing currentFragment at the revealed page lets the popped page be pushed
                    // again, while a repeat request for the revealed page is ignored.
                    currentFragment = topBackId;
                } else {
                    finish();
                    overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
                }
            } else if (topBackId == ENVELOPE_LIKE_DETAIL_LINKED_FRAGMENT) {
                EnvelopeLikeDetailLinkedFragment fragment = (EnvelopeLikeDetailLinkedFragment) fm.findFragmentByTag(String.valueOf(ENVELOPE_LIKE_DETAIL_LINKED_FRAGMENT));
                if (fragment != null) {
                    fragment.stopOpenEnvelopeAnimation();
                    fm.popBackStack();
                    currentFragment = topBackId;
                } else {
                    finish();
                    overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
                }
            } else {
                //普通删除
                fm.popBackStack();
                // A non-numeric entry name leaves currentFragment at UNKNOWN_FRAGMENT here.
                currentFragment = topBackId;
            }
        }

    }

    public void showLoading(boolean isShow) {
        if (isShow) {
            containerLoading.setVisibility(View.VISIBLE);
        } else {
            containerLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the top entry name without a digit check and relies on names coming from
     * changeFragment. Returns UNKNOWN_FRAGMENT on an empty stack.
     */
    public int getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            String topBack = fm.getBackStackEntryAt(count - 1).getName();
            return Integer.parseInt(topBack);
        }
        return UNKNOWN_FRAGMENT;
    }

    public void changeFragment(int fragmentPosition) {
        changeFragment(fragmentPosition, null);
    }

    public void changeFragment(int fragmentPosition, Parcelable data) {
        // Requests made after finishing has begun, or for the page last pushed or revealed, are
        // ignored.
        if (isFinishing()) {
            return;
        }

        if (currentFragment == fragmentPosition) {
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // With no data the page still gets an empty bundle, so its getArguments is not null.
        if (data != null) {
            bundle.putParcelable(PARCELABLE_KEY, data);
        }
        // The four envelope and open pages dim the window with a translucent black background and
        // appear without animation. The other pages slide in from the right, and on pop the lower
        // page slides back in from the left.
        if (fragmentPosition == ENVELOPE_FRAGMENT
                || fragmentPosition == OPEN_ENVELOPE_FRAGMENT
                || fragmentPosition == ENVELOPE_LIKE_FRAGMENT
                || fragmentPosition == OPEN_ENVELOPE_LIKE_FRAGMENT) {
            final Window window = getWindow();
            if (window != null) {
                final View decorView = window.getDecorView();
                decorView.setBackgroundColor(Color.parseColor("#66000000"));
            }
            fragmentTransaction.setCustomAnimations(0, 0);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.lucky_money_enter_from_right, R.anim.lucky_money_exit_to_left,
                    R.anim.lucky_money_enter_from_left, R.anim.lucky_money_exit_to_right);
        }
        Fragment fragment;
        // Each known id adds its page with the id's decimal string as tag, which
        // onBackStackChanged and onBackPressed use to find it.
        if (fragmentPosition == ENVELOPE_FRAGMENT) {
            fragment = new EnvelopeFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.ViewIds.container, fragment, String.valueOf(ENVELOPE_FRAGMENT));
        } else if (fragmentPosition == OPEN_ENVELOPE_FRAGMENT) {
            fragment = new OpenEnvelopeFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.ViewIds.container, fragment, String.valueOf(OPEN_ENVELOPE_FRAGMENT));
        } else if (fragmentPosition == ENVELOPE_DETAIL_LINKED_FRAGMENT) {
            fragment = new EnvelopeDetailLinkedFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.ViewIds.container, fragment, String.valueOf(ENVELOPE_DETAIL_LINKED_FRAGMENT));
        } else if (fragmentPosition == ENVELOPE_DETAIL_FRAGMENT) {
            fragment = new EnvelopeDetailFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.ViewIds.container, fragment, String.valueOf(ENVELOPE_DETAIL_FRAGMENT));
        } else if (fragmentPosition == ALL_LUCKY_MONEY_FRAGMENT) {
            fragment = new AllLuckyMoneyFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.ViewIds.container, fragment, String.valueOf(ALL_LUCKY_MONEY_FRAGMENT));
        } else if (fragmentPosition == ENVELOPE_LIKE_FRAGMENT) {
            fragment = new EnvelopeLikeFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.ViewIds.container, fragment, String.valueOf(ENVELOPE_LIKE_FRAGMENT));
        } else if (fragmentPosition == OPEN_ENVELOPE_LIKE_FRAGMENT) {
            fragment = new OpenEnvelopeLikeFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.ViewIds.container, fragment, String.valueOf(OPEN_ENVELOPE_LIKE_FRAGMENT));
        } else if (fragmentPosition == ENVELOPE_LIKE_DETAIL_LINKED_FRAGMENT) {
            fragment = new EnvelopeLikeDetailLinkedFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.ViewIds.container, fragment, String.valueOf(ENVELOPE_LIKE_DETAIL_LINKED_FRAGMENT));
        }  else if (fragmentPosition == ENVELOPE_LIKE_DETAIL_FRAGMENT) {
            fragment = new EnvelopeLikeDetailFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.ViewIds.container, fragment, String.valueOf(ENVELOPE_LIKE_DETAIL_FRAGMENT));
        } 

        // The entry name matches the tag, which gives getTopFragment and onBackPressed a number to
        // parse.
        fragmentTransaction.addToBackStack("" + fragmentPosition);
        // commitAllowingStateLoss lets the page be pushed even after the activity's state was
        // saved, but then that transaction is not kept in the saved state.
        fragmentTransaction.commitAllowingStateLoss();

        // Recorded at commit time, before the scheduled transaction has actually run.
        currentFragment = fragmentPosition;
    }

}
