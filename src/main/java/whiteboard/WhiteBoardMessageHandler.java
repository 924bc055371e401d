/*
 * Applies incoming whiteboard protocol events to the current call. With no call in progress both
 * methods return at once; otherwise the share data is parsed into the call's media controller
 * before WhiteBoardManager hears of a visibility change or an update.
 */
package whiteboard;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.report.WhiteBoardReport;

import app.messaging.Logger2;

public class WhiteBoardMessageHandler {

    public static final String TAG = "WhiteBoardProtocol";

    public static void onWhiteBoardAction(long from, boolean start, String whiteBoardContent) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        Logger2.logCallNotice(TAG, "onWhiteBoardAction from--" + from + "startShare--" + start + "shareData--" + whiteBoardContent);
        // Parsing first lets the manager call below see the new share data.
        call.mediaController.parseShareData(whiteBoardContent);
        // setEndTime gets from when sharing starts and 0 when it stops; only a start sends the
        // call state report.
        call.setEndTime(start ? from : 0);
        if (start) {
            WhiteBoardReport.reportCallState();
        }
        WhiteBoardManager.getInstance().onWhiteBoardVisibilityChanged(start, call.mediaController);
    }

    public static void onWhiteBoardUpdate(long from, String whiteBoardContent) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        Logger2.logCallNotice(TAG, "onWhiteBoardUpdate from--" + from + "shareData--" + whiteBoardContent);
        call.mediaController.parseShareData(whiteBoardContent);
        WhiteBoardManager.getInstance().onWhiteBoardUpdate(from, call.mediaController);
    }
}
