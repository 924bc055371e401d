/*
 * Prepares a live broadcast before it begins, covering the room title, the replay and interact
 * checkboxes, camera switching, AR settings, and the help and policy links. onCreateView shows or
 * hides optional controls according to MeetingToggles, seeds the checkboxes and policy text from
 * the LiveRoom held by LivePresenter, and then wires the listeners. Most actions go to a
 * LiveStartPresenter, which updates the interact checkbox through setInteractChecked. While the
 * soft keyboard is shown, the replay row's bottom margin follows the keyboard height. The begin
 * button is rate-limited through a ThrottleGate.
 */
package com.baidu.hi.videolive.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.feature.MeetingToggles;

import app.messaging.VoipFacade;

import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.R;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.voice.ar.view.ArSettingActivity;
import com.baidu.hi.voice.view.BaseFragment;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.dns.ServerUrls;

import listener.KeyboardHeightListener;

import keyboard.KeyboardUtil;

import live.model.LiveRoom;

import live.presenter.LivePresenter;
import live.presenter.LiveStartPresenter;

public class StartLiveFragment
        extends BaseFragment<LiveStartPresenter, LiveStartPresenter.LiveStartView>
        implements LiveStartPresenter.LiveStartView {

    public static final String TAG = "StartLiveFragment";

    /**
     * This is the local replay checkbox state. applyLiveSettings seeds it from the room, and each
     * tap on the replay row flips it.
     */
    public boolean replayChecked = false;

    public View changeCameraButton;
    public ImageView replayCheckbox;
    public ImageView interactCheckbox;
    public ImageView arSettingButton;
    public View closeButton;
    public View settingButton;
    public View beginLiveButton;
    public TextView policyText;
    public EditText confNameInput;
    public View replaySetRow;
    public View interactSetRow;
    public View maskView;
    public View helpText;
    /**
     * Only the AR settings button uses this gate; a click the gate reports as throttled is
     * ignored.
     */
    public final ThrottleGate debounceClick = new ThrottleGate(700L);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.live_start_fragment, container, false);
        changeCameraButton = root.findViewById(R.id.change_camera);
        replayCheckbox = root.findViewById(R.id.iv_replay_checkbox);
        interactCheckbox = root.findViewById(R.id.iv_interact_checkbox);
        arSettingButton = root.findViewById(R.id.ar_setting);
        // The AR button appears only when the feature toggle allows it.
        int arSettingVisibility = MeetingToggles.isVirbgBeautyEnabled() ? View.VISIBLE : View.GONE;
        arSettingButton.setVisibility(arSettingVisibility);
        closeButton = root.findViewById(R.id.close);
        StatusBarUtil.applyStatusBarTopMargin(closeButton, 0);
        settingButton = root.findViewById(R.id.live_setting);
        beginLiveButton = root.findViewById(R.id.bt_begin_live);
        policyText = root.findViewById(R.id.tv_live_policy);
        policyText.setVisibility(MeetingToggles.isLiveProtocolEnabled() ? View.VISIBLE : View.GONE);
        confNameInput = root.findViewById(R.id.et_conf_name);
        replaySetRow = root.findViewById(R.id.ll_replay_set);
        interactSetRow = root.findViewById(R.id.ll_interact_set);
        maskView = root.findViewById(R.id.mask);
        helpText = root.findViewById(R.id.tv_live_help);
        helpText.setVisibility(MeetingToggles.isLiveHelpfileEnabled() ? View.VISIBLE : View.GONE);
        // The divider between the help and policy links is shown only when both are enabled.
        root.findViewById(R.id.live_divide).setVisibility(
                (MeetingToggles.isLiveHelpfileEnabled() && MeetingToggles.isLiveProtocolEnabled()) ?
                        View.VISIBLE : View.GONE
        );
        // The room values are applied before initListener attaches any handler.
        applyLiveSettings(LivePresenter.getInstance().getCurrentLive());
        initListener();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void initListener() {
        changeCameraButton.setOnClickListener(this::onChangeCameraClicked);
        // Tapping anywhere on the row, not just the checkbox image, toggles replay.
        replaySetRow.setOnClickListener(this::onReplayCheckboxClicked);
        interactSetRow.setOnClickListener(this::onInteractSetClicked);
        arSettingButton.setOnClickListener(this::onArSettingClicked);
        closeButton.setOnClickListener(this::onCloseClicked);
        settingButton.setOnClickListener(this::onSettingClicked);
        beginLiveButton.setOnClickListener(this::onBeginLiveClicked);
        helpText.setOnClickListener(this::onHelpClicked);

        confNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title is capped at 30 characters: extra text is cut off and a toast is
                // shown. For example, pasting 35 characters keeps the first 30. The delete
                // re-enters this watcher with a length of 30, which passes the check.
                if (s != null && s.length() > 30) {
                    Utils.showToastRes(R.string.live_msg_oversize);
                    s.delete(30, s.length());
                }
            }
        });

        // Any Enter key event, down or up, is reported as handled. An editor action that arrives
        // with a null event returns false.
        confNameInput.setOnEditorActionListener(StartLiveFragment::isEnterKeyEvent);

        KeyboardUtil.attach(getActivity(), new KeyboardHeightListener() {
            @Override
            public void refreshHeight(int visibleHeight) {
            }

            @Override
            public void onKeyboardShowing(boolean isShow) {
                // Lift the replay row above the soft keyboard while it is shown
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) replaySetRow.getLayoutParams();
                if (isShow) {
                    // While the keyboard is shown, the bottom margin is the keyboard height plus 5
                    // dp; once it hides, the margin is a fixed 87 dp. For example, a 900 px
                    // keyboard at a density of 3 gives 900 + 15 = 915 px.
                    params.setMargins(0, 0, 0, KeyboardUtil.getKeyboardHeight(VoipContext.application) + Utils.dp2px(5));
                    // The keyboard appearing is reported once for each show callback.
                    LiveBusinessReport.reportKeyboardShow();
                } else {
                    params.setMargins(0, 0, 0, Utils.dp2px(87));
                }
                replaySetRow.setLayoutParams(params);
            }

            @Override
            public int getHeight() {
                return 0;
            }
        });

        // Tapping the mask hides the keyboard; the mask view's own window token is all
        // hideKeyboard needs.
        maskView.setOnClickListener(this::hideKeyboard);
    }

    public static boolean isEnterKeyEvent(TextView v, int actionId, KeyEvent event) {
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    private void onChangeCameraClicked(View view) {
        getPresenter().startPreview();
    }

    private void onCloseClicked(View view) {
        // The keyboard is hidden first, and the host activity is finished only if the fragment is
        // still attached.
        hideKeyboard(view);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onSettingClicked(View view) {
        hideKeyboard(view);
        // Settings open only when the host is a LiveActivity; with any other host, the tap does
        // nothing.
        if (getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).showSettingFragment();
        }
    }

    private void onBeginLiveClicked(View view) {
        // The gate is looked up by this class rather than held in a field, so all instances of the
        // fragment share it. A tap the gate does not allow is dropped before the presenter is
        // called.
        if (!ThrottleGate.getOrCreate(StartLiveFragment.class, 2000L).allow()) {
            return;
        }

        // The title is passed as typed, untrimmed; the 30-character cap has already been applied
        // by the watcher.
        getPresenter().startLive(confNameInput.getText().toString());
        hideKeyboard(view);
    }

    private void onHelpClicked(View view) {
        Context context = getContext();
        // Without a context nothing is opened and nothing is reported.
        if (context == null) {
            return;
        }
        // The help page address is built on the base URL that ServerUrls holds.
        String url = ServerUrls.getInstance().infoflowUrl + "/helper-center#/questions?tag=7";
        HiAppActivity.launchHiAppActivity(context, url, true);
        LiveBusinessReport.reportHelpClick();
    }

    private void onReplayCheckboxClicked(View view) {
        // A tap flips the local flag, passes it to the presenter, swaps the checkbox image and
        // reports the click.
        replayChecked = !replayChecked;
        getPresenter().setChatMuted(replayChecked);
        replayCheckbox.setImageResource(replayChecked ? R.drawable.live_checkbox_checked : R.drawable.live_checkbox_normal);
        LiveBusinessReport.reportReplayClick();
    }

    private void onInteractSetClicked(View view) {
        // Only the presenter is told here; the checkbox image changes when the presenter calls
        // setInteractChecked.
        getPresenter().toggleInteract();
    }

    private void onArSettingClicked(View view) {
        if (debounceClick.isThrottled()) {
            return;
        }
        // AR settings open only when DuMixArLogic reports that it is prepared; otherwise a toast
        // is shown.
        if (!DuMixArLogic.getInstance().isPrepared()) {
            Utils.showToast(getString(R.string.ar_not_support));
            return;
        }
        ArSettingActivity.startArSettingActivity(requireActivity(), "live");
    }

    @Override
    public LiveStartPresenter createPresenter() {
        return new LiveStartPresenter();
    }

    @Override
    public LiveStartPresenter getPresenter() {
        return super.getPresenter();
    }

    @Override
    public LiveStartPresenter.LiveStartView getUi() {
        return this;
    }

    /**
     * Only the view's window token is used, so any view attached to the window works. Failures are
     * logged rather than thrown.
     */
    public final void hideKeyboard(View view) {
        try {
            InputMethodManager imm =
                    (InputMethodManager) VoipContext.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "点击外侧收起键盘", e);
        }
    }

    public final void applyLiveSettings(LiveRoom liveRoom) {
        if (null == liveRoom) {
            return;
        }

        // The replay state is seeded from the room's isAllowJoin flag.
        replayChecked = liveRoom.isAllowJoin();

        replayCheckbox.setImageResource(replayChecked ? R.drawable.live_checkbox_checked : R.drawable.live_checkbox_normal);
        interactCheckbox.setImageResource(liveRoom.isAudienceSpeaking() ? R.drawable.live_checkbox_checked : R.drawable.live_checkbox_normal);

        String prefix = getString(R.string.live_agree_policy);
        String policy = getString(R.string.live_policy);
        // The text is the prefix followed by the policy, and only the policy part is clickable.
        // For example, a 6-character prefix and a 4-character policy give a span over [6, 10).
        SpannableStringBuilder spannableString = new SpannableStringBuilder(prefix);
        spannableString.append(policy);

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link is drawn in a fixed ARGB colour with no underline, replacing the
                // default link style.
                ds.setColor(Color.parseColor("#DEFFFFFF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                getPresenter().openLivePolicy(getActivity());
            }
        };
        spannableString.setSpan(clickSpan, prefix.length(), prefix.length() + policy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan. This subclass clears the
        // selection on finger-up so the tapped link does not stay highlighted.
        LinkMovementMethod movementMethod = new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable spannable, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Selection.removeSelection(spannable);
                }
                return super.onTouchEvent(widget, spannable, event);
            }
        };
        policyText.setMovementMethod(movementMethod);
        policyText.setText(spannableString);
    }

    @Override
    public void setInteractChecked(boolean isChecked) {
        // The presenter calls this after toggleInteract; only the checkbox image changes.
        interactCheckbox.setImageResource(isChecked ? R.drawable.live_checkbox_checked : R.drawable.live_checkbox_normal);
    }
}
