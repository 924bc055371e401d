/*
 * Subclasses LinearLayoutManager with only the context constructor, so it keeps the default
 * vertical, non-reversed layout. Its one change is the guarded onLayoutChildren, where a caught
 * exception is logged and the children stay as that pass left them.
 */
package com.baidu.hi.voice.view.video;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 视频列表的布局管理器。成员列表在后台更新、与适配器的通知不同步时，RecyclerView 会在布局时抛出
 * IndexOutOfBoundsException；这里记录后跳过这一次布局，下一次通知会重新布局。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public static final String TAG = "WrapContentLayoutManager";

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "inconsistent item count during layout", e);
        }
    }
}
