/*
 * Opens the mobile URL of a meeting-summary share card after the base click cleanup. It stops with
 * a log entry when the entity or its mobile URL is missing, and with a toast when there is no
 * network. Otherwise the URL is decoded as UTF-8 and opened.
 */
package app.chat.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.MeetingSummeryShareEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.messaging.VoipFacade;

public class MeetingSummaryShareClickListener extends BaseChatClickListener {

    public static final String TAG = "MeetingSumShareClickLis";

    public MeetingSummaryShareClickListener(Context context, ChatItemBase base) {
        super(context, base);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        MeetingSummeryShareEntity shareEntity = info.getMeetingSummeryShareEntity();
        if (shareEntity == null || TextUtils.isEmpty(shareEntity.getMobileUrl())) {
            VoipFacade.logCallNotice(TAG, "shareEntity is null or mobile url is empty!");
            return;
        }
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.postShortToastRes(R.string.audio_network_hint);
            return;
        }
        try {
            // URLDecoder turns percent escapes back into characters and '+' into a space, so
            // "a%2Fb+c" opens as "a/b c".
            String limitedUrl = URLDecoder.decode(shareEntity.getMobileUrl(), "utf-8");
            Utils.openUrl(context, limitedUrl, null);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "", e);
        }
    }

}
