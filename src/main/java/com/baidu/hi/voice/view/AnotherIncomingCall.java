/*
 * Shows a dialog-style screen when a second call rings while the user may already be busy, and
 * lets them reject it or take it. showAnotherIncomingCall launches it with only a source code.
 * onCreate binds the views, reads the pending call from the store that matches that source, then
 * builds the button listeners from the source and callState. Answering while another call or
 * Flutter meeting is active switches to a confirmation screen; confirming ends the current call
 * and accepts the new one after a delay posted on the main looper. Between onStart and onDestroy
 * the activity is registered with InCallPresenter, which also gets its foreground state, and an
 * Otto event for the same call id closes it.
 */
package com.baidu.hi.voice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.ApplicationInfoUtil;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.flutter.channel.MeetingFlutterApiHandler;
import com.baidu.hi.voice.flutter.entitie.OttoEventEndFAnotherCall;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import app.messaging.ContactInfoCache;
import app.messaging.ContactsAsyncHelper;
import com.baidu.hi.utils.LogUtil;
import app.messaging.MemberAvatar;

import app.voice.request.SessionLog;

import app.multimedia.IncomingNotify;

import app.live.logic.LiveExceptionLogic;

import video.ConfigManager;

import app.voice.FlutterConference;

import conference.video.FlutterCallLogic;

public class AnotherIncomingCall extends Activity {
    public static final String TAG = "AnotherIncomingCall";

    /**
     * Source codes passed as the "from" extra; each decides where bindCallInfo reads the pending
     * call: FROM_CALL from InCallPresenter, FROM_LIVE from LiveExceptionLogic, FROM_FCALL from
     * FlutterCallLogic.
     */
    public static final int FROM_CALL = 0;

    public static final int FROM_LIVE = 1;

    public static final int FROM_FCALL = 2;

    // activity显示活跃状态
    public static final int STATE_ACTIVE = 1;

    // activity显示等待挂断状态
    public static final int STATE_WAITING = 2;

    public TextView titleView;

    public Button leftButton;

    public Button rightButton;

    public TextView messageView;

    public SimpleDraweeView headerIcon;

    public TextView displayNameView;

    public IncomingNotify currentCall;

    public DialogLogic.DialogListener logicListener;

    /**
     * Read only when texts and listeners are built, so a change takes effect only after
     * bindCallInfo and bindClickListeners run again.
     */
    public int callState = STATE_ACTIVE;

    public boolean handled = false; //是否已处理了该事件

    public int fromSource = FROM_CALL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Lets the prompt appear over the lock screen, wake the display, dismiss the keyguard and
        // ignore cheek presses.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.voice_incoming_another_call);

        // Order matters: views must exist before bindCallInfo fills them, and bindCallInfo sets
        // fromSource and currentCall, which bindClickListeners depends on.
        bindViews();
        bindCallInfo();
        bindClickListeners();
        // Needed for onOttoEventEndFAnotherCall to receive events; undone in onDestroy.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        // Clears the reference registered in onStart.
        InCallPresenter.getInstance().setAnotherCallActivity(null);
        super.onDestroy();
    }

    /**
     * Empty body swallows the back key, so the prompt closes only through a button or the end-call
     * event.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onStart() {
        super.onStart();
        InCallPresenter.getInstance().setAnotherCallActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the presenter knows whether this prompt is visible.
        InCallPresenter.getInstance().setAnotherCallForeground(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        InCallPresenter.getInstance().setAnotherCallForeground(false);
    }

    /**
     * 用来显示另一通响铃
     * @param callContext 另一通响铃
     */
    public static void showAnotherIncomingCall(@NonNull Context context, int from, @NonNull String callContext){

        LogUtil.i(TAG, "showAnotherIncomingCall: stringContext="
                + callContext);

        // Only the source code travels in the intent; the call itself is read back in bindCallInfo
        // from the store matched to that code.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        // NEW_TASK is required when the context is not an Activity; excluding from recents keeps
        // the prompt out of the task switcher.
        final int flags = Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        intent.setFlags(flags);
        intent.setClass(context, AnotherIncomingCall.class);

        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * 显示另外一通响铃被接听前的提醒
     */
    public void showAcceptPrompt() {
        // Switches to STATE_WAITING just long enough for bindCallInfo to show the confirmation
        // text and bindClickListeners to install the waiting listeners; resetting to STATE_ACTIVE
        // afterwards leaves those listener objects in place.
        this.callState = STATE_WAITING;
        bindCallInfo();
        bindClickListeners();
        this.callState = STATE_ACTIVE;
    }

    /**
     * 接听另一通来电
     */
    public final void createStateListeners() {
        // Used for FROM_FCALL only; picks the listener pair that also checks Flutter conferences,
        // and leaves logicListener unchanged for any other callState.
        if (this.callState == STATE_ACTIVE) {
            logicListener = new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    // Rejecting sends the leave request and returns true so onLeftClick finishes
                    // the activity.
                    sendLeaveRequest();
                    handled = true;
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    // 正在通话中接听，当前通话结束后处理
                    Call call = InCallPresenter.getInstance().getCall();
                    // Free only when there is neither a native call nor a Flutter conference: then
                    // acceptance runs after 2000 ms and true closes the prompt; otherwise the
                    // confirmation is shown and false keeps it open.
                    FlutterConference conference = FlutterCallLogic.getInstance().getCallContext();
                    if (call == null && conference == null) {
                        new Handler(Looper.getMainLooper()).postDelayed(this::acceptIncomingCall, 2_000);
                        return true;
                    } else {
                        showAcceptPrompt();
                        handled = true;
                        return false;
                    }
                }

                private void acceptIncomingCall() {
                    // Video calls start through ConfigManager; audio calls are accepted through
                    // CallHandler by priority and media type.
                    if (currentCall.isVideo()) {
                        ConfigManager.startVideoCall(currentCall);
                    } else {
                        CallHandler.getInstance().acceptAnotherIncomingCall(currentCall.getPriority(),
                                currentCall.getMediaType());
                    }
                }
            };
        } else if (this.callState == STATE_WAITING) {
            logicListener = new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    sendLeaveRequest();
                    handled = true;
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    //结束当前通话
                    InCallPresenter.getInstance().endCallWithReason(5,
                            true, false);
                    // 如果此时在Flutter会议中, 退出Flutter会议
                    if (FlutterCallLogic.getInstance().getCallContext() != null) {
                        MeetingFlutterApiHandler.getInstance().endCurrentCall();
                    }

                    // The current call, and any Flutter meeting, are ended first; acceptance waits
                    // 3500 ms after that.
                    new Handler(Looper.getMainLooper()).postDelayed(this::acceptIncomingCall, 3_500);
                    handled = true;
                    return true;
                }

                private void acceptIncomingCall() {
                    if (currentCall.isVideo()) {
                        CallHandler.getInstance().getCallInteractor().setCallback(null);
                        ConfigManager.startVideoCall(currentCall);
                    } else {
                        CallHandler.getInstance().acceptAnotherIncomingCall(currentCall.getPriority(),
                                currentCall.getMediaType());
                    }
                }
            };
        }
    }

    private void onLeftClick(View view) {
        // Each listener method returns whether the dialog should close: true finishes the
        // activity, false leaves it showing, as when the confirmation screen replaces the first
        // one.
        if (logicListener.leftLogic()) {
            finish();
        }
    }

    private void onRightClick(View view) {
        if (logicListener.rightLogic()) {
            finish();
        }
    }

    /**
     * 绑定事件
     */
    public final void bindClickListeners() {

        // bindCallInfo leaves currentCall null and finishes when nothing is pending, so no
        // listeners are attached then.
        if(currentCall == null){
            return;
        }

        if (this.fromSource == FROM_LIVE) {
            // For a live source the right button means ignore: it returns true and only closes the
            // prompt, with no call action.
            logicListener = new DialogLogic.DialogListener() {

                @Override
                public boolean leftLogic() {
                    sendLeaveRequest();
                    handled = true;
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    return true;
                }
            };
        } else if (this.fromSource == FROM_FCALL) {
            createStateListeners();
        } else {
            if(callState == STATE_ACTIVE){
                logicListener = new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        sendLeaveRequest();
                        handled = true;
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // With no native call, acceptance is scheduled: with no video activity,
                        // 1200 ms for video and 200 ms for audio, otherwise 1500 ms; an audio call
                        // with no video activity is accepted after 200 ms. With a call in progress
                        // the confirmation shows instead. Both paths return false, keeping the
                        // activity open.
                        if(InCallPresenter.getInstance().getCall() == null){
                            long delay = 0;
                            if (InCallPresenter.getInstance().getVideoActivity() == null
                                    || InCallPresenter.getInstance().getVideoActivity() == null) {
                                delay = currentCall.isVideo() ? 1_200 : 200;
                            } else {
                                delay = 1_500;
                            }
                            new Handler(Looper.getMainLooper())
                                    .postDelayed(this::acceptIncomingCall, delay);

                        }
                        else{
                            showAcceptPrompt();
                        }
                        handled = true;
                        return false;
                    }

                    private void acceptIncomingCall() {
                        if (currentCall.isVideo()) {
                            VideoPresenter.getInstance();
                        }
                        CallHandler.getInstance().acceptAnotherIncomingCall(currentCall.getPriority(),
                                currentCall.getMediaType());
                    }
                };
            }
            else if(callState == STATE_WAITING){
                logicListener = new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        sendLeaveRequest();
                        handled = true;
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        //结束当前通话
                        InCallPresenter.getInstance().endCallWithReason(5, true, false);

                        // After the current call is ended, video calls wait 2500 ms and audio
                        // calls 1500 ms before acceptance.
                        long delay = 0;
                        if (currentCall.isVideo()) {
                            delay = 2_500;
                        } else {
                            delay = 1_500;
                        }

                        new Handler(Looper.getMainLooper()).postDelayed(this::acceptIncomingCall, delay);
                        handled = true;
                        return true;
                    }

                    private void acceptIncomingCall() {
                        if (currentCall.isVideo()) {
                            VideoPresenter.getInstance();
                        }
                        CallHandler.getInstance().acceptAnotherIncomingCall(currentCall.getPriority(),
                                currentCall.getMediaType());
                    }
                };
            }
        }


        // Guards the case where no listener was built, such as an unknown callState on the first
        // bind; the buttons then get no handlers.
        if(logicListener == null){
            return;
        }

        leftButton.setOnClickListener(view -> {
            onLeftClick(view);
        });

        rightButton.setOnClickListener(view -> {
            onRightClick(view);
        });
    }

    /**
     * 显示来电信息
     */
    public final void bindCallInfo() {

        // Re-read on every call, so rebinding from showAcceptPrompt keeps the same source.
        Intent intent = getIntent();
        if (intent != null) {
            this.fromSource = intent.getIntExtra("from", FROM_CALL);
        }

        if (this.fromSource == FROM_FCALL) {
            currentCall = FlutterCallLogic.getInstance().pendingCallData;
        } else if (this.fromSource == FROM_LIVE) {
            currentCall = LiveExceptionLogic.pendingIncomingCall;
        } else {
            currentCall = InCallPresenter.getInstance().getIncomingCallInfo();
        }

        // With nothing pending the activity closes before any view is touched; the early return
        // matters because finish does not stop this method.
        if (currentCall == null) {
            finish();
            return;
        }

        // The voice title is set first and replaced by the video title when the call is video.
        titleView.setText(getString(R.string.voice_call_title, ApplicationInfoUtil.getAppLabel(this)));

        if (currentCall.isVideo()) {
            titleView.setText(getString(R.string.video_call_title, ApplicationInfoUtil.getAppLabel(this)));
        }

        if (this.callState == STATE_ACTIVE) {

            messageView.setVisibility(View.GONE);
            headerIcon.setVisibility(View.VISIBLE);
            displayNameView.setVisibility(View.VISIBLE);
            leftButton.setText(getString(R.string.reject));
            // Right button reads ignore for live sources, otherwise an answer label that differs
            // between double and multi calls.
            if (this.fromSource == FROM_LIVE) {
                rightButton.setText(getString(R.string.live_ignore_call));
            } else {
                if (currentCall.getType() == Call.CallType.DOUBLE) {
                    rightButton.setText(getString(R.string.voice_call_another_double_answer));
                } else {
                    rightButton.setText(getString(R.string.voice_call_another_multi_answer));
                }
            }
            // The avatar is requested as a square of the px_120 dimension.
            int width = headerIcon.getResources().getDimensionPixelSize(R.dimen.px_120);
            ResizeOptions resizeOptions = new ResizeOptions(width, width);

            ContactInfoCache cache = InCallPresenter.getInstance().getContactInfoCache();
            ConferenceMember member = currentCall.getMember();
            // Double calls look up one user's info and show its display name; other calls look up
            // conference info and show its status text; both callbacks also load the member's
            // avatar at the same width.
            if (currentCall.getType() == Call.CallType.DOUBLE) {
                ContactsAsyncHelper.DoubleConfInfoCallback callback = (userInfo, state) ->
                        bindCallerFromCallback(member, width, userInfo, state);
                cache.findDoubleConfInfo(member, headerIcon, resizeOptions, false, callback);
            } else {
                ContactsAsyncHelper.MultiConfInfoCallback callback = (confInfo, state) ->
                        bindCallerFromFeed(member, width, confInfo, state);
                cache.findMultiConfInfo(3,
                        currentCall.getCid(), currentCall.getConfId(), member, headerIcon,
                        resizeOptions, callback, currentCall.isVideo());
            }
        } else if (this.callState == STATE_WAITING) {
            // The waiting layout hides avatar and name, shows the hint message and relabels the
            // buttons cancel and confirm.
            messageView.setVisibility(View.VISIBLE);
            headerIcon.setVisibility(View.GONE);
            displayNameView.setVisibility(View.GONE);
            leftButton.setText(getString(R.string.voice_call_cancel));
            rightButton.setText(getString(R.string.voice_call_confirm));
            messageView.setText(getString(R.string.voice_accept_another_incoming_call_hint));
        }
    }

    private void bindCallerFromFeed(ConferenceMember member, int width, ContactInfoCache.ConfInfo
            confInfo, boolean singleUserDetail) {
        MemberAvatar.setMemberAvatarWithSize(member, headerIcon, width);
        displayNameView.setText(confInfo.statusText);
    }

    private void bindCallerFromCallback(ConferenceMember member, int width, ContactInfoCache.UserInfo2
            userInfo, boolean singleUserDetail) {
        MemberAvatar.setMemberAvatarWithSize(member, headerIcon, width);
        displayNameView.setText(userInfo.displayName);
    }

    public final void bindViews() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        leftButton = (Button) findViewById(R.id.dialog_left_bt);
        rightButton = (Button) findViewById(R.id.dialog_right_bt);
        messageView = (TextView) findViewById(R.id.dialog_msg);
        headerIcon = (SimpleDraweeView) findViewById(R.id.header_icon);
        displayNameView = (TextView) findViewById(R.id.display_name);
    }

    /**
     * 发送离开请求
     */
    public void sendLeaveRequest(){

        final CallHandler callHandler = CallHandler.getInstance();

        // For a double call the session id is the member's imid, otherwise the conference id; it
        // is sent with the call id and media type in the reject SessionLog.
        long sid;
        if(currentCall.getType() == Call.CallType.DOUBLE){
            sid = currentCall.getMember().imid;
        }
        else{
            sid = currentCall.getConfId();
        }
        callHandler.rejectCall(new SessionLog(currentCall.getType(), sid, currentCall.getCid(), -1, 3, currentCall.getMediaType(), true));
    }

    @Subscribe
    public void onOttoEventEndFAnotherCall(OttoEventEndFAnotherCall event) {
        // Only an event for the same call id closes the prompt; events while currentCall is null
        // are ignored.
        if (currentCall != null && event.cid == currentCall.getCid()) {
            finish();
        }
    }
}
