/*
 * Shows a full-screen, swipeable preview of picked photos. The user can check or uncheck them,
 * switch to full-size images and edit the current one, and the checked photos then go to one
 * consumer chosen by selectImageType. The photo array comes from PreviewPhotoCache under an int
 * key in the intent. The same Photo objects are shared by photoList, the pager adapter and the
 * thumbnail strip, so a flag changed through one is seen by all. Image sizes are read on
 * AsyncDataLoader through loadDataCompat_2 and applied in loadFinish: first for all photos or a
 * window around the opening page, then one page ahead or behind on each swipe.
 */
package com.baidu.hi.activities.album;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.FolderPhotoAdapter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.event.PicImageFromNativeEvent;
import com.baidu.hi.eapp.event.PicJsUploadEvent;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.utils.DataLoader;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ScopeStorageQUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ImgVideoCompressReport;
import com.baidu.hi.widget.NumberCheckBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import app.async.AsyncDataLoader;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;

import app.image5.ThumbManager;

import app.store.ExpressionLogic;

@SuppressLint("InflateParams")
public class PreviewImageDetailsForSend extends BaseActivity
        implements DataLoader, ViewPager.OnPageChangeListener, OnPhotoTapListener,
        OnViewTapListener, LocalDraweeRecyclerViewAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Holds the activity only weakly, so a message still queued does not keep a finished activity
     * reachable; once the activity is collected, every message is dropped.
     */
    public static class SendResultHandler extends Handler {

        public final WeakReference<PreviewImageDetailsForSend> activityRef;

        public SendResultHandler(@NonNull PreviewImageDetailsForSend activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            PreviewImageDetailsForSend activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);

            // Message 12344 ends the screen after a send: it unregisters from UIEvent first so no
            // later event reaches it, then sets isSent so onDestroy keeps the photo. Message 12398
            // carries a size string for the full-image label. Message 131128 carries a Boolean
            // that toggles the data-free tip.
            switch (msg.what) {
                case 12344:
                    UIEvent.getInstance().unregister(activity.initHandler());
                    activity.isSent = true;
                    activity.finish();
                    break;

                case 12398:
                    String size = (String) msg.obj;
                    activity.updateImageOptionStatus(size);
                    break;
                case 131128:
                    // msg.obj must be a non-null Boolean here, otherwise the unboxing throws.
                    activity.dataFreeTips.setVisibility((Boolean) msg.obj ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    private static final String TAG = "PreviewImageDetailsForSend";

    public static final String KEY_IMAGE_POSITION = "key_image_position";
    public static final String KEY_IMAGES_ARRAY_ID = "key_images_array_id";
    public static final String KEY_IMAGES_ISFULLIMAGE = "key_images_isfullimage";

    public static final String FLAG_IMAGE_SELECTED = "flag_image_selected";
    public static final String FLAG_IMAGE_ALL = "flag_image_all";
    public static final String FLAG_IMAGE_SELECTED_ORDER = "flag_image_selected_order";
    /**
     * Static, so one value is shared by every instance and read again at send time; initParam
     * overwrites it on each open, with 0 as default. Values 2 to 5 route the send to face batch,
     * JS upload event, notes or native pick event; any other value sends to chat or web input.
     */
    public static int selectImageType = 0;

    /**
     * Target ids handled by loadDataCompat_2: 100 measures the opening set, 110 one photo ahead
     * and 120 one photo behind.
     */
    private static final int INIT_LIST_DATA = 100;
    private static final int INIT_LIST_DATA_AFTER = 110;
    private static final int INIT_LIST_DATA_FRONT = 120;

    /**
     * Radius of the measured window: two photos on each side, so five photos in all.
     */
    private static final int IMAGE_LOAD_COUNT = 2;

    /**
     * Cached count that only updateImageSelectedNum recomputes. The check and option listeners
     * read it to enforce maxCount and to number new picks, so it must be refreshed after every
     * change to isChecked.
     */
    public int mSelectedImageNum;

    public Photo[] photoList;
    public MultiTouchViewPager mViewPager;
    private Button mBackBtn;
    private NumberCheckBox mImageChecked;
    private LinearLayout mImageCheckedContainer;
    public boolean isFullImage;
    private Button mBottomSendBtn;
    public CheckBox bottomOptionCheckbox;
    private TextView mTitleText;
    private RelativeLayout mNavibarLayoutAbove;
    private RelativeLayout mNavibarLayoutBottom;
    public String fromClassName;
    public TextView dataFreeTips;
    public RecyclerView recyclerView;

    private LocalPhotoDraweePagerAdapter localPhotoDraweePagerAdapter;
    private LinearLayoutManager linearLayoutManager;
    public int maxCount;
    /**
     * Index into photoList and the pager. onPageSelected compares the old value with the new page
     * to choose the prefetch direction, so it must not be overwritten before that check.
     */
    public int currentPosition = 0;
    private boolean showBottomMenu;
    /**
     * Added to the current selection count and compared against a cap of 400 when checking another
     * photo.
     */
    public int curCustomFaceCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.preview_image_details_send;
    }

    /**
     * Built when the activity is constructed; initHandler hands out this same instance, which the
     * 12344 case also unregisters.
     */
    public final SendResultHandler handler = new SendResultHandler(this);

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initListener(Context context) {
        // Removing before adding keeps one registration if initListener runs more than once.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mBackBtn.setOnClickListener(backListener);
        mBottomSendBtn.setOnClickListener(sendListener);
        bottomOptionCheckbox.setOnClickListener(optionClickListener);
        this.findViewById(R.ViewIds.btn_edit).setOnClickListener(imageEditListener);
        mImageCheckedContainer.setOnClickListener(checkContainerClickListener);
    }

    /**
     * Runs on the loader thread for INIT_LIST_DATA. Arrays.asList wraps photoList without copying,
     * so the sizes written here land on the shared Photo objects. For each measured photo with a
     * path, element 0 of getImageSize goes into orientation and element 1 into rotation.
     */
    private List<Photo> initData() {
        List<Photo> initphotoList = Arrays.asList(photoList);
        List<Integer> photoTempList = new ArrayList<>();
        Photo photo = null;

        // Only the photos around the current position get their size read up front
        if (initphotoList.size() - 1 > IMAGE_LOAD_COUNT * 2 + 1) {
            // Windowing applies only above six photos. Example with 10 photos: opening at 1
            // measures 0..4, at 5 measures 3..7, and at 8 (8+2 >= 9) measures 6..9 through the end
            // of the list.
            if (currentPosition <= IMAGE_LOAD_COUNT) {
                for (int i = 0; i < IMAGE_LOAD_COUNT * 2 + 1; i++) {
                    photoTempList.add(i);
                }
            } else if (currentPosition + IMAGE_LOAD_COUNT >= initphotoList.size() - 1) {
                for (int i = currentPosition - IMAGE_LOAD_COUNT; i < initphotoList.size(); i++) {
                    photoTempList.add(i);
                }
            } else {
                for (int i = currentPosition - IMAGE_LOAD_COUNT; i < currentPosition + IMAGE_LOAD_COUNT + 1;
                     i++) {
                    photoTempList.add(i);
                }
            }

            // photoTempList holds indices, so each entry is looked up in the shared list; photos
            // without a path are skipped.
            for (int j = 0; j < photoTempList.size(); j++) {
                photo = initphotoList.get(photoTempList.get(j));

                if (photo.photoPath != null) {
                    int[] imagesize = ImageUtil.getImageSize(photo.photoPath);
                    photo.orientation = imagesize[0];
                    photo.rotation = imagesize[1];
                }
            }
        } else {
            // With six or fewer photos, every photo with a path is measured at once.
            for (Photo pho : initphotoList) {
                if (pho.photoPath != null) {
                    int[] imagesize = ImageUtil.getImageSize(pho.photoPath);
                    pho.orientation = imagesize[0];
                    pho.rotation = imagesize[1];
                }
            }
        }
        return initphotoList;
    }

    /**
     * Measures one photo in the pager adapter's list and returns the whole list, which loadFinish
     * copies back into the adapter. Returns null before the adapter exists, and loadFinish ignores
     * null.
     */
    private List<Photo> loadMoreDateList(int nextPosition) {

        if (localPhotoDraweePagerAdapter != null) {
            List<Photo> initphotoList = localPhotoDraweePagerAdapter.getPhotos();
            Photo photo = initphotoList.get(nextPosition);

            if (photo.photoPath != null) {
                int[] imagesize = ImageUtil.getImageSize(photo.photoPath);
                photo.orientation = imagesize[0];
                photo.rotation = imagesize[1];
            }

            return initphotoList;
        } else {
            return null;
        }
    }

    @Override
    @Nullable
    public List<Photo> loadDataCompat_2(int targetId, @Nullable Object... params) {

        switch (targetId) {
            case INIT_LIST_DATA:
                return initData();
            case INIT_LIST_DATA_AFTER:
                if (params == null) {
                    break;
                }
                return loadMoreDateList((int) params[0]);
            case INIT_LIST_DATA_FRONT:
                if (params == null) {
                    break;
                }
                return loadMoreDateList((int) params[0]);
            default:
                break;
        }
        return null;
    }

    @Override
    public void initParam(Context context) {
        fromClassName = getIntent().getStringExtra("from_class_name");
        selectImageType = getIntent().getIntExtra("select_image_type", 0);
        curCustomFaceCount = getIntent().getIntExtra("select_custom_face_count", 0);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        currentPosition = bundle.getInt(KEY_IMAGE_POSITION, 0);

        showBottomMenu = getIntent().getBooleanExtra("KEY_SHOW_ORIGINAL_MENU", true);
        maxCount = getIntent().getIntExtra("select_max_count", 9);
        // With a single allowed pick under type 3, the numbered check box container is hidden.
        if (maxCount == 1 && selectImageType == 3) {
            mImageCheckedContainer.setVisibility(View.GONE);
        }
        isFullImage = bundle.getBoolean(KEY_IMAGES_ISFULLIMAGE, false);
        // Takes the array cached by the opener under the id from the extras; the id defaults to 0
        // when absent.
        photoList = PreviewPhotoCache.takePhotos(bundle.getInt(KEY_IMAGES_ARRAY_ID, 0));
        if (photoList != null && photoList.length != 0) {
            // Starts the first size pass. The adapters are only built in loadFinish, so the pager
            // stays empty until this load returns.
            AsyncDataLoader.getInstance().loadWithoutArgs(this, INIT_LIST_DATA, this);
            if (selectImageType == 2 || selectImageType == 3 || selectImageType == 4 || selectImageType == 5) {
                mBottomSendBtn.setText(R.string.cface_folder_photos_add);
            }
        } else {
            finish();
        }
    }

    @Override
    public void initView(Context context) {
        mBackBtn = (Button) findViewById(R.ViewIds.back_btn);
        mImageChecked = (NumberCheckBox) findViewById(R.ViewIds.image_checked);
        mImageCheckedContainer = (LinearLayout) findViewById(R.ViewIds.image_checked_container);
        mBottomSendBtn = (Button) findViewById(R.ViewIds.bottom_send_btn);
        bottomOptionCheckbox = (CheckBox) findViewById(R.ViewIds.bottom_option_checkbox);
        dataFreeTips = (TextView) findViewById(R.ViewIds.data_free_tips_in_image_preview_send);
        dataFreeTips.setVisibility(HolyCardLogic.getInstance().isFree() ? View.VISIBLE : View.GONE);
        mTitleText = (TextView) findViewById(R.ViewIds.title_text);
        mViewPager = (MultiTouchViewPager) findViewById(R.ViewIds.view_pager);
        mNavibarLayoutAbove = (RelativeLayout) findViewById(R.ViewIds.navibar_layout_above);
        mNavibarLayoutBottom = (RelativeLayout) findViewById(R.ViewIds.navibar_layout_bottom);
        recyclerView = (RecyclerView) findViewById(R.ViewIds.listView_preview);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Set true by message 12344 and reset to false when the adapters are first built. onDestroy
     * uses it to keep or delete a lone camera photo.
     */
    public boolean isSent;

    @Override
    public void checkFling(int direction) {
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onPageSelected(int position) {

        if (localPhotoDraweePagerAdapter != null) {
            List<Photo> initphotoList = localPhotoDraweePagerAdapter.getPhotos();
            if (currentPosition < position && position + IMAGE_LOAD_COUNT < initphotoList.size()) {
                Photo photo = null;
                photo = initphotoList.get(position + IMAGE_LOAD_COUNT);
                boolean isNeedLoad = photo.rotation == 0 || photo.orientation == 0;
                if (isNeedLoad) {
                    AsyncDataLoader.getInstance().loadAsync(this, INIT_LIST_DATA_AFTER, this,
                            position + IMAGE_LOAD_COUNT);
                }
            } else if (currentPosition > position && position - IMAGE_LOAD_COUNT >= 0) {
                Photo photo = null;
                photo = initphotoList.get(position - IMAGE_LOAD_COUNT);
                boolean isNeedLoad = photo.rotation == 0 || photo.orientation == 0;
                if (isNeedLoad) {
                    AsyncDataLoader.getInstance().loadAsync(this, INIT_LIST_DATA_FRONT, this,
                            position - IMAGE_LOAD_COUNT);
                }
            }
        }

        // Must be updated before updateImageSelectedStatus, which reads
        // photoList[currentPosition].
        currentPosition = position;
        updateImageSelectedStatus();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof LocalDraweeRecyclerViewAdapter) {
            LocalDraweeRecyclerViewAdapter drawAdapter = (LocalDraweeRecyclerViewAdapter) adapter;
            // The strip entry is matched by object identity with the shared Photo. When the
            // current photo is not in the strip, no scroll happens, but the highlight is still
            // set.
            Photo setPosition = photoList[currentPosition];
            drawAdapter.setSelectedPhoto(setPosition);
            drawAdapter.notifyDataSetChanged();
            List<Photo> list = drawAdapter.getPhotos();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == setPosition) {
                    linearLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), i);
                    break;
                }
            }
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        onTap();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        onTap();
    }

    @Override
    public void onClick(View view) {
        onTap();
    }

    /**
     * isNadiaVisible reflects the bars as of the last finished animation. The strip is shown only
     * when the bars are about to fade in and the strip has items; otherwise it hides at once.
     */
    private void onTap() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0 && !isNadiaVisible) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        AlphaAnimation animation;
        if (isNadiaVisible) {
            animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(300);
            // fillAfter keeps the final alpha, so faded-out bars stay invisible while still laid
            // out; the flag only flips when the 300 ms animation ends.
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    isNadiaVisible = false;
                }
            });
        } else {
            animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {

                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    isNadiaVisible = true;
                }
            });
        }

        // One animation instance drives both bars, so they fade in step.
        mNavibarLayoutAbove.startAnimation(animation);
        mNavibarLayoutBottom.startAnimation(animation);
    }

    public boolean isNadiaVisible = true;

    @Override
    public void loadFinish(int targetId, @Nullable Object data) {
        @SuppressWarnings("unchecked") final Collection<Photo> result = (Collection<Photo>) data;
        if (result == null || result.isEmpty()) {
            return;
        }
        refreshPhotoAdapter(new ArrayList<Photo>(result));
    }

    /**
     * The first call builds the pager and the strip, jumps to the opening page without scrolling
     * and syncs every label. Later calls only swap the list and notify the pager.
     */
    private void refreshPhotoAdapter(List<Photo> result) {
        if (localPhotoDraweePagerAdapter == null) {
            localPhotoDraweePagerAdapter = new LocalPhotoDraweePagerAdapter();
            localPhotoDraweePagerAdapter.setPhotos(result);
            localPhotoDraweePagerAdapter.setOnPhotoTapListener(this);
            localPhotoDraweePagerAdapter.setOnViewTapListener(this);
            localPhotoDraweePagerAdapter.setPhotoOnClickListener(this);
            localPhotoDraweePagerAdapter.setTextView(mTitleText);
            mViewPager.setAdapter(localPhotoDraweePagerAdapter);
            mViewPager.setCurrentItem(currentPosition, false);
            LocalDraweeRecyclerViewAdapter adapter = new LocalDraweeRecyclerViewAdapter();
            // The strip highlights the current photo, but its contents come from update() inside
            // updateImageSelectedNum.
            adapter.setSelectedPhoto(photoList[currentPosition]);
            adapter.setOnClickListener(this);
            recyclerView.setAdapter(adapter);
            isSent = false;
            updateImageSelectedNum();
            updateImageSelectedStatus();
            updateImageOptionStatus(null);
            updateImageSize();
        } else {
            localPhotoDraweePagerAdapter.setPhotos(result);
            localPhotoDraweePagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Recounts the checked photos, shows the strip only when one or more is checked, and labels
     * the button. Types 2 to 5 use the "add" wording and the others the "send" wording, both with
     * the count when it is above zero.
     */
    public void updateImageSelectedNum() {
        mSelectedImageNum = 0;
        for (Photo mCurrentPhoto : photoList) {
            if (mCurrentPhoto.isChecked) {
                mSelectedImageNum++;
            }
        }

        if (mSelectedImageNum > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        if (mSelectedImageNum > 0) {
            if (selectImageType != 2 && selectImageType != 3 && selectImageType != 4 && selectImageType != 5) {
                mBottomSendBtn.setText(getString(R.string.folder_photos_send, mSelectedImageNum));
            } else {
                mBottomSendBtn.setText(getString(R.string.cface_folder_photos_add_nums, mSelectedImageNum));
            }
        } else {
            if (selectImageType != 2 && selectImageType != 3 && selectImageType != 4 && selectImageType != 5) {
                mBottomSendBtn.setText(getString(R.string.button_send));
            } else {
                mBottomSendBtn.setText(getString(R.string.cface_folder_photos_add));
            }
        }
        // A lone photo whose photoId is 0 never shows the strip, and the strip is not fed in that
        // case.
        if (photoList.length == 1 && photoList[0].photoId == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof LocalDraweeRecyclerViewAdapter) {
                ((LocalDraweeRecyclerViewAdapter) adapter).update(photoList);
            }
        }
    }

    /**
     * Camera photos hide the numbered check box; a selectedPosition of 1 or more is shown as the
     * pick number, otherwise the box shows no text.
     */
    public void updateImageSelectedStatus() {
        if (photoList[currentPosition].isFromCamera) {
            mImageChecked.setVisibility(View.GONE);
        } else {
            mImageChecked.setVisibility(View.VISIBLE);
        }
        if (photoList[currentPosition].selectedPosition >= 1) {
            mImageChecked.setNumber(photoList[currentPosition].selectedPosition);
        } else {
            mImageChecked.setText("");
        }
        mImageChecked.setChecked(photoList[currentPosition].isChecked);
    }

    private final View.OnClickListener checkContainerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Both guards apply only when checking, so unchecking is always allowed. Example: with
            // maxCount 9 and nine picked, a tenth tap shows the over-limit toast; with 395 custom
            // faces and five picked, 400 is reached and the tap is refused.
            if (!photoList[currentPosition].isChecked && (mSelectedImageNum >= maxCount)) {
                Utils.showFormattedToast(R.string.photo_select_overnum_toast, maxCount);
                return;
            }

            if (!photoList[currentPosition].isChecked && curCustomFaceCount + mSelectedImageNum >= 400) {
                Utils.showErrorToastRes(R.string.cface_max_add_limit);
                return;
            }

            // Pick numbers stay dense from 1. Example: A=1, B=2, C=3; unchecking B moves C to 2
            // before B is reset to 0, and B is not shifted because its own number is not greater
            // than itself.
            photoList[currentPosition].isChecked = !photoList[currentPosition].isChecked;
            if (photoList[currentPosition].isChecked) {
                photoList[currentPosition].selectedPosition = mSelectedImageNum + 1;
            } else {
                for (Photo aPhotoList : photoList) {
                    if (aPhotoList.selectedPosition > photoList[currentPosition].selectedPosition) {
                        aPhotoList.selectedPosition--;
                    }
                }
                photoList[currentPosition].selectedPosition = 0;
            }
            updateImageSelectedStatus();
            updateImageSelectedNum();
            updateImageSize();
            // Pre-upload runs only for type 0, and preUploadImage returns early for the photo just
            // unchecked.
            if (selectImageType == 0) {
                preUploadImage(photoList[currentPosition], isFullImage);
            }
        }
    };

    private final View.OnClickListener optionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Turning full size on pre-uploads every photo; preUploadImage skips unchecked photos
            // and anything off Wi-Fi.
            isFullImage = !isFullImage;
            if (isFullImage) {
                for (Photo aPhotoList : photoList) {
                    preUploadImage(aPhotoList, true);
                }
            }
            // Turning full size on also checks the current photo when room is left under maxCount;
            // the custom face cap is not consulted here.
            if (isFullImage && !photoList[currentPosition].isChecked && (
                    mSelectedImageNum < maxCount)) {
                photoList[currentPosition].isChecked = true;
                photoList[currentPosition].selectedPosition = mSelectedImageNum + 1;
                updateImageSelectedStatus();
                updateImageSelectedNum();
            }
            updateImageOptionStatus(null);
            updateImageSize();
        }
    };

    /**
     * message is a size string from message 12398, or null to show the plain full-size label. An
     * empty string is treated like null.
     */
    public void updateImageOptionStatus(String message) {
        String fullMessage;
        if (isFullImage) {
            bottomOptionCheckbox.setChecked(true);
            fullMessage = message;
            if (fullMessage != null && fullMessage.length() > 0) {
                fullMessage = getString(R.string.button_xlarge_size, message);
                bottomOptionCheckbox.setText(fullMessage);
            } else {
                bottomOptionCheckbox.setText(R.string.button_xlarge);
            }
        } else {
            bottomOptionCheckbox.setChecked(false);
            bottomOptionCheckbox.setText(R.string.button_xlarge);
        }
        // The checkbox is hidden when the caller disabled the menu or for type 2, whatever its
        // checked state.
        if (!showBottomMenu) {
            bottomOptionCheckbox.setVisibility(View.GONE);
        } else {
            if (selectImageType == 2) {
                bottomOptionCheckbox.setVisibility(View.GONE);
            } else {
                bottomOptionCheckbox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing unless full size is on. It stamps each checked photo as full size and asks
     * ChatLogic to compute their total size; with nothing checked, it resets the label.
     */
    public void updateImageSize() {
        if (!isFullImage) {
            return;
        }
        List<Photo> selectList = new ArrayList<Photo>();
        for (Photo pho : photoList) {
            if (pho.isChecked) {
                selectList.add(pho);
            }
        }

        int pSize = selectList.size();
        if (pSize > 0) {
            Photo[] photos = new Photo[pSize];
            for (int i = 0; i < pSize; i++) {
                photos[i] = selectList.get(i);
                photos[i].isFullImage = isFullImage;
            }

            ChatLogic.getInstance().calculateImagesSize(photos);
        } else {
            updateImageOptionStatus(null);
        }
    }

    /**
     * Skips null or unchecked photos, and full-size uploads when not on Wi-Fi. The work moves to
     * TaskExecutor when called on the main thread and otherwise runs inline on the caller's
     * thread.
     */
    public void preUploadImage(final Photo ph, final boolean isFullImage) {
        if (ph == null || !ph.isChecked) {
            return;
        }
        if (isFullImage) {
            if (!NetworkUtil2.isWifiConnected()) {
                return;
            }
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ThumbManager.getInstance().preUploadImage(ph.photoPath, isFullImage);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.getInstance().execute(r);
        } else {
            r.run();
        }
    }

    private final View.OnClickListener imageEditListener = new View.OnClickListener() {

        // onClick passes the original photoPath as sourceMd5, so thumbnailPath keeps the pre-edit
        // file while photoPath points at the edited one. The pager adapter is reset before the
        // paths change and notified after.
        private void applyEditedImage(String sourceMd5, String destPath) {
            final Photo photo = photoList[currentPosition];
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null) {
                ((LocalPhotoDraweePagerAdapter) adapter).reset();
            }
            photo.thumbnailPath = sourceMd5;
            photo.photoPath = destPath;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            String url = null;
            try {
                // insertImage adds the edited file to MediaStore. A missing file is logged, and an
                // empty URL stops here, so the id swap and strip refresh below are skipped.
                url = MediaStore.Images.Media.insertImage(getContentResolver(), destPath, "name", "desc");
            } catch (FileNotFoundException e) {
                LogUtil.e(TAG, "", e);
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The id is parsed from the URL's last segment. When it is valid, the old photoId
            // moves into lastModified and the new id becomes photoId, so strip taps, which match
            // by photoId, find the edited photo.
            long id = ContentUris.parseId(Uri.parse(url));
            if (id != -1) {
                photo.lastModified = photo.photoId;
                photo.photoId = id;
            }
            updateImageSelectedNum();

            RecyclerView.Adapter recyclerAdapter = recyclerView.getAdapter();
            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onClick(final View v) {
            String sourcePath = photoList[currentPosition].photoPath;

            // The editor reports its output path through the lambda, which applies it to the photo
            // that was current at tap time.
            Utils.startImageEdit(
                    PreviewImageDetailsForSend.this,
                    sourcePath,
                    destPath -> applyEditedImage(sourcePath, destPath));
        }
    };

    @Override
    public void onClick(View view, long photoId) {
        if (photoList[currentPosition].photoId == photoId) {
            return;
        }
        for (int i = 0; i < photoList.length; i++) {
            if (photoList[i].photoId == photoId) {
                currentPosition = i;
                mViewPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    private final View.OnClickListener backListener = v -> goBack();

    /**
     * A fresh Intent's hashCode serves as the cache key. The opener takes the array back with that
     * key, including every isChecked and selectedPosition change, together with the full-size
     * flag. Both the back button and the system back press lead here.
     */
    public void goBack() {
        Intent it = new Intent();
        PreviewPhotoCache.cachePhotos(it.hashCode(), photoList);
        it.putExtra(KEY_IMAGES_ARRAY_ID, it.hashCode());
        it.putExtra(KEY_IMAGES_ISFULLIMAGE, isFullImage);
        setResult(RESULT_OK, it);
        finish();

    }

    private final View.OnClickListener sendListener = new View.OnClickListener() {
        // Without storage permission, on Android Q and later a copy is saved through
        // ScopeStorageQUtil, and the original path is kept either way. With permission, the file
        // is moved into PUBLIC_PHOTO_DIR.
        public String toPublicPath(String path) {
            if (!PermissionUtil.hasStoragePermission(PreviewImageDetailsForSend.this)) {
                // 没有权限保存图片到公共目录
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ScopeStorageQUtil.saveImageToAlbum(path);
                }
                return path;
            }
            try {
                // 构造目标文件路径
                String name = FileUtil2.getFileName(path);
                File dest = new File(Constant.PUBLIC_PHOTO_DIR + name);
                File orig = new File(path);
                // 移动文件
                if (orig.renameTo(dest)) {
                    return dest.getAbsolutePath();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
            return path;
        }

        @Override
        public void onClick(View view) {
            LogUtil.d("PreviewImageDetailsForSend", "MsgSender::send IMG");
            List<Photo> selectList = new ArrayList<Photo>();
            Photo[] selectPhotos;
            for (Photo pho : photoList) {
                if (pho.isChecked) {
                    selectList.add(pho);
                }
            }

            int pSize = selectList.size();
            if (pSize > 0) {
                selectPhotos = new Photo[pSize];
                for (int i = 0; i < pSize; i++) {
                    selectPhotos[i] = selectList.get(i);
                    selectPhotos[i].isFullImage = isFullImage;
                    if (selectPhotos[i].isFromCamera) {
                        selectPhotos[i].photoPath = toPublicPath(selectPhotos[i].photoPath);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(selectPhotos[i].photoPath)));
                        sendBroadcast(intent);
                    }
                }
            } else {
                // With nothing checked, the current photo is marked checked and a new Photo built
                // from it is sent on its own.
                selectPhotos = new Photo[1];
                photoList[currentPosition].isChecked = true;
                Photo placeHolder = new Photo(photoList[currentPosition]);
                placeHolder.isFullImage = isFullImage;
                if (placeHolder.isFromCamera) {
                    placeHolder.photoPath = toPublicPath(photoList[currentPosition].photoPath);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(placeHolder.photoPath)));
                    sendBroadcast(intent);
                }
                selectPhotos[0] = placeHolder;
            }

            // Both branches sort by FolderPhotoAdapter.PhotoOrderComparator before dispatch.
            Arrays.sort(selectPhotos, new FolderPhotoAdapter.PhotoOrderComparator());

            if (selectImageType == 2) {
                ExpressionLogic.getInstance().createCustomFacesBatch(PreviewImageDetailsForSend.this, selectPhotos);
            } else if (selectImageType == 3) {
                HiApplication.getInstance().ottoEventPost(new PicJsUploadEvent(selectPhotos));
            } else if (selectImageType == 4) {
                NotesNewLogic.getInstance().addPhotosAsync(selectPhotos);
            } else if (selectImageType == 5) {
                HiApplication.getInstance().ottoEventPost(new PicImageFromNativeEvent(selectPhotos));
            } else {
                // fromClassName comes from the from_class_name extra and must be non-null on this
                // path.
                if (fromClassName.contains("HiWebInputView")) {
                    List<String> pathList = new ArrayList<>();
                    // The JS listener receives an empty string first, followed by one path per
                    // sent photo.
                    pathList.add("");
                    for (Photo selectPhoto : selectPhotos) {
                        LogUtil.d("HiWebInputView", "进入照片回调: " + selectPhoto.photoPath);
                        pathList.add(selectPhoto.photoPath);
                    }
                    CallJsFunctionEvent.callFunction("LISTENER_INPUT_METHOD", pathList);
                } else {
                    ChatLogic.getInstance().sendImages(selectPhotos);
                }
            }
            // The pager adapter is reset before the close message 12344 is posted; the handler
            // then unregisters, sets isSent and finishes.
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null) {
                ((LocalPhotoDraweePagerAdapter) adapter).reset();
            }
            // 确定图片被发之后再发出关闭文件夹页面消息
            UIEvent.getInstance().sendObject(12344, Boolean.TRUE);

            // Reports whether the full-size checkbox was checked at send time.
            ImgVideoCompressReport.reportCompressFlag(bottomOptionCheckbox.isChecked());
        }
    };

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off so horizontal swipes stay with the pager.
        setSwipeBackEnable(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onDestroy() {
        // A single camera photo that was never sent is removed again
        if (!isSent && photoList != null && photoList.length == 1 && photoList[0].isFromCamera) {
            File f = new File(photoList[0].photoPath);
            // Only files inside CAMERA_PHOTO_DIR are deleted. After a successful delete the path
            // is rescanned so the media index drops the entry.
            if (f.exists() && f.getAbsolutePath().startsWith(Constant.CAMERA_PHOTO_DIR)) {
                if (!f.delete()) {
                    LogUtil.e("ImageEventHandler", "Delete camera photo failed");
                } else {
                    MediaScannerConnection.scanFile(this, new String[]{photoList[0].photoPath}, null, null);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The custom navigation bar is set up before the base class finishes post-creation.
        setCustomizeNaviBar(R.ViewIds.navibar_layout_above);
        super.onPostCreate(savedInstanceState);
    }
}
