/*
 * Previews locally picked photos in a swipeable pager, so the user can check or uncheck each one
 * and send the selection. Photos arrive through PreviewPhotoCache under an id from the intent.
 * initParam then starts an asynchronous load that measures photos near the start page, and
 * loadFinish builds or refreshes the pager adapter from the result. As pages change,
 * onPageSelected queues measurement of the photo two pages ahead in the swipe direction. Selection
 * state is shared with FileSelectionCache and the static activityHandle host. sendFile routes the
 * selected paths to a web page callback, the input bar or a chat, and asks for confirmation first
 * when not on Wi-Fi.
 */
package com.baidu.hi.file.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.album.LocalMediaDraweePagerAdapter;
import com.baidu.hi.activities.album.MultiTouchViewPager;
import com.baidu.hi.activities.album.PreviewPhotoCache;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.file.util.FileSelectionCache;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.DataLoader;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;

import filechooser.FileChooseHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import app.async.AsyncDataLoader;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;

/**
 * 图片预览activity
 */
@SuppressLint("InflateParams")
public class PreviewMediaFileForSend extends BaseActivity implements
        DataLoader, ViewPager.OnPageChangeListener,
        OnPhotoTapListener, OnViewTapListener, View.OnClickListener {

    /**
     * Result extra key under which goBack returns the photo array. Incoming photos are looked up
     * through the "key_images_array_id" extra instead.
     */
    private static final String KEY_IMAGES_ARRAY = "key_images_array";
    private static final String KEY_IMAGES_ISFULLIMAGE = "key_images_isfullimage";
    private static final String KEY_IMAGE_POSITION = "key_image_position";

    // 触发下载的
    private static final int IMAGE_LOAD_COUNT = 2;
    /**
     * Request ids passed to AsyncDataLoader and matched in loadDataCompat_2: one for the first
     * load, one for forward prefetch and one for backward prefetch.
     */
    private static final int INIT_LIST_DATA = 100;
    private static final int INIT_LIST_DATA_AFTER = 110;
    private static final int INIT_LIST_DATA_FRONT = 120;

    /**
     * Index of the page on screen. onPageSelected reads the old value before replacing it, to tell
     * which way the user swiped.
     */
    public int currentPosition = 0;

    /**
     * Read from the intent and returned unchanged by goBack; nothing on this screen toggles it.
     */
    public boolean isFullImage = false;

    // 左上区域
    private Button backBtn;
    private Button bottomSendBtn;
    private CheckBox imageChecked;
    private LinearLayout imageCheckedContainer;
    private RelativeLayout navibarLayoutAbove;
    private RelativeLayout navibarLayoutBottom;
    /**
     * After the first load, the adapter's list holds these same Photo objects. Checked flags and
     * measured sizes set through either one are therefore seen by both.
     */
    public Photo[] photoList;
    public long mChatImid;
    public int mChatType;
    /**
     * Cached copy of the FileSelectionCache count, refreshed by updateImageSelectedNum.
     */
    public int selectedImageNum;
    /**
     * Intent flags that pick where sendFile delivers the paths. isWebApp is checked first when
     * both are set.
     */
    public boolean isWebApp = false;
    public boolean isInputBar = false;

    private TextView selectedFileSize;

    private LocalMediaDraweePagerAdapter adapter;

    /**
     * Created together with the activity and returned by initHandler.
     */
    public final SendHandler handler = new SendHandler(this);

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity
     * reachable. Messages that arrive after the activity is collected are dropped.
     */
    public static class SendHandler extends Handler {
        public final WeakReference<PreviewMediaFileForSend> activityRef;

        public SendHandler(PreviewMediaFileForSend activity) {
            activityRef = new WeakReference<PreviewMediaFileForSend>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            PreviewMediaFileForSend activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            activity.handleMessage(msg);
        }
    }

    /**
     * 获取默认显示的数据，计算当前位置附近图片的尺寸
     *
     * @return 图片列表
     */
    private List<Photo> initData() {
        // Measures photo sizes up front. Lists of at most six photos are measured in full; longer
        // lists only in a five-photo window around currentPosition. The whole list is returned in
        // both cases, with photos outside the window left as they were.
        List<Photo> currentList;
        // Arrays.asList writes through to photoList, so the sizes set below land on the shared
        // Photo objects.
        List<Photo> imgList = Arrays.asList(photoList);
        List<Integer> indexList = new ArrayList<Integer>();

        // (size - 1) <= 5 holds for six or fewer photos, e.g. a list of six gives 5 <= 5 and is
        // measured in full.
        if ((imgList.size() - 1) <= IMAGE_LOAD_COUNT * 2 + 1) {
            for (Photo photo : imgList) {
                if (photo.photoPath == null) {
                    continue;
                }
                int[] imgSize = ImageUtil.getImageSize(photo.photoPath);
                photo.width = imgSize[0];
                photo.height = imgSize[1];
            }
            return imgList;

        } else {
            // Near the start the window is fixed at indices 0 to 4, e.g. currentPosition 1 in a
            // list of ten measures 0..4.
            if (currentPosition <= IMAGE_LOAD_COUNT) {
                for (int i = 0; i < 1 + IMAGE_LOAD_COUNT * 2; i++) {
                    indexList.add(i);
                }

            } else if ((currentPosition + IMAGE_LOAD_COUNT) >= (imgList.size() - 1)) {
                // Near the end the window runs from currentPosition - 2 to the last index, e.g.
                // position 8 in a list of ten measures 6..9.
                for (int i = currentPosition - IMAGE_LOAD_COUNT; i < imgList.size(); i++) {
                    indexList.add(i);
                }

            } else {
                // Otherwise the window covers two photos on each side, e.g. position 5 measures
                // 3..7.
                for (int i = currentPosition - IMAGE_LOAD_COUNT; i < currentPosition + IMAGE_LOAD_COUNT + 1; i++) {
                    indexList.add(i);
                }
            }

            for (Integer index : indexList) {
                Photo photo = imgList.get(index);
                // Photos without a path are skipped and keep their current size.
                if (photo.photoPath == null) {
                    continue;
                }

                int[] imgSize = ImageUtil.getImageSize(photo.photoPath);
                photo.width = imgSize[0];
                photo.height = imgSize[1];
            }
            currentList = imgList;
        }
        return currentList;
    }

    /**
     * load更多数据
     *
     * @param position 需要计算尺寸的图片位置
     */
    private List<Photo> loadMoreDateList(int position) {
        // Before the first load has built the adapter there is no list to extend. loadFinish
        // ignores the null result.
        if (adapter == null) {
            return null;
        }

        // Measures only the photo at position in the adapter's current list, then returns the
        // whole list so loadFinish can refresh the adapter with it.
        List<Photo> currentList = this.adapter.getPhotos();
        Photo photo = currentList.get(position);
        if (photo.photoPath != null) {
            int[] imgSize = ImageUtil.getImageSize(photo.photoPath);
            photo.width = imgSize[0];
            photo.height = imgSize[1];
        }

        return currentList;
    }

    /**
     * 单击屏幕的数据处理
     */
    private void onTap() {
        // The flag flips only when the 300 ms fade ends, so a tap during a fade starts that same
        // fade again. setFillAfter keeps the final alpha: the bars become transparent rather than
        // hidden, and the layout does not change.
        if (isNavibarVisiable) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    isNavibarVisiable = false;
                }
            });
            // A single animation instance drives both bars, so they fade together.
            this.navibarLayoutAbove.startAnimation(animation);
            this.navibarLayoutBottom.startAnimation(animation);

        } else {
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    isNavibarVisiable = true;
                }
            });
            this.navibarLayoutAbove.startAnimation(animation);
            this.navibarLayoutBottom.startAnimation(animation);
        }
    }

    /**
     * 刷新数据
     *
     * @param photoList 加载的数据
     */
    private void refreshPhotoAdapter(List<Photo> photoList) {
        // The first result creates the adapter, wires the tap listeners and jumps to the start
        // page without scrolling. It also syncs the check box, send button and size text. Later
        // results only swap the list and notify the pager.
        if (this.adapter == null) {
            this.adapter = new LocalMediaDraweePagerAdapter();
            this.adapter.setPhotos(photoList);
            this.adapter.setTextView(this.titleText);
            this.adapter.setOnPhotoTapListener(this);
            this.adapter.setOnViewTapListener(this);
            this.adapter.setPhotoOnClickListener(this);

            viewPager.setAdapter(this.adapter);
            viewPager.setCurrentItem(currentPosition, false);
            updateImageSelectedNum();
            updateImageSelectedStatus();
            updateImageSize();
        } else {
            this.adapter.setPhotos(photoList);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void checkFling(int position) {

    }

    /**
     * 还原点击之前图片的选中状态
     */
    public void goBack() {
        // Returns the photo array and the full-image flag with RESULT_OK. Both the back button and
        // onBackPressed end up here.
        final Intent intent = new Intent();
        intent.putExtra(KEY_IMAGES_ARRAY, photoList);
        intent.putExtra(KEY_IMAGES_ISFULLIMAGE, isFullImage);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 内容的listener
    private final View.OnClickListener sendListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Paths come from the shared selection cache, not from photoList. An empty selection
            // sends nothing.
            List<String> fileList = FileSelectionCache.getInstance().getSelectedList();
            if (fileList == null || fileList.size() == 0) {
                return;
            }

            sendFile(fileList);
        }
    };

    /**
     * 还原点击之前图片的选中状态
     */
    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            goBack();
        }
    };

    /**
     * @Description 发送文件
     */
    public void sendFile(final List<String> fileList) {
        // With no network, a one-button notice is shown and the selection is kept.
        if (!NetworkUtil2.isNetworkAvailable()) {
            // 没有网络的情况
            final DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
                @Override
                public boolean rightLogic() {
                    return true;
                }

                @Override
                public boolean leftLogic() {
                    return true;
                }
            };

            DialogLogic.getInstance().showSingleButtonDialog(this, getString(R.string.fshare_title_network_toast),
                    getString(R.string.fshare_no_network_toast), getString(R.string.fshare_no_network_button), listener);

            return;
        }

        // On Wi-Fi the paths go out at once. On any other connection the user must confirm first:
        // the right button repeats the same routing, and the left button only closes the dialog.
        if (NetworkUtil2.isWifiConnected()) {
            if (isWebApp) {
                // Web page callers get the paths through a JavaScript callback, and no chat send
                // happens. The selection is cleared before the screen closes.
                CallJsFunctionEvent.callFunction("LISTENR_FILE_CHOOSER", fileList);
                FileSelectionCache.getInstance().clearAll();
                this.finish();
                return;
            } else if (isInputBar) {
                List<String> fileNewList = new ArrayList<>();
                // The input-bar list starts with an empty-string entry, followed by the cache's
                // selected paths rather than the fileList argument.
                fileNewList.add("");
                fileNewList.addAll(FileSelectionCache.getInstance().getSelectedList());
                CallJsFunctionEvent.callFunction("LISTENER_INPUT_METHOD", fileNewList);
                FileSelectionCache.getInstance().clearAll();
                this.finish();
                return;
            }
            // WiFi 的情况
            ChatLogic.getInstance().sendFiles(fileList, this.mChatImid, this.mChatType);

            // 清楚缓存数据
            FileSelectionCache.getInstance().clearAll();
            // 更新页面数据
            UIEvent.getInstance().notifyEvent(16388, Boolean.TRUE);
            this.finish();

        } else {
            // 设置对话框
            final DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
                @Override
                public boolean rightLogic() {
                    // Runs the same three-way routing as the Wi-Fi branch, once the user confirms.
                    if (isWebApp) {
                        CallJsFunctionEvent.callFunction("LISTENR_FILE_CHOOSER", fileList);
                        FileSelectionCache.getInstance().clearAll();
                        finish();
                        return true;
                    } else if (isInputBar) {
                        List<String> fileNewList = new ArrayList<>();
                        fileNewList.add("");
                        fileNewList.addAll(FileSelectionCache.getInstance().getSelectedList());
                        CallJsFunctionEvent.callFunction("LISTENER_INPUT_METHOD", fileNewList);
                        FileSelectionCache.getInstance().clearAll();
                        finish();
                        return true;
                    }

                    // Uses the chat id and type read from the intent in initParam.
                    ChatLogic.getInstance().sendFiles(fileList, mChatImid, mChatType);
                    // 清楚缓存数据
                    FileSelectionCache.getInstance().clearAll();
                    // 更新页面数据
                    UIEvent.getInstance().notifyEvent(16388, Boolean.TRUE);
                    finish();
                    return true;
                }

                @Override
                public boolean leftLogic() {
                    return true;
                }
            };

            // 3G 的情况
            DialogLogic.getInstance().showTwoButtonDialog(this, getString(R.string.fshare_title_toast), getString(R.string.fshare_networktoast_upload),
                    getString(R.string.fshare_button_cancel), getString(R.string.fshare_button_send), listener);
        }
    }

    /**
     * 更新 - 选中的照片数量
     */
    public void updateImageSelectedNum() {
        // A count above zero enables the send button and puts the count in its label. Zero
        // disables the button and restores the plain label.
        this.selectedImageNum = FileSelectionCache.getInstance().getSelectedCount();
        if (this.selectedImageNum > 0) {
            this.bottomSendBtn.setEnabled(true);
            this.bottomSendBtn.setText(getString(R.string.folder_photos_send, this.selectedImageNum));
        } else {
            this.bottomSendBtn.setEnabled(false);
            this.bottomSendBtn.setText(getString(R.string.button_send));
        }
    }

    /**
     * 更新图片选中状态
     */
    public void updateImageSelectedStatus() {
        // Guards the array index before reading the current photo's path.
        if (currentPosition >= photoList.length) {
            return;
        }
        // The box reflects FileSelectionCache, not the photo's own isChecked flag.
        imageChecked.setChecked(FileSelectionCache.getInstance().isSelected(photoList[currentPosition].photoPath));
    }

    /**
     * 更新已经选择的图片数的size
     */
    public void updateImageSize() {
        // 文件size
        if (activityHandle == null) {
            // With no host set, the size line is left untouched.
            return;
        }
        long size = FileSelectionCache.getInstance().getTotalSize();

        // The selection's total byte count is formatted as a short size string and inserted into
        // the label template.
        String formatMergedImageSize = String.format(getString(R.string.file_send_choose_size_txt),
                Formatter.formatShortFileSize(this, size));

        selectedFileSize.setText(formatMergedImageSize);
    }

    @Override
    public void onBackPressed() {
        this.goBack();
    }

    @Override
    public void onClick(View v) {
        this.onTap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Prefetching starts only once the first load has created the adapter.
        if (null != this.adapter) {
            List<Photo> currentList = this.adapter.getPhotos();

            // A forward swipe queues the page two ahead, e.g. moving from 4 to 5 checks index 7. A
            // zero width or height means that photo was never measured.
            if (currentPosition < arg0) {
                int position = arg0 + IMAGE_LOAD_COUNT;
                if (position < currentList.size()) {
                    Photo photo = currentList.get(position);

                    if (photo.height == 0 || photo.width == 0) {
                        AsyncDataLoader.getInstance().loadAsync(this, INIT_LIST_DATA_AFTER, this, position);
                    }
                }

            } else if (currentPosition > arg0) {
                // A backward swipe mirrors this, e.g. moving from 5 to 4 checks index 2. Selecting
                // the same page again queues nothing.
                int position = arg0 - IMAGE_LOAD_COUNT;

                if (position >= 0) {
                    Photo photo = currentList.get(position);

                    if (photo.height == 0 || photo.width == 0) {
                        AsyncDataLoader.getInstance().loadAsync(this, INIT_LIST_DATA_FRONT, this, position);
                    }
                }
            }
        }

        // Updated only after the comparison above, which needs the previous page.
        currentPosition = arg0;
        this.updateImageSelectedStatus();
    }

    @Override
    public void onPhotoTap(View arg0, float arg1, float arg2) {
        this.onTap();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeNaviBar(R.id.navibar_layout_above);
        setCustomizeColor(0, R.bool.statubar_is_light);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onViewTap(View arg0, float arg1, float arg2) {
        this.onTap();
    }

    private MultiTouchViewPager viewPager;
    /**
     * Starts true because the bars are visible at first; only the end of an onTap fade changes it.
     */
    public boolean isNavibarVisiable = true;
    private TextView titleText;

    @Override
    public void initParam(Context context) {
        Intent cIntent = getIntent();
        // Missing extras default to false and 0.
        isWebApp = cIntent.getBooleanExtra("isWebApp", false);
        isInputBar = cIntent.getBooleanExtra("isInputBar", false);
        this.mChatImid = cIntent.getLongExtra("com.baidu.hi.file.view.FileFolder.chatImid", 0);
        this.mChatType = cIntent.getIntExtra("com.baidu.hi.file.view.FileFolder.chatType", 0);

        Bundle extras = getIntent().getExtras();
        // With no extras or no photos there is nothing to preview, so the screen closes before any
        // load starts.
        if (extras == null) {
            finish();
            return;
        }
        this.currentPosition = extras.getInt(KEY_IMAGE_POSITION, 0);
        // takePhotos is keyed by the id the caller put in the intent.
        this.photoList = PreviewPhotoCache.takePhotos(extras.getInt("key_images_array_id", 0));
        this.isFullImage = extras.getBoolean(KEY_IMAGES_ISFULLIMAGE, false);

        if (photoList == null || photoList.length == 0) {
            finish();
            return;
        }

        // The adapter is built later, in loadFinish, from this load's result.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, INIT_LIST_DATA, this);
    }

    @Override
    public void initView(Context context) {
        backBtn = (Button) findViewById(R.id.back_btn);
        imageChecked = (CheckBox) findViewById(R.id.image_checked);
        imageCheckedContainer = (LinearLayout) findViewById(R.id.image_checked_container);
        bottomSendBtn = (Button) findViewById(R.id.bottom_send_btn);

        titleText = (TextView) findViewById(R.id.title_text);

        viewPager = (MultiTouchViewPager) findViewById(R.id.view_pager);

        navibarLayoutAbove = (RelativeLayout) findViewById(R.id.navibar_layout_above);
        navibarLayoutBottom = (RelativeLayout) findViewById(R.id.navibar_layout_bottom);

        selectedFileSize = (TextView) findViewById(R.id.selected_size);
    }

    @Override
    public void initListener(Context context) {
        // Removing the listener first keeps repeated calls from registering it twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        backBtn.setOnClickListener(backListener);
        bottomSendBtn.setOnClickListener(sendListener);

        imageCheckedContainer.setOnClickListener(checkContainerClickListener);
    }

    // 切换当前图片的选中状态
    private final View.OnClickListener checkContainerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Adds the photo when it is neither flagged nor held by the host; otherwise removes
            // it. The flag, the cache and the event change only when the host returns 21 on add or
            // 31 on remove. The three UI refreshes below run either way.
            if (!photoList[currentPosition].isChecked && !activityHandle.isFileElementSelected(photoList[currentPosition].photoPath)) {
                int result = activityHandle.addFileElement(photoList[currentPosition].photoPath);

                if (result == 21) {
                    photoList[currentPosition].isChecked = true;
                    FileSelectionCache.getInstance().addPhoto(photoList[currentPosition]);
                    UIEvent.getInstance().notifyEvent(16389, true);
                }

            } else {
                int result = activityHandle.removeFileElement(photoList[currentPosition].photoPath);
                if (result == 31) {
                    photoList[currentPosition].isChecked = false;
                    FileSelectionCache.getInstance().removePhoto(photoList[currentPosition]);
                    UIEvent.getInstance().notifyEvent(16389, true);
                }
            }

            updateImageSelectedStatus();
            updateImageSelectedNum();
            updateImageSize();
        }
    };

    /**
     * Receives every message that SendHandler passes on while the activity is alive.
     */
    public void handleMessage(Message msg) {
        int messageId = msg.what;
    }

    @Override
    public int getLayoutId() {
        return R.layout.preview_media_file_send;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * Does the work for each request id. Both prefetch ids carry the page position, boxed, as
     * args[0].
     */
    @Nullable
    @Override
    public List<Photo> loadDataCompat_2(int requestId, @Nullable Object[] args) {
        if (requestId == INIT_LIST_DATA) {
            return initData();

        } else if (requestId == INIT_LIST_DATA_AFTER) {
            if (args == null) {
                return null;
            }
            return loadMoreDateList((Integer) args[0]);
        } else if (requestId == INIT_LIST_DATA_FRONT) {
            if (args == null) {
                return null;
            }
            return loadMoreDateList((Integer) args[0]);
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadFinish(int requestId, @Nullable Object data) {
        // Null or empty results are ignored. Any other result is copied into a new list before the
        // adapter is refreshed.
        Collection<Photo> result = (Collection<Photo>) data;
        if (result != null && !result.isEmpty()) {
            refreshPhotoAdapter(new ArrayList<>(result));
        }
    }

    /**
     * Static host shared by all instances. It decides whether a path is added or removed, and
     * updateImageSize does nothing while it is null.
     */
    public static FileChooseHost activityHandle;
}
