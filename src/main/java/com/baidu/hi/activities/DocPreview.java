/*
 * Shows the details of one cloud file read from the intent extra "cloud_file": a title chosen by
 * file-type category, the name, a thumbnail, and either an open button for an existing local copy
 * or an automatic download with progress. Download updates arrive through a CloudFileManager
 * callback and are posted to Handlers, which update the tip text and the progress bar. On finish,
 * those Handlers save the file record, drop its DownloadCache entry and jump to CloudImagePreview
 * for pictures. The DownloadCache entry, keyed by FileIdUtil.generate(fileId), marks a download in
 * flight; onDestroy removes any entry still present and toasts. Messages with what 76 show a
 * confirm dialog before downloading.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.logic.DialogCallback;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.DownloadCallback;
import com.baidu.hi.utils.DownloadCache;
import com.baidu.hi.utils.DownloadTask;
import com.baidu.hi.utils.FileIdUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.JustifyTextView;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MimeTypeUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.NaviBar;

import app.db.CloudFileDBUtil;
import cloud2.CloudFileManager;

/**
 * 描述 云文件详情界面
 */
public class DocPreview extends BaseActivity {
    /**
     * Tag for the log lines written by the open button's listener.
     */
    static final String TAG = DocPreview.class.getSimpleName();

    /**
     * Given to the base class by initHandler. Only what 76 is acted on; every other message falls
     * through to the empty default branch.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 76:
                // 开启弹出下载确认窗口，左、右键执行相应逻辑
                // 调接口下载云端文件
                Handler progressHandler = new DownloadProgressHandler();

                Handler failHandler = new DownloadFailHandler();

                Handler cancelHandler = new DownloadCancelHandler();

                Handler finishHandler = new DownloadFinishHandler();

                // The task is put into DownloadCache before the dialog appears. The cancel, fail
                // and finish handlers all remove it by the same generated key, and onDestroy
                // checks that key to tell whether a download was left unfinished.
                DownloadTask task = new DownloadTask();
                task.id = FileIdUtil.generate(cloudFile.fileId);
                task.cloudFile = cloudFile;
                task.source = "cloud";

                DownloadCache.put(task.id, task);

                // The message lists name plus type, the formatted size, and the save directory. A
                // null fileSize is shown as 0 rather than parsed. The left button starts the
                // download and the right button cancels it.
                DialogLogic.getInstance()
                        .showResTwoButtonDialog(getResources().getString(
                                R.string.cloud_file_download_title),
                                cloudFile.fileName
                                        + cloudFile.fileType
                                        + "\n"
                                        + getResources().getString(
                                                R.string.file_size)
                                        + ": "
                                        + FileUtil2.formatFileSize(cloudFile.fileSize == null
                                                ? 0
                                                : Long.parseLong(cloudFile.fileSize))
                                        + "\n"
                                        + getResources().getString(
                                                R.string.download_save_to_prefix)
                                        + com.baidu.hi.common.Constant
                                                .DOWNLOAD_DIR
                                        + getResources().getString(
                                                R.string.download_save_to_suffix),
                                        getResources().getString(
                                                R.string.cloud_file_download), getResources()
                                                .getString(
                                                        R.string.cancel),
                                                        new DialogCallback() {
                                                            @Override
                                                            public boolean rightLogic() {
                                                                // cancel download
                                                                cancelHandler
                                                                        .sendMessage(new android.os.Message());

                                                                finish();
                                                                return true;
                                                            }

                                                            @Override
                                                            public boolean leftLogic() {
                                                                // The callback protocol is as follows: params[0],
                                                                // when present, is the byte count as a decimal
                                                                // string, and params[1] may be "finish" or "failed".
                                                                // Each case is posted to a Handler created inside
                                                                // handleMessage, so the UI work runs on this
                                                                // handler's looper thread rather than on the
                                                                // callback's thread.
                                                                CloudFileManager.getInstance()
                                                                        .download(
                                                                                new DownloadCallback() {

                                                                                    @Override
                                                                                    public void onUpdate(
                                                                                            String[] params) {
                                                                                        // Progress is posted whenever params[0] is non-null,
                                                                                        // so one update can post both a progress message and
                                                                                        // a finish or fail message.
                                                                                        if (params != null && params.length > 0
                                                                                                && params[0] != null) {
                                                                                            android.os.Message progressMsg = new android.os.Message();
                                                                                            progressMsg.obj = params[0];
                                                                                            progressHandler
                                                                                                    .sendMessage(progressMsg);
                                                                                        }

                                                                                        if (params != null && params.length >= 2
                                                                                                && params[1] != null
                                                                                                && "finish".equals(params[1])) {
                                                                                            // The local path is stored on the shared cloudFile
                                                                                            // before it is sent, so the finish handler saves a
                                                                                            // record that already has fileLocal set.
                                                                                            String localPath = OpenFileUtil
                                                                                                    .getCloudFilePath(cloudFile);
                                                                                            cloudFile.fileLocal = localPath;
                                                                                            android.os.Message finishMsg = new android.os.Message();
                                                                                            finishMsg.obj = cloudFile;
                                                                                            finishHandler
                                                                                                    .sendMessage(finishMsg);
                                                                                        }

                                                                                        // A failure sends cloudFile as obj, but the fail
                                                                                        // handler ignores obj and rebuilds the key from the
                                                                                        // field.
                                                                                        if (params != null && params.length >= 2
                                                                                                && params[1] != null
                                                                                                && "failed".equals(params[1])) {
                                                                                            android.os.Message finishMsg = new android.os.Message();
                                                                                            finishMsg.obj = cloudFile;
                                                                                            failHandler
                                                                                                    .sendMessage(finishMsg);
                                                                                        }
                                                                                    }
                                                                                }, cloudFile);
                                                                return true;
                                                            }
                                                        }).
                                                        setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                            @Override
                                                            public boolean onKey(DialogInterface dialog,
                                                                    int keyCode, KeyEvent event) {
                                                                // The back key acts like the cancel button: it
                                                                // dismisses the dialog, drops the cache entry and
                                                                // closes the activity. It returns false, so the key
                                                                // is not reported as handled here.
                                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                                    dialog.dismiss();
                                                                    cancelHandler
                                                                            .sendMessage(new android.os.Message());

                                                                    finish();
                                                                }
                                                                return false;
                                                            }
                                                        });

                break;

            default:
                break;
            }
        }


        // Progress message: obj is the byte count as a string. As in the dialog text, a null
        // cloudFile size is mapped to 0.
        class DownloadProgressHandler extends Handler {
            /**
             * msg1.obj must be a decimal string or parseLong throws. For example, current 512000
             * with total 1024000 gives 512000/1024000*100 = 50.0, so the bar shows 50. When total
             * is 0 the text and bar are left alone. Reaching current == total, which includes 0 of
             * 0, switches the screen to the downloaded state.
             */
            public void handleMessage(android.os.Message msg1) {
                super.handleMessage(msg1);
                long current = Long.parseLong((String)msg1.obj);
                long total = cloudFile.fileSize == null ? 0 : Long.parseLong(cloudFile.fileSize);
                if (total != 0) {
                    String downloadTip = getResources().getString(
                            R.string.downloading) + "..." + "(" + FileUtil2.formatFileSize(current) + "/" + FileUtil2.formatFileSize(total) + ")";
                    previewDowntip.setText(downloadTip);
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(new Double((double)current / total * 100).intValue());
                }
                if (current == total) {
                    downloaded();
                }
            }
        }

        // Dropping the cache entry first keeps onDestroy from also showing the cancel toast.
        class DownloadFailHandler extends Handler {
            public void handleMessage(android.os.Message msg2) {
                super.handleMessage(msg2);
                DownloadCache.remove(FileIdUtil.generate(cloudFile.fileId));
                Utils.showToast(R.string.download_fail);
            }
        }

        // Only forgets the in-flight task; the caller is responsible for closing the screen.
        class DownloadCancelHandler extends Handler {
            public void handleMessage(android.os.Message msg3) {
                super.handleMessage(msg3);
                DownloadCache.remove(FileIdUtil.generate(cloudFile.fileId));
            }
        }

        // The local cloudFile shadows the field and is the object sent by the callback, already
        // carrying fileLocal. Its record is written to the database before any jump to the image
        // preview.
        class DownloadFinishHandler extends Handler {
            public void handleMessage(android.os.Message msg4) {
                super.handleMessage(msg4);
                CloudFile cloudFile = (CloudFile)msg4.obj;
                CloudFileDBUtil.getInstance().updateCloudFile(cloudFile);
                DownloadCache.remove(FileIdUtil.generate(cloudFile.fileId));
                decideJumpToImagePreview(cloudFile);
            }
        }
    };

    /**
     * Filled from the intent in initParam, then replaced in onCreate by
     * CloudFileManager.getLocalFile. Every handler and listener reads this shared object.
     */
    CloudFile cloudFile;

    // 预览，下载状态提示
    TextView previewDowntip;

    // 下载进度条
    ProgressBar progress;


    /**
     * The extension is the text after the last dot of fileType; for example ".pdf" gives "pdf".
     * With no dot, lastIndexOf returns -1 and the whole string is used. Categories -1 to 3 pick a
     * title; any other value leaves the title untouched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不同格式的显示
        String ext = cloudFile.fileType.substring(cloudFile.fileType.lastIndexOf(".") + 1);
        int type = OpenFileUtil.getFileTypeCategory(ext);

        if (type == -1) {
            naviBar.setTitle(getResources().getString(
                    R.string.doc_preview_title_other));
        } else if (type == 0) {
            naviBar.setTitle(getResources().getString(
                    R.string.doc_preview_title_document));
        } else if (type == 1) {
            naviBar.setTitle(getResources().getString(
                    R.string.doc_preview_title_picture));
        } else if (type == 2) {
            naviBar.setTitle(getResources().getString(
                    R.string.doc_preview_title_music));
        } else if (type == 3) {
            naviBar.setTitle(getResources().getString(
                    R.string.doc_preview_title_video));
        }

        ((JustifyTextView) title).setMText(cloudFile.fileName
                + cloudFile.fileType);

        // 初始化进度条
        progress.setProgress(0);
        // A maximum of 100 lets the handlers pass a whole percentage straight to setProgress.
        progress.setSecondaryProgress(0);
        progress.setMax(100);

        // 不同格式，显示不同的图标
        showThumb();

        // 判断本地是否缓存有云文件。如有则显示打开按钮
        cloudFile = CloudFileManager.getInstance().getLocalFile(cloudFile);
        // A non-null fileLocal means a local copy exists, so the progress UI is hidden and only
        // the open button is shown.
        if (cloudFile.fileLocal != null) {
            previewDowntip.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            open.setVisibility(View.VISIBLE);
            // 通知该文件已下载
            Utils.showToast(R.string.downloaded);
        } else {
            // 还没被下载
            open.setVisibility(View.GONE);

            // Same progress logic as DownloadProgressHandler, but without the dialog step: the
            // download starts at once.
            Handler progressHandler = new Handler() {
                public void handleMessage(android.os.Message msg1) {
                    super.handleMessage(msg1);
                    long current = Long.parseLong((String) msg1.obj);
                    long total = cloudFile.fileSize == null ? 0 : Long.parseLong(cloudFile.fileSize);
                    if (total != 0) {
                        String downloadTip = getResources().getString(
                                R.string.downloading) + "..." + "(" + FileUtil2.formatFileSize(current) + "/" + FileUtil2.formatFileSize(total) + ")";
                        previewDowntip.setText(downloadTip);
                        progress.setVisibility(View.VISIBLE);
                        progress.setProgress(new Double((double) current / total * 100).intValue());
                    }
                    if (current == total) {
                        downloaded();
                    }
                }
            };

            // Unlike DownloadFailHandler, this one takes the key from the CloudFile carried in
            // msg2.obj.
            Handler failHandler = new Handler() {
                public void handleMessage(android.os.Message msg2) {
                    super.handleMessage(msg2);
                    DownloadCache.remove(FileIdUtil.generate(((CloudFile) msg2.obj).fileId));
                    Utils.showToast(R.string.download_fail);
                }
            };

            // It also redraws the thumbnail from the field cloudFile before the possible jump to
            // the image preview.
            Handler finishHandler = new Handler() {
                public void handleMessage(android.os.Message msg4) {
                    super.handleMessage(msg4);
                    CloudFile cloudFile = (CloudFile) msg4.obj;
                    CloudFileDBUtil.getInstance().updateCloudFile(cloudFile);
                    DownloadCache.remove(FileIdUtil.generate(cloudFile.fileId));
                    showThumb();
                    decideJumpToImagePreview(cloudFile);
                }
            };

            // The task is registered before download starts, so leaving the screen mid-download is
            // detected in onDestroy.
            DownloadTask task = new DownloadTask();
            task.id = FileIdUtil.generate(cloudFile.fileId);
            task.cloudFile = cloudFile;
            task.source = "cloud";

            DownloadCache.put(task.id, task);

            // Uses the same params protocol as the dialog path: byte count in params[0] and
            // "finish" or "failed" in params[1].
            CloudFileManager.getInstance().download(new DownloadCallback() {

                    @Override
                    public void onUpdate(String[] params) {
                        if (params != null && params.length > 0
                                && params[0] != null) {
                            android.os.Message progressMsg = new android.os.Message();
                            progressMsg.obj = params[0];
                            progressHandler.sendMessage(progressMsg);
                        }

                        if (params != null && params.length >= 2
                                && params[1] != null
                                && "finish".equals(params[1])) {
                            String localPath = OpenFileUtil.getCloudFilePath(cloudFile);
                            cloudFile.fileLocal = localPath;
                            android.os.Message finishMsg = new android.os.Message();
                            finishMsg.obj = cloudFile;
                            finishHandler
                                    .sendMessage(finishMsg);
                        }

                        if (params != null && params.length >= 2
                                && params[1] != null
                                && "failed".equals(params[1])) {
                            android.os.Message failMsg = new android.os.Message();
                            failMsg.obj = cloudFile;
                            failHandler
                                    .sendMessage(failMsg);
                        }
                    }
                }, cloudFile);
        }
    }

    /**
     * 展示图标
     */
    final void showThumb() {
        // The category is derived from the extension exactly as in onCreate.
        String ext = cloudFile.fileType.substring(cloudFile.fileType
                .lastIndexOf(".") + 1);
        int type = OpenFileUtil.getFileTypeCategory(ext);


        // A non-empty thumbData is decoded as Base64 and shown, unless it equals the literal
        // "base64_string", which falls through to the category icon. Base64.decode throws
        // IllegalArgumentException on malformed input.
        if (cloudFile.thumbData != null && cloudFile.thumbData.length() > 0
                && !cloudFile.thumbData.equals("base64_string")) {
            byte[] bytes = android.util.Base64.decode(cloudFile.thumbData,
                    Base64.DEFAULT);
            Bitmap bitmap = Bytes2Bimap(bytes);
            thumb.setImageBitmap(bitmap);
        } else {

            // Each known category maps to one icon; any other value leaves the current image in
            // place.
            if (type == -1) {
                thumb.setImageResource(R.drawable.icon_file_non);
            } else if (type == 0) {
                thumb.setImageResource(R.drawable.icon_file_word);
            } else if (type == 1) {
                thumb.setImageResource(R.drawable.icon_file_pic);
            } else if (type == 2) {
                thumb.setImageResource(R.drawable.icon_file_music);
            } else if (type == 3) {
                thumb.setImageResource(R.drawable.icon_file_video);
            }
        }
    }

    /**
     * 下载完成产生的操作
     */
    final void downloaded() {
        // Switches from the downloading state to the state with only the open button, as onCreate
        // does for an existing local copy.
        previewDowntip.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        open.setVisibility(View.VISIBLE);
    }

    /**
     * An empty array returns null without calling the decoder. BitmapFactory also returns null for
     * bytes it cannot decode, so setImageBitmap may receive null and show nothing.
     */
    private Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * Bound in initView; used by onCreate, showThumb, downloaded and the listeners.
     */
    private TextView title;
    private ImageView thumb;
    private Button download;
    private Button open;

    private NaviBar naviBar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items, so no menu entries appear.
        return true;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.doc_preview;

    }

    @Override
    protected void initView(Context context) {
        // Binds every view field; the handlers and onCreate depend on these references.
        title = (TextView) findViewById(R.id.title);
        naviBar = (NaviBar) findViewById(R.id.navibar);
        previewDowntip = (TextView) findViewById(R.id.doc_preview_downtip);
        progress = (ProgressBar) findViewById(R.id.doc_preview_progress);
        thumb = (ImageView) findViewById(R.id.doc_preview_thumb);
        download = (Button) findViewById(R.id.doc_preview_download);
        open = (Button) findViewById(R.id.doc_preview_open);

    }

    @Override
    protected void initParam(Context context) {
        // The file comes from the serializable extra "cloud_file"; it is null if the extra is
        // absent.
        cloudFile = (CloudFile) getIntent().getSerializableExtra("cloud_file");

    }

    @Override
    protected Handler initHandler() {
        // Hands the field handler to the base class, so a message with what 76 can reach the
        // dialog code.
        return handler;

    }

    @Override
    protected void initListener(Context context) {
        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Opening needs fileLocal and a non-empty extension. A known MIME type builds a typed
        // intent; otherwise a generic view intent is built. A null intent starts nothing.
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (cloudFile.fileLocal != null) {
                        LogUtil.d(TAG, "CloudOpt::File local path:  " + cloudFile.fileLocal);
                        String ext = OpenFileUtil.getFileExtension(cloudFile.fileLocal);
                        LogUtil.d(TAG, "CloudOpt::File --- > extension " + ext);
                        if (!TextUtils.isEmpty(ext)) {
                            String mime = MimeTypeUtil.getMimeType(ext);
                            LogUtil.d(TAG, "CloudOpt::File --- > mime " + mime);
                            Intent intent;
                            if (!TextUtils.isEmpty(mime)) {
                                intent = OpenFileUtil.buildIntentByType(DocPreview.this, cloudFile.fileLocal, mime, ext);
                            } else {
                                intent = OpenFileUtil.buildGenericViewIntent(DocPreview.this, cloudFile.fileLocal, ext);
                            }
                            LogUtil.d(TAG, "CloudOpt::File --- > intent " + intent);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including ActivityNotFoundException from startActivity,
                    // retries once with the generic view intent for the same path.
                    LogUtil.e(TAG, "CloudOpt::View file exception!");
                    Intent intent = OpenFileUtil.buildGenericViewIntent(DocPreview.this, cloudFile.fileLocal, OpenFileUtil.getFileExtension(cloudFile.fileLocal));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event goes through the base class's dispatchTouchProcess, and its result is
        // returned as-is.
        return dispatchTouchProcess(ev);
    }

    @Override
    protected void checkFling(int direction) {
        // Only a right fling closes the screen; other directions are ignored.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // An entry still present means the download neither finished, failed nor was cancelled.
        // Leaving now removes it and tells the user the download was cancelled.
        if (DownloadCache.get(FileIdUtil.generate(cloudFile.fileId)) != null) {
            DownloadCache.remove(FileIdUtil.generate(cloudFile.fileId));
            Utils.showToast(R.string.file_cancel_download);
        }
        super.onDestroy();
    }

    /**
     * 图片文件进行跳转
     */
    final void decideJumpToImagePreview(final CloudFile cloudFile) {

        // 不同格式的显示
        String ext = cloudFile.fileType.substring(cloudFile.fileType
                .lastIndexOf(".") + 1);
        // The category test matches onCreate; the cloudFile parameter shadows the field, so the
        // file passed in is the one forwarded.
        int type = OpenFileUtil.getFileTypeCategory(ext);
        // 如果是图片类型，跳转
        LogUtil.d("ChatListViewAdapter", "===type is " + type);

        // Only category 1 leaves for CloudImagePreview, passing the file under the same
        // "cloud_file" key and closing this screen. Other categories stay here.
        if (type == 1) {
            Intent intent = new Intent();
            intent.setClass(DocPreview.this, CloudImagePreview.class);
            intent.putExtra("cloud_file", cloudFile);
            startActivity(intent);
            finish();
        }
    }

}
