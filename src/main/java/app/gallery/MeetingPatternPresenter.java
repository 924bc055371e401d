/*
 * Presenter that closes its meeting-pattern view whenever InCallPresenter reports a pattern
 * switch. It registers itself as a pattern listener while a view is attached and unregisters on
 * detach. The close is posted to the main thread, and the view is re-checked there because it may
 * have been detached in the meantime.
 */
package app.gallery;

import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.VoiceUi;

import app.messaging.ThreadDispatcher;

/**
 * description： 会议状态的Presenter
 */
public class MeetingPatternPresenter extends BasePresenter<MeetingPatternPresenter.MeetingPatternView> implements
        ConferenceListeners.PatternSwitchListener{

    private void closeView() {
        // The view can be detached between posting and running, so the null check keeps the posted
        // close harmless.
        if (getView() != null) {
            getView().closeFragment();
        }
    }

    @Override
    public void detachView(MeetingPatternView view) {
        super.detachView(view);
        InCallPresenter.getInstance().removePatternSwitchListener(this);
    }

    @Override
    public void attachView(MeetingPatternView view) {
        super.attachView(view);
        InCallPresenter.getInstance().addPatternSwitchListener(this);
    }

    public interface MeetingPatternView extends VoiceUi{
        void closeFragment();
    }

    public final void closeFragmentOnMain() {
        ThreadDispatcher.getInstance().postMain(this::closeView);
    }

    @Override
    public void onMeetingPatternSwitch(int newPattern) {
        closeFragmentOnMain();
    }
}
