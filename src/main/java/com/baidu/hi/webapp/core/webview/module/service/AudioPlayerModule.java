/*
 * Takes a playlist from a web page over the JS bridge, filters it down to playable audio entries
 * and hands it to the shared AudioPlayerManager. It then picks how the player appears: a
 * full-screen activity, a mini bar, or a volume-ball overlay. play always runs on the main thread
 * and re-posts itself when called from another thread. When overlay permission is missing and
 * playback should start by itself, a settings prompt is offered at most once per 24 hours, tracked
 * by a timestamp in SharedPreferences. Otherwise the flow falls back to the full-screen activity.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audioplayer.model.AudioItem;
import com.baidu.hi.audioplayer.ui.AudioPlayerActivity;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import java.util.ArrayList;
import java.util.List;

import newhome.ActivityTracker;
import newhome.AudioPlayerManager;
import newhome.AudioSessionManager;
import newhome.JsBridgeResponse;
import newhome.OverlayPermissionUtil;

/**
 * H5 -> Native 音频播放模块
 * 提供 play 接口，接收播放列表JSON后启动音频播放
 */
public class AudioPlayerModule extends HiModule {
    private static final String TAG = "AudioPlayerModule";

    private static final String PREF_NAME = "audio_player_prefs";
    private static final String KEY_PERMISSION_DIALOG_DATE = "permission_dialog_shown_ts";
    // 24小时（毫秒）
    private static final long PERMISSION_DIALOG_INTERVAL_MS = 24 * 60 * 60 * 1000;

    /**
     * Bound to the main looper so that play can hop onto the UI thread when the bridge calls it
     * from another thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取多模块名称支持
     */
    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "audioPlayer"};
    }

    /**
     * 播放列表设置接口
     * H5 调用此方法传入播放列表信息，Native 收到后启动音频播放器
     *
     * @param jbMap JS Bridge 参数对象
     *              预期的 JSON 格式:
     *              {
     *              "playlist": [
     *              {
     *              "audioType": "audio",
     *              "audioUrl": "https://example.com/audio.mp3",
     *              "title": "音频标题",
     *              "coverImageURL": "封面图URL",
     *              "coverImageData": "Base64编码的图片数据,防止封面图没加载出来",
     *              "sourceTitle": "来源标题",
     *              "sourceURL": "来源链接"
     *              }
     *              ],
     *              "startIndex": 0,
     *              "playMode": "replace"
     *              }
     */
    @JSBridgeMethod
    public void play(JBMap jbMap) {
        // 确保UI操作在主线程执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The re-posted call builds its own response on the main thread, so nothing is replied
            // from the original thread.
            mainHandler.post(() -> play(jbMap));
            return;
        }

        JsBridgeResponse response = new JsBridgeResponse(jbMap);

        JSONObject data = JSON.parseObject(response.getData());

        if (data == null) {
            LogUtil.w(TAG, "play: data is null");
            response.fail("data is null");
            return;
        }

        JSONArray playlistArray = data.getJSONArray("playlist");
        // A missing or empty playlist fails before any player state is touched.
        if (playlistArray == null || playlistArray.isEmpty()) {
            LogUtil.w(TAG, "play: playlist is empty");
            response.fail("playlist is empty");
            return;
        }

        // 解析播放列表
        List<AudioItem> itemList = new ArrayList<>();
        // Entries that are null, whose audioType is not "audio", or that lack an audioUrl are
        // skipped with only a log line. The resulting list can therefore be shorter than the
        // input.
        for (int i = 0; i < playlistArray.size(); i++) {
            JSONObject itemJson = playlistArray.getJSONObject(i);
            if (itemJson == null) {
                continue;
            }

            String audioType = itemJson.getString("audioType");
            if (!"audio".equals(audioType)) {
                LogUtil.w(TAG, "play: skip item at index " + i + "audioType:" + audioType);
                continue;
            }

            String audioUrl = itemJson.getString("audioUrl");
            if (TextUtils.isEmpty(audioUrl)) {
                LogUtil.w(TAG, "play: audioUrl is empty at index " + i);
                continue;
            }

            AudioItem item = new AudioItem();
            // 用 audioUrl 哈希作为唯一 id
            item.setId(String.valueOf(audioUrl.hashCode()));
            item.setTitle(itemJson.getString("title"));
            item.setAudioUrl(audioUrl);
            item.setAudioType("audio");
            item.setCoverImageUrl(itemJson.getString("coverImageURL"));
            item.setCoverImageData(itemJson.getString("coverImageData"));
            item.setSourceUrl(itemJson.getString("sourceURL"));
            item.setSourceTitle(itemJson.getString("sourceTitle"));
            itemList.add(item);
        }

        if (itemList.isEmpty()) {
            LogUtil.w(TAG, "play: no valid audio item");
            response.fail("no valid audio item");
            return;
        }

        // 解析 startIndex
        int startIndex = data.getIntValue("startIndex");
        if (startIndex < 0 || startIndex >= itemList.size()) {
            startIndex = 0;
        }

        // 解析 playMode
        String playMode = data.getString("playMode");
        if (TextUtils.isEmpty(playMode)) {
            playMode = "replace";
        }

        //解析 autoPlay
        Boolean autoPlayFlag = data.getBoolean("autoPlay");
        // autoPlay defaults to true when absent, while autoPlayNext below defaults to false.
        boolean autoPlay = autoPlayFlag == null || autoPlayFlag;

        //解析 autoPlayNext
        Boolean autoPlayNextFlag = data.getBoolean("autoPlayNext");
        boolean autoPlayNext = autoPlayNextFlag != null && autoPlayNextFlag;

        // 解析 initialMode（"fullScreen" 全屏展示，"mini" 或 "floating" 音量球浮窗）
        String initialMode = data.getString("initialMode");
        if (TextUtils.isEmpty(initialMode)) {
            initialMode = "mini";
        }

        // 先设置自动播放下一首，再绑定播放列表
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        manager.setAutoPlayNext(autoPlayNext);

        // 绑定播放列表前是否已在播放
        boolean orginIsPlay = AudioSessionManager.getInstance().isPlaying();

        // 绑定播放列表
        manager.setPlaylist(itemList, startIndex, playMode, autoPlay);

        // 根据 initialMode 决定展示模式
        if ("fullScreen".equals(initialMode)) {
            //全屏播放，隐藏迷你播放条
            if (orginIsPlay) AudioSessionManager.getInstance().hideMiniPlayer();
            // orginIsPlay was read before setPlaylist, so the mini bar is hidden only when audio
            // was already playing before this call. If the tracker has no current activity,
            // nothing is launched, yet the call still replies success.
            Activity currentActivity = ActivityTracker.getCurrentActivity();
            if (currentActivity != null) {
                Intent intent = new Intent(currentActivity, AudioPlayerActivity.class);
                currentActivity.startActivity(intent);
            }
        } else {
            // 原来已经在播放，根据当前 UI 形态切换即可
            if (orginIsPlay) {
                // Already playing: "floating" adds the volume ball, while "mini" or any other
                // value leaves the existing UI as it is.
                if ("floating".equals(initialMode)) {
                    AudioSessionManager.getInstance().showVolumeBall();
                }
            } else {
                // mini 或 floating 音量球浮窗：先检查有没有权限
                boolean hasPermission = OverlayPermissionUtil.canDrawOverlays(HiApplication.context);
                // With overlay permission, "floating" shows the mini bar plus the volume ball, and
                // any other value shows only the mini bar.
                if (hasPermission) {
                    showFloatWindow("floating".equals(initialMode));
                } else {
                    // Without permission and without autoPlay, the full-screen activity opens
                    // directly and no prompt is considered. With autoPlay, the prompt appears only
                    // when the 24-hour window allows it; otherwise the flow again falls back to
                    // full screen.
                    if (!autoPlay) {
                        Activity currentActivity = ActivityTracker.getCurrentActivity();
                        if (currentActivity != null) {
                            Intent intent = new Intent(currentActivity, AudioPlayerActivity.class);
                            currentActivity.startActivity(intent);
                        }
                    } else if (shouldShowPermissionDialog()) {
                        // The timestamp is written before the dialog is built, so the next prompt
                        // is held back for a full 24 hours from this moment.
                        markPermissionDialogShown();
                        showPermissionDialog(itemList, startIndex);
                    } else {
                        // 不提示引导时退化为全屏播放
                        Activity currentActivity = ActivityTracker.getCurrentActivity();
                        if (currentActivity != null) {
                            Intent intent = new Intent(currentActivity, AudioPlayerActivity.class);
                            currentActivity.startActivity(intent);
                        }
                    }
                }
            }
        }
        // Once a non-empty list has been bound, success is reported for every display branch,
        // whether or not an activity or window actually appeared.
        response.success();
    }

    /**
     * 展示浮窗（volume：音量球浮窗；mini：迷你播放条窗口形式）
     */
    private void showFloatWindow(boolean volume) {
        // The mini bar is shown in both cases. For the volume ball, showVolumeBall is posted, so
        // it runs after the current main-thread message, that is, after showMiniPlayer has
        // returned.
        if (volume) {
            AudioSessionManager.getInstance().showMiniPlayer();
            new Handler(Looper.getMainLooper()).post(() -> AudioSessionManager.getInstance().showVolumeBall());
        } else {
            AudioSessionManager.getInstance().showMiniPlayer();
        }
    }

    /**
     * 判断是否应该展示权限引导弹窗
     * 规则：首次（从未记录），或距离上次磁盘时间戳超过 24 小时
     */
    private boolean shouldShowPermissionDialog() {
        SharedPreferences sp = HiApplication.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the difference equals the whole current epoch time and the
        // first check is true. Example: shown at time T and checked at T + 23 h gives 82,800,000
        // ms, which is not above 86,400,000, so false; at T + 25 h the result is true.
        long lastShown = sp.getLong(KEY_PERMISSION_DIALOG_DATE, 0);
        return System.currentTimeMillis() - lastShown > PERMISSION_DIALOG_INTERVAL_MS;
    }

    /**
     * 弹窗展示后把当前时间戳写入 SharedPreferences
     */
    private void markPermissionDialogShown() {
        SharedPreferences sp = HiApplication.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously but updates the in-memory value at once, so an
        // immediate call to shouldShowPermissionDialog already sees the new timestamp.
        sp.edit().putLong(KEY_PERMISSION_DIALOG_DATE, System.currentTimeMillis()).apply();
    }
    /**
     * 展示引导用户允许显示悬浮窗，如果不允许展示会切换成全屏
     */
    private void showPermissionDialog(List<AudioItem> list, int startIndex) {
        Activity activity = ActivityTracker.getCurrentActivity();
        // With no usable activity the method returns without any dialog, and play has already
        // replied success.
        if(activity == null || activity.isFinishing()){
            return;
        }
        // runOnUiThread makes sure the dialog is built on the UI thread of that activity.
        activity.runOnUiThread(() -> DialogHelper.getInstance().showConfirmDialog(activity, activity.getString(R.string.audio_player_permission_title),
                activity.getString(R.string.audio_player_permission_msg), activity.getString(R.string.cancel),
                activity.getString(R.string.audio_player_permission_go_settings),
                new DialogHelper.DialogCallback() {
                    @Override
                    public boolean leftLogic() {
                        //使用全屏的方式展示
                        AudioPlayerManager.getInstance().setPlaylist(list, startIndex, "replace", true);
                        Activity activity1 = ActivityTracker.getCurrentActivity();
                        if (activity1 != null) {
                            Intent intent = new Intent(activity1, AudioPlayerActivity.class);
                            activity1.startActivity(intent);
                        }
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        try {
                            // Opens the system overlay-permission screen for this app's package; a
                            // failure to start it is only logged.
                            Intent intent = new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "open overlay settings error", e);
                        }
                        return true;
                    }
                }, false));

    }
}
