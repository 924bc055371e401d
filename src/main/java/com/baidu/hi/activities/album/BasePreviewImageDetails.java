/*
 * Base screen for full-screen image preview. When the launching intent carries all four of FROMX,
 * FROMY, OFFSETX and OFFSETY, it scales the pager up from the given size on open and back down on
 * close; otherwise it opens without animation. activityOnResumed blocks tap-to-close until the
 * opening animation ends, and goBack runs at most once per screen. Two weak-reference handlers
 * feed UI updates: DetailsMessageHandler passes QR scan results to handleMessage, which updates
 * customDialog, and FreeDataTipsHandler, returned by initHandler, toggles the free-data tip.
 */
package com.baidu.hi.activities.album;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.utils.QrScanThread;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.widget.TextProgressBar;
import com.baidu.hi.widget.CustomDialogHelper;

import scanresult.PendingResult;

import java.lang.ref.WeakReference;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;

/**
 * 图片预览基类
 */
public abstract class BasePreviewImageDetails extends BaseActivity implements OnPhotoTapListener,
        OnViewTapListener {
    // 该消息是用来接收扫码二维码消息
    public static final int OCR_RESULT = 1001;
    //关闭加载框
    public static final int CLOSE_PROGRESS = 1002;
    public static final int IS_TEST_IMG_URL = 1003;
    public static final int START_OCR_WEB = 1004;

    /**
     * Length in milliseconds of both the opening and the closing scale animation.
     */
    public static final int ANIM_TIME = 300;

    // 底部操作文字
    public TextView bottomOption;
    public TextView bottomFreeDataTips;
    // 底部操作按钮
    public Button bottomOptionBtn;
    public Button ocrOptionBtn;
    // title按钮
    public TextView textView;
    // page切换
    public MultiTouchViewPager viewPager;
    // progressbar显示进度
    public TextProgressBar progressBar;
    // 添加到画廊的进度条
    public ImageView loadingBar;
    // 二维码识别线程
    public QrScanThread qrScanThread;
    public static final String KEY_FROMX = "FROMX";
    public static final String KEY_FROMY = "FROMY";
    public final static String OFFSETX = "OFFSETX";
    public final static String OFFSETY = "OFFSETY";
    public static final String KEY_IMAGE_POSITION = "key_image_position";

    public static final String START_ACTIVITY_FROM = "start_activity_from";
    //下载到画廊
    public Button pictureWallEntry;
    // 加到画廊的旋转动画
    public Animation progressAnim;
    // 判断当前Activity从打开到onResume的状态
    public boolean activityOnResumed = false;
    // 防止连续点击按钮，造成连续返回
    private boolean goingBack = false;
    /**
     * Dialog that QR results are written into; while it is null, handleMessage drops every
     * message.
     */
    public CustomDialogHelper customDialog = null;
    /**
     * Last scan result received with a message, replaced by each new one.
     */
    public PendingResult qrResult;
    // Handler for QR scan results.
    public final Handler qRScanHandler = new DetailsMessageHandler(this);
    public PhotoDraweePagerAdapter adapter;
    /**
     * -1 marks a value missing from the intent; all four must differ from -1 for the scale
     * animations to run.
     */
    private float absoluteOffsetX = -1;
    private float absoluteOffsetY = -1;
    private float fromX = -1;
    private float fromY = -1;
    /**
     * Returned from initHandler, so message 131128 reaches the free-data tip.
     */
    private final Handler mHandler = new FreeDataTipsHandler(this);

    /**
     * 处理二维码识别结果的Handler
     */
    public static class DetailsMessageHandler extends  Handler {
        /**
         * Weak reference, so a message still queued after the screen is gone does not keep it
         * alive; such a message is dropped.
         */
        public final WeakReference<BasePreviewImageDetails> detailsRef;
        public DetailsMessageHandler(final BasePreviewImageDetails details){
            this.detailsRef = new WeakReference<>(details);
        }

        @Override
        public void handleMessage(final Message msg) {
            BasePreviewImageDetails details = detailsRef.get();
            if (details == null) {
                return;
            }

            super.handleMessage(msg);
            details.handleMessage(msg);
        }
    }

    void handleMessage(final Message msg) {
        // With no dialog, nothing is updated and an incoming PendingResult is not stored either.
        if (customDialog == null) {
            return;
        }

        // Any message whose obj is a PendingResult stores it and appends the dialog's last item,
        // whatever its what code.
        if (msg.obj instanceof PendingResult) {
            qrResult = (PendingResult) msg.obj;
            customDialog.appendLastItem();
        }

        switch (msg.what) {
            case OCR_RESULT: {
                // For OCR_RESULT, obj is read as a Boolean that updates item 1 of the dialog.
                customDialog.updateItemAt(1, (Boolean) msg.obj);
                break;
            }
            default:
                //do nothing;
        }
    }

    /**
     * @param context 上下文
     */
    @Override
    public void initParam(final Context context) {
        // 页标
        if (!showPageNum()) {
            // A subclass returning false from showPageNum hides the title text here; onCreate and
            // the opening animation show it only when showPageNum is true.
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * @param context 上下文
     */
    @Override
    public void initView(final Context context) {
        bottomOption = findViewById(R.ViewIds.bottom_option);
        bottomFreeDataTips = findViewById(R.ViewIds.free_data_tips_in_preview_image);
        // Initial tip visibility comes from HolyCardLogic; FreeDataTipsHandler changes it later.
        bottomFreeDataTips.setVisibility(HolyCardLogic.getInstance().isFree()
                ? View.VISIBLE
                : View.GONE);
        // 底部操作按钮
        bottomOptionBtn = findViewById(R.ViewIds.bottom_option_btn);
        ocrOptionBtn = findViewById(R.ViewIds.ocr_option_btn);
        // title按钮
        textView = findViewById(R.ViewIds.title_text);
        // page切换
        viewPager = findViewById(R.ViewIds.view_pager);
        // progressbar显示进度
        progressBar = findViewById(R.ViewIds.progressbar);
        // 添加到画廊的进度条
        loadingBar = findViewById(R.ViewIds.simple_header_progressbar);
        //下载到画廊的按钮
        pictureWallEntry = findViewById(R.ViewIds.pictureWallEntry);
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Re-requests user-driven rotation after every configuration change, as onCreate does.
        updateVersionOOrientation(newConfig);
        // 允许跟随用户旋转屏幕
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which then runs with the flag already true.
        isTransActivity = true;
        super.onCreate(savedInstanceState);
        // 允许跟随用户旋转屏幕
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        setSwipeBackEnable(false);
        final Bundle bundle = getIntent().getExtras();
        // With no extras this returns early: activityOnResumed stays false, so taps do not close
        // the screen, and progressAnim is not created.
        if (bundle == null) {
            return;
        }

        absoluteOffsetX = bundle.getFloat(OFFSETX, -1);
        absoluteOffsetY = bundle.getFloat(OFFSETY, -1);
        fromX = bundle.getFloat(KEY_FROMX, -1);
        fromY = bundle.getFloat(KEY_FROMY, -1);

        // Any of the four left at its -1 default skips the animation, so the title shows and taps
        // close the screen at once.
        if (absoluteOffsetX == -1 || absoluteOffsetY == -1 || fromX == -1 || fromY == -1) {
            if (showPageNum()) {
                textView.setVisibility(View.VISIBLE);
            }
            activityOnResumed = true;
        } else {
            if (viewPager != null) {
                // Scales the pager from the given size to full size about the absolute pivot; for
                // example, fromX and fromY of 0.25 start it at a quarter of its width and height
                // and grow it to full size over 300 ms.
                Animation sa = new ScaleAnimation(fromX, 1f, fromY, 1f,
                        Animation.ABSOLUTE, absoluteOffsetX, Animation.ABSOLUTE, absoluteOffsetY);
                sa.setDuration(ANIM_TIME);
                // Keeps the last frame in place after the animation ends.
                sa.setFillAfter(true);
                sa.setInterpolator(this, android.R.anim.accelerate_interpolator);
                sa.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Taps close the screen only from here on, so a tap during the 300 ms
                        // opening animation is ignored.
                        if (showPageNum()) {
                            textView.setVisibility(View.VISIBLE);
                        }
                        activityOnResumed = true;
                    }
                });
                viewPager.startAnimation(sa);
            }

        }
        // One full turn every 1000 ms about the view's own center, at constant speed, repeating
        // until stopped.
        progressAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        progressAnim.setDuration(1000);
        progressAnim.setRepeatMode(Animation.RESTART);
        progressAnim.setInterpolator(new LinearInterpolator());
        progressAnim.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // A tap on the photo or on the view around it closes the preview, but only once
        // activityOnResumed is set.
        if (activityOnResumed) {
            goBack();
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (activityOnResumed) {
            goBack();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.setCustomizeNaviBar(R.ViewIds.preview_bg);
        super.setCustomizeColor(0, false);
        super.setHideNavigation();
        super.onPostCreate(savedInstanceState);
        // Pushes the title text down by the status bar height.
        final int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.preview_image_details;
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Stops repeated taps or back presses from running the close a second time.
        if (goingBack) {
            return;
        }
        goingBack = true;

        // Same four-value check as onCreate, so the reverse animation runs only when the screen
        // also opened with one.
        if (absoluteOffsetX != -1 && absoluteOffsetY != -1 && fromX != -1 && fromY != -1) {
            if (viewPager != null) {
                PagerAdapter adapter = viewPager.getAdapter();
                // Disables the current page in whichever of the two adapter types the pager holds
                // before shrinking it.
                if (adapter instanceof PhotoDraweePagerAdapter) {
                    ((PhotoDraweePagerAdapter) adapter).disableCurrentImage();
                } else if (adapter instanceof PhotoDraweeWebPagerAdapter) {
                    ((PhotoDraweeWebPagerAdapter) adapter).disableCurrentView();
                }
                // Reverse of the opening scale: from full size back to fromX and fromY about the
                // same pivot.
                Animation sa = new ScaleAnimation(1f, fromX, 1f, fromY,
                        Animation.ABSOLUTE, absoluteOffsetX, Animation.ABSOLUTE, absoluteOffsetY);
                sa.setDuration(ANIM_TIME);
                sa.setFillAfter(true);
                sa.setInterpolator(this, android.R.anim.accelerate_interpolator);
                viewPager.startAnimation(sa);
            }

        }

        // finish is called right after the animation starts, not from an end callback.
        finish();
    }

    public boolean showPageNum() {
        return true;
    }

    public static void startActivity(BaseActivity activity, final Intent intent) {
        // An exit resource of 0 gives the calling screen no exit animation.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(activity, R.anim.fade_in, 0);
        activity.startActivity(intent, options.toBundle());
    }

    @Override
    public void finish() {
        super.finish();
        // The preview leaves with the fade_out_500 animation, and 0 gives the screen below no
        // enter animation.
        overridePendingTransition(0, R.anim.fade_out_500);
    }

    public static class FreeDataTipsHandler extends Handler {
        public final WeakReference<BasePreviewImageDetails> detailsRef;

        public FreeDataTipsHandler(final BasePreviewImageDetails details) {
            detailsRef = new WeakReference<>(details);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final BasePreviewImageDetails details = detailsRef.get();
            if (details == null) {
                return;
            }

            switch (msg.what) {
                // obj is cast to boolean here; true shows the tip and false hides it.
                case 131128: {
                    boolean isFree = (boolean) msg.obj;
                    details.bottomFreeDataTips.setVisibility(isFree ? View.VISIBLE : View.GONE);
                    break;
                }

                default:
                    break;
            }
        }
    }
}
