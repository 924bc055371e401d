/*
 * Drives a slide-up panel that lets the phone page through the gallery shown on the TV, keeping a
 * seek bar, two step buttons and a "page X of N" tip in step with the shared
 * DralaLiaLogic.sMeetingState.mediaEntity. A local move, by button or by drag, sets currentPage
 * and moves the thumb through setCurrentPage. It also writes the page index into mediaEntity and
 * reports it through callback.notifyPageChanged. Server updates arrive through
 * onGalleryPageChanged and are debounced: each is recorded in pendingPageIndex, and
 * GallerySwitchHandler applies it 300 ms later only if no newer page arrived meanwhile. Views must
 * be bound in onViewCreated before any update method runs, and thumb sizing is posted to the seek
 * bar so its measured width is known.
 */
package com.baidu.hi.hitvlink.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.R;
import com.baidu.hi.hitvlink.activity.HiTvControlActivity;
import com.baidu.hi.hitvlink.json.ConfMediaEntity;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;

import dralalia.DralaLiaLogic;
import hitv.GalleryPageCallback;

import java.lang.ref.WeakReference;

/**
 * 视频会 移动端辅助控制电视相册翻页 上拉框
 */
public class HitvGallerySwitchFragment extends Fragment implements SlidingUpPanelLayout.PanelSlideListener, HiTvControlActivity.GalleryPageChangeListener {

    public static final String TAG = "HitvGallerySwitchFragme";

    /**
     * 界面控件
     */
    public SlidingUpPanelLayout panelLayout;
    public TextView tipsText;
    public Button leftButton;
    public Button rightButton;
    public SeekBar seekBar;

    /**
     * 当前的页面索引 从 1 开始 默认是1
     */
    public int currentPage = 1;

    /**
     * 服务端最新通知的页码, 延时任务据此判断是否已过期
     */
    public int pendingPageIndex;
    /**
     * Created with the fragment; the no-argument Handler constructor binds it to the looper of the
     * thread that builds the fragment, so delayed page updates run on that thread.
     */
    public final GallerySwitchHandler handler = new GallerySwitchHandler(this);

    /**
     * May be null, for example after onDestroy or when the system recreated the fragment; each
     * notifyPageChanged call checks it first.
     */
    public GalleryPageCallback callback;

    public HitvGallerySwitchFragment(GalleryPageCallback callback) {
        this.callback = callback;
    }

    /**
     * Used when the system recreates the fragment. No callback is set, so page changes are not sent.
     */
    public HitvGallerySwitchFragment() {
        this(null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hitv_gallery_switch, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Runs after initView because both the tip text and the thumb setup write to the views
        // just found; the thumb work itself is posted so it sees the laid-out seek bar width.
        initParam();
        initListener();
    }

    public final void initView(View view) {
        panelLayout = view.findViewById(R.id.sul_hitv_gallery_switch_root);
        tipsText = view.findViewById(R.id.tv_hitv_gallery_switch_tips);
        leftButton = view.findViewById(R.id.btn_gallery_switch_left);
        rightButton = view.findViewById(R.id.btn_gallery_switch_right);
        seekBar = view.findViewById(R.id.seekbar_hitv_gallery_switch);
    }

    public final void initParam() {
        updateTipsText();
        postSeekBarUpdate();
    }

    public final void initListener() {
        // The panel reports collapse and expand to onPanelStateChanged, and a tap on the faded
        // area collapses it.
        panelLayout.addPanelSlideListener(this);
        panelLayout.setFadeOnClickListener(this::onCollapseClick);
        leftButton.setOnClickListener(this::onLeftClick);
        rightButton.setOnClickListener(this::onRightClick);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by code comes from setCurrentPage, which has already stored the new
                // currentPage; this branch pushes that page into mediaEntity and to the TV only
                // when it differs from the stored index, so re-positioning on the same page sends
                // nothing. A drag by the user only previews, in the tip text, the page it would
                // land on; nothing is sent until onStopTrackingTouch.
                if (!fromUser) {
                    LogUtil.d(TAG, "进度改变了:progress=" + progress);
                    ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
                    if (mediaEntity == null) {
                        return;
                    }
                    Integer serverPageIndex = mediaEntity.getGalleryPageIndex();
                    if (serverPageIndex == null || serverPageIndex != currentPage) {
                        mediaEntity.setGalleryPageIndex(currentPage);
                        // 更新界面显示和控制电视的翻页
                        updateTipsText();
                        if (callback != null) {
                            callback.notifyPageChanged(currentPage);
                        }
                    }
                } else {
                    // 用户拖动了进度条, 更新提示文本
                    tipsText.setText(getString(R.string.hitv_gallery_switch_tips, getPageFromProgress(), DralaLiaLogic.sMeetingState.mediaEntity.getGalleryPageNum()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
                // A drag is committed only when a server page index is already known.
                if (mediaEntity == null || mediaEntity.getGalleryPageIndex() == null) {
                    return;
                }
                // 滑动结束, 根据进度来反算出当前的页码, 跟 mediaEntity.getGalleryPageIndex() 来判断
                currentPage = getPageFromProgress();
                // Example with 5 pages: releasing at progress 60 gives ceil(3.0) = page 3; if the
                // stored index is 2, page 3 is stored, shown and sent.
                if (currentPage != mediaEntity.getGalleryPageIndex()) {
                    LogUtil.d(TAG, "进度改变了:progress=" + currentPage + "  onStopTrackingTouch");
                    mediaEntity.setGalleryPageIndex(currentPage);
                    // 更新界面显示和控制电视的翻页
                    updateTipsText();
                    if (callback != null) {
                        callback.notifyPageChanged(currentPage);
                    }
                    // Forced because currentPage already equals the new page, which would
                    // otherwise make setCurrentPage return early; this snaps the thumb from where
                    // the finger left it to the page's exact position and updates the button
                    // backgrounds. The programmatic onProgressChanged that follows finds
                    // mediaEntity already matching and sends nothing more.
                    setCurrentPage(currentPage, true);
                }
            }
        });
    }

    private void onCollapseClick(View view) {
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void onLeftClick(View view) {
        // Stepping left never goes below page 1; on page 1 the call changes nothing because the
        // page is unchanged and not forced.
        if (currentPage > 1) {
            setCurrentPage(currentPage - 1, false);
        } else {
            setCurrentPage(1, false);
        }
    }

    private void onRightClick(View view) {
        // Stepping right is capped at getGalleryPageNum(); the move reaches the TV through the
        // programmatic onProgressChanged that setCurrentPage triggers.
        if (currentPage < DralaLiaLogic.sMeetingState.mediaEntity.getGalleryPageNum()) {
            setCurrentPage(currentPage + 1, false);
        } else {
            setCurrentPage(DralaLiaLogic.sMeetingState.mediaEntity.getGalleryPageNum(), false);
        }
    }


    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // A repeated report of the same state is ignored.
        if (newState == previousState) {
            return;
        }
        // Collapsing asks the host HiTvControlActivity to close this panel; any other host is left
        // alone.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            FragmentActivity activity = getActivity();
            if (activity instanceof HiTvControlActivity) {
                ((HiTvControlActivity) activity).closeGallerySwitchFragment();
            }
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // With the anchor point at 1 the anchored position is the fully expanded one.
            panelLayout.setAnchorPoint(1f);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again the panel opens at once, since collapsing it is
        // what leads to the close request.
        if (!hidden) {
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }


    public void updateTipsText() {
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return;
        }
        // Without a known index the tip shows page 1, matching the default currentPage.
        int page = mediaEntity.getGalleryPageIndex() == null ? 1 : mediaEntity.getGalleryPageIndex();
        tipsText.setText(getString(R.string.hitv_gallery_switch_tips, page, DralaLiaLogic.sMeetingState.mediaEntity.getGalleryPageNum()));
    }

    /**
     * 根据滑块的位置计算当前页码, 最小为 1
     */
    public int getPageFromProgress() {
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return 1;
        }
        // Treats progress as a percentage out of 100 and scales it to the page count, rounding up.
        // Example with 4 pages: progress 30 gives ceil(1.2) = 2, progress 100 gives 4, and
        // progress 0 gives 0, which the return turns into page 1.
        double seekbarProgress = seekBar.getProgress() / 100d;
        int pageIndex = (int) Math.ceil(mediaEntity.getGalleryPageNum() * seekbarProgress);
        LogUtil.w(TAG, "getProgress seekbarProgress=" + seekbarProgress + " pageIndex=" + pageIndex);
        return pageIndex == 0 ? 1 : pageIndex;
    }

    /**
     * 根据当前的页码更新seekBar的滑块位置
     */
    public void setCurrentPage(int currentPage, boolean forceUpdate) {
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return;
        }
        // Unless forced, a request for the page already shown changes nothing. Past this check,
        // pages map to evenly spaced positions with page 1 at 0 and the last page at 100; with 5
        // pages, page 3 gives (3 - 1) * 100 / 4 = 50, which getPageFromProgress maps back to
        // ceil(2.5) = 3.
        if (!forceUpdate && currentPage == this.currentPage) {
            return;
        }

        // 根据当前页计算进度
        int progress = (int) ((currentPage - 1d) * 100 / (mediaEntity.getGalleryPageNum() - 1d));
        LogUtil.w(TAG, "setProgress progress=" + progress);
        // currentPage is stored before setProgress because setProgress can call onProgressChanged
        // at once, and that listener reads currentPage to decide what to send.
        this.currentPage = currentPage;
        seekBar.setProgress(progress);
        // Button backgrounds need a context, so they are skipped while detached; the thumb has
        // already moved by this point.
        if (getActivity() == null) {
            return;
        }

        // The first page shows the left button disabled, the last page shows the right one
        // disabled, and any page in between enables both.
        if (this.currentPage == 1) {
            leftButton.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.hitv_progress_left_disable));
            rightButton.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.hitv_progress_right));
        } else if (this.currentPage == DralaLiaLogic.sMeetingState.mediaEntity.getGalleryPageNum()) {
            rightButton.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.hitv_progress_right_disable));
            leftButton.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.hitv_progress_left));
        } else {
            leftButton.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.hitv_progress_left));
            rightButton.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.hitv_progress_right));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so no page change is sent to the TV after the fragment is destroyed.
        callback = null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGalleryPageChanged(int serverIndex, int serverTotal) {
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return;
        }
        // A changed page total means the thumb width must be recomputed; that posted work also
        // re-positions the thumb.
        if (mediaEntity.getGalleryPageNum() != serverTotal) {
            postSeekBarUpdate();
        }
        LogUtil.w(TAG, "N包serverIndex=" + serverIndex + "，本地localIndex=" + mediaEntity.getGalleryPageIndex());
        // 与本地页码不一致时延时更新, 延时期间若又收到新的页码, 旧任务会被丢弃
        if (Integer.valueOf(serverIndex).equals(mediaEntity.getGalleryPageIndex())) {
            // 当前已经是这一页, 记录最新的一页
            pendingPageIndex = serverIndex;
        } else {
            // pendingPageIndex is set in both branches, so any delayed task holding an older page
            // is dropped when it runs. Example: pages 4 then 5 arrive within 300 ms; the task for
            // 4 finds pendingPageIndex at 5 and does nothing, and only the task for 5 updates the
            // local index.
            pendingPageIndex = serverIndex;
            Message message = handler.obtainMessage(GallerySwitchHandler.MSG_PAGE_CHANGED);
            message.arg1 = pendingPageIndex;
            // The page travels in arg1; the handler waits 300 ms before applying it.
            handler.sendMessage(message);
        }
    }

    @Override
    public void onUpdateGalleryPage() {
        // Full refresh: first the tip text, then the thumb size and position.
        updateTipsText();
        postSeekBarUpdate();
    }

    /**
     * 延时 300ms 处理服务端通知的翻页
     */
    public static final class GallerySwitchHandler extends Handler {

        /**
         * Message code for a server page notification; it is the only code handled.
         */
        public static final int MSG_PAGE_CHANGED = 10086;
        /**
         * Held weakly, so a message that arrives after the fragment has been collected is dropped.
         */
        public final WeakReference<HitvGallerySwitchFragment> fragmentRef;

        public GallerySwitchHandler(HitvGallerySwitchFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            HitvGallerySwitchFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PAGE_CHANGED:
                    int tempNewPageIndex = msg.arg1;
                    // The 300 ms delay is where debouncing happens: the runnable carries the page
                    // it was made for, and applyPendingPage compares it with the newest
                    // pendingPageIndex when it runs.
                    postDelayed(() -> postPageApply(fragment, tempNewPageIndex), 300);
                    break;
                default:
            }
        }

        public static void postPageApply(HitvGallerySwitchFragment fragment, int tempOldIndex) {
            fragment.applyPendingPage(tempOldIndex);
        }

    }

    /**
     * 延时任务到期后, 若期间页码未再变化则更新本地页码
     */
    public void applyPendingPage(int tempOldIndex) {
        ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
        if (mediaEntity == null) {
            return;
        }
        // The page is applied only if it is still the latest one received; a stale page is only
        // logged.
        if (tempOldIndex == pendingPageIndex) {
            LogUtil.w(TAG, "执行更新tempOldIndex=" + tempOldIndex + ", 此时localIndex=" + mediaEntity.getGalleryPageIndex());
            mediaEntity.setGalleryPageIndex(tempOldIndex);
            // Not forced, so if currentPage already equals the applied page, the thumb and buttons
            // are left as they are.
            postThumbUpdate(false);
        } else {
            LogUtil.w(TAG, "执行延时任务tempOldIndex=" + tempOldIndex + "，此时tempNewIndex=" + pendingPageIndex + ", 取消执行");
        }
    }

    /**
     * 按本地页码更新进度条和左右按钮
     *
     * @param forceUpdate 页码未变化时是否也更新
     */
    public final void postThumbUpdate(boolean forceUpdate) {
        // Posted to the seek bar's queue so it runs after pending layout and after any thumb setup
        // posted earlier.
        seekBar.post(() -> {
            ConfMediaEntity entity = DralaLiaLogic.sMeetingState.mediaEntity;
            // A missing index is treated as page 1.
            int pageIndex = entity.getGalleryPageIndex() == null ? 1 : entity.getGalleryPageIndex();
            setCurrentPage(pageIndex, forceUpdate);
        });
    }

    /**
     * 根据总页数设置seekBar滑块的宽度和样式
     */
    public final void postSeekBarUpdate() {
        // Posted so seekBar.getWidth() returns the laid-out width instead of 0 when this is
        // reached straight from onViewCreated.
        seekBar.post(() -> {
            ConfMediaEntity mediaEntity = DralaLiaLogic.sMeetingState.mediaEntity;
            if (mediaEntity == null || getActivity() == null) {
                return;
            }
            Integer galleryPageNum = mediaEntity.getGalleryPageNum();
            // Without a page count, or with zero pages, no thumb can be sized, so the current
            // thumb stays.
            if (galleryPageNum == null || galleryPageNum == 0) {
                return;
            }

            // 获取进度条的宽度
            int seekbarWidth = seekBar.getWidth();
            // The thumb width starts at 22dp, and that size stays when there are more than 40
            // pages.
            int thumbWidth = Utils.dpToPx(22.0F);
            // For up to 40 pages the bar is split into one equal slot per page, with 22dp as the
            // floor. Example: a 600 px bar with 10 pages gives 60 px per page, kept if that is
            // wider than 22dp; with 40 pages, 15 px falls back to 22dp.
            if (galleryPageNum <= 40) {
                // 页数不多时滑块宽度按页数平分进度条, 过窄则取 22dp
                thumbWidth = seekbarWidth / galleryPageNum;
                if (Utils.pxToDp(getActivity(), thumbWidth) <= 22) {
                    thumbWidth = Utils.dpToPx(22.0F);
                }
            }

            // 动态设置进度条的thumb
            GradientDrawable forthCircle = new GradientDrawable();
            forthCircle.setShape(GradientDrawable.RECTANGLE);
            // An 11dp corner radius is half the 22dp height, so both ends are fully rounded.
            forthCircle.setCornerRadius(Utils.dpToPx(11.0F));
            forthCircle.setColor(Color.parseColor("#5A90FA"));
            forthCircle.setSize(thumbWidth, Utils.dpToPx(22.0F));
            forthCircle.setStroke(Utils.dpToPx(2.0F), Color.parseColor("#4170CC"));

            // The icon is drawn centred over the rounded rectangle; if it cannot be loaded, the
            // seek bar keeps its current thumb.
            BitmapDrawable bd = (BitmapDrawable) DrawableUtils.getDrawable(getActivity(), R.drawable.hitv_progress_icon);
            if (bd == null) {
                return;
            }
            bd.setGravity(Gravity.CENTER);
            Drawable[] drawables = new Drawable[]{forthCircle, bd};
            LayerDrawable proThumb = new LayerDrawable(drawables);
            seekBar.setThumb(proThumb);
            seekBar.setThumbOffset(0);
            // Forced because the page may be unchanged while the new thumb still needs positioning
            // and the buttons still need their backgrounds.
            postThumbUpdate(true);
        });
    }

}
