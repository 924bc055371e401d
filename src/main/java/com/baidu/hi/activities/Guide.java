/*
 * Runs the first-launch guide: a pager of animated images with page dots, where the button bar
 * shows only on the last page. Each page's loaded animation is kept in viewHolders, so selecting a
 * page stops the others and plays its own; the first page starts itself once its image is ready.
 * Tapping "use now" or scrolling past the last page calls gotoLogin. On a background thread it
 * stores the first-use version and checks auto-login, then posts GOTO_MAIN or GOTO_LOGIN to
 * GuideHandler, which opens MainActivity or Login and closes this page.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.ScrollOverViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import app.imaging.BaseControllerListener;

public class Guide extends BaseActivity {

    private static final int GOTO_LOGIN = 1001;
    private static final int GOTO_MAIN = 1002;
    public static final String TAG = "Guide";
    /**
     * Set to the guide in onCreate and cleared in onDestroy.
     */
    public static BaseActivity sSelf = null;

    /**
     * Page images; initBackgrounds swaps in PICS_EN on non-Chinese builds. Both arrays hold four
     * entries, so viewHolders, sized from pics before the swap, and the dots still match the page
     * count.
     */
    public static int[] pics = {R.drawable.guide01, R.drawable.guide02, R.drawable.guide03, R.drawable.guide04};

    private static final int[] PICS_EN =
        {R.drawable.guide01, R.drawable.guide02, R.drawable.guide03, R.drawable.guide04};

    public ViewPager.OnPageChangeListener onPageChangeListener;
    private ImageView[] dots;
    private int currentIndex;

    public final GuideHandler uiHandler = new GuideHandler(this);

    public ScrollOverViewPager viewPager;
    public View guideButtons;

    /**
     * One slot per page: it is filled when the pager instantiates a page, cleared when the pager
     * destroys one, and wiped by GuideHandler before navigating.
     */
    public final GIF_STATUS[] viewHolders = new GIF_STATUS[pics.length];

    private void initBackgrounds() {

        if (!HiApplication.isChineseVersion()) {
            pics = PICS_EN;
        }

        viewPager = findViewById(R.id.viewpager);
        // Swiping past the last page leads to the same place as the "use now" button.
        viewPager.setScrollOverListener(() -> {

            LogUtil.d(TAG, "onScrollOver");
            gotoLogin("unknown_account");

        });

        viewPager.setAdapter(new GuidePagerAdapter());

        viewPager.addOnPageChangeListener(onPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setCurDot(position);
                // The dot has already moved; a page with no holder yet has nothing to animate, so
                // the method returns.
                GIF_STATUS currentStatus = viewHolders[position];
                if (currentStatus == null) {
                    return;
                }
                // Every other page's animation stops before this one starts, so at most one held
                // animation plays.
                for (GIF_STATUS ele : viewHolders) {
                    if (ele != null && ele != currentStatus) {
                        ele.stop();
                    }
                }

                LogUtil.d(TAG, "GIF-CONTROLLER :: pos -> " + position + " start");
                currentStatus.start();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initButtons() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        guideButtons = findViewById(R.id.guide_button);

        // Posted so it runs after layout, when the pager and the button bar have measured heights.
        // The bottom margin is (pagerHeight - 1920) / 2 + 280 - barHeight / 2, never below
        // R.dimen.px_60: a 2000 px pager with a 120 px bar gives 40 + 280 - 60 = 260 px.
        guideButtons.post(() -> {
            final float imageHeight = viewPager.getMeasuredHeight();
            final float screenHeight = 1920;
            int bigger = (int) ((imageHeight - screenHeight) / 2.0f + 280 - guideButtons.getMeasuredHeight() / 2.0f);
            final int max = Math.max(bigger, getResources().getDimensionPixelSize(R.dimen.px_60));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                guideButtons.getLayoutParams();
            params.bottomMargin = max;
            guideButtons.setLayoutParams(params);
        });
        Button login = findViewById(R.id.btn_login);
        Button register = findViewById(R.id.btn_register);
        Button usenow = findViewById(R.id.btn_usernow);
        TextView cmLogin = findViewById(R.id.loginWithCM);

        // Only "use now" is active; login, register and the loginWithCM text are hidden and made
        // unclickable.
        usenow.setOnClickListener(v -> gotoLogin("unknown_account"));

        login.setVisibility(View.GONE);
        login.setClickable(false);
        register.setVisibility(View.GONE);
        register.setClickable(false);
        cmLogin.setVisibility(View.GONE);
        cmLogin.setClickable(false);
    }

    private void initDots() {

        // guide_selection must have at least pics.length ImageView children in page order. Each
        // child gets its index as its tag, and the first one starts selected.
        LinearLayout linearLayout = findViewById(R.id.guide_selection);
        int imageCount = pics.length;
        dots = new ImageView[imageCount];
        for (int i = 0; i < imageCount; i++) {
            dots[i] = (ImageView) linearLayout.getChildAt(i);
            dots[i].setSelected(false);
            dots[i].setTag(i);
        }
        currentIndex = 0;
        dots[currentIndex].setSelected(true);
    }

    @Override
    public void initParam(final Context context) {

    }

    @Override
    public void initListener(final Context context) {

    }

    /**
     * Stores the update version name under first_usever in the first_pref preferences. Any
     * exception is logged and swallowed, so a failure leaves the stored value unchanged and
     * gotoLogin still navigates.
     */
    public static void setGuided(final Context context) {

        try {
            context.getPackageManager().getPackageInfo(
                context.getPackageName(),
                PackageManager.GET_CONFIGURATIONS);
            String version = Utils.getVersionName(Utils.VersionScene.Update);
            SharedPreferences preferences = context.getSharedPreferences("first_pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("first_usever", version);
            editor.apply();
        } catch (Exception e) {
            LogUtil.e(TAG, "保存首次使用版本参数失败");
        }
    }

    @Override
    public void initView(final Context context) {

    }

    @Override
    public void checkFling(final int direction) {

    }

    /**
     * Opens Login with the caller's account type, passes this page's TAG as login_from, then
     * closes the guide.
     */
    public void gotoLoginActivity(String from) {
        Intent intent = new Intent(this, Login.class);
        intent.putExtra("account_type", from);
        intent.putExtra("login_from", TAG);
        startActivity(intent);
        finish();
    }

    public void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Closes through the base class's orignalFinish; startActivity and startActivityForResult
     * below likewise call the base class's orignal variants.
     */
    @Override
    public void finish() {
        super.orignalFinish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.guide;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setSwipeBackEnable(false);

        sSelf = this;

        // Order matters. initBackgrounds assigns viewPager and may swap pics before initDots sizes
        // the dots from pics.length, and the task posted by initButtons reads viewPager's height.
        initBackgrounds();
        initDots();
        initButtons();
    }

    /**
     * Holds the guide weakly, so a queued navigation message does not keep a closed guide alive.
     * Every message, known or not, first clears viewHolders so no page animation stays referenced.
     */
    public static class GuideHandler extends Handler {

        public final WeakReference<Guide> activityRef;

        public GuideHandler(final Guide activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            final Guide activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Arrays.fill(activity.viewHolders, null);
            switch (msg.what) {
                case GOTO_LOGIN:
                    activity.gotoLoginActivity((String) msg.obj);
                    break;
                case GOTO_MAIN:
                    activity.gotoMainActivity();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sSelf = null;
    }

    /**
     * Positions outside 0 to pics.length - 1 are ignored. The selected dot takes its natural size
     * and the others become px_15 squares. The button bar shows only on the last page: with four
     * pages, position 3 shows it and positions 0 to 2 hide it.
     */
    public void setCurDot(int position) {
        int imageCount = pics.length;
        if (position < 0 || position > imageCount - 1) {
            return;
        }

        dots[currentIndex].setSelected(false);
        if (position < dots.length) {
            dots[position].setSelected(true);
        }

        for (int i = 0; i < dots.length; i++) {
            ImageView dot = dots[i];
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
            if (position == i) {
                layoutParams.width =
                    ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height =
                    ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = (int) getResources().getDimension(R.dimen.px_15);
                layoutParams.height = (int) getResources().getDimension(R.dimen.px_15);
            }
            dot.setLayoutParams(layoutParams);
        }

        currentIndex = position;
        if (currentIndex == imageCount - 1) {
            guideButtons.setVisibility(View.VISIBLE);
        } else {
            guideButtons.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on TaskExecutor because it writes preferences and checks auto-login, then posts to
     * uiHandler so that navigation runs on the thread that built the activity. When auto-login is
     * not possible it goes to MainActivity; otherwise it goes to Login with the given account
     * type.
     */
    public void gotoLogin(String from) {
        TaskExecutor.getInstance().execute(() -> {
            setGuided(Guide.this);
            if (!LoginLogic.getInstance().canAutoLogin(true)) {
                // 当前帐号无法自动登录时,直接进入MainActivity
                LogUtil.i(TAG, "开启::MainActivity");
                uiHandler.sendEmptyMessage(GOTO_MAIN);
            } else {
                LogUtil.i(TAG, "开启::Login");
                Message msgLogin = uiHandler.obtainMessage(GOTO_LOGIN, from);
                uiHandler.sendMessage(msgLogin);
            }
        });

    }

    /**
     * 引导页适配器,第一页的动画就绪后自动开始播放
     */
    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return pics.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

            return view == object;
        }

        /**
         * Lets page 0 start its animation once, when its image first becomes ready, because
         * ViewPager sends no selection event for the page shown first.
         */
        public boolean startPending = true;

        @Override
        public void destroyItem(@NonNull ViewGroup container, final int position, @NonNull Object object) {

            View view = (View) object;
            container.removeView(view);
            viewHolders[position] = null;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int i) {

            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.guide_layout_1, null);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            GIF_STATUS holder = (GIF_STATUS) view.getTag();
            if (holder == null) {
                holder = new GIF_STATUS();
                holder.imageView = view.findViewById(R.id.image_view);
                view.setTag(holder);
            }

            viewHolders[i] = holder;
            FrescoImageLoader.getInstance().loadWithListener(
                pics[i],
                null,
                holder.imageView,
                new BaseControllerListener() {

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageResult, Animatable animatable) {
                        LogUtil.d(TAG, "GIF-CONTROLLER :: pos -> " + i + " get Ready");
                        // The animation is stored only if the page is still instantiated; a page
                        // destroyed before its image arrived keeps a null slot.
                        if (viewHolders[i] != null) {
                            viewHolders[i].animation = animatable;
                        }
                        // Only page 0 auto-starts, and only the first time its image is set.
                        if (startPending && i == 0 && animatable != null) {
                            startPending = false;
                            animatable.start();
                        }

                    }
                });
            return view;
        }

        @Override
        @Deprecated
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);

        }
    }

    /**
     * animation stays null until the page's image finishes loading, so start and stop do nothing
     * before then.
     */
    public static class GIF_STATUS {

        public Animatable animation;

        public SimpleDraweeView imageView;

        public void start() {
            if (animation != null) {
                animation.start();
            }
        }

        public void stop() {

            if (animation != null) {
                animation.stop();
            }

        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.orignalStartActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.orignalStartActivityForResult(intent, requestCode);
    }
}
