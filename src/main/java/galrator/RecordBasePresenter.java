/*
 * Presenter base for record views, whose view interface adds nothing beyond VoiceUi.
 */
package galrator;

import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.view.VoiceUi;

public class RecordBasePresenter extends BasePresenter<RecordBasePresenter.RecordBaseView> {
    
    public interface RecordBaseView extends VoiceUi {
        
    }
}
