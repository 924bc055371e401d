/*
 * Opens the link of a collaborative-editing invitation message when it is tapped. It needs the
 * invitation entity and a network connection. It then URL-decodes the stored action URL as UTF-8
 * and hands it to the app's URL opener.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.DocCoEditInvEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DocCoEditInvOnClick extends BaseChatClickListener {
    public static final String TAG = "DocCoEditInvListener";

    public DocCoEditInvOnClick(Context context, ChatItemBase item) {
        super(context, item);
    }

    @Override
    public void onClick(View v) {
        DocCoEditInvEntity entity = info.getDocCoEditInvEntity();
        // A message without an invitation entity ignores the tap without feedback.
        if(entity == null) {
            return;
        }
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.postShortToastRes(R.string.audio_network_hint);
            return;
        }
        try {
            // The action URL is percent-decoded before it is opened; for example "a%2Fb+c" becomes
            // "a/b c".
            Utils.openUrl(context, URLDecoder.decode(entity.getActionUrl(), "utf-8"), null);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("DocCoEditInvListener", "", e);
        }
    }
}
