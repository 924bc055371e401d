/*
 * Handles the Flutter chat's sticker commands routed through FlutterFileManagerReceiver. Each
 * request arrives as JSON in the message's region, its cmd picks the action, and
 * FlutterImageHandler rebuilds the chat message the request refers to. Loading downloads the
 * sticker by its thumbnail key and replies with its local path. Showing opens the preview, and
 * uploading adds a message's sticker or a local image file to the custom faces. An unknown cmd
 * that comes with a message gets no reply at all.
 */
package newhome;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.chat.receiver.FlutterFileManagerReceiver;

import java.io.File;
import java.io.IOException;

import app.config10.StoragePaths;
import app.imageloader.ImageLoader;
import app.store.ExpressionLogic;

/**
 * The Flutter chat's custom face (sticker) commands (FlutterFileManagerReceiver): loadCFace fetches
 * a sticker message's image, showCFace opens it in the image preview, uploadCFace adds the sticker
 * of a message, or a local image, to the user's custom faces (ExpressionLogic).
 */
public class FlutterCFaceHandler {

    public void handleMessage(@NonNull Pigeon.ConnectionInfo message, @NonNull Pigeon.ApiResult<Object> reply) {
        JSONObject request = JSON.parseObject(message.getRegion());
        String cmd = request.getString("cmd");
        ChatInformation chatInfo = FlutterImageHandler.toChatInformation(request);
        // Upload is checked before the null check because it can also work without a message, from
        // a local image path.
        if (FlutterFileManagerReceiver.CMD_UPLOAD_CFACE.equals(cmd)) {
            upload(chatInfo, request, reply);
            return;
        }
        if (chatInfo == null) {
            reply.error(new IllegalArgumentException("no message: " + cmd));
            return;
        }
        if (FlutterFileManagerReceiver.CMD_LOAD_CFACE.equals(cmd)) {
            load(chatInfo, reply);
        } else if (FlutterFileManagerReceiver.CMD_SHOW_CFACE.equals(cmd)) {
            FlutterImageHandler.showPicture(chatInfo);
            reply.success(true);
        }
    }

    private void load(ChatInformation chatInfo, Pigeon.ApiResult<Object> reply) {
        final String key = chatInfo.getDefaultThumbnailUrl();
        if (TextUtils.isEmpty(key)) {
            reply.error(new IllegalArgumentException("no sticker key"));
            return;
        }
        // Group and topic chats download under the chat owner's id; other chats download under the
        // other party's uid.
        long targetId = chatInfo.isGroupOrTopicChat() ? chatInfo.getOppositeOwner() : chatInfo.getOppositeUid();
        // Type 6 is the image loader's custom sticker download; the file lands in the sticker folder.
        ImageLoader.getInstance().download(6, key, targetId, result -> {
            // Callbacks for a download that has not completed are ignored, so the reply is sent
            // once, when it completes.
            if (!result.isComplete()) {
                return;
            }
            // The local path is derived from the key: for key k the file is expected at
            // STICKER_DIR + k. Success also needs that file to exist, so a reported success with
            // no file on disk still replies with an error.
            String path = StoragePaths.STICKER_DIR + key;
            if (result.isSuccess() && new File(path).exists()) {
                JSONObject data = new JSONObject();
                data.put("key", key);
                data.put("path", path);
                reply.success(data);
            } else {
                reply.error(new IOException("download failed: " + key));
            }
        });
    }

    private void upload(ChatInformation chatInfo, JSONObject request, Pigeon.ApiResult<Object> reply) {
        ExpressionLogic.CustomFaceCallback callback = new ExpressionLogic.CustomFaceCallback() {
            @Override
            public void success() {
                JSONObject data = new JSONObject();
                data.put("succeed", true);
                reply.success(data);
            }

            // 200: already added, 201: the custom face limit is reached
            @Override
            public void onFailure(int code) {
                // Refusals are answered as a successful reply with succeed false and the code, so
                // Flutter can tell them apart from a bad request, which gets an error.
                JSONObject data = new JSONObject();
                data.put("succeed", false);
                data.put("code", code);
                reply.success(data);
            }
        };
        String path = request.getString("path");
        // A message takes priority over the path. The index picks the image within the message and
        // is 0 when the request has none.
        if (chatInfo != null) {
            ExpressionLogic.getInstance().createCustomFaceFromChat(chatInfo, request.getIntValue("index"), callback);
        } else if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // The image's size on disk is passed along with its path.
            ExpressionLogic.getInstance().createCustomFaceFromFile(path, new File(path).length(), callback);
        } else {
            reply.error(new IllegalArgumentException("no message or image to add"));
        }
    }
}
