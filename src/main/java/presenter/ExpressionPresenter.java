/*
 * Presenter that sends a chosen expression by its expId through MeetingChatManager and then saves
 * it as recent. getRequestType always returns 7.
 */
package presenter;

import app.meeting.MeetingChatManager;

import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.view.VoiceUi;

public class ExpressionPresenter extends BasePresenter<ExpressionPresenter.ExpressionView> {
    public static final int REQUEST_TYPE = 7;

    /**
     * express must not be null, because expId is read before anything else.
     */
    public void sendExpression(ExpressContent express) {
        MeetingChatManager.getInstance().sendDefaultExpress(express.expId);
        MeetingChatManager.getInstance().saveRecentExpress(express);
    }

    public int getRequestType() {
        return REQUEST_TYPE;
    }

    public interface ExpressionView extends VoiceUi{

    }
}
