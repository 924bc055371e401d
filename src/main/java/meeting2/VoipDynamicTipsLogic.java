/*
 * Shows a short toast from a pipe-separated tips message: the second field is used for a Chinese
 * locale and the third otherwise, and the chosen field is Base64-decoded first.
 */
package meeting2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.Utils;
import com.baidu.hi.voip.VoipContext;

import app.messaging.VoipFacade;

import crypto3.Base64Util;

public class VoipDynamicTipsLogic {
    public static final String TAG = "VoipDynamicTipsLogic";

    public static void showTipsFromMessage(@Nullable String tips){
        if(TextUtils.isEmpty(tips)){
            return;
        }

        // split takes a regex, so the pipe is escaped; fewer than three fields shows nothing.
        String[] tipsArray = tips.split("\\|");
        if(tipsArray.length < 3){
            return;
        }

        showTips(VoipContext.isChineseLocale() ? tipsArray[1] : tipsArray[2]);
    }

    public static void showTips(String tips){
        try {
            // Newlines are stripped before decoding. Decode failures are logged and swallowed, and
            // an empty decoded string shows no toast.
            String str = new String(Base64Util.decode(tips.replace("\n","")));
            if(!TextUtils.isEmpty(str)){
                Utils.postToastTextShort(str);
            }

        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "showTips error", e);
        }
    }
}
