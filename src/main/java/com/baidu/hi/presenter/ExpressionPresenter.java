/*
 * Runs the expression panel of a chat screen: it inserts emoji into the input, sends other
 * expressions as messages, and shows preview popups above grid items. One PopupWindow field is
 * shared by the item preview, the custom-item move/delete menu and the typed-text hint, and each
 * new popup first dismisses the current one. Move and delete set pendingMove or pendingDelete,
 * then run ExpressionUpdateTask on the serial executor; its background step reads those flags in
 * updateExpressionOrder, and its post step dismisses the popup. For hints, checkFaceHint looks up
 * the typed text, and showFaceHint builds a popup that showPopupRunnable shows 200 ms later only
 * while hasWindowFocus is true, then dismisses after 5 s.
 */
package com.baidu.hi.presenter;

import ae.ExpressionPanel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.common.msg.MsgSenderPresenterImpl;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.expression.custom.CustomExpression;
import com.baidu.hi.utils.ExpressionHelper;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.ChatEditText;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.store.ExpressionLogic;
import app.store.ExpressionParser;

/**
 * 表情操作的Presenter
 */
public class ExpressionPresenter implements ExpressionPanel {

    public static final String TAG = "ExpressionPresenter";

    public Chat chat;
    public final Handler handler = new Handler();
    /**
     * Rebuilt on each move with the moved item first, filled on the task's background thread, and
     * read for its size afterwards.
     */
    public final List<ExpressContent> expressionList = new CopyOnWriteArrayList<>(); // 用于排序

    // UI components
    public PopupWindow popupWindow; // 表情popup
    public final ChatEditText editText;
    public final MsgSenderPresenterImpl messageSender;

    // 用于标记表情的种类
    public int expressionType;
    //三种类型
    private static final int TYPE_CUSTOM = 4;
    /**
     * Compared against ExpressContent.expType; any other value is treated as a sticker by
     * bindExpression and sent as a plain expression message by showExpression.
     */
    private static final int TYPE_REMOTE = 3;
    private static final int TYPE_EMOJI = 1;

    /**
     * Guards showPopupRunnable: the delayed hint is shown only while the chat window has focus
     * (Chat.onWindowFocusChanged sets it).
     */
    public boolean hasWindowFocus;
    /**
     * The click handlers set these before runSaveTask, and updateExpressionOrder reads and clears
     * them on the background thread; a click sets exactly one of them.
     */
    public boolean pendingDelete = false;
    public boolean pendingMove = false;

    // 自动消失Runnable
    public final Runnable dismissRunnable = this::dismissFacePopWindow;
    // 显示弹出窗Runnable
    public final Runnable showPopupRunnable = new Runnable() {

        // Posted by showFaceHint with a 200 ms delay; it uses whatever popupWindow holds when it
        // runs.
        @Override
        public void run() {
            // If the window lost focus during the 200 ms delay, nothing is shown.
            if (hasWindowFocus) {
                View anchorView = chat.findViewById(R.id.chat_region_interactive);
                View mainLayout = chat.findViewById(R.id.chat_mainLayout);

                Rect r = new Rect();
                // Fills r with the visible frame of the window, so its bottom excludes whatever
                // covers the lower screen.
                mainLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mainLayout.getRootView().getHeight();
                int margin = (int) chat.getResources().getDimension(R.dimen.general_margin);

                // The space below the visible frame, plus the anchor height and a margin, measured
                // from the bottom edge because of BOTTOM gravity; e.g. root 2000, r.bottom 1200,
                // anchor 120, margin 16 gives 800 + 120 + 16 = 936.
                int yOffset = (screenHeight - r.bottom) + anchorView.getHeight() + margin;

                popupWindow.showAtLocation(anchorView, Gravity.END | Gravity.BOTTOM, margin, yOffset);

                // delay dismiss
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, 5 * 1000);
            }
        }
    };

    public ExpressionPresenter(final Chat chat,
                               final ChatEditText editText,
                               final MsgSenderPresenterImpl messagePresenter) {
        this.chat = chat;
        this.editText = editText;
        this.messageSender = messagePresenter;
    }


    /**
     * Clears any pending delete so the background step only moves this item to the front of the
     * custom list.
     */
    private void onMoveClicked(final ExpressContent item, final View target) {
        pendingDelete = false;
        pendingMove = true;
        runSaveTask(item);
        // Reported right after the task is queued, without waiting for its result.
        SoBigDataReport.reportEvent("10007.1.4");
    }

    /**
     * Only swaps the default buttons for the confirmation row inside the preview; nothing is
     * deleted until the confirm button fires onDeleteClicked.
     */
    public static void showDeleteConfirm(final LinearLayout defView, final LinearLayout delConfirm,
                                         final View target) {
        defView.setVisibility(View.GONE);
        delConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * Clears any pending move so the background step only deletes this item.
     */
    private void onDeleteClicked(final ExpressContent item, final View target) {
        pendingDelete = true;
        pendingMove = false;
        runSaveTask(item);
        SoBigDataReport.reportEvent("10007.1.3");
    }


    /**
     * Runs as the popup's dismiss listener and restores the selector on the same child that
     * bindExpression painted: the container for remote items, the image view for the rest.
     */
    public static void resetItemBackground(final ExpressContent item, final View view) {
        if (item.expType == TYPE_REMOTE) {
            view.findViewById(R.id.chat_griditem_imageview_container)
                    .setBackgroundResource(R.drawable.chat_expressitem_selector);

        } else {
            view.findViewById(R.id.chat_griditem_imageview)
                    .setBackgroundResource(R.drawable.chat_expressitem_selector);
        }
    }

    private void sendFaceTip(final ExpressContent item, final View view) {
        LogUtil.d(TAG, "FaceTips::Send the face of TIPS.");

        // Sends the hinted remote expression as a sticker named by its cid plus ".gif".
        messageSender.sendStickerMessage(MessageChat.FACE_LABEL, item.getCid() + ".gif");

        // Clears the typed text that matched the hint, so it is not sent as well.
        editText.setText("");
        dismissFacePopWindow();
    }

    /**
     * 输入表情，无论本地或远程
     */
    @Override
    public void showExpression(final ExpressContent expInfo) {
        // The selection start can be -1 with no cursor; that case, like a cursor at the end, falls
        // to append.
        int start = editText.getSelectionStart();
        Editable editable = editText.getEditableText();

        // Only displayType 0, 5 and 1 are handled; any other value does nothing.
        if (expInfo.displayType == 0) {
            // Emoji are inserted as spans sized to the line height, not sent as messages.
            if (expInfo.expType == 1) {
                // Emoji表情
                CharSequence cs = ExpressionParser.getInstance().buildEmojiSpans(expInfo.expressTranslation,
                        editText.getLineHeight());
                if (start >= 0 && start < editable.length()) {
                    editable.insert(start, cs);
                } else {
                    editable.append(cs);
                }

            } else if (expInfo.expType == TYPE_REMOTE) {
                // 远程表情
                messageSender.sendStickerMessage(MessageChat.FACE_LABEL, expInfo.getCid() + ".gif");

            } else if (expInfo.expType == TYPE_CUSTOM) {
                // Official custom items go out as cid-named stickers like remote ones; the rest
                // use the custom sticker path with the whole item.
                if (expInfo.getOfficial() == 1) {
                    messageSender.sendStickerMessage(MessageChat.FACE_LABEL, expInfo.getCid() + ".gif");
                } else {
                    messageSender.sendCustomStickerMessage(expInfo);
                }
                //自定义表情
            } else {
                // Remaining types send the translation text together with the gif resource.
                messageSender.sendExpressionMessage(expInfo.expressTranslation, expInfo.gifRes);
            }

        } else if (expInfo.displayType == 5) {
            // Emoji表情的删除按钮
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            // A synthesized DEL key makes the editor remove text just as a hardware backspace
            // would.
            editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);

        } else if (expInfo.displayType == 1) {

            Intent intent = new Intent(chat, CustomExpression.class);
            chat.startActivity(intent);
        }
    }

    @Override
    public void hide() {
        // A custom-item popup stays up, so its focusable move/delete buttons remain usable; other
        // previews close.
        if (popupWindow != null && expressionType != TYPE_CUSTOM) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示表情的预览弹窗
     */
    @Override
    public void bindExpression(View chatLayout, View target, ExpressContent item) {
        // Items of these display types get no preview; 1 and 5 act as the custom-manager entry and
        // the delete key in showExpression.
        if (item.displayType == 1
                || item.displayType == 5
                || item.displayType == 3) {
            return;
        }

        float marginBottom = chat.getResources().getDimension(R.dimen.general_margin);
        // Stored so that hide can tell whether the current popup is a custom one.
        expressionType = item.expType;
        int layoutPreview = R.layout.expression_preview;

        int size;

        // Decode size per type from the px_* dimensions: remote 145, custom 165, emoji 45,
        // anything else 90.
        if (expressionType == TYPE_REMOTE) {
            //remote
            layoutPreview = R.layout.expression_preview_remote;
            size = chat.getResources().getDimensionPixelSize(R.dimen.px_145);
        } else if (expressionType == TYPE_CUSTOM) {
            //custom
            layoutPreview = R.layout.expression_preview_custom;
            size = chat.getResources().getDimensionPixelSize(R.dimen.px_165);
        } else if (expressionType == TYPE_EMOJI) {
            //emoji
            size = chat.getResources().getDimensionPixelSize(R.dimen.px_45);
        } else {
            //sticker
            size = chat.getResources().getDimensionPixelSize(R.dimen.px_90);
        }

        // Square resize target so the loader decodes the image at preview size.
        final ResizeOptions options = new ResizeOptions(size, size);
        // Inflated without a parent; layout params are set on it before measuring below.
        ViewGroup preview = (ViewGroup) LayoutInflater.from(chat).inflate(layoutPreview, null);
        if (preview == null) {
            return;
        }

        //显示
        SimpleDraweeView imageView = preview.findViewById(R.id.opt_griditem_imageview);
        if (item.expType == TYPE_REMOTE) {
            String url = ExpressionHelper.getEmojiPath(item.getCid(), true);
            FrescoImageLoader.getInstance().loadImageWithListener(url, options, imageView, null);

        } else if (item.expType == TYPE_CUSTOM) {
            // Custom images load from a file name built from the cid and the item's type.
            String uuCode = ExpressionHelper.getEmojiFileName(item.getCid(), item.getType());
            FrescoImageLoader.getInstance().loadImageWithListener(uuCode, options, imageView, null);

        } else if (item.expType == TYPE_EMOJI) {
            TextView subTitle = preview.findViewById(R.id.opt_griditem__text);
            String key = item.expressTranslation;
            // Brackets are stripped only when both ends have them; e.g. "[abc]" becomes "abc",
            // while "[abc" stays as is.
            if (key.startsWith("[") && key.endsWith("]")) {
                key = key.substring(1, key.length() - 1);
            }
            subTitle.setText(key);

            // An animated source is preferred when present; otherwise the static drawable resource
            // is loaded.
            if (item.dynamicRes != null) {
                FrescoImageLoader.getInstance().loadImageWithListener(item.dynamicRes, options, imageView, null);
            } else {
                FrescoImageLoader.getInstance().loadResourceSized(item.resId, options, imageView);
            }

        } else {
            // Stickers use a larger bottom margin than general_margin, which lifts their preview
            // higher.
            marginBottom = chat.getResources().getDimension(R.dimen.px_49);
            TextView subTitle = preview.findViewById(R.id.opt_griditem__text);
            String key = item.expressTranslation;
            if (key.startsWith("[") && key.endsWith("]")) {
                key = key.substring(1, key.length() - 1);
            }
            subTitle.setText(key);

            FrescoImageLoader.getInstance().loadStickerDefault(item.gifRes, options, imageView, size);
        }
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);

        // Dismissing the old popup fires its listener, which clears the previous item's highlight
        // before a new one is painted.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The custom popup is focusable and touchable with a background, so its buttons get clicks
        // and a touch outside closes it; other previews are plain non-focusable popups.
        if (item.expType == TYPE_CUSTOM) {
            LinearLayout defLayout = preview.findViewById(R.id.opt_griditem_def_layout);
            LinearLayout delLayout = preview.findViewById(R.id.opt_griditem_delete_layout);

            TextView opt_griditem_def_move = preview.findViewById(R.id.opt_griditem_def_move);
            TextView opt_griditem_def_delete = preview.findViewById(R.id.opt_griditem_def_delete);
            TextView opt_griditem_def_delete_true = preview.findViewById(R.id.opt_griditem_def_delete_true);
            //移动
            opt_griditem_def_move.setOnClickListener((View v) -> onMoveClicked(item, v));
            //删除按钮
            opt_griditem_def_delete.setOnClickListener((View v) -> showDeleteConfirm(defLayout, delLayout, v));

            //删除确定按钮
            opt_griditem_def_delete_true.setOnClickListener((View v) -> onDeleteClicked(item, v));

            popupWindow = new PopupWindow(preview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
        } else {
            popupWindow = new PopupWindow(preview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Whatever closes the popup, the item's highlight is restored.
        popupWindow.setOnDismissListener(() -> resetItemBackground(item, target));
        preview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The preview is not laid out yet, so it is measured unbounded to get the width and height
        // used by the offsets below.
        preview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // 设置选中背景
        if (item.expType == TYPE_REMOTE) {
            // Marks the item under the preview with the pressed colour until the dismiss listener
            // resets it.
            target.findViewById(R.id.chat_griditem_imageview_container).
                    setBackgroundColor(chat.getResources().getColor(R.color.express_pressed_6_0, null));
        } else {
            target.findViewById(R.id.chat_griditem_imageview).
                    setBackgroundColor(chat.getResources().getColor(R.color.express_pressed_6_0, null));
        }

        // Centres the preview over the target; e.g. target left 300, width 100, preview 200 gives
        // (100 - 200) / 2 + 300 = 250.
        int xOffset = ((target.getMeasuredWidth() - preview.getMeasuredWidth()) / 2) + target.getLeft();
        final int margin = (int) chat.getResources().getDimension(R.dimen.express_popup_margin);

        // Clamps into the chat layout with a margin; e.g. margin 20, layout 1080, preview 200, x
        // 900 leaves 1080 - 1100 = -20 < 20, so x becomes 860.
        if (xOffset < margin) { //超左边界
            xOffset = margin;
        } else if (chatLayout.getMeasuredWidth() - (xOffset + preview.getMeasuredWidth()) < margin) { //超右边界
            xOffset = chatLayout.getMeasuredWidth() - preview.getMeasuredWidth() - margin;
        }

        // A negative offset lifts the popup from the bottom of chatLayout; e.g. preview 300,
        // layout 800, target top 500, marginBottom 16 gives -300 - (300 + 16) = -616.
        int yOffset = (int) (-preview.getMeasuredHeight() - (chatLayout.getMeasuredHeight() - target.getTop() + marginBottom));
        popupWindow.showAsDropDown(chatLayout, xOffset, yOffset);
    }

    /**
     * 检测输入的内容是否有未渲染的tag
     */
    public void checkFaceHint(final String inputText) {
        LogUtil.d(TAG, "FaceTips::checkShowFaceHint inputText:" + inputText);

        // A match shows the remote hint; no match closes any popup and cancels a pending delayed
        // show.
        ExpressContent expInfo = ExpressionLogic.getInstance().findEmotionByKey(inputText);
        if (expInfo != null) {
            showFaceHint(expInfo);
        } else {
            dismissFacePopWindow();
        }
    }

    /**
     * 关闭popupWin
     */
    public void dismissFacePopWindow() {
        LogUtil.d(TAG, "FaceTips::dismissFacePopWindow");

        // Cancelling first stops a hint scheduled within the last 200 ms from appearing after this
        // dismissal.
        handler.removeCallbacks(showPopupRunnable);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Runs on the task's background thread. A move puts the item first, then the rest of the
     * custom list without it (matched by id), and numbers them downwards; e.g. moved C with A, B
     * gives C=3, A=2, B=1. A delete passes a one-item list.
     */
    public Integer updateExpressionOrder(ExpressContent item) {
        if (pendingMove) {
            expressionList.clear();
            expressionList.add(item);

            List<ExpressContent> source = ExpressionLogic.getInstance().getCustomEmotionList();
            if (source != null && source.size() > 0) {
                for (int i = 0; i < source.size(); i++) {
                    // Only the first entry with the same id is removed, from the list the logic
                    // returned, before the rest are appended.
                    if (source.get(i).getId() == item.getId()) {
                        source.remove(source.get(i));
                        break;
                    }
                }
                expressionList.addAll(source);
            } else if (source != null) {
                expressionList.clear();
            }

            int cnt = expressionList.size();
            for (int i = 0; i < cnt; i++) {
                // 按照list从上到下的顺序递减设置序号
                expressionList.get(i).setOrder(cnt - i);
                expressionList.get(i).setSequence(cnt - i);
            }

            if (expressionList.size() > 0) {
                ArrayList<ExpressContent> movedList = new ArrayList<>(expressionList);
                ExpressionLogic.getInstance().moveCustomEmotions(movedList);
            }

            // Cleared after use, so a later call without a click changes nothing and only returns
            // the size.
            pendingMove = false;
            return expressionList.size();

        }

        if (pendingDelete) {
            List<ExpressContent> deleteList = new ArrayList<>();
            deleteList.add(item);
            ExpressionLogic.getInstance().deleteCustomEmotions(deleteList);
            pendingDelete = false;
            // The size returned here is the list left by the last move, not a recount after the
            // delete.
            return expressionList.size();
        }
        return expressionList.size();
    }

    public final void runSaveTask(final ExpressContent item) {
        // Offline, a failure toast for the pending action is posted; the task below is started
        // either way.
        if (!NetworkUtil2.isNetworkConnected()) {
            if (pendingMove) {
                Utils.postShortToastRes(R.string.expression_previcew_custom_move_fail_tv);
            }
            if (pendingDelete) {
                Utils.postShortToastRes(R.string.expression_previcew_custom_delete_fail_tv);
            }
        }

        AsyncTask<String, Integer, Integer> refreshTask = new ExpressionUpdateTask(item, this);
        if (refreshTask.getStatus() != AsyncTask.Status.RUNNING) {
            executeTask(refreshTask);
        }
    }

    /**
     * Static and holding the presenter weakly, so the queued task keeps no strong reference to the
     * presenter or its activity.
     */
    public static class ExpressionUpdateTask extends AsyncTask<String, Integer, Integer> {

        public final java.lang.ref.WeakReference<ExpressionPresenter> presenterRef;
        public final ExpressContent expressionItem;

        public ExpressionUpdateTask(final ExpressContent expression, final ExpressionPresenter presenter) {
            presenterRef = new java.lang.ref.WeakReference<>(presenter);
            expressionItem = expression;
        }

        @Override
        public Integer doInBackground(String... params) {
            // If the presenter has already been collected, no update runs and 0 is returned.
            ExpressionPresenter presenter = presenterRef.get();
            if (presenter != null) {
                return presenter.updateExpressionOrder(expressionItem);

            }

            return 0;
        }

        @Override
        public void onPostExecute(Integer integer) {
            ExpressionPresenter presenter = presenterRef.get();
            // Runs on the main thread after the update and closes whichever popup is current,
            // which ends the custom-item menu.
            if (presenter != null && presenter.popupWindow != null) {
                presenter.popupWindow.dismiss();
            }
        }
    }

    /**
     * 显示表情提示
     */
    @SuppressLint("InflateParams")
    public void showFaceHint(ExpressContent item) {
        LogUtil.d(TAG, "FaceTips::showFaceHint:" + item);
        // Only remote expressions get a typed-text hint.
        if (item.expType != TYPE_REMOTE) {
            return;
        }

        ViewGroup preview = (ViewGroup) LayoutInflater.from(chat).inflate(R.layout.expression_preview_remote, null);
        if (preview == null) {
            return;
        }

        //显示
        SimpleDraweeView imageView = preview.findViewById(R.id.opt_griditem_imageview);
        String url = ExpressionHelper.getEmojiPath(item.getCid(), true);

        int size = chat.getResources().getDimensionPixelSize(R.dimen.px_145);
        ResizeOptions options = new ResizeOptions(size, size);
        FrescoImageLoader.getInstance().loadImageWithListener(url, options, imageView, null);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);

        // 创建PopupWindow
        dismissFacePopWindow();
        popupWindow = new PopupWindow(preview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Not focusable, so typing continues in the input field while the hint is shown.
        popupWindow.setFocusable(false);
        // The transparent background lets outside touches close the hint without drawing a frame.
        popupWindow.setBackgroundDrawable(new ColorDrawable(chat.getResources().getColor(android.R.color.transparent, null)));
        popupWindow.setAnimationStyle(R.style.PopupAnimationWithFading);
        preview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        preview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // 延迟显示
        handler.removeCallbacks(showPopupRunnable);
        // Each call restarts the 200 ms delay, so fast typing shows only the last hint.
        handler.postDelayed(showPopupRunnable, 200);

        // Tapping the hint sends it as a sticker.
        preview.setOnClickListener((view) -> sendFaceTip(item, view));
    }

    /**
     * 异步任务
     */
    public final void executeTask(AsyncTask<String, Integer, Integer> task) {
        // Runs on the serial executor, so these tasks run one after another.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void detachChat() {
        chat = null;
    }
}
