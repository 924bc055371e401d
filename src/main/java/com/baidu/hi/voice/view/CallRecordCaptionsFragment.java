/*
 * Shows live meeting captions in a RecordCaptionsView and acts as the view of
 * RecordingCaptionsPresenter, which opens or closes the caption panel through
 * openOrCloseCaptionsPanel. Recording changes reported by the captions view go to the host
 * activity, and the view is told to release its resources when the fragment's view is destroyed.
 */
package com.baidu.hi.voice.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.feature.MeetingToggles;

import com.baidu.hi.R;
import com.baidu.hi.voice.ai.record.view.RecordCaptionsView;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.RecordingCaptionsPresenter;
import com.baidu.hi.voice.persenter.RecordingCaptionsPresenter.RecordingCaptionsView;

import meeting2.InterviewLogic;
import galrator.JaldeNiaListener;

/**
 * 智能速记场景 | 会议字幕展示fragment
 */
public class CallRecordCaptionsFragment extends
        BaseFragment<RecordingCaptionsPresenter, RecordingCaptionsPresenter.RecordingCaptionsView>
        implements RecordingCaptionsPresenter.RecordingCaptionsView {
    public static final String TAG = CallRecordCaptionsFragment.class.getSimpleName();

    public RecordCaptionsView captionsView;

    @Override
    public RecordingCaptionsPresenter createPresenter() {
        return new RecordingCaptionsPresenter();
    }

    @Override
    public RecordingCaptionsView getUi() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_call_record_captions,container,false);
        captionsView = view.findViewById(R.id.call_captions);
        // The host activity must implement JaldeNiaListener, or this cast throws.
        captionsView.setRecordingChangedListener((JaldeNiaListener)getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, so the presenter is detached before the captions view cleans up.
        captionsView.onUiDestroy();
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean isOpen) {
        Call call = InCallPresenter.getInstance().getCall();
        // Does nothing without a current call, when record captions are turned off, or when
        // InterviewLogic reports that an interview jump page is needed.
        if(call == null || !MeetingToggles.isRecordCaptionsEnabled() || InterviewLogic.needInterviewJumpPage()){
            return;
        }
        // The call is read now and carried into the posted action, so the captions view opens or
        // closes for that call on the UI thread after pending work.
        captionsView.post(()->{
            updateCaptions(isOpen,call);
        });
    }

    private void updateCaptions(boolean isOpen, Call call){
        if(isOpen){
            captionsView.open(call);
        }else{
            captionsView.close(call);
        }
    }
}
