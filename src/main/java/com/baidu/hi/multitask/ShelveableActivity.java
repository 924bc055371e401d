/*
 * Base activity for screens that can be shelved into the multitask window. onCreate reads two
 * values from the launch intent: whether the activity starts shelved and its last position. It
 * then registers a ShelveHandler with PluginEventDispatcher, and that handler calls finishFade or
 * processShelvedResult when messages are dispatched. The shelved state picks the enter and exit
 * animations. Resume and stop are reported to MultitaskHelper together with the subclass's
 * listener and position.
 */
package com.baidu.hi.multitask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.baidu.hi.npssdkassets.R;
import com.baidu.hi.largeimageviewer.ShelveUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import app.multitask.MultitaskHelper;

import plugin.PluginListener;
import plugin.PluginEventDispatcher;

/**
 * 基础多任务功能的Activity
 */
public abstract class ShelveableActivity extends Activity {
    public int currentPosition;
    public boolean isShelved;
    public View root;
    public ImageView shelveBtn;

    public Handler uiHandler;

    /**
     * Appends the menu id and its drawable as a pair, so both lists grow by one and stay
     * index-aligned; eapp menus get the unentrance icon.
     */
    public static void addEntranceMenuRes(final Context context, final String menuId,
                                          final boolean isEapp, final List<String> menus, final List<Integer> resIds) {
        menus.add(menuId);
        resIds.add(isEapp ? R.drawable.unentrance_menu : R.drawable.entrance_menu);
    }

    /**
     * 当前activity位置，用于还原
     *
     * @return int
     */
    public abstract int getCurrentPosition();

    /**
     * 请求关闭前清空资源
     */
    public abstract void clearBeforeFinish();

    /**
     * 此方法用于在多任务状态时停止timer类计时器。
     */
    public abstract PluginListener getInvokeListener();

    public abstract String getPluginPackageName();

    public abstract int getHostAnimRes(String name, String animResName);

    public abstract String getHostString(String name, String stringId);

    public abstract int getHostStringRes(String name, String stringId);

    public abstract int getHostStyleRes(String name, String stringId);

    /**
     * 收起动画的纵向偏移
     *
     * @return 偏移量，整数
     */
    public int getShelveYOffset() {
        return 0;
    }

    @Override
    public void finish() {
        // A shelved activity fades out; any other slides out to the right using the host's
        // animation resource.
        if (isShelved) {
            finishFade();
        } else {
            int anim = getHostAnimRes(getPluginPackageName(), "act_finish_out_to_right");
            super.finish();
            // overridePendingTransition comes after super.finish so that the exit animation
            // applies to this finish.
            overridePendingTransition(0, anim);
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void finishClean() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    public void finishFade() {
        int anim = getHostAnimRes(getPluginPackageName(), "fade_out");
        super.finish();
        overridePendingTransition(0, anim);
    }

    public void finishWithAnim(int px, int py) {
        // The subclass offset is added before the reveal starts. This class never assigns root, so
        // a subclass must set it before a shelve message arrives.
        py += getShelveYOffset();
        MultitaskHelper.startRevealTransition(root, px, py, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resources are cleared and the root is hidden only when the animation ends. The
                // final finish uses no transition, so nothing animates over the reveal.
                clearBeforeFinish();
                root.setVisibility(View.INVISIBLE);
                finishClean();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android 8.0（API 26）上不锁定屏幕方向
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        isShelved = MultitaskHelper.isShelved(getIntent());
        currentPosition = MultitaskHelper.getLastPosition(getIntent());
        // The handler is registered for plugin events here and unregistered in onDestroy; it holds
        // the activity only weakly.
        uiHandler = new ShelveHandler(this);
        PluginEventDispatcher.getInstance().register(uiHandler);
        // The enter animation mirrors finish: fade in when started shelved, slide in from the
        // right otherwise.
        overridePendingTransition(getHostAnimRes(getPluginPackageName(),
                isShelved ? "fade_in" : "act_start_in_from_right"), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventDispatcher.getInstance().unregister(uiHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        MultitaskHelper.onUiResume(this, getInvokeListener());
    }

    @Override
    public void onStop() {
        super.onStop();
        MultitaskHelper.onUiStop(this, getInvokeListener(), getCurrentPosition());
    }

    public void processShelvedResult(String params) {
        getPackageName();
        new StringBuilder().append("processShelvedResult() ").append(params);
        try {
            // Expects fields joined by "multi@task": "truemulti@task120multi@task480" gives
            // shelved true, x 120 and y 480, and starts finishWithAnim. A first field other than
            // "true" (ignoring case) yields false and no animation. A null string, or missing or
            // non-numeric coordinates, throw and are caught below.
            String[] strs = params.split("multi@task");
            isShelved = Boolean.valueOf(strs[0]);
            if (isShelved) {
                int x = Integer.valueOf(strs[1]);
                int y = Integer.valueOf(strs[2]);
                finishWithAnim(x, y);
            }
        } catch (Exception e) {
            getPackageName();
            new StringBuilder().append("参数错误: ").append(e.toString());
        }
    }

    public static class ShelveHandler extends Handler {
        public WeakReference<ShelveableActivity> activityRef;

        public ShelveHandler(ShelveableActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            ShelveableActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // CODE_FINISH_FADE fades the activity out; CODE_SHELVE carries the String that
                // processShelvedResult parses.
                case ShelveUtils.CODE_FINISH_FADE:
                    activity.finishFade();
                    break;
                case ShelveUtils.CODE_SHELVE:
                    activity.processShelvedResult((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
