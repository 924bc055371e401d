/*
 * Shows the summary screen after a live ends: subject, duration, comment and viewer counts, plus
 * buttons for the replay and a detail web page. onCreate shows spinning loaders and queries the
 * statistics, delayed 2 s when referFrom is 1 or 2. A result with status 0 triggers one retry 2 s
 * later, and the final result or an error replaces the loaders with the info view. That result
 * also supplies the detail URL and decides whether the replay button is shown.
 * startLiveEndActivity writes the extras that initParam and onCreate read back.
 */
package com.baidu.hi.videolive.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.channel.http.entity.LiveStatQueryResult;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.live.logic.LiveStatusQueryHelper;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;

public class LiveEndActivity extends BaseActivity {

    private static final String TAG = "LiveEndActivity";

    private ImageView imgClose;
    private TextView tvHasReplayTip;
    private TextView tvSubject;
    private TextView tvDuration;
    private TextView tvCommentNum;
    private TextView tvWatchNum;
    private ImageView imgDurationLoading;
    private ImageView imgCommentNumLoading;
    private ImageView imgWatchNumLoading;
    private RotateAnimation rotateAnimation;
    private Group loadingGroup;
    private Group liveInfoGroup;
    private View btnShowDetailData;
    private TextView btnEnterReplay;

    /**
     * These defaults are overwritten in initParam by getStringExtra, which returns null for an
     * absent extra.
     */
    private String liveUrl = "";
    private String liveId = "";
    private String subject = "";
    /**
     * Read from the "from" extra with default 0. Values 1 and 2 delay the first query and are
     * reported on replay; value 4 is also reported on replay.
     */
    private int referFrom = 0;
    /**
     * Stays null until a successful query sets it; the detail button checks it before use.
     */
    private String liveDetailUrl;

    @Override
    public void initListener(Context context) {
        imgClose.setOnClickListener(v -> finish());
        btnEnterReplay.setOnClickListener(v -> {
            // A tap proceeds only when the gate allows it; both buttons request the gate under the
            // same key, LiveEndActivity.class, with 1000.
            ThrottleGate throttle = ThrottleGate.getOrCreate(LiveEndActivity.class, 1000);
            if (throttle.allow()) {
                LiveReplayActivity.startLiveReplayActivity(LiveEndActivity.this, liveId, liveUrl, subject);
                // The source is reported with referFrom when it is 1 or 2, or with 4 when it is 4;
                // any other value is not reported.
                if (needQueryLiveInfoDelay()) {
                    LiveBusinessReport.reportLiveSourceIdentity(referFrom, liveId);
                } else if (referFrom == 4) {
                    LiveBusinessReport.reportLiveSourceIdentity(4, liveId);
                }
            }
        });

        btnShowDetailData.setOnClickListener(v -> {
            // The network check runs before the gate, so a tap on a bad network only shows a
            // toast.
            if (!VoiceUtils.isVoiceAvailable()) {
                Utils.postToastResShort(R.string.network_bad);
                return;
            }

            ThrottleGate throttle = ThrottleGate.getOrCreate(LiveEndActivity.class, 1000);
            if (throttle.allow()) {
                if (TextUtils.isEmpty(liveDetailUrl)) {
                    VoipFacade.logCallNotice(TAG, "live detail url is empty");
                    return;
                }
                // The language tag is appended with "&", so the detail URL is expected to already
                // carry a query string.
                String detailUrl = liveDetailUrl + "&lang=" + VoiceUtils.getLanguageTag();
                HiAppActivity.launchHiAppActivity(LiveEndActivity.this, detailUrl, true);
                LiveBusinessReport.reportLiveDetail(liveId);
            }
        });
    }

    @Override
    public void initParam(Context context) {
        Intent intent = getIntent();
        if (intent != null) {
            liveId = intent.getStringExtra("liveId");
            subject = intent.getStringExtra("subject");
            liveUrl = intent.getStringExtra("liveUrl");
            // tvSubject must already be bound by initView, because it is used here.
            tvSubject.setText(getString(R.string.live_end, subject));
        }

        // Spinner for the three loading icons: one full turn per second around the view's center,
        // linear, repeating without end.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void initView(Context context) {
        imgClose = findViewById(R.id.iv_live_end_close);
        tvHasReplayTip = findViewById(R.id.tv_live_end_replay_tips);
        tvSubject = findViewById(R.id.tv_live_end_subject);
        tvDuration = findViewById(R.id.tv_live_end_duration);
        tvWatchNum = findViewById(R.id.tv_live_end_watch_num);
        tvCommentNum = findViewById(R.id.tv_live_end_comment_num);
        imgDurationLoading = findViewById(R.id.img_live_end_duration_loading);
        imgCommentNumLoading = findViewById(R.id.img_live_end_comment_num_loading);
        imgWatchNumLoading = findViewById(R.id.img_live_end_watch_num_loading);
        loadingGroup = findViewById(R.id.live_end_lottie_group);
        liveInfoGroup = findViewById(R.id.live_end_textview_group);
        btnShowDetailData = findViewById(R.id.ll_show_detail_date);
        btnEnterReplay = findViewById(R.id.tv_live_end_enter_replay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColorAndStyle(this, ContextCompat.getColor(this, R.color.L_0), false);
        setSwipeBackEnable(false);
        showLoadingView();
        if (getIntent() != null) {
            referFrom = getIntent().getIntExtra("from", 0);
        }
        // Referrers 1 and 2 run the first query on the serial dispatcher after 2000 ms; others
        // query at once. Both paths allow one retry.
        if (needQueryLiveInfoDelay()) {
            ThreadDispatcher.getInstance().postSerialDelayed(() ->
                    queryLiveStatistic(liveUrl, liveId, true), 2000);
        } else {
            queryLiveStatistic(liveUrl, liveId, true);
        }
    }

    @UiThread
    public void queryLiveStatisticFailed() {
        Utils.postToastResShort(R.string.live_end_load_data_failed);
        showLiveInfoView();
        // Counts show "--" and the replay button is hidden, so a failed load cannot open the
        // replay.
        tvDuration.setText("--");
        tvCommentNum.setText("--");
        tvWatchNum.setText("--");
        btnEnterReplay.setVisibility(View.GONE);
    }

    @UiThread
    public void queryLiveStatisticSuccess(LiveStatQueryResult liveStatQueryResult) {
        VoipFacade.logCallNotice(TAG, "queryLiveStatisticSuccess::" + liveStatQueryResult.toString());
        showLiveInfoView();
        // formatElapsedTime takes seconds; for example, 3725 is shown as "1:02:05".
        tvDuration.setText(DateUtils.formatElapsedTime(liveStatQueryResult.getTotalTime()));
        // Status 0 here means the retry also returned 0, because the first 0 is retried; both
        // counts then show "--".
        tvWatchNum.setText(liveStatQueryResult.getStatus() == 0 ? "--" : String.valueOf(liveStatQueryResult.getTotalViewers()));
        tvCommentNum.setText(liveStatQueryResult.getStatus() == 0 ? "--" : String.valueOf(liveStatQueryResult.getTotalComments()));
        liveDetailUrl=liveStatQueryResult.getLiveDetailUrl();
        // A recording level of 1 shows the replay tip and button; any other level hides the
        // button.
        if (liveStatQueryResult.getRecordinglevel() == 1) {
            tvHasReplayTip.setText(R.string.live_end_replay_tips);
            btnEnterReplay.setVisibility(View.VISIBLE);
        } else {
            tvHasReplayTip.setText(R.string.live_end_no_replay_tips);
            btnEnterReplay.setVisibility(View.GONE);
        }
        // The detail button appears only when self was the anchor and the result carries a
        // non-empty detail URL.
        btnShowDetailData.setVisibility(liveStatQueryResult.selfIsAnchor() && !TextUtils.isEmpty(liveStatQueryResult.getLiveDetailUrl())
                ? View.VISIBLE
                : View.GONE);
    }

    private boolean needQueryLiveInfoDelay() {
        return referFrom == 2
                || referFrom == 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_end;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    private void showLiveInfoView() {
        liveInfoGroup.setVisibility(View.VISIBLE);
        loadingGroup.setVisibility(View.GONE);
        // Clearing the animations stops the spinners, which were started by showLoadingView.
        imgWatchNumLoading.clearAnimation();
        imgCommentNumLoading.clearAnimation();
        imgDurationLoading.clearAnimation();
    }

    private void showLoadingView() {
        loadingGroup.setVisibility(View.VISIBLE);
        liveInfoGroup.setVisibility(View.GONE);
        // rotateAnimation is created in initParam. If it is still null, the groups are switched
        // but the icons do not spin.
        if (rotateAnimation == null) {
            return;
        }
        imgWatchNumLoading.setAnimation(rotateAnimation);
        imgCommentNumLoading.setAnimation(rotateAnimation);
        imgDurationLoading.setAnimation(rotateAnimation);
    }

    /**
     * 查询直播状态
     *
     * @param liveId  直播 ID
     * @param liveUrl 直播 Url
     */
    public void queryLiveStatistic(String liveUrl, String liveId, boolean needRetry) {
        // With needRetry true, a status 0 result schedules one more query 2 s later with needRetry
        // false, and that result is shown whatever its status. Errors are never retried and go
        // straight to the failed view.
        LiveStatusQueryHelper.queryLiveStatInternal(liveId, liveUrl, new LiveStatusQueryHelper.QueryCallback<LiveStatQueryResult>() {
            @Override
            public void onSuccess(LiveStatQueryResult result) {
                if (needRetry && result.getStatus() == 0) {
                    ThreadDispatcher.getInstance().postSerialDelayed(() ->
                            retryQueryLiveStatistic(liveUrl, liveId), 2000);
                } else {
                    queryLiveStatisticSuccess(result);
                }
            }

            private void retryQueryLiveStatistic(String liveUrl, String liveId) {
                queryLiveStatistic(liveUrl, liveId, false);
            }

            @Override
            public void onError(int errCode) {
                queryLiveStatisticFailed();
            }
        }, false);
    }

    public static void startLiveEndActivity(Context context, String liveId, String liveUrl,
                                            String subject, int referFrom) {
        // A null context is ignored, and no activity starts.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LiveEndActivity.class);
        intent.putExtra("liveId", liveId);
        intent.putExtra("liveUrl", liveUrl);
        intent.putExtra("subject", subject);
        intent.putExtra("from", referFrom);
        IntentUtil.startActivityWithFlags(context, intent);
    }
}
