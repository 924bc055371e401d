/*
 * Drives a chat screen's pinned-message bar and the requests behind it. Most entry points return
 * at once when LabelMsgLogic reports pinning disabled. Otherwise they read the chat's
 * PinInfoEntity through PinInfoDBUtil off the calling thread, then either send a request through
 * LabelMsgLogic or post a view change back to the UI thread. Bar visibility lives in two places:
 * the view itself and barVisibility, which remembers whether the last count refresh found pins, so
 * onVisibilityChanged can bring the bar back when the page shows again. Until bind stores pinBar
 * and listView, the view methods return without effect.
 */
package app.labelmsg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.labelmsgs.view.PinMsgActivity;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.widget.ChatListView;

import pin.PinMsgDBUtil;
import pin.PinInfoDBUtil;

/**
 * 置顶消息栏控制器
 * 职责：
 * - 维护置顶条 UI（显示/隐藏、偏移 listView padding）
 * - 通过 LabelMsgLogic 发起置顶信息请求
 */
public class PinBarController {

    public RelativeLayout pinBar;          // 置顶条布局
    /**
     * Set only by applyBarCount: VISIBLE after a nonzero count, GONE after a zero count.
     */
    public int barVisibility = View.GONE;  // 保存状态用于显示/隐藏置顶条
    public ChatListView listView;          // 置顶条上方的消息列表，置顶条显示时增加 padding

    /** 绑定视图与基础信息 */
    public void bind(ChatListView listView, RelativeLayout pinBar, long chatId, int chatType) {
        this.listView = listView;
        this.pinBar = pinBar;
        // Chat type 7 is skipped here, as in several other entry points; in that case, or with
        // pinning off, the bar is just hidden.
        if (LabelMsgLogic.getInstance().isPinEnabled() && chatType != 7) {
            Runnable task = () -> ensurePinned(chatId, chatType);
            // On the main looper the work is handed to TaskExecutor; on any other thread it runs
            // inline. The same split recurs in the async methods below.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                TaskExecutor.getInstance().execute(task);
            } else {
                task.run();
            }
        } else if (this.pinBar != null) {
            this.pinBar.setVisibility(View.GONE);
        }
    }

    /**
     * Without a stored row, a bare entity holding only chat id and type is built, so a query is
     * sent either way.
     */
    public static void ensurePinned(long chatId, int chatType) {
        PinInfoEntity entity = PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);
        if (entity == null) {
            entity = new PinInfoEntity(chatId, chatType);
        }

        LabelMsgLogic.getInstance().sendPinInfoQuery(entity);
    }

    /** 设置 listView padding，确保置顶条显示时不挡消息 */
    @UiThread
    public void updatePadding() {
        if (listView == null) {
            return;
        }
        // A visible bar reserves 56dp of bottom padding so the last messages are not covered; any
        // other state clears it.
        if (pinBar.getVisibility() == View.VISIBLE) {
            listView.setPadding(0, 0, 0, Utils.dpToPx(56.0f));
        } else {
            listView.setPadding(0, 0, 0, 0);
        }
    }

    /** 可见性回调：根据聊天页展示/隐藏置顶条 */
    @UiThread
    public void onVisibilityChanged(int selectedPos) {
        if (pinBar == null) {
            return;
        }
        if (!LabelMsgLogic.getInstance().isPinEnabled()) {
            return;
        }

        //如果隐藏前置顶条存在，重新出现时，需要显示置顶条
        if (selectedPos == View.VISIBLE && barVisibility == View.VISIBLE) {
            pinBar.setVisibility(View.VISIBLE);
        } else {
            pinBar.setVisibility(View.GONE);
        }
    }

    /** 刷新置顶信息 */
    public void updatePinInfo(long chatId, int chatType) {
        if (!LabelMsgLogic.getInstance().isPinEnabled())
            return;
        // Unlike the other async methods, this always goes through TaskExecutor, whatever the
        // calling thread.
        TaskExecutor.getInstance().execute(() -> doUpdatePinInfo(chatId, chatType));
    }

    public static void doUpdatePinInfo(long chatId, int chatType) {
        PinInfoEntity entity = PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);
        if (entity == null) {
            entity = new PinInfoEntity(chatId, chatType);
        }
        LabelMsgLogic.getInstance().sendPinInfoUpdate(entity);
    }

    /** 刷新置顶计数/可见性 */
    public void refreshBarCount(int selectedPos, long chatId, int chatType) {
        if (pinBar == null || chatType == 7) {
            return;
        }
        if (!LabelMsgLogic.getInstance().isPinEnabled()) {
            return;
        }
        //非子线程调用，当前方法只允许在子线程调用
        Runnable task = () -> refreshBarVisibility(chatId, chatType, selectedPos);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.getInstance().execute(task);
        } else {
            task.run();
        }
    }

    /**
     * Counts the pin rows whose chat_id and chat_type match, then applies the count on the UI
     * thread.
     */
    private void refreshBarVisibility(long chatId, int chatType, int selectedPos) {
        int count = PinMsgDBUtil.getInstance().getCount2("chat_id=? AND chat_type=?",
                new String[]{String.valueOf(chatId), String.valueOf(chatType)});
        PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);
        HiApplication.getInstance().runOnUIThread(() -> applyBarCount(count, selectedPos));
    }

    private void applyBarCount(int count, int visibility) {
        // Zero pins hide the bar and record GONE, so a later onVisibilityChanged keeps it hidden.
        if (count == 0) {
            pinBar.setVisibility(View.GONE);
            barVisibility = View.GONE;
            return;
        }
        // The bar is made VISIBLE first so barVisibility records VISIBLE whatever the page state;
        // then the page's visibility is applied. Example: count 3 with visibility GONE leaves
        // barVisibility VISIBLE and the bar GONE, and onVisibilityChanged(VISIBLE) later shows it.
        pinBar.setVisibility(View.VISIBLE);
        SoBigDataReport.reportShowEvent();
        // 记录置顶条可见状态，再按页面当前可见性显示
        barVisibility = pinBar.getVisibility();
        pinBar.setVisibility(visibility);
    }

    /** 重新计算置顶数量并刷新置顶条 */
    public void resetBarCount(long chatId, int chatType) {
        if (!LabelMsgLogic.getInstance().isPinEnabled()) {
            return;
        }
        // 0 is View.VISIBLE, so a nonzero count shows the bar at once.
        refreshBarCount(0, chatId, chatType);
    }

    /** 在后台查询置顶信息 */
    public void refreshBarAsync(long chatId, int chatType) {
        if (pinBar == null || chatType == 7) {
            return;
        }
        if (!LabelMsgLogic.getInstance().isPinEnabled()) {
            return;
        }

        Runnable task = () -> refreshBar(chatId, chatType);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.getInstance().execute(task);
        } else {
            task.run();
        }
    }

    public static void refreshBar(long chatId, int chatType) {
        PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);
        HiApplication.getInstance().runOnUIThread(PinBarController::noOp);
    }

    public static void noOp() {
        // 空实现
    }

    /**
     *  根据 pinInfo 未读数量，刷新pin 消息红点显示
     *
     */
    public void applyPinVisibilityAsync(View pinImage, long chatId, int chatType) {
        if (chatType == 7)
            return;
        if (!LabelMsgLogic.getInstance().isPinEnabled())
            return;

        Runnable task = () -> applyPinVisibility(chatId, chatType, pinImage);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.getInstance().execute(task);
        } else {
            task.run();
        }
    }

    public static void applyPinVisibility(long chatId, int chatType, View pinImage) {
        PinInfoEntity pinInfoEntity =
                PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);

        HiApplication.getInstance().runOnUIThread(() -> setVisibilityForPin(pinInfoEntity, pinImage));
    }

    public static void setVisibilityForPin(PinInfoEntity pinInfoEntity, View pinImage) {
        // The red dot shows only when a row exists with unread count above 0; a missing row hides
        // it.
        if (pinInfoEntity != null && pinInfoEntity.getUnreadCount() > 0) {
            pinImage.setVisibility(View.VISIBLE);
        } else {
            pinImage.setVisibility(View.GONE);
        }
    }

    /**
     *  打开置顶消息列表页面
     */
    public void openPinMessagesAsync(BaseActivity activity, long chatId, int chatType) {
        if (!LabelMsgLogic.getInstance().isPinEnabled()) {
            return;
        }
        Runnable task = () -> openPinMessages(chatId, chatType, activity);
        TaskExecutor.getInstance().execute(task);
    }

    public static void openPinMessages(long chatId, int chatType, BaseActivity activity) {
        PinInfoEntity pinInfoEntity =
                PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);

        Bundle bundle = new Bundle();
        // last_read is added only when a stored row exists; otherwise the activity gets just the
        // chat id and type.
        if (null != pinInfoEntity) {
            bundle.putLong("last_read", pinInfoEntity.getLastRead());
        }

        // The lookup runs through TaskExecutor, so the activity start is posted back to the UI
        // thread.
        activity.runOnUiThread(() -> startPinMessageActivity(activity, chatId, chatType, bundle));
    }

    public static void startPinMessageActivity(BaseActivity activity,
                                                long chatId, int chatType,
                                                Bundle bundle) {
        Intent intent = new Intent(activity, PinMsgActivity.class);
        intent.putExtra("fragment_chat_id", chatId);
        intent.putExtra("fragment_chat_type", chatType);
        // The bundle's extras are merged after the chat id and type are set.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开置顶功能栏
     */
    public static void openFunctionBarAsync(long chatId, int chatType) {
        if (!LabelMsgLogic.getInstance().isPinEnabled()) {
            return;
        }
        Runnable task = () -> openFunctionBar(chatId, chatType);
        TaskExecutor.getInstance().execute(task);
    }

    public static void openFunctionBar(long chatId, int chatType) {
        PinInfoEntity pinInfoEntity =
                PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);

        Bundle bundle = new Bundle();
        if (null != pinInfoEntity) {
            bundle.putLong("last_read", pinInfoEntity.getLastRead());
        }

        // The open event carries true, the chat keys, last_read when present and the fragment name
        // PinFunctionBarFragment.
        HiApplication.getInstance().ottoEventPost(
                new MCFunctionBarOpenEvent(
                        true,
                        chatId,
                        chatType,
                        bundle,
                        "PinFunctionBarFragment"));
    }

    /**
     * 根据chatType 同步置顶数据
     * @param chatId   会话id
     * @param chatType 会话类型
     */
    public void dispatchPinByType(long chatId, int chatType) {
            // Chat types 2 and 6 ask for the batch id fetch; all other types ask for an info
            // query.
            if (chatType != 2 && chatType != 6) {
                dispatchPinAsync(chatId, chatType, true);
            } else {
                dispatchPinAsync(chatId, chatType, false);
            }
    }

    /**
     *  同步或查询置顶数据
     * @param chatId        会话id
     * @param needInfoUpdate    置顶功能开启时：false 批量获取置顶消息，
     *                          true 查询置顶信息
     */
    public void dispatchPinAsync(long chatId, int chatType, boolean needInfoUpdate) {
        if (chatType == 7) {
            return;
        }
        Runnable task = () -> dispatchPin(chatId, chatType, needInfoUpdate);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.getInstance().execute(task);
        } else {
            task.run();
        }
    }

    /**
     * Unlike the other async methods, no pin check happens before the task is queued; dispatchPin
     * makes that choice itself.
     */
    public static void dispatchPin(long chatId, int chatType, boolean needInfoUpdate) {
        PinInfoEntity pinInfoEntity =
                PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);
        if (null == pinInfoEntity) {
            pinInfoEntity = new PinInfoEntity(chatId, chatType);
        }

        // With pinning off, only types 6 and 2 send a fetch and others send nothing. With it on,
        // false sends the batch id request and true sends the info query. Example: type 2 via
        // dispatchPinByType with pinning on reaches sendBatchGetLabelMsgIds.
        if (!LabelMsgLogic.getInstance().isPinEnabled()) {
            if ((chatType == 6 || chatType == 2)) {
                LabelMsgLogic.getInstance().sendPinInfoFetch(pinInfoEntity);
            }
        } else if (!needInfoUpdate) {
            LabelMsgLogic.getInstance().sendBatchGetLabelMsgIds(pinInfoEntity);
        } else {
            LabelMsgLogic.getInstance().sendPinInfoQuery(pinInfoEntity);
        }
    }

}
