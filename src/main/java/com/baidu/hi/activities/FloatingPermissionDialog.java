/*
 * A full-screen dialog activity that gets overlay permission and then shows the floating window
 * for the current business: a call window for VOIP or a live-stream window for live. The business
 * type and the prompt text resource are read from intent extras in onCreate. onStart decides what
 * happens. With permission, it shows the window and finishes. Without it, the first start shows a
 * prompt that leads to the system overlay setting. A later start finishes, and in VOIP mode it
 * first ends a call in WAITING_MASTER_JOIN state. While active in VOIP mode it listens for call
 * state and closes when the call disconnects.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FloatingCallLogic;
import com.baidu.hi.utils.ApplicationInfoUtil;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.videolive.view.LiveActivity;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;

import live.model.LiveRoom;

import live.presenter.LivePresenter;

import floatwindow.LiveFloatWindow;

public class FloatingPermissionDialog extends DialogActivity implements ConferenceListeners.CallChangeListener {

    /**
     * Intent extra key for one of the BUSINESS_* values below.
     */
    public static final String BUSINESS_TYPE = "BUSINESS_TYPE";

    /**
     * Intent extra key for the string resource used as the prompt text.
     */
    public static final String LEADING_WORD_RES = "LEADING_WORD_RES";

    public static final int BUSINESS_TYPE_VOIP = 0;

    public static final int BUSINESS_TYPE_MULTI_TASK = 1;

    public static final int BUSINESS_TYPE_HITV_LINK = 2;

    public static final int BUSINESS_LIVE = 3;

    private int businessType = BUSINESS_TYPE_VOIP;

    /**
     * String resource for the prompt body; the app label is passed as its format argument.
     */
    private int leadingWordResId;

    /**
     * Set once the prompt has been shown, so a later start without permission finishes instead of
     * prompting again.
     */
    private boolean hasRequestPermission;

    private static final String TAG = "FloatingPermissionDialog";

    @Override
    public int getLayoutId() {
        return R.layout.floating_permission_layout;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initParam(Context context) {
    }

    @Override
    public void initView(Context context) {
        // Only VOIP gets a background: a screenshot of the second activity, decoded and set as the
        // layout background. If the capture returns null, the background is left unchanged.
        switch (businessType) {
            case BUSINESS_TYPE_VOIP: {
                RelativeLayout floatingPermissionLayout = (RelativeLayout) findViewById(R.id.floating_permission_layout);
                byte[] bytes = ImageUtil.captureScreenBytes(getSecondActivity());
                if (bytes != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    floatingPermissionLayout.setBackground(drawable);
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Read before super.onCreate. Defaults are VOIP and the generic floating-permission text.
        businessType = getIntent().getIntExtra(BUSINESS_TYPE, BUSINESS_TYPE_VOIP);
        leadingWordResId = getIntent().getIntExtra(LEADING_WORD_RES, R.string.floating_permission_dialog_content);
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window fills the screen.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (businessType == BUSINESS_TYPE_VOIP) {
            // Added here and removed in onStop, so in VOIP mode the listener is registered only
            // between those calls.
            InCallPresenter.getInstance().addCallChangeListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart() ");
        // Checked on every start, so coming back from the system setting screen checks the
        // permission again.
        if (PermissionUtil.hasOverlayPermission(this)) {
            if (businessType == BUSINESS_TYPE_VOIP) {
                Call call = InCallPresenter.getInstance().getCall();
                // With no current call, nothing is shown and the dialog stays open.
                if (call == null) {
                    return;
                }
                // A standard call gets the plain floating window. Other calls get a video window
                // built from the big video bean, but only while the video surface is not ready.
                if (call.isStandardCall()) {
                    FloatingCallLogic.getInstance().show();
                } else {
                    if (!VideoPresenter.getInstance().isSurfaceReady()) {
                        FloatingCallLogic.getInstance().showVideo(VideoPresenter.getInstance().getBigBean());
                    }
                }
            } else if (businessType == BUSINESS_LIVE) {
                LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
                if (liveRoom == null) {
                    return;
                }
                // The live float window is shown only for a live that has started and not ended;
                // otherwise the method returns without finishing. If the second activity is a
                // started LiveActivity, the dialog just closes with no window.
                if (!LiveRoom.LiveState.isNotStarted(liveRoom.getLiveState()) && LiveRoom.LiveState.END_LIVE != liveRoom.getLiveState()) {
                    if (BaseActivity.getSecondActivity() instanceof LiveActivity) {
                        if (BaseActivity.getSecondActivity().isStart()) {
                            finish();
                            return;
                        }
                    }
                    LiveFloatWindow.getInstance().show();
                } else {
                    return;
                }
            }
            // Reached after VOIP or live showed their window. The multi-task and TV-link types
            // have no branch of their own, so they simply finish here.
            finish();
        } else {
            if (!hasRequestPermission) {
                hasRequestPermission = true;
                String appName = ApplicationInfoUtil.getAppLabel(this);
                String title = getResources().getString(R.string.floating_permission_dialog_title);
                String right = getResources().getString(R.string.floating_permission_dialog_open);
                String content = getResources().getString(leadingWordResId, appName);
                DialogLogic.getInstance().showTopDialogFlag(title, content, right, new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        // The left action opens the system overlay permission check; the right
                        // action only returns true.
                        SystemIntentUtil.checkOverlayPermission(FloatingPermissionDialog.this);
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }
                }, false);
            } else {
                // A later start still without permission: a VOIP call still in WAITING_MASTER_JOIN
                // is ended with a toast before the dialog closes.
                if (businessType == BUSINESS_TYPE_VOIP) {
                    Call call = InCallPresenter.getInstance().getCall();
                    if (call != null && call.getState() == Call.State.WAITING_MASTER_JOIN) {
                        InCallPresenter.getInstance().endCall();
                        Utils.postShortToastRes(R.string.no_floating_permission_quit_waiting_room);
                    }
                }
                finish();
            }
        }
    }

    @Override
    public void onStateChange(Call call) {
        //此方法只用于VOIP情况
        if (businessType != BUSINESS_TYPE_VOIP) {
            return;
        }
        LogUtil.d(TAG, "onStateChange() " + call.getState());
        // A disconnected call hides the floating call window and closes the dialog.
        if (call.getState() == Call.State.DISCONNECTED) {
            FloatingCallLogic.getInstance().hide();
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (businessType == BUSINESS_TYPE_VOIP) {
            InCallPresenter.getInstance().removeCallChangeListener(this);
        }
    }
}
