/*
 * Shows one page of video tiles in a grid RecyclerView, with its tile list, span counts, item
 * sizes, orientation and current page all taken from the shared GalleryViewPresenter singleton.
 * onCreateView inflates the layout, then initView binds the recycler and its touch handling, then
 * initParams attaches the grid layout manager and adapter. onResume and updateVideoList later
 * reload dataList for the current page and refresh the span count, recycler height and adapter
 * data. Short, still taps on the grid are passed to the root view so it can treat them as a click,
 * which reports a screen click to InCallPresenter.
 */
package com.baidu.hi.voice.gallery.view;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.gallery.adater.GalleryViewAdapter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.BaseFragment;

import app.gallery.VoiceCallPresenter;
import app.gallery.GalleryViewPresenter;

import app.messaging.VoipFacade;

import app.meeting.state2.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 单页View Fragment
 */
public class GalleryPageFragment extends BaseFragment<VoiceCallPresenter, VoiceCallPresenter.MeetingView>
        implements VoiceCallPresenter.MeetingView {

    public static final String TAG = "GalleryPageFragment";

    //本页布局的根View
    public View rootView;

    //video数据列表
    public List<VideoBean> dataList = new ArrayList<>();

    //手指压下的时间戳
    public long touchDownTime;
    //手指压下一刹那横坐标值
    public float touchDownX;
    //手指压下一刹那纵坐标值
    public float touchDownY;

    public RecyclerView recyclerView = null;
    public GridLayoutManager layoutManager = null;
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = null;
    public GalleryViewAdapter adapter = null;

    /**
     * 初始化布局View
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initView() {
        recyclerView = rootView.findViewById(R.id.recycler);
        // The listener returns whatever rootView.onTouchEvent returns; when it returns false the
        // RecyclerView handles the event itself.
        recyclerView.setOnTouchListener(this::handleTouch);
        rootView.setOnClickListener(GalleryPageFragment::onRootClick);
    }


    /**
     * 根View点击事件
     */
    public static void onRootClick(View view) {
        InCallPresenter.getInstance().onScreenClick();
    }

    /**
     * 触摸监听回调
     */
    private boolean handleTouch(View v, MotionEvent event) {
        // ACTION_DOWN only records time and position and then is forwarded. On up or cancel the
        // event is dropped, so no root click follows, if it came too late or moved too far. For
        // example, down at (100,100) and up at (105,109) gives a y offset of 9, which is at least
        // 8, so false is returned.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录手指按下的时间戳
                touchDownTime = event.getEventTime();

                //记录手指按下一刹那横坐标值
                touchDownX = event.getX();

                //记录手指按下一刹那纵坐标值
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //0.如果长按，那么禁止触发点击事件
                if (event.getEventTime() - touchDownTime > ViewConfiguration.getLongPressTimeout()) {
                    return false;
                }

                //1.如果偏移过大，那么禁止触发点击事件
                if ((Math.abs(event.getX() - touchDownX) >= 8) || (Math.abs(event.getY() - touchDownY) >= 8)) {
                    return false;
                }
                break;
        }

        //通知系统进行点击判断
        return rootView.onTouchEvent(event);
    }

    /**
     * recycleview的参数配置
     */
    public final void initParams() {
        if (layoutManager == null) {
            // The manager, lookup and adapter are each created once and kept in fields, so a
            // recreated view reuses them.
            layoutManager = new GridLayoutManager(getContext(), GalleryViewPresenter.getInstance().getMaxSpanCount());
        }

        if (spanSizeLookup == null) {
            spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Reads dataList when the lookup runs, so it follows the list that
                    // updateVideoList assigns later.
                    return GalleryViewPresenter.getInstance().getSpanCount(dataList.size(), position);
                }
            };
        }

        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);

        if (adapter == null) {
            adapter = new GalleryViewAdapter();
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * reSizeRecyclerView
     */
    public final void resizeRecyclerView() {
        // Returns without effect before the view has been created.
        if (recyclerView == null) {
            return;
        }

        FrameLayout.LayoutParams recyclerViewParams = (FrameLayout.LayoutParams)recyclerView.getLayoutParams();
        int dataCount = dataList.size();

        //获取item的尺寸
        int itemWidth;
        // Landscape uses the item width, other orientations the long side; the presenter's stored
        // orientation decides.
        if (GalleryViewPresenter.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            itemWidth = GalleryViewPresenter.getInstance().getItemWidth(dataCount);
        } else {
            itemWidth = GalleryViewPresenter.getInstance().getItemLongSide(dataCount);
        }

        //区域的高度,每一屏选择大小窗口
        if (GalleryViewPresenter.getInstance().getPageCount() == 1) {
            if (dataCount == 1 || dataCount == 2) {
                recyclerViewParams.height = itemWidth + Utils.dpToPx(2);
            } else if (dataCount > 2 && dataCount <= 6) {
                recyclerViewParams.height = itemWidth * 2 + Utils.dpToPx(4);
            } else if (dataCount > 6 && dataCount <= 9){
                recyclerViewParams.height = itemWidth * 3 + Utils.dpToPx(6);
            }
        } else {
            if (GalleryViewPresenter.getInstance().isHighEndDevice()) {
                recyclerViewParams.height = itemWidth * 3 + Utils.dpToPx(6);
            } else {
                recyclerViewParams.height = itemWidth * 2 + Utils.dpToPx(4);
            }
        }

        VoipFacade.logCallNotice(TAG, "reSizeRecyclerView:height:" + recyclerViewParams.height);
        recyclerView.setLayoutParams(recyclerViewParams);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (rootView == null) {
            return;
        }

        super.onConfigurationChanged(newConfig);
        // Orientation is stored first because resizeRecyclerView reads it from the presenter.
        GalleryViewPresenter.getInstance().setOrientation(newConfig.orientation);
        resizeRecyclerView();
        // Rebinds every item so the tiles pick up the sizes for the new orientation.
        adapter.notifyItemRangeChanged(0, dataList.size());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.voice_grid_parttern_page, container, false);
        //初始化布局View
        initView();
        //recyclerView的参数配置
        initParams();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        VoipFacade.logCallNotice(TAG, "onPause: " + GalleryViewPresenter.getInstance().getCurrentPage());
    }

    @Override
    public void onResume() {
        super.onResume();
        VoipFacade.logCallNotice(TAG, "onResume: " + GalleryViewPresenter.getInstance().getCurrentPage());
        if(recyclerView != null) {
            // Runs the resize once more 200 ms later, on top of the immediate one inside
            // updateVideoList.
            recyclerView.postDelayed(this::resizeRecyclerView, 200);
            updateVideoList(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            // Detaching lets the kept GridLayoutManager be attached to the new RecyclerView in
            // initParams, since a layout manager can belong to only one RecyclerView at a time.
            recyclerView.setLayoutManager(null);
        }
        super.onDestroyView();
    }

    @Override
    public VoiceCallPresenter createPresenter() {
        return new VoiceCallPresenter();
    }

    @Override
    public VoiceCallPresenter.MeetingView getUi() {
        return this;
    }

    /**
     * Clamps the current page to the last page when the page list has shrunk, and writes the
     * clamped index and page count back to the presenter. For example, page 3 with only 2 pages
     * becomes page 1 with a page count of 2.
     */
    public void updateVideoList(boolean needNotifySdk) {
        int currentPageIndex = GalleryViewPresenter.getInstance().getCurrentPage();
        List<List<VideoBean>> data = GalleryViewPresenter.getInstance().getPages();
        if (currentPageIndex >= data.size()) {
            currentPageIndex = data.size() - 1;
            GalleryViewPresenter.getInstance().setPageCount(data.size());
            GalleryViewPresenter.getInstance().setCurrentPage(currentPageIndex);
        }
        VoipFacade.logCallNotice(TAG, "updateVideoList needNotifySdk = " + needNotifySdk + "curPage = " + currentPageIndex);
        dataList = GalleryViewPresenter.getInstance().getPages().get(currentPageIndex);

        //配置列数
        if (layoutManager != null) {
            layoutManager.setSpanCount(GalleryViewPresenter.getInstance().getMaxSpanCount());
        }

        //重新调整recyclerView的大小
        resizeRecyclerView();

        //配置数据源
        if (adapter != null) {
            adapter.setDataList(dataList);
        }

        //通知SDK更新视频布局
        if (needNotifySdk) {
            // Sends this page's tile list to the presenter's video layout, and only when the
            // caller asks for it.
            GalleryViewPresenter.getInstance().setVideoLayout(dataList);
        }
    }


}
