/*
 * Opens the full-size image preview when a chat image, or a share card holding an image, is
 * tapped. onTouch acts only on a finger lift and first leaves selectable mode. It then requires
 * free storage and an item whose message allows preview, and only then calls openPreview.
 * openPreview packs the message identifiers, the image index and the raw touch point into an
 * intent, and lets a caller's bundle override them. It starts the preview from a BaseActivity
 * context and reports public account messages.
 */
package chatitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.activities.album.BasePreviewImageDetails;
import com.baidu.hi.activities.album.PreviewImageDetails;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;

public class ImageTouchListener extends ChatItemTouchListener {

    public static final String TAG = "ImgOrShareImageTouch";

    /**
     * Index of the image within the message, sent to the preview as the current image; the
     * two-argument constructor uses 0.
     */
    @IntRange(from = 0)
    public final int imgIndex;

    public ImageTouchListener(Context context, ChatItemBase chatItem) {
        this(context, chatItem, 0);
    }

    public ImageTouchListener(Context context, ChatItemBase chatItem, @IntRange(from = 0) int imgIndex) {
        super(context, chatItem);
        this.imgIndex = imgIndex;
    }

    public ImageTouchListener(Context context, ChatInformation chatInformation, @IntRange(from = 0) int imgIndex) {
        super(context, chatInformation);
        this.imgIndex = imgIndex;
    }

    public void openPreview(@Nullable MotionEvent event, @Nullable Bundle intentData) {
        if (chatItem != null && chatItem.isSelectable()) {
            chatItem.setSelectable(false);
            return ;
        }

        if (null == context) {
            LogUtil.e(TAG, "preview:context is null");
            return;
        }

        float offsetX = event == null ? 0 : event.getRawX();
        float offsetY = event == null ? 0 : event.getRawY();
        float fromX = 0;
        float fromY = 0;

        Intent intent = new Intent(context, PreviewImageDetails.class);
        intent.putExtra("chat_intent_chatId", chatInformation.getChatId());
        intent.putExtra("key_images_is_group", chatInformation.getMsgType());
        intent.putExtra("key_images_current_thumbnail_msg_key_one", chatInformation.getMsgKeyOne());
        intent.putExtra("key_images_current_thumbnail_sub_id", chatInformation.getSubId());
        intent.putExtra("key_images_current_thumbnail_cut_count", chatInformation.getCutCount());
        intent.putExtra("key_images_current_thumbnail_img_index", imgIndex);
        intent.putExtra("start_activity_from", "start_activity_from_chat_history");
        intent.putExtra("OFFSETX", offsetX);
        intent.putExtra("OFFSETY", offsetY);
        intent.putExtra("FROMX", fromX);
        intent.putExtra("FROMY", fromY);
        // The caller's extras are added last, so any key they share with the extras above replaces
        // the value set there.
        if (intentData != null) {
            intent.putExtras(intentData);
        }

        // Only a BaseActivity context opens the preview; any other context builds the intent but
        // opens nothing, and the public account report below still runs.
        if (context instanceof BaseActivity) {
            BasePreviewImageDetails.startActivity((BaseActivity) context, intent);
        }

        if (chatInformation.isPublicAccount()) {
            BusinessReport.reportPublicAccountMsg(chatInformation, -1);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        int eventAction = event.getAction();
        if (eventAction == MotionEvent.ACTION_UP) {
            if (chatItem != null && chatItem.isSelectable()) {
                chatItem.setSelectable(false);
                return false;
            }
            // The check asks for 200 * 1024 = 204800 units of free space, in whatever unit
            // checkSdcardSpace uses. Without that space, the lift is consumed and nothing opens.
            if (!Utils.checkSdcardSpace(200 * 1024)) {// 检查sdcard空间是否充足
                return true;
            }

            // A listener without a list item, or a message that bans preview, also consumes the
            // lift without opening anything.
            if (chatItem == null || chatItem.getChatInformation().banImagePreview()) {
                return true;
            }

            // 单击
            openPreview(event, null);

            // Messages of type 7 also report a click event. source1 is 2 when the followed
            // account's scheme is 5. It is 1 otherwise, including when the account is not followed
            // and schema stays 0.
            if (chatInformation.msgType == 7) {
                int schema = 0;
                PublicAccount pa = PublicAccountLogic.getInstance().getFollowedAccount(chatInformation.oppositeUid);
                if (pa != null) {
                    schema = pa.getScheme();
                }

                JSONObject params = new JSONObject();
                if (schema == 5) {
                    params.put("source1", String.valueOf(2));
                } else {
                    params.put("source1", String.valueOf(1));
                }
                params.put("source2", String.valueOf(1));
                params.put("messageType", String.valueOf(5));
//                消息id
                params.put("mid", String.valueOf(chatInformation.basemsgid));
                SoBigDataReport.reportClickParams("10012.1.1", params);
            }

            handled = true;
        }

        return handled;
    }

}
