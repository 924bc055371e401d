/*
 * Shows one chat image full screen in a zoomable PhotoDraweeView and closes it on tap. The image
 * comes from a CIImgInfo in the intent extras. When that is absent, it comes from an index into
 * the image list of the static chatItemData, which callers must set through setChatItemData first.
 * When the extras carry OFFSETX, OFFSETY, FROMX and FROMY, onCreate plays a 300 ms scale-up about
 * that point, and goBack plays the reverse before finishing. activityOnResumed blocks tap-to-close
 * until the opening animation ends, or until onResume when there is no animation. For display type
 * 6, CheckDownloadTask counts matching stored emotions in the background and may then show the
 * market button.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.feature.SettingsToggles;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.expression.market.ExpressionMarket;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;

import app.store.ExpressionLogic;

import com.facebook.drawee.drawable.ScalingUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

public class ExpressionPreview extends BaseActivity {
    private static final String TAG = "ExpressionPreview";
    /**
     * These are the extras read in initParam. A serialized CIImgInfo takes priority, and the
     * target id is paired with it. The index is used only with chatItemData.
     */
    public static final String KEY_CHAT_INFORMATION_IMG_INFO = "key_chat_information_img_info";
    public static final String KEY_CHAT_INFORMATION_IMG_INDEX = "KEY_CHAT_INFORMATION_IMG_INDEX";
    public static final String KEY_CHAT_INFORMATION_TARGET_ID = "key_chat_information_target_id";
    private PhotoDraweeView mImageViewTouch;
    public Button mButton;
    /**
     * A static field, so one value is shared by every instance and lasts beyond any single
     * activity. initParam reads it only when the intent carries no CIImgInfo.
     */
    private static ChatInformation chatItemData;
    /**
     * This is set when the opening animation ends, and taps close the preview only after
     * that. If the animation never runs, it is set in onResume instead.
     */
    public boolean activityOnResumed = false;

    // 放大的绝对坐标
    private float absoluteOffsetX = -1;
    private float absoluteOffsetY = -1;
    // 放大的相对比例
    private float fromX = -1;
    /**
     * All four fields stay -1 unless onCreate reads them from the extras. -1 means absent, so if
     * any of the four is -1, both scale animations are skipped.
     */
    private float fromY = -1;

    public static void setChatItemData(ChatInformation chatItemData) {
        ExpressionPreview.chatItemData = chatItemData;
    }

    /**
     * Each call creates a new task and runs it on AsyncTask.THREAD_POOL_EXECUTOR, so the count
     * happens off the main thread.
     */
    private void checkAlreadyDownloaded(String path) {
        CheckDownloadTask task = new CheckDownloadTask(this);
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
        }
    }

    private void showImageInfo(CIImgInfo info, long targetId) {
        if (!TextUtils.isEmpty(info.getThumbnailUrl())) {
            // The lookup key is the thumbnail URL up to its last dot. For example, a/b/c.gif gives
            // a/b/c.
            int dotPos = info.getThumbnailUrl().lastIndexOf(".");
            String path = "";
            if (dotPos != -1) {
                path = info.getThumbnailUrl().substring(0, dotPos);
            }
            // Only display type 6 starts the download check. For other types, mButton's visibility
            // is not changed here.
            if (info.getDisplayImgType() == 6) {
                checkAlreadyDownloaded(path);
            }
        }

        // The image is loaded whether or not the thumbnail URL is empty. The scale type is set to
        // CENTER_INSIDE after the load call.
        FrescoImageLoader.getInstance().loadChatImage(info.getThumbnailUrl(),
                info.getDisplayImgType(), null,
                0, targetId, null, mImageViewTouch, 0,
                null, true);
        mImageViewTouch.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
    }

    /**
     * A static class holding the activity through a WeakReference, so a pending task does not keep
     * the activity reachable. Both steps return quietly once the reference is cleared.
     */
    public static class CheckDownloadTask extends AsyncTask<String, Integer, Integer> {
        public final WeakReference<ExpressionPreview> activityRef;

        public CheckDownloadTask(ExpressionPreview activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Integer doInBackground(String... params) {
            ExpressionPreview activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            return ExpressionLogic.getInstance().countEmotionsByKey(params[0], false);
        }

        @Override
        public void onPostExecute(Integer result) {
            ExpressionPreview activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // onPostExecute runs on the main thread, so the result can change mButton directly.
            activity.checkAlradeyDownLoadedComplete(result);
        }
    }

    /**
     * Starts the activity through BaseActivity.orignalStartActivity, then fades the new screen in
     * with no exit animation for the caller.
     */
    public static void startActivity(BaseActivity aActivity, Intent intent) {
        aActivity.orignalStartActivity(intent);
        aActivity.overridePendingTransition(R.anim.fade_in, 0);
    }

    public void checkAlradeyDownLoadedComplete(Integer count) {
        // A zero or negative count shows the button only when the face store toggle is on, and
        // otherwise hides it. A positive count leaves it unchanged.
        if (count <= 0) {
            mButton.setVisibility(SettingsToggles.isFaceStoreEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void finish() {
        // Every close, goBack included, uses the fade_out_500 exit animation with no enter
        // animation.
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_500);
    }

    public void goBack() {
        // Plays the opening animation in reverse: it scales from 1 back to fromX and fromY about
        // the absolute pivot over 300 ms. For example, fromX 0.2 shrinks the width to a fifth.
        // finish is called right after the animation starts, not when it ends.
        if (absoluteOffsetX != -1 && absoluteOffsetY != -1 && fromX != -1
                && fromY != -1 && mImageViewTouch != null) {
            ScaleAnimation sa = new ScaleAnimation(1, fromX, 1, fromY,
                    Animation.ABSOLUTE, absoluteOffsetX, Animation.ABSOLUTE,
                    absoluteOffsetY);
            sa.setDuration(300);
            sa.setFillAfter(true);
            sa.setInterpolator(this, android.R.anim.accelerate_interpolator);
            mImageViewTouch.startAnimation(sa);
        }
        finish();
    }

    /**
     * Does the same as the BaseActivity overload, but uses the plain startActivity.
     */
    public static void startActivity(FragmentActivity fragmentActivity, Intent intent) {
        fragmentActivity.startActivity(intent);
        fragmentActivity.overridePendingTransition(R.anim.fade_in, 0);
    }


    @Override
    public void checkFling(int direction) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.expression_preview_details;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initView(Context context) {
        mImageViewTouch = (PhotoDraweeView) findViewById(R.id.zoom_image_view);
        mButton = (Button) findViewById(R.id.goto_market);
    }

    @Override
    public void initParam(Context context) {
        // Each missing piece is logged and ends setup with no image shown: no intent, no extras,
        // no CIImgInfo and no chatItemData, or a null image list.
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.w(TAG, "intent == null");
            return;
        }

        Bundle b = intent.getExtras();
        if (b == null) {
            LogUtil.w(TAG, "b == null");
            return;
        }

        Object obj = b.getSerializable(KEY_CHAT_INFORMATION_IMG_INFO);
        if (obj != null) {
            CIImgInfo imageInfo = (CIImgInfo) obj;
            showImageInfo(imageInfo, b.getLong(KEY_CHAT_INFORMATION_TARGET_ID));
            return;
        }

        if (chatItemData == null) {
            LogUtil.w(TAG, "chatItemData == null");
            return;
        }

        List<CIImgInfo> infoList = chatItemData.getImgInfoList();
        if (infoList == null) {
            LogUtil.w(TAG, "infoList == null");
            return;
        }

        // The index defaults to 0 when absent. It must lie within infoList, because get is called
        // with it directly.
        int postion = b.getInt(KEY_CHAT_INFORMATION_IMG_INDEX);
        CIImgInfo imgInfo = infoList.get(postion);
        showImageInfo(imgInfo, chatItemData.getTargetId());
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        setCustomizeNaviBar(R.id.preview_bg);
        setCustomizeColor(Color.TRANSPARENT, R.bool.statubar_is_light);
        setHideNavigation();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without all four values and the view, no opening animation runs, so taps may close the
        // screen right away.
        if (absoluteOffsetX == -1 || absoluteOffsetY == -1 || fromX == -1
                || fromY == -1 || mImageViewTouch == null) {
            activityOnResumed = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isTransActivity = true;
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setSwipeBackEnable(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // Missing keys default to -1, the same value the animation checks treat as absent.
        absoluteOffsetX = bundle.getFloat("OFFSETX", -1);
        absoluteOffsetY = bundle.getFloat("OFFSETY",
                -1);
        fromX = bundle.getFloat("FROMX", -1);
        fromY = bundle.getFloat("FROMY", -1);
        if (absoluteOffsetX != -1 && absoluteOffsetY != -1 && fromX != -1
                && fromY != -1 && mImageViewTouch != null) {
            // Grows from fromX and fromY to full size about the absolute pixel pivot. For example,
            // fromX 0.25 with OFFSETX 100 grows from a quarter of the width out from x = 100.
            ScaleAnimation sa = new ScaleAnimation(fromX, 1, fromY, 1,
                    Animation.ABSOLUTE, absoluteOffsetX, Animation.ABSOLUTE,
                    absoluteOffsetY);
            sa.setDuration(300);
            sa.setFillAfter(true);
            sa.setInterpolator(this, android.R.anim.accelerate_interpolator);
            sa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Tap-to-close is unlocked only after the zoom finishes, so an early tap
                    // cannot start goBack mid-animation.
                    activityOnResumed = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mImageViewTouch.startAnimation(sa);
        }
    }

    @Override
    public void initListener(Context context) {
        // Photo taps and view taps are treated the same way: they close the screen only once
        // activityOnResumed is true, and taps before that are ignored.
        mImageViewTouch.setOnPhotoTapListener((view, x, y) -> {
            if (activityOnResumed) {
                goBack();
            }
        });

        mImageViewTouch.setOnViewTapListener((view, x, y) -> {
            if (activityOnResumed) {
                goBack();
            }
        });

        mButton.setOnClickListener(v -> {
            // The market screen is told to update only when the preference me_list_item_emotion
            // equals 1.
            boolean needUpdate = PreferenceUtil.getInt("me_list_item_emotion")
                    == 1;
            Intent intent = new Intent(ExpressionPreview.this, ExpressionMarket.class);
            intent.putExtra("needUpdate", needUpdate);
            startActivity(intent);
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Before the framework handles the change, the requested orientation is set back to the
        // user setting.
        updateVersionOOrientation(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        super.onConfigurationChanged(newConfig);

        if (mImageViewTouch != null) {
            // 屏幕切换后重新设置缩放
            mImageViewTouch.setScale(mImageViewTouch.getScale(), true);
        }
    }
}
