/*
 * Shows an employee's electronic card: a looping card video, the user's name and avatar, a clock
 * refreshed every second, and content that depends on the device's NFC state. Access is granted
 * only when the current user has corp id 1 and isBeepAvailable() is true. onCreate registers with
 * the app's Otto bus and may redirect to an auth page. onStart reads the NFC state into mNfcType,
 * then sets up the video, clock, scene list and layout from it. onResume picks the has-power or
 * no-power view, or finishes. onStop halts the video and clock. authChanged repeats the access
 * check whenever an AuthedChangeEvent arrives.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.CardSceneAdapter;
import com.baidu.hi.common.Constant;
import account2.AccountManager2;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.IconInfo;
import cn.dreamtobe.kpswitch.util.StatusBarHeightUtil;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ShortCutUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.NaviBar;
import androidx.recyclerview.widget.GridLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ElectronicCardActivity extends BaseActivity {
    private final static String TAG = "ElectronicCardActivity";

    /**
     * Tags every clock post so onStop can cancel the whole repeating chain with one
     * removeCallbacksAndMessages call without touching other posts on this handler.
     */
    private final static String UPDATE_TIME_TOKEN = "update_time_token";

    private TextView mTime;

    //头像
    private SimpleDraweeView mHeadImg;
    //员工姓名
    private TextView mName;
    //nfc提示
    private TextView mNfcTips;
    //权限未开通
    private View mNoPower;
    //权限已开通
    private View mHasPower;
    //电子卡内容
    private View mCardInfo;
    //电子卡内容gif
    private VideoView mCardInfoGif;
    //nfc 状态提示
    private TextView mNfcNotification;
    //navi bar
    private NaviBar mNaviBar;
    //电子卡容器
    private View mCardContent;
    //nfc 场景recycleview
    private RecyclerView mRecycleScene;
    //场景数据
    private List<IconInfo> mElectronicEntity;
    //系统定时器
    private Handler handler = new Handler();
    //列表span size
    private final static int SPAN_COUNT = 1;
    //设备不支持nfc
    private final static int NFC_DISABLED = 0;
    //nfc 未打开
    private final static int NFC_NOT_OPEN = 1;
    //nfc 已打开
    private final static int NFC_ENABLE = 2;
    //nfc状态
    private int mNfcType;

    /**
     * When a corp 1 user lacks beep access, this opens the auth page and also falls through to the
     * no-power view; name, avatar and video are set only when employee info exists.
     */
    @Subscribe
    public void authChanged(AuthedChangeEvent event) {
        User userEntity = AccountManager2.getInstance().getCurrentUser();
        if (userEntity != null) {
            LogUtil.D(TAG, "---LOGIN_ALL_FINISH--" + userEntity.getCorpId() + "  " + userEntity.isBeepAvailable());
        }
        if (userEntity != null && userEntity.getCorpId() == 1L && !userEntity.isBeepAvailable()) {
            CorpLogic.getInstance().gotoAuthPageFromContext(this);
        }

        if (userEntity != null && userEntity.getCorpId() == 1L
                && userEntity.isBeepAvailable()) {
            mHasPower.setVisibility(View.VISIBLE);
            mNoPower.setVisibility(View.GONE);
            if (userEntity.getEmployeeInfo() !=null) {
                mName.setText(userEntity.getEmployeeInfo().getName());
                // The avatar URL is CARD_AVATAR_URL with the employee's card avatar value appended
                // as the name query parameter.
                FrescoImageLoader.getInstance().displayImage(Constant.CARD_AVATAR_URL + "?name=" + userEntity.getEmployeeInfo().getCardAvatar(),
                        R.drawable.electronic_card_head_img, null, mHeadImg);

                if (!mCardInfoGif.isPlaying()) {
                    mCardInfoGif.start();
                }
            }
        } else {
            mHasPower.setVisibility(View.GONE);
            mNoPower.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HiApplication.getInstance().ottoEventRegister(this);

        // Coming straight from login skips the auth redirect; onResume later removes this extra so
        // it only applies once.
        if (!getIntent().getBooleanExtra("fromLogin", false)) {
            User userEntity = AccountManager2.getInstance().getCurrentUser();
            if (userEntity != null && userEntity.getCorpId() == 1L && !userEntity.isBeepAvailable()) {
                CorpLogic.getInstance().gotoAuthPageFromContext(this);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_card;
    }

    @Override
    protected void onStart() {
        // A null adapter means the device has no NFC support; otherwise isEnabled() separates
        // switched-off from ready.
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (null == mNfcAdapter) {
            mNfcType = NFC_DISABLED;
        } else if (!mNfcAdapter.isEnabled()) {
            mNfcType = NFC_NOT_OPEN;
        } else {
            mNfcType = NFC_ENABLE;
        }
        super.onStart();

        // The clip is loaded from a raw resource through an android.resource URI; the white
        // background covers the view until the first frame is drawn.
        String videoPath = "android.resource://" + getPackageName() + "/" + R.raw.baiduka;
        mCardInfoGif.setBackgroundColor(Color.WHITE);
        mCardInfoGif.setVideoPath(videoPath);
        // Restarting on completion makes the clip loop.
        mCardInfoGif.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mCardInfoGif.start();
            }
        });
        mCardInfoGif.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mCardInfoGif.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // 3: first video frame rendered
                        if (what == 3) {
                            // The background is cleared 100 ms after the first frame, so the white
                            // cover stays up until then.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCardInfoGif.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }, 100);
                        }
                        // Returning true marks every info event as handled.
                        return true;
                    }
                });

            }
        });

        User userEntity = AccountManager2.getInstance().getCurrentUser();

        // Uses the same access test as authChanged but only fills name, avatar and video; onResume
        // sets which power view is visible.
        if (userEntity != null && userEntity.isBeepAvailable()
                && userEntity.getCorpId() == 1L && userEntity.getEmployeeInfo() !=null) {
            mName.setText(userEntity.getEmployeeInfo().getName());
            FrescoImageLoader.getInstance().displayImage(Constant.CARD_AVATAR_URL + "?name=" + userEntity.getEmployeeInfo().getCardAvatar(), R.drawable.electronic_card_head_img, null, mHeadImg);

            if (!mCardInfoGif.isPlaying()) {
                mCardInfoGif.start();
            }
        }

        // Each run shows the time as "MM.dd HH:mm:ss" and reposts itself for one second later
        // under the token; the first post uses the current uptime, so it runs at once.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm:ss");
                mTime.setText(sdf.format(new Date()));
                handler.postAtTime(this, UPDATE_TIME_TOKEN, SystemClock.uptimeMillis() + 1000);
            }
        };
        handler.postAtTime(runnable, UPDATE_TIME_TOKEN, SystemClock.uptimeMillis());

        // onStart runs on every return to the foreground and the NFC state may have changed since,
        // so the tips, drawables and adapter are reset first; only the enabled branch adds them
        // back.
        mNfcTips.setVisibility(View.GONE);
        mNfcNotification.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        mRecycleScene.setAdapter(null);
        if (NFC_NOT_OPEN == mNfcType) {
            mNfcNotification.setText(R.string.nfc_not_open);
        } else if (mNfcType == NFC_DISABLED) {
            mNfcNotification.setText(R.string.nfc_disabled);
        } else {

            mNfcTips.setVisibility(View.VISIBLE);
            String nfcTips1 = getString(R.string.nfc_tips1) + "\n";
            String nfcTips2 = getString(R.string.nfc_tips2);
            // The first span covers tips1 including its trailing newline, and the second runs from
            // there to the end. Each line therefore takes its own text style.
            SpannableString spannableString = new SpannableString(nfcTips1 + nfcTips2);
            spannableString.setSpan(new TextAppearanceSpan(this, R.style.electronic_card_text1), 0, nfcTips1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(this, R.style.electronic_card_text2), nfcTips1.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNfcTips.setText(spannableString);

            mNfcNotification.setText(R.string.support_scene);
            mNfcNotification.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.left_unread_line, 0, R.drawable.right_unread_line, 0);
            // Rebuilt on each onStart with two fixed entries, hibox and more.
            mElectronicEntity = new ArrayList<>();

            IconInfo hiboxSence = new IconInfo();
            hiboxSence.setIconRes(R.drawable.hibox_logo);
            hiboxSence.setIconName(getString(R.string.nfc_hibox));
            mElectronicEntity.add(hiboxSence);

            IconInfo moreSence = new IconInfo();
            moreSence.setIconRes(R.drawable.nfc_end);
            moreSence.setIconName(getString(R.string.nfc_more));
            mElectronicEntity.add(moreSence);

            mRecycleScene.setHasFixedSize(true);
            mRecycleScene.setNestedScrollingEnabled(false);
            mRecycleScene.setAdapter(new CardSceneAdapter(this, mElectronicEntity));
            // SPAN_COUNT of 1 lays the scenes out in a single column.
            mRecycleScene.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        }

        // With NFC enabled, the container wraps its content, and the card sits above nfc_tips with
        // a negative bottom margin of px_15. Otherwise the container height is screen height minus
        // h_6 minus status bar height, and the ABOVE rule is removed, so a rule from an earlier
        // enabled pass does not stay.
        FrameLayout.LayoutParams params = null;
        if (mNfcType == NFC_ENABLE) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ((RelativeLayout.LayoutParams) mCardInfo.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.nfc_tips);
            ((RelativeLayout.LayoutParams) mCardInfo.getLayoutParams()).setMargins(0, 0, 0,
                    -(int) getResources().getDimension(R.dimen.px_15));
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utils.getScreenHeight(this)
                    - getResources().getDimension(R.dimen.h_6) - StatusBarHeightUtil.getStatusBarHeight(this)));

            ((RelativeLayout.LayoutParams) mCardInfo.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
            ((RelativeLayout.LayoutParams) mCardInfo.getLayoutParams()).setMargins(0, (int) getResources().getDimension(R.dimen.m_7), 0, 0);
        }

        // Measuring with zero specs (UNSPECIFIED) yields the text's natural height before layout.
        // The top margin then puts its bottom at the available height: for an available height of
        // 1800 px and a measured 60 px, the margin is 1740 px.
        mNfcNotification.measure(0, 0);

        ((RelativeLayout.LayoutParams) mNfcNotification.getLayoutParams()).setMargins(0, (int) (Utils.getScreenHeight(this)
                - getResources().getDimension(R.dimen.h_6) - StatusBarHeightUtil.getStatusBarHeight(this) - mNfcNotification.getMeasuredHeight()), 0, 0);
        mCardContent.setLayoutParams(params);

        // isDeskTop is set by ElectronicCardShortCutActivity; launches through it hide the forward
        // button and its add-to-desktop menu.
        if (getIntent().getBooleanExtra("isDeskTop", false)) {
            mNaviBar.setForwardVisibility(View.GONE);
        } else {
            mNaviBar.setForwardVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when BaseActivity.getSecondActivity() is this activity type. It finishes when
        // there is no user, or when a corp 1 user without beep access did not come from login.
        if (BaseActivity.getSecondActivity() instanceof ElectronicCardActivity) {
            User userEntity = AccountManager2.getInstance().getCurrentUser();
            if (userEntity != null) {
                LogUtil.d(TAG, "isBaiduer:" + userEntity.getCorpId() + "  corp:" + userEntity.isBeepAvailable() + "  " +
                        " form:" + getIntent().getBooleanExtra("fromLogin", false));
            }
            if (null == userEntity || (userEntity.getCorpId() == 1L && !userEntity.isBeepAvailable() && !getIntent().getBooleanExtra("fromLogin", false))) {
                super.onRestart();
                finish();
                return;
            }
        }

        // Removed so later resumes of the same intent no longer skip the finish check above.
        getIntent().removeExtra("fromLogin");

        User userEntity = AccountManager2.getInstance().getCurrentUser();

        if (userEntity != null && userEntity.getCorpId() == 1L
                && userEntity.isBeepAvailable()) {
            mHasPower.setVisibility(View.VISIBLE);
            mNoPower.setVisibility(View.GONE);
        } else {
            mHasPower.setVisibility(View.GONE);
            mNoPower.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopPlayback releases the player, which is why onStart sets the video path and listeners
        // again each time.
        mCardInfoGif.stopPlayback();
        handler.removeCallbacksAndMessages(UPDATE_TIME_TOKEN);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes the isDeskTop check in onStart and the fromLogin check in
        // onResume read the newest launch.
        setIntent(intent);
    }

    @Override
    protected void initView(Context context) {
        mNfcNotification = (TextView) findViewById(R.id.nfc_notification);
        mCardContent = findViewById(R.id.card_content);
        mNaviBar = (NaviBar) findViewById(R.id.navibar_layout);
        mRecycleScene = (RecyclerView) findViewById(R.id.recycle_scene);
        mTime = (TextView) findViewById(R.id.time);
        mName = (TextView) findViewById(R.id.name);
        mHeadImg = (SimpleDraweeView) findViewById(R.id.head_img);
        mNfcTips = (TextView) findViewById(R.id.nfc_tips);
        mNoPower = findViewById(R.id.no_power);
        mHasPower = findViewById(R.id.has_power);
        mCardInfoGif = (VideoView) findViewById(R.id.card_info_gif);
        mCardInfo = findViewById(R.id.card_info);
    }

    @Override
    protected void initParam(Context context) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the ottoEventRegister call in onCreate, so the bus stops delivering auth events
        // to this instance.
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
        // The forward button opens a one-item menu. Choosing it reports event 11 and creates a
        // desktop shortcut to ElectronicCardShortCutActivity, and the info dialog appears only
        // when addShortCut returns true.
        mNaviBar.setForwardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuLogic.getInstance().showMenuWithIcons(R.id.navibar_layout, v, ElectronicCardActivity.this,
                        new String[]{
                                getString(R.string.add_to_desktop)
                        }, new int[]{ // icon
                                R.drawable.electronic_card_short_cut
                        }, new AdapterView.OnItemClickListener() { // item click listener
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                BusinessReport.report(11);
                                if (ShortCutUtil.addShortCut(ElectronicCardActivity.this, ElectronicCardShortCutActivity.class, com.baidu.hi.R.string.baidu_card,
                                        com.baidu.hi.R.string.short_cut_existence, com.baidu.hi.R.drawable.electronice_card_short_cut_desktop)) {
                                    DialogLogic.getInstance().showTopDialogFlag(null, getString(R.string.short_cut_info), getString(R.string.button_know), null, false);
                                }
                            }
                        });
            }
        });
    }
}
