/*
 * Call-record screen: a container area whose fragment is swapped by switchFragment (empty, recent
 * friends, loading or record list), with an active-call bar above it. The bar shows the current
 * call's kind and status and, once a call is connected, a one-second RepeatingTimer refreshing its
 * elapsed time. The presenter's loadState runs in initView and again on every
 * VoipEventRecordChange posted through the otto bus. Call listeners are added in onResume and
 * removed in onStop, where the bar is also hidden and its timer stopped. showVoipBar pushes the
 * container down whenever the bar or the message bar is visible.
 */
package com.baidu.hi.voice.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import account2.AccountManager2;

import app.feature.MeetingToggles;

import brivalio.E2eDialogs;
import brivalio.End2EndEncryptUtils;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.EmployeeAttrEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.event.VoipEventRecordChange;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FloatingCallLogic;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.record.list.RecordListFragment;
import com.baidu.hi.voice.record.notification.VoipBarFragment;
import com.baidu.hi.voice.utils.HideCallBarOttoEvent;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voice.view.CallAPhoneNumActivity;
import com.baidu.hi.widget.HiActionBar;
import com.squareup.otto.Subscribe;

import meeting2.ToggleState;

import app.messaging.VoipFacade;
import app.messaging.RepeatingTimer;

import voip.presenter.CyleZaPresenter;

/**
 * Receives call state changes and member departures from InCallPresenter; both only redraw the
 * active-call bar, and keep-alive events are ignored.
 */
public class CyleZaActivity extends BaseActivity implements ConferenceListeners.CallChangeListener,
        ConferenceListeners.MemberPresenceListener {

    /**
     * Request code whose RESULT_OK answer closes this screen in onActivityResult.
     */
    public static final int REQUEST_CODE = 10000;
    private static final String TAG = "CyleZaActivity";
    /**
     * Tick period in milliseconds for mCallTimer, so the shown elapsed time changes once a second.
     */
    private static final long CALL_TIME_UPDATE_INTERVAL = 1000;

    private FrameLayout container;
    private View voiceCallActiveBar;
    private TextView voiceCallActiveBarDesc;
    private TextView voiceCallActiveBarTimer;
    private ImageView voiceCallActiveBarIcon;

    /**
     * Non-null only while a connected call is being timed; updateVoiceCallActiveBar stops and
     * drops it on every run before it may create a new one.
     */
    private RepeatingTimer mCallTimer;
    /**
     * Created in onCreate ahead of super.onCreate; initView and onRecordChanged both dereference
     * it without a null check.
     */
    private CyleZaPresenter mPresenter;

    public CyleZaActivity() {
    }

    @Override
    public void initView(Context context) {
        container = findViewById(R.ViewIds.container);

        voiceCallActiveBar = findViewById(R.ViewIds.voice_call_active_bar);
        voiceCallActiveBarDesc = findViewById(R.ViewIds.voice_call_active_bar_desc);
        voiceCallActiveBarTimer = findViewById(R.ViewIds.voice_call_active_bar_timer);
        voiceCallActiveBarIcon = findViewById(R.ViewIds.voice_call_active_bar_icon);

        HiActionBar hiActionBar = (HiActionBar) findViewById(R.ViewIds.navibar_layout);
        hiActionBar.setTitle(getString(R.string.call1));
        hiActionBar.setForwardVisibility(View.GONE);
        hiActionBar.setBackListener(view -> finish());

        mPresenter.loadState();

        View voiceView = findViewById(R.ViewIds.voice_btn);
        voiceView.setOnClickListener(view -> {
            // ThrottleGate keyed on this class drops rapid repeat taps, so openCyleZa is not
            // started twice by one double tap.
            if (ThrottleGate.forKey(CyleZaActivity.class).allow()) {
                InCallPresenter.getInstance().openCyleZa(this);
            }
        });

        View dial = findViewById(R.ViewIds.dial_btn);
        // The dial button is hidden when PSTN calling is off, or when the user holds the
        // top-manager role while topmgrShowDialPanel is 0; either condition alone hides it.
        if (!MeetingToggles.isVoipPstnEnabled()
                || (CorpLogic.getInstance().hasTopManagerRole() && VoiceConstant.topmgrShowDialPanel == 0)) {
            dial.setVisibility(View.GONE);
        }
        // Checks run in order and the first match wins: end-to-end encryption shows a mode dialog,
        // an enabled toggle opens the dialer with no further checks, then non-managers, top
        // managers with the panel flag at 0, and users without employee info each get a toast.
        dial.setOnClickListener(v -> {
            if (End2EndEncryptUtils.isE2eEnabled()) {
                E2eDialogs.createDefaultChangeModeDialog(this);
                return;
            }
            if (ToggleState.getInstance().isEnabled()) {
                Intent intent = new Intent(CyleZaActivity.this, CallAPhoneNumActivity.class);
                startActivity(intent);
                return;
            }
            if (!CorpLogic.getInstance().isCorpManager()) {
                Utils.showErrorToastRes(R.string.no_auth_dial_number);
                return;
            }
            if (CorpLogic.getInstance().isTopManager() && VoiceConstant.topmgrShowDialPanel == 0) {
                Utils.showErrorToastRes(R.string.no_tel_dial_number);
                return;
            }
            User now = AccountManager2.getInstance().getNowUser();
            EmployeeEntity info = now == null ? null : now.getEmployeeInfo();
            if (info == null) {
                Utils.showErrorToastRes(R.string.no_tel_dial_number);
                return;
            }
            // Opens the dialer only if some employee attribute named by this literal has a
            // non-empty first value; the loop stops at the first such match, and when none exists
            // contain stays false and the toast below is shown.
            boolean contain = false;
            for (EmployeeAttrEntity attr : info.parseAndGetEntities()) {
                if (TextUtils.equals(attr.getName(), "座机")) {
                    if (!TextUtils.isEmpty(attr.getFirstValue())) {
                        Intent intent = new Intent(CyleZaActivity.this, CallAPhoneNumActivity.class);
                        startActivity(intent);
                        contain = true;
                        break;
                    }
                }
            }
            if (!contain) {
                Utils.showErrorToastRes(R.string.no_tel_dial_number);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voip_record;
    }

    @Override
    public void initParam(Context context) {
    }

    @Override
    public void initListener(Context context) {

        // Acts only while a call is in progress: a double-type call reopens its call page by
        // conference id, while any other call is ended by the tap.
        voiceCallActiveBar.setOnClickListener(v -> {
            Call call = InCallPresenter.getInstance().getCall();
            if (call != null && Call.State.isInProgress(call.getState())) {
                if (call.isDoubleType()) {
                    InCallPresenter.getInstance().openDoubleCallPage(call.getConferenceIdValue(), 1);
                } else {
                    InCallPresenter.getInstance().endCall();
                }
            }
        });

    }

    @Override
    public Handler initHandler() {
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code leaves the screen open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter and the bus registration are set up before the base class runs its own
        // setup; the unregister in onDestroy pairs with this registration.
        mPresenter = new CyleZaPresenter(this);
        HiApplication.getInstance().ottoEventRegister(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    @Override
    public void onStateChange(Call call) {
        VoipFacade.logCallDebug(TAG, "onStateChange() " + call.getState());
        Call.State state = call.getState();
        // Active states show the bar and DISCONNECTED hides it; every other state leaves the bar
        // unchanged.
        if (Call.State.isActiveState(state)) {
            updateVoiceCallActiveBar(true);
        } else if (state == Call.State.DISCONNECTED) {
            updateVoiceCallActiveBar(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners added here are removed in onStop, so callbacks arrive only between these two
        // lifecycle points.
        InCallPresenter.getInstance().addCallChangeListener(this);
        InCallPresenter.getInstance().addMemberPresenceListener(this);

        // Redraws the bar for the current call, which also restarts the timer if that call is
        // connected.
        updateVoiceCallActiveBar(true);

        // If the message-bar slot holds a VoipBarFragment, it is asked to query conferences again.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.ViewIds.fragment_message_bar);
        if (fragment instanceof VoipBarFragment) {
            ((VoipBarFragment) fragment).queryConf();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        InCallPresenter.getInstance().removeCallChangeListener(this);
        InCallPresenter.getInstance().removeMemberPresenceListener(this);
        // Hiding the bar also stops mCallTimer, so the timer does not tick while the screen is
        // stopped.
        updateVoiceCallActiveBar(false);

    }

    @Subscribe
    public void hideCallBar(HideCallBarOttoEvent event) {
        // Re-evaluates the bar with showIf true; it is forced hidden here only when the floating
        // call view is added.
        updateVoiceCallActiveBar(true);
    }

    @Subscribe
    public void onRecordChanged(VoipEventRecordChange event) {
        mPresenter.loadState();
    }

    public void showVoipBar(boolean show) {
        // Called at the end of every bar update; returns early if invoked before initView has
        // bound the container.
        if (container == null) {
            return;
        }
        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        int top;
        // The top margin is 42dp when either the message bar (show) or the active-call bar is
        // visible, otherwise 0; e.g. with neither visible the margin becomes 0.
        if (show || voiceCallActiveBar.getVisibility() == View.VISIBLE) {
            top = Utils.dpToPx(42.0F);
        } else {
            top = 0;
        }
        mLayoutParams.setMargins(0, top, 0, 0);
        container.setLayoutParams(mLayoutParams);
    }

    /**
     * Timer callback: with no current call it stops the timer; while the call is ACTIVE and is
     * double-type or has at least one connected member it writes the elapsed text; other states
     * leave the text as it was.
     */
    public void updateCallTime() {
        VoipFacade.logCallDebug(TAG, "updateCallTime");
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            mCallTimer.stop();
        } else if (call.getState() == Call.State.ACTIVE && (call.isDoubleType() || call.countConnectedMembers() > 0)) {
            voiceCallActiveBarTimer.setText(call.getElapsedText());
        }
    }

    /**
     * showIf asks for the bar to be shown, and an added floating call view overrides it to false.
     * Any running timer is stopped and dropped first, so at most one timer exists and it runs only
     * when this method restarts it.
     */
    public void updateVoiceCallActiveBar(boolean showIf) {
        if (FloatingCallLogic.getInstance().isViewAdded()) {
            showIf = false;
        }
        VoipFacade.logCallDebug(TAG, "updateVoiceCallActiveBar");
        if (mCallTimer != null) {
            mCallTimer.stop();
            mCallTimer = null;
        }
        if (!showIf) {
            voiceCallActiveBar.setVisibility(View.GONE);
        } else {
            // Resets the timer area to the go_next arrow with no text; a connected call below
            // swaps the arrow for the ticking time.
            voiceCallActiveBarTimer.setText("");
            voiceCallActiveBarTimer.setBackgroundResource(R.drawable.go_next);
            Call call = InCallPresenter.getInstance().getCall();
            // With no call or a non-active state, the bar's visibility is left as it was, though
            // the margin is still recomputed at the end.
            if (call != null && Call.State.isActiveState(call.getState())) {
                // The text is the call kind (video when isSpecialMode, else voice) plus a space,
                // then a status; e.g. a connecting double-type voice call reads voice_call, a
                // space, then notification_outgoing_call.
                StringBuilder builder = new StringBuilder();
                if (call.isSpecialMode()) {
                    builder.append(getString(R.string.video_call));
                    builder.append(" ");
                } else {
                    builder.append(getString(R.string.voice_call));
                    builder.append(" ");
                }
                if (Call.State.isConnectingOrConnected(call.getState())) {
                    if (call.isDoubleType()) {
                        builder.append(getString(R.string.notification_outgoing_call));
                    } else {
                        builder.append(getString(R.string.voice_outgoing_call_waiting_join_multi));
                    }
                } else if (call.getState() == Call.State.ACTIVE) {
                    // A multi-party ACTIVE call with no connected members counts as still waiting
                    // and shows the waiting text and arrow instead of a timer.
                    if (call.isDoubleType() || call.countConnectedMembers() > 0) {
                        voiceCallActiveBarTimer.setBackgroundResource(0);
                        // Start counting the time
                        if (mCallTimer == null) {
                            mCallTimer = new RepeatingTimer(this::updateCallTime);
                        }
                        // Ticks every CALL_TIME_UPDATE_INTERVAL into updateCallTime, which fills
                        // in the elapsed text.
                        mCallTimer.start(CALL_TIME_UPDATE_INTERVAL);
                    } else {
                        builder.append(getString(R.string.voice_outgoing_call_waiting_join_multi));
                        voiceCallActiveBarTimer.setBackgroundResource(R.drawable.go_next);
                    }
                } else if (call.getState() == Call.State.DISCONNECTED) {
                    voiceCallActiveBar.setVisibility(View.GONE);
                }
                voiceCallActiveBarDesc.setText(builder.toString());
                if (call.isSpecialMode()) {
                    voiceCallActiveBarIcon.setImageResource(R.drawable.video_bar);
                }
                voiceCallActiveBar.setVisibility(View.VISIBLE);
            }
        }
        // Recomputes the container margin from the message bar's visibility and the bar state just
        // set.
        showVoipBar(findViewById(R.ViewIds.layout_message_bar).getVisibility() == View.VISIBLE);
    }

    @Override
    public void onMemberLeaved(Call call, ConferenceMember member) {
        VoipFacade.logCallDebug(TAG, "onMemberLeaved() ");
        // A departure can bring the connected-member count to 0, which turns the running timer
        // back into the waiting text.
        updateVoiceCallActiveBar(true);
    }

    @Override
    public void onMemberKeepAlive(Call call, ConferenceMember member) {

    }

    /**
     * Replaces the container's fragment: 0 gives the empty state, 1 recent friends, 3 loading, and
     * any other value (e.g. 2) the record list.
     */
    public void switchFragment(int state) {
        // Posted to the UI thread, so callers may invoke this from a background thread.
        runOnUiThread(() -> {
            Fragment fragment;
            switch (state) {
                case 0:
                    fragment = new RecordEmptyFragment();
                    break;
                case 1:
                    fragment = new RecordFriendsFragment();
                    break;
                case 3:
                    fragment = new RecordLoadingFragment();
                    break;
                default:
                    fragment = new RecordListFragment();
                    break;
            }
            // commitAllowingStateLoss lets the swap go through even after the activity's state has
            // been saved, where commit would throw.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.ViewIds.container, fragment)
                    .commitAllowingStateLoss();
        });
    }

}
