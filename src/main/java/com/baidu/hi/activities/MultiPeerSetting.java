/*
 * Shows the list of multi-peer entries through MultiPeerAdapter and refreshes it when the
 * peer-update message arrives. Messages reach the activity through a WeakHandler, and a right
 * fling closes the screen.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.ListView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.MultiPeerAdapter;
import com.baidu.hi.utils.LogUtil;

import java.lang.ref.WeakReference;

public class MultiPeerSetting extends BaseActivity {
    private static final String TAG = "MultiPeerSetting";

    private ListView multipeerSettingList;
    private MultiPeerAdapter multipeerAdapter;
    /**
     * Messages are routed through WeakHandler so that pending messages do not keep the activity
     * reachable.
     */
    private final Handler handler = new WeakHandler(this);

    @Override
    public Handler initHandler() {
        return handler;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The adapter is null until initParam runs, so an update that arrives earlier is
            // logged and otherwise ignored.
            case 262146:
                LogUtil.d(TAG, "MultiPeer::MultiPeerSetting UIEVENT MULTI_PEER_UPTE");
                if (multipeerAdapter != null) {
                    // refreshPeers has to run before notifyDataSetChanged so that the list redraws
                    // with the new data.
                    multipeerAdapter.refreshPeers();
                    multipeerAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    public static class WeakHandler extends Handler {
        public final WeakReference<MultiPeerSetting> activityRef;

        public WeakHandler(MultiPeerSetting activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, its messages are dropped.
            MultiPeerSetting activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    @Override
    public void initView(Context c) {
        multipeerSettingList = findViewById(R.ViewIds.multipeer_setting_list);
    }

    @Override
    public void initListener(Context c) {
    }

    @Override
    public void initParam(Context c) {
        multipeerAdapter = new MultiPeerAdapter(this);
        multipeerSettingList.setAdapter(multipeerAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_multipeer;
    }

    /**
     * Only a right fling closes the screen. All other directions are ignored.
     */
    @Override
    public void checkFling(int direction) {
        switch (direction) {
            case GESTURE_FLING_RIGHT:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event goes through BaseActivity's dispatchTouchProcess, and its result
        // replaces the default dispatch.
        return dispatchTouchProcess(ev);
    }
}
