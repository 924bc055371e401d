/*
 * Routes requests from the Flutter layer to native handlers for files, images, short videos and
 * custom faces. onReceivedMessage answers the image cache directory request directly. For any
 * other token it parses the region string as JSON and switches on its "cmd" field, sending the
 * request to one of four handler instances or to the ImageMsgListManager singleton. The handlers
 * are created once per receiver and shared, so getFileList and onVideoEvent work on the same
 * objects the dispatch uses.
 */
package com.baidu.hi.flutter.chat.receiver;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon.ConnectionInfo;
import com.baidu.hi.flutter.base.Pigeon.ApiResult;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.video.otto.OnVideoEvent;

import java.util.ArrayList;
import java.util.List;

import com.baidu.hi.common.Constant;
import task.FileTask;
import newhome.FlutterCFaceHandler;
import newhome.FlutterFileHandler;
import newhome.FlutterImageHandler;
import newhome.FlutterVideoHandler;
import newhome.ImageMsgListManager;

/**
 * 转发flutter层发来的所有与文件管理相关信息
 */
public class FlutterFileManagerReceiver implements FlutterReceiver {

    /**
     * Log tag for this receiver.
     */
    public static final String TAG = "FlutterFileManagerReceiver";

    //收发文件相关协议
    public static final String CMD_UPLOAD_FILE = "uploadFile";
    /**
     * These cmd strings are matched against the "cmd" field of the region JSON in
     * onReceivedMessage, so each value must equal what the Flutter side sends or that command
     * reaches no handler.
     */
    public static final String CMD_LOAD_FILE_INFO = "loadFileInfo";
    public static final String CMD_OPEN_FILE = "openFile";

    //收发图片相关协议
    public static final String CMD_UPLOAD_IMAGE = "uploadImage";
    public static final String CMD_LOAD_BIG_IMAGE = "loadBigImage";
    public static final String CMD_UPDATE_IMAGE_INFO = "updateImageInfo";
    public static final String CMD_SHOW_PICTURE = "showPicture";

    //收发 短视频 相关协议
    public static final String CMD_LOAD_VIDEO_THUMB = "loadVideoThumb"; //下载封面
    public static final String CMD_UPLOAD_VIDEO = "uploadVideo";
    public static final String CMD_CANCEL_UPLOAD_VIDEO = "cancelUploadVideo"; //取消上传
    public static final String CMD_PLAY_VIDEO = "playVideo"; //播放视频

    //收发魔仙表情相关协议
    public static final String CMD_LOAD_CFACE = "loadCFace"; //下载
    public static final String CMD_SHOW_CFACE = "showCFace";  //查看大图
    public static final String CMD_UPLOAD_CFACE = "uploadCFace";  //自定义
    public static final String CMD_REPLY_LOAD_IMAGE_MSG_LIST = "reply_load_image_msg_list";

    public static final String STATE_CHANGE = "state_change";
    public static final String PROGRESS_CHANGE = "progress_change";
    public static final String SUCCEED = "succeed";
    public static final String FAILED = "failed";
    public static final String UPDATE_INFO = "update_info";

    //转发文件
    public FlutterFileHandler fileHandler = new FlutterFileHandler();
    //转发图片
    public FlutterImageHandler imageHandler = new FlutterImageHandler();
    //转发短视频
    public FlutterVideoHandler videoHandler = new FlutterVideoHandler();
    //转发魔仙表情
    public FlutterCFaceHandler cFaceHandler = new FlutterCFaceHandler();

    /**
     * Transfer states for a file. The transform values cover a format conversion step.
     */
    public enum HIFileTransferStatus {
        //初始状态
        notStarted,
        //进行中
        inProgress,
        //暂停
        paused,
        //取消
        cancelled,
        //失败
        failed,
        //完成
        done,
        //删除
        deleted,
        //转换中
        transforming,
        //转换格式错误
        transformFail,
        //转换成功
        transformSuccess
    }

    /**
     * Returns the task list of the same fileHandler that file commands are routed to.
     */
    public List<FileTask>getFileList(){
        return fileHandler.getFileTasks();
    }

    /**
     * The handler fields are public and non-final, so the check guards against one being set to
     * null after construction.
     */
    public void onVideoEvent(OnVideoEvent event) {
        if(videoHandler != null){
            videoHandler.onOnVideoEvent(event);
        }
    }

    @Override
    public List<String> getExpectedEventKeys() {
        // A new list is built on each call. It holds the two tokens this receiver handles.
        List<String> eventArr = new ArrayList<>();
        eventArr.add("im_resource_manager");
        eventArr.add("get_image_cache_dir");
        return eventArr;
    }

    @Override
    public void onReceivedMessage(@NonNull ConnectionInfo message, @NonNull ApiResult<Object> reply) {
        // Logs the token and the raw region string before any parsing.
        LogUtil.d(TAG, "onReceivedMessage: " + message.getToken() + " : " + message.getRegion());
        // A null token is ignored, and reply is not answered.
        if(message.getToken() != null){

            // 直接返回图片缓存目录
            if("get_image_cache_dir".equals(message.getToken())){
                // Answered at once with a constant. The return keeps the region from being parsed
                // for this request.
                reply.success(Constant.IMAGE_CACHE_DIR);
                return;
            }

            // Any other non-null token, not only "im_resource_manager", reaches this point. For
            // example, a region of {"cmd":"playVideo"} is routed to videoHandler.
            JSONObject jsonObject = JSON.parseObject(message.getRegion());
            String cmd = jsonObject.getString("cmd");

            // There is no default case, so an unlisted command is neither forwarded nor answered
            // here.
            switch (cmd){
                case CMD_UPLOAD_FILE:
                case CMD_LOAD_FILE_INFO:
                case CMD_OPEN_FILE:
                    // Each handler gets the original message and reply, so sending the answer is
                    // left to the handler.
                    fileHandler.handleMessage(message, reply);
                    break;

                case CMD_UPLOAD_IMAGE:
                case CMD_LOAD_BIG_IMAGE:
                case CMD_UPDATE_IMAGE_INFO:
                case CMD_SHOW_PICTURE:
                    imageHandler.handleMessage(message, reply);
                    break;

                case CMD_LOAD_VIDEO_THUMB:
                case CMD_UPLOAD_VIDEO:
                case CMD_CANCEL_UPLOAD_VIDEO:
                case CMD_PLAY_VIDEO:
                    videoHandler.handleMessage(message, reply);
                    break;

                case CMD_LOAD_CFACE:
                case CMD_SHOW_CFACE:
                case CMD_UPLOAD_CFACE:
                    cFaceHandler.handleMessage(message, reply);
                    break;

                case CMD_REPLY_LOAD_IMAGE_MSG_LIST:
                    // Only this case passes the raw region string instead of the message, and
                    // reply is not passed on, so nothing in this path answers it.
                    ImageMsgListManager.getInstance().onReplyLoadImageMsgList(message.getRegion());
                    break;
            }
        }
    }
}
