/*
 * Left image chat item whose image tap launches PreviewImageDetails for just this one message.
 * refreshView sets the click listener. openPreview takes the centre of the image's global visible
 * rect and passes it as OFFSETX/OFFSETY, with FROMX/FROMY fixed at 0. It then hands a single-item
 * list to PreviewImageDetails through a static setter and starts the activity. bind also removes
 * the image's corner rounding and restyles the nickname.
 */
package chat.item.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.album.PreviewImageDetails;
import com.baidu.hi.common.chat.listitem.LeftImageItem;
import com.baidu.hi.entity.ChatInformation;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧图片Item，点击图片打开大图预览
 */

public class LeftPreviewImageItem extends LeftImageItem implements ChatItemBinder {

    @Override
    public void refreshView() {
        imageView2.setOnClickListener(view -> openPreview(view));
    }

    private void openPreview(final View view) {
        // 取被点击视图中心在屏幕上的坐标
        float offsetX;
        float offsetY;
        final long now = SystemClock.uptimeMillis();
        Rect globalRect = new Rect();
        view.getGlobalVisibleRect(globalRect);
        final int fromX = globalRect.centerX();
        final int fromY = globalRect.centerY();
        // getRawX and getRawY read the centre back from this event. For example, rect
        // (100,200)-(300,400) yields 200 and 300.
        final MotionEvent transform = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, fromX, fromY, 0);
        // If obtain returned null, both offsets fall back to 0.
        offsetX = transform == null ? 0 : transform.getRawX();
        offsetY = transform == null ? 0 : transform.getRawY();
        if (transform != null) {
            // The event is only needed for its coordinates, so it is recycled at once.
            transform.recycle();
        }
        Intent intent = new Intent(context, PreviewImageDetails.class);
        intent.putExtra("OFFSETX", offsetX);
        intent.putExtra("OFFSETY", offsetY);
        intent.putExtra("FROMX", 0f);
        intent.putExtra("FROMY", 0f);
        // The static list holds only the current message and is set before the activity is
        // started.
        List<ChatInformation> list = new ArrayList<>();
        list.add(chatInfo);
        PreviewImageDetails.setChatInformations(list);
        intent.putExtra("chat_intent_chatId", chatInfo.getChatId());
        // The message type value is passed under this key as it is.
        intent.putExtra("key_images_is_group", chatInfo.getMsgType());
        // Both activity branches apply a fade-in enter animation and no exit animation. A plain
        // Context gets no transition.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.orignalStartActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, 0);
        } else if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, 0);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void initViews(View view) {
        bubbleView = view.findViewById(R.id.chat_item_left_img_bubble);
        imageView = view.findViewById(R.id.chat_item_left_text_head);
        imageView2 = view.findViewById(R.id.chat_item_left_img);
        textView = view.findViewById(R.id.chat_item_left_text_nickname);
        pinTimeView = view.findViewById(R.id.chat_item_left_msg_time);
        pinLayout = view.findViewById(R.id.pin_container);
    }

    @Override
    public void bind(ChatInformation info, boolean interactable) {
        chatInfo = info;
        interactionEnabled = interactable;
        resetViews();
        bindPinMessage(context.getString(R.string.chat_item_show_msg_short));
        GenericDraweeHierarchy hierarchy = imageView2.getHierarchy();
        // A radius of 0 gives square corners, replacing any rounding already on the hierarchy.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(0);
        hierarchy.setRoundingParams(roundingParams);
        imageView2.setHierarchy(hierarchy);
        textView.setCompoundDrawables(null, null, null, null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public LeftPreviewImageItem(Context context) {
        super(context);
    }
}
