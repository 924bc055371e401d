/*
 * Holds LiveData for three things: the whiteboard annotation state, whether the control bar is
 * shown, and whether the audio-call annotate button is shown. Construction replays the manager's
 * current annotate state through enterWhiteBoardAnnotate. That method adds a small-window flag,
 * derived from the video presenter's content view, writes the state back into WhiteBoardManager
 * and publishes it. The remaining setters only push booleans into their LiveData.
 */
package com.baidu.hi.voice.whiteboard.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.widget.ScaleContentView;

import whiteboard2.WhiteBoardAnnotateState;

import app.meeting.state2.VideoBean;

public class WhiteBoardStateViewModel extends ViewModel {

    public final MutableLiveData<WhiteBoardAnnotateState> whiteBoardStateAnnotate;
    public final MutableLiveData<Boolean> whiteBoardStateShowControl;
    public final MutableLiveData<Boolean> whiteBoardAudioAnnotateButtonShowState;

    public WhiteBoardStateViewModel() {
        whiteBoardStateAnnotate = new MutableLiveData<>();
        whiteBoardStateShowControl = new MutableLiveData<>();
        whiteBoardAudioAnnotateButtonShowState = new MutableLiveData<>();
        WhiteBoardAnnotateState whiteBoardAnnotateState = WhiteBoardManager.getInstance().getAnnotateState();
        // The state is dereferenced inside enterWhiteBoardAnnotate, so getAnnotateState() must
        // return non-null here.
        enterWhiteBoardAnnotate(whiteBoardAnnotateState);
    }

    public void enterWhiteBoardAnnotate(WhiteBoardAnnotateState whiteBoardAnnotateState) {
        ScaleContentView scaleContentView = VideoPresenter.getInstance().contentView;
        VideoBean contentVideoBean = VideoPresenter.getInstance().getContentVideoBean();

        // True only when the content VideoBean's surface is a ScaleContentView that already holds
        // a whiteboard surface; a null at any step gives false.
        boolean isShowInSmallWindow = contentVideoBean != null && contentVideoBean.surfaceView instanceof ScaleContentView
                && ((ScaleContentView) contentVideoBean.surfaceView).getWhiteBoardSurfaceView() != null;
        if (scaleContentView != null) {
            // The mark is set only when annotation is enabled and the small-window case holds; in
            // every other case it is cleared.
            scaleContentView.setMark(whiteBoardAnnotateState.getAnnotateEnabled() && isShowInSmallWindow);
        }
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            // The button state is left unchanged when there is no current call.
            whiteBoardAudioAnnotateButtonShowState.setValue(call.mediaController.canAddAnnotation());
        }
        // The flag is written into the same object before it is stored and published, so the
        // manager and the observers see one updated instance.
        whiteBoardAnnotateState.setShowInSmallWindow(isShowInSmallWindow);
        WhiteBoardManager.getInstance().setAnnotateState(whiteBoardAnnotateState);
        whiteBoardStateAnnotate.setValue(whiteBoardAnnotateState);
    }

    public MutableLiveData<Boolean> getWhiteBoardAudioAnnotateButtonShowState() {
        return whiteBoardAudioAnnotateButtonShowState;
    }

    public MutableLiveData<WhiteBoardAnnotateState> getWhiteBoardStateAnnotate() {
        return whiteBoardStateAnnotate;
    }

    public MutableLiveData<Boolean> getWhiteBoardStateShowControl() {
        return whiteBoardStateShowControl;
    }

    public void setAudioAnnotateButtonShow(boolean isShow) {
        whiteBoardAudioAnnotateButtonShowState.setValue(isShow);
    }

    public void setWhiteBoardStateShowControl(boolean isShow) {
        whiteBoardStateShowControl.setValue(isShow);
    }
}
