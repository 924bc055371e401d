/*
 * Runs the Flutter chat's short-video commands, each of which needs a message carrying a
 * VideoEntity. Uploads go through TransactionManager: an UploadTransaction is registered for the
 * message, and the active cluster found by message database id and type is run on TaskExecutor.
 * Cancel looks up the same cluster by that same pair. The upload's progress and outcome never
 * reach the reply; they arrive as OnVideoEvents in onOnVideoEvent and go to Flutter on the image
 * handler's channel.
 */
package newhome;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.album.PreviewVideoDetails;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.chat.receiver.FlutterFileManagerReceiver;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.video.otto.OnVideoEvent;

import java.io.File;
import java.io.IOException;

import app.config10.StoragePaths;
import app.imageloader.ImageLoader;
import chat.message.TransactionCluster;
import chat.message.TransactionManager;
import chat.message.UploadTransaction;

/**
 * The Flutter chat's short-video commands (FlutterFileManagerReceiver), on the chat's video
 * transfer: loadVideoThumb fetches a video message's cover, uploadVideo runs its upload transaction
 * (as a chat video's own send does), cancelUploadVideo stops it, playVideo opens the video
 * preview. The transactions' OnVideoEvents come back through onOnVideoEvent and go to Flutter.
 */
public class FlutterVideoHandler {

    public void handleMessage(@NonNull Pigeon.ConnectionInfo message, @NonNull Pigeon.ApiResult<Object> reply) {
        JSONObject request = JSON.parseObject(message.getRegion());
        String cmd = request.getString("cmd");
        ChatInformation chatInfo = FlutterImageHandler.toChatInformation(request);
        // All four commands depend on the video entity, so a message without one is rejected for
        // any command.
        if (chatInfo == null || chatInfo.getVideoEntity() == null) {
            reply.error(new IllegalArgumentException("no video message: " + cmd));
            return;
        }
        TransactionManager tm = TransactionManager.getInstance();
        if (FlutterFileManagerReceiver.CMD_LOAD_VIDEO_THUMB.equals(cmd)) {
            loadThumb(chatInfo, reply);
        } else if (FlutterFileManagerReceiver.CMD_UPLOAD_VIDEO.equals(cmd)) {
            UploadTransaction transaction = new UploadTransaction(chatInfo);
            tm.registerActive(transaction, chatInfo);
            // The cluster is looked up after registration by message database id and type. The
            // reply is true only when a cluster was found and handed to TaskExecutor, and the
            // upload's real result comes later as events.
            TransactionCluster cluster = tm.getActive(chatInfo.getMsgDbId(), chatInfo.getMsgType());
            if (cluster != null) {
                cluster.setCallback(TaskExecutor.getInstance());
                TaskExecutor.getInstance().execute(cluster);
            }
            reply.success(cluster != null);
        } else if (FlutterFileManagerReceiver.CMD_CANCEL_UPLOAD_VIDEO.equals(cmd)) {
            // Cancelling uses the same id and type lookup, and the reply tells whether an active
            // upload was found and cancelled.
            TransactionCluster cluster = tm.getActive(chatInfo.getMsgDbId(), chatInfo.getMsgType());
            if (cluster != null) {
                cluster.cancel();
                tm.removeActive(chatInfo);
            }
            reply.success(cluster != null);
        } else if (FlutterFileManagerReceiver.CMD_PLAY_VIDEO.equals(cmd)) {
            // The preview reads the message from the transaction manager, as a chat item's tap leaves it.
            tm.setCurrentInformation(chatInfo);
            Context context = ActivityStackManager.getTopActivity();
            Intent intent = new Intent(context != null ? context : HiApplication.context, PreviewVideoDetails.class);
            // "self" is the negation of isLeftVideoMsg.
            intent.putExtra("self", !chatInfo.isLeftVideoMsg());
            // As for images, the app context needs FLAG_ACTIVITY_NEW_TASK when no activity is on
            // top.
            if (context == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HiApplication.context.startActivity(intent);
            } else {
                context.startActivity(intent);
            }
            reply.success(true);
        }
    }

    private void loadThumb(ChatInformation chatInfo, Pigeon.ApiResult<Object> reply) {
        VideoEntity video = chatInfo.getVideoEntity();
        if (TextUtils.isEmpty(video.thumbMD5)) {
            reply.error(new IllegalArgumentException("no video cover"));
            return;
        }
        // The cover is the md5 plus ".jpg", fetched as a chat image (type 5), keyed like the chat
        // list's VideoThumbLoader.
        final String key = video.thumbMD5 + ".jpg";
        long targetId = chatInfo.isGroupOrTopicChat() ? chatInfo.getOppositeOwner() : chatInfo.getOppositeUid();
        ImageLoader.getInstance().download(5, key, targetId, result -> {
            // Intermediate results are ignored, so no cover progress reaches Flutter and the reply
            // comes only when the download completes.
            if (!result.isComplete()) {
                return;
            }
            String path = StoragePaths.IMAGE_DIR + key;
            // The cover counts as loaded only if the file exists under IMAGE_DIR plus the key.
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

    /**
     * Copies every field of the event into the data. The progress event code is sent as
     * PROGRESS_CHANGE and every other code as STATE_CHANGE.
     */
    public void onOnVideoEvent(OnVideoEvent event) {
        JSONObject data = new JSONObject();
        data.put("chat_id", event.chatId);
        data.put("msg_id", event.msgId);
        data.put("msg_type", event.msgType);
        data.put("event_code", event.eventCode);
        data.put("event_msg", event.eventMsg);
        data.put("progress", event.progress);
        data.put("video_path", event.videoPath);
        data.put("video_size", event.videoSize);
        FlutterImageHandler.notifyFlutter(event.eventCode == OnVideoEvent.EVENT_CODE_PROGRESS_CHANGE
                ? FlutterFileManagerReceiver.PROGRESS_CHANGE : FlutterFileManagerReceiver.STATE_CHANGE, data);
    }
}
