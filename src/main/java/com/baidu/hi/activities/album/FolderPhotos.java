/*
 * Shows the photos or videos of one media source in a grid and lets the user pick items to send,
 * preview, or hand to another feature, with the destination chosen by selectImageType. initParam
 * reads the launching intent, loads the media list and builds the adapter. Messages delivered to
 * FolderHandler update the send and preview buttons, the full-image label and the tip, and close
 * the screen. Previews run as child activities that get and return photo arrays through
 * PreviewPhotoCache under an intent hash key, and onActivityResult restores that state into the
 * adapter. onSend routes the ordered selection, and onDestroy deletes edited files unless
 * sentOrCancel was set.
 */
package com.baidu.hi.activities.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import beep2.BeepOrigin;
import broadcast.BroadcastHelper;
import app.config10.DisplayConfig;
import app.imageloader.ImageLoader;
import app.image5.ThumbManager;
import app.store.ExpressionLogic;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.FolderPhotoAdapter;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.event.PicImageFromNativeEvent;
import com.baidu.hi.eapp.event.PicJsUploadEvent;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.logic.PicWebAppUploadLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.PhotoCacheUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ImgVideoCompressReport;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays photos for a particular folder 本文件有多场景切换
 */
public class FolderPhotos extends BaseActivity {
    /**
     * Request codes that onActivityResult tells apart: ALL restores the whole list from the
     * preview, SELECTED only updates the selected photos.
     */
    private static final int START_PREVIEW_IMAGE_ALL = 1;
    private static final int START_PREVIEW_IMAGE_SELECTED = 2;

    /**
     * Intent extra key whose value becomes fromClassName; onSend checks that value for
     * "HiWebInputView" to route images to a JS callback.
     */
    private static final String FROM_CLASS_NAME = "from_class_name";

    private HiActionBar navibar;

    /** 请求来自哪个界面 */
    public String fromClassName = "";
    
    private LinearLayout menuBar;

    private View divider;

    /** 选择图片的类型默认为发送图片 0: 发送图片 1：二维码 2：cface? 3: js发送图片 4:新版笔记 5:APP发送图片*/
    public static int selectImageType = 0;

    public FolderPhotoAdapter photoAdapter;

    private GridView photoFolderGridView;

    public List<Photo> photos;

    public Button sendBtn;

    public Button previewBtn;

    public TextView freeDataTips;

    private CheckBox xLargeBtn;

    /**
     * Set only by the 12344 close message; when true, clearEditedButNotSentPic keeps the edited
     * files.
     */
    public boolean sentOrCancel;

    /**
     * Holds the activity through a weak reference, so a message that arrives after the activity is
     * collected is dropped.
     */
    private final FolderHandler handler = new FolderHandler(this);

    public int curCustomFaceCount = 0;
    
    /**
     * Default 9, replaced by the "select_max_count" extra and forced to 1 in video-only mode,
     * before being passed to the adapter.
     */
    public int maxCount = 9;
    
    /**
     * Set when neither an all-media mode nor a bucket id is given; onActivityResult then ignores
     * all results.
     */
    public boolean onlyVideo = false;

    /**
     * Toggled by the checkbox, reset to false by enableImageOption(false), and copied onto each
     * photo in onSend for types 0, 3 and 5.
     */
    public boolean isFullImage = false;
    
    public boolean showBottomMenu = true;

    /**
     * 2 lists all media, 1 lists all images; any other value falls through to the bucket or the
     * video-only list.
     */
    public int allMediaType;

    public List<String> acceptArray= null;

    @Override
    public int getLayoutId() {
        return R.layout.folder_photos;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    public static class FolderHandler extends Handler {

        public final WeakReference<FolderPhotos> activityRef;

        public FolderHandler(FolderPhotos target) {
            activityRef = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The activity may already be collected; the message is then ignored.
            FolderPhotos folderPhotos = activityRef.get();
            if (folderPhotos == null) {
                return;
            }
            switch (msg.what) {
                case 12340:
                    // arg1 carries the selection count; for example arg1 = 3 formats 3 into the
                    // "add" text for types 2 to 5 and into the "send" text for the others.
                    if (msg.arg1 != 0) {
                        folderPhotos.sendBtn.setEnabled(true);
                        if (FolderPhotos.selectImageType == 2 || FolderPhotos.selectImageType == 3
                                || FolderPhotos.selectImageType == 4 || FolderPhotos.selectImageType == 5) {
                            folderPhotos.sendBtn.setText(folderPhotos.getString(R.string.cface_folder_photos_add_nums, msg.arg1));
                        } else {
                            folderPhotos.sendBtn.setText(folderPhotos.getString(R.string.folder_photos_send, msg.arg1));
                        }
                        folderPhotos.previewBtn.setEnabled(true);
                        folderPhotos.enableImageOption(true);
                        folderPhotos.updateImageSize();
                    } else {
                        folderPhotos.sendBtn.setEnabled(false);
                        if (FolderPhotos.selectImageType == 2 || FolderPhotos.selectImageType == 3
                                || FolderPhotos.selectImageType == 4 || FolderPhotos.selectImageType == 5) {
                            folderPhotos.sendBtn.setText(R.string.cface_folder_photos_add);
                        } else {
                            folderPhotos.sendBtn.setText(R.string.button_send);
                        }
                        folderPhotos.previewBtn.setEnabled(false);
                        folderPhotos.enableImageOption(false);
                        folderPhotos.updateImageSize();
                    }
                    break;
                case 12398:
                    // obj is the size text to show on the full-image checkbox.
                    folderPhotos.updateImageOptionStatus((String) msg.obj);
                    break;
                case 131128:
                    // obj must be a Boolean; true shows the tip, false hides it.
                    folderPhotos.freeDataTips.setVisibility(((Boolean) msg.obj).booleanValue() ? View.VISIBLE : View.GONE);
                    break;
                case 12344: {
                    // Marked before finishing so that onDestroy keeps the edited files; obj true
                    // selects cleanFinish, while a null or false obj selects a plain finish.
                    folderPhotos.sentOrCancel = true;
                    boolean isEdit = msg.obj != null && (boolean) msg.obj;
                    UIEvent.getInstance().unregister(folderPhotos.initHandler());
                    if (isEdit) {
                        folderPhotos.cleanFinish();
                    } else {
                        folderPhotos.finish();
                    }
                }
                    break;
                case 12346:
                // Sent by the QR picker branch below on failure (12347) or success (12346);
                // sentOrCancel stays false here, so onDestroy still deletes edited files.
                case 12347: {
                    UIEvent.getInstance().unregister(folderPhotos.initHandler());
                    folderPhotos.cleanFinish();
                }
                    break;
                // Sent by the action bar forward button; this finishes without unregistering the
                // handler.
                case 12343: {
                    folderPhotos.finish();
                }
                break;
            }
        }
    }

    /**
     * 清理编辑过但未发送的图片
     */
    private void clearEditedButNotSentPic() {
        // Skips the cleanup once a send or cancel was confirmed.
        if (sentOrCancel) {
            return;
        }
        for (Photo photo : photos) {
            // Only photos with lastModified other than -1 and a non-empty thumbnailPath are
            // deleted; for each one the file is removed, its file URI is evicted from the image
            // cache, and its media store entry is deleted asynchronously.
            if (photo.lastModified == -1 || TextUtils.isEmpty(photo.thumbnailPath)) {
                continue;
            }
            String path = photo.photoPath;
            if (!TextUtils.isEmpty(path)) {
                FileUtil2.deleteFile(path);
                Uri uri = Uri.fromFile(new File(path));
                ImageLoader.getInstance().evictFromCache(uri);
            }

            ImageUtil.deleteImageAsync(getContentResolver(), photo.photoId, "name", "desc");
        }

    }

    /**
     * 禁用/启用相应的图片选项
     */
    public void enableImageOption(boolean enable) {
        // Disabling also drops the full-image choice, so it cannot stay on while the option is
        // greyed out.
        if (enable) {
            xLargeBtn.setEnabled(true);
        } else {
            isFullImage = false;
            xLargeBtn.setEnabled(false);
        }
    }

    @Override
    public void checkFling(int direc) {

    }

    @Override
    public void initView(final Context ct) {
        photoFolderGridView = (GridView) findViewById(R.id.photo_folder_gridview);
        sendBtn = (Button) findViewById(R.id.bottom_forward_btn);
        previewBtn = (Button) findViewById(R.id.bottom_back_btn);
        xLargeBtn = (CheckBox) findViewById(R.id.bottom_option_checkbox);
        freeDataTips = (TextView) findViewById(R.id.free_data_tips_in_folder_photos);
        // Initial visibility from the free-data status; message 131128 changes it later.
        freeDataTips.setVisibility(HolyCardLogic.getInstance().isFree() ? View.VISIBLE : View.GONE);
        // Options and both buttons start disabled until a selection-count message turns them on.
        xLargeBtn.setEnabled(false);

        sendBtn.setEnabled(false);
        previewBtn.setEnabled(false);
        menuBar = (LinearLayout) findViewById(R.id.bottom_menu_bar);
        navibar = (HiActionBar) findViewById(R.id.navibar_layout);
        divider = findViewById(R.id.divider);
    }

    @Override
    public void initListener(final Context context) {
        // 大图
        xLargeBtn.setOnClickListener(v -> {
            // Turning full image on pre-uploads each photo returned for flag "0"; preUploadImage
            // skips unchecked photos and does nothing off Wi-Fi.
            isFullImage = !isFullImage;
            if (isFullImage) {
                for (Photo photo : photoAdapter.getSortedPhotos("0")) {

                    preUploadImage(photo, true);

                }
            }
            // Resets the label without a size, then updateImageSize asks for a new total or clears
            // it.
            updateImageOptionStatus(null);
            updateImageSize();
        });

        navibar.setForwardListener(view -> {
            // Closes the screen through the handler; in the JS upload mode (type 3), result 2 is
            // also posted to the web app logic.
            UIEvent.getInstance().sendEmpty(12343);
            if (selectImageType == 3) {
                PicWebAppUploadLogic.getInstance().postResultEvent(2);
            }
        });
        // 点击事件
        photoFolderGridView.setOnItemClickListener((adapterView, view, pos, lon) -> {
            Photo photo = photos.get(pos);
            // 扫描二维码
            if (selectImageType == 1) {
                Intent intent = new Intent();
                if (null == photo) {//失败
                    intent.setAction("com.baidu.hi.qr.event.QR_ALBUM_PICKER_FAIL");
                    UIEvent.getInstance().sendEmpty(12347);
                } else {//成功
                    intent.setAction("com.baidu.hi.qr.event.QR_ALBUM_PICKER_SUCCESS");
                    intent.putExtra("photoPath", photo.photoPath);
                    intent.setPackage(getPackageName());
                    UIEvent.getInstance().sendString(12346, photo.photoPath);
                    BeepOrigin.getInstance().setFromQrImage(true);
                }
                BroadcastHelper.send(intent);
            } else {
                // 判空
                if (photo != null) {
//                    预览大图
                    if (photo.isVideo) {
                        // Videos and images cannot be mixed: tapping a video while any image is
                        // selected only shows a toast.
                        if (photoAdapter.hasImagePhoto()) {
                            Utils.showErrorToastRes(R.string.photo_select_confict_toast);
                            return;
                        }
                        //                        视频预览
                        Intent intent = new Intent(FolderPhotos.this, PreviewVideoDetailsForSend.class);
                        intent.putExtra("video_path", photo.photoPath);
                        intent.putExtra("video_id", photo.photoId);
                        intent.putExtra("select_max_time",
                                getIntent().getLongExtra("select_max_time", 0));
                        intent.putExtra("select_max_size",
                                getIntent().getLongExtra("select_max_size", 0));
                        intent.putExtra("from_class_name", fromClassName);
                        intent.putExtra("select_image_type", selectImageType);
                        intent.putStringArrayListExtra("accept", (ArrayList<String>) acceptArray);
                        startActivity(intent);
                    } else if (selectImageType == 0 || selectImageType == 2 || selectImageType == 3 || selectImageType == 4 || selectImageType == 5) {
//                        图片预览
                        Intent intent = new Intent(FolderPhotos.this, PreviewImageDetailsForSend.class);
                        // 传全量数据
                        PreviewPhotoCache.cachePhotos(
                                intent.hashCode(),
                                photoAdapter.getSortedPhotos("flag_image_all"));
                        // The same intent hash is the cache key for the full list and the extra
                        // that lets the preview fetch it and hand back updated photos.
                        intent.putExtra("key_images_array_id", intent.hashCode());
                        intent.putExtra("key_images_isfullimage", isFullImage);
                        intent.putExtra("key_image_position", pos);
                        intent.putExtra("KEY_SHOW_ORIGINAL_MENU", showBottomMenu);
                        intent.putExtra("select_image_type", selectImageType);
                        intent.putExtra("select_custom_face_count", curCustomFaceCount);
                        intent.putExtra("from_class_name", fromClassName);
                        intent.putExtra("select_max_count", maxCount);
                        startActivityForResult(intent, START_PREVIEW_IMAGE_ALL);
                    }
                }
            }
        });
    }

    @Override
    public void initParam(final Context context) {
        Intent intent = getIntent();
        fromClassName = getIntent().getStringExtra(FROM_CLASS_NAME);
        acceptArray = intent.getStringArrayListExtra("accept");
        curCustomFaceCount = intent.getIntExtra(
                "select_custom_face_count", 0);
        maxCount = intent.getIntExtra("select_max_count", 9);
        selectImageType = intent.getIntExtra("select_image_type", 0);
        long bucketId = getIntent().getLongExtra("bucket_id", 0);
        showBottomMenu = getIntent().getBooleanExtra("KEY_SHOW_ORIGINAL_MENU", true);
        allMediaType = getIntent().getIntExtra("KEY_ALL_MEDIA_FOLDER", 0);
        // Four columns, or three when the density level is 1 or lower.
        int colCount = 4;
        if (DisplayConfig.getInstance().getDensityLevel() <= 1) {
            colCount = 3;
        }
        photoFolderGridView.setNumColumns(colCount);

        photos = new ArrayList<>();

        if (allMediaType == 2) {
            photos.addAll(PhotoCacheUtil.getInstance().getAllMedia(this, true));
            navibar.setTitle(context.getResources().getString(R.string.folder_all_media));
        } else if (allMediaType == 1) {
            photos.addAll(PhotoCacheUtil.getInstance().getAllMedia(this, false));
            navibar.setTitle(context.getResources().getString(R.string.folder_all_image));
        } else if (bucketId != 0) {
            photos.addAll(PhotoCacheUtil.getInstance().getImagesInBucket(FolderPhotos.this, bucketId));
        } else {
            // Video-only mode: a single pick and no bottom menu.
            maxCount = 1;
            onlyVideo = true;
            menuBar.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            photos.addAll(PhotoCacheUtil.getInstance().getVideosExcludingCache(context));
            navibar.setTitle(context.getResources().getString(R.string.folder_all_video));
        }
        // Built after the source branch so that the adapter gets the final maxCount.
        photoAdapter = new FolderPhotoAdapter(this, photos, maxCount, curCustomFaceCount);
        int gapWidth = getResources().getDimensionPixelSize(R.dimen.gridview_divider_padding);
        // Cell side = (screen width - gap * (columns - 1)) / columns, in integer division; for
        // example a 1080 px screen, a 6 px gap and 4 columns give (1080 - 18) / 4 = 265.
        int wid = (DisplayConfig.getInstance().getScreenWidth() - gapWidth * (colCount - 1)) / colCount;
        photoAdapter.setResizeOptions(new ResizeOptions(wid, wid));
        photoFolderGridView.setAdapter(photoAdapter);
        // The full-image checkbox is hidden when the bottom menu is off and always in custom face
        // mode (type 2).
        if (!showBottomMenu) {
            xLargeBtn.setVisibility(View.GONE);
        }
        if (selectImageType == 2) {
            xLargeBtn.setVisibility(View.GONE);
            sendBtn.setText(R.string.cface_folder_photos_add);
        } else if (selectImageType == 3 || selectImageType == 4 || selectImageType == 5) {
            sendBtn.setText(R.string.cface_folder_photos_add);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(onlyVideo){
            return;
        }

        // 预览界面返回
        if (requestCode == START_PREVIEW_IMAGE_ALL && resultCode == RESULT_OK) {
            // 取出相应缓存
            Photo[] allPhotos =
                    PreviewPhotoCache.takePhotos(data.getIntExtra(
                            "key_images_array_id", 0));
            // The preview's full-image choice replaces the local one even when no photos come
            // back; an empty or missing array leaves the adapter as it is.
            isFullImage = data.getBooleanExtra("key_images_isfullimage",
                    false);
            if (allPhotos != null && allPhotos.length > 0) {
                photoAdapter.restorePhotos(allPhotos);
            }
        }

        if (requestCode == START_PREVIEW_IMAGE_SELECTED && resultCode == RESULT_OK) {
            Photo[] photos =
                    PreviewPhotoCache.takePhotos(data.getIntExtra(
                            "key_images_array_id", 0));
            isFullImage = data.getBooleanExtra("key_images_isfullimage",
                    false);
            if (photos != null && photos.length > 0) {
                photoAdapter.updateSelectedPhotos(photos);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // photoAdapter must already be built by the time super.onCreate returns.
        photoAdapter.notifyDataSetChanged();

        // Only the sending and adding modes (0, 2, 3, 4, 5) keep the bottom menu; QR mode (1), for
        // example, hides it.
        if (selectImageType != 0 && selectImageType != 2
                && selectImageType != 3 && selectImageType != 4 && selectImageType != 5) {
            menuBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, while the content resolver and photos list are still
        // usable.
        clearEditedButNotSentPic();
        super.onDestroy();
    }

    /**
     * 预览图片
     */
    public void onPreview(View view) {
        Intent intent = new Intent(getBaseContext(), PreviewImageDetailsForSend.class);
        // Passes only the selected photos, in selection order, so the preview shows what would be
        // sent.
        PreviewPhotoCache.cachePhotos(intent.hashCode(), photoAdapter
                .getSortedPhotos("flag_image_selected_order"));
        intent.putExtra("key_images_array_id", intent.hashCode());
        intent.putExtra("key_images_isfullimage", isFullImage);
        intent.putExtra("select_image_type", selectImageType);
        intent.putExtra("select_custom_face_count", curCustomFaceCount);
        intent.putExtra("KEY_SHOW_ORIGINAL_MENU", showBottomMenu);
        intent.putExtra("select_max_count", maxCount);
        intent.putExtra("from_class_name", fromClassName);
        startActivityForResult(intent, START_PREVIEW_IMAGE_SELECTED);
    }

    public void onSend(View view) {
        // The close message below is sent even when the button is disabled, so onSend always
        // closes the screen.
        if (sendBtn.isEnabled()) {
            Photo[] photos =
                    photoAdapter.getSortedPhotos("flag_image_selected_order");
            // Type 0 goes to chat, or to the web input JS listener, whose parameters are an empty
            // string followed by each photo path; type 4 goes to notes, 5 and 3 become posted
            // events, 2 creates custom faces, and type 1 sends nothing.
            if (selectImageType == 0) {
                if (isFullImage) {
                    for (Photo photo : photos) {
                        photo.isFullImage = true;
                    }
                }
                if(fromClassName.contains("HiWebInputView")){
                    List<Object> paramsObjs = new ArrayList<Object>();
                    paramsObjs.add("");
                    for (Photo photo : photos) {
                        LogUtil.d("HiWebInputView", "进入照片回调: "+photo.photoPath);
                        paramsObjs.add(photo.photoPath);
                    }
                    CallJsFunctionEvent.callFunction("LISTENER_INPUT_METHOD", paramsObjs);
                } else{
                    ChatLogic.getInstance().sendImages(photos);
                    // Reports whether the full-image checkbox was checked at send time.
                    ImgVideoCompressReport.reportCompressFlag(xLargeBtn.isChecked());
                }
            } else if (selectImageType == 4) {
                NotesNewLogic.getInstance().addPhotosAsync(photos);
            } else if (selectImageType == 5) {
                if (isFullImage) {
                    for (Photo photo : photos) {
                        photo.isFullImage = true;
                    }
                }
                HiApplication.getInstance().ottoEventPost(new PicImageFromNativeEvent(photos));
            } else if (selectImageType == 2) {
                ExpressionLogic.getInstance().createCustomFacesBatch(this, photos);
            } else if (selectImageType == 3) {
                if (isFullImage) {
                    for (Photo photo : photos) {
                        photo.isFullImage = true;
                    }
                }
                HiApplication.getInstance().ottoEventPost(new PicJsUploadEvent(photos));
            }
        }
        UIEvent.getInstance().sendEmpty(12344);
    }

    /**
     * 图片被选中
     */
    public void photoItemSelected(Photo photo) {
        // 预上传图片
        if (selectImageType == 0) {// 发送图片
            preUploadImage(photo, isFullImage);
        }
    }

    /**
     * 预上传图片
     */
    public void preUploadImage(final Photo photo, final boolean fullImage) {
        // Unselected or null photos are ignored, and full-size uploads wait for Wi-Fi.
        if (photo == null || !photo.isChecked) {
            return;
        }
        // 大图模式，只在wifi下上传
        if (fullImage && !NetworkUtil2.isWifiConnected()) {
            return;
        }
        // 主线程中转到后台执行
        Runnable runnable = () -> ThumbManager.getInstance().preUploadImage(photo.photoPath,
                fullImage);
        // On the main thread the upload is handed to the executor; on any other thread it runs in
        // the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.getInstance().execute(runnable);
        } else {
            runnable.run();
        }

    }

    public void updateImageOptionStatus(String size) {

        // The size appears in the label only when full image is on and size is non-empty;
        // otherwise the plain label is shown.
        if (isFullImage) {
            xLargeBtn.setChecked(true);
            if (size != null && size.length() > 0) {
                xLargeBtn.setText(getString(R.string.button_xlarge_size, size));
            } else {
                xLargeBtn.setText(R.string.button_xlarge);
            }
        } else {
            xLargeBtn.setChecked(false);
            xLargeBtn.setText(R.string.button_xlarge);
        }
    }

    /**
     * 更新大图的尺寸
     */
    public void updateImageSize() {
        if (isFullImage) {
            Photo[] photos =
                    photoAdapter.getSortedPhotos("flag_image_selected");
            // With full image on and at least one photo selected, ChatLogic calculates the size;
            // in every other case the label is reset without a size.
            if (photos.length > 0) {
                ChatLogic.getInstance().calculateImagesSize(photos);
                // 计算尺寸
            } else {
                // 统一设置空
                updateImageOptionStatus(null);
            }
        } else {
            // 统一设置空
            updateImageOptionStatus(null);
        }
    }
}
