/*
 * Shows web or local images in a swipeable pager and offers forward, save, edit, sticker, QR scan
 * and OCR actions on the image at currentPosition. initParam reads the URLs from the intent
 * extras, and initUrlData turns each URL into a Photo, either from the Fresco disk cache or after
 * a download. Once photos holds one entry per URL, an async pass reads each image's size and
 * refreshPhotoAdapter builds or updates the pager adapter. Results from worker threads and
 * callbacks come back as messages to WeakPreviewHandler, which forwards them to handleMessage.
 * needOcr, isTestImgUrl and currentPosition together decide the menu layout and whether the OCR
 * button shows.
 */
package com.baidu.hi.activities.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.ui.SlidingUpPanelActivity;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.DataLoader;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.QrScanThread;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import app.async.AsyncDataLoader;
import app.config10.DisplayConfig;
import app.config10.ImageCompressedResult;
import app.config10.StoragePaths;
import app.image5.ThumbManager;
import app.imaging.ProgressCallback;
import app.store.ExpressionLogic;
import callback.ImageLoadCallback;
import beep2.BeepOrigin;
import helper.FileOpenHelper;
import app.chat.ChatMessage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Serves as its own DataLoader for the size pass and its own page listener to keep currentPosition
 * in step. It is also the click and long-click listener: a tap closes the screen and a long press
 * opens the menu.
 */
@SuppressLint("InflateParams")
public class PreviewWebImageDetails extends BasePreviewImageDetails implements
        DataLoader, ViewPager.OnPageChangeListener, View.OnLongClickListener, View.OnClickListener {

    private static final String TAG = "PreviewWebImageDetails";

    //----------------- keys
    public static final String START_ACTIVITY_FROM_WEB = "start_activity_from_webview";
    /**
     * initParam compares this start-from value case-insensitively and hides the caption and the
     * menu button for it.
     */
    public static final String START_ACTIVITY_FROM_ROBOT_DETAIL = "start_activity_from_robot_detail";
    /**
     * Task id passed to AsyncDataLoader and checked again in loadDataCompat_2.
     */
    private static final int INIT_LIST_DATA = 100;
    /**
     * Serves as the sent status that START_OCR_WEB treats as success. It is also the menu position
     * of the OCR item when needOcr is true.
     */
    private static final int OCR = 1;

    //----------------- handle attr
    public static final int NO_OCR_SAVE = 1;
    /**
     * There are two position sets. The NO_OCR_ ones apply when needOcr is false. The others apply
     * when the OCR item sits at position 1 and pushes every later item down by one. FORWARD is
     * position 0 in both.
     */
    public static final int SAVE = 2;
    public static final int NO_OCR_IMAGE_EDIT = 2;
    public static final int IMAGE_EDIT = 3;
    public static final int NO_OCR_SAVE_TO_STICKER = 3;
    public static final int NO_OCR_SCAN_QR_CODE = 4;
    public static final int SAVE_TO_STICKER = 4;
    public static final int SCAN_QR_CODE = 5;
    public static final int FORWARD = 0;

    /**
     * Index into imageUrls of the visible page. It is seeded from the intent extra, updated by
     * onPageSelected, and read by every menu and OCR action.
     */
    public int currentPosition = 0;

    //当前 加载是否需要ocr 根据browser
    public boolean needOcr = true;


    /**
     * Intent extra key for the string array of image URLs. KEY_IMAGE_THUMBS is the matching key
     * for thumbnails.
     */
    public static final String KEY_IMAGE_URL = "key_image_url";
    public static final String KEY_IMAGE_THUMBS = "key_image_thumbs";
    /**
     * Read from the intent in initParam. Each entry becomes at most one Photo, and the array is
     * passed together with thumbs to the adapter constructor.
     */
    public String[] imageUrls;
    public String[] thumbs;
    //数据源 adapter
    public PhotoDraweeWebPagerAdapter adapter;
    /**
     * Filled by initUrlData for local or cached URLs and by the download-complete message for the
     * rest. Downloaded entries are appended as they finish, so their order follows completion
     * order. The size pass starts only when the list size equals imageUrls.length.
     */
    private final List<Photo> photos = new ArrayList<>();
    public Animation comingAnim;
    public String startFrom;
    /**
     * Path of the file sent for OCR. It is written on the worker thread in uploadOcr and opened by
     * the START_OCR_WEB case when the result is OCR.
     */
    public String filePath;
    /**
     * Last value posted with IS_TEST_IMG_URL. Together with needOcr it decides whether the OCR button shows
     * when the page changes.
     */
    public boolean isTestImgUrl = true;
    /**
     * Returned by initHandler and handed to the adapter, so the base class, the adapter and this
     * class all post to the same queue.
     */
    public final WeakPreviewHandler previewWebHandler = new WeakPreviewHandler(this);


    /**
     * 创建自定义表情
     */
    public static void createImageFileToCustomFaceAsync(Context context, final String path) {
        // Checks that the file exists, then passes its path and byte length to ExpressionLogic,
        // which reports back through the callback.
        File file = new File(path);
        if (!file.exists()) {
            LogUtil.e(TAG, "CFACE::add custom from WEB fail because file is not exists.");
            return;
        }
        ExpressionLogic.getInstance().createCustomFaceAsync(path, file.length(), new ExpressionLogic.CustomFaceCallback() {
            @Override
            public void onFailure(int status) {
                LogUtil.e(TAG, "CFACE::add custom from WEB fail beacuse errorCode: " + status);
                // Status 200 maps to the duplicate toast, 201 to the limit toast and 707 to the
                // network toast. Any other code shows the generic failure toast.
                switch (status) {
                    case 200:
                        Utils.showErrorToast(context.getString(R.string.cface_add_duplicate));
                        break;
                    case 201:
                        Utils.showErrorToast(context.getString(R.string.cface_max_add_limit));
                        break;
                    case 707:
                        Utils.showErrorToast(context.getString(R.string.alert_network_error));
                        break;
                    default:
                        Utils.showErrorToast(context.getString(R.string.cface_add_loading_fail));
                        break;
                }
            }

            @Override
            public void success() {
                Utils.showErrorToastRes(R.string.cface_add_loading_suc);
            }
        });
    }

    /**
     * 获取当前的图片路径
     *
     * @return String
     */
    private String getImagePath() {
        // Returns "" when the current URL is not in the Fresco cache, and showMenu then shows no
        // menu. It indexes imageUrls directly, so the caller checks the range first.
        File file = FrescoImageLoader.getInstance().getCacheFile(this, imageUrls[currentPosition]);
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * 初始化已有数据
     *
     * @return List
     */
    private List<Photo> initData() {
        // Runs on the async loader's thread by way of loadDataCompat_2. For each photo with a
        // thumbnail path, it stores the first two ints from ImageUtil.getImageSize into
        // orientation and rotation. Photos without a path are left as they are. The same list
        // object is returned, and loadFinish copies it.
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            if (photo.thumbnailPath != null) {
                int[] size = ImageUtil.getImageSize(photo.thumbnailPath);
                photo.orientation = size[0];
                photo.rotation = size[1];
            }
        }
        return photos;
    }

    /**
     * 数据初始化
     */
    private void initUrlData() {
        // An empty array adds no photos and leaves the adapter unbuilt here.
        if (imageUrls.length == 0) {
            return;
        }
        for (final String url : imageUrls) {
            final Photo photo = new Photo();
            if (!TextUtils.isEmpty(url) && url.startsWith("file:///")) {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                photo.photoPath = url;
                photo.thumbnailPath = path;
                photos.add(photo);
            } else if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                // An image already in the disk cache is used at once, with the cache file as its
                // local path.
                File file = FrescoImageLoader.getInstance().getCacheFile(this, url);
                if (file != null && file.exists()) {
                    String path = file.getAbsolutePath();
                    photo.photoPath = url;
                    photo.thumbnailPath = path;
                    photos.add(photo);
                } else {
                    //未缓存时先下载图片
                    int screenHeight = DisplayConfig.getInstance().getScreenHeight();
                    // Decodes the uncached image within a square the size of the screen height.
                    // For example, a 1920 px screen gives ResizeOptions of 1920 by 1920.
                    final ResizeOptions resizeOptions = new ResizeOptions(screenHeight, screenHeight);
                    FrescoImageLoader.getInstance().loadBlackImage(resizeOptions, url, new ImageLoadCallback() {
                        @Override
                        public void onSuccess(String imagePath) {
                            Bundle bundle = new Bundle();
                            bundle.putString("imageUrl", url);
                            bundle.putString("imagePath", imagePath);
                            bundle.putParcelable("imagePhoto", photo);
                            // Delivers the URL, the local path and the same Photo instance under
                            // the message code that handleMessage's download-complete case reads.
                            // The photo is added to the list there.
                            UIEvent.getInstance().sendBundle(2097242, bundle);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }
        }
        // When every URL is already resolved, the size pass runs at once and loadFinish then
        // builds the adapter. Otherwise the adapter is built now with null photo data so the pager
        // can show while downloads finish.
        if (photos.size() == imageUrls.length) {
            AsyncDataLoader.getInstance().loadWithoutArgs(this, INIT_LIST_DATA, this);
        } else {
            //刷新adapter
            refreshPhotoAdapter(null);
        }
    }

    /**
     * 刷新photoAdapter
     */
    private void refreshPhotoAdapter(List<Photo> photos) {
        // The first call wires the adapter's listeners and handler, attaches it, and jumps to
        // currentPosition without animation. Later calls only swap the photo data and notify the
        // pager.
        if (adapter == null) {
            adapter = new PhotoDraweeWebPagerAdapter(imageUrls, thumbs);
            adapter.setListPhotoData(photos);
            adapter.setTextView(textView);
            adapter.setLongClickListener(this);
            adapter.setPhotoOnClickListener(this);
            adapter.setPhotoTapListener(this);
            adapter.setViewTapListener(this);
            adapter.setHandler(previewWebHandler);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition, false);
            // Removing before adding keeps this listener registered at most once.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            // Keeps every page alive by using the URL count as the offscreen limit. ViewPager
            // raises values below 1 to its default of 1.
            viewPager.setOffscreenPageLimit(imageUrls != null ? imageUrls.length : 0);
        } else {
            adapter.setListPhotoData(photos);
            adapter.notifyDataSetChanged();
        }
        LogUtil.d(TAG, "PreviewWebImageDebug::refreshPhotoAdapter: " + currentPosition);
    }

    public void closeProgress() {
        // Posting CLOSE_PROGRESS instead of touching the views keeps the loading-ring change on the
        // handler's thread.
        Message message = Message.obtain();
        message.what = CLOSE_PROGRESS;
        previewWebHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        // The base class handles its own codes first. This switch then handles the codes this
        // class posts.
        super.handleMessage(msg);
        switch (msg.what) {
            //光圈消失
            case CLOSE_PROGRESS:
                // CLOSE_PROGRESS hides the loading ring and stops its animation. Only
                // closeProgress posts it here.
                loadingBar.setVisibility(View.GONE);
                progressAnim.cancel();
                break;
            //图片下载完成
            case 2097242:
                // Download-complete case: it is ignored until imageUrls is set.
                if (imageUrls == null) {
                    return;
                }
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // The URL and the local path from the bundle are applied again before the
                    // photo is appended. The count check below runs even when the bundle is null.
                    Photo photo = bundle.getParcelable("imagePhoto");
                    photo.photoPath = bundle.getString("imageUrl");
                    photo.thumbnailPath = bundle.getString("imagePath");
                    photos.add(photo);
                }
                // When the last download arrives, this starts the size pass, whose loadFinish
                // rebuilds the adapter data.
                if (photos.size() == imageUrls.length) {
                    AsyncDataLoader.getInstance().loadWithoutArgs(this, INIT_LIST_DATA, this);
                }
                break;
            case IS_TEST_IMG_URL:
                // Visibility uses the incoming value directly. The value is stored afterwards so
                // onPageSelected can reuse it.
                if (needOcr && (boolean) msg.obj) {
                    ocrOptionBtn.setVisibility(View.VISIBLE);
                } else {
                    ocrOptionBtn.setVisibility(View.GONE);
                }
                isTestImgUrl = (boolean) msg.obj;
                break;
            case START_OCR_WEB:
                // Posted with 0 by uploadOcr when compression fails, and with the image's sent
                // status by OcrResultCallback. Every branch ends in closeProgress, so the ring
                // hides on a later message.
                int sendStatus = (int) msg.obj;
                if (sendStatus == OCR) {
                    FileOpenHelper.getInstance().open(this, filePath);
                } else {
                    Utils.showErrorToastRes(R.string.download_img_error_try_later);
                }
                closeProgress();
                break;
            default:
                break;
        }

    }

    @Override
    public void initListener(Context context) {
        // The OCR button skips the menu and calls uploadOcr directly.
        bottomOptionBtn.setOnClickListener(view -> showMenu());
        ocrOptionBtn.setOnClickListener(v -> uploadOcr());
    }

    @Override
    public void initParam(Context context) {
        // Without extras, currentPosition stays 0 and imageUrls, thumbs and startFrom stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentPosition = bundle.getInt("key_image_position", 0);
            imageUrls = bundle.getStringArray(KEY_IMAGE_URL);
            thumbs = bundle.getStringArray(KEY_IMAGE_THUMBS);
            startFrom = bundle.getString("start_activity_from");
        }
        // Hides the caption and the menu button for the robot-detail start. A long press on a
        // photo still reaches showMenu.
        if (StringCheckUtils.isNotBlank(startFrom) && startFrom.equalsIgnoreCase(START_ACTIVITY_FROM_ROBOT_DETAIL)) {
            textView.setVisibility(View.GONE);
            bottomOptionBtn.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            bottomOptionBtn.setVisibility(View.VISIBLE);
        }
        super.initParam(context);
        // URL data is built only after super.initParam has run.
        initUrlData();
        // Decided after the pager data is set up. The IS_TEST_IMG_URL and page-change handlers reuse this
        // value.
        needOcr = ocrIdentify();
        if (needOcr) {
            ocrOptionBtn.setVisibility(View.VISIBLE);
        } else {
            ocrOptionBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the Otto bus so onMCFunctionBarOpenEvent receives events.
        // onDestroy pairs this with an unregister.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same menu as a long press, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Subscribe
    public void onMCFunctionBarOpenEvent(final MCFunctionBarOpenEvent event) {
        // If BaseActivity reports a Chat activity, this screen leaves the event alone. It also
        // ignores events whose isShow is false.
        if (BaseActivity.containsActivity(Chat.class)) {
            return;
        }
        if (!event.isShow()) {
            return;
        }
        // Reuses the event's bundle when it has one and adds the chat id, the chat type and the
        // status bar height as a top margin. The fragment class name is added only when it is
        // non-empty.
        Bundle bundle = event.getBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong("fragment_chat_id", event.getChatId());
        bundle.putInt("fragment_chat_type", event.getChatType());
        bundle.putInt("fragment_margin_top", StatusBarUtil.getStatusBarHeight(PreviewWebImageDetails.this));
        if (!TextUtils.isEmpty(event.getOpenFragmentName())) {
            bundle.putString("fragment_function_bar_class", event.getOpenFragmentName());
        }
        Intent intent = new Intent(PreviewWebImageDetails.this, SlidingUpPanelActivity.class);
        intent.putExtras(bundle);
        // The event decides whether SlidingUpPanelActivity opens without a transition or with a
        // bottom transition.
        if (event.isCleanActivityAnim()) {
            cleanStartActivity(intent);
        } else {
            startActivityBottom(intent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPosition on the visible page so the menu and OCR act on it. The button
        // reuses the stored isTestImgUrl rather than waiting for a new message.
        currentPosition = position;
        //需要做OCR时按钮控制,控制条件:有ocr实验 、 图片识别地址不支持
        if (needOcr && isTestImgUrl) {
            ocrOptionBtn.setVisibility(View.VISIBLE);
        } else {
            ocrOptionBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 展示底部菜单
     */
    public void showMenu() {
        LogUtil.i(TAG, "showMenu");
        // Each guard quietly shows no menu: a dialog already showing, a position outside
        // imageUrls, an empty URL, or an image not yet cached.
        if (customDialog != null && customDialog.dialog.isShowing()) {
            return;
        }
        if (currentPosition < 0 || currentPosition >= imageUrls.length) {
            return;
        }
        if (TextUtils.isEmpty(imageUrls[currentPosition])) {
            return;
        }
        String imagePath = getImagePath();
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        //二维码
        qrScanThread = new QrScanThread(PreviewWebImageDetails.this, qRScanHandler, imagePath);
        qrScanThread.start();
        Message msg = Message.obtain();
        msg.what = OCR_RESULT;
        msg.obj = needOcr;
        qRScanHandler.sendMessage(msg);
        // Forwarding callback: it acts only on status 1 with a bitmap and a non-blank md5. The
        // bitmap is recycled because only the md5 values are used. It builds a single
        // ChatInformation of display type 3 and adds the xlarge md5 and size only for full images.
        final BitmapLoader.DownloadCallback callback = (status, result) -> {
            if (status != 1) {
                return;
            }
            if (result == null || result.bitmap == null || !StringCheckUtils.isNonBlankString(result.md5)) {
                return;
            }
            result.bitmap.recycle();
            ChatInformation msgInfo = new ChatInformation();
            msgInfo.setDisplayMsgType(3);
            msgInfo.setThumbnailUrlDefault(result.md5);
            if (result.fullImage) {
                msgInfo.setXlargeUrlDefault(result.xlargeMd5);
                msgInfo.setXlargeSizeDefault(result.xlargeSize);
            }
            List<ChatInformation> li = new ArrayList<>();
            li.add(msgInfo);
            ChatLogic.getInstance().forwardMessages(PreviewWebImageDetails.this, li, false, false, false);
        };

        //底部菜单
        String title = getString(R.string.chat_image_menu_title);
        // Both branches pass this same string array. Only the switch mapping differs between them.
        String[] noOcrMenu = getResources().getStringArray(R.array.chat_preview_image_menu_items_cface);
        // With needOcr, the positions are 0 forward, 1 OCR, 2 save, 3 edit, 4 sticker and 5 QR
        // scan.
        if (needOcr) {
            customDialog = DialogLogic.getInstance().createListBuilder(PreviewWebImageDetails.this, title, noOcrMenu, true,
                    (dialog1, listWindow, position, id) -> {
                        switch (position) {
                            case SAVE:
                                // Each action looks up the cache file for the current URL at tap
                                // time and does nothing if the file is gone.
                                File file = FrescoImageLoader.getInstance().getCacheFile(this, imageUrls[currentPosition]);
                                if (file != null && file.exists()) {
                                    ImageUtil.saveToAlbumDefault(file.getAbsolutePath());
                                }
                                break;
                            case IMAGE_EDIT:
                                File fileImageEdit = FrescoImageLoader.getInstance().getCacheFile(this, imageUrls[currentPosition]);
                                if (fileImageEdit != null && fileImageEdit.exists()) {
                                    Utils.startImageEdit(this, fileImageEdit.getAbsolutePath(), null, 1);
                                }
                                break;
                            case OCR:
                                uploadOcr();
                                break;
                            case SAVE_TO_STICKER:
                                File file2 = FrescoImageLoader.getInstance().getCacheFile(this, imageUrls[currentPosition]);
                                if (file2 == null || !file2.exists()) {
                                    // Returning from the lambda ends the click handling just as
                                    // break would.
                                    return;
                                }
                                createImageFileToCustomFaceAsync(PreviewWebImageDetails.this, file2.getAbsolutePath());
                                break;
                            case SCAN_QR_CODE:
                                // Marks the QR origin before handing qrResult to QrCodeScanLogic.
                                BeepOrigin.getInstance().markFromQr();
                                QrCodeScanLogic.getInstance().handleResult(this, qrResult);
                                break;
                            case FORWARD:
                                String imageUrl = imageUrls[currentPosition];
                                final File imageFile = FrescoImageLoader.getInstance().getCacheFile(this, imageUrl);
                                if (null != imageFile && imageFile.exists()) {
                                    // File type detection and the partial md5 run on a worker
                                    // thread. The name ends in ".gif" for GIFs and ".png"
                                    // otherwise, so a GIF with partial md5 "abc" becomes
                                    // "abc.gif". prepareLargeImage then reports to the forwarding
                                    // callback.
                                    TaskExecutor.getInstance().execute(() -> {
                                        String subType = FileTypeUtil.detectFileType(imageFile);
                                        subType = subType == null ? "" : subType;
                                        String md5 = "gif".equalsIgnoreCase(subType) ? FileUtil2.getPartialMd5(imageFile.getAbsolutePath()) + ".gif"
                                                : FileUtil2.getPartialMd5(imageFile.getAbsolutePath()) + ".png";
                                        BitmapLoader.prepareLargeImage(true, imageFile.length(), false, imageFile.getAbsolutePath(), md5, callback);
                                    });
                                }

                            default:
                                break;
                        }
                    });
        } else {
            // Without OCR, the positions are 0 forward, 1 save, 2 edit, 3 sticker and 4 QR scan.
            // The actions match the OCR branch, each one position lower.
            customDialog = DialogLogic.getInstance().createListBuilder(PreviewWebImageDetails.this, title, noOcrMenu, true,
                    (dialog1, listWindow, position, id) -> {
                        switch (position) {
                            case NO_OCR_SAVE:
                                File file = FrescoImageLoader.getInstance().getCacheFile(this, imageUrls[currentPosition]);
                                if (file == null || !file.exists()) {
                                    return;
                                }
                                ImageUtil.saveToAlbumDefault(file.getAbsolutePath());
                                break;
                            case NO_OCR_IMAGE_EDIT:
                                File fileImageEdit = FrescoImageLoader.getInstance().getCacheFile(this, imageUrls[currentPosition]);
                                if (fileImageEdit != null && fileImageEdit.exists()) {
                                    Utils.startImageEdit(this, fileImageEdit.getAbsolutePath(), null, 1);
                                }
                                break;
                            case NO_OCR_SAVE_TO_STICKER:
                                File file2 = FrescoImageLoader.getInstance().getCacheFile(this, imageUrls[currentPosition]);
                                if (file2 == null || !file2.exists()) {
                                    return;
                                }
                                createImageFileToCustomFaceAsync(PreviewWebImageDetails.this, file2.getAbsolutePath());
                                break;
                            case NO_OCR_SCAN_QR_CODE:
                                BeepOrigin.getInstance().markFromQr();
                                QrCodeScanLogic.getInstance().handleResult(this, qrResult);
                                break;
                            case FORWARD:
                                String imageUrl = imageUrls[currentPosition];
                                final File imageFile = FrescoImageLoader.getInstance().getCacheFile(this, imageUrl);
                                if (null != imageFile && imageFile.exists()) {
                                    TaskExecutor.getInstance().execute(() -> {
                                        String subType = FileTypeUtil.detectFileType(imageFile);
                                        subType = subType == null ? "" : subType;
                                        String md5 = "gif".equalsIgnoreCase(subType) ? FileUtil2.getPartialMd5(imageFile.getAbsolutePath()) + ".gif"
                                                : FileUtil2.getPartialMd5(imageFile.getAbsolutePath()) + ".png";
                                        BitmapLoader.prepareLargeImage(true, imageFile.length(), false, imageFile.getAbsolutePath(), md5, callback);
                                    });
                                }
                            default:
                                break;
                        }
                    });
        }
    }

    /**
     * ocr识别
     */
    public void uploadOcr() {
        // The ring is shown before the cache check, so the missing-file path and every worker
        // result must end in closeProgress.
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.startAnimation(progressAnim);
        // Indexes imageUrls without a range check. The OCR button and the menu both call this only
        // for the visible page.
        String imageUrl = imageUrls[currentPosition];
        final File imageFile = FrescoImageLoader.getInstance().getCacheFile(this, imageUrl);
        if (null != imageFile && imageFile.exists()) {

            TaskExecutor.getInstance().execute(() -> {
                String subType = FileTypeUtil.detectFileType(imageFile);
                subType = subType == null ? "" : subType;
                // The suffix is chosen the same way as for forwarding. It feeds compression only,
                // and both uploads pass "png" as the type.
                String md5 = "gif".equalsIgnoreCase(subType) ? FileUtil2.getPartialMd5(imageFile.getAbsolutePath()) + ".gif"
                        : FileUtil2.getPartialMd5(imageFile.getAbsolutePath()) + ".png";

                // Files over BitmapLoader.BIG_SIZE_LIMIT bytes are first compressed into
                // StoragePaths.imageDir plus the xlarge md5, and that file is uploaded. Smaller
                // files are uploaded as they are.
                if (imageFile.length() > BitmapLoader.BIG_SIZE_LIMIT) {
                    ImageCompressedResult result = BitmapLoader.createLargeImageFile(imageFile.getAbsolutePath(), md5, true, imageFile.length());
                    // A result other than 1 is treated as failure, which stops the upload and
                    // reports 0.
                    if (result.result != 1) {
                        LogUtil.e(TAG, "ocr::compress lager fail: " + result.result + "|" + imageFile.getAbsolutePath());
                        Message message = Message.obtain();
                        message.what = START_OCR_WEB;
                        message.obj = 0;
                        // 0 makes the START_OCR_WEB handler show the retry toast and close the loading
                        // ring.
                        previewWebHandler.sendMessage(message);
                        return;
                    }
                    ChatInformation information = new ChatInformation();
                    // A fresh ChatInformation with sent status 2 carries the upload. Its to,
                    // msgType and cut count are passed unchanged.
                    information.setSentStatus(2);
                    String newFilePath = StoragePaths.imageDir + result.xlargeMd5;
                    LogUtil.i(TAG, "ocr::compress lager success: " + result);
                    // Written on the worker thread and read by the START_OCR_WEB case to open the result.
                    filePath = newFilePath;
                    ThumbManager.getInstance().uploadOcr(newFilePath, "png",
                            information, information.to, information.msgType, information.getCutCount(), new OcrResultCallback());
                } else {
                    ChatInformation information = new ChatInformation();
                    information.setSentStatus(2);
                    filePath = imageFile.getAbsolutePath();
                    ThumbManager.getInstance().uploadOcr(imageFile.getAbsolutePath(), "png",
                            information, information.to, information.msgType, information.getCutCount(), new OcrResultCallback());
                }
            });
        } else {
            // An uncached image gets a toast and the ring is closed without starting the worker.
            Utils.showErrorToastRes(R.string.download_img_error_try_later);
            closeProgress();
        }
    }

    /**
     * onPrepare forwards the image's sent status as START_OCR_WEB, where only OCR (1) opens filePath.
     * Progress updates are ignored.
     */
    public class OcrResultCallback implements ProgressCallback {
        @Override
        public void onPrepare(ChatInformation message) {
            LogUtil.d(TAG, "toOcr::" + message.getImgSentStatus());
            Message msg = Message.obtain();
            msg.what = START_OCR_WEB;
            msg.obj = message.getImgSentStatus();
            previewWebHandler.sendMessage(msg);
        }

        @Override
        public void onProgress(int percent, @NonNull ChatInformation message) {
        }
    }

    /**
     * 判断当前网页是否支持ocr
     *
     * @return true 支持ocr，false 当前网页在不支持列表中
     */
    private boolean ocrIdentify() {
        //新图片识别支持
        String content = FeatureGatesLogic.getInstance().getRawValue("img_ocr_not_support_link");
        // The gate value is JSON whose "urls" array lists substrings. Returns true when the gate
        // is empty, the array is missing or empty, no HiAppActivity is found, or its URL is null.
        if (TextUtils.isEmpty(content)) {
            LogUtil.w(TAG, "content is null");
            return true;
        }
        JSONObject headerObject = JSON.parseObject(content);
        JSONArray array = headerObject.getJSONArray("urls");
        if (array == null || array.isEmpty()) {
            LogUtil.w(TAG, "没有ab实验配置的参数，不走预加载");
            return true;
        }

        boolean isNeedOcr = true;
        Activity activity = BaseActivity.getActivity(HiAppActivity.class);
        if (!(activity instanceof HiAppActivity)) {
            return true;
        }
        String url = ((HiAppActivity) activity).getUrl();
        if (url == null) {
            return true;
        }
        // OCR is off if any entry is a substring of the page URL. For example, entry "docs/view"
        // and a URL containing "docs/view/12" give false. The loop does not stop early, and once a
        // match sets false it stays false.
        for (int i = 0; i < array.size(); i++) {
            if (url.contains(array.getString(i))) {
                isNeedOcr = false;
            }
        }
        return isNeedOcr;
    }

    @Nullable
    @Override
    public Collection<Photo> loadDataCompat_2(int taskId, @Nullable Object... extraArgs) {
        // Only INIT_LIST_DATA produces data. Any other id gives null, which loadFinish ignores.
        if (taskId == INIT_LIST_DATA) {
            return initData();
        }
        return null;
    }

    @Override
    public void loadFinish(int taskId, @Nullable Object result) {
        @SuppressWarnings("unchecked") final Collection<Photo> data = (Collection<Photo>) result;
        // Null or empty results leave the adapter untouched.
        if (data == null || data.isEmpty()) {
            return;
        }
        //算法结束后，刷新数据源
        List<Photo> dataList = new ArrayList<>(data);
        refreshPhotoAdapter(dataList);
    }

    @Override
    public Handler initHandler() {
        // Gives the base class the same handler that the adapter and the workers post to.
        return previewWebHandler;
    }

    @Override
    public void onClick(View v) {
        // Tapping a photo closes the preview.
        onBackPressed();
    }

    @Override
    public boolean onLongClick(View v) {
        showMenu();
        // Returning false reports the long press as not consumed even though the menu was shown.
        return false;
    }

    public static class WeakPreviewHandler extends Handler {

        /**
         * Holds the activity only weakly so queued messages do not keep it alive. Messages that
         * arrive after it has been collected are dropped.
         */
        public final WeakReference<PreviewWebImageDetails> detailsRef;

        public WeakPreviewHandler(PreviewWebImageDetails details) {
            this.detailsRef = new WeakReference<>(details);
        }

        @Override
        public void handleMessage(Message msg) {
            PreviewWebImageDetails details = detailsRef.get();
            if (details == null) {
                return;
            }
            details.handleMessage(msg);
        }
    }
}
