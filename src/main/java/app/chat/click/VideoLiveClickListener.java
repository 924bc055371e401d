/*
 * Handles a tap on a video live chat card. After the base click handling and a one-second repeat
 * guard, a message whose engine is HiRichMediaMsgEngine3 is turned into a card entity, and its url
 * is handed to LivePresenter when the network is connected.
 */
package app.chat.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.VideoLiveMsgCardEntity;
import com.baidu.hi.parser.HiRichMediaMsgEngine3;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.NetworkUtil2;

import app.messaging.VoipFacade;
import live.presenter.LivePresenter;

/**
 * 视频直播聊天卡片点击事件
 */
public class VideoLiveClickListener extends BaseChatClickListener {

    public static final String TAG = "VideoLiveChatCardClickListener";
    /**
     * Time of the last accepted tap in milliseconds, kept per listener instance.
     */
    public long lastClickTime = 0;
    public VideoLiveClickListener(Context context, ChatItemBase item) {
        super(context, item);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Taps within 1000 ms of the last accepted one are ignored; for example, a tap at 1500
        // after one at 1000 is dropped. A rejected tap does not move lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (info.getMsgEngine() instanceof HiRichMediaMsgEngine3) {
            HiRichMediaMsgEngine3 msg = (HiRichMediaMsgEngine3) info.getMsgEngine();
            VideoLiveMsgCardEntity cardEntity = VideoLiveMsgCardEntity.fromEngine(msg);
            if (cardEntity != null && !TextUtils.isEmpty(cardEntity.getUrl())) {
                //检验网络
                if(!NetworkUtil2.isNetworkConnected()){
                    Utils.postShortToastRes(R.string.audio_network_hint);
                    return;
                }
                LivePresenter.getInstance().joinLiveFromUri(cardEntity.getUrl(), 1);
            } else {
                // Reached when the card can't be built or has an empty url. A message with another
                // engine type is ignored without logging.
                VoipFacade.logCallNotice(TAG, "Live message parse error!");
            }
        }
    }
}
