/*
 * Runs the Flutter chat's image commands: handleMessage reads the request JSON carried in the
 * connection info's region and dispatches on its "cmd" field. Only the image-info command works
 * from a bare path; every other command first turns "msg" into a ChatInformation and fails without
 * it. Uploads and big-image loads stream progress and state through notifyFlutter on the
 * "im_resource_manager" channel. Each answers the call itself only once, at the end. imageInfo
 * serves both the info command and uploads that arrive without a key.
 */
package newhome;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.album.PreviewImageDetails;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.chat.multiselect.entity.FChatInformation;
import com.baidu.hi.flutter.chat.receiver.FlutterFileManagerReceiver;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config10.FileManager;
import app.config10.StoragePaths;
import app.flutter.rtc.FlutterMessage;
import app.image5.ThumbManager;
import app.imageload.ImageRequest2;
import app.imaging.ProgressCallback;

/**
 * The Flutter chat's image commands (FlutterFileManagerReceiver), on the chat's image transfer
 * (ThumbManager): uploadImage sends the image of a message ("msg", as FChatInformation) and reports
 * progress, loadBigImage fetches a message's original image, updateImageInfo reads a local image's
 * size, md5 and type (HEIF turned into JPG first), showPicture opens the image preview.
 */
public class FlutterImageHandler {

    public static final String TAG = "FlutterImageHandler";

    public void handleMessage(@NonNull Pigeon.ConnectionInfo message, @NonNull Pigeon.ApiResult<Object> reply) {
        JSONObject request = JSON.parseObject(message.getRegion());
        String cmd = request.getString("cmd");
        // This branch returns before the message conversion, so an image-info request needs only
        // "path", not "msg".
        if (FlutterFileManagerReceiver.CMD_UPDATE_IMAGE_INFO.equals(cmd)) {
            JSONObject info = imageInfo(request.getString("path"));
            // A null from imageInfo covers an empty path, a missing file and a failed md5, and all
            // three become the same error.
            if (info == null) {
                reply.error(new IllegalArgumentException("no image: " + request.getString("path")));
            } else {
                reply.success(info);
            }
            return;
        }
        // The message is required for upload, big image and preview, so a request without one is
        // rejected here before any of them starts.
        ChatInformation chatInfo = toChatInformation(request);
        if (chatInfo == null) {
            reply.error(new IllegalArgumentException("no message: " + cmd));
            return;
        }
        if (FlutterFileManagerReceiver.CMD_UPLOAD_IMAGE.equals(cmd)) {
            upload(chatInfo, request, reply);
        } else if (FlutterFileManagerReceiver.CMD_LOAD_BIG_IMAGE.equals(cmd)) {
            loadBigImage(chatInfo, reply);
        } else if (FlutterFileManagerReceiver.CMD_SHOW_PICTURE.equals(cmd)) {
            showPicture(chatInfo);
            reply.success(true);
        }
    }

    @Nullable
    static ChatInformation toChatInformation(JSONObject request) {
        // Returns null when the request has no "msg", which both this handler and
        // FlutterVideoHandler treat as an error.
        FChatInformation msg = request.getObject("msg", FChatInformation.class);
        return msg == null ? null : msg.transFChatInfo2ChatInfo();
    }

    private void upload(ChatInformation chatInfo, JSONObject request, Pigeon.ApiResult<Object> reply) {
        String path = request.getString("path");
        String key = request.getString("key");
        // Without a caller-supplied key, the key and path come from imageInfo, so a HEIF file is
        // replaced by its JPG copy and the key becomes "<md5>.<type>". If imageInfo fails, the key
        // stays null and the original path is kept.
        if (TextUtils.isEmpty(key)) {
            JSONObject info = imageInfo(path);
            key = info == null ? null : info.getString("key");
            path = info == null ? path : info.getString("path");
        }
        final String imageKey = key;
        // Guards the reply so that it is sent at most once, even if onPrepare runs more than once.
        final AtomicBoolean answered = new AtomicBoolean();
        // The same call as a chat image's own upload (ImgTransferRequest); the end comes to onPrepare
        // with the sent state 1 or 5 (done) or 0 (failed).
        ThumbManager.getInstance().uploadImage(path, chatInfo, imageKey, chatInfo.to, chatInfo.msgType,
                chatInfo.basemsgid, chatInfo.msgid, chatInfo.subId, chatInfo.getCutCount(), new ProgressCallback() {
                    @Override
                    public void onPrepare(ChatInformation message) {
                        boolean sent = message.getImgSentStatus() == 1 || message.getImgSentStatus() == 5;
                        JSONObject data = new JSONObject();
                        data.put("key", imageKey);
                        data.put("succeed", sent);
                        // Flutter gets a SUCCEED or FAILED event carrying the key and flag on
                        // every onPrepare call, while the reply below goes out only for the first
                        // call.
                        notifyFlutter(sent ? FlutterFileManagerReceiver.SUCCEED : FlutterFileManagerReceiver.FAILED, data);
                        if (answered.compareAndSet(false, true)) {
                            reply.success(data);
                        }
                    }

                    @Override
                    public void onProgress(int position, @NonNull ChatInformation message) {
                        JSONObject data = new JSONObject();
                        data.put("key", imageKey);
                        data.put("progress", position);
                        notifyFlutter(FlutterFileManagerReceiver.PROGRESS_CHANGE, data);
                    }
                });
    }

    private void loadBigImage(ChatInformation chatInfo, Pigeon.ApiResult<Object> reply) {
        // Prefers the extra-large image URL and falls back to the default thumbnail URL. The
        // chosen key also names the downloaded file under FULL_DIR.
        final String key = !TextUtils.isEmpty(chatInfo.getXlargeUrlDefault()) ? chatInfo.getXlargeUrlDefault()
                : chatInfo.getDefaultThumbnailUrl();
        if (TextUtils.isEmpty(key)) {
            reply.error(new IllegalArgumentException("no image key"));
            return;
        }
        // Group and topic chats address the opposite owner; other chats address the opposite
        // user's uid.
        long targetId = chatInfo.isGroupOrTopicChat() ? chatInfo.getOppositeOwner() : chatInfo.getOppositeUid();
        ImageRequest2 request = new ImageRequest2(key, true, 3, targetId, chatInfo.getBasemsgid(),
                chatInfo.getMsgid(), chatInfo.getSubId(), chatInfo.getCutCount(), chatInfo.getMsgType());
        ThumbManager.getInstance().downloadFullImage(request, result -> {
            JSONObject data = new JSONObject();
            data.put("key", key);
            // Incomplete results only report progress, so the call is answered exactly when the
            // download reports completion.
            if (!result.isComplete()) {
                data.put("progress", result.getProgress());
                notifyFlutter(FlutterFileManagerReceiver.PROGRESS_CHANGE, data);
                return;
            }
            String path = StoragePaths.FULL_DIR + key;
            // A reported success still counts as failure unless the file actually exists at
            // FULL_DIR plus the key.
            if (result.isSuccess() && new File(path).exists()) {
                data.put("path", path);
                reply.success(data);
            } else {
                reply.error(new IOException("download failed: " + key));
            }
        });
    }

    static void showPicture(ChatInformation chatInfo) {
        // The preview gets a one-message list, so it shows only this image.
        List<ChatInformation> list = new ArrayList<>();
        list.add(chatInfo);
        // The preview takes its messages through this static setter, as a chat item's tap does.
        PreviewImageDetails.setChatInformations(list);
        Context context = ActivityStackManager.getTopActivity();
        Intent intent = new Intent(context != null ? context : HiApplication.context, PreviewImageDetails.class);
        intent.putExtra("chat_intent_chatId", chatInfo.getChatId());
        intent.putExtra("key_images_is_group", chatInfo.getMsgType());
        // With no activity on top, the app context starts the preview, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
        if (context == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HiApplication.context.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /** Size, md5 and type of a local image; key is "md5.type" as the image transfer names it. */
    @Nullable
    static JSONObject imageInfo(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        // A HEIF file is converted first, so the size, md5, type and returned path all describe
        // the JPG copy, not the input file.
        if (FileManager.isHeifType(FileTypeUtil.detectFileType(new File(path)))) {
            path = FileManager.compressToJpgFile(path);
        }
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds reads only the dimensions into options without loading
        // the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The type comes from the file's content and falls back to the extension of the file name
        // only when detection gives nothing.
        String type = FileTypeUtil.detectFileType(file);
        if (TextUtils.isEmpty(type)) {
            type = FileUtil.getExtension(file.getName());
        }
        String md5;
        try {
            md5 = FileUtil2.getFileMd5(path);
        } catch (IOException e) {
            LogUtil.e(TAG, "imageInfo md5", e);
            return null;
        }
        JSONObject info = new JSONObject();
        info.put("path", path);
        info.put("width", options.outWidth);
        info.put("height", options.outHeight);
        info.put("size", file.length());
        info.put("md5", md5);
        info.put("type", type);
        // For example, a JPG whose md5 is "<md5>" gets the key "<md5>.jpg".
        info.put("key", md5 + "." + type);
        return info;
    }

    static void notifyFlutter(String event, JSONObject data) {
        // Image and video events share this channel, and the event name travels as the message's
        // command.
        FlutterMessage.createMessage("im_resource_manager").setCommand(event).setData(data).send();
    }
}
