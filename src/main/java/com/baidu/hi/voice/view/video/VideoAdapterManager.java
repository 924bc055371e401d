/*
 * Builds the RecyclerView adapter chain for the video grid and keeps it in step with call-type,
 * item-size and orientation events received as a VideoViewAdapter.ItemEventListener. createAdapter
 * must run before any event handler, because every handler dereferences the adapters it creates.
 * Only the content adapter is wrapped in the ConcatAdapter at first. The header adapter is
 * inserted at position 0 when the call type becomes MULTI and removed for any other type. Size and
 * orientation updates go to both adapters, so a detached header still holds current values when it
 * is added back.
 */
package com.baidu.hi.voice.view.video;

import android.content.Context;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.voice.entities.Call;

public class VideoAdapterManager implements VideoViewAdapter.ItemEventListener {

    public VideoViewAdapter contentAdapter;

    public VideoViewHeaderAdapter headerAdapter;

    public ConcatAdapter concatAdapter;

    public Call.CallType callType = Call.CallType.DOUBLE;

    public RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context) {
        headerAdapter = new VideoViewHeaderAdapter(context);
        contentAdapter = new VideoViewAdapter(context);
        concatAdapter = new ConcatAdapter(contentAdapter);
        return concatAdapter;
    }

    @Override
    public void onCallTypeChanged(Call.CallType callType) {
        this.callType = callType;
        contentAdapter.setCallType(callType);
        if (callType == Call.CallType.MULTI) {
            concatAdapter.addAdapter(0, headerAdapter);
        } else {
            concatAdapter.removeAdapter(headerAdapter);
        }
    }

    @Override
    public void onItemSizeChanged(int width, int height) {
        contentAdapter.setItemSizes(width, height);
        headerAdapter.setItemSizes(width, height);
    }

    @Override
    public void onScreenOrientationChanged(int orientation) {
        contentAdapter.setScreenOrientation(orientation);
        headerAdapter.setScreenOrientation(orientation);
    }

    public boolean isGroupCall() {
        return this.callType == Call.CallType.MULTI;
    }

    public VideoViewAdapter getContentAdapter() {
        return contentAdapter;
    }

    /**
     * Returns the header's constant count of 1, whether or not the header is currently attached to
     * the ConcatAdapter.
     */
    @Override
    public int getLayoutMode() {
        return headerAdapter.getHeaderCount();
    }

}
