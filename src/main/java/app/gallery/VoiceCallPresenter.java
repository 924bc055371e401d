package app.gallery;

import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.view.VoiceUi;

/**
 * A presenter with no behaviour of its own, binding BasePresenter to a view type that adds nothing
 * to VoiceUi.
 */
public class VoiceCallPresenter extends BasePresenter<VoiceCallPresenter.MeetingView>{

   public interface MeetingView extends VoiceUi {

   }
}
