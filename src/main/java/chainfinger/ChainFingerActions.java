package chainfinger;

import android.content.Context;

import com.baidu.hi.common.chat.itemrequest.entity.ChainFinger;
import com.baidu.hi.entity.ChatInformation;

import brivilin.ChainFingerManager;

/**
 * A tap on a chain finger of a message opens its knowledge-link page.
 */
public final class ChainFingerActions {

    private ChainFingerActions() {
    }

    public static void open(Context context, ChatInformation chatInfo, ChainFinger chainFinger) {
        if (context == null || chatInfo == null || chainFinger == null) {
            return;
        }
        ChainFingerManager.openKnowledgeLink(context, ChainFingerManager.buildUrl(chainFinger, chatInfo));
    }
}
