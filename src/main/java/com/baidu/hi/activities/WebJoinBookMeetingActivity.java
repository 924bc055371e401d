/*
 * Entry point for web links that join a booked meeting or a live stream. initParam reads the
 * intent URI, shows a loading view, and routes live links to processLiveUriData and all others to
 * processBookingMeetingUriData. Each path either hands the URI to the Login screen, parks it in a
 * static field until login completes, or parses its query parameters and joins at once.
 * MainHandler is registered with UIEvent in onCreate and removed in onDestroy. It drains the
 * parked URIs on a login-success message and closes the activity on either outcome.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.booking.BookingMeetingLogic;
import app.messaging.VoipFacade;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.luckymoney.Loading;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.interactor.VoiceEngine;
import com.baidu.hi.voice.persenter.InCallPresenter;

import live.presenter.LivePresenter;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

/**
 * FileName: WebJoinBookMeetingActivity
 */
public class WebJoinBookMeetingActivity extends DialogActivity {

    private static final String TAG = "WebJoinBookMeetingActivity";

    private MainHandler mEventMainHandler;
    /**
     * These fields are static so a parked link outlives this instance. Each is set while login is
     * pending and cleared when processed, so it is handled at most once.
     */
    public static Uri confUriWaitLoginReady;
    public static Uri liveUriWaitLoginReady;
    /**
     * Assigned in initView and used by initParam, so initView must run before initParam.
     */
    public Loading loading;

    //预定约会
    private int confClass;
    /**
     * Filled by startBookingMeeting from query parameters. A parameter that is absent or blank
     * leaves its default; for example, confId stays empty and later becomes "0".
     */
    private int confType;
    private String confId = "";
    private int mediaType;
    private String sid = "";
    private long topicId;
    private String op = "";
    private String uuid = "";
    private String invitationId = "";
    private static final String OP_JOIN = "join";

    /**
     * Set from the id and op parameters of a live link just before processLiveSchemaAction reads
     * them.
     */
    private String liveId;
    private String pin;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setSwipeBackEnable(false);
        mEventMainHandler = new MainHandler(this);
        UIEvent.getInstance().register(mEventMainHandler);

    }

    @Override
    public void onDestroy() {
        UIEvent.getInstance().unregister(mEventMainHandler);
        super.onDestroy();
    }

    public static class MainHandler extends Handler {

        public final WeakReference<WebJoinBookMeetingActivity> activityRef;

        public MainHandler(WebJoinBookMeetingActivity activity) {
            // Bound to the main looper so messages are handled on the UI thread.
            super(activity.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Cases 0 and 16386 share the success path. The parked live link is processed even
                // when the activity is gone, because that method is static; the parked conference
                // link needs the activity.
                case 0:
                case 16386:
                    VoipFacade.logCallNotice(TAG, "LOGIN_SUCCESS");
                    WebJoinBookMeetingActivity.processLiveUriWaitLoginSuccess();

                    WebJoinBookMeetingActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.processConfUriWaitLoginSuccess();
                        activity.finish();
                    }
                    break;

                // On failure the activity closes, and any parked URIs stay set in the static
                // fields.
                case 1:
                    VoipFacade.logCallNotice(TAG, "LOGIN_FAIL");
                    WebJoinBookMeetingActivity activityLoginFail = activityRef.get();
                    if (activityLoginFail != null) {
                        activityLoginFail.finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Clears the static field before joining, so a second success message finds null and returns
     * without joining twice. MainActivity is started first, then the voice engine, then the join.
     */
    public synchronized void processConfUriWaitLoginSuccess() {
        if (confUriWaitLoginReady == null) {
            return;
        }
        final String tag = "processConfUriWaitLoginSuccess";
        LogUtil.voipWarning(TAG, tag);
        IntentUtil.startActivitySimple(this, MainActivity.class);

        Uri uri = confUriWaitLoginReady;
        confUriWaitLoginReady = null;
        VoiceEngine.getInstance().start(HiApplication.context);
        startBookingMeeting(uri);
    }

    private void processBookingMeetingUriData(@NonNull final Uri data) {
        // When auto login is possible, the URI and decoded pin go to the Login screen with request
        // code 4569 and this activity closes; otherwise the link waits or joins directly,
        // depending on loggingIn.
        if (LoginLogic.getInstance().canAutoLogin(false)) {
            if (StringCheckUtils.isNonBlankString(data.getQueryParameter("pin"))) {
                try {
                    pin = URLDecoder.decode(data.getQueryParameter("pin"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
            Intent intent = new Intent();
            intent.setClass(WebJoinBookMeetingActivity.this, Login.class);
            intent.putExtra("requestCode", 4569);
            intent.putExtra("pin", pin);
            intent.setData(data);
            startActivity(intent);
            finish();
        } else {
            // When no login is in progress, the URI is parked and the activity stays open on its
            // loading view until MainHandler gets a login result. When a login is in progress, the
            // meeting is joined now.
            if (!LoginLogic.getInstance().loggingIn.get()) {
                confUriWaitLoginReady = data;
                return;
            }

            startBookingMeeting(data);
            finish();
        }
    }

    /**
     * Acts only when both liveId and op are non-empty and op is "join"; any other op leaves the
     * activity open.
     */
    private void processLiveSchemaAction() {
        if (!TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(op)) {
            if (WebJoinBookMeetingActivity.OP_JOIN.equals(op)) {
                LogUtil.voipWarning(TAG, "web join live, live id =" + liveId);
                VoiceEngine.getInstance().start(HiApplication.context);
                LivePresenter.getInstance().joinLiveDefault(liveId, 2);
                finish();
            }
        }
    }

    private void processLiveUriData(Uri liveUri) {
        if (LoginLogic.getInstance().canAutoLogin(false)) {
            Intent intent = new Intent();
            intent.setClass(WebJoinBookMeetingActivity.this, Login.class);
            intent.putExtra("requestCode", 4572);
            intent.setData(liveUri);
            startActivity(intent);
            finish();
        } else {
            if (!LoginLogic.getInstance().loggingIn.get()) {
                liveUriWaitLoginReady = liveUri;
                return;
            }

            liveId = liveUri.getQueryParameter("id");
            op = liveUri.getQueryParameter("op");
            processLiveSchemaAction();
        }
    }

    /**
     * Static counterpart of processConfUriWaitLoginSuccess for live links. It needs no activity,
     * so it reads id and op into locals instead of the instance fields.
     */
    public static synchronized void processLiveUriWaitLoginSuccess() {
        if (liveUriWaitLoginReady == null) {
            return;
        }
        final String tag = "processLiveUriWaitLoginSuccess";
        LogUtil.voipWarning(TAG, tag);
        Uri uri = liveUriWaitLoginReady;
        liveUriWaitLoginReady = null;

        String liveId = uri.getQueryParameter("id");
        String op = uri.getQueryParameter("op");
        if (!TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(op)) {
            if (WebJoinBookMeetingActivity.OP_JOIN.equals(op)) {
                LogUtil.voipWarning(TAG, "web join live, live id =" + liveId);
                VoiceEngine.getInstance().start(HiApplication.context);
                LivePresenter.getInstance().joinLiveDefault(liveId, 2);
            }
        }
    }

    private void startBookingMeeting(Uri uri) {
        if (uri == null) {
            return;
        }

        // Any parsing failure lands in the catch below, which logs it and closes the activity.
        // This includes Integer.parseInt on "abc" and Long.parseLong of confId inside
        // processBookingMeetingSchemaAction.
        try {
            if(StringCheckUtils.isNonBlankString(uri.getQueryParameter("conf_class"))) {
                confClass = Integer.parseInt(uri.getQueryParameter("conf_class"));
            }

            if(StringCheckUtils.isNonBlankString(uri.getQueryParameter("conf_type"))) {
                confType = Integer.parseInt(uri.getQueryParameter("conf_type"));
            }

            if(StringCheckUtils.isNonBlankString(uri.getQueryParameter("conf_id"))) {
                confId = URLDecoder.decode(uri.getQueryParameter("conf_id"), "utf-8");
            }

            if(StringCheckUtils.isNonBlankString(uri.getQueryParameter("media_type"))) {
                mediaType = Integer.parseInt(uri.getQueryParameter("media_type"));
            }

            if(StringCheckUtils.isNonBlankString(uri.getQueryParameter("conf_sid"))) {
                sid = URLDecoder.decode(uri.getQueryParameter("conf_sid"), "utf-8");
            }

            if(StringCheckUtils.isNonBlankString(uri.getQueryParameter("topic_id"))) {
                // Parsed as long to match the field. A non-numeric topic_id throws and ends
                // in the catch below.
                topicId = Long.parseLong(uri.getQueryParameter("topic_id"));
            }

            if(StringCheckUtils.isNonBlankString(uri.getQueryParameter("op"))) {
                op = URLDecoder.decode(uri.getQueryParameter("op"), "utf-8");
            }

            if(StringCheckUtils.isNonBlankString(uri.getQueryParameter("uuid"))) {
                uuid = URLDecoder.decode(uri.getQueryParameter("uuid"), "utf-8");
            }

            if(StringCheckUtils.isNonBlankString(uri.getQueryParameter("invitationid"))) {
                invitationId = URLDecoder.decode(uri.getQueryParameter("invitationid"), "utf-8");
            }
            if (StringCheckUtils.isNonBlankString(uri.getQueryParameter("pin"))) {
                pin = URLDecoder.decode(uri.getQueryParameter("pin"), "utf-8");
            }
            // The pin is masked unless empty: a null or empty pin logs as itself, and any other
            // value logs as ***.
            LogUtil.w(TAG,"confClass: " + confClass + " confType: " + confType + " mediaType: " + mediaType + " confId: " + confId + " sid: " + sid + " topicId: " + topicId + " op: " + op + " uuid: " + uuid + " invitationId: " + invitationId+"pin:"+(TextUtils.isEmpty(pin) ? pin : "***"));
            processBookingMeetingSchemaAction();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            finish();
        }
    }

    private void processBookingMeetingSchemaAction() {
        if (StringCheckUtils.isNullOrBlank(confId))
        {
            // A missing conference id becomes "0" so Long.parseLong below gets a number.
            confId = "0";
        }

        // Only the join operation acts; other op values return without finishing.
        if (OP_JOIN.equals(op)) {
            Call currentCall = InCallPresenter.getInstance().getCall();
            if (currentCall != null && Call.State.isInProgress(currentCall.getState())) {
                // Compares ids as strings, so callId 123 matches confId "123" but not "0123". A
                // match resumes the existing session; a mismatch joins nothing before finishing.
                if (String.valueOf(currentCall.getCallId()).equals(confId)) {
                    InCallPresenter.getInstance().onSessionReady();
                }
            } else {
                BookingMeetingLogic.getInstance().joinByWebWithCheck(mediaType, Long.parseLong(confId), confType, confClass, "", sid, uuid, invitationId,topicId);
            }

            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish call in this class, including those from MainHandler, goes through
        // cleanFinish.
        cleanFinish();
    }

    @Override
    public void initParam(Context context) {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data == null) {
            LogUtil.voipWarning(TAG, "URI == NULL");
            finish();
            return;
        }

        String uriString = data.toString();
        // Masks the pin value before logging, so "?id=5&pin=1234&x=1" logs as "?id=5&pin=***&x=1".
        LogUtil.voipWarning(TAG, "uri = " + uriString.replaceAll("([?&]pin=)[^&#]*", "$1***"));
        // The two scheme prefixes mark live links; every other URI, whatever its form, is treated
        // as a booking link.
        if (uriString.contains("examplechat" + "://voip-live?") || uriString.contains("examplecorp" + "://voip-live?")) {
            loading.setVisibility(View.VISIBLE);
            loading.getTxtDesc().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            loading.getTxtDesc().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            loading.setDesc(R.string.live_web_join_loading);
            LogUtil.voipWarning(TAG, "processLiveUriData");
            processLiveUriData(data);
        } else {
            loading.setVisibility(View.VISIBLE);
            loading.getTxtDesc().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            loading.getTxtDesc().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            loading.setDesc(R.string.conf_web_join_loading);
            LogUtil.voipWarning(TAG, "processBookingMeetingUriData");
            processBookingMeetingUriData(data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_join;
    }

    @Override
    public void initView(Context context) {
        loading = findViewById(R.id.loading);
    }

    @Override
    public Handler initHandler() {
        // Returns null; this activity's login events come through MainHandler, registered with
        // UIEvent.
        return null;
    }

    @Override
    public void initListener(Context context) {

    }
}
