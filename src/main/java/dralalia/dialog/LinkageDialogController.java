/*
 * Drives a single transfer-progress dialog by turning most public calls into messages on a
 * main-looper Handler, which creates, updates or dismisses the one shared Dialog kept in a static
 * field. showDialog posts a create message and arms a ten-second timeout. Success, failure,
 * message updates, dismiss and list creation cancel that timeout, and an expired timeout becomes a
 * failure message with a service-error text. Success swaps in a success image and schedules a
 * dismiss one second later. The list dialog maps event function entities to icons by funcId and,
 * on a tap, sends a transfer request for the chosen entity. All state is static, so every instance
 * shares it.
 */
package dralalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.devicelinkage.entity.EventFuncEntity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

import app.meeting.state.DeviceEventEntity;

import dralalia.DralaLiaLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 显示流转弹窗
 */

public class LinkageDialogController {
    public static final String TAG = "LinkageDialogController";

    /**
     * Message codes for the handler's what field; each selects one case in handleMessage.
     */
    public static final int MSG_CREATE_DIALOG = 1;
    public static final int MSG_SUCCESS = 2;
    public static final int MSG_FAILURE = 3;
    public static final int MSG_UPDATE_TITLE = 4;
    public static final int MSG_DISMISS = 5;
    public static final int MSG_TIMEOUT = 6;
    public static final int MSG_CREATE_LIST_DIALOG = 7;
    public static final int MSG_UPDATE_MESSAGE = 8;

    /**
     * Delay between showing the success image and closing the dialog.
     */
    public static final int DISMISS_DELAY_MS = 1000;
    /**
     * If no success, failure, update-message, dismiss or list message is handled within this time
     * after showDialog, the timeout case turns it into a failure.
     */
    public static final int TIMEOUT_MS = 10000;

    /**
     * Static, so each constructor call overwrites it and the last constructed instance wins; the
     * reconnect button copies it into DralaLiaLogic.transferType before restarting the transfer.
     */
    public static int sceneType;

    /**
     * The one dialog all messages act on. Only the two create cases assign it, and dismissing does
     * not clear it, so later updates still reach the dismissed dialog object.
     */
    public static Dialog currentDialog;

    /**
     * Maps a funcId to its icon resource. Entities whose funcId is not a key here are left out of
     * the list dialog. The constructor fills the map, so before any instance exists the list has
     * no rows.
     */
    public static final Map<Integer, Integer> iconResIds = new ArrayMap<>();

    public LinkageDialogController(int sceneTy) {
        sceneType = sceneTy;
        iconResIds.put(4, R.drawable.device_linkage_cast_code);
        iconResIds.put(5, R.drawable.device_linkage_call);
    }


    /**
     * Main-looper handler that performs all dialog work, so each case runs on the UI thread in
     * posting order.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops the message when the top activity is not alive. A dropped create leaves the
            // earlier dialog as current.
            if (!Utils.isActivityAlive(BaseActivity.getTopActivity())) {
                return;
            }
            switch (msg.what) {
                case MSG_CREATE_DIALOG:
                    LogUtil.d(TAG, "create dialog" + handler.hashCode());
                    // Closes any dialog still showing before the new one replaces it in
                    // currentDialog.
                    dismissCurrentDialog();
                    Bundle bundle = (Bundle) msg.obj;
                    String title = bundle.getString("title");
                    String content = bundle.getString("content");
                    String aniRes = bundle.getString("aniRes");
                    int drawableId = bundle.getInt("drawableId");
                    currentDialog = DialogLogic.getInstance()
                            .showIconDialog(title, aniRes, drawableId, content, true);
                    break;
                case MSG_SUCCESS:
                    handler.removeMessages(MSG_TIMEOUT);
                    LogUtil.d(TAG, "success" + handler.hashCode());
                    if (currentDialog != null) {
                        // Sets transferType to 7, the same value the cancel button sets, then
                        // shows the success image with the text passed as msg.obj.
                        DralaLiaLogic.transferType = 7;
                        DialogLogic.getInstance().setDialogImageAndMsg(currentDialog,
                                DrawableUtils.getDrawable(HiApplication.context,
                                        R.drawable.custom_bottom_dialog_success), (String) msg.obj);
                    }
                    break;
                case MSG_FAILURE:
                    LogUtil.d(TAG, "failure" + handler.hashCode());
                    Bundle failureBundle = (Bundle) msg.obj;
                    // leftButMsg is present only when showFailureWithButton built the bundle;
                    // showFailure and the timeout case leave it out.
                    String failureMsg = failureBundle.getString("msg");
                    String leftButMsg = failureBundle.getString("leftButMsg");
                    handler.removeMessages(MSG_TIMEOUT);
                    if (currentDialog != null) {
                        // without a custom left button text, offer cancel and reconnect
                        DialogLogic.getInstance().setupDialogViews(currentDialog,
                                DrawableUtils.getDrawable(HiApplication.context,
                                        R.drawable.custom_bottom_dialog_failure), failureMsg,
                                leftButMsg == null ? getStringRes(R.string.cancel) : leftButMsg,
                                leftButMsg == null ? getStringRes(R.string.transfer_to_hibox_reconnect) : null,
                                v -> {
                                    // Cancel sets transferType to 7, as the success case does, and
                                    // closes the dialog.
                                    DralaLiaLogic.transferType = 7;
                                    currentDialog.dismiss();
                                },
                                v -> {
                                    // Reconnect restores the scene type given to the constructor
                                    // and starts the box transfer again with false.
                                    currentDialog.dismiss();
                                    DralaLiaLogic.transferType = sceneType;
                                    DralaLiaLogic.getInstance().startBoxTransfer(false);
                                }, false);
                    }
                    break;
                case MSG_DISMISS:
                    handler.removeMessages(MSG_TIMEOUT);
                    LogUtil.d(TAG, "dismiss dialog" + handler.hashCode());
                    if (currentDialog != null) {
                        // currentDialog stays set after this, so later title or message updates
                        // still target this object.
                        currentDialog.dismiss();
                    }
                    break;
                case MSG_UPDATE_TITLE:
                    LogUtil.d(TAG, "update title" + handler.hashCode());
                    if (currentDialog != null) {
                        DialogLogic.getInstance().setDialogTitle(currentDialog, (String)msg.obj);
                    }
                    break;
                case MSG_UPDATE_MESSAGE:
                    // A message update cancels the pending timeout; a title update does not.
                    handler.removeMessages(MSG_TIMEOUT);
                    LogUtil.d(TAG, "update msg" + handler.hashCode());
                    if (currentDialog != null) {
                        DialogLogic.getInstance().setDialogMessage(currentDialog, (String)msg.obj);
                    }
                    break;
                case MSG_TIMEOUT:
                    LogUtil.d(TAG, "timeout dialog" + handler.hashCode());
                    // Reuses the failure path. The bundle holds only msg, so the failure case
                    // offers cancel and reconnect.
                    Bundle b = new Bundle();
                    b.putString("msg", getStringRes(R.string.transfer_to_hibox_service_error));
                    handler.sendMessage(handler.obtainMessage(MSG_FAILURE, b));
                    break;
                case MSG_CREATE_LIST_DIALOG:
                    LogUtil.d(TAG, "create list dialog" + handler.hashCode());
                    handler.removeMessages(MSG_TIMEOUT);
                    bundle = (Bundle) msg.obj;
                    title = bundle.getString("title");
                    String listTitle = bundle.getString("listTitle");
                    // Filled by showListDialog. A null list skips the dialog and leaves the
                    // current one in place.
                    List<EventFuncEntity> entities = bundle.getParcelableArrayList("entities");
                    if (entities != null) {
                        Locale locale = LocaleUtil.getCurrentLocale();
                        // The arrays are sized to all entities, but only entities with a known
                        // funcId fill slots. The list shows the first i slots.
                        int[] iconIds = new int[entities.size()];
                        String[] texts = new String[entities.size()];
                        List<EventFuncEntity> shownEntities = new ArrayList<>();
                        int i = 0;
                        for (EventFuncEntity entity : entities) {
                            if (iconResIds.containsKey(entity.getFuncId())) {
                                // Only locales exactly equal to zh_CN or zh get the Chinese name;
                                // every other locale, zh_TW included, gets the English name.
                                if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale)) {
                                    texts[i] = entity.getNameCn();
                                } else {
                                    texts[i] = entity.getNameEn();
                                }
                                iconIds[i] = iconResIds.get(entity.getFuncId());
                                // shownEntities keeps the order of the filled slots, so a tapped
                                // position maps back to its entity. Example: funcIds 4, 9, 5 fill
                                // slots for 4 and 5, and position 1 maps to the funcId 5 entity.
                                shownEntities.add(entity);
                                i++;
                            }
                        }
                        dismissCurrentDialog();
                        currentDialog = DialogLogic.getInstance()
                                .showBottomDialog(title, R.drawable.custom_bottom_dialog_meeting,
                                        listTitle, Arrays.copyOf(iconIds, i), Arrays.copyOf(texts, i), (v, position) -> {
                                            // Without a network a tap does nothing and the dialog
                                            // stays open; otherwise only the funcId of the chosen
                                            // entity is sent.
                                            if (NetworkUtil2.checkNetworkAvailable()) {
                                                LogUtil.d(TAG, "position: " + position);
                                                DeviceEventEntity deviceEventEntity = new DeviceEventEntity();
                                                deviceEventEntity.setFuncId(shownEntities.get(position).getFuncId());
                                                DralaLiaLogic.getInstance().sendTransferRequest(deviceEventEntity);
                                            }
                                        }, LinkageDialogController.getStringRes(R.string.cancel), false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Skips dismissal when the owner activity is finishing. A dialog with no owner activity is
     * dismissed normally.
     */
    public static void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            Activity activity = currentDialog.getOwnerActivity();
            if (activity != null && activity.isFinishing()) {
                return;
            }
            currentDialog.dismiss();
        }
    }

    public static String getStringRes(int resId) {
        // Resolves the text through the application context, so no activity is needed.
        return HiApplication.context.getResources().getString(resId);
    }

    /**
     * 显示失败内容
     *
     * @param msg 内容
     */
    public void showFailure(String msg) {
        // With no dialog showing, the text appears as a toast and no failure message is posted.
        if (currentDialog == null || !currentDialog.isShowing()) {
            Utils.postToastText(msg);
            return;
        }
        Bundle b = new Bundle();
        b.putString("msg", msg);
        handler.sendMessage(handler.obtainMessage(MSG_FAILURE, b));
    }

    /**
     * 显示带按钮的模板
     */
    public void showFailureWithButton(String msg, String btnMsg) {
        // Same toast fallback as showFailure. With a dialog showing, the button text replaces the
        // cancel and reconnect pair.
        if (currentDialog == null || !currentDialog.isShowing()) {
            Utils.postToastText(msg);
            return;
        }
        Bundle b = new Bundle();
        b.putString("msg", msg);
        b.putString("leftButMsg", btnMsg);
        handler.sendMessage(handler.obtainMessage(MSG_FAILURE, b));
    }

    /**
     * 显示成功内容
     *
     * @param msg 内容
     */
    public void showSuccess(String msg) {
        // Toast fallback as above; otherwise the success update is followed by a delayed dismiss.
        if (currentDialog == null || !currentDialog.isShowing()) {
            Utils.postToastText(msg);
            return;
        }
        handler.sendMessage(handler.obtainMessage(MSG_SUCCESS, msg));
        // A showDialog call within the next second removes this pending dismiss.
        handler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY_MS);
    }

    /**
     * 显示带列表的弹窗
     *
     * @param title 弹窗标题
     * @param listTitle 列表标题
     * @param dataList 数据item
     */
    public void showListDialog(String title, String listTitle, List<EventFuncEntity> dataList) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("listTitle", listTitle);
        // The cast needs dataList to be an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        bundle.putParcelableArrayList("entities", (ArrayList<? extends Parcelable>) dataList);
        handler.sendMessage(handler.obtainMessage(MSG_CREATE_LIST_DIALOG, bundle));
    }

    /**
     * 弹出弹窗
     *
     * @param title      title
     * @param aniRes     动画资源
     * @param drawableId 图片资源
     * @param content    正文
     */
    public void showDialog(String title, String aniRes, int drawableId, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("aniRes", aniRes);
        bundle.putInt("drawableId", drawableId);
        // Clears a pending dismiss and timeout from an earlier dialog so they cannot close or fail
        // the new one; the timeout is then armed again for ten seconds.
        handler.removeMessages(MSG_DISMISS);
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendMessage(handler.obtainMessage(MSG_CREATE_DIALOG, bundle));
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    public void updateMessage(String msg) {
        // When handled, this also cancels the pending timeout.
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_MESSAGE, msg));
    }

    /**
     * 更新title内容
     */
    public void updateTitle(String title) {
        // Unlike updateMessage, this does not cancel the timeout.
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_TITLE, title));
    }
}
