/*
 * Starts an activity for a result through a headless fragment: launchActivityResult stores the
 * callback and intent on a new instance and adds it with no view, onCreate registers a
 * StartActivityForResult launcher and fires the intent, and handleResult passes the result on and
 * then removes the fragment. The callback and intent must be set before the add transaction runs,
 * because onCreate reads the intent.
 */
package com.baidu.hi.voice.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 处理onActivityResult回调
 * 创建一个无界面的Fragment，将此Fragment加入到FragmentManager中，由fragment注册回调并启动目标页面，
 * 收到结果后执行回调并移除自身。
 */
public class ActivityResultFragment extends Fragment {

    public Intent intent; // 请求的Intent
    public ActivityResultCallback<ActivityResult> callback; // 回调操作

    /**
     * Removing the fragment after the callback means no fragment is left in the FragmentManager
     * after the result arrives; commitAllowingStateLoss lets the removal go through even after the
     * host has saved its state.
     */
    private void handleResult(ActivityResult result) {
        if (callback != null) callback.onActivityResult(result); // 执行回调
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss(); // 清除自己
    }

    /*
     * 启动一个含回调的Activity
     */
    public static void launchActivityResult(FragmentManager fragmentManager, ActivityResultCallback<ActivityResult> callback,
                                                    Intent intent) {
        // 创建实例
        ActivityResultFragment fragment = new ActivityResultFragment();
        fragment.setCallback(callback);
        fragment.setIntent(intent);
        //启动目标activity
        fragmentManager.beginTransaction().add(fragment,"ActivityResultFragment").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册回调，发送intent。
        ActivityResultLauncher<Intent> launch = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleResult);
        // With a null intent the launcher is registered but nothing starts.
        if (intent != null) launch.launch(intent);
    }

    @Override
    public void onDestroy() {
        // Clearing the callback drops the fragment's reference to the caller's code once it is
        // destroyed.
        this.callback = null;
        super.onDestroy();
    }

    public final void setCallback(ActivityResultCallback<ActivityResult> callback) {
        this.callback = callback;
    }

    public final void setIntent(Intent intent) {
        this.intent = intent;
    }
}
