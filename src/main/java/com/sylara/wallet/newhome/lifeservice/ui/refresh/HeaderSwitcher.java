/*
 * Chooses which pull-to-refresh header the refresh layout shows: a two-level header built from a
 * poster card, or a plain common header. onNewData takes the card whose group type is "70" from a
 * response and checks the network, the card's poster and link, and the caller's condition before
 * it loads the poster image. A successful load leads to switchToTwoLevelHeader, and a failure or
 * an unusable card leads to switchToCommonHeader; either way the listener is told the outcome.
 * Both switches post a runnable on one Handler, and it retries every second until the layout
 * reports a spinner of 0. refreshRunnable is shared, so each new switch cancels the pending one.
 */
package com.sylara.wallet.newhome.lifeservice.ui.refresh;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.apollon.utils.NetworkUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.refresh.SmartRefreshLayout;
import com.sylara.wallet.newhome.refresh.header.CommonHeader;

import java.util.Arrays;
import java.util.List;

import newhome.PictureListLoader;
import newhome.tdb;
import newhome.Condition;
import newhome.WalletHome;

public class HeaderSwitcher {
    /**
     * Header last installed by switchRefreshHeader; the public query methods act only while it is
     * a TwoLevelHeader.
     */
    private tdb currentHeader;
    private Context context;
    private CommonHeader mCommonHeader;
    private TwoLevelHeader mTwoLevelHeader;
    private Condition<HeaderSwitcher> mCondition;
    private OnHeaderLoadListener mLoadListener;
    /**
     * Built without a Looper argument, so it posts to the constructing thread's looper, and every
     * switch and retry runs on that thread.
     */
    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable;
    private Runnable flagRunnable;
    private ViewGroup mViewGroup;
    private SmartRefreshLayout mRefreshLayout;
    private View mBrandArea;
    private TwoLevelHeader.IShowTwoLevelBanner mTwoLevelBanner;

    /**
     * Cancels both pending runnables and destroys an installed two-level header, so no delayed
     * switch touches the layout afterwards.
     */
    public void onDestroy() {
        tendToAnimTwoLevelHeader = false;
        refreshHandler.removeCallbacks(refreshRunnable);
        if (currentHeader instanceof TwoLevelHeader) {
            ((TwoLevelHeader) currentHeader).onDestroy();
        }
        if(flagRunnable!= null) {
            refreshHandler.removeCallbacks(flagRunnable);
        }
    }

    public interface OnHeaderLoadListener {
        void loadTwoLevelHeader(boolean success);
    }

    /**
     * Set true when a usable card passes the condition and its image load starts; set false on
     * teardown, on unusable data, or by the delayed flag runnable.
     */
    private boolean tendToAnimTwoLevelHeader;

    public boolean tendToAnimTwoLevelHeader() {
        return tendToAnimTwoLevelHeader;
    }

    public HeaderSwitcher(Context context, SmartRefreshLayout refreshLayout, ViewGroup viewGroup, TwoLevelHeader.IShowTwoLevelBanner banner, View brandArea, Condition<HeaderSwitcher> condition) {
        this.mRefreshLayout = refreshLayout;
        this.context = context;
        this.mViewGroup = viewGroup;
        this.mCondition = condition;
        this.mBrandArea = brandArea;
        tendToAnimTwoLevelHeader = false;
        this.mTwoLevelBanner = banner;
    }

    private void downloadImageListAsync(Activity activity, LifeServiceResponse.LifeCard card, ViewGroup container, PictureListLoader.Listener listener) {
        // Only the first entry's poster is loaded, as a one-element list; callers must have
        // checked through isTwoLevelShow that the list is non-empty.
        new PictureListLoader().loadAll(activity, Arrays.asList(card.list[0].poster), listener, container);
    }

    private PictureListLoader.Listener imagesDownloadListener(final LifeServiceResponse.LifeCard twoLevel) {
        return new PictureListLoader.Listener() {
            @Override
            public void onSuccess(List<Drawable> results) {
                // The switch itself is still deferred and re-checked, so reporting true here means
                // the image loaded, not that the header is already shown.
                switchToTwoLevelHeader(twoLevel);
                if (mLoadListener != null) {
                    mLoadListener.loadTwoLevelHeader(true);
                }
            }

            @Override
            public void onError() {
                switchToCommonHeader();
                if (mLoadListener != null) {
                    mLoadListener.loadTwoLevelHeader(false);
                }
            }
        };
    }

    /**
     * Returns the card whenever the network is up and the card is usable, even when the condition
     * refuses; then the listener hears false and the headers stay as they are. Returns null in
     * every other case, after reverting to the common header.
     */
    public LifeServiceResponse.LifeCard onNewData(Activity activity, final LifeServiceResponse response, OnHeaderLoadListener listener) {
        LifeServiceResponse.LifeCard card = getTwoLevelCard(response);
        // Stored before any check, so callbacks from this load use it; a later call replaces it.
        mLoadListener = listener;
        if (NetworkUtils.isNetworkAvailable(activity) && isTwoLevelShow(card)) {
            if (mCondition.invoke(this)) {
                // isTwoLevelShow(card) already passed above, so this always sets the flag true.
                tendToAnimTwoLevelHeader = isTwoLevelShow(card);
                downloadImageListAsync(activity, card, mViewGroup, imagesDownloadListener(card));
            } else if(mLoadListener != null){
                mLoadListener.loadTwoLevelHeader(false);
            }
            return card;
        } else {
            tendToAnimTwoLevelHeader = false;
            switchToCommonHeader();
            if (mLoadListener != null) {
                mLoadListener.loadTwoLevelHeader(false);
            }
        }
        return null;
    }

    private void switchToTwoLevelHeader(final LifeServiceResponse.LifeCard item) {
        // When the layout already shows a two-level header for the same card, nothing is posted
        // and any earlier pending switch stays in place.
        if (enableToChangeTwoLevelHeader().invoke(item)) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // The condition is checked again at run time because it may have changed
                    // during the download; the retry repeats every 1000 ms until both checks hold
                    // or the runnable is removed.
                    if (mRefreshLayout.getSpinner() == 0 && mCondition.invoke(HeaderSwitcher.this)) {
                        if (mTwoLevelHeader == null) {
                            mTwoLevelHeader = new TwoLevelHeader(context);
                        }
                        mTwoLevelHeader.setData(item, mTwoLevelBanner);
                        switchRefreshHeader(mTwoLevelHeader);
                        mRefreshLayout.setEnableRefresh(true);
                        mRefreshLayout.setHeaderInsetStart(0);
                    } else {
                        // retry until the header is idle and switching is allowed
                        refreshHandler.postDelayed(this, 1000);
                    }
                }
            };
            refreshHandler.postDelayed(refreshRunnable, 1000);
        }
    }

    private Condition<LifeServiceResponse.LifeCard> enableToChangeTwoLevelHeader() {
        return new Condition<LifeServiceResponse.LifeCard>() {
            @Override
            public boolean invoke(LifeServiceResponse.LifeCard item) {
                // True for a usable card when the layout shows any non-two-level header, or a
                // two-level header whose card has a different group_md5; TextUtils.equals treats
                // two null hashes as equal, which blocks the switch.
                return isTwoLevelShow(item) && mRefreshLayout != null && (
                        !(mRefreshLayout.getRefreshHeader() instanceof TwoLevelHeader)
                                || mRefreshLayout.getRefreshHeader() instanceof TwoLevelHeader
                                && !TextUtils.equals(item.group_md5 , ((TwoLevelHeader) mRefreshLayout.getRefreshHeader()).getData().group_md5));
            }
        };
    }

    /**
     * Linear scan returning the first card with group type "70"; null for a null response, a null
     * sdk_page or no match.
     */
    public LifeServiceResponse.LifeCard getTwoLevelCard(LifeServiceResponse response) {
        if (response != null && response.sdk_page != null) {
            for (LifeServiceResponse.LifeCard card : response.sdk_page) {
                if (TextUtils.equals("70", card.group_type)) {
                    return card;
                }
            }
        }
        return null;
    }

    public boolean isValidShowBanner(LifeServiceResponse.LifeCard data) {
        // Created lazily so the check can run before any switch; switchToTwoLevelHeader later
        // reuses this same instance.
        if (mTwoLevelHeader == null) {
            mTwoLevelHeader = new TwoLevelHeader(context);
        }

        return mTwoLevelHeader != null && mTwoLevelHeader.isValidShowBanner(data);
    }

    private boolean isTwoLevelShow(LifeServiceResponse.LifeCard card) {
        // The checks short-circuit in order, so list[0] is read only after the list is known to be
        // non-empty.
        return card != null && card.list != null && card.list.length > 0 && !TextUtils.isEmpty(card.list[0].poster) && WalletHome.Utils.canOpenLink(card.list[0].type, card.list[0].link_addr);
    }

    public boolean isFirstShowShowStartBanner() {
        if (currentHeader instanceof TwoLevelHeader && mTwoLevelHeader != null) {
            return mTwoLevelHeader.isFirstShowStartBanner();
        }

        return false;
    }

    public boolean isShowingBanner() {
        if (currentHeader instanceof TwoLevelHeader && mTwoLevelHeader != null) {
            return mTwoLevelHeader.isShowingBanner();
        }

        return false;
    }

    public void finishTwoLevelWithoutAnim() {
        if (currentHeader instanceof TwoLevelHeader && mTwoLevelHeader != null) {
            resetStatus();
        }
    }

    public void switchToCommonHeader() {
        // Returns early only when both the layout and currentHeader already hold a common header.
        if (mRefreshLayout.getRefreshHeader() != null
                && mRefreshLayout.getRefreshHeader() instanceof CommonHeader
                && currentHeader instanceof CommonHeader) {
            return;
        }
        // Both runnables are cancelled first, so a pending two-level switch cannot run after this
        // revert.
        refreshHandler.removeCallbacks(refreshRunnable);
        if(flagRunnable != null) {
            refreshHandler.removeCallbacks(flagRunnable);
        }
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (mRefreshLayout.getSpinner() == 0) {
                    if (mCommonHeader == null) {
                        mCommonHeader = new CommonHeader(context);
                    }

                    switchRefreshHeader(mCommonHeader);

                    // With the common header, refresh is turned off and the header inset becomes
                    // the two-level refresh height in pixels.
                    mRefreshLayout.setEnableRefresh(false);
                    mRefreshLayout.setHeaderInsetStartPx(mRefreshLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.refresh_two_level_refresh_height));
                } else {
                    refreshHandler.postDelayed(this, 1000);
                }
            }
        };
        refreshHandler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * A null header is ignored. The outgoing two-level header is destroyed only when a
     * non-two-level header replaces it, so reinstalling the reused two-level instance keeps it
     * alive.
     */
    private void switchRefreshHeader(tdb header) {
        if (header == null) {
            return;
        }
        mRefreshLayout.setRefreshHeader(header);
        if (header instanceof TwoLevelHeader) {
            currentHeader = (TwoLevelHeader) header;
        } else {
            if (currentHeader != null && currentHeader instanceof TwoLevelHeader) {
                ((TwoLevelHeader) currentHeader).onDestroy();
            }
            currentHeader = header;
        }
    }

    private void postFlagRunnable() {
        // Clears the flag one second later, and only if it is currently set.
        if(tendToAnimTwoLevelHeader) {
            flagRunnable = new Runnable() {
                @Override
                public void run() {
                    tendToAnimTwoLevelHeader = false;
                }
            };
            refreshHandler.postDelayed(flagRunnable, 1000);
        }
    }

    /**
     * Requires mTwoLevelHeader to be non-null, which finishTwoLevelWithoutAnim checks first;
     * restores the brand area's full opacity and ends the two-level state without animation.
     */
    private void resetStatus() {
        mBrandArea.setAlpha(1);
        mTwoLevelHeader.cancelBannerDownAnimator();
        mTwoLevelHeader.finishTwoLevelWithoutAnim();
    }

    public void onTwoLevelHeaderMoving(View topLocation, int imageY) {
        if (currentHeader instanceof TwoLevelHeader && mTwoLevelHeader != null) {
            View twoLevelImageView = mTwoLevelHeader.getTwoLevelImageView();
            twoLevelImageView.setBackgroundColor(context.getResources().getColor(R.color.default_bg));
            if(topLocation != null) {
                // Parallax offset capped at the layout height minus the image height. Example:
                // image height 400, top view height 100, layout height 1000, imageY 800 gives
                // min(500, 600) = 500, then a translation of 250. Integer division halves the
                // offset, so an odd value like 501 also gives 250.
                int imageScrollY = Math.min(imageY - twoLevelImageView.getHeight() + topLocation.getHeight(), mRefreshLayout.getLayout().getHeight() - twoLevelImageView.getHeight());
                twoLevelImageView.setTranslationY(imageScrollY / 2);
            }
        }
    }

}
