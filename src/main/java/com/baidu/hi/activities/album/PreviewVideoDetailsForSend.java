/*
 * Previews a local video before sending it and routes the send to one of three targets: a web page
 * input callback, a Photo upload event, or a chat message. initParam reads the path, media id,
 * caller class name, accepted extensions and select type from the Intent, and loads the preview
 * frame by media id. Tapping forward checks in order that the file exists, its duration and size
 * limits, the extension filter for web input, and the network, then calls sendWithCatchException,
 * which wraps sendVideoMessage and always reports compression done. After a successful send, a
 * 12344 UI event is sent and the screen closes.
 */
package com.baidu.hi.activities.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.event.PicJsUploadEvent;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ImgVideoCompressReport;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import com.facebook.drawee.drawable.ScalingUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.config10.DisplayConfig;

public class PreviewVideoDetailsForSend extends BaseActivity {

    private static final String TAG = "PreviewVideoDForSend";
    private static final String FROM_CLASS_NAME = "from_class_name";
    // 传递video对象的id
    public static final String PARAMS_VIDEO_ID = "video_id";
    //传递video对象的path
    public static final String PARAMS_VIDEO_PATH = "video_path";
    private ImageView controlImg;
    private Button forwardBtn;
    private Button backBtn;
    /**
     * Overwritten in initParam by the from_class_name extra; "HiWebInputView" selects the web
     * callback route when sending.
     */
    public String fromClassName = "";
    /**
     * Stays null when the Intent carries no "accept" list, which turns the extension filter off.
     */
    public List<String> acceptArray = null; // 可接受的文件类型
    /**
     * 视频路径
     */
    public String videoPath;
    private SimpleDraweeView displayImg;
    public Button freeDataTips;

    private final Handler mUIHandler = new SendVideoHandler(this);
    /**
     * Value 3 sends the video as a Photo through PicJsUploadEvent; 0 is used when the extra is
     * absent.
     */
    public int selectImageType;
    /**
     * Divides the select_max_time limit in seconds into minutes for the dialog text, so 300
     * becomes 5.
     */
    private static final int PER_MINUTE = 60;//60s
    /**
     * Bytes per MiB, used to turn select_max_size into MiB, so 20971520 becomes 20.
     */
    private static final long PER_M = 1024l * 1024l;


    /**
     * 发送视频信息
     */
    private void sendVideoMessage() {
        // The JS listener receives two parameters: an empty string first, then the local video
        // path.
        if (fromClassName.equals("HiWebInputView")) { //相册中的视频从web跳转时的发送逻辑
            List<String> params = new ArrayList<String>();
            params.add("");
            LogUtil.d("HiWebInputView", "进入视频回调: " + videoPath);
            params.add(videoPath);
            CallJsFunctionEvent.callFunction("LISTENER_INPUT_METHOD", params);
        } else {
            if (selectImageType == 3) {//相册比较特殊,将该视频按照传递图片的方式传递
                Photo photo1 = new Photo();
                photo1.photoPath = videoPath;
                photo1.isVideo = true;
                HiApplication.getInstance().ottoEventPost(new PicJsUploadEvent(new Photo[]{photo1}));
            } else {
                ChatLogic.getInstance().sendVideo(videoPath);
            }
        }
        // Runs after every route; an exception before this line skips both the event and finish,
        // and sendWithCatchException handles it.
        UIEvent.getInstance().sendEmpty(12344);
        PreviewVideoDetailsForSend.this.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.preview_video_detail_send;
    }

    @Override
    public void checkFling(int direction) {

    }

    @Override
    public void initListener(Context context) {
        controlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview plays the file only when it exists; otherwise the tap does
                // nothing.
                if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                    SystemIntentUtil.startPlayMedia(PreviewVideoDetailsForSend.this, videoPath,
                            "video/mp4");
                }
            }
        });

        forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {

                    long videoLength = PreviewVideoDetailsForSend.this.getIntent().getLongExtra("select_max_time", 0l);
                    // A limit of 0 or below, the default when select_max_time is absent, skips the
                    // duration check.
                    if (videoLength > 0 && VideoEntity.isVideoTooLong(videoPath, videoLength)) {
                        DialogLogic.getInstance().showConfirmDialog(PreviewVideoDetailsForSend.this, getResources().getString(R.string.video_size_too_long), String.format(getResources().getString(R.string.video_confirm_time_button), videoLength / PER_MINUTE));
                        return;
                    }

                    long videoSize = PreviewVideoDetailsForSend.this.getIntent().getLongExtra("select_max_size", 0l);
                    // A positive select_max_size is checked against the file. Otherwise the
                    // one-argument check runs and its dialog quotes a fixed 200.
                    if (videoSize > 0) {
                        if (VideoEntity.isVideoTooLarge(videoPath, videoSize)) {
                            DialogLogic.getInstance().showConfirmDialog(PreviewVideoDetailsForSend.this, getResources().getString(R.string.video_size_too_large), String.format(getResources().getString(R.string.video_confirm_button), videoSize / PER_M));
                            return;
                        }
                    } else {
                        if (VideoEntity.isVideoTooLarge(videoPath)) {
                            DialogLogic.getInstance().showConfirmDialog(PreviewVideoDetailsForSend.this, getResources().getString(R.string.video_size_too_large), String.format(getResources().getString(R.string.video_confirm_button), 200l));
                            return;
                        }
                    }

                    String extension = FileUtil2.getFileExtension(videoPath);

                    // A missing extension becomes "" and others are lowercased, so "MP4" is
                    // matched as "mp4" against acceptArray entries exactly as the caller passed
                    // them.
                    if (TextUtils.isEmpty(extension)) {
                        extension = "";
                    }else{
                        extension = extension.toLowerCase();
                    }


                    // 对input文件类型的判断逻辑
                    if (fromClassName.contains("HiWebInputView") && acceptArray != null && !acceptArray.contains(extension)) {
                        Toast.makeText(PreviewVideoDetailsForSend.this, getResources().getString(R.string.web_input_bar_file_no_accept), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }

                    if (!NetworkUtil2.isNetworkConnected()) {
                        Toast.makeText(PreviewVideoDetailsForSend.this, R.string.video_network_not_available, Toast.LENGTH_LONG).show();
                    } else if (!NetworkUtil2.isWifiConnected() && !HolyCardLogic.getInstance().isFree()) {
                        DialogLogic.getInstance().showSafeDialog(PreviewVideoDetailsForSend.this,
                                getResources().getString(R.string.video_not_wifi_title),
                                getResources().getString(R.string.video_not_wifi_upload_content),
                                getResources().getString(R.string.video_not_wifi_cancel_text),
                                getResources().getString(R.string.video_not_wifi_confirm_text),
                                new DialogLogic.DialogListener() {

                                    @Override
                                    public boolean leftLogic() {
                                        return true;
                                    }

                                    @Override
                                    public boolean rightLogic() {
                                        sendWithCatchException();
                                        return true;
                                    }
                                });
                    } else {
                        sendWithCatchException();
                    }
                } else {
                    Toast.makeText(PreviewVideoDetailsForSend.this, R.string.video_no_file_exception, Toast.LENGTH_LONG).show();
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewVideoDetailsForSend.this.finish();
            }
        });
    }

    @Override
    public void initParam(Context context) {
        Intent intent = PreviewVideoDetailsForSend.this.getIntent();
        videoPath = intent.getStringExtra(PARAMS_VIDEO_PATH);
        // Defaults to 0 when absent; the thumbnail is loaded by this media id, not by videoPath.
        long videoId = intent.getLongExtra(PARAMS_VIDEO_ID, 0);
        final int width = DisplayConfig.getInstance().getScreenWidth();
        final int height = DisplayConfig.getInstance().getScreenHeight();
        final ResizeOptions resizeOptions = new ResizeOptions(width, height);
        final ViewGroup.LayoutParams llLayoutParams = new RelativeLayout.LayoutParams(width, height);
        // The same full-screen size feeds both the view layout and the decode resize, and
        // FIT_CENTER then fits the frame inside.
        if (displayImg != null) {
            displayImg.setLayoutParams(llLayoutParams);
        }
        FrescoImageLoader.getInstance().loadVideoMedia(videoId, resizeOptions, displayImg);
        if(displayImg != null) {
            displayImg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        fromClassName = intent.getStringExtra(FROM_CLASS_NAME);
        acceptArray = intent.getStringArrayListExtra("accept");
        selectImageType = intent.getIntExtra("select_image_type", 0);
    }

    @Override
    public void initView(Context context) {
        freeDataTips = findViewById(R.id.free_data_tips_in_video_preview);
        displayImg = findViewById(R.id.image_img);
        controlImg = findViewById(R.id.control_img);
        forwardBtn = findViewById(R.id.bottom_forward_btn);
        backBtn = findViewById(R.id.back_btn);
        freeDataTips.setVisibility(HolyCardLogic.getInstance().isFree() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    /**
     * Any Exception from sending becomes an error toast and a log entry, and the compress report
     * still runs on both paths.
     */
    public void sendWithCatchException() {
        try {
            sendVideoMessage();
        } catch (Exception e) {
            Utils.showErrorToastRes(R.string.invalid_parameter);
            LogUtil.e(TAG, "", e);
        }
        ImgVideoCompressReport.reportCompressDone();
    }

    @Override
    public Handler initHandler() {
        return mUIHandler;
    }

    /**
     * Weakly holds the activity, acting only on what code 131128 and reading msg.obj as a Boolean
     * that shows or hides the free-data tip.
     */
    public static class SendVideoHandler extends Handler {
        public final WeakReference<PreviewVideoDetailsForSend> sendRef;

        public SendVideoHandler(PreviewVideoDetailsForSend context) {
            sendRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            PreviewVideoDetailsForSend context = sendRef.get();
            if (null == context) {
                return;
            }
            if (msg.what == 131128) {
                context.freeDataTips.setVisibility((Boolean) msg.obj ? View.VISIBLE : View.GONE);
            }
        }
    }
}
