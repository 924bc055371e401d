/*
 * Keeps one search bar per tab inside a HiActionBar and animates it as that tab scrolls.
 * updateSearchType inflates a bar the first time an accepted menu key is seen, adds it to the
 * action bar, shows it, hides the others and restores the title alpha stored in the bar's tag. For
 * the "message" bar, bindSwitcher and startRotation load operate titles, and a self-reposting
 * runnable on the main-thread handler rotates them as hints. onScrollProgress turns the current
 * tab's scroll offset into margins, height, scale and alpha. Clicking a bar opens global search
 * either natively or through FlutterPageLauncher, depending on FlutterSearchChannel2.
 */
package app.search2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.collection.SimpleArrayMap;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.search.activity.GlobalSearchActivity;
import com.baidu.hi.search.entity.SearchOperateEntity;
import com.baidu.hi.search.flutterchannel.FlutterSearchChannel2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.report.ClientFrameworkReport;
import com.baidu.hi.widget.HiActionBar;

import java.util.List;

import app.search.SearchOperateManager;

import search.config.SearchWeightUtil;

import events.SearchScrollEvent;
import view.SearchSwitcherViewFactory;

public class SearchBarHelper {

    public static final String TAG = "SearchBarHelper";

    public static final int SIDE_MARGIN_DP = 14;
    public static final int TOP_MARGIN_DP = 54;
    public static final int BOTTOM_MARGIN_DP = 7;
    public static final int START_HEIGHT_DP = 33;
    public static final int END_HEIGHT_DP = 28;
    public static final int ALPHA_RANGE_DP = 20;

    public static final float MIN_SCALE = 0.9f;
    public static final float FULL_ALPHA = 1.0f;

    public final HiActionBar mActionBar;
    public final Context mContext;
    public final View mForwardButton;

    /**
     * Bars keyed by tab type; an entry is added once and never removed, so each type is inflated
     * at most once.
     */
    public final SimpleArrayMap<String, View> mSearchBars;
    /**
     * Per-type flag taken from the last scroll event; onScrollProgress uses it to decide whether
     * an event may update the bar.
     */
    public final SimpleArrayMap<String, Boolean> mSearchBarAnimating;
    public final View mTextView;

    /**
     * Left margin the bar reaches at full progress: the top-margin dp value converted again,
     * without the status bar height.
     */
    public final int mEndLeftMargin;
    public final int mTopMargin;
    /**
     * Used in onScrollProgress as the smallest top margin the bar may reach.
     */
    public final int mOrientationLeftMargin;
    public final int mSideMargin;
    public final int mStartHeight;
    public final int mEndHeight;
    public String mType;
    public TextSwitcher mTextSwitcher;
    /**
     * Last operate title shown; onScrollProgress treats an empty value or the default hint as
     * having no title.
     */
    public String mCurrentHint;

    public Animation mInAnimation;
    public Animation mOutAnimation;

    /**
     * Shows the next title from the manager, or the default hint when that title is empty, then
     * reposts itself after the manager's interval. It keeps running until removeCallbacks is
     * called, and it writes to mTextSwitcher, so it is only posted after bindSwitcher has run.
     */
    public final Runnable mRotateHintRunnable = new Runnable() {
        @Override
        public void run() {
            SearchOperateManager manager = SearchOperateManager.getInstance();
            String hint = manager.nextTitle();
            mCurrentHint = hint;
            mTextSwitcher.setText(TextUtils.isEmpty(hint) ? mContext.getString(R.string.hint_search_edit) : hint);
            mHandler.postDelayed(mRotateHintRunnable, manager.getIntervalMillis());
        }
    };

    /**
     * Bound to the main looper because the runnable changes views; the runnable reads this field
     * only when it runs, after construction, so the later declaration causes no problem.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Pixel sizes are computed once here, so later density changes are not picked up. The status
     * bar height is added to both top values; e.g. at density 2 with a 50 px status bar,
     * mTopMargin = 108 + 50 = 158 and mOrientationLeftMargin = 19 + 50 = 69.
     */
    public SearchBarHelper(HiActionBar actionBar) {
        mActionBar = actionBar;
        mContext = actionBar.getContext();
        mForwardButton = actionBar.findViewById(R.id.forward_btn_container);
        mTextView = actionBar.getTextView();
        mSearchBars = new SimpleArrayMap<>();
        mSearchBarAnimating = new SimpleArrayMap<>();
        mOrientationLeftMargin = dpToPx(9.5f) + StatusBarUtil.getStatusBarHeight(mContext);
        mTopMargin = dpToPx(TOP_MARGIN_DP) + StatusBarUtil.getStatusBarHeight(mContext);
        mSideMargin = dpToPx(SIDE_MARGIN_DP);
        mStartHeight = dpToPx(START_HEIGHT_DP);
        mEndLeftMargin = dpToPx((float) TOP_MARGIN_DP);
        mEndHeight = dpToPx((float) END_HEIGHT_DP);
    }

    /**
     * Uses mType at click time rather than the bar's own key; the two match because only the
     * current type's bar is visible. mType cannot be null here, since updateSearchType sets it
     * before any bar or listener exists, and a switch on a null String would throw.
     */
    private void onBarClicked(View v) {
        if ("message".equals(mType)) {
            SearchOperateManager.getInstance().previous();
        }
        // The native path and the FlutterPageLauncher path use different page indexes for the same
        // tab, so a new tab type needs a case in both switches.
        if (!FlutterSearchChannel2.getInstance().isBothSearchEnabled()) {
            int page;
            switch (mType) {
                case "document":
                    page = 5;
                    break;
                case "meeting":
                    page = 6;
                    break;
                case "knowledge":
                    page = 9;
                    break;
                default:
                    page = 1;
                    break;
            }
            GlobalSearchActivity.launchSelectedFragment((BaseActivity) mContext, page);
        } else {
            // 在flutter页面打开search页面
            int page;
            switch (mType) {
                case "document":
                    page = 3;
                    break;
                case "meeting":
                    page = 7;
                    break;
                case "knowledge":
                    page = 4;
                    break;
                default:
                    page = 0;
                    break;
            }
            FlutterPageLauncher.openGlobalSearchPage(mContext, page);
        }
        // Reported after either launch path.
        ClientFrameworkReport.reportModule(24);
    }

    /**
     * Callback passed to requestLoad. Removing pending callbacks first keeps a repeated load from
     * starting a second self-reposting loop.
     */
    private void showOperateTitles(List<SearchOperateEntity> list) {
        mHandler.removeCallbacks(mRotateHintRunnable);
        if (list == null || list.isEmpty()) {
            // In this branch mCurrentHint keeps its previous value.
            mTextSwitcher.setCurrentText(mContext.getString(R.string.hint_search_edit));
        } else {
            // If reading the first entry fails, the default hint is shown, but rotation still
            // starts below when there is more than one entry.
            try {
                SearchOperateEntity item = list.get(0);
                String title = item.getTitle();
                mCurrentHint = title;
                mTextSwitcher.setCurrentText(title);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                mTextSwitcher.setCurrentText(mContext.getString(R.string.hint_search_edit));
            }
            // With a single title the hint stays fixed; rotation needs at least two.
            if (list.size() > 1) {
                mHandler.postDelayed(mRotateHintRunnable, SearchOperateManager.getInstance().getIntervalMillis());
            }
        }
    }

    /**
     * The cast truncates toward zero; e.g. 9.5 dp at density 2.625 is 24.9375 px and becomes 24.
     */
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public void updateSearchType(String type) {
        // The type is recorded globally and locally even when no bar is made for it.
        SearchWeightUtil.currentMenuKey = type;
        mType = type;
        // Only keys that SearchWeightUtil accepts get a bar, and only the first call for a key
        // inflates one.
        if (SearchWeightUtil.containsMenuKey(type) && !mSearchBars.containsKey(type)) {
            //搜索框动画属性
            View searchBar = LayoutInflater.from(mContext).inflate(R.layout.view_global_search_edittext, null);
            // The tag holds this bar's title alpha as a boxed Float, starting opaque;
            // onScrollProgress updates it and the loop below reads it back.
            searchBar.setTag(FULL_ALPHA);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mStartHeight);
            lp1.topMargin = mTopMargin;
            lp1.leftMargin = mSideMargin;
            lp1.rightMargin = mSideMargin;
            lp1.bottomMargin = dpToPx((float) BOTTOM_MARGIN_DP);
            mActionBar.addView(searchBar, lp1);

            mSearchBars.put(type, searchBar);

            TextSwitcher textSwitcher = searchBar.findViewById(R.id.search_operate_switcher);
            textSwitcher.setFactory(new SearchSwitcherViewFactory(mContext));
            textSwitcher.setCurrentText(mContext.getString(R.string.hint_search_edit));
            // Only the message bar rotates hints; every other bar keeps the static default hint.
            if ("message".equals(type)) {
                bindSwitcher(textSwitcher);
            }
            searchBar.setOnClickListener(this::onBarClicked);
        }
        // Shows the bar for the new type, hides every other bar and restores the title alpha last
        // saved for this type, so a tab left half-scrolled still has a faded title when it is
        // shown again.
        for (int i = 0; i < mSearchBars.size(); i++) {
            String key = mSearchBars.keyAt(i);
            View searchBar = mSearchBars.valueAt(i);
            if (type.equals(key)) {
                searchBar.setVisibility(View.VISIBLE);
                Float tagAlpha = (Float) searchBar.getTag();
                LogUtil.i(TAG, "alpha->" + tagAlpha);
                if (tagAlpha != null) {
                    mTextView.setAlpha(tagAlpha);
                } else {
                    mTextView.setAlpha(FULL_ALPHA);
                }
            } else {
                searchBar.setVisibility(View.GONE);
            }
        }
        // A type without a bar leaves every bar hidden and the title fully visible.
        if (!mSearchBars.containsKey(type)) {
            mTextView.setAlpha(FULL_ALPHA);
        }
    }

    /**
     * Only one switcher is tracked; rotation and hint fades act on the last one bound.
     */
    public final void bindSwitcher(TextSwitcher switcher) {
        mTextSwitcher = switcher;
        mInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.search_operate_text_in);
        mOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.search_operate_text_out);
        mTextSwitcher.setInAnimation(mInAnimation);
        mTextSwitcher.setOutAnimation(mOutAnimation);
        startRotation();
    }

    /**
     * Does nothing until a switcher is bound. An exception thrown while starting the load falls
     * back to the default hint.
     */
    public void startRotation() {
        if (mTextSwitcher == null) {
            return;
        }
        try {
            SearchOperateManager manager = SearchOperateManager.getInstance();
            manager.requestLoad(this::showOperateTitles);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            mTextSwitcher.setCurrentText(mContext.getString(R.string.hint_search_edit));
        }
    }

    public void onScrollProgress(SearchScrollEvent event) {
        // Ignores events while no type is set and events for other tabs.
        if (TextUtils.isEmpty(mType)) {
            return;
        }
        if (!event.getTabKey().equals(mType)) {
            return;
        }
        Boolean aBoolean = mSearchBarAnimating.get(mType);
        // Each passing event records whether it was animating. The first non-animating event after
        // an animating one only clears that entry and returns here; later events pass again.
        if (aBoolean == null || !aBoolean || event.isAnimating()) {
            mSearchBarAnimating.put(mType, event.isAnimating());
        } else {
            mSearchBarAnimating.put(mType, false);
            return;
        }
        // There is no bar for types that SearchWeightUtil did not accept.
        View searchBar = mSearchBars.get(event.getTabKey());
        if (searchBar == null) {
            return;
        }
        // Progress is the scroll offset divided by 20 dp and is not clamped; e.g. at density 2,
        // scrollY 20 gives 20 / 40 = 0.5 and alpha 0.5, and scrollY 60 gives 1.5 and alpha -0.5.
        // Each value derived below is clamped separately.
        float progress = event.getScrollY() * 1.0f / dpToPx(ALPHA_RANGE_DP);

        float alpha = FULL_ALPHA - progress;
        // Moves up with the scroll but stops at mOrientationLeftMargin; e.g. 158 − 40 = 118, while
        // a scroll of 200 gives −42, which is raised to 69.
        int topMargin = mTopMargin - event.getScrollY();
        // 不能超过最小的高度
        if (topMargin < mOrientationLeftMargin) {
            topMargin = mOrientationLeftMargin;
        }

        // Interpolates from the side margin at progress 0 to mEndLeftMargin at progress 1; e.g. at
        // density 2, (108 − 28) × 0.5 + 28 = 68.
        int leftMargin = (int) ((mEndLeftMargin - mSideMargin) * progress) + mSideMargin;
        // 不能超过最大的左边距
        if (leftMargin > mEndLeftMargin) {
            leftMargin = mEndLeftMargin;
        }

        // Grows with the forward button's width, which reads 0 before that button is laid out. The
        // floor below keeps it at least the side margin; e.g. width 100 at progress 0.2 gives 20,
        // which is raised to 28.
        int rightMargin = (int) (mForwardButton.getWidth() * progress);
        if (rightMargin > mForwardButton.getWidth()) {
            rightMargin = mForwardButton.getWidth();
        }
        // 不能小于侧边距
        if (rightMargin < mSideMargin) {
            rightMargin = mSideMargin;
        }
        mTextView.setAlpha(alpha);
        // Saves this alpha so updateSearchType can restore the title fade when the tab is shown
        // again.
        searchBar.setTag(alpha);
        // Shrinks linearly from the start height to the end height; at density 2, 66 px becomes 61
        // at progress 0.5 and stops at 56.
        int height = (int) (mStartHeight - (mStartHeight - mEndHeight) * progress);
        if (height < mEndHeight) {
            height = mEndHeight;
        }

        // The cast holds because updateSearchType adds every bar with RelativeLayout params;
        // setLayoutParams then requests the new layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchBar.getLayoutParams();
        params.topMargin = topMargin;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        params.height = height;
        searchBar.setLayoutParams(params);

        // Scale falls from 1 to MIN_SCALE as progress reaches 1 and stays there after that.
        float scale = FULL_ALPHA - (FULL_ALPHA - MIN_SCALE) * progress;
        if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
        }
        TextSwitcher textSwitcher = searchBar.findViewById(R.id.search_operate_switcher);
        textSwitcher.setScaleX(scale);
        textSwitcher.setScaleY(scale);
        // Hint fading applies only to the message bar, and only while a real operate title is
        // showing.
        if ("message".equals(mType)) {

            if (!TextUtils.isEmpty(mCurrentHint) && !mContext.getString(R.string.hint_search_edit).equals(mCurrentHint)) {
                // Below progress 1 the title fades out together with the action-bar title. Past 1
                // the default hint replaces it and fades in with progress − 1; e.g. progress 1.5
                // gives alpha 0.5, and progress 2 makes it fully opaque.
                if (progress < FULL_ALPHA) {
                    textSwitcher.setCurrentText(mCurrentHint);
                    textSwitcher.setAlpha(alpha);
                } else {
                    textSwitcher.setCurrentText(mContext.getString(R.string.hint_search_edit));
                    textSwitcher.setAlpha(progress - 1);
                }

                // Rotation restarts only when the scroll is back at exactly 0 and there is more
                // than one title. Any other offset cancels it, so the hint does not change while
                // the tab is scrolled.
                if (progress == 0f && SearchOperateManager.getInstance().getCount() > 1) {
                    mHandler.removeCallbacks(mRotateHintRunnable);
                    mHandler.postDelayed(mRotateHintRunnable, SearchOperateManager.getInstance().getIntervalMillis());
                } else {
                    mHandler.removeCallbacks(mRotateHintRunnable);
                }
            } else {
                mHandler.removeCallbacks(mRotateHintRunnable);
            }
        }
    }
}
