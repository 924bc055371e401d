/*
 * Static bridge between an IWebAbility and its task, share and account objects, plus senders of
 * JSON, string and status results through it; each getter here returns null, so callers must
 * handle a null bridge.
 */
package webapp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;

import noteeditor.EditorPanel;

import torbelix.TorbeLixView;

import webinput.VoiceInputController;

public final class WebAbilityHelper {

    public static EditorPanel getTaskBridge(IWebAbility ability) {
        return null;
    }

    public static TorbeLixView getShareBridge(IWebAbility ability) {
        return null;
    }

    public static VoiceInputController getAccountBridge(IWebAbility ability) {
        return null;
    }

    public static void sendJsonResult(IWebAbility ability, JSONObject object) {
    }

    public static void sendStringResult(IWebAbility ability, String str) {
    }

    public static void sendStatusResult(IWebAbility ability, boolean flag, int statusCode,
                                        String res, String error) {
    }
}
