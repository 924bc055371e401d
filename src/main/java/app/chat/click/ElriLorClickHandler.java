/*
 * Separates single from double taps on a quoted reply. The first tap starts a 300 ms timer thread,
 * and a second tap before it ends runs the double-tap action. If the timer ends first, the single
 * tap either jumps to the quoted message on the UI thread or just leaves selection mode. canClick
 * and pendingTimer are shared by the tap handler and the timer thread under this object's lock.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.LogUtil;

public class ElriLorClickHandler extends TextMessageClickListener {

    public static final String TAG = "ElriLorTextOnClick";
    public volatile boolean canClick = true;
    private Thread pendingTimer;
    public final long quoteMsgKey;
    public final long quoteMsgId;

    public ElriLorClickHandler(Context context, ChatItemBase view,
                                  final long quoteMsgKey, final long quoteMsgId) {
        super(context, view);
        this.quoteMsgKey = quoteMsgKey;
        this.quoteMsgId = quoteMsgId;
    }

    private void onSingleTapTimeout() {
        try {
            Thread.sleep(300);
            boolean single = false;
            synchronized (this) {
                // A double tap clears pendingTimer, so a timer that lost the race does nothing.
                if (!canClick && pendingTimer == Thread.currentThread()) {
                    canClick = true;
                    pendingTimer = null;
                    single = true;
                }
            }
            if (single) {
                handleSingleClick(info);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void jumpToQuotedMessage(ChatInformation information) {
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
        if (item.getBubbleStyle() != null) {
            item.getBubbleStyle().onTimeRangeChanged(item.getPosition(), quoteMsgKey, quoteMsgId,
                    information.getMsgKeyOne(), information.getMsgid2());
        }
    }

    @Override
    public void handleSingleClick(ChatInformation information) {
        LogUtil.d(TAG, "点击了回复引用部分" + quoteMsgKey + ":" + quoteMsgId);
        if (!item.isSelectable()) {
            // This runs on the timer thread, so the jump is posted to the UI thread.
            HiApplication.getInstance().runOnUIThread(() ->
                    jumpToQuotedMessage(information));
        } else {
            item.setSelectable(false);
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "SplitMsg::onClick ");
        synchronized (this) {
            if (canClick) {
                canClick = false;
                pendingTimer = new Thread(this::onSingleTapTimeout);
                pendingTimer.start();
                return;
            }
            // Second tap within 300 ms: resetting the state makes the running timer skip its
            // single tap.
            canClick = true;
            pendingTimer = null;
        }
        handleDoubleClick(info);
    }
}
