/*
 * Serves head images to Flutter by local file path. handleSync reads type, chat id and md5 from a
 * JSON request and builds the path from the loader's directory for that image type plus the md5.
 * If the file exists, it broadcasts a download_image message at once. Otherwise it registers a
 * callback with FrescoImageLoader that broadcasts the same message later through
 * sendDownloadedImage. Results go out through HostToFlutterRouter, and the return value is null on
 * every path.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.FrescoImageLoader;

import app.config10.ImageResult;

import java.io.File;

public class DownloadImageHandler implements FlutterEventHandler {

    public static final String DOWNLOAD_IMAGE_TAG = "DownloadImageHandler";

    /**
     * The reply echoes the fields of the original request and adds file_path, set to the path
     * computed before the download began.
     */
    public static void sendDownloadedImage(JSONObject jsonObject, String path, ImageResult result) {
        jsonObject.put("file_path", path);
        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("download_image");
        message.setBody(jsonObject.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        String type = jsonObject.getString("type");
        long chatId = jsonObject.getLongValue("chat_id");
        jsonObject.getIntValue("chat_type");
        String fid = jsonObject.getString("md5");
        int imageType;
        // Only "head" is handled. Any other type returns null with no message sent, and a missing
        // type makes the string switch throw a NullPointerException.
        switch (type) {
            case "head":
                // image type used by the loader for head images
                imageType = 4;
                break;
            default:
                return null;
        }
        String path = FrescoImageLoader.getInstance().getDirForType(imageType) + fid;
        File file = new File(path);
        if (file.exists()) {
            jsonObject.put("file_path", path);
            Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
            message.setTitle("download_image");
            message.setBody(jsonObject.toJSONString());
            HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
        } else {
            FrescoImageLoader.getInstance().registerLogger(imageType, fid, chatId, result -> sendDownloadedImage(jsonObject, path, result));
        }
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
