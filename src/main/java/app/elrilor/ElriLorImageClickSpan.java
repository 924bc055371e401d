/*
 * Makes a quoted image inside chat text clickable. A click first looks up the quoted message on a
 * background executor, then goes back to the UI thread to decide what to do. If the message is
 * missing, the listener is called or a toast is shown. If it was recalled, a toast is shown.
 * Otherwise a preview screen opens, chosen by the image's display type, but only when the cached
 * image file exists. Each click also sends a report event, and the span's own text is painted
 * transparent.
 */
package app.elrilor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.ExpressionPreview;
import com.baidu.hi.activities.album.BasePreviewImageDetails;
import com.baidu.hi.activities.album.PreviewImageDetails;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.entity.ElriLorObject;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.TaskExecutor;

import java.io.File;
import java.util.ArrayList;

import app.chat.click.ElriLorClickHandler;

public class ElriLorImageClickSpan extends ClickableSpan {

    public static final String TAG = "ElriLorImgClickSpan";

    public final Context context;

    public final ElriLorObject quote;

    /**
     * Position of the clicked image in the quote's image list. openPreview reads the list with
     * get(index), so an out-of-range value throws IndexOutOfBoundsException. It is also passed to
     * the full-image preview as its starting position.
     */
    public int index;

    /**
     * Consulted only when the quoted message cannot be found. When it is null, an "image not
     * exist" toast is shown instead.
     */
    public final ElriLorClickHandler listener;

    public ElriLorImageClickSpan(Context context, ElriLorObject quote, int index, ElriLorClickHandler listener) {
        this.context = context;
        this.quote = quote;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With no quote there is nothing to look up, so the click is ignored and no report event
        // is sent.
        if (quote == null) {
            return;
        }
        // The message lookup runs on the executor, so the report below is sent straight away,
        // before the lookup has finished.
        TaskExecutor.getInstance().execute(() -> loadAndClick(widget));
        SoBigDataReport.event("10008.2.16")
                .addParam("type", "1")
                .addValue("chatType", quote.chatType)
                .report();
    }

    private void loadAndClick(View widget) {
        MessageChat messageChat = MessageLogic.getInstance().findMessage(quote.sBasementId,
                quote.chatType, quote.chatId);
        // The result is posted back to the UI thread because handleClick shows toasts and starts
        // activities.
        HiApplication.getInstance().runOnUIThread(() -> handleClick(messageChat, widget));
    }

    private void handleClick(MessageChat messageChat, View widget) {
        // A null result means the quoted message is not stored locally.
        if (messageChat == null) {
            if (listener != null) {
                listener.onClick(widget);
            } else {
                ToastUtils.showShortResToast(widget.getContext(), R.string.image_not_exist);
            }
        } else {
            // A recalled message keeps its record but is not previewed.
            if (messageChat.isRecalled()) {
                ToastUtils.showShortResToast(widget.getContext(), R.string.location_to_message_recall);
            } else {
                openPreview(widget);
            }
        }
    }

    /**
     * Public and final so callers that already know the message is present can open the preview
     * without the lookup.
     */
    public final void openPreview(@NonNull View widget) {
        ArrayList<CIImgInfo> imgInfoList = quote.getImgInfoList();
        // An empty or null image list only logs a warning, and no screen opens.
        if (imgInfoList == null || imgInfoList.isEmpty()) {
            LogUtil.w(TAG, "ciImgInfo is null");
            return;
        }
        final long uptimeMillis = SystemClock.uptimeMillis();
        Rect rect = new Rect();
        widget.getGlobalVisibleRect(rect);
        int centerX = rect.centerX();
        int centerY = rect.centerY();
        // Builds a synthetic event at the centre of the widget's on-screen visible rectangle, with
        // down time and event time both set to now. Its raw coordinates become the OFFSETX and
        // OFFSETY extras. If obtain returns null, both fall back to 0.
        MotionEvent motionEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, centerX, centerY, 0);
        float clicked_x = motionEvent == null ? 0.0f : motionEvent.getRawX();
        float clicked_y = motionEvent == null ? 0.0f : motionEvent.getRawY();
        // Only display types 2, 6 and 9 are handled below. Any other type opens nothing, but still
        // reaches the recycle step.
        MCImgInfo imgInfo = imgInfoList.get(index);
        int type = imgInfo.getDisplayImgType();
        switch (type) {
            case 2:
                String urlImage = imgInfo.getThumbnailUrl();
                if (!TextUtils.isEmpty(urlImage)) {
                    String[] extStrings = urlImage.split("\\.");
                    // A thumbnail name with no dot that is exactly 32 characters long gets ".jpg"
                    // appended before the file lookup. For example, a 32-character name becomes 36
                    // characters ending in ".jpg". "photo.png" splits into 2 parts and stays
                    // unchanged.
                    if (extStrings.length < 2 && urlImage.length() == 32) {
                        urlImage = urlImage + ".jpg";
                    }
                }
                String imgDir = FrescoImageLoader.getInstance().getDirForType(3);
                File file = new File(imgDir, urlImage);
                // If the file is not in the cache directory, a toast is shown and the break skips
                // the preview, though the motion event is still recycled below.
                if (!file.exists()) {
                    ToastUtils.showShortResToast(widget.getContext(), R.string.image_not_exist);
                    break;
                }
                Intent intentImage = new Intent(context, PreviewImageDetails.class);
                intentImage.putExtra("start_activity_from", "start_activity_from_msg");
                // The preview gets the quote's type-2 image list, together with the message id,
                // chat id and chat type, so it can locate and page through the images.
                intentImage.putExtra("start_activity_msg_img_list", quote.getImgInfoList(2));
                intentImage.putExtra("key_images_current_thumbnail_msg_key_one", quote.sBasementId);
                intentImage.putExtra("key_image_position", index);
                intentImage.putExtra("start_activity_chat_id", quote.chatId);
                intentImage.putExtra("start_activity_chat_type", quote.chatType);
                intentImage.putExtra("OFFSETX", clicked_x);
                intentImage.putExtra("OFFSETY", clicked_y);
                intentImage.putExtra("FROMX", 0f);
                intentImage.putExtra("FROMY", 0f);
                // The preview starts only when the context is a BaseActivity. With any other
                // context, nothing opens and nothing is shown.
                if (context instanceof BaseActivity) {
                    BasePreviewImageDetails.startActivity((BaseActivity) context, intentImage);
                }
                break;

            case 6:
            case 9:
                String localDir = FrescoImageLoader.getInstance()
                        .getDirForType(6);
                // Custom faces are looked up by the raw thumbnail name in the type-6 directory,
                // without the ".jpg" rule used for images.
                File emojiFile = new File(localDir, imgInfo.getThumbnailUrl());
                if (!emojiFile.exists()) {
                    ToastUtils.showShortResToast(widget.getContext(), R.string.image_not_exist);
                    break;
                }
                Intent intent = new Intent(context, ExpressionPreview.class);
                intent.putExtra("key_chat_information_img_info", imgInfo);
                intent.putExtra("key_chat_information_target_id",
                        quote.chatId);
                intent.putExtra("OFFSETX", clicked_x);
                intent.putExtra("OFFSETY", clicked_y);
                intent.putExtra("FROMX", 0f);
                intent.putExtra("FROMY", 0f);
                // BaseActivity is checked first, then FragmentActivity, so each context goes to
                // the matching startActivity overload. Any other context opens nothing.
                if (context instanceof BaseActivity) {
                    ExpressionPreview.startActivity((BaseActivity) context, intent);
                } else if (context instanceof FragmentActivity) {
                    ExpressionPreview.startActivity((FragmentActivity) context, intent);
                }
                break;
        }

        // The event is recycled after the switch, so every branch, including the early breaks,
        // returns it to the pool.
        if (motionEvent != null) {
            motionEvent.recycle();
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Transparent colour and no underline make the span's own text invisible, overriding
        // ClickableSpan's default link styling, while the click area stays active.
        ds.setColor(context.getResources().getColor(android.R.color.transparent, null));
        ds.setUnderlineText(false);
    }

}
