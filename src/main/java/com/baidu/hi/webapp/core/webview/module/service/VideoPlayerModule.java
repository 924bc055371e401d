/*
 * Opens the native video preview screen from a web page over the "service"/"videoPlayer" bridge
 * pair. play hands the entire parsed payload to VideoPreviewActivity as its play source and starts
 * it on the UI thread with the given url. open builds an FShareFile from chat id, chat type and
 * file id, then passes it together with the message id and url as intent extras. An exception in
 * either method, including one from a null payload, is logged and returned as fail.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.VideoPreviewActivity;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.JsBridgeResponse;

/**
 * H5 -> Native 视频播放模块
 * 提供 open、play 接口，接收视频信息并打开视频播放器
 */
public class VideoPlayerModule extends HiModule {
    private static final String TAG = "VideoPlayerModule";

    /**
     * 获取多模块名称支持
     *
     * @return 模块名称数组
     */
    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "videoPlayer"};
    }

    /**
     * 播放视频
     * H5 调用此方法传入视频信息，Native 收到后直接播放视频
     *
     * @param jbMap JS Bridge 参数对象
     *              "url" 为播放地址，完整数据作为播放源数据交给播放页
     */
    @JSBridgeMethod
    public void play(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        try {
            LogUtil.d(TAG, "play:: " + response.getData());
            JSONObject data = JSON.parseObject(response.getData());
            // A missing url gives null here and still reaches the intent.
            final String url = data.getString("url");

            // Only errors thrown while parsing on the calling thread reach the catch; failures
            // inside the posted block happen later on the UI thread.
            HiApplication.getInstance().runOnUIThread(() -> {
                Intent intent = new Intent(getContext(), VideoPreviewActivity.class);
                // The play source is set through a static setter on the activity class rather than
                // through the intent, just before the launch.
                VideoPreviewActivity.setsPlaySourceData(data);
                intent.putExtra("intent_key_hide_more_menu", true);
                intent.putExtra("intent_key_hide_wall_menu", true);
                intent.putExtra("intent_key_play_url", url);
                getContext().startActivity(intent);
            });
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
            response.fail(e.getMessage());
        }
    }

    /**
     * 打开视频播放器并播放指定视频
     *
     * @param jbMap JS Bridge参数对象
     *              预期的JSON格式: {"chatId": number, "chatType": number, "msgId": number, "fid": string, "url": string}
     */
    @JSBridgeMethod
    public void open(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        try {
            LogUtil.d(TAG, "open:: " + response.getData());
            JSONObject data = JSON.parseObject(response.getData());
            // Absent numeric fields read as 0 through the get...Value accessors, and fid and url
            // may be null.
            long chatId = data.getLongValue("chatId");
            int chatType = data.getIntValue("chatType");
            long msgId = data.getLongValue("msgId");
            String fid = data.getString("fid");
            String fileUrl = data.getString("url");

            // 根据fid构建FShareFile对象
            FShareFile fShareFile = new FShareFile();
            // Only the file id and chat target are filled in; the activity receives this object as
            // an extra alongside the separate ids.
            fShareFile.fileId = fid;
            fShareFile.targetId = chatId;
            fShareFile.targetType = chatType;

            Intent intent = new Intent(getContext(), VideoPreviewActivity.class);
            intent.putExtra("intent_key_msg_key_one", msgId);
            intent.putExtra("intent_key_chat_id", chatId);
            intent.putExtra("intent_key_chat_type", chatType);
            intent.putExtra("intent_key_f_share_file", fShareFile);
            intent.putExtra("intent_key_play_url", fileUrl);
            intent.putExtra("start_activity_from", "start_activity_from_picture_wall");
            // Unlike play, open starts the activity on the calling thread without posting to the
            // UI thread.
            getContext().startActivity(intent);
            // The report runs only after startActivity returns without throwing.
            SoBigDataReport.repId("10002.6.16").report();
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
            response.fail(e.getMessage());
        }
    }
}
