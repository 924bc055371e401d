/*
 * Handles taps on text message bubbles. A plain click is split into single or double by timing:
 * the first click starts a timer thread that waits the system double-tap timeout, and a second
 * click inside that window opens the text detail at once. If no second click comes, the timer logs
 * a single click. A double click picks the text to show by message kind and launches the detail
 * screen. Single taps from the selectable text view only report a click event, and only for
 * messages of type 7.
 */
package app.chat.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.activities.TextDetailActivity;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.parser.MarkdownEngine;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.SelectableTextViewWrapper;

public class TextMessageClickListener extends BaseChatClickListener implements SelectableTextViewWrapper.OnTapListener {

    public static final String TAG = "LeftTextOnClick";

    /**
     * true means no first click is waiting; onClick and the timer thread change it only while
     * holding this object's lock.
     */
    public boolean singleTapPending = true;

    /** The timeout thread of the tap now waiting; only it may count that tap as a single tap. */
    private Thread singleTapTimer;

    public TextMessageClickListener(Context context, ChatItemBase base) {
        super(context, base);
    }

    @Override
    public void onSingleTap(View v, SelectableTextViewWrapper selectableTextView) {
        LogUtil.d(TAG, "SplitMsg::onOnTap " + (info != null ? info.getDisplayMsg() : ""));
        if (info == null) {
            return;
        }
        // Only messages of type 7 are reported. source1 is 2 when the followed account's scheme is
        // 5, and 1 for any other scheme or when no account is followed.
        if (info.msgType == 7) {
            PublicAccount account = PublicAccountLogic.getInstance().getFollowedAccount(info.oppositeUid);
            int scheme = account != null ? account.getScheme() : 0;
            // 公众号内容点击统计
            JSONObject object = new JSONObject();
            if (scheme == 5) {
                object.put("source1", String.valueOf(2));
            } else {
                object.put("source1", String.valueOf(1));
            }
            object.put("source2", String.valueOf(1));
            object.put("messageType", String.valueOf(3));
            object.put("mid", String.valueOf(info.basemsgid));
            SoBigDataReport.reportClickParams("10012.1.1", object);
        }
    }

    @Override
    public void onDoubleTap2(View v, SelectableTextViewWrapper selectableTextView) {
        handleDoubleClick(info);
    }

    public void handleSingleClick(ChatInformation chatInfo) {
        String content = chatInfo !=null ? chatInfo.getDisplayMsg() : "";
        LogUtil.d(TAG, "SplitMsg::singleClick " + content);
    }

    public void handleDoubleClick(ChatInformation chatInfo) {
        String content = chatInfo !=null ? chatInfo.getDisplayMsg() : "";
        LogUtil.d(TAG, "SplitMsg::doubleClick " + content);
        if (chatInfo == null) {
            LogUtil.e(TAG, "SplitMsg::doubleClick chatInformation null.");
            return;
        }

        // Picks the text to show. Right group reply texts use the display text, markdown and code
        // messages use their engine's plain text, and everything else uses the raw text. The raw
        // text falls back to the display text when it is blank or the message is a group @
        // message.
        if (chatInfo.isRightGroupReplyText()) {
            content = chatInfo.getDisplayMsg();
        } else if (chatInfo.isMarkdownMsg()) {
            //md消息取其纯文本内容
            content = ((MarkdownEngine) chatInfo.getMsgEngine()).getPureTextContent();
        } else if (chatInfo.isCodeSegmentMsg()) {
            //含有Code语法的消息同样取其纯文本内容
            content = ((MarkdownEngine) chatInfo.getMsgEngine()).getPureTextContent();
        } else {
            content = chatInfo.getRawMsg();
            //若rawMsg为空或者为群艾特消息，则使用显示内容
            if (StringCheckUtils.isNullOrBlankText(content) || chatInfo.isGroupAtMessage()) {
                content = chatInfo.getDisplayMsg();
            }
        }
        // A null content stops here with an error log, while an empty string passes this check but
        // launches nothing below.
        if (content == null) {
            LogUtil.e(TAG, "SplitMsg::doubleClick content null.");
            return;
        }

        if (!TextUtils.isEmpty(content)) {
            if (item.getBubbleStyle() != null) {
                item.getBubbleStyle().onChatClick();
            }

            // Markdown and code messages launch without the extracted text, while other kinds pass
            // content to the detail screen.
            if (chatInfo.isMarkdownMsg()) {
                TextDetailActivity.launch(context, chatInfo, item);
            } else if (chatInfo.isCodeSegmentMsg()) {
                TextDetailActivity.launch(context, chatInfo, item);
            } else {
                TextDetailActivity.launch(context, chatInfo, item, content);
            }
            SoBigDataReport.builder("10002.5.1").report();
        }

    }

    /**
     * 进入文本详情中
     */
    public void openDetail() {
        if (info != null) {
            handleDoubleClick(info);
        }
    }

    @Override
    public synchronized void onClick(View view) {
        LogUtil.i(TAG, "SplitMsg::onClick ");
        // 双击超时内的第二次点击视为双击，否则超时后按单击处理
        if (singleTapPending) {
            singleTapPending = false;
            // Each first click stores a new timer, so an older timer that is still sleeping finds
            // it is no longer current and does nothing. Example with a 300 ms timeout and clicks
            // at 0, 100 and 200 ms: the second click is a double click, and the third starts timer
            // B. Timer A wakes at 300 ms, sees B stored and skips. B logs a single click at 500
            // ms.
            singleTapTimer = new Thread(() -> onSingleTapTimeout());
            singleTapTimer.start();
        } else {
            singleTapPending = true;
            handleDoubleClick(info);
        }
    }

    private void onSingleTapTimeout() {
        try {
            // The sleep runs outside the lock, so onClick can take the lock and record a second
            // click in the meantime.
            Thread.sleep(ViewConfiguration.getDoubleTapTimeout());
            boolean single;
            synchronized (this) {
                single = !singleTapPending && singleTapTimer == Thread.currentThread();
                if (single) {
                    singleTapPending = true;
                }
            }
            if (single) {
                // Runs on the timer thread, outside the lock, not on the UI thread.
                handleSingleClick(info);
            }
        } catch (InterruptedException ex) {
            LogUtil.e(TAG, "", ex);
        }
    }
}
