/*
 * Wires the incoming-call buttons to AnswerPresenter and carries out the AnswerView callbacks the
 * presenter makes. The presenter supplies the reply texts through configureMessageDialog.
 * showMessageDialog lists them, and a picked text goes back to rejectWithMessage. messageDialog is
 * non-null only while that dialog is open: hasPendingDialogs reports this and
 * dismissPendingDialogues closes it. The views are assigned in onCreateView, so the show and set
 * callbacks must not arrive before the view is created.
 */
package com.baidu.hi.voice.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.activities.About;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.voice.persenter.AnswerPresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;

import java.util.ArrayList;
import java.util.List;

import app.messaging.VoipFacade;

/**
 * Answer bar of an incoming call: answer, decline, decline with a canned text reply, and mute.
 * AnswerPresenter decides what is shown; the open reply dialog keeps InCallActivity from
 * finishing.
 */
public class AnswerFragment extends BaseFragment<AnswerPresenter, AnswerPresenter.AnswerView>
        implements AnswerPresenter.AnswerView {

    public static final String TAG = "AnswerFragment";

    public View answerLayout;
    public View textButton;
    public View muteButton;
    public AlertDialog messageDialog;
    public final List<String> cannedResponses = new ArrayList<>();

    @Override
    public AnswerPresenter createPresenter() {
        return new AnswerPresenter();
    }

    @Override
    public AnswerPresenter.AnswerView getUi() {
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voice_answer_fragment, container, false);
        answerLayout = view.findViewById(R.id.answer_layout);
        view.findViewById(R.id.btn_answer_accept).setOnClickListener(v -> getPresenter().onAnswer());
        view.findViewById(R.id.btn_answer_decline).setOnClickListener(v -> getPresenter().declineCall());
        textButton = view.findViewById(R.id.btn_answer_text);
        textButton.setOnClickListener(v -> getPresenter().onTextClick());
        muteButton = view.findViewById(R.id.btn_answer_mute);
        muteButton.setOnClickListener(v -> getPresenter().toggleMute());
        return view;
    }

    @Override
    public void configureMessageDialog(List<String> msgList) {
        // The presenter's list is copied, not kept, so later changes to it do not reach this
        // fragment. A null list leaves no replies.
        cannedResponses.clear();
        if (msgList != null) {
            cannedResponses.addAll(msgList);
        }
    }

    @Override
    public void showAnswerUi(boolean isShow) {
        answerLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTextButton(boolean isShow) {
        textButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessageDialog() {
        // The replies are snapshotted into an array when the dialog is built, so the click index
        // always maps into that array even if configureMessageDialog runs while the dialog is
        // open.
        String[] items = cannedResponses.toArray(new String[0]);
        // The item click and the dismiss listener both clear messageDialog, so the field is null
        // again whenever the dialog closes by a pick, cancel, back or outside touch.
        messageDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.voice_call_reply)
                .setItems(items, (dialog, which) -> onResponsePicked(items[which]))
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(dialog -> messageDialog = null)
                .create();
        messageDialog.show();
    }

    private void onResponsePicked(String text) {
        // Cleared before the reject call, so hasPendingDialogs is already false while the
        // presenter ends the call.
        messageDialog = null;
        getPresenter().rejectWithMessage(text);
    }

    @Override
    public void setMuteState(boolean isMute) {
        muteButton.setSelected(isMute);
    }

    @Override
    public void showLowVersion() {
        VoipFacade.logCallInfo(TAG, "showLowVersion");
        // Same upgrade prompt as the video button bar: both buttons release the call.
        DialogLogic.getInstance().showUpgradeDialog(new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                startActivity(new Intent(getActivity(), About.class));
                InCallPresenter.getInstance().releaseCall();
                return true;
            }

            @Override
            public boolean leftLogic() {
                InCallPresenter.getInstance().releaseCall();
                return true;
            }
        }, R.string.error_low_version);
    }

    /**
     * True only while the reply dialog is open.
     */
    public boolean hasPendingDialogs() {
        return messageDialog != null;
    }

    /**
     * dismiss also fires the dismiss listener, which clears the field as well. Calling this with
     * no dialog open does nothing.
     */
    public void dismissPendingDialogues() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }
}
